/*
 * One goods line in an order, with id, name, product code, preview URL, quantity, unit price and
 * subtotal, passed between Android components as a Parcelable. writeToParcel writes the seven
 * fields in a fixed order. GoodsInfoCreator reads them back in that same order through the full
 * constructor.
 */
package com.talteza.chebao.customer.model;

import android.os.Parcel;
import android.os.Parcelable;

public class GoodsInfo implements Parcelable {

    /** 商品Id **/
    private long goodsId;
    /** 商品名称 **/
    private String goodsName;
    /** 产品编号 **/
    private String goodsCode;
    /** 商品预览图的URL **/
    private String previewUrl;
    /** 商品数量 **/
    private int quantity;
    /** 商品定价 **/
    private double goodsPrice;
    /** 小计 **/
    private double subtotal;
    
	public GoodsInfo() {
		
	}
	
	/**
	 * The parameter order here is the order in which GoodsInfoCreator reads values from the
	 * Parcel, so reordering parameters would swap fields on unparcelling.
	 */
	public GoodsInfo(long goodsId, String goodsName, String goodsCode, String previewUrl, int quantity, double goodsPrice, double subtotal) {
		this.goodsId = goodsId;
		this.goodsName = goodsName;
		this.goodsCode = goodsCode;
		this.previewUrl = previewUrl;
		this.quantity = quantity;
		this.goodsPrice = goodsPrice;
		this.subtotal = subtotal;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	public String getGoodsCode() {
		return goodsCode;
	}
	
	public long getGoodsId() {
		return goodsId;
	}
	
	public String getGoodsName() {
		return goodsName;
	}

	public double getGoodsPrice() {
		return goodsPrice;
	}
	
	public String getPreviewUrl() {
		return previewUrl;
	}

	public int getQuantity() {
		return quantity;
	}

	/**
	 * subtotal is stored as given, not computed from quantity times goodsPrice. For example, 2 ×
	 * 15.5 gives 31.0 only if the sender set it that way.
	 */
	public double getSubtotal() {
		return subtotal;
	}

	public void setGoodsCode(String goodsCode) {
		this.goodsCode = goodsCode;
	}
	
	public void setGoodsId(long goodsId) {
		this.goodsId = goodsId;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public void setGoodsPrice(double goodsPrice) {
		this.goodsPrice = goodsPrice;
	}
	
	public void setPreviewUrl(String previewUrl) {
		this.previewUrl = previewUrl;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public void setSubtotal(double subtotal) {
		this.subtotal = subtotal;
	}
	
	/**
     * CREATOR for {@link GoodsInfo}
     */
    public static Parcelable.Creator<GoodsInfo> CREATOR = new GoodsInfoCreator();

	/**
	 * Writes a long, three Strings, an int and two doubles. Any change to this order or to the
	 * field set must be made in GoodsInfoCreator.readGoodsInfo as well. flags is not used.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.goodsId);
		dest.writeString(this.goodsName);
		dest.writeString(this.goodsCode);
		dest.writeString(this.previewUrl);
		dest.writeInt(this.quantity);
		dest.writeDouble(this.goodsPrice);
		dest.writeDouble(this.subtotal);
	}
}
