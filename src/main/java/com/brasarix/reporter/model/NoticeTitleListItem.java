/*
 * Holds one notice row's id, report date and title, set once by the constructor and read through
 * getters with no setters.
 */
package com.brasarix.reporter.model;

public class NoticeTitleListItem {
    private String id;
    private String reportDate;
    private String title;
    private String status;
    private String reason;

    public NoticeTitleListItem(String id, String reportDate, String title) {
        this.id = id;
        this.reportDate = reportDate;
        this.title = title;
    }

    public String getId() { return id; }

    public String getReportDate() { return reportDate; }

    public String getTitle() { return title; }
}
