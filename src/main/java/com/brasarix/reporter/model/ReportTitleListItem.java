/*
 * Holds one row of a report list: report id, creation date, address, status and failure reason.
 * Each value is passed to the constructor and read back unchanged through its getter.
 */
package com.brasarix.reporter.model;

public class ReportTitleListItem {
    private String report_id;
    private String create_date;
    private String address;
    private String report_status;
    private String fail_reason;

    /**
     * Arguments are stored exactly as given, so null or empty strings pass straight through to the
     * getters.
     */
    public ReportTitleListItem(String report_id, String create_date, String address, String report_status, String fail_reason) {
        this.report_id = report_id;
        this.create_date = create_date;
        this.address = address;
        this.report_status = report_status;
        this.fail_reason = fail_reason;
    }

    public String getReport_id() { return report_id; }

    public String getCreate_date() {
        return create_date;
    }

    public String getAddress() {
        return address;
    }

    public String getReport_status() {
        return report_status;
    }

    public String getFail_reason() { return fail_reason; }
}
