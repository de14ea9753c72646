package com.talteza.chebao.customer.model;

/**
 * A manufacturer to filter a goods list by; id 0 stands for all.
 */
public class PartsBrandInfo {
    private long id;
    private String name;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
