/*
 * One named check item in a report, with the list of CheckReportSubItem results recorded for it.
 * CheckReportTypeItem groups these items by check type.
 */
package com.talteza.chebao.customer.model;

import java.util.List;

public class CheckReportItem {
    /**
     * 名称
     */
    private String name;
    /**
     * 检查结果
     */
    private List<CheckReportSubItem> results;

    public String getName() {
        return name;
    }

    public List<CheckReportSubItem> getResults() {
        return results;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setResults(List<CheckReportSubItem> results) {
        this.results = results;
    }
}
