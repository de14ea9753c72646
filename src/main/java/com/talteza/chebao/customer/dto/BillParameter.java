/*
 * Plain holder pairing a goodsId with a quantity; both start at zero and the setters accept any
 * value, negatives included.
 */
package com.talteza.chebao.customer.dto;

public class BillParameter {
    private int quantity;
    private long goodsId;

    public long getGoodsId() {
        return this.goodsId;
    }

    public int getQuantity() {
        return this.quantity;
    }

    public void setGoodsId(long goodsId) {
        this.goodsId = goodsId;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }
}
