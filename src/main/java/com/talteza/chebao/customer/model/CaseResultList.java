/*
 * Holds one page of CaseInfo results together with paging data: the start and end result indexes,
 * the page size limit and the total record count.
 */
package com.talteza.chebao.customer.model;

import java.util.List;

public class CaseResultList {

    /**
     * 结束返回结果数
     */
    private int endIndex;
    /**
     * 结果列表对象
     */
    private List<CaseInfo> items;

    /**
     * 每页最大限制数
     */
    private int maxPerPage;
    /**
     * 总的记录个数
     */
    private int num;
    /**
     * 开始返回结果数
     */
    private int startIndex;

    public int getEndIndex() {
        return endIndex;
    }

    public List<CaseInfo> getItems() {
        return items;
    }

    public int getMaxPerPage() {
        return maxPerPage;
    }

    /**
     * num is the total across all pages, not the size of items. For example, with 45 records and
     * maxPerPage 10, a page holds at most 10 items while num stays 45.
     */
    public int getNum() {
        return num;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }

    public void setItems(List<CaseInfo> items) {
        this.items = items;
    }

    public void setMaxPerPage(int maxPerPage) {
        this.maxPerPage = maxPerPage;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

}
