/*
 * Holds one product's catalogue and purchase data as a plain mutable bean with a getter and setter
 * per field and no other behaviour. Nothing here validates values or links fields to each other:
 * price, originalPrice, buyNumber, buyMax and quantity are stored exactly as given. Fields start
 * at Java defaults (null, 0, false), except unit and buyNumber, which get initial values. List
 * setters keep the caller's list object rather than a copy.
 */
package com.talteza.chebao.customer.model;

import java.util.ArrayList;
import java.util.List;

public class ProductInfo {
	/**
	 * Declared as the concrete ArrayList type, so getExplainImages and setExplainImages require an
	 * ArrayList, while outwardUrls and spec accept any List.
	 */
	private ArrayList<String> explainImages;
	/**
	 * Starts as the empty string rather than null, so getUnit returns "" on a fresh instance until
	 * setUnit is called.
	 */
	private String unit = "";
	/**
	 * Starts at 1; setBuyNumber stores any int without checking it against buyMax or quantity.
	 */
	private int buyNumber = 1;
	private String discription;
	private String priceType;
	/**
	 * Kept separately from price; nothing in this class derives one value from the other or keeps
	 * them ordered.
	 */
	private double originalPrice;
	private List<ProductBaseBean> spec;
	private String barcode;
	private String assetUrl;// 详情图(产品解释图片)
	private String code;
	private String distribution;
	private String qualityService;
	private String qualityServiceUrl;
	private String distributionUrl;
	private String afterService;
	private String afterServiceUrl;
	/**
	 * An int rather than a boolean; the class gives its values no meaning and stores whatever
	 * setIsService receives.
	 */
	private int isService;
	private String oemNumber;
	private int sellQuantity;

	private long id;
	private double price;// 实际价格
	private String name;
	private String model;
	private int quantity;// 库存
	private int buyMax;

	private String factory;

	private List<String> outwardUrls;// 外观图列表

	/**
	 * Its accessors are named isChecked and setChecked, so under JavaBeans naming the property is
	 * "checked", not "isChecked".
	 */
	private boolean isChecked;

	public String getAfterService() {
		return afterService;
	}

	public String getAfterServiceUrl() {
		return afterServiceUrl;
	}

	public String getAssetUrl() {
		return assetUrl;
	}

	public String getBarcode() {
		return barcode;
	}

	public int getBuyMax() {
		return buyMax;
	}

	public int getBuyNumber() {
		return buyNumber;
	}

	public String getCode() {
		return code;
	}

	public String getDiscription() {
		return discription;
	}

	public String getDistribution() {
		return distribution;
	}

	public String getDistributionUrl() {
		return distributionUrl;
	}

	public ArrayList<String> getExplainImages() {
		return explainImages;
	}

	public String getFactory() {
		return factory;
	}

	public long getId() {
		return id;
	}

	public int getIsService() {
		return isService;
	}

	public String getModel() {
		return model;
	}

	public String getName() {
		return name;
	}

	public String getOemNumber() {
		return oemNumber;
	}

	public double getOriginalPrice() {
		return originalPrice;
	}

	public List<String> getOutwardUrls() {
		return outwardUrls;
	}

	public double getPrice() {
		return price;
	}

	public String getPriceType() {
		return priceType;
	}

	public String getQualityService() {
		return qualityService;
	}

	public String getQualityServiceUrl() {
		return qualityServiceUrl;
	}

	public int getQuantity() {
		return quantity;
	}

	public int getSellQuantity() {
		return sellQuantity;
	}

	public List<ProductBaseBean> getSpec() {
		return spec;
	}

	public String getUnit() {
		return unit;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setAfterService(String afterService) {
		this.afterService = afterService;
	}

	public void setAfterServiceUrl(String afterServiceUrl) {
		this.afterServiceUrl = afterServiceUrl;
	}

	public void setAssetUrl(String assetUrl) {
		this.assetUrl = assetUrl;
	}

	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}

	public void setBuyMax(int buyMax) {
		this.buyMax = buyMax;
	}

	public void setBuyNumber(int buyNumber) {
		this.buyNumber = buyNumber;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setDiscription(String discription) {
		this.discription = discription;
	}

	public void setDistribution(String distribution) {
		this.distribution = distribution;
	}

	public void setDistributionUrl(String distributionUrl) {
		this.distributionUrl = distributionUrl;
	}

	/**
	 * Stores the caller's list itself, so later changes made through either reference appear in
	 * both places.
	 */
	public void setExplainImages(ArrayList<String> explainImages) {
		this.explainImages = explainImages;
	}

	public void setFactory(String factory) {
		this.factory = factory;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setIsService(int isService) {
		this.isService = isService;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOemNumber(String oemNumber) {
		this.oemNumber = oemNumber;
	}

	public void setOriginalPrice(double originalPrice) {
		this.originalPrice = originalPrice;
	}

	/**
	 * Same sharing as the other list setters: the caller's list object is kept and returned by
	 * getOutwardUrls.
	 */
	public void setOutwardUrls(List<String> outwardUrls) {
		this.outwardUrls = outwardUrls;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public void setPriceType(String priceType) {
		this.priceType = priceType;
	}

	public void setQualityService(String qualityService) {
		this.qualityService = qualityService;
	}

	public void setQualityServiceUrl(String qualityServiceUrl) {
		this.qualityServiceUrl = qualityServiceUrl;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public void setSellQuantity(int sellQuantity) {
		this.sellQuantity = sellQuantity;
	}

	/**
	 * Keeps the given list object, so edits to it after this call show through getSpec.
	 */
	public void setSpec(List<ProductBaseBean> spec) {
		this.spec = spec;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

}
