/*
 * Wraps each reporter-service request as a CommandListener command whose execute() builds a JSON
 * body and posts it through ConnectionHandler.postJsonToPost, returning the reply object. Callers
 * first construct a command with its arguments and then call execute(). The constructor stores the
 * arguments in fields, and execute() forwards them to the matching static builder method at the
 * bottom of the class. Every constructor writes the one static context field, so that field holds
 * whichever Context was passed to the most recently built command. The static builders can also be
 * called directly, without a command object.
 */
package com.brasarix.reporter.command;

import android.content.Context;

import com.brasarix.reporter.listener.CommandListener;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class CommandList {

    /**
     * Shared by all nested commands: each constructor overwrites it and each execute() reads it,
     * so it is not tied to any single command instance.
     */
    private static Context context;

    /**
     * Login command: it stores the phone number, and on execute() it sends that number as
     * reporter_phone to the login endpoint through setUserLogin.
     */
    public static class SetUserLogin implements CommandListener<JSONObject> {
        String reporter_phone;

        public SetUserLogin(Context context, String reporter_phone) {
            CommandList.context = context;
            this.reporter_phone = reporter_phone;
        }

        @Override
        public JSONObject execute() throws JSONException, IOException {
            return setUserLogin(context, reporter_phone);
        }
    }

    /**
     * Account deletion command with the same shape as SetUserLogin, but execute() reaches the
     * delete endpoint through setUserDelete.
     */
    public static class SetUserDelete implements CommandListener<JSONObject> {
        String reporter_phone;

        public SetUserDelete(Context context, String reporter_phone) {
            CommandList.context = context;
            this.reporter_phone = reporter_phone;
        }

        @Override
        public JSONObject execute() throws JSONException, IOException {
            return setUserDelete(context, reporter_phone);
        }
    }

    /**
     * Asks for a place name for a coordinate pair by delegating to getCurrentLocation; lat and lon
     * are passed on as the strings given, with no parsing or range check here.
     */
    public static class GetCurrentLocation implements CommandListener<JSONObject> {
        String lat;
        String lon;

        public GetCurrentLocation(Context context, String lat, String lon) {
            CommandList.context = context;
            this.lat = lat;
            this.lon = lon;
        }

        @Override
        public JSONObject execute() throws JSONException, IOException {
            return getCurrentLocation(context, lat, lon);
        }
    }

    /**
     * Report submission command. execute() passes the six fields to setReport by position, so
     * their order must match its parameters: number becomes reporter_phone and requestType becomes
     * report_type in the body.
     */
    public static class SetReport implements CommandListener<JSONObject> {
        String number;
        String requestType;
        String lat;
        String lon;
        String address;
        String reporter_device_id;

        public SetReport(Context context, String number, String requestType, String lat, String lon, String address, String reporter_device_id) {
            CommandList.context = context;
            this.number = number;
            this.requestType = requestType;
            this.lat = lat;
            this.lon = lon;
            this.address = address;
            this.reporter_device_id = reporter_device_id;
        }

        @Override
        public JSONObject execute() throws JSONException, IOException {
            return setReport(context, number, requestType, lat, lon, address, reporter_device_id);
        }
    }

    /**
     * History query for one phone number over a date range; the dates are forwarded as given,
     * without parsing or validation here.
     */
    public static class GetReportHistory implements CommandListener<JSONObject> {
        String number;
        String startDate;
        String endDate;

        public GetReportHistory(Context context, String number, String startDate, String endDate) {
            CommandList.context = context;
            this.number = number;
            this.startDate = startDate;
            this.endDate = endDate;
        }

        @Override
        public JSONObject execute() throws JSONException, IOException {
            return getReportHistory(context, number, startDate, endDate);
        }
    }

    /**
     * Status command. execute() calls setReportStatus, which posts the same fields to the same
     * endpoint as setReportCheck, so this command and SetReportCheck build identical requests.
     */
    public static class SetReportStatus implements CommandListener<JSONObject> {
        String number;
        String reportId;
        String remainedTime;

        public SetReportStatus(Context context, String number, String reportId, String remainedTime) {
            CommandList.context = context;
            this.number = number;
            this.reportId = reportId;
            this.remainedTime = remainedTime;
        }

        @Override
        public JSONObject execute() throws JSONException, IOException {
            return setReportStatus(context, number, reportId, remainedTime);
        }
    }

    /**
     * Cancellation command carrying the phone number and the id of the report to cancel, both
     * forwarded to setReportCancel.
     */
    public static class SetReportCancel implements CommandListener<JSONObject> {
        String number;
        String reportId;

        public SetReportCancel(Context context, String number, String reportId) {
            CommandList.context = context;
            this.number = number;
            this.reportId = reportId;
        }

        @Override
        public JSONObject execute() throws JSONException, IOException {
            return setReportCancel(context, number, reportId);
        }
    }

    /**
     * Notice list command. It carries no arguments, so execute() posts an empty JSON object.
     */
    public static class GetNoticeList implements CommandListener<JSONObject> {
        public GetNoticeList(Context context) {
            CommandList.context = context;
        }

        @Override
        public JSONObject execute() throws JSONException, IOException {
            return getNoticeList(context);
        }
    }

    /**
     * Version query. Like GetNoticeList it sends an empty object and differs only in the endpoint
     * reached through getVersion.
     */
    public static class GetVersion implements CommandListener<JSONObject> {
        public GetVersion(Context context) {
            CommandList.context = context;
        }

        @Override
        public JSONObject execute() throws JSONException, IOException {
            return getVersion(context);
        }
    }

    /**
     * Fetches the reporter's question list; the phone number is its only argument.
     */
    public static class GetQuestionList implements CommandListener<JSONObject> {
        String number;

        public GetQuestionList(Context context, String number) {
            CommandList.context = context;
            this.number = number;
        }

        @Override
        public JSONObject execute() throws JSONException, IOException {
            return getQuestionList(context, number);
        }
    }

    /**
     * Submits a new question: title and contents are sent unchanged alongside reporter_phone
     * through setWriteQuestion.
     */
    public static class SetWriteQuestion implements CommandListener<JSONObject> {
        String number;
        String title;
        String contents;

        public SetWriteQuestion(Context context, String number, String title, String contents) {
            CommandList.context = context;
            this.number = number;
            this.title = title;
            this.contents = contents;
        }

        @Override
        public JSONObject execute() throws JSONException, IOException {
            return setWriteQuestion(context, number, title, contents);
        }
    }

    /**
     * Check command. Its remaind_time value ends up under the JSON key of the same spelling in the
     * body that setReportCheck builds.
     */
    public static class SetReportCheck implements CommandListener<JSONObject> {
        String number;
        String reportId;
        String remaind_time;

        public SetReportCheck(Context context, String number, String reportId, String remaind_time) {
            CommandList.context = context;
            this.number = number;
            this.reportId = reportId;
            this.remaind_time = remaind_time;
        }

        @Override
        public JSONObject execute() throws JSONException, IOException {
            return setReportCheck(context, number, reportId, remaind_time);
        }
    }

    /**
     * Driver info lookup for one report, sending both the phone number and the report id through
     * getDriverInfo.
     */
    public static class GetDriverInfo implements CommandListener<JSONObject> {
        String reporter_phone;
        String report_id;

        public GetDriverInfo(Context context, String reporter_phone, String report_id) {
            CommandList.context = context;
            this.reporter_phone = reporter_phone;
            this.report_id = report_id;
        }

        @Override
        public JSONObject execute() throws JSONException, IOException {
            return getDriverInfo(context, reporter_phone, report_id);
        }
    }

    /**
     * Builds a body holding reporter_phone and posts it to the login endpoint. As in the other
     * builders, a null argument makes JSONObject.put drop that key, so a null phone sends an empty
     * object. Nothing here catches exceptions, so an IOException or JSONException from the post
     * reaches the caller.
     */
    public static JSONObject setUserLogin(Context context, String reporter_phone) throws IOException, JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("reporter_phone", reporter_phone);
        return ConnectionHandler.postJsonToPost("https://reporter-service.example/api/reporter/login", jsonObject);
    }

    public static JSONObject setUserDelete(Context context, String reporter_phone) throws IOException, JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("reporter_phone", reporter_phone);
        return ConnectionHandler.postJsonToPost("https://reporter-service.example/api/reporter/delete", jsonObject);
    }

    // 장소명 변환
    public static JSONObject getCurrentLocation(Context context, String lat, String lon) throws IOException, JSONException {

        // The body is lat and lon as strings, and the reply from the geo_to_address endpoint is
        // returned without further handling.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("lat", lat);
        jsonObject.put("lon", lon);
        return ConnectionHandler.postJsonToPost("https://reporter-service.example/api/etc/geo_to_address", jsonObject);
    }

    /**
     * Maps the caller's names onto the server's keys: request_type goes under report_type, while
     * the other five values keep their parameter names as keys.
     */
    public static JSONObject setReport(Context context, String reporter_phone, String request_type, String report_lat, String report_lon, String address, String reporter_device_id) throws IOException, JSONException {

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("reporter_phone", reporter_phone);
        jsonObject.put("report_type", request_type);
        jsonObject.put("report_lat", report_lat);
        jsonObject.put("report_lon", report_lon);
        jsonObject.put("address", address);
        jsonObject.put("reporter_device_id", reporter_device_id);

        return ConnectionHandler.postJsonToPost("https://reporter-service.example/api/reporter/report", jsonObject);
    }

    /**
     * Posts reporter_phone with start_date and end_date; a null date is left out of the body
     * rather than sent as a null value.
     */
    public static JSONObject getReportHistory(Context context, String reporter_phone, String start_date, String end_date) throws IOException, JSONException {

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("reporter_phone", reporter_phone);
        jsonObject.put("start_date", start_date);
        jsonObject.put("end_date", end_date);

        return ConnectionHandler.postJsonToPost("https://reporter-service.example/api/reporter/report_history", jsonObject);
    }

    /**
     * Sends reporter_phone, report_id and remaind_time to the report_check endpoint, the same
     * request that setReportCheck builds.
     */
    public static JSONObject setReportStatus(Context context, String reporter_phone, String report_id, String remaind_time) throws IOException, JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("reporter_phone", reporter_phone);
        jsonObject.put("report_id", report_id);
        jsonObject.put("remaind_time", remaind_time);
        return ConnectionHandler.postJsonToPost("https://reporter-service.example/api/reporter/report_check", jsonObject);
    }

    /**
     * The body holds only reporter_phone and report_id, and the reply is returned without being
     * inspected.
     */
    public static JSONObject setReportCancel(Context context, String reporter_phone, String report_id) throws IOException, JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("reporter_phone", reporter_phone);
        jsonObject.put("report_id", report_id);
        return ConnectionHandler.postJsonToPost("https://reporter-service.example/api/reporter/report_cancel", jsonObject);
    }

    /**
     * An empty JSONObject is still built, so ConnectionHandler receives an object with no keys
     * rather than null.
     */
    public static JSONObject getNoticeList(Context context) throws IOException, JSONException {
        JSONObject jsonObject = new JSONObject();
        return ConnectionHandler.postJsonToPost("https://reporter-service.example/api/etc/notice_reporter", jsonObject);
    }

    /**
     * Uses the same empty-body pattern as getNoticeList, aimed at the version endpoint.
     */
    public static JSONObject getVersion(Context context) throws IOException, JSONException {
        JSONObject jsonObject = new JSONObject();
        return ConnectionHandler.postJsonToPost("https://reporter-service.example/api/etc/version", jsonObject);
    }

    /**
     * The only field in the request is reporter_phone.
     */
    public static JSONObject getQuestionList(Context context, String reporter_phone) throws IOException, JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("reporter_phone", reporter_phone);
        return ConnectionHandler.postJsonToPost("https://reporter-service.example/api/reporter/my_qna", jsonObject);
    }

    /**
     * Puts reporter_phone, title and contents into one object for the send_qna endpoint; no length
     * or emptiness check is done here.
     */
    public static JSONObject setWriteQuestion(Context context, String reporter_phone, String title, String contents) throws IOException, JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("reporter_phone", reporter_phone);
        jsonObject.put("title", title);
        jsonObject.put("contents", contents);
        return ConnectionHandler.postJsonToPost("https://reporter-service.example/api/reporter/send_qna", jsonObject);
    }

    /**
     * Builds the same body and targets the same endpoint as setReportStatus.
     */
    public static JSONObject setReportCheck(Context context, String reporter_phone, String report_id, String remaind_time) throws IOException, JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("reporter_phone", reporter_phone);
        jsonObject.put("report_id", report_id);
        jsonObject.put("remaind_time", remaind_time);
        return ConnectionHandler.postJsonToPost("https://reporter-service.example/api/reporter/report_check", jsonObject);
    }

    /**
     * Sends reporter_phone and report_id to the driver_info endpoint and returns its reply.
     */
    public static JSONObject getDriverInfo(Context context, String reporter_phone, String report_id) throws IOException, JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("reporter_phone", reporter_phone);
        jsonObject.put("report_id", report_id);
        return ConnectionHandler.postJsonToPost("https://reporter-service.example/api/reporter/driver_info", jsonObject);
    }
}
