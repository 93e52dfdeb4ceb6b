/*
 * Feeds a list of InsureOrder objects to an Android list view. getView inflates a row once, caches
 * its child views in an OrderViewHolder stored as the row's tag, and refills them from the order
 * on each call. It shows the amount, date, count, status and an icon read from the app data
 * directory. Rows with status 0 get an active buy button that opens the insure screen, and every
 * row's layout opens the order info screen, both through OrderClickListener.
 */
package com.android.ebaoxian.insurance.product;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.ebaoxian.insurance.R;
import com.android.ebaoxian.insurance.util.CommonUtils;
import com.android.ebaoxian.insurance.util.FileUtils;
import com.android.ebaoxian.insurance.util.InsuranceUtils;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 订单查询列表
 *
 */
public class OrderListAdapter extends BaseAdapter {

	/**
	 * Package-private so that OrderClickListener can start activities with it.
	 */
	Context context;
	/**
	 * Kept by reference; it may be null, which the count and item lookups treat as an empty list.
	 */
	private List orders;

	public OrderListAdapter(Context context, List orders) {
		this.context = context;
		this.orders = orders;
	}

	void bindClickListener(View bind, InsureOrder order, Boolean openInsure) {
		OrderClickListener listener = new OrderClickListener(this, openInsure, order);
		bind.setOnClickListener(listener);
	}
	
	@Override
	public int getCount() {
		return (orders == null) ? 0 : (orders.size());
	}

	@Override
	public Object getItem(int position) {
		return (orders == null) ? null : orders.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses policyId as the row id; a null or empty list gives 0.
		return (orders == null) || (orders.size() == 0) ? 0 : ((InsureOrder) orders.get(position)).getPolicyId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		OrderViewHolder holder;
		// A row is inflated only when there is no view to reuse; a reused row keeps its holder in
		// its tag.
		if(null == convertView) {
			convertView = LayoutInflater.from(context).inflate(R.layout.order_item, null);
			
			holder = new OrderViewHolder(this);
			holder.setIcon((ImageView) convertView.findViewById(R.id.ivOrderItem_Icon));
			holder.setAmount((TextView) convertView.findViewById(R.id.tvOrderItem_Amount));
			holder.setDate((TextView) convertView.findViewById(R.id.tvOrderItem_Date));
			holder.setPolicyOrderId((TextView) convertView.findViewById(R.id.tvOrderItem_PolicyOrderId));
			holder.setProductName((TextView) convertView.findViewById(R.id.tvOrderItem_ProductName));
			holder.setProductNum((TextView) convertView.findViewById(R.id.tvOrderItem_ProductNum));
			holder.setProductPrice((TextView) convertView.findViewById(R.id.tvOrderItem_ProductPrice));
			holder.setStatus((TextView) convertView.findViewById(R.id.tvOrderItem_Status));
			holder.setBuyButton((Button) convertView.findViewById(R.id.btnOrderItem_Buy));
			holder.setItemLayout((LinearLayout) convertView.findViewById(R.id.llOrderItem_Item));
			convertView.setTag(holder);
		} else {
			holder = (OrderViewHolder) convertView.getTag();
		}
		
		InsureOrder order = (InsureOrder) getItem(position);
		if (order == null) {
			// Happens when orders is null or holds a null entry.
			return null;
		}
		
		holder.getAmount().setText(CommonUtils.centsToYuan(order.getTotalPrice()) + "元");
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
		holder.getDate().setText("投保时间：" + sdf.format(order.getOrderTime()));
		holder.getPolicyOrderId().setText(order.getPolicyNo());
		holder.getProductName().setText(order.getProductExtName());
		holder.getProductNum().setText(String.valueOf(order.getProductNum()) + "份");
		// The unit price is the total divided by the count using integer division; for example, a
		// total of 1000 and 3 items gives 333 before conversion. getProductNum is at least 1, so
		// the divisor is never zero.
		holder.getProductPrice().setText(CommonUtils.centsToYuan(order.getTotalPrice()/order.getProductNum()) + "元");

		boolean isDueDate = false;
		// Status 0 marks the order as expired and enables the buy button; 1 is shown as valid, and
		// any other value as a placeholder.
		switch (order.getStatus()) {
		case 0:
			holder.getStatus().setText("过期");
			isDueDate = true;
			break;
		case 1:
			holder.getStatus().setText("有效");
			break;
		default:
			holder.getStatus().setText("__");
			break;
		}

		if (isDueDate) {
			// An opaque ARGB colour highlights the date of expired orders.
			holder.getDate().setTextColor(0xFF004695);
			holder.getBuyButton().setBackgroundResource(R.drawable.submit_btn_bg);
			// true makes the listener open the insure screen.
			bindClickListener(holder.getBuyButton(), order, true);
		} else {
			holder.getDate().setTextColor(Color.BLACK);
			holder.getBuyButton().setBackgroundResource(R.drawable.no_submit_btn);
			// 复用的视图可能仍带有过期订单的购买侦听器
			holder.getBuyButton().setOnClickListener(null);
		}

		// Only the last path segment of the image path is used. For example, "a/b/logo.png"
		// becomes the app data dir plus "image/sort/logo.png". A null path throws here, is logged,
		// and the icon falls back to the launcher icon.
		try {
			String[] ss = order.getImagePath().split("/");
	    	String imagePath = FileUtils.getAppDataDir(context) + "image/sort/" + ss[ss.length-1];
			// decodeFile returns null for a missing or unreadable file, and the launcher icon is
			// shown instead.
			Bitmap bmpBrandLogo = BitmapFactory.decodeFile(imagePath);
			if (bmpBrandLogo != null) {
				holder.getIcon().setImageBitmap(bmpBrandLogo);
			} else {
				holder.getIcon().setImageResource(R.drawable.ic_launcher);
			}
		} catch (Exception e) {
			InsuranceUtils.logError("Insurance", e);
			holder.getIcon().setImageResource(R.drawable.ic_launcher);
		}
		
		// The size is converted from dp to pixels so the icon keeps the same physical size at any
		// screen density, while the left margin of 12 is passed as raw pixels.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(CommonUtils.dpToPx(this.context, 73.34f), 
				CommonUtils.dpToPx(this.context, 100.0f));
		params.setMargins(12, 0, 0, 0);
		holder.getIcon().setLayoutParams(params);
		holder.getIcon().setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		// The row layout is bound again on every call, so a reused row opens the order it now
		// shows.
		bindClickListener(holder.getItemLayout(), order, false);
		return convertView;
	}

}
