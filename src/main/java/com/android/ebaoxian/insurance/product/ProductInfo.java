/*
 * Holds the values that one ProductInfo element of the product XML gives to every sub-product
 * beneath it. ProductItem.parseProducts creates one instance per ProductInfo start tag and sets
 * sortId and insurer from its attributes and the rest from child elements. While this instance is
 * current, the parser copies its values into each ProductItem it builds.
 */
package com.android.ebaoxian.insurance.product;

/**
 * 产品公共信息，用于填补产品Item信息 
 *
 */
public class ProductInfo {

	/** 生效模式，即起保时间 */
	private byte effectMode;
	
	/** 售卖方式，0以外按月卖 */
	private byte sellMode;
	
	/** 是否可为他人购买 */
	private byte isForOther;
	
	/** 产品特点 */
	private String productCharacter;
	
	/** 产品优势 */
	private String productAdvantage;
	
	/** 特别说明 */
	private String specialIntro;
	
	/** 投保人群 */
	private String insuCrowd;
	
	/** 投保职业类别 */
	private String jobCategory;
	
	/** 所属的产品分类信息 */
	private int sortId;
	
	/** 保险公司 */
	private String insurer;

	public byte getEffectMode() {
		return effectMode;
	}

	public void setEffectMode(byte effectMode) {
		this.effectMode = effectMode;
	}

	public void setInsuCrowd(String insuCrowd) {
		this.insuCrowd = insuCrowd;
	}

	/**
	 * Filled from the SortId attribute with Integer.parseInt, so a missing or non-numeric
	 * attribute ends the whole parse.
	 */
	public void setSortId(int sortId) {
		this.sortId = sortId;
	}

	/**
	 * 0 makes ProductItem.toString price per the SafeDay period; any other value prices per month.
	 */
	public byte getSellMode() {
		return sellMode;
	}

	public void setJobCategory(String jobCategory) {
		this.jobCategory = jobCategory;
	}

	public void setSellMode(byte sellMode) {
		this.sellMode = sellMode;
	}

	public byte getIsForOther() {
		return isForOther;
	}

	public void setProductCharacter(String productCharacter) {
		this.productCharacter = productCharacter;
	}

	public void setIsForOther(byte isForOther) {
		this.isForOther = isForOther;
	}

	public String getInsuCrowd() {
		return insuCrowd;
	}

	public void setProductAdvantage(String productAdvantage) {
		this.productAdvantage = productAdvantage;
	}

	public String getJobCategory() {
		return jobCategory;
	}

	public void setSpecialIntro(String specialIntro) {
		this.specialIntro = specialIntro;
	}

	public String getProductCharacter() {
		return productCharacter;
	}

	public void setInsurer(String insurer) {
		this.insurer = insurer;
	}

	public String getProductAdvantage() {
		return productAdvantage;
	}

	public String getSpecialIntro() {
		return specialIntro;
	}

	public int getSortId() {
		return sortId;
	}
	
	public String getInsurer() {
		return insurer;
	}
}
