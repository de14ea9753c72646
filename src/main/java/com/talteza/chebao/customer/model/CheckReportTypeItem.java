/*
 * Groups CheckReportItem entries under one check-type name and keeps a count, num, alongside them.
 */
package com.talteza.chebao.customer.model;

import java.util.List;

public class CheckReportTypeItem {
    /**
     * 检查项列表
     */
    private List<CheckReportItem> items;
    /**
     * 检车类型
     */
    private String name;
    /**
     * 数量
     */
    private int num;

    public List<CheckReportItem> getItems() {
        return items;
    }

    public String getName() {
        return name;
    }

    /**
     * num is stored separately from items, so this class does not keep it equal to items.size().
     */
    public int getNum() {
        return num;
    }

    public void setItems(List<CheckReportItem> checkReportItems) {
        this.items = checkReportItems;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
