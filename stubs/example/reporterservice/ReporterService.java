/*
 * Stands in for the app's server, the reporter service (https://reporter-service.example), which can't be had here.
 * A small working replacement that keeps its state in memory and answers the paths of CommandList, plus a few paths
 * for the other side of the service (tow drivers' app, back office) so runs and tests can play it.
 *
 * Start it in-process and point the app at it:
 *     ReporterService service = ReporterService.start(0);   // 0 = a free port
 *     System.setProperty("reporter.server", service.getUrl());   // http://127.0.0.1:PORT
 *     ...
 *     service.stop();
 *
 * Every call is a POST of a JSON object; every reply is {"code": "0" or another code, "message": text, "data": ...}.
 */
package example.reporterservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReporterService {

    // Places for geo_to_address: latitude, longitude, address (approximate coordinates).
    private static final String[][] PLACES = {
            {"37.5663", "126.9779", "서울특별시 중구 세종대로 110"},      // 서울특별시청 (Seoul City Hall)
            {"37.4979", "127.0276", "서울특별시 강남구 강남대로 396"},    // 강남역 (Gangnam Station)
            {"37.4491", "126.4510", "인천광역시 중구 공항로 272"},        // 인천국제공항 (Incheon International Airport)
            {"36.3324", "127.4343", "대전광역시 동구 중앙로 215"},        // 대전역 (Daejeon Station)
            {"35.8796", "128.6286", "대구광역시 동구 동대구로 550"},      // 동대구역 (Dongdaegu Station)
            {"35.1379", "126.7930", "광주광역시 광산구 상무대로 201"},    // 광주송정역 (Gwangju Songjeong Station)
            {"35.1151", "129.0422", "부산광역시 동구 중앙대로 206"},      // 부산역 (Busan Station)
            {"33.5066", "126.4929", "제주특별자치도 제주시 공항로 2"},    // 제주국제공항 (Jeju International Airport)
    };

    // Radius (km) within which drivers are told of a new report.
    private static final String PUSH_DISTANCE = "5";

    private final HttpServer server;
    private final Set<String> reporters = new HashSet<>();
    private final List<JSONObject> reports = new ArrayList<>();     // oldest first
    private final List<JSONObject> notices = new ArrayList<>();     // newest first
    private final List<JSONObject> questions = new ArrayList<>();   // newest first
    private final Map<String, Long> deadlines = new HashMap<>();    // report_id -> last check's time + remaind_time
    private int lastId;
    private String appVersion = "1";

    private ReporterService(HttpServer server) {
        this.server = server;
    }

    /** Starts the service on the loopback address; port 0 takes a free port. */
    public static ReporterService start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ReporterService service = new ReporterService(server);
        server.createContext("/", service::handle);
        server.start();
        return service;
    }

    /** The scheme, host and port to replace the real server's, e.g. http://127.0.0.1:PORT */
    public String getUrl() {
        InetSocketAddress address = server.getAddress();
        return "http://" + address.getAddress().getHostAddress() + ":" + address.getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int status = 200;
        JSONObject reply;
        try {
            Object data = call(path, new JSONObject(read(exchange.getRequestBody())));
            reply = reply("0", "성공", data);
        } catch (JSONException e) {
            reply = reply("1000", "잘못된 요청입니다: " + e.getMessage(), new JSONObject());
        } catch (Fail e) {
            reply = reply(e.code, e.getMessage(), new JSONObject());
            if ("404".equals(e.code)) {
                status = 404;
            }
        }

        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private Object call(String path, JSONObject in) throws Fail, JSONException {
        expire();
        switch (path) {
            case "/api/reporter/login": return login(in);
            case "/api/reporter/delete": return delete(in);
            case "/api/etc/geo_to_address": return geoToAddress(in);
            case "/api/reporter/report": return report(in);
            case "/api/reporter/report_check": return reportCheck(in);
            case "/api/reporter/report_cancel": return reportCancel(in);
            case "/api/reporter/driver_info": return driverInfo(in);
            case "/api/reporter/report_history": return reportHistory(in);
            case "/api/etc/notice_reporter": return new JSONArray(notices);
            case "/api/etc/version": return new JSONArray().put(new JSONObject().put("app_version_reporter", appVersion));
            case "/api/reporter/my_qna": return myQna(in);
            case "/api/reporter/send_qna": return sendQna(in);
            case "/api/driver/accept": return driverAccept(in);
            case "/api/admin/report_result": return reportResult(in);
            case "/api/admin/notice": return notice(in);
            case "/api/admin/answer": return answer(in);
            case "/api/admin/version": return version(in);
            default: throw new Fail("404", "없는 경로입니다: " + path);
        }
    }

    private Object login(JSONObject in) throws Fail, JSONException {
        String phone = in.optString("reporter_phone");
        if (phone.trim().isEmpty()) {
            throw new Fail("1000", "전화번호가 없습니다.");
        }
        reporters.add(phone);
        JSONObject open = openReport(phone);
        return new JSONObject().put("report_status", open == null ? "0" : open.getString("report_status"));
    }

    private Object delete(JSONObject in) throws Fail {
        final String phone = in.optString("reporter_phone");
        if (!reporters.remove(phone)) {
            throw new Fail("1003", "등록되지 않은 사용자입니다.");
        }
        reports.removeIf(report -> phone.equals(report.optString("reporter_phone")));
        questions.removeIf(question -> phone.equals(question.optString("reporter_phone")));
        return new JSONObject();
    }

    private Object geoToAddress(JSONObject in) throws Fail {
        Double lat = number(in.optString("lat"));
        Double lon = number(in.optString("lon"));
        if (lat == null || lon == null) {
            throw new Fail("1000", "위도와 경도는 숫자여야 합니다.");
        }
        String address = null;
        double best = 0;
        for (String[] place : PLACES) {
            double dy = lat - Double.parseDouble(place[0]);
            double dx = (lon - Double.parseDouble(place[1])) * Math.cos(Math.toRadians(lat));
            if (address == null || dx * dx + dy * dy < best) {
                best = dx * dx + dy * dy;
                address = place[2];
            }
        }
        return address;
    }

    private Object report(JSONObject in) throws Fail, JSONException {
        String phone = in.optString("reporter_phone");
        if (!reporters.contains(phone)) {
            throw new Fail("1003", "등록되지 않은 사용자입니다.");
        }
        if (openReport(phone) != null) {
            throw new Fail("1000", "이미 진행 중인 신고가 있습니다.");
        }
        String lat = in.optString("report_lat");
        String lon = in.optString("report_lon");
        if (number(lat) == null || number(lon) == null) {
            throw new Fail("1000", "위치를 알 수 없습니다.");
        }
        JSONObject report = new JSONObject()
                .put("report_id", String.valueOf(++lastId))
                .put("reporter_phone", phone)
                .put("report_status", "1")
                .put("report_lat", lat)
                .put("report_lon", lon)
                .put("address", in.optString("address"))
                .put("car_name", "")
                .put("car_count", "0")
                .put("reporter_bank", "")
                .put("reporter_name", "")
                .put("reporter_device_id", in.optString("reporter_device_id"))
                .put("push_distance", PUSH_DISTANCE)
                .put("create_date", now())
                .put("report_type", in.optString("report_type"))
                .put("fail_reason", "")
                .put("drivers", new JSONArray());
        reports.add(report);
        return report;
    }

    private Object reportCancel(JSONObject in) throws Fail, JSONException {
        JSONObject report = reportOf(in);
        if (!isOpen(report)) {
            throw new Fail("1000", "진행 중인 신고가 아닙니다.");
        }
        report.put("report_status", "4").put("fail_reason", "2");
        return new JSONObject().put("report_status", "4");
    }

    // Keeps the deadline that the app's remaining seconds give; expire() ends the report after it.
    private Object reportCheck(JSONObject in) throws Fail, JSONException {
        JSONObject report = reportOf(in);
        Double remaind = number(in.optString("remaind_time"));
        if (remaind != null) {
            deadlines.put(report.getString("report_id"), System.currentTimeMillis() + (long) (remaind * 1000));
        }
        return new JSONObject().put("report_status", report.getString("report_status"));
    }

    // Ends each report still "1" (waiting) past its deadline as "4" with fail_reason "1" (no driver).
    private void expire() throws JSONException {
        long now = System.currentTimeMillis();
        for (JSONObject report : reports) {
            Long deadline = deadlines.get(report.getString("report_id"));
            if (deadline != null && now >= deadline && "1".equals(report.getString("report_status"))) {
                report.put("report_status", "4").put("fail_reason", "1");
            }
        }
    }

    private Object driverInfo(JSONObject in) throws JSONException {
        JSONObject report = find(reports, "report_id", in.optString("report_id"));
        if (report != null && in.optString("reporter_phone").equals(report.getString("reporter_phone"))
                && "2".equals(report.getString("report_status"))) {
            return report.getJSONArray("drivers");
        }
        return new JSONArray();
    }

    // Rows carry report_id, create_date, address, report_status, fail_reason and drivers [{driver_phone, ...}].
    private Object reportHistory(JSONObject in) throws Fail, JSONException {
        String phone = in.optString("reporter_phone");
        String start = day(in.optString("start_date"));
        String end = day(in.optString("end_date"));
        JSONArray rows = new JSONArray();
        for (int i = reports.size() - 1; i >= 0; i--) {
            JSONObject report = reports.get(i);
            String day = report.getString("create_date").substring(0, 10);
            if (phone.equals(report.getString("reporter_phone")) && day.compareTo(start) >= 0 && day.compareTo(end) <= 0) {
                rows.put(report);
            }
        }
        return rows;
    }

    private Object myQna(JSONObject in) throws JSONException {
        JSONArray rows = new JSONArray();
        for (JSONObject question : questions) {
            if (in.optString("reporter_phone").equals(question.getString("reporter_phone"))) {
                rows.put(question);
            }
        }
        return rows;
    }

    private Object sendQna(JSONObject in) throws Fail, JSONException {
        String phone = in.optString("reporter_phone");
        if (!reporters.contains(phone)) {
            throw new Fail("1003", "등록되지 않은 사용자입니다.");
        }
        String title = in.optString("title");
        String contents = in.optString("contents");
        if (title.trim().isEmpty() || contents.trim().isEmpty()) {
            throw new Fail("1000", "제목과 내용을 입력해 주세요.");
        }
        JSONObject question = new JSONObject()
                .put("qna_id", String.valueOf(++lastId))
                .put("reporter_phone", phone)
                .put("title", title)
                .put("contents", contents)
                .put("answer", "")
                .put("create_date", now());
        questions.add(0, question);
        return question;
    }

    private Object driverAccept(JSONObject in) throws Fail, JSONException {
        JSONObject report = find(reports, "report_id", in.optString("report_id"));
        if (report == null || !isOpen(report)) {
            throw new Fail("1000", "진행 중인 신고가 아닙니다.");
        }
        String driver = in.optString("driver_phone");
        String lat = in.optString("driver_lat");
        String lon = in.optString("driver_lon");
        if (driver.trim().isEmpty() || number(lat) == null || number(lon) == null) {
            throw new Fail("1000", "기사 전화번호와 위치가 필요합니다.");
        }
        JSONArray drivers = report.getJSONArray("drivers");
        if (drivers.length() >= 3) {
            throw new Fail("1000", "기사는 세 명까지 배정됩니다.");
        }
        drivers.put(new JSONObject().put("driver_phone", driver).put("driver_lat", lat).put("driver_lon", lon));
        report.put("report_status", "2");
        return report;
    }

    private Object reportResult(JSONObject in) throws Fail, JSONException {
        JSONObject report = find(reports, "report_id", in.optString("report_id"));
        String status = in.optString("report_status");
        if (report == null || status.trim().isEmpty()) {
            throw new Fail("1000", "신고 번호와 상태가 필요합니다.");
        }
        return report.put("report_status", status).put("fail_reason", in.optString("fail_reason"));
    }

    private Object notice(JSONObject in) throws Fail, JSONException {
        String title = in.optString("title");
        String contents = in.optString("contents");
        if (title.trim().isEmpty() || contents.trim().isEmpty()) {
            throw new Fail("1000", "제목과 내용을 입력해 주세요.");
        }
        JSONObject notice = new JSONObject()
                .put("notice_id", String.valueOf(++lastId))
                .put("create_date", now())
                .put("title", title)
                .put("contents", contents);
        notices.add(0, notice);
        return notice;
    }

    private Object answer(JSONObject in) throws Fail, JSONException {
        JSONObject question = find(questions, "qna_id", in.optString("qna_id"));
        if (question == null) {
            throw new Fail("1000", "문의를 찾을 수 없습니다.");
        }
        return question.put("answer", in.optString("answer"));
    }

    private Object version(JSONObject in) throws Fail, JSONException {
        try {
            appVersion = String.valueOf(Integer.parseInt(in.optString("app_version_reporter").trim()));
        } catch (NumberFormatException e) {
            throw new Fail("1000", "버전은 정수여야 합니다.");
        }
        return new JSONArray().put(new JSONObject().put("app_version_reporter", appVersion));
    }

    // The reporter's report with status "1" (waiting) or "2" (drivers assigned), or null.
    private JSONObject openReport(String phone) throws JSONException {
        for (JSONObject report : reports) {
            if (phone.equals(report.getString("reporter_phone")) && isOpen(report)) {
                return report;
            }
        }
        return null;
    }

    private static boolean isOpen(JSONObject report) throws JSONException {
        String status = report.getString("report_status");
        return "1".equals(status) || "2".equals(status);
    }

    // The report named by report_id that belongs to reporter_phone.
    private JSONObject reportOf(JSONObject in) throws Fail, JSONException {
        JSONObject report = find(reports, "report_id", in.optString("report_id"));
        if (report == null || !in.optString("reporter_phone").equals(report.getString("reporter_phone"))) {
            throw new Fail("1000", "신고를 찾을 수 없습니다.");
        }
        return report;
    }

    private static JSONObject find(List<JSONObject> list, String key, String id) throws JSONException {
        for (JSONObject item : list) {
            if (item.getString(key).equals(id)) {
                return item;
            }
        }
        return null;
    }

    private static Double number(String text) {
        try {
            double value = Double.parseDouble(text.trim());
            return Double.isNaN(value) || Double.isInfinite(value) ? null : value;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // A yyyy-MM-dd day written back in the same form, so days compare as text.
    private static String day(String text) throws Fail {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        format.setLenient(false);
        try {
            return format.format(format.parse(text.trim()));
        } catch (ParseException e) {
            throw new Fail("1000", "날짜는 yyyy-MM-dd 형식이어야 합니다: " + text);
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, n);
        }
        return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
    }

    private static JSONObject reply(String code, String message, Object data) {
        try {
            return new JSONObject().put("code", code).put("message", message).put("data", data);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    // A refused call: its code and message go into the reply.
    private static class Fail extends Exception {
        final String code;

        Fail(String code, String message) {
            super(message);
            this.code = code;
        }
    }
}
