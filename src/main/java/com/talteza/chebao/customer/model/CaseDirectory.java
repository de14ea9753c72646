/*
 * Groups a name with a list of CaseInfo entries; the list is stored and returned as the same
 * reference and stays null until set.
 */
package com.talteza.chebao.customer.model;

import java.util.List;

/**
 * A directory of repair cases.
 */
public class CaseDirectory {
    private String name;
    private List<CaseInfo> cases;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<CaseInfo> getCases() {
        return cases;
    }

    public void setCases(List<CaseInfo> cases) {
        this.cases = cases;
    }
}
