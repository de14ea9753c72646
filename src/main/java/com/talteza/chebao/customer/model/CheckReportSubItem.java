/*
 * Pairs a name with a value, both kept as strings and returned unchanged; either is null until
 * set.
 */
package com.talteza.chebao.customer.model;

/**
 * One result line of a checked item.
 */
public class CheckReportSubItem {
    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
