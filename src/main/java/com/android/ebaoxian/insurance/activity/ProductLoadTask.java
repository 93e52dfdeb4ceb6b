/*
 * Carries a product list, product id, sort id and sort name, fixed when the task is built, into
 * ProductActivity.groupProducts when the task runs.
 */
package com.android.ebaoxian.insurance.activity;

import java.util.List;

/**
 * 重新将产品按类型分类的线程
 */
class ProductLoadTask implements Runnable {
	
	/** 产品列表activity */
	final ProductActivity activity;
	/** 产品列表 */
	private final List list;
	/** 指定的产品编号 */
	private final int productId;
	/** 产品类别编号 */
	private final int sortId;
	/** 产品类别名称 */
	private final String sortName;
    
    /** 构造函数 */
	ProductLoadTask(ProductActivity activityIn, List list, int productId, int sortId, String sortName) {
    	activity = activityIn;
    	this.list = list;
    	this.productId = productId;
    	this.sortId = sortId;
    	this.sortName = sortName;
    }

	/**
	 * 产品分类的异步任务
	 */
	@Override
	public void run() {
		activity.groupProducts(list, productId, sortId, sortName);
	}
}
