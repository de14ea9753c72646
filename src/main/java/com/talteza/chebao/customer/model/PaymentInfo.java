/*
 * Carries what a payment step needs for one order: its code and id, the total price, and a
 * netPayInfo string passed on as-is.
 */
package com.talteza.chebao.customer.model;

public class PaymentInfo {

    /** 订单编号 **/
    private String code;
    /** 订单id **/
    private long id;
    /** 支付信息 **/
    private String netPayInfo;
    /** 订单的总价 **/
    private double totalPrice;

    public String getCode() {
        return code;
    }

    public long getId() {
        return id;
    }

    /**
     * netPayInfo is an opaque String; this class neither builds nor reads its contents.
     */
    public String getNetPayInfo() {
        return netPayInfo;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setNetPayInfo(String netPayInfo) {
        this.netPayInfo = netPayInfo;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

}
