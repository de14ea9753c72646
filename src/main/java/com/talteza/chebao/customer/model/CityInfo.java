/*
 * Forms a tree: each node holds its id and name, its parent's id and name, and its own child list,
 * which CityPickerDialog walks level by level.
 */
package com.talteza.chebao.customer.model;

import java.util.List;

/**
 * A service city; a parent city holds its child cities, and a picked child carries its parent.
 */
public class CityInfo {
    private long id;
    private String name;
    /**
     * parentId is a primitive long, so it reads as 0 when never set.
     */
    private long parentId;
    private String parentName;
    /**
     * children may be null for a node without entries; CityPickerDialog.fill treats null as an
     * empty list.
     */
    private List<CityInfo> children;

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

    public long getParentId() {
        return parentId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public List<CityInfo> getChildren() {
        return children;
    }

    public void setChildren(List<CityInfo> children) {
        this.children = children;
    }
}
