/*
 * Supplies list rows for a list of ProductSort entries. getView inflates productsort_item only
 * when no recycled view is offered and caches its child views in a ProductSortHolder kept as the
 * view's tag. It then fills in the name, premium, amount, term text, sales label and count, and an
 * icon loaded from the app data directory. Each row gets a ProductSortClickListener carrying that
 * row's ProductSort, and the listener starts the product screen through this adapter's context.
 */
package com.android.ebaoxian.insurance.product;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.ebaoxian.insurance.R;
import com.android.ebaoxian.insurance.util.CommonUtils;
import com.android.ebaoxian.insurance.util.FileUtils;
import com.android.ebaoxian.insurance.util.InsuranceUtils;
import com.android.ebaoxian.insurance.util.StringUtils;

import java.util.List;

public class ProductSortAdapter extends BaseAdapter {

	/**
	 * Package-visible so ProductSortClickListener can start activities with it.
	 */
	Context context;
	private List productSorts;

	public ProductSortAdapter(Context context, List productSorts) {
		this.context = context;
		this.productSorts = productSorts;
	}

	/**
	 * Splits on '|', keeps at most the first three parts, adds 天 to each, joins them with commas,
	 * and adds "..." when there were more; for example, "1|7|30|365" gives "1天,7天,30天...". Empty
	 * input, or input made only of separators (which split turns into an empty array), returns "".
	 */
	public String formatValidity(String str) {// 格式化保险期限，最多显示三项

		String res = "";
		if (!StringUtils.isEmpty(str)) {
			String[] array = str.split("\\|");
			if (array != null && array.length != 0) {
				int count = array.length > 3 ? 3 : array.length;
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < count - 1; i++) {
					sb.append(array[i] + "天,");
				}
				sb.append(array[count - 1] + "天");
				if (array.length > 3) {
					sb.append("...");
				}
				res = sb.toString();
			}
		}
		return res;

	}

	@Override
	public int getCount() {

		return productSorts == null ? 0 : productSorts.size();
	}

	@Override
	public Object getItem(int position) {

		// Null for a null or empty list; otherwise an out-of-range position throws from list.get.
		return productSorts == null || productSorts.size() == 0 ? null
				: productSorts.get(position);
	}

	@Override
	public long getItemId(int position) {

		// The row id is the entry's sort id, or 0 when there is no list.
		return productSorts == null || productSorts.size() == 0 ? 0
				: ((ProductSort) productSorts.get(position)).getSortId();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ProductSortHolder holder;
		// A new view is inflated and its holder cached only when nothing is recycled. Otherwise
		// the holder is read back from the tag, which assumes that recycled views were produced
		// here.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.productsort_item, null);

			holder = new ProductSortHolder(this);

			holder.setIcon((ImageView) convertView.findViewById(R.id.icon));
			holder.setInsuAmount((TextView) convertView
					.findViewById(R.id.tvProductSort_InsuAmount));
			holder.setInsuKinds((TextView) convertView
					.findViewById(R.id.tvProductSort_InsuKinds));
			holder.setInsuPremium((TextView) convertView
					.findViewById(R.id.tvProductSort_InsuPremium));
			holder.setSale((TextView) convertView
					.findViewById(R.id.tvProductSort_Sale));
			holder.setSortName((TextView) convertView
					.findViewById(R.id.tvProductSort_SortName));
			holder.setItemLayout((LinearLayout) convertView
					.findViewById(R.id.llProductSort_Item));
			holder.setSaleTitle((TextView) convertView
					.findViewById(R.id.tvProductSort_SaleTitle));

			convertView.setTag(holder);
		} else {
			holder = (ProductSortHolder) convertView.getTag();
		}

		ProductSort ps = (ProductSort) getItem(position);
		if (ps == null) {
			// ps is null when the list is null or empty, or when it holds null at this position.
			return null;
		} else {
			holder.getSortName().setText(ps.getSortName());
			String desc = ps.getSortDesc();

			// sortDesc is expected as "premium;amount". Any other shape, or none, leaves both
			// fields empty.
			String[] array = desc == null ? null : desc.split(";");
			if (array != null && array.length == 2) {
				holder.getInsuPremium().setText(array[0]);
				holder.getInsuAmount().setText(array[1]);
			} else {
				holder.getInsuPremium().setText("");
				holder.getInsuAmount().setText("");
			}

			String insuKinds = formatValidity(ps.getInsuKinds());

			holder.getInsuKinds().setText("期限：" + insuKinds);

			// Sales type 1 labels the count as today's sales and 2 as this month's; any other
			// value gets the plain label.
			switch (ps.getSalesVolumeType()) {
			case 1:// 本日
				holder.getSaleTitle().setText("本日销量");
				break;
			case 2:// 本月
				holder.getSaleTitle().setText("本月销量");
				break;
			default:
				holder.getSaleTitle().setText("销量");
				break;
			}

			holder.getSale().setText(ps.getSalesVolume() + "份");

			try {
				// The icon file is the last path segment of the image path, looked up under
				// image/sort/ in the app data directory; for example, "x/y/b.png" reads
				// image/sort/b.png.
				String[] arr = ps.getImagePath().split("/");
				Bitmap bm = BitmapFactory.decodeFile(FileUtils
						.getAppDataDir(context)
						+ "image/sort/"
						+ arr[arr.length - 1]);

				if (bm != null) {
					holder.getIcon().setImageBitmap(bm);
				} else {
					// A missing or undecodable file shows the launcher icon. An exception such as
					// a null image path is only logged, and the recycled icon keeps its previous
					// image.
					holder.getIcon().setImageResource(R.drawable.ic_launcher);
				}
			} catch (Exception e) {
				InsuranceUtils.logError("Insurance", e);
			}

			// Sizes the icon to 73.34dp by 100dp (150 × 2 / 3 = 100) on every bind.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(CommonUtils.dpToPx(context, 73.34f),
					CommonUtils.dpToPx(context, 150f * 2f / 3f));
			holder.getIcon().setLayoutParams(lp);

			// The listener is replaced on every bind so that a recycled row opens the product it
			// now shows.
			holder.getItemLayout().setOnClickListener(new ProductSortClickListener(this, ps));

			return convertView;
		}

	}

}
