/*
 * Wraps the text of one Function element, collected by AppInfo.parseAppInfo.
 */
package com.android.ebaoxian.insurance.product;

public class FunctionItem {
	
	private String function;
	
	public FunctionItem(String function) {
		this.function = function;
	}

	/**
	 * @return the function
	 */
	public String getFunction() {
		return function;
	}

}
