/*
 * A recursive tree node: each directory has an id, a name and a list of child directories that is
 * null until set, and nodes at every depth use this one class.
 */
package com.talteza.chebao.customer.model;

import java.util.List;

/**
 * A node of the product directory tree.
 */
public class PartsDirectory {
    private long id;
    private String name;
    private List<PartsDirectory> children;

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

    public List<PartsDirectory> getChildren() {
        return children;
    }

    public void setChildren(List<PartsDirectory> children) {
        this.children = children;
    }
}
