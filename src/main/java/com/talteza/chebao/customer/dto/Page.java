/*
 * Generic holder for one page of items with its number, page size and start and end indexes;
 * JsonUtils.fromJsonPage fills it from JSON through the setters.
 */
package com.talteza.chebao.customer.dto;

import java.util.ArrayList;
import java.util.List;

public class Page<T> {
    private int endIndex;
    /**
     * Starts as an empty list, so getItems is non-null until setItems(null) is called.
     */
    private List<T> items = new ArrayList<>();
    private int maxPerPage;
    private int num;
    private int startIndex;

    public int getEndIndex() {
        return this.endIndex;
    }

    public List<T> getItems() {
        return this.items;
    }

    public int getMaxPerPage() {
        return this.maxPerPage;
    }

    public int getNum() {
        return this.num;
    }

    public int getStartIndex() {
        return this.startIndex;
    }

    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }

    public void setItems(List<T> items) {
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
