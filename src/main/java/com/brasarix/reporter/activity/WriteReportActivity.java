/*
 * Runs the report screen: it shows the device's stored position on a map, gets a street address
 * for it from the server, and sends a report when the request panel is tapped or a hard shake is
 * sensed. A successful report opens RequestReporting with request code 200. A RESULT_OK return
 * switches the screen to a panel of up to three drivers, with call buttons and markers. A Timer
 * then asks for driver info again every two seconds, posting each tick to the main thread through
 * a Handler. Coordinates, report_id and report_status pass between steps through
 * SmartCarPreferenceManager, and the lifecycle methods start and stop the location, sensor and
 * timer work.
 */
package com.brasarix.reporter.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brasarix.reporter.R;
import com.brasarix.reporter.SmartCarManager;
import com.brasarix.reporter.command.CommandList;
import com.brasarix.reporter.dialog.NoAcceptDialog;
import com.brasarix.reporter.dialog.SelectDialogListener;
import com.brasarix.reporter.listener.NetworkResultListener;
import com.brasarix.reporter.manager.AsyncTaskManager;
import com.brasarix.reporter.manager.SmartCarPreferenceManager;
import com.brasarix.reporter.model.RequestReportItem;
import com.brasarix.reporter.util.GPSTracker;
import com.brasarix.reporter.util.Utils;

import java.util.Timer;
import java.util.TimerTask;

import net.daum.mf.map.api.MapPOIItem;
import net.daum.mf.map.api.MapPoint;
import net.daum.mf.map.api.MapView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WriteReportActivity extends FragmentActivity implements AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener, View.OnClickListener, SelectDialogListener, SensorEventListener {
    /**
     * Shared preference store holding my_gps_lat/my_gps_lon, report_id, report_status,
     * registration_id and the gps_lat_N/gps_lon_N driver coordinates. Most methods fetch it again
     * from the SmartCarManager singleton before use instead of relying on this initial value.
     */
    private SmartCarPreferenceManager smartCarPreferenceManager = SmartCarManager.getInstance().getSmartCarPreferenceManager();
    /**
     * Defaults to "1" and is replaced by the "report_type" extra in initControls. It picks the
     * title and panel strings, and setRequestReportToServer sends it with the report.
     */
    private String report_type = "1";
    /**
     * Id of the report being tracked. It is set from the SetReport reply or read back from
     * preferences in getDriverInfoToServer, and changeUpdate sends it on every poll.
     */
    private String report_id = "";

    /**
     * Handler and Timer pair for the driver-info poll. Every stop path cancels the timer and nulls
     * the handler together, so a tick that is already running finds no handler and posts nothing.
     */
    private Handler handler = null;
    private Timer mTimer = null;

    /**
     * Second handler/timer pair. Only the requesting-panel tap and onBackPressed cancel and clear
     * it, alongside the main pair.
     */
    private Handler handler2 = null;
    private Timer mTimer2 = null;
    private int totalTime = 30;
    private int currentTime = 20;

    /**
     * "2" means drivers are assigned and the driver panel is showing, and "0" means the report is
     * closed or no drivers remain. onResume restarts the poll for any value other than "0", and
     * the sensor is registered and unregistered only while the value is not "2".
     */
    private String report_status = "";

    private ImageView leftImage;
    private ImageView centerImage;
    private TextView titleText;
    private TextView contentTitleText;
    private ImageView rightImage;
    private TextView rightText;

    private ViewGroup mapViewContainer;
    private MapView mapView;

    private LinearLayout addressLinear;
    private TextView addressText;
    private LinearLayout requestLinear;
    private TextView normalReportText;
    private TextView reportText;
    private LinearLayout normalRequestLinear;
    private LinearLayout shakeLinear;

    /**
     * The single current-location marker used before drivers are assigned. updateCurrentPosition
     * removes the old one before adding a new one, so the map holds at most one such marker at a
     * time.
     */
    MapPOIItem customMarker;

    private GPSTracker gps = null;
    private double lat = 0.0;
    private double lon = 0.0;

    private TextView callOfficeText;

    /**
     * Count of accepted shakes, used only for logging. A shake counts after it has passed both the
     * g-force threshold and the skip window in onSensorChanged.
     */
    private int shakeCount;
    private long lastTime;
    private float speed;
    private float lastX;
    private float lastY;
    private float lastZ;
    private float x, y, z;
    private int towingDriver = 0;

    /**
     * Stays false until the address lookup returns code "0". The request panel checks it so that a
     * report is not sent before addressText holds a server address.
     */
    private boolean isReady = false;

    private SensorManager sensorManager;
    private Sensor sensor;

    private static final int SHAKE_THRESHOLD = 800;
    /**
     * Shake threshold in multiples of standard gravity. onSensorChanged compares the g-force
     * magnitude against it, so the total acceleration must exceed 5.7 × 9.80665 ≈ 55.9 m/s².
     */
    private static final float SHAKE_THERSHOLD_GRAVITY = 5.7F;
    private static final int DATA_X = SensorManager.DATA_X;
    private static final int DATA_Y = SensorManager.DATA_Y;
    private static final int DATA_Z = SensorManager.DATA_Z;
    /**
     * Minimum gap in milliseconds between two counted shakes, measured from shakeTime.
     */
    private static final int SHAKE_SKIP_TIME = 500;
    /**
     * Time in milliseconds of the last counted shake. Its starting value of 0 lets the first spike
     * over the threshold count immediately.
     */
    private long shakeTime;

    /**
     * Driver rows, one per assigned driver. Up to three are shown, stacked up from the bottom by
     * bottom margins set in the driver-info listeners.
     */
    private RelativeLayout towingRelative1;
    private RelativeLayout towingRelative2;
    private RelativeLayout towingRelative3;

    private LinearLayout towingLinear1;
    private LinearLayout towingLinear2;
    private LinearLayout towingLinear3;

    private TextView driverNameText1;
    private TextView driverNumberText1;
    private ImageView driverCallImage1;

    private TextView driverNameText2;
    private TextView driverNumberText2;
    private ImageView driverCallImage2;

    private TextView driverNameText3;
    private TextView driverNumberText3;
    private ImageView driverCallImage3;

    /**
     * Views whose visibility follows the driver count: 1 and 2 for one driver, 1 to 3 for two
     * drivers, and all four for three drivers.
     */
    private View towingView1;
    private View towingView2;
    private View towingView3;
    private View towingView4;

    /**
     * Panel shown while drivers are listed. Tapping it stops both timers, stores status "0" and
     * closes the screen.
     */
    private LinearLayout requestingLinear;

    private LocationManager locationManager;
    /**
     * Registered for both the network and GPS providers in onResume and removed in onPause, so
     * fixes arrive only while the screen is in the foreground.
     */
    private final LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(final Location location) {
            Log.d("report_debug", "onLocationChanged, location:" + location);
            double longitude = location.getLongitude();
            double latitude = location.getLatitude();

            Log.d("report_debug", "LocationListener latitude=" + latitude + "longitude=" + longitude);

            // The fix is written to preferences as strings before the two calls below, because
            // getCurrentLocationToServer and updateCurrentPosition both read my_gps_lat/my_gps_lon
            // from preferences rather than from this Location.
            smartCarPreferenceManager = SmartCarManager.getInstance().getSmartCarPreferenceManager();
            smartCarPreferenceManager.put("my_gps_lat", String.valueOf(latitude));
            smartCarPreferenceManager.put("my_gps_lon", String.valueOf(longitude));
            getCurrentLocationToServer();
            updateCurrentPosition();
        }

        @Override
        public void onProviderDisabled(final String provider) {
            Log.d("test", "onProviderDisabled, provider:" + provider);
        }

        @Override
        public void onProviderEnabled(final String provider) {
            Log.d("test", "onProviderEnabled, provider:" + provider);
        }

        @Override
        public void onStatusChanged(final String provider, final int status, final Bundle extras) {
            Log.d("test", "onStatusChanged, provider:" + provider + ", status:" + status + " ,Bundle:" + extras);
        }
    };

    /**
     * Moves the single current-location marker to the stored coordinates and recentres the map. It
     * does nothing while drivers are shown, because removing and re-adding a marker there would
     * disturb the driver markers placed by setTowingMapView.
     */
    private void updateCurrentPosition(){
        // towingDriver is the driver count from the last driver-info reply, so the marker follows
        // the device only while no driver is assigned; a poll reply with zero drivers re-enables
        // it.
        if(towingDriver==0) {
            // The previous marker is removed first, so repeated fixes move one marker instead of
            // piling them up.
            if(customMarker!=null) {
                mapView.removePOIItem(customMarker);
                customMarker = null;
            }

            double gps_lat = 0;
            double gps_lon = 0;

             smartCarPreferenceManager = SmartCarManager.getInstance().getSmartCarPreferenceManager();
            if (smartCarPreferenceManager != null) {
                // These read with an empty default, so the values must already have been stored as
                // numeric strings, for example by onLocationChanged.
                gps_lat = Double.parseDouble(smartCarPreferenceManager.getValue("my_gps_lat", ""));
                gps_lon = Double.parseDouble(smartCarPreferenceManager.getValue("my_gps_lon", ""));
            }

            mapView.setMapCenterPoint(MapPoint.mapPointWithGeoCoord(gps_lat, gps_lon), true);

            customMarker = new MapPOIItem();
            customMarker.setItemName("현재위치");
            customMarker.setTag(1);
            customMarker.setMapPoint(MapPoint.mapPointWithGeoCoord(gps_lat, gps_lon));
            customMarker.setMarkerType(MapPOIItem.MarkerType.CustomImage); // 마커타입을 커스텀 마커로.
            customMarker.setCustomImageResourceId(R.drawable.pointer_location_me2);
            customMarker.setCustomImageAutoscale(false); // hdpi, xhdpi 등 안드로이드 플랫폼의 스케일을 사용할 경우 지도 라이브러리의 스케일 기능을 꺼줌.
            customMarker.setCustomImageAnchor(0.5f, 1.0f); // 마커 이미지에서 기준이 되는 위치(앵커포인트) 지정 - 마커 이미지 좌측 상단 기준 x(0.0f ~ 1.0f), y(0.0f ~ 1.0f) 값.

            mapView.addPOIItem(customMarker);

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_report);

        // Fetched here because onResume registers the location listener and onPause removes it
        // through this manager.
        locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);

        // The request panel stays locked until GetCurrentLocationResultListener reports success.
        isReady = false;

        initControls();
    }

    private void initControls() {
        // A missing extra makes getString return null. A null report_type matches none of the
        // title branches and falls through to the default strings.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            report_type = bundle.getString("report_type");
            report_status = bundle.getString("report_status");
        }

        leftImage = (ImageView) findViewById(R.id.leftImage);
        leftImage.setImageDrawable(getResources().getDrawable(R.drawable.arrow_left));
        leftImage.setVisibility(View.VISIBLE);
        leftImage.setOnClickListener(this);

        centerImage = (ImageView) findViewById(R.id.centerImage);
        centerImage.setVisibility(View.GONE);

        titleText = (TextView) findViewById(R.id.titleText);
        titleText.setVisibility(View.VISIBLE);

        contentTitleText = (TextView) findViewById(R.id.contentTitleText);
        contentTitleText.setText("");
        String contentTitle = getResources().getString(R.string.write_report_content14);
        // This is the display density. For example, density 3.0 gives 35 × 3.0 = 105 px for the
        // highlighted part.
        float density = getResources().getDisplayMetrics().density ;
        int fontSize = (int)(35*density);
        SpannableStringBuilder span = new SpannableStringBuilder(contentTitle);
        // Colours and enlarges only characters 0 to 3 of the string, so the resource string must
        // be at least four characters long for setSpan to accept the range.
        span.setSpan(new ForegroundColorSpan(Color.RED), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new AbsoluteSizeSpan(fontSize), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentTitleText.append(span);

        String title;
        // Each type from "2" to "8" picks its own title string, and "1" or any other value takes
        // write_report_title. Every test checks both reference equality and equals().
        if(report_type == "2" || "2".equals(report_type)) {
            title = getResources().getString(R.string.write_report_content21);
        } else if (report_type == "3" || "3".equals(report_type)) {
            title = getResources().getString(R.string.write_report_content22);
        } else if (report_type == "4" || "4".equals(report_type)) {
            title = getResources().getString(R.string.write_report_content23);
        } else if (report_type == "5" || "5".equals(report_type)) {
            title = getResources().getString(R.string.write_report_content24);
        } else if (report_type == "6" || "6".equals(report_type)) {
            title = getResources().getString(R.string.write_report_content25);
        } else if (report_type == "7" || "7".equals(report_type)) {
            title = getResources().getString(R.string.write_report_content26);
        } else if (report_type == "8" || "8".equals(report_type)) {
            title = getResources().getString(R.string.write_report_content28);
        } else {
            title = getResources().getString(R.string.write_report_title);
        }

        titleText.setText(title);

        rightImage = (ImageView) findViewById(R.id.rightImage);
        rightImage.setVisibility(View.GONE);

        rightText = (TextView) findViewById(R.id.rightText);
        rightText.setVisibility(View.GONE);

        addressLinear = (LinearLayout) findViewById(R.id.addressLinear);
        addressLinear.setVisibility(View.VISIBLE);

        addressText = (TextView) findViewById(R.id.addressText);

        // MapView
        mapView = new MapView(this);
        // The MapView is built in code and added to the map_view container, and the container's
        // bottom padding is changed later to leave room for the panels below it.
        mapViewContainer = (ViewGroup) findViewById(R.id.map_view);
        mapViewContainer.addView(mapView);

        requestLinear = (LinearLayout) findViewById(R.id.requestLinear);
        requestLinear.setOnClickListener(this);

        normalReportText = (TextView) findViewById(R.id.normalReportText);
        reportText = (TextView) findViewById(R.id.reportText);
        normalRequestLinear = (LinearLayout) findViewById(R.id.normalRequestLinear);
        shakeLinear = (LinearLayout) findViewById(R.id.shakeLinear);

        callOfficeText = (TextView) findViewById(R.id.callOfficeText);
        callOfficeText.setOnClickListener(this);

        // 견인
        towingRelative1 = (RelativeLayout) findViewById(R.id.towingRelative1);
        towingRelative2 = (RelativeLayout) findViewById(R.id.towingRelative2);
        towingRelative3 = (RelativeLayout) findViewById(R.id.towingRelative3);

        towingLinear1 = (LinearLayout) findViewById(R.id.towingLinear1);
        towingLinear2 = (LinearLayout) findViewById(R.id.towingLinear2);
        towingLinear3 = (LinearLayout) findViewById(R.id.towingLinear3);

        // 드라이버 이름
        driverNameText1 = (TextView) findViewById(R.id.driverNameText1);
        driverNameText2 = (TextView) findViewById(R.id.driverNameText2);
        driverNameText3 = (TextView) findViewById(R.id.driverNameText3);

        // 드라이버 전화번호
        driverNumberText1 = (TextView) findViewById(R.id.driverNumberText1);
        driverNumberText2 = (TextView) findViewById(R.id.driverNumberText2);
        driverNumberText3 = (TextView) findViewById(R.id.driverNumberText3);

        driverCallImage1 = (ImageView) findViewById(R.id.driverCallImage1);
        driverCallImage1.setOnClickListener(this);
        driverCallImage2 = (ImageView) findViewById(R.id.driverCallImage2);
        driverCallImage2.setOnClickListener(this);
        driverCallImage3 = (ImageView) findViewById(R.id.driverCallImage3);
        driverCallImage3.setOnClickListener(this);

        towingView1 = findViewById(R.id.towingView1);
        towingView2 = findViewById(R.id.towingView2);
        towingView3 = findViewById(R.id.towingView3);
        towingView4 = findViewById(R.id.towingView4);

        requestingLinear = (LinearLayout) findViewById(R.id.requestingLinear);
        requestingLinear.setOnClickListener(this);

        // With status "2", drivers are already assigned, so the screen goes straight to the driver
        // request. The sensor is not fetched, so sensor stays null, onResume skips registering it,
        // and onPause and onStop skip unregistering because the status is "2".
        if(report_status == "2" || "2".equals(report_status)) {
            getDriverInfoToServer();
        } else {
            // 가속도
            sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
            // Only fetched here. onResume registers this activity as its listener once sensor is
            // non-null and the status is not "2".
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

            // Places the marker from stored coordinates first. The address request then runs
            // asynchronously and sets isReady when it succeeds.
            setMapView();

            getCurrentLocationToServer(); // 현재위치 (주소)

            requestLinear.setVisibility(View.VISIBLE);

            // 제보 타이틀
            String reportTitle;
            String requestTitle;
            // Type "1" and unknown types share one pair of strings, types 2 to 4 share a second
            // pair and types 5 to 7 a third. Type "8" falls to the default pair.
            if(report_type == "1" || "1".equals(report_type)) {
                reportTitle = getResources().getString(R.string.write_report_content11);
                requestTitle = getResources().getString(R.string.write_report_content6);
            } else if (report_type == "2" || "2".equals(report_type) || report_type == "3" || "3".equals(report_type) || report_type == "4" || "4".equals(report_type)) {
                reportTitle = getResources().getString(R.string.write_report_content17);
                requestTitle = getResources().getString(R.string.write_report_content19);
            } else if (report_type == "5" || "5".equals(report_type) || report_type == "6" || "6".equals(report_type) || report_type == "7" || "7".equals(report_type)) {
                reportTitle = getResources().getString(R.string.write_report_content18);
                requestTitle = getResources().getString(R.string.write_report_content20);
            } else {
                reportTitle = getResources().getString(R.string.write_report_content11);
                requestTitle = getResources().getString(R.string.write_report_content6);
            }

            reportText.setText(reportTitle);

            // Types other than 1 to 4 get the request title as plain text, while types 1 to 4 get
            // it with the first four characters in red at 22 × density pixels.
            if(report_type != "1" && !"1".equals(report_type) && report_type != "2" && !"2".equals(report_type) && report_type != "3" && !"3".equals(report_type) && report_type != "4" && !"4".equals(report_type)) {
                normalReportText.setText(requestTitle);
            } else {
                normalReportText.setText("");
                float density2 = getResources().getDisplayMetrics().density ;
                // For example, density 2.0 gives 22 × 2.0 = 44 px for the highlighted part. As
                // above, the request string needs at least four characters.
                int fontSize2 = (int)(22*density2);
                SpannableStringBuilder span2 = new SpannableStringBuilder(requestTitle);
                span2.setSpan(new ForegroundColorSpan(Color.RED), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                span2.setSpan(new AbsoluteSizeSpan(fontSize2), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                normalReportText.append(span2);
            }

            normalRequestLinear.setVisibility(View.VISIBLE);
            shakeLinear.setVisibility(View.VISIBLE);

            // Driver rows, dividers and the requesting panel start hidden.
            // GetDriverInfoResultListener shows them when drivers arrive.
            towingRelative1.setVisibility(View.GONE);
            towingRelative2.setVisibility(View.GONE);
            towingRelative3.setVisibility(View.GONE);
            towingView1.setVisibility(View.GONE);
            towingView2.setVisibility(View.GONE);
            towingView3.setVisibility(View.GONE);
            towingView4.setVisibility(View.GONE);

            requestingLinear.setVisibility(View.GONE);
        }
    }

    private void setMapView() {
        // COMPLEX_UNIT_PX returns its value unchanged, so the bottom padding is 432 pixels on
        // devices whose model string contains that text and 492 pixels on all others.
        if (Build.MODEL.contains("SM-G955")) {
            int dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 432, getResources().getDisplayMetrics());
            mapViewContainer.setPadding(0, 0, 0, dp);
        } else {
            int dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 492, getResources().getDisplayMetrics());
            mapViewContainer.setPadding(0, 0, 0, dp);
        }

        // Clearing every POI before adding a new marker leaves exactly one marker after this call,
        // even if driver markers were on the map before.
        mapView.removeAllPOIItems();

        double gps_lat = 0;
        double gps_lon = 0;

        smartCarPreferenceManager = SmartCarManager.getInstance().getSmartCarPreferenceManager();
        if (smartCarPreferenceManager != null) {
            // Reads with an empty default, so my_gps_lat and my_gps_lon must hold numeric strings
            // before this runs.
            gps_lat = Double.parseDouble(smartCarPreferenceManager.getValue("my_gps_lat", ""));
            gps_lon = Double.parseDouble(smartCarPreferenceManager.getValue("my_gps_lon", ""));
        }

        mapView.setMapCenterPoint(MapPoint.mapPointWithGeoCoord(gps_lat, gps_lon), true);
        // Sets zoom level 1 with animation, then zooms one step in and one step out, each
        // animated.
        mapView.setZoomLevel(1, true);
        mapView.zoomIn(true);
        mapView.zoomOut(true);
        mapView.setClickable(true);
        mapView.setFocusable(true);
        mapView.setDuplicateParentStateEnabled(false);

        // The new marker is kept in the field so that updateCurrentPosition can remove it on the
        // next location fix.
        customMarker = new MapPOIItem();
        customMarker.setItemName("현재위치");
        customMarker.setTag(1);
        customMarker.setMapPoint(MapPoint.mapPointWithGeoCoord(gps_lat, gps_lon));
        customMarker.setMarkerType(MapPOIItem.MarkerType.CustomImage); // 마커타입을 커스텀 마커로.
        customMarker.setCustomImageResourceId(R.drawable.pointer_location_me2);
        customMarker.setCustomImageAutoscale(false); // hdpi, xhdpi 등 안드로이드 플랫폼의 스케일을 사용할 경우 지도 라이브러리의 스케일 기능을 꺼줌.
        customMarker.setCustomImageAnchor(0.5f, 1.0f); // 마커 이미지에서 기준이 되는 위치(앵커포인트) 지정 - 마커 이미지 좌측 상단 기준 x(0.0f ~ 1.0f), y(0.0f ~ 1.0f) 값.

        mapView.addPOIItem(customMarker);
    }

    /**
     * Sends the stored coordinates, with "0" as the default for each, and the reply fills
     * addressText. Both onLocationChanged and the zero-driver poll branch call it again, so the
     * address follows the device.
     */
    private void getCurrentLocationToServer() {
        String lon = "";
        String lat = "";

        smartCarPreferenceManager = SmartCarManager.getInstance().getSmartCarPreferenceManager();
        if (smartCarPreferenceManager != null) {
            lat = smartCarPreferenceManager.getValue("my_gps_lat", "0");
            lon = smartCarPreferenceManager.getValue("my_gps_lon", "0");
        }

        // The reply goes to GetCurrentLocationResultListener, which writes the address and sets
        // isReady.
        AsyncTaskManager<JSONObject> manager = new AsyncTaskManager<>(new CommandList.GetCurrentLocation(getApplicationContext(), lat, lon), new GetCurrentLocationResultListener(), this, false);
        manager.execute();
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("report_debug","onResume");

        // Any status other than "0" means a report is open, so the poll restarts. The old timer is
        // cancelled and the handler nulled first, because setTimer reuses existing objects and
        // would otherwise add a second task to the same timer.
        if(report_status != "0" && !"0".equals(report_status)) {
            if(mTimer!=null) {
                mTimer.cancel();
                mTimer = null;
            }
            if(handler!=null) {
                handler = null;
            }
            setTimer();
        }

        // 위치 리스너를 재등록 한다.
        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,  // PROVIDER
                100,
                1,  // 1 미터
                mLocationListener);
        // Both providers deliver to the same listener with a 100 ms minimum interval and a 1 m
        // minimum distance, so whichever provider reports first updates the stored position.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,  // PROVIDER
                100,
                1,  // 1 미터
                mLocationListener);

        // The sensor is listened to only before drivers are assigned and only if a default
        // accelerometer was found.
        if(report_status != "2" && !"2".equals(report_status) && sensor != null && sensorManager != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Undoes onResume: the location listener is removed on every pause, and the sensor
        // listener is removed unless the status is "2".
        Log.e("report_debug","onPause");

        //위치 리스너를 삭제한다.
        locationManager.removeUpdates(mLocationListener);

        if(report_status != "2" && !"2".equals(report_status) && sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.e("report_debug","onStop");

        // The poll stops when the screen is no longer visible, and onResume starts it again if the
        // status is not "0".
        if(mTimer!=null) {
            mTimer.cancel();
            mTimer = null;
        }
        if(handler!=null) {
            handler = null;
        }

        if(report_status != "2" && !"2".equals(report_status) && sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Only accelerometer events are handled, and the axis values are kept in the x, y and z
        // fields.
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            x = event.values[SensorManager.DATA_X];
            y = event.values[SensorManager.DATA_Y];
            z = event.values[SensorManager.DATA_Z];

            // Each axis is divided by standard gravity. For example, a device lying still reads
            // about (0, 0, 9.81), giving 0² + 0² + 1.0² and a g-force of about 1.0, far below 5.7.
            float gForceX = x / SensorManager.GRAVITY_EARTH;
            float gForceY = y / SensorManager.GRAVITY_EARTH;
            float gForceZ = z / SensorManager.GRAVITY_EARTH;

            // 임계값을 넘으면 흔들림으로 판단
            float gForce = (float)Math.sqrt(gForceX * gForceX + gForceY * gForceY + gForceZ * gForceZ);

            // Only spikes above 5.7 g get past this check, so ordinary handling and walking do not
            // trigger a report.
            if(gForce > SHAKE_THERSHOLD_GRAVITY) {
                long now = System.currentTimeMillis();
                // Drops spikes inside the 500 ms skip window. For example, after a shake counted
                // at 10 000 ms, a spike at 10 300 is ignored because 10 500 > 10 300, and one at
                // 10 600 counts.
                if((shakeTime + SHAKE_SKIP_TIME) > now) {
                    return;
                }

                // Every counted shake moves the window forward, but the send below also needs
                // isRequest to be false.
                shakeTime = now;
                shakeCount++;
                Log.e("report_debug", "onSensorChanged shakeCount="+shakeCount);

                // isRequest lets only one report go out per round trip. It stays true until
                // onActivityResult clears it when RequestReporting returns, whatever the result, or
                // until the reply opens no RequestReporting.
                if(!isRequest) {
                    isRequest = true;
                    Log.e("report_debug", "onSensorChanged shakeCount="+shakeCount);
                    setRequestReportToServer();
                }

            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

    }

    @Override
    public void onSelectedItem(int id, int position, String key, String value) {

    }

    /**
     * Number waiting for the CALL_PHONE grant. onRequestPermissionsResult dials it after the user
     * allows the call.
     */
    private String selectedNumber = "";
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back arrow stops the poll, marks the report closed as "0" in both the field and
            // preferences, and finishes the screen.
            case R.id.leftImage: {
                if(mTimer!=null) {
                    mTimer.cancel();
                    mTimer = null;
                }
                if(handler!=null) {
                    handler = null;
                }

                report_status = "0";
                smartCarPreferenceManager = SmartCarManager.getInstance().getSmartCarPreferenceManager();
                if (smartCarPreferenceManager != null) {
                    smartCarPreferenceManager.put("report_status", "0");
                }
                finish();
            }
            break;
            case R.id.requestLinear:

                // Manual sending needs a successful address lookup first. Until then the tap only
                // shows a toast. This path does not set isRequest.
                if(isReady) {
                    Log.e("report_debug", "requestLinear if isReady="+isReady);
                    setRequestReportToServer();
                } else {
                    Log.e("report_debug", "requestLinear else isReady="+isReady);
                    Toast.makeText(this, getResources().getString(R.string.toast_content6), Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.callOfficeText:
                // From API 23, CALL_PHONE is a runtime permission. Without it, the number is
                // remembered and the call waits for onRequestPermissionsResult, while older
                // versions dial straight away. The number is trimmed only when it is dialled.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        selectedNumber = callOfficeText.getText().toString();
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 1);
                    } else {
                        String uri = "tel:" + callOfficeText.getText().toString().trim();
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        intent.setData(Uri.parse(uri));
                        startActivity(intent);
                    }
                } else {
                    String uri = "tel:" + callOfficeText.getText().toString().trim();
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse(uri));
                    startActivity(intent);
                }
                break;
            // Each driver button follows the same flow as the office number, using the formatted
            // number shown in its own row.
            case R.id.driverCallImage1:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        selectedNumber = driverNumberText1.getText().toString();
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 1);
                    } else {
                        String uri = "tel:" + driverNumberText1.getText().toString().trim();
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        intent.setData(Uri.parse(uri));
                        startActivity(intent);
                    }
                } else {
                    String uri = "tel:" + driverNumberText1.getText().toString().trim();
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse(uri));
                    startActivity(intent);
                }
                break;
            case R.id.driverCallImage2:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        selectedNumber = driverNumberText2.getText().toString();
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 1);
                    } else {
                        String uri = "tel:" + driverNumberText2.getText().toString().trim();
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        intent.setData(Uri.parse(uri));
                        startActivity(intent);
                    }
                } else {
                    String uri = "tel:" + driverNumberText2.getText().toString().trim();
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse(uri));
                    startActivity(intent);
                }
                break;
            case R.id.driverCallImage3:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        selectedNumber = driverNumberText3.getText().toString();
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 1);
                    } else {
                        String uri = "tel:" + driverNumberText3.getText().toString().trim();
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        intent.setData(Uri.parse(uri));
                        startActivity(intent);
                    }
                } else {
                    String uri = "tel:" + driverNumberText3.getText().toString().trim();
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse(uri));
                    startActivity(intent);
                }
                break;
            // Closing the driver panel stops both timer pairs before status "0" is stored, so no
            // poll tick runs after the screen finishes.
            case R.id.requestingLinear:
                if(mTimer!=null) {
                    mTimer.cancel();
                    mTimer = null;
                }
                if(handler!=null) {
                    handler = null;
                }

                if(mTimer2!=null) {
                    mTimer2.cancel();
                    mTimer2 = null;
                }
                if(handler2!=null) {
                    handler2 = null;
                }

                report_status = "0";
                smartCarPreferenceManager = SmartCarManager.getInstance().getSmartCarPreferenceManager();
                if (smartCarPreferenceManager != null) {
                    smartCarPreferenceManager.put("report_status", "0");
                }
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1 is the CALL_PHONE request from onClick. An empty result array, from a
        // cancelled prompt, dials nothing.
        if (requestCode == 1) {
            if (grantResults.length > 0) {
                // Returns at the first denial. Each granted entry starts a call, and since one
                // permission is requested there is one entry and one call.
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        return;
                    }

                    String uri = "tel:" + selectedNumber.trim();
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse(uri));
                    startActivity(intent);

                }
            }
        }
    }

    /**
     * Builds the report from the stored coordinates, the device phone number, the address in
     * addressText, the registration_id token and report_type. The result goes to
     * SetReportResultListener, which opens RequestReporting.
     */
    private void setRequestReportToServer() {
        String gps_lat = "";
        String gps_lon = "";

        smartCarPreferenceManager = SmartCarManager.getInstance().getSmartCarPreferenceManager();
        if (smartCarPreferenceManager != null) {
            gps_lat = smartCarPreferenceManager.getValue("my_gps_lat", "");
            gps_lon = smartCarPreferenceManager.getValue("my_gps_lon", "");
        }

        // PhoneNumber
        String phone = Utils.getPhoneNumber(this);
        // Turns a Korean international prefix into the local form, for example "+821012345678"
        // becomes "01012345678".
        phone = phone.replace("+82", "0");

        // Sends whatever addressText shows at the moment, which is the last address from
        // GetCurrentLocationResultListener.
        String address = addressText.getText().toString();

        String token_registration_id = smartCarPreferenceManager.getValue("registration_id", "");

        // Called from the request panel when isReady is true, and from onSensorChanged only when
        // isRequest was false.
        AsyncTaskManager<JSONObject> manager = new AsyncTaskManager<>(new CommandList.SetReport(getApplicationContext(), phone, report_type, gps_lat, gps_lon, address, token_registration_id), new SetReportResultListener(), this, true);
        manager.execute();
    }

    /**
     * Handles the address lookup. Code "0" puts the address text on screen and unlocks the request
     * panel, and any other code shows the server's message.
     */
    private class GetCurrentLocationResultListener implements NetworkResultListener<JSONObject> {
        @Override
        public void onSuccess(JSONObject response) {
            if (response == null) {
                return;
            }

            String code = "";
            String data = "";
            try {
                // A missing "code" or "data" key throws and shows a toast. code then stays empty,
                // which sends the reply to the message branch below.
                code = response.get("code").toString();
                data = response.get("data").toString();
            } catch (JSONException e) {
                Toast.makeText(SmartCarManager.getInstance(), e.getMessage(), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }

            // This is the only place isReady becomes true, so the request panel stays locked after
            // a failed lookup until a later location fix succeeds.
            if (code == "0" || "0".equals(code)) {
                if(addressText!=null) {
                    addressText.setText(data);
                }

                isReady = true;
            } else {
                // If "message" is missing too, a toast shows the JSON error and then an empty
                // message toast follows.
                String message = "";
                try {
                    message = response.get("message").toString();

                } catch (JSONException e) {
                    Toast.makeText(SmartCarManager.getInstance(), e.getMessage(), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFail() {
            Toast.makeText(getApplicationContext(), "fail", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Handles the report reply. Every outcome except a successful launch of RequestReporting
     * clears isRequest here, and a successful launch leaves it to onActivityResult.
     */
    private class SetReportResultListener implements NetworkResultListener<JSONObject> {
        @Override
        public void onSuccess(JSONObject response) {
            if (response == null) {
                return;
            }

            String code = "";
            try {
                code = response.get("code").toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (code == "0" || "0".equals(code)) {
                try {
                    // A missing "data" object or any missing key below throws JSONException, and
                    // the catch clears isRequest so the next shake can send again.
                    JSONObject object = response.getJSONObject("data");

                    // Reads each of these keys from the reply, so all of them must be present for
                    // the flow to reach startActivityForResult.
                    new RequestReportItem(object.get("report_id").toString(), object.get("reporter_phone").toString(), object.get("report_status").toString(), object.get("report_lat").toString(), object.get("report_lon").toString(), object.get("address").toString(), object.get("car_name").toString(), object.get("car_count").toString(), object.get("reporter_bank").toString(), object.get("reporter_name").toString(), object.get("reporter_device_id").toString(), object.get("push_distance").toString(), object.get("create_date").toString());

                    // RequestReporting gets the on-screen address and the report_type and
                    // report_id that the server returned.
                    Intent intent = new Intent(WriteReportActivity.this, RequestReporting.class);
                    intent.putExtra("address", addressText.getText().toString());
                    intent.putExtra("report_type", object.get("report_type").toString());
                    intent.putExtra("report_id", object.get("report_id").toString());

                    smartCarPreferenceManager = SmartCarManager.getInstance().getSmartCarPreferenceManager();
                    // report_id is stored before the launch because getDriverInfoToServer reads it
                    // back from preferences after RequestReporting returns.
                    smartCarPreferenceManager.put("report_id", object.get("report_id").toString());

                    report_id = object.get("report_id").toString();
                    Log.e("report_debug","isRequest="+isRequest);
                    // Request code 200 is what onActivityResult checks before moving to the driver
                    // step.
                    startActivityForResult(intent, 200);

                } catch (JSONException e) {
                    e.printStackTrace();
                    isRequest = false;
                }
            } else if(code == "1000" || "1000".equals(code)) {
                // Code "1000" shows the server's message. Clearing isRequest lets the next shake
                // try again.
                isRequest = false;
                String message = "";
                try {
                    message = response.get("message").toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            } else if(code == "1003" || "1003".equals(code)) {
                // Code "1003" opens the no-accept dialog instead of a toast.
                isRequest = false;
                openNoAcceptDialog();
            } else {
                // Any other code also unblocks shaking and shows the server message.
                isRequest = false;
                String message = "";
                try {
                    message = response.get("message").toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFail() {
            // Network failure clears isRequest so that shaking can retry.
            isRequest = false;
            Toast.makeText(getApplicationContext(), "fail", Toast.LENGTH_SHORT).show();
        }
    }

    private void openNoAcceptDialog() {
        // Skips the dialog once the activity is finishing, since a dialog cannot be shown on a
        // window that is being torn down.
        if (!isFinishing()) {
            NoAcceptDialog dialog = new NoAcceptDialog(WriteReportActivity.this, 101);
            dialog.show();
        }
    }

    /**
     * True from when a report is sent by shake until RequestReporting returns, or until a reply
     * that opens no RequestReporting.
     */
    private boolean isRequest = false;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK from RequestReporting moves the screen to the driver step: status "2" is
        // stored in preferences and the field, then drivers are requested.
        if (requestCode == 200) {
            if (resultCode == RESULT_OK) {
                smartCarPreferenceManager.put("report_status", "2");
                report_status = "2";
                getDriverInfoToServer();
            }
        }

        // Cleared for every result and request code, which ends the one-report-per-round-trip
        // block that onSensorChanged sets.
        isRequest = false;
        Log.e("report_debug","onActivityResult isRequest="+isRequest);
    }

    /**
     * Asks the server for the drivers on the stored report. It is called from initControls when
     * the screen opens with status "2", and from onActivityResult after RequestReporting.
     */
    private void getDriverInfoToServer() {
        // PhoneNumber
        String phone = Utils.getPhoneNumber(this);
        // Same prefix rewrite as setRequestReportToServer, so the server sees the same phone
        // value.
        phone = phone.replace("+82", "0");

        // Reads the id saved by SetReportResultListener, with "0" when none is stored. The field
        // is updated too, so later polls in changeUpdate send this id.
        report_id = smartCarPreferenceManager.getValue("report_id", "0");

        AsyncTaskManager<JSONObject> manager = new AsyncTaskManager<>(new CommandList.GetDriverInfo(this, phone, report_id), new GetDriverInfoResultListener(), this, false);
        manager.execute();
    }

    /**
     * First driver-info reply. It hides the request panels, fills one to three driver rows, stores
     * each driver's coordinates, draws the driver map and starts the two-second poll.
     */
    private class GetDriverInfoResultListener implements NetworkResultListener<JSONObject> {
        @Override
        public void onSuccess(JSONObject response) {
            if (response == null) {
                return;
            }

            String code = "";
            try {
                code = response.get("code").toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (code == "0" || "0".equals(code)) {
                try {
                    // The request panels are hidden for any code-"0" reply. With zero drivers, or
                    // more than three, no row branch runs, yet the requesting panel is still
                    // shown.
                    requestLinear.setVisibility(View.GONE);
                    normalRequestLinear.setVisibility(View.GONE);
                    shakeLinear.setVisibility(View.GONE);
                    addressLinear.setVisibility(View.GONE);

                    JSONArray driverList = response.getJSONArray("data");
                    // Setting towingDriver to a non-zero count stops updateCurrentPosition from
                    // moving the marker on later location fixes.
                    towingDriver = driverList.length();

                    // A phone value of 11 characters is cut 3-4-4, so "01123456789" becomes
                    // "011-2345-6789". Any other length is cut 3-3-4 from the first ten
                    // characters, so "0212345678" becomes "021-234-5678".
                    if(driverList.length()==1) {
                        String number1 = driverList.getJSONObject(0).get("driver_phone").toString();
                        if(number1.length()==11) {
                            number1 = number1.substring(0, 3) + "-" + number1.substring(3, 7) + "-" + number1.substring(7, 11);
                        } else {
                            number1 = number1.substring(0, 3) + "-" + number1.substring(3, 6) + "-" + number1.substring(6, 10);
                        }
                        driverNumberText1.setText(number1);

                        towingRelative1.setVisibility(View.VISIBLE);
                        // Gravity BOTTOM with a 266 px bottom margin is the lowest row slot. With
                        // more drivers, higher rows use 433 and 600, each 167 px above the one
                        // below.
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams.gravity = Gravity.BOTTOM;
                        layoutParams.setMargins(0,0,0, 266);
                        towingLinear1.setLayoutParams(layoutParams);
                        towingRelative2.setVisibility(View.GONE);
                        towingRelative3.setVisibility(View.GONE);

                        // One driver shows the first two dividers, matching the visibility table
                        // noted at the field declarations.
                        towingView1.setVisibility(View.VISIBLE);
                        towingView2.setVisibility(View.VISIBLE);
                        towingView3.setVisibility(View.GONE);
                        towingView4.setVisibility(View.GONE);

                        smartCarPreferenceManager = SmartCarManager.getInstance().getSmartCarPreferenceManager();
                        // Driver coordinates are stored as strings under numbered keys, which
                        // setTowingMapView and setTowingMapViewPosition read back by index.
                        smartCarPreferenceManager.put("gps_lat_1", driverList.getJSONObject(0).get("driver_lat").toString());
                        smartCarPreferenceManager.put("gps_lon_1", driverList.getJSONObject(0).get("driver_lon").toString());

                    } else if(driverList.length()==2) {
                        String number1 = driverList.getJSONObject(0).get("driver_phone").toString();
                        if(number1.length()==11) {
                            number1 = number1.substring(0, 3) + "-" + number1.substring(3, 7) + "-" + number1.substring(7, 11);
                        } else {
                            number1 = number1.substring(0, 3) + "-" + number1.substring(3, 6) + "-" + number1.substring(6, 10);
                        }
                        driverNumberText1.setText(number1);

                        String number2 = driverList.getJSONObject(1).get("driver_phone").toString();
                        if(number2.length()==11) {
                            number2 = number2.substring(0, 3) + "-" + number2.substring(3, 7) + "-" + number2.substring(7, 11);
                        } else {
                            number2 = number2.substring(0, 3) + "-" + number2.substring(3, 6) + "-" + number2.substring(6, 10);
                        }
                        driverNumberText2.setText(number2);

                        towingRelative1.setVisibility(View.VISIBLE);
                        FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams1.gravity = Gravity.BOTTOM;
                        // With two drivers, row 1 sits one slot up at 433 and row 2 takes the
                        // bottom slot at 266.
                        layoutParams1.setMargins(0,0,0, 433);
                        towingLinear1.setLayoutParams(layoutParams1);
                        towingRelative2.setVisibility(View.VISIBLE);
                        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams2.gravity = Gravity.BOTTOM;
                        layoutParams2.setMargins(0,0,0, 266);
                        towingLinear2.setLayoutParams(layoutParams2);
                        towingRelative3.setVisibility(View.GONE);

                        towingView1.setVisibility(View.VISIBLE);
                        towingView2.setVisibility(View.VISIBLE);
                        towingView3.setVisibility(View.VISIBLE);
                        towingView4.setVisibility(View.GONE);

                        smartCarPreferenceManager.put("gps_lat_1", driverList.getJSONObject(0).get("driver_lat").toString());
                        smartCarPreferenceManager.put("gps_lon_1", driverList.getJSONObject(0).get("driver_lon").toString());
                        smartCarPreferenceManager.put("gps_lat_2", driverList.getJSONObject(1).get("driver_lat").toString());
                        smartCarPreferenceManager.put("gps_lon_2", driverList.getJSONObject(1).get("driver_lon").toString());

                    } else if(driverList.length()==3) {
                        String number1 = driverList.getJSONObject(0).get("driver_phone").toString();
                        if(number1.length()==11) {
                            number1 = number1.substring(0, 3) + "-" + number1.substring(3, 7) + "-" + number1.substring(7, 11);
                        } else {
                            number1 = number1.substring(0, 3) + "-" + number1.substring(3, 6) + "-" + number1.substring(6, 10);
                        }
                        driverNumberText1.setText(number1);

                        String number2 = driverList.getJSONObject(1).get("driver_phone").toString();
                        if(number2.length()==11) {
                            number2 = number2.substring(0, 3) + "-" + number2.substring(3, 7) + "-" + number2.substring(7, 11);
                        } else {
                            number2 = number2.substring(0, 3) + "-" + number2.substring(3, 6) + "-" + number2.substring(6, 10);
                        }
                        driverNumberText2.setText(number2);

                        String number3 = driverList.getJSONObject(2).get("driver_phone").toString();
                        if(number3.length()==11) {
                            number3 = number3.substring(0, 3) + "-" + number3.substring(3, 7) + "-" + number3.substring(7, 11);
                        } else {
                            number3 = number3.substring(0, 3) + "-" + number3.substring(3, 6) + "-" + number3.substring(6, 10);
                        }
                        driverNumberText3.setText(number3);

                        towingRelative1.setVisibility(View.VISIBLE);
                        FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams1.gravity = Gravity.BOTTOM;
                        // With three drivers, the rows take 600, 433 and 266 from top to bottom,
                        // so row 1 is highest.
                        layoutParams1.setMargins(0,0,0, 600);
                        towingLinear1.setLayoutParams(layoutParams1);
                        towingRelative2.setVisibility(View.VISIBLE);
                        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams2.gravity = Gravity.BOTTOM;
                        layoutParams2.setMargins(0,0,0, 433);
                        towingLinear2.setLayoutParams(layoutParams2);
                        towingRelative3.setVisibility(View.VISIBLE);
                        FrameLayout.LayoutParams layoutParams3 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams3.gravity = Gravity.BOTTOM;
                        layoutParams3.setMargins(0,0,0, 266);
                        towingLinear3.setLayoutParams(layoutParams3);

                        towingView1.setVisibility(View.VISIBLE);
                        towingView2.setVisibility(View.VISIBLE);
                        towingView3.setVisibility(View.VISIBLE);
                        towingView4.setVisibility(View.VISIBLE);

                        smartCarPreferenceManager.put("gps_lat_1", driverList.getJSONObject(0).get("driver_lat").toString());
                        smartCarPreferenceManager.put("gps_lon_1", driverList.getJSONObject(0).get("driver_lon").toString());
                        smartCarPreferenceManager.put("gps_lat_2", driverList.getJSONObject(1).get("driver_lat").toString());
                        smartCarPreferenceManager.put("gps_lon_2", driverList.getJSONObject(1).get("driver_lon").toString());
                        smartCarPreferenceManager.put("gps_lat_3", driverList.getJSONObject(2).get("driver_lat").toString());
                        smartCarPreferenceManager.put("gps_lon_3", driverList.getJSONObject(2).get("driver_lon").toString());
                    }

                    // Shown for every code-"0" reply, including ones with no rows, so the user can
                    // still close the screen.
                    requestingLinear.setVisibility(View.VISIBLE);

                    // Passes the raw driver count, and the map padding and marker array size are
                    // based on it.
                    setTowingMapView(driverList.length());

                    // Any running poll is cancelled and its handler nulled before setTimer, so
                    // exactly one polling task runs afterwards.
                    if(mTimer!=null) {
                        mTimer.cancel();
                        mTimer = null;
                    }
                    if(handler!=null) {
                        handler = null;
                    }

                    setTimer();

                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            } else {
                String message = "";
                try {
                    message = response.get("message").toString();
                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFail() {
            Toast.makeText(getApplicationContext(), "fail", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Starts the driver poll: first tick after 2000 ms, then every 2000 ms. Existing handler and
     * timer objects are reused, so callers cancel and null them first to avoid stacking tasks.
     */
    private void setTimer() {
        if (handler == null)
        {
            // new Handler() binds to the looper of the thread that calls setTimer, and ticks run
            // changeUpdate there.
            handler = new Handler();
        }

        if (mTimer == null)
        {
            // A daemon timer thread, so the timer alone does not keep the process alive.
            mTimer = new Timer(true);
        }

        // Runs on the timer thread, which is why the work is posted through the handler instead of
        // touching views here.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run()
            {
                // The stop paths set handler to null on the main thread.
                Handler current = handler;
                if (current != null) current.post(new Runnable() {
                    @Override
                    public void run()
                    {
                        changeUpdate();
                    }
                });
            }
        }, 2000, 2000);
    }

    @Override
    public void onBackPressed() {
        // Same shutdown as the requesting panel: both timer pairs stop, "0" is stored, and the
        // activity finishes without calling the superclass handler.
        if(mTimer!=null) {
            mTimer.cancel();
            mTimer = null;
        }
        if(handler!=null) {
            handler = null;
        }

        if(mTimer2!=null) {
            mTimer2.cancel();
            mTimer2 = null;
        }
        if(handler2!=null) {
            handler2 = null;
        }

        // Storing "0" in preferences keeps the closed state for the next time the screen opens.
        report_status = "0";
        smartCarPreferenceManager = SmartCarManager.getInstance().getSmartCarPreferenceManager();
        if (smartCarPreferenceManager != null) {
            smartCarPreferenceManager.put("report_status", "0");
        }
        finish();
    }

    /**
     * One poll tick. It sends the phone and the current report_id field, and
     * GetDriverInfo2ResultListener updates the screen from the reply.
     */
    private void changeUpdate() {
        Log.d("report_debug","changeUpdate currentTime="+currentTime);
        // PhoneNumber
        String phone = Utils.getPhoneNumber(this);
        phone = phone.replace("+82", "0");

        // A new manager is created for each tick, so a slow reply does not delay the next
        // scheduled request.
        AsyncTaskManager<JSONObject> manager2 = new AsyncTaskManager<>(new CommandList.GetDriverInfo(this, phone, report_id), new GetDriverInfo2ResultListener(), this, false);
        manager2.execute();
    }

    /**
     * Same as setTimer but with a 3000 ms delay and period. It fills the same handler and mTimer
     * fields, so the same cancel-first rule applies.
     */
    private void setTimer1() {
        if (handler == null)
        {
            handler = new Handler();
        }

        if (mTimer == null)
        {
            mTimer = new Timer(true);
        }

        mTimer.schedule(new TimerTask() {
            @Override
            public void run()
            {
                // The stop paths set handler to null on the main thread.
                Handler current = handler;
                if (current != null) current.post(new Runnable() {
                    @Override
                    public void run()
                    {
                        changeUpdate();
                    }
                });
            }
        }, 3000, 3000);
    }

    /**
     * Poll reply handler. With zero drivers it returns the screen to the report state, and with
     * one to three drivers it refreshes the rows and markers in place and keeps status "2".
     */
    private class GetDriverInfo2ResultListener implements NetworkResultListener<JSONObject> {
        @Override
        public void onSuccess(JSONObject response) {
            if (response == null) {
                return;
            }

            String code = "";
            try {
                code = response.get("code").toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (code == "0" || "0".equals(code)) {
                try {
                    JSONArray driverList = response.getJSONArray("data");
                    // Updated on every poll, so the marker-follow check in updateCurrentPosition
                    // changes as soon as the driver count changes.
                    towingDriver = driverList.length();

                    // No drivers left: the poll stops and the screen rebuilds the report state,
                    // map, address lookup and panels much as initControls does, ending with status
                    // "0".
                    if(driverList.length()==0) {
                        if(mTimer!=null) {
                            mTimer.cancel();
                            mTimer = null;
                        }
                        if(handler!=null) {
                            handler = null;
                        }

                        // 가속도
                        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
                        // Only the sensor and manager fields are set here. Registration happens in
                        // onResume, which needs sensor non-null and a status other than "2".
                        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

                        // Clears the driver markers and puts back the single current-location
                        // marker, and the address request below then sets isReady again.
                        setMapView();

                        getCurrentLocationToServer(); // 현재위치 (주소)

                        requestLinear.setVisibility(View.VISIBLE);

                        // 제보 타이틀
                        String reportTitle;
                        String requestTitle;
                        if(report_type == "1" || "1".equals(report_type)) {
                            reportTitle = getResources().getString(R.string.write_report_content11);
                            requestTitle = getResources().getString(R.string.write_report_content6);
                        } else if (report_type == "2" || "2".equals(report_type) || report_type == "3" || "3".equals(report_type) || report_type == "4" || "4".equals(report_type)) {
                            reportTitle = getResources().getString(R.string.write_report_content17);
                            requestTitle = getResources().getString(R.string.write_report_content19);
                        } else if (report_type == "5" || "5".equals(report_type) || report_type == "6" || "6".equals(report_type) || report_type == "7" || "7".equals(report_type)) {
                            reportTitle = getResources().getString(R.string.write_report_content18);
                            requestTitle = getResources().getString(R.string.write_report_content20);
                        } else {
                            reportTitle = getResources().getString(R.string.write_report_content11);
                            requestTitle = getResources().getString(R.string.write_report_content6);
                        }

                        reportText.setText(reportTitle);
                        // Here the request title is set as plain text for every type, without the
                        // red span that initControls adds for types 1 to 4.
                        normalReportText.setText(requestTitle);

                        normalRequestLinear.setVisibility(View.VISIBLE);
                        shakeLinear.setVisibility(View.VISIBLE);
                        addressLinear.setVisibility(View.VISIBLE);

                        towingRelative1.setVisibility(View.GONE);
                        towingRelative2.setVisibility(View.GONE);
                        towingRelative3.setVisibility(View.GONE);
                        towingView1.setVisibility(View.GONE);
                        towingView2.setVisibility(View.GONE);
                        towingView3.setVisibility(View.GONE);
                        towingView4.setVisibility(View.GONE);

                        requestingLinear.setVisibility(View.GONE);

                        // The field is fetched again only when it is null before "0" is written.
                        if (smartCarPreferenceManager == null) {
                            smartCarPreferenceManager = SmartCarManager.getInstance().getSmartCarPreferenceManager();
                        }
                        smartCarPreferenceManager.put("report_status", "0");
                        report_status = "0";

                    } else if(driverList.length()==1) {
                        // The one-driver refresh repeats the first reply's layout, and then
                        // redraws markers through setTowingMapViewPosition.
                        requestLinear.setVisibility(View.GONE);
                        normalRequestLinear.setVisibility(View.GONE);
                        shakeLinear.setVisibility(View.GONE);
                        addressLinear.setVisibility(View.GONE);

                        String number1 = driverList.getJSONObject(0).get("driver_phone").toString();
                        if(number1.length()==11) {
                            number1 = number1.substring(0, 3) + "-" + number1.substring(3, 7) + "-" + number1.substring(7, 11);
                        } else {
                            number1 = number1.substring(0, 3) + "-" + number1.substring(3, 6) + "-" + number1.substring(6, 10);
                        }
                        driverNumberText1.setText(number1);

                        towingRelative1.setVisibility(View.VISIBLE);
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams.gravity = Gravity.BOTTOM;
                        layoutParams.setMargins(0,0,0, 266);
                        towingLinear1.setLayoutParams(layoutParams);
                        towingRelative2.setVisibility(View.GONE);
                        towingRelative3.setVisibility(View.GONE);

                        towingView1.setVisibility(View.VISIBLE);
                        towingView2.setVisibility(View.VISIBLE);
                        towingView3.setVisibility(View.GONE);
                        towingView4.setVisibility(View.GONE);

                        smartCarPreferenceManager = SmartCarManager.getInstance().getSmartCarPreferenceManager();
                        smartCarPreferenceManager.put("gps_lat_1", driverList.getJSONObject(0).get("driver_lat").toString());
                        smartCarPreferenceManager.put("gps_lon_1", driverList.getJSONObject(0).get("driver_lon").toString());

                        requestingLinear.setVisibility(View.VISIBLE);

                        // Uses setTowingMapViewPosition, which does not recentre or reset the zoom
                        // level, so the user's view of the map is kept between polls.
                        setTowingMapViewPosition(driverList.length());

                        if (smartCarPreferenceManager == null) {
                            smartCarPreferenceManager = SmartCarManager.getInstance().getSmartCarPreferenceManager();
                        }
                        // Keeps status "2" while drivers remain, so onResume keeps restarting the
                        // poll and the sensor stays unregistered.
                        smartCarPreferenceManager.put("report_status", "2");
                        report_status = "2";

                    } else if(driverList.length()==2) {
                        requestLinear.setVisibility(View.GONE);
                        normalRequestLinear.setVisibility(View.GONE);
                        shakeLinear.setVisibility(View.GONE);
                        addressLinear.setVisibility(View.GONE);

                        String number1 = driverList.getJSONObject(0).get("driver_phone").toString();
                        if(number1.length()==11) {
                            number1 = number1.substring(0, 3) + "-" + number1.substring(3, 7) + "-" + number1.substring(7, 11);
                        } else {
                            number1 = number1.substring(0, 3) + "-" + number1.substring(3, 6) + "-" + number1.substring(6, 10);
                        }
                        driverNumberText1.setText(number1);

                        String number2 = driverList.getJSONObject(1).get("driver_phone").toString();
                        if(number2.length()==11) {
                            number2 = number2.substring(0, 3) + "-" + number2.substring(3, 7) + "-" + number2.substring(7, 11);
                        } else {
                            number2 = number2.substring(0, 3) + "-" + number2.substring(3, 6) + "-" + number2.substring(6, 10);
                        }
                        driverNumberText2.setText(number2);

                        towingRelative1.setVisibility(View.VISIBLE);
                        FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams1.gravity = Gravity.BOTTOM;
                        layoutParams1.setMargins(0,0,0, 433);
                        towingLinear1.setLayoutParams(layoutParams1);
                        towingRelative2.setVisibility(View.VISIBLE);
                        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams2.gravity = Gravity.BOTTOM;
                        layoutParams2.setMargins(0,0,0, 266);
                        towingLinear2.setLayoutParams(layoutParams2);
                        towingRelative3.setVisibility(View.GONE);

                        towingView1.setVisibility(View.VISIBLE);
                        towingView2.setVisibility(View.VISIBLE);
                        towingView3.setVisibility(View.VISIBLE);
                        towingView4.setVisibility(View.GONE);

                        smartCarPreferenceManager.put("gps_lat_1", driverList.getJSONObject(0).get("driver_lat").toString());
                        smartCarPreferenceManager.put("gps_lon_1", driverList.getJSONObject(0).get("driver_lon").toString());
                        smartCarPreferenceManager.put("gps_lat_2", driverList.getJSONObject(1).get("driver_lat").toString());
                        smartCarPreferenceManager.put("gps_lon_2", driverList.getJSONObject(1).get("driver_lon").toString());

                        requestingLinear.setVisibility(View.VISIBLE);

                        setTowingMapViewPosition(driverList.length());

                        if (smartCarPreferenceManager == null) {
                            smartCarPreferenceManager = SmartCarManager.getInstance().getSmartCarPreferenceManager();
                        }
                        smartCarPreferenceManager.put("report_status", "2");
                        report_status = "2";

                    } else if(driverList.length()==3) {
                        requestLinear.setVisibility(View.GONE);
                        normalRequestLinear.setVisibility(View.GONE);
                        shakeLinear.setVisibility(View.GONE);
                        addressLinear.setVisibility(View.GONE);

                        String number1 = driverList.getJSONObject(0).get("driver_phone").toString();
                        if(number1.length()==11) {
                            number1 = number1.substring(0, 3) + "-" + number1.substring(3, 7) + "-" + number1.substring(7, 11);
                        } else {
                            number1 = number1.substring(0, 3) + "-" + number1.substring(3, 6) + "-" + number1.substring(6, 10);
                        }
                        driverNumberText1.setText(number1);

                        String number2 = driverList.getJSONObject(1).get("driver_phone").toString();
                        if(number2.length()==11) {
                            number2 = number2.substring(0, 3) + "-" + number2.substring(3, 7) + "-" + number2.substring(7, 11);
                        } else {
                            number2 = number2.substring(0, 3) + "-" + number2.substring(3, 6) + "-" + number2.substring(6, 10);
                        }
                        driverNumberText2.setText(number2);

                        String number3 = driverList.getJSONObject(2).get("driver_phone").toString();
                        if(number3.length()==11) {
                            number3 = number3.substring(0, 3) + "-" + number3.substring(3, 7) + "-" + number3.substring(7, 11);
                        } else {
                            number3 = number3.substring(0, 3) + "-" + number3.substring(3, 6) + "-" + number3.substring(6, 10);
                        }
                        driverNumberText3.setText(number3);

                        towingRelative1.setVisibility(View.VISIBLE);
                        FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams1.gravity = Gravity.BOTTOM;
                        layoutParams1.setMargins(0,0,0, 600);
                        towingLinear1.setLayoutParams(layoutParams1);
                        towingRelative2.setVisibility(View.VISIBLE);
                        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams2.gravity = Gravity.BOTTOM;
                        layoutParams2.setMargins(0,0,0, 433);
                        towingLinear2.setLayoutParams(layoutParams2);
                        towingRelative3.setVisibility(View.VISIBLE);
                        FrameLayout.LayoutParams layoutParams3 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams3.gravity = Gravity.BOTTOM;
                        layoutParams3.setMargins(0,0,0, 266);
                        towingLinear3.setLayoutParams(layoutParams3);

                        towingView1.setVisibility(View.VISIBLE);
                        towingView2.setVisibility(View.VISIBLE);
                        towingView3.setVisibility(View.VISIBLE);
                        towingView4.setVisibility(View.VISIBLE);

                        smartCarPreferenceManager.put("gps_lat_1", driverList.getJSONObject(0).get("driver_lat").toString());
                        smartCarPreferenceManager.put("gps_lon_1", driverList.getJSONObject(0).get("driver_lon").toString());
                        smartCarPreferenceManager.put("gps_lat_2", driverList.getJSONObject(1).get("driver_lat").toString());
                        smartCarPreferenceManager.put("gps_lon_2", driverList.getJSONObject(1).get("driver_lon").toString());
                        smartCarPreferenceManager.put("gps_lat_3", driverList.getJSONObject(2).get("driver_lat").toString());
                        smartCarPreferenceManager.put("gps_lon_3", driverList.getJSONObject(2).get("driver_lon").toString());

                        requestingLinear.setVisibility(View.VISIBLE);

                        setTowingMapViewPosition(driverList.length());

                        if (smartCarPreferenceManager == null) {
                            smartCarPreferenceManager = SmartCarManager.getInstance().getSmartCarPreferenceManager();
                        }
                        smartCarPreferenceManager.put("report_status", "2");
                        report_status = "2";
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                String message = "";
                try {
                    message = response.get("message").toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFail() {
            Toast.makeText(getApplicationContext(), "fail", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Draws the device marker plus one marker per driver, after recentering on the device and
     * setting the bottom padding for the given number of driver rows.
     */
    private void setTowingMapView(int size) {
        // All POIs are cleared first, so the single marker from setMapView or
        // updateCurrentPosition does not remain alongside the driver markers.
        mapView.removeAllPOIItems();

        double gps_lat = 0;
        double gps_lon = 0;

        smartCarPreferenceManager = SmartCarManager.getInstance().getSmartCarPreferenceManager();
        if (smartCarPreferenceManager != null) {
            gps_lat = Double.parseDouble(smartCarPreferenceManager.getValue("my_gps_lat", "0"));
            gps_lon = Double.parseDouble(smartCarPreferenceManager.getValue("my_gps_lon", "0"));
        }

        // Centres on the stored device position, with "0" as the default for a missing value.
        mapView.setMapCenterPoint(MapPoint.mapPointWithGeoCoord(gps_lat, gps_lon), true);
        mapView.setZoomLevel(1, true);
        mapView.zoomIn(true);
        mapView.zoomOut(true);

        // Padding grows 167 px per driver: 431, 598 and 765, each 165 px above the top row's
        // bottom margin (266, 433, 600). Counts other than 1 to 3 use 765.
        if(size==1) {
            mapViewContainer.setPadding(0, 0, 0, 431);
        } else if(size==2) {
            mapViewContainer.setPadding(0, 0, 0, 598);
        } else if(size==3) {
            mapViewContainer.setPadding(0, 0, 0, 765);
        } else {
            mapViewContainer.setPadding(0, 0, 0, 765);
        }

        // Index 0 holds the reporter and indexes 1..size hold drivers in server order. For
        // example, size 2 gives length 3: the reporter plus drivers 1 and 2. The branches below
        // key on markers.length, so they run one more than the driver count.
        MapPOIItem[] markers = new MapPOIItem[size+1];

        // Built from the device coordinates read above, before the branches below overwrite
        // gps_lat and gps_lon with driver coordinates.
        MapPOIItem customMarker = new MapPOIItem();
        customMarker.setItemName("제보자");
        customMarker.setTag(1);
        customMarker.setMapPoint(MapPoint.mapPointWithGeoCoord(gps_lat, gps_lon));
        customMarker.setMarkerType(MapPOIItem.MarkerType.CustomImage); // 마커타입을 커스텀 마커로.
        customMarker.setCustomImageResourceId(R.drawable.pointer_location_me2);
        customMarker.setCustomImageAutoscale(false); // hdpi, xhdpi 등 안드로이드 플랫폼의 스케일을 사용할 경우 지도 라이브러리의 스케일 기능을 꺼줌.
        customMarker.setCustomImageAnchor(0.5f, 1.0f); // 마커 이미지에서 기준이 되는 위치(앵커포인트) 지정 - 마커 이미지 좌측 상단 기준 x(0.0f ~ 1.0f), y(0.0f ~ 1.0f) 값.
        markers[0] = customMarker;

        // Length 2 means one driver. The gps_lat_1/gps_lon_1 keys were written by the listener
        // just before this call.
        if(markers.length==2) {
            gps_lat = 0;
            gps_lon = 0;

            smartCarPreferenceManager = SmartCarManager.getInstance().getSmartCarPreferenceManager();
            if (smartCarPreferenceManager != null) {
                // Driver values default to "0", so a missing key puts that marker at 0,0.
                gps_lat = Double.parseDouble(smartCarPreferenceManager.getValue("gps_lat_1", "0"));
                gps_lon = Double.parseDouble(smartCarPreferenceManager.getValue("gps_lon_1", "0"));
            }

            MapPOIItem customMarker1 = new MapPOIItem();
            customMarker1.setItemName("출동기사1");
            customMarker1.setTag(2);
            customMarker1.setMapPoint(MapPoint.mapPointWithGeoCoord(gps_lat, gps_lon));
            customMarker1.setMarkerType(MapPOIItem.MarkerType.CustomImage); // 마커타입을 커스텀 마커로.
            customMarker1.setCustomImageResourceId(R.drawable.pointer_location_tech01);
            customMarker1.setCustomImageAutoscale(false); // hdpi, xhdpi 등 안드로이드 플랫폼의 스케일을 사용할 경우 지도 라이브러리의 스케일 기능을 꺼줌.
            customMarker1.setCustomImageAnchor(0.5f, 1.0f); // 마커 이미지에서 기준이 되는 위치(앵커포인트) 지정 - 마커 이미지 좌측 상단 기준 x(0.0f ~ 1.0f), y(0.0f ~ 1.0f) 값.
            markers[1] = customMarker1;
        } else if(markers.length==3) {
            gps_lat = 0;
            gps_lon = 0;

            smartCarPreferenceManager = SmartCarManager.getInstance().getSmartCarPreferenceManager();
            if (smartCarPreferenceManager != null) {
                gps_lat = Double.parseDouble(smartCarPreferenceManager.getValue("gps_lat_1", "0"));
                gps_lon = Double.parseDouble(smartCarPreferenceManager.getValue("gps_lon_1", "0"));
            }

            MapPOIItem customMarker1 = new MapPOIItem();
            customMarker1.setItemName("출동기사1");
            customMarker1.setTag(2);
            customMarker1.setMapPoint(MapPoint.mapPointWithGeoCoord(gps_lat, gps_lon));
            customMarker1.setMarkerType(MapPOIItem.MarkerType.CustomImage); // 마커타입을 커스텀 마커로.
            customMarker1.setCustomImageResourceId(R.drawable.pointer_location_tech01);
            customMarker1.setCustomImageAutoscale(false); // hdpi, xhdpi 등 안드로이드 플랫폼의 스케일을 사용할 경우 지도 라이브러리의 스케일 기능을 꺼줌.
            customMarker1.setCustomImageAnchor(0.5f, 1.0f); // 마커 이미지에서 기준이 되는 위치(앵커포인트) 지정 - 마커 이미지 좌측 상단 기준 x(0.0f ~ 1.0f), y(0.0f ~ 1.0f) 값.
            markers[1] = customMarker1;

            gps_lat = 0;
            gps_lon = 0;

            // The manager fetched at the top of this branch is reused for the later drivers.
            if (smartCarPreferenceManager != null) {
                gps_lat = Double.parseDouble(smartCarPreferenceManager.getValue("gps_lat_2", "0"));
                gps_lon = Double.parseDouble(smartCarPreferenceManager.getValue("gps_lon_2", "0"));
            }

            MapPOIItem customMarker2 = new MapPOIItem();
            customMarker2.setItemName("출동기사2");
            customMarker2.setTag(2);
            customMarker2.setMapPoint(MapPoint.mapPointWithGeoCoord(gps_lat, gps_lon));
            customMarker2.setMarkerType(MapPOIItem.MarkerType.CustomImage); // 마커타입을 커스텀 마커로.
            customMarker2.setCustomImageResourceId(R.drawable.pointer_location_tech02);
            customMarker2.setCustomImageAutoscale(false); // hdpi, xhdpi 등 안드로이드 플랫폼의 스케일을 사용할 경우 지도 라이브러리의 스케일 기능을 꺼줌.
            customMarker2.setCustomImageAnchor(0.5f, 1.0f); // 마커 이미지에서 기준이 되는 위치(앵커포인트) 지정 - 마커 이미지 좌측 상단 기준 x(0.0f ~ 1.0f), y(0.0f ~ 1.0f) 값.
            markers[2] = customMarker2;
        } else if(markers.length==4) {
            gps_lat = 0;
            gps_lon = 0;

            smartCarPreferenceManager = SmartCarManager.getInstance().getSmartCarPreferenceManager();
            if (smartCarPreferenceManager != null) {
                gps_lat = Double.parseDouble(smartCarPreferenceManager.getValue("gps_lat_1", "0"));
                gps_lon = Double.parseDouble(smartCarPreferenceManager.getValue("gps_lon_1", "0"));
            }

            MapPOIItem customMarker1 = new MapPOIItem();
            customMarker1.setItemName("출동기사1");
            customMarker1.setTag(2);
            customMarker1.setMapPoint(MapPoint.mapPointWithGeoCoord(gps_lat, gps_lon));
            customMarker1.setMarkerType(MapPOIItem.MarkerType.CustomImage); // 마커타입을 커스텀 마커로.
            customMarker1.setCustomImageResourceId(R.drawable.pointer_location_tech01);
            customMarker1.setCustomImageAutoscale(false); // hdpi, xhdpi 등 안드로이드 플랫폼의 스케일을 사용할 경우 지도 라이브러리의 스케일 기능을 꺼줌.
            customMarker1.setCustomImageAnchor(0.5f, 1.0f); // 마커 이미지에서 기준이 되는 위치(앵커포인트) 지정 - 마커 이미지 좌측 상단 기준 x(0.0f ~ 1.0f), y(0.0f ~ 1.0f) 값.
            markers[1] = customMarker1;

            gps_lat = 0;
            gps_lon = 0;

            if (smartCarPreferenceManager != null) {
                gps_lat = Double.parseDouble(smartCarPreferenceManager.getValue("gps_lat_2", "0"));
                gps_lon = Double.parseDouble(smartCarPreferenceManager.getValue("gps_lon_2", "0"));
            }

            MapPOIItem customMarker2 = new MapPOIItem();
            customMarker2.setItemName("출동기사2");
            customMarker2.setTag(2);
            customMarker2.setMapPoint(MapPoint.mapPointWithGeoCoord(gps_lat, gps_lon));
            customMarker2.setMarkerType(MapPOIItem.MarkerType.CustomImage); // 마커타입을 커스텀 마커로.
            customMarker2.setCustomImageResourceId(R.drawable.pointer_location_tech02);
            customMarker2.setCustomImageAutoscale(false); // hdpi, xhdpi 등 안드로이드 플랫폼의 스케일을 사용할 경우 지도 라이브러리의 스케일 기능을 꺼줌.
            customMarker2.setCustomImageAnchor(0.5f, 1.0f); // 마커 이미지에서 기준이 되는 위치(앵커포인트) 지정 - 마커 이미지 좌측 상단 기준 x(0.0f ~ 1.0f), y(0.0f ~ 1.0f) 값.
            markers[2] = customMarker2;

            gps_lat = 0;
            gps_lon = 0;

            if (smartCarPreferenceManager != null) {
                gps_lat = Double.parseDouble(smartCarPreferenceManager.getValue("gps_lat_3", "0"));
                gps_lon = Double.parseDouble(smartCarPreferenceManager.getValue("gps_lon_3", "0"));
            }

            MapPOIItem customMarker3 = new MapPOIItem();
            customMarker3.setItemName("출동기사3");
            customMarker3.setTag(2);
            customMarker3.setMapPoint(MapPoint.mapPointWithGeoCoord(gps_lat, gps_lon));
            customMarker3.setMarkerType(MapPOIItem.MarkerType.CustomImage); // 마커타입을 커스텀 마커로.
            customMarker3.setCustomImageResourceId(R.drawable.pointer_location_tech03);
            customMarker3.setCustomImageAutoscale(false); // hdpi, xhdpi 등 안드로이드 플랫폼의 스케일을 사용할 경우 지도 라이브러리의 스케일 기능을 꺼줌.
            customMarker3.setCustomImageAnchor(0.5f, 1.0f); // 마커 이미지에서 기준이 되는 위치(앵커포인트) 지정 - 마커 이미지 좌측 상단 기준 x(0.0f ~ 1.0f), y(0.0f ~ 1.0f) 값.
            markers[3] = customMarker3;
        }

        // Adds every array slot in one call. For one to three drivers each slot is filled by the
        // branch that matches markers.length.
        mapView.addPOIItems(markers);
    }

    /**
     * Redraws the device and driver markers for poll updates. Unlike setTowingMapView it leaves
     * the map centre and zoom level unchanged.
     */
    private void setTowingMapViewPosition(int size) {
        // Returns without drawing when the map does not exist.
        if(mapView==null) {
            return;
        }

        mapView.removeAllPOIItems();

        double gps_lat = 0;
        double gps_lon = 0;

        smartCarPreferenceManager = SmartCarManager.getInstance().getSmartCarPreferenceManager();
        if (smartCarPreferenceManager != null) {
            gps_lat = Double.parseDouble(smartCarPreferenceManager.getValue("my_gps_lat", "0"));
            gps_lon = Double.parseDouble(smartCarPreferenceManager.getValue("my_gps_lon", "0"));
        }

        // Zooms one step in and one step out without setting a centre or zoom level first.
        mapView.zoomIn(true);
        mapView.zoomOut(true);

        // Same padding steps as setTowingMapView, so the visible map area stays the same size
        // while the driver count does not change.
        if(size==1) {
            mapViewContainer.setPadding(0, 0, 0, 431);
        } else if(size==2) {
            mapViewContainer.setPadding(0, 0, 0, 598);
        } else if(size==3) {
            mapViewContainer.setPadding(0, 0, 0, 765);
        } else {
            mapViewContainer.setPadding(0, 0, 0, 765);
        }

        // Index 0 is the current location and 1..size are drivers. For example, size 3 gives
        // length 4 and fills markers[1] to markers[3].
        MapPOIItem[] markers = new MapPOIItem[size+1];

        MapPOIItem customMarker = new MapPOIItem();
        // Index 0 gets a different item name from the one used in setTowingMapView, but the same
        // image and tag 1.
        customMarker.setItemName("현재위치");
        customMarker.setTag(1);
        customMarker.setMapPoint(MapPoint.mapPointWithGeoCoord(gps_lat, gps_lon));
        customMarker.setMarkerType(MapPOIItem.MarkerType.CustomImage); // 마커타입을 커스텀 마커로.
        customMarker.setCustomImageResourceId(R.drawable.pointer_location_me2);
        customMarker.setCustomImageAutoscale(false); // hdpi, xhdpi 등 안드로이드 플랫폼의 스케일을 사용할 경우 지도 라이브러리의 스케일 기능을 꺼줌.
        customMarker.setCustomImageAnchor(0.5f, 1.0f); // 마커 이미지에서 기준이 되는 위치(앵커포인트) 지정 - 마커 이미지 좌측 상단 기준 x(0.0f ~ 1.0f), y(0.0f ~ 1.0f) 값.
        markers[0] = customMarker;

        if(markers.length==2) {
            gps_lat = 0;
            gps_lon = 0;

            smartCarPreferenceManager = SmartCarManager.getInstance().getSmartCarPreferenceManager();
            if (smartCarPreferenceManager != null) {
                gps_lat = Double.parseDouble(smartCarPreferenceManager.getValue("gps_lat_1", "0"));
                gps_lon = Double.parseDouble(smartCarPreferenceManager.getValue("gps_lon_1", "0"));
            }

            MapPOIItem customMarker1 = new MapPOIItem();
            customMarker1.setItemName("출동기사1");
            customMarker1.setTag(2);
            customMarker1.setMapPoint(MapPoint.mapPointWithGeoCoord(gps_lat, gps_lon));
            customMarker1.setMarkerType(MapPOIItem.MarkerType.CustomImage); // 마커타입을 커스텀 마커로.
            customMarker1.setCustomImageResourceId(R.drawable.pointer_location_tech01);
            customMarker1.setCustomImageAutoscale(false); // hdpi, xhdpi 등 안드로이드 플랫폼의 스케일을 사용할 경우 지도 라이브러리의 스케일 기능을 꺼줌.
            customMarker1.setCustomImageAnchor(0.5f, 1.0f); // 마커 이미지에서 기준이 되는 위치(앵커포인트) 지정 - 마커 이미지 좌측 상단 기준 x(0.0f ~ 1.0f), y(0.0f ~ 1.0f) 값.
            markers[1] = customMarker1;
        } else if(markers.length==3) {
            gps_lat = 0;
            gps_lon = 0;

            smartCarPreferenceManager = SmartCarManager.getInstance().getSmartCarPreferenceManager();
            if (smartCarPreferenceManager != null) {
                gps_lat = Double.parseDouble(smartCarPreferenceManager.getValue("gps_lat_1", "0"));
                gps_lon = Double.parseDouble(smartCarPreferenceManager.getValue("gps_lon_1", "0"));
            }

            MapPOIItem customMarker1 = new MapPOIItem();
            customMarker1.setItemName("출동기사1");
            customMarker1.setTag(2);
            customMarker1.setMapPoint(MapPoint.mapPointWithGeoCoord(gps_lat, gps_lon));
            customMarker1.setMarkerType(MapPOIItem.MarkerType.CustomImage); // 마커타입을 커스텀 마커로.
            customMarker1.setCustomImageResourceId(R.drawable.pointer_location_tech01);
            customMarker1.setCustomImageAutoscale(false); // hdpi, xhdpi 등 안드로이드 플랫폼의 스케일을 사용할 경우 지도 라이브러리의 스케일 기능을 꺼줌.
            customMarker1.setCustomImageAnchor(0.5f, 1.0f); // 마커 이미지에서 기준이 되는 위치(앵커포인트) 지정 - 마커 이미지 좌측 상단 기준 x(0.0f ~ 1.0f), y(0.0f ~ 1.0f) 값.
            markers[1] = customMarker1;

            gps_lat = 0;
            gps_lon = 0;

            if (smartCarPreferenceManager != null) {
                gps_lat = Double.parseDouble(smartCarPreferenceManager.getValue("gps_lat_2", "0"));
                gps_lon = Double.parseDouble(smartCarPreferenceManager.getValue("gps_lon_2", "0"));
            }

            MapPOIItem customMarker2 = new MapPOIItem();
            customMarker2.setItemName("출동기사2");
            customMarker2.setTag(2);
            customMarker2.setMapPoint(MapPoint.mapPointWithGeoCoord(gps_lat, gps_lon));
            customMarker2.setMarkerType(MapPOIItem.MarkerType.CustomImage); // 마커타입을 커스텀 마커로.
            customMarker2.setCustomImageResourceId(R.drawable.pointer_location_tech02);
            customMarker2.setCustomImageAutoscale(false); // hdpi, xhdpi 등 안드로이드 플랫폼의 스케일을 사용할 경우 지도 라이브러리의 스케일 기능을 꺼줌.
            customMarker2.setCustomImageAnchor(0.5f, 1.0f); // 마커 이미지에서 기준이 되는 위치(앵커포인트) 지정 - 마커 이미지 좌측 상단 기준 x(0.0f ~ 1.0f), y(0.0f ~ 1.0f) 값.
            markers[2] = customMarker2;
        } else if(markers.length==4) {
            gps_lat = 0;
            gps_lon = 0;

            smartCarPreferenceManager = SmartCarManager.getInstance().getSmartCarPreferenceManager();
            if (smartCarPreferenceManager != null) {
                gps_lat = Double.parseDouble(smartCarPreferenceManager.getValue("gps_lat_1", "0"));
                gps_lon = Double.parseDouble(smartCarPreferenceManager.getValue("gps_lon_1", "0"));
            }

            MapPOIItem customMarker1 = new MapPOIItem();
            customMarker1.setItemName("출동기사1");
            customMarker1.setTag(2);
            customMarker1.setMapPoint(MapPoint.mapPointWithGeoCoord(gps_lat, gps_lon));
            customMarker1.setMarkerType(MapPOIItem.MarkerType.CustomImage); // 마커타입을 커스텀 마커로.
            customMarker1.setCustomImageResourceId(R.drawable.pointer_location_tech01);
            customMarker1.setCustomImageAutoscale(false); // hdpi, xhdpi 등 안드로이드 플랫폼의 스케일을 사용할 경우 지도 라이브러리의 스케일 기능을 꺼줌.
            customMarker1.setCustomImageAnchor(0.5f, 1.0f); // 마커 이미지에서 기준이 되는 위치(앵커포인트) 지정 - 마커 이미지 좌측 상단 기준 x(0.0f ~ 1.0f), y(0.0f ~ 1.0f) 값.
            markers[1] = customMarker1;

            gps_lat = 0;
            gps_lon = 0;

            if (smartCarPreferenceManager != null) {
                gps_lat = Double.parseDouble(smartCarPreferenceManager.getValue("gps_lat_2", "0"));
                gps_lon = Double.parseDouble(smartCarPreferenceManager.getValue("gps_lon_2", "0"));
            }

            MapPOIItem customMarker2 = new MapPOIItem();
            customMarker2.setItemName("출동기사2");
            customMarker2.setTag(2);
            customMarker2.setMapPoint(MapPoint.mapPointWithGeoCoord(gps_lat, gps_lon));
            customMarker2.setMarkerType(MapPOIItem.MarkerType.CustomImage); // 마커타입을 커스텀 마커로.
            customMarker2.setCustomImageResourceId(R.drawable.pointer_location_tech02);
            customMarker2.setCustomImageAutoscale(false); // hdpi, xhdpi 등 안드로이드 플랫폼의 스케일을 사용할 경우 지도 라이브러리의 스케일 기능을 꺼줌.
            customMarker2.setCustomImageAnchor(0.5f, 1.0f); // 마커 이미지에서 기준이 되는 위치(앵커포인트) 지정 - 마커 이미지 좌측 상단 기준 x(0.0f ~ 1.0f), y(0.0f ~ 1.0f) 값.
            markers[2] = customMarker2;

            gps_lat = 0;
            gps_lon = 0;

            if (smartCarPreferenceManager != null) {
                gps_lat = Double.parseDouble(smartCarPreferenceManager.getValue("gps_lat_3", "0"));
                gps_lon = Double.parseDouble(smartCarPreferenceManager.getValue("gps_lon_3", "0"));
            }

            MapPOIItem customMarker3 = new MapPOIItem();
            customMarker3.setItemName("출동기사3");
            customMarker3.setTag(2);
            customMarker3.setMapPoint(MapPoint.mapPointWithGeoCoord(gps_lat, gps_lon));
            customMarker3.setMarkerType(MapPOIItem.MarkerType.CustomImage); // 마커타입을 커스텀 마커로.
            customMarker3.setCustomImageResourceId(R.drawable.pointer_location_tech03);
            customMarker3.setCustomImageAutoscale(false); // hdpi, xhdpi 등 안드로이드 플랫폼의 스케일을 사용할 경우 지도 라이브러리의 스케일 기능을 꺼줌.
            customMarker3.setCustomImageAnchor(0.5f, 1.0f); // 마커 이미지에서 기준이 되는 위치(앵커포인트) 지정 - 마커 이미지 좌측 상단 기준 x(0.0f ~ 1.0f), y(0.0f ~ 1.0f) 값.
            markers[3] = customMarker3;
        }

        // Replaces the cleared POIs with the device marker and the driver markers just built from
        // the stored coordinates.
        mapView.addPOIItems(markers);
    }

}
