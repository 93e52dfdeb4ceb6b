/*
 * Caches one row's child views so that ProductSortAdapter.getView looks them up once when it
 * inflates the row and reuses them each time the row is recycled. The adapter fills every field
 * through the setters right after inflating, stores the holder as the view's tag, and reads the
 * views back through the getters on each bind.
 */
package com.android.ebaoxian.insurance.product;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class ProductSortHolder {
	/**
	 * The owning adapter, passed in when the holder is built.
	 */
	final ProductSortAdapter adapter;

	/**
	 * Each view stays null until its setter runs, so a holder must be fully filled before it is
	 * stored as a tag and read on a later bind.
	 */
	ImageView icon;
	TextView sortName;
	TextView insuPremium;
	TextView insuAmount;
	TextView insuKinds;
	TextView sale;
	LinearLayout itemLayout;
	TextView saleTitle;

	ProductSortHolder(ProductSortAdapter adapter) {
		this.adapter = adapter;
	}

	public ImageView getIcon() {
		return icon;
	}

	public void setIcon(ImageView icon) {
		this.icon = icon;
	}

	public void setItemLayout(LinearLayout itemLayout) {
		this.itemLayout = itemLayout;
	}

	public void setSortName(TextView sortName) {
		this.sortName = sortName;
	}

	public TextView getSortName() {
		return sortName;
	}

	public void setInsuPremium(TextView insuPremium) {
		this.insuPremium = insuPremium;
	}

	public TextView getInsuPremium() {
		return insuPremium;
	}

	public void setInsuAmount(TextView insuAmount) {
		this.insuAmount = insuAmount;
	}

	public TextView getInsuAmount() {
		return insuAmount;
	}

	public void setInsuKinds(TextView insuKinds) {
		this.insuKinds = insuKinds;
	}

	public TextView getInsuKinds() {
		return insuKinds;
	}

	public void setSale(TextView sale) {
		this.sale = sale;
	}

	public TextView getSale() {
		return sale;
	}

	public void setSaleTitle(TextView saleTitle) {
		this.saleTitle = saleTitle;
	}

	public LinearLayout getItemLayout() {
		return itemLayout;
	}

	public TextView getSaleTitle() {
		return saleTitle;
	}
}
