/*
 * Lists product categories read from InsuranceDataManager in a ListView. It refreshes them when
 * the network is available and the stored "UpdateProductSortSaleTime" is more than an hour old.
 * onResume makes that check; refreshProductData then shows a loading message and posts
 * SortSaleTimeTask to the UI thread. loadProductSorts binds a ProductSortAdapter and the item
 * click listener.
 */
package com.android.ebaoxian.insurance.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.ebaoxian.insurance.InsuranceDataManager;
import com.android.ebaoxian.insurance.R;
import com.android.ebaoxian.insurance.product.ProductSortAdapter;
import com.android.ebaoxian.insurance.util.CommonUtils;
import com.android.ebaoxian.insurance.util.InsuranceUtils;

import java.util.List;

/**
 * 显示产品分类
 * 
 * @see UpdateActivity
 * 
 */
public class ProductSortActivity extends UpdateActivity {

    private ListView productListView;

    /**
     * 产品分类点击事件
     */
    AdapterView.OnItemClickListener itemClickListener = new ProductSortItemClickListener(this);

    /**
     * 显示产品分类
     */
    final void loadProductSorts() {
        // A null list only logs. An empty list leaves the ListView as it was, with no adapter and
        // no click listener.
        List productSorts = InsuranceDataManager.getInstance(this)
                .queryProductSorts();
        if (productSorts == null) {
            InsuranceUtils.logDebug("Insurance", "暂时没有产品");
        } else {
            if (productSorts != null && productSorts.size() > 0) {
                ProductSortAdapter adapter = new ProductSortAdapter(this, productSorts);
                productListView.setAdapter(adapter);
                productListView.setOnItemClickListener(itemClickListener);
            }
        }

    }

    /***
     * 网络可用时重新加载产品数据
     */
    private void refreshProductData() {

        // networkAvailable is inherited state; it is re-read here before deciding whether to
        // refresh.
        networkAvailable = CommonUtils.isNetworkAvailable(this);
        if (networkAvailable) {
            showLoading("正在加载数据请稍后...", false);
            // runOnUiThread runs the task on the main thread, at once if already on it, not in the
            // background.
            runOnUiThread(new SortSaleTimeTask(this));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        application.registerActivity("com.android.ebaoxian.insurance.activity.ProductSortActivity", this);

        setContentView(R.layout.productsort_list);

        productListView = (ListView) findViewById(R.id.lvProductSort);
        setMenuLocation(productListView);
        loadProductSorts();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The superclass is not called for the back key, so its default back handling does not run
        // on this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 拦截后退键
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        networkAvailable = CommonUtils.isNetworkAvailable(this);
        if (networkAvailable) {
            try {
                SharedPreferences preferences = getSharedPreferences("Insurance",
                        Context.MODE_PRIVATE);
                if (preferences != null) {
                    // A missing preference defaults to 0, so a first run with network refreshes.
                    // Example: saved at T, a resume at T plus 3,600,001 ms refreshes, while one at
                    // T plus 3,600,000 does not.
                    long saleTime = preferences.getLong("UpdateProductSortSaleTime", 0);
                    if (System.currentTimeMillis() > saleTime
                            + 3600000L) {
                        // 超过一小时未更新则重新加载
                        refreshProductData();
                    }
                }
            } catch (Exception e) {
                // 不需要处理
            }
        }
    }

}
