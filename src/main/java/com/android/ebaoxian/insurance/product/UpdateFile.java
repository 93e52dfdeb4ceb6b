/*
 * Pairs a product category number with the URL of that category's update file, as read from
 * "updatefile" elements by UpgradeInfo.parseUpgradeInfo; both values are fixed at construction.
 */
package com.android.ebaoxian.insurance.product;

public class UpdateFile {

	private int productCategory; //产品分类
	private String url; //更新文件地址
	
	public UpdateFile(int productCategory, String url) {
		this.productCategory = productCategory;
		this.url = url;
	}
	
	/**
	 * 获取产品分类
	 */
	public int getProductCategory() {
		return productCategory;
	}
	
	/**
	 * 获取更新文件地址
	 */
	public String getUrl() {
		return url;
	}
	
}
