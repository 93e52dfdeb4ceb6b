/*
 * Holds one versioned data item: a title, a value string, a numeric type and a product category,
 * all set through the constructor and only read afterwards.
 */
package com.android.ebaoxian.insurance.product;

import com.android.ebaoxian.insurance.util.StringUtils;

public class InfoItem {

	private String title; // 标题
	private String value; // 值
	private int type; // 类型（0：图片、1：文字信息、2：广告、3：理赔指南、4：产品）
	private int category; // 产品类别

	public InfoItem() {
	}

	public InfoItem(String title, String value, int type, int category) {
		this.title = title;
		this.value = value;
		this.type = type;
		this.category = category;
	}

	/**
	 * 获取标题
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * 获取值
	 */
	public String getValue() {
		// The stored value is trimmed in place, so every later call also returns the trimmed text.
		if (!StringUtils.isEmpty(value)) {
			value = value.trim();
		}
		return value;
	}

	/**
	 * 获取类型
	 */
	public int getType() {
		return type;
	}

	/**
	 * 获取产品类别
	 */
	public int getCategory() {
		return category;
	}

}
