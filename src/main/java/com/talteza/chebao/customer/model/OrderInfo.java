/*
 * Order record kept as a plain holder: code, creation time, postage fee, goods lines, owner, pay
 * type, discount, receiver, status, sum and total prices and vouchers. It also carries a flag for
 * whether all goods are shown. The prices are independent doubles set as given, and the class
 * never derives one from another.
 */
package com.talteza.chebao.customer.model;

import java.util.List;

public class OrderInfo {

    /** 订单编号 **/
    private String code;
    /** 创建定单的时间 **/
    private long createAt;
    /** 邮费 **/
    private double fee;
    /** 商品清单列表 **/
    private List<GoodsInfo> goods;
    /** 订单id **/
    private long id;
    /** 备注信息 **/
    private String memo;
    /** 订单拥有者id **/
    private long ownerId;
    /** 支付类型 **/
    private String payType;
    /** 折扣价格 **/
    private double promoPrice;
    /** 收件人信息 **/
    private ReceiverInfo receiver;
    /** 订单的状态 **/
    private String status;
    /** 商品和邮费的总和 **/
    private double sumPrice;
    /** 订单的总价 **/
    private double totalPrice;
    /** 优惠卷列表 **/
    private List<VouchersInfo> vouchers;
    /** 是否显示所有的配件 **/
    private boolean isShowAllGoods = false;
    
    
    public String getCode() {
        return code;
    }

    /**
     * createAt is a long; this class fixes no unit or epoch for it.
     */
    public long getCreateAt() {
        return createAt;
    }

    public double getFee() {
        return fee;
    }

    /**
     * Stays null until setGoods is called, so callers should check before iterating.
     */
    public List<GoodsInfo> getGoods() {
        return goods;
    }

    public long getId() {
        return id;
    }

    public String getMemo() {
        return memo;
    }

    public long getOwnerId() {
        return ownerId;
    }

    public String getPayType() {
        return payType;
    }

    public double getPromoPrice() {
        return promoPrice;
    }

    public ReceiverInfo getReceiver() {
        return receiver;
    }

    public String getStatus() {
        return status;
    }

    /**
     * sumPrice is described as goods plus postage but is stored, not computed. For example, goods
     * of 100.0 and a fee of 10.0 give 110.0 only if the sender set it that way.
     */
    public double getSumPrice() {
        return sumPrice;
    }

    /**
     * totalPrice is kept apart from sumPrice and promoPrice, and nothing here checks how the three
     * relate.
     */
    public double getTotalPrice() {
        return totalPrice;
    }

    public List<VouchersInfo> getVouchers() {
        return vouchers;
    }

    /**
     * Starts as false and changes only through setShowAllGoods. It is a display choice, not order
     * data.
     */
    public boolean isShowAllGoods() {
		return isShowAllGoods;
	}

	public void setCode(String code) {
        this.code = code;
    }

    public void setCreateAt(long createAt) {
        this.createAt = createAt;
    }

    public void setFee(double fee) {
        this.fee = fee;
    }

    public void setGoods(List<GoodsInfo> goods) {
        this.goods = goods;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setOwnerId(long ownerId) {
        this.ownerId = ownerId;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public void setPromoPrice(double promoPrice) {
        this.promoPrice = promoPrice;
    }

    public void setReceiver(ReceiverInfo receiver) {
        this.receiver = receiver;
    }

    /**
     * The parameter shadows the field, so the this. prefix is what makes the assignment reach the
     * field.
     */
    public void setShowAllGoods(boolean isShowAllGoods) {
		this.isShowAllGoods = isShowAllGoods;
	}
    
    public void setStatus(String status) {
        this.status = status;
    }

    public void setSumPrice(double sumPrice) {
        this.sumPrice = sumPrice;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public void setVouchers(List<VouchersInfo> vouchers) {
        this.vouchers = vouchers;
    }

}
