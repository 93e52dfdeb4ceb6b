/*
 * On a click, starts the activity matching the ProductActivity action string, passing the row's
 * ProductSort as the "ProductSort" extra and using the adapter's context.
 */
package com.android.ebaoxian.insurance.product;

import android.content.Intent;
import android.view.View;

class ProductSortClickListener implements View.OnClickListener {
	final ProductSortAdapter adapter;
	private final ProductSort productSort;

	ProductSortClickListener(ProductSortAdapter adapter, ProductSort productSort) {
		this.adapter = adapter;
		this.productSort = productSort;
	}

	@Override
	public void onClick(View v) {

		Intent intent = new Intent("com.android.ebaoxian.insurance.activity.ProductActivity");
		intent.putExtra("ProductSort", productSort);
		adapter.context.startActivity(intent);

	}

}
