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
	/** 当前页 */
	private final int pageIndex;
	/** 每页数目 */
	private final int pageSize;
	/** 搜索的关键字 */
	private final String keyword;
    
    /** 构造函数 */
	ProductLoadTask(ProductActivity activityIn, List list, int pageIndex, int pageSize, String keyword) {
    	activity = activityIn;
    	this.list = list;
    	this.pageIndex = pageIndex;
    	this.pageSize = pageSize;
    	this.keyword = keyword;
    }

	/**
	 * 产品分类的异步任务
	 */
	@Override
	public void run() {
		// All the work is in groupProducts, and this task only carries its arguments. The thread
		// that runs it also runs groupProducts.
		activity.groupProducts(list, pageIndex, pageSize, keyword);
	}
}
