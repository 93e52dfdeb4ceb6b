/*
 * Caches the child views of one order row so that OrderListAdapter can refill a reused row without
 * searching the view tree again. The adapter sets each view once, right after inflating the row,
 * and reads them through the getters on each getView call.
 */
package com.android.ebaoxian.insurance.product;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 保险单列表项视图控件集合
 *
 */
class OrderViewHolder {
    
	final OrderListAdapter adapter;
	
    /**
     * Each view field is null until the adapter calls its setter, which happens only when a new
     * row is inflated.
     */
    ImageView icon;
    TextView date;
    TextView policyOrderId;
    TextView productName;
    TextView productPrice;
    TextView productNum;
    TextView amount;
    TextView status;
    /**
     * The adapter replaces or clears this button's click listener on each bind, depending on the
     * order's status.
     */
    Button buyButton;
    LinearLayout itemLayout;
    
	public OrderViewHolder(OrderListAdapter adapter) {
		this.adapter = adapter;
	}
    
    public ImageView getIcon() {
		return icon;
	}

	public void setBuyButton(Button buyButton) {
		this.buyButton = buyButton;
	}

	public void setIcon(ImageView icon) {
        this.icon = icon;
    }
    public void setItemLayout(LinearLayout itemLayout) {
        this.itemLayout = itemLayout;
    }
    public void setDate(TextView date) {
        this.date = date;
    }
	public TextView getDate() {
		return date;
	}
	public void setPolicyOrderId(TextView policyOrderId) {
		this.policyOrderId = policyOrderId;
	}
	public TextView getPolicyOrderId() {
		return policyOrderId;
	}
	public void setProductName(TextView productName) {
		this.productName = productName;
	}
	public TextView getProductName() {
		return productName;
	}
	public void setProductPrice(TextView productPrice) {
		this.productPrice = productPrice;
	}
	public TextView getProductPrice() {
		return productPrice;
	}

	public void setProductNum(TextView productNum) {
		this.productNum = productNum;
	}

	public TextView getProductNum() {
		return productNum;
	}

	public void setAmount(TextView amount) {
		this.amount = amount;
	}

	public TextView getAmount() {
		return amount;
	}

	public void setStatus(TextView status) {
		this.status = status;
	}

	public TextView getStatus() {
		return status;
	}

	public Button getBuyButton() {
		return buyButton;
	}

	public LinearLayout getItemLayout() {
		return itemLayout;
	}

}
