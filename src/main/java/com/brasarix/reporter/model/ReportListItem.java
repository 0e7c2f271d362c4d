/*
 * Carries one report row. The constructor takes the creation date, address, status and failure
 * reason, and getters return the first three for display.
 */
package com.brasarix.reporter.model;

public class ReportListItem {
    private String id;
    private String create_date;
    private String address;
    private String status;
    private String fail_reason;

    public ReportListItem(String create_date, String address, String status, String fail_reason) {
        this.create_date = create_date;
        this.address = address;
        this.status = status;
        this.fail_reason = fail_reason;
    }

    public String getCreate_date() {
        return create_date;
    }

    public String getAddress() {
        return address;
    }

    public String getStatus() {
        return status;
    }
}
