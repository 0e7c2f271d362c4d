/*
 * Bundles one report request as strings: id, reporter phone, name and bank, status, latitude and
 * longitude, address, car name and count, device id, push distance and creation date, all set by
 * the constructor.
 */
package com.brasarix.reporter.model;

public class RequestReportItem {
    private String report_id;
    private String reporter_phone;
    private String report_status;
    /**
     * Coordinates stay as strings here, so any numeric use has to parse them first.
     */
    private String report_lat;
    private String report_lon;
    private String address;
    private String car_name;
    private String push_distance;
    private String report_device_id;
    private String reporter_name;
    private String reporter_bank;
    private String reporter_bank_account;
    private String car_count;
    private String report_type;
    private String create_date;
    private String fail_reason;

    /**
     * Parameter order differs from field order: car_count comes right after car_name, and
     * reporter_bank comes before reporter_name. Positional calls must follow this signature, not
     * the field list.
     */
    public RequestReportItem(String report_id, String reporter_phone, String report_status, String report_lat, String report_lon, String address, String car_name, String car_count, String reporter_bank, String reporter_name, String report_device_id, String push_distance, String create_date) {
        this.report_id = report_id;
        this.reporter_phone = reporter_phone;
        this.report_status = report_status;
        this.report_lat = report_lat;
        this.report_lon = report_lon;
        this.address = address;
        this.car_name = car_name;
        this.car_count = car_count;
        this.reporter_bank = reporter_bank;
        this.reporter_name = reporter_name;
        this.report_device_id = report_device_id;
        this.push_distance = push_distance;
        this.create_date = create_date;
    }
}
