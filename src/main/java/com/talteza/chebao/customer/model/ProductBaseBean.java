package com.talteza.chebao.customer.model;

/**
 * One specification line of a product: item name and value.
 */
public class ProductBaseBean {
    private String itemName;
    private String value;

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
