/*
 * Mutable bean grouping an order's goods list, receiver, invoice and voucher details, prices and
 * fee, pay type, and vehicle model and vin fields. It has only a no-arg constructor and
 * getter/setter pairs with no checks, which is the shape a Jackson ObjectMapper such as the one in
 * JsonUtils needs to bind it.
 */
package com.talteza.chebao.customer.dto;

import com.talteza.chebao.customer.model.GoodsInfo;
import com.talteza.chebao.customer.model.InvoiceInfo;
import com.talteza.chebao.customer.model.ReceiverInfo;
import com.talteza.chebao.customer.model.VouchersInfo;

import java.util.List;

public class OrderConfirmDto {
    private double fee;
    /**
     * setGoods and setVouchers store the list reference as given, so later changes to the caller's
     * list show through the getters; both stay null until set.
     */
    private List<GoodsInfo> goods;
    private InvoiceInfo invoiceInfo;
    /**
     * Despite its name, modelInfo is a plain long, not an object.
     */
    private long modelInfo;
    private String modelLogo;
    private String modelName;
    private String payType;
    /**
     * Amounts use mixed types: fee and sumPrice are double while promoPrice is an int, so
     * arithmetic combining them widens promoPrice to double.
     */
    private int promoPrice;
    private ReceiverInfo receiver;
    private double sumPrice;
    private String vin;
    /**
     * vinAssetId and vinAssetUrl are separate fields with nothing keeping them in step.
     */
    private long vinAssetId;
    private String vinAssetUrl;
    private List<VouchersInfo> vouchers;

    public double getFee() {
        return this.fee;
    }

    public List<GoodsInfo> getGoods() {
        return this.goods;
    }

    public InvoiceInfo getInvoiceInfo() {
        return this.invoiceInfo;
    }

    public long getModelInfo() {
        return this.modelInfo;
    }

    public String getModelLogo() {
        return this.modelLogo;
    }

    public String getModelName() {
        return this.modelName;
    }

    public String getPayType() {
        return this.payType;
    }

    public int getPromoPrice() {
        return this.promoPrice;
    }

    public ReceiverInfo getReceiver() {
        return this.receiver;
    }

    public double getSumPrice() {
        return this.sumPrice;
    }

    public String getVin() {
        return this.vin;
    }

    public long getVinAssetId() {
        return this.vinAssetId;
    }

    public String getVinAssetUrl() {
        return this.vinAssetUrl;
    }

    public List<VouchersInfo> getVouchers() {
        return this.vouchers;
    }

    public void setFee(double fee) {
        this.fee = fee;
    }

    public void setGoods(List<GoodsInfo> goods) {
        this.goods = goods;
    }

    public void setInvoiceInfo(InvoiceInfo invoiceInfo) {
        this.invoiceInfo = invoiceInfo;
    }

    public void setModelInfo(long modelInfo) {
        this.modelInfo = modelInfo;
    }

    public void setModelLogo(String modelLogo) {
        this.modelLogo = modelLogo;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public void setPromoPrice(int promoPrice) {
        this.promoPrice = promoPrice;
    }

    public void setReceiver(ReceiverInfo receiver) {
        this.receiver = receiver;
    }

    public void setSumPrice(double sumPrice) {
        this.sumPrice = sumPrice;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public void setVinAssetId(long vinAssetId) {
        this.vinAssetId = vinAssetId;
    }

    public void setVinAssetUrl(String vinAssetUrl) {
        this.vinAssetUrl = vinAssetUrl;
    }

    public void setVouchers(List<VouchersInfo> vouchers) {
        this.vouchers = vouchers;
    }
}
