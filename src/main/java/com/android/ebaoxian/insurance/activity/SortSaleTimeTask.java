/*
 * Refreshes the sales figures for product categories on a worker thread, then reloads the
 * categories and closes the loading dialog.
 */
package com.android.ebaoxian.insurance.activity;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.ebaoxian.insurance.InsuranceDataManager;
import com.android.ebaoxian.insurance.util.InsuranceUtils;

class SortSaleTimeTask implements Runnable {
    final ProductSortActivity activity;

    SortSaleTimeTask(ProductSortActivity activity) {
        this.activity = activity;
    }

    public void run() {
        // Sales volumes are fetched and then stored. Only when updateProductSales returns true is
        // the current time recorded under UpdateProductSortSaleTime in the Insurance preferences.
        if (InsuranceDataManager.getInstance(this.activity).updateProductSales(
                InsuranceDataManager.getInstance(this.activity).fetchSalesVolume())) {
            try {
                SharedPreferences sp = this.activity.getSharedPreferences("Insurance", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putLong("UpdateProductSortSaleTime", System.currentTimeMillis());
                // commit writes synchronously and returns only once the value is stored, which is
                // why this runs on the worker thread. The read-back below only logs the value.
                editor.commit();
                InsuranceUtils.logDebug("Insurance","UpdateProductSortSaleTime:"
                        + sp.getLong("UpdateProductSortSaleTime", 0L));
            } catch (Exception e) {
                InsuranceUtils.logError("Insurance", e);
            }

        }

        // These run whether or not the update succeeded, so the list is reloaded and the dialog
        // closed even after a failed fetch.
        this.activity.loadProductSorts();
        this.activity.dismissLoading();
    }
}
