/*
 * Opens the product list for a tapped category. The ProductSort at the tapped row is put into a
 * Bundle as a Serializable extra, and an intent is started by action name.
 */
package com.android.ebaoxian.insurance.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.ebaoxian.insurance.product.ProductSort;

class ProductSortItemClickListener implements AdapterView.OnItemClickListener {
    final ProductSortActivity activity;

    ProductSortItemClickListener(ProductSortActivity activity) {
        this.activity = activity;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ListView lv = (ListView) parent;
        // The item comes from the tapped list's adapter, so the adapter must hold ProductSort
        // objects or this cast throws.
        ProductSort cp = (ProductSort) lv.getItemAtPosition(position);

        Intent intent = new Intent("com.android.ebaoxian.insurance.activity.ProductActivity");
        Bundle bundle = new Bundle();
        bundle.putSerializable("ProductSort", cp);
        intent.putExtras(bundle);
        this.activity.startActivity(intent);
    }
}
