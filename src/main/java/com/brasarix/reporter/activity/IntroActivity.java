/*
 * Runs the launch screen: it obtains runtime permissions, reads the device location, registers for
 * cloud push messages, and then logs the user in by phone number before handing over to
 * MainActivity. Control passes as a chain. onCreate or onResume calls setGPS, which stores the
 * coordinates and starts registerInBackground. Its onPostExecute saves the registration id and
 * posts loginRunnable 700 ms later, which calls setUserLoginToServer, and
 * SetUserLoginResultListener opens MainActivity on code "0". The preference flag
 * not_check_permission decides whether onResume repeats setGPS: onCreate sets it true, and a
 * permission answer or leaving with location off sets it false.
 */
package com.brasarix.reporter.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.kakao.util.helper.Utility;
import com.brasarix.reporter.R;
import com.brasarix.reporter.SmartCarManager;
import com.brasarix.reporter.command.CommandList;
import com.brasarix.reporter.dialog.PermissionDialog;
import com.brasarix.reporter.listener.NetworkResultListener;
import com.brasarix.reporter.manager.AsyncTaskManager;
import com.brasarix.reporter.manager.SmartCarPreferenceManager;
import com.brasarix.reporter.util.GPSTracker;
import com.brasarix.reporter.util.SslConnect;
import com.brasarix.reporter.util.Utils;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

public class IntroActivity  extends Activity {
     private boolean isLogin = false;
    /**
     * Fetched when the activity object is constructed, which relies on the Application's onCreate
     * having already published its instance; later code fetches it again whenever it finds it
     * null.
     */
    private SmartCarPreferenceManager smartCarPreferenceManager = SmartCarManager.getInstance().getSmartCarPreferenceManager();
    private boolean isPush = false;
    private String type = "";
    private String userId = "";
    private String psaId = "";
    private Handler handler;
    private boolean isFirst = false;
    private float marketVersionCode;
    private float localVersionCode;
    /**
     * 구글 푸시  key 정보
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    private GoogleCloudMessaging googleCloudMessaging;
    private String registrationId;
    private BackPressCloseHandler backPressCloseHandler;
    /**
     * 좌표 정보
     */
    private GPSTracker gps = null;
    /**
     * Both stay 0 until setGPS finds location available.
     */
    private double lat = 0, lon = 0;
    private final int PERMISSION_REQUEST_PHONE_STATE = 100;
    private boolean isPermission = false;

    /**
     * Delegated to the handler created in onCreate.
     */
    @Override
    public void onBackPressed() { backPressCloseHandler.onBackPressed(); }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);
        backPressCloseHandler = new BackPressCloseHandler(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

        SslConnect.postHttps("https://service-host.example",100,100);
        // Set true so the onResume that follows onCreate does not run setGPS a second time;
        // onRequestPermissionsResult and onStop clear it when setGPS should be retried.
        smartCarPreferenceManager.put("not_check_permission", true);


        // The flag defaults to true, so the explanatory permission dialog appears only until it
        // has been dismissed once; the dismiss listener writes false and then runs the same
        // permission check as the else branch.
        if(smartCarPreferenceManager.getValue("is_first",true)) {

            PermissionDialog permissionDialog = new PermissionDialog(this);
            permissionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {

                    smartCarPreferenceManager.put("is_first", false);
                    // From Android 6.0 (M) dangerous permissions are granted at runtime, so setGPS
                    // runs now only when every listed permission is already held; otherwise the
                    // system request is shown and its answer arrives in onRequestPermissionsResult
                    // with request code 1.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                        if(
                                android.support.v4.content.ContextCompat.checkSelfPermission(IntroActivity.this,android.Manifest.permission.INTERNET)==PackageManager.PERMISSION_GRANTED
                                && android.support.v4.content.ContextCompat.checkSelfPermission(IntroActivity.this,android.Manifest.permission.ACCESS_FINE_LOCATION)==PackageManager.PERMISSION_GRANTED
                                && android.support.v4.content.ContextCompat.checkSelfPermission(IntroActivity.this,android.Manifest.permission.ACCESS_COARSE_LOCATION)==PackageManager.PERMISSION_GRANTED
                                && android.support.v4.content.ContextCompat.checkSelfPermission(IntroActivity.this,android.Manifest.permission.READ_PHONE_STATE)== PackageManager.PERMISSION_GRANTED
                                && android.support.v4.content.ContextCompat.checkSelfPermission(IntroActivity.this,android.Manifest.permission.GET_TASKS)==PackageManager.PERMISSION_GRANTED
                                && android.support.v4.content.ContextCompat.checkSelfPermission(IntroActivity.this,android.Manifest.permission.CALL_PHONE)==PackageManager.PERMISSION_GRANTED
                                ){
                            setGPS();

                        }else{
                            ActivityCompat.requestPermissions(IntroActivity.this,
                                    new String[]{
                                            android.Manifest.permission.INTERNET,
                                            android.Manifest.permission.ACCESS_FINE_LOCATION,
                                            android.Manifest.permission.READ_PHONE_STATE,
                                            android.Manifest.permission.GET_TASKS,
                                            android.Manifest.permission.CALL_PHONE
                                    }, 1);
                        }

                    }else{
                        // Below M permissions are granted at install time, so location is read
                        // straight away.
                        setGPS();
                    }
                }
            });
            permissionDialog.show();
        }else {
            // Later launches skip the dialog but decide the same way; this check leaves out
            // GET_TASKS, so only the five permissions tested here decide whether setGPS runs now.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                if(
                        android.support.v4.content.ContextCompat.checkSelfPermission(this,android.Manifest.permission.INTERNET)==PackageManager.PERMISSION_GRANTED
                                && android.support.v4.content.ContextCompat.checkSelfPermission(this,android.Manifest.permission.ACCESS_FINE_LOCATION)==PackageManager.PERMISSION_GRANTED
                                && android.support.v4.content.ContextCompat.checkSelfPermission(this,android.Manifest.permission.ACCESS_COARSE_LOCATION)==PackageManager.PERMISSION_GRANTED
                                && android.support.v4.content.ContextCompat.checkSelfPermission(this,android.Manifest.permission.READ_PHONE_STATE)== PackageManager.PERMISSION_GRANTED

                                && android.support.v4.content.ContextCompat.checkSelfPermission(this,android.Manifest.permission.CALL_PHONE)==PackageManager.PERMISSION_GRANTED

                                ){
                    setGPS();

                }else{
                    ActivityCompat.requestPermissions(this,
                            new String[]{
                                    android.Manifest.permission.INTERNET,
                                    android.Manifest.permission.ACCESS_FINE_LOCATION,
                                    android.Manifest.permission.READ_PHONE_STATE,
                                    android.Manifest.permission.ACCESS_COARSE_LOCATION,
                                    android.Manifest.permission.CALL_PHONE
                            }, 1);
                }

            }else{
                setGPS();
            }
        }
    }

    /**
     * Performs the same steps as setGPS: it builds a fresh tracker, stores the coordinates and
     * starts push registration, or shows the settings alert when location is off.
     */
    private void goInit() {

        if (gps == null) {
            gps = new GPSTracker(this);
        } else {
            gps = null;
            gps = new GPSTracker(this);
        }

        // check if GPS enabled
        if (gps.canGetLocation()) {

            lat = gps.getLatitude();
            lon = gps.getLongitude();
            smartCarPreferenceManager = SmartCarManager.getInstance().getSmartCarPreferenceManager();
            if (smartCarPreferenceManager != null) {
                smartCarPreferenceManager.put("my_gps_lat", String.valueOf(lat));
                smartCarPreferenceManager.put("my_gps_lon", String.valueOf(lon));
            }

            if (checkGoolePlayService()) {
                googleCloudMessaging = GoogleCloudMessaging.getInstance(
                        getApplicationContext());
                registerInBackground();
            }


            Log.e("dev1234", "onResume lat=" + lat + "lng" + lon);

        } else {
            // can't get location
            // GPS or Network is not enabled
            // Ask user to enable GPS/network in settings
            gps.showSettingsAlert();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[],
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only request code 1 is handled, which is the code both permission requests in onCreate
        // use.
        switch (requestCode) {
            case 1:
            {
                if(grantResults.length>0){
                        // Any non-empty answer clears not_check_permission, so the onResume that
                        // follows the system dialog runs setGPS; an empty result, as when the
                        // request is interrupted, leaves the flag set.
                        smartCarPreferenceManager.put("not_check_permission", false);
                    // Names are matched by identity or by equals. A denial of fine location or
                    // phone state finishes the activity, and break then leaves the loop; denials
                    // of the other permissions are ignored.
                    for(int i = 0; i <  grantResults.length; i++) {
                        // the app cannot run without location or phone state access
                        if(permissions[i] == Manifest.permission.ACCESS_FINE_LOCATION || Manifest.permission.ACCESS_FINE_LOCATION.equals(permissions[i])){
                            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                                finish();
                                break;
                            }
                        }else if(permissions[i] == Manifest.permission.READ_PHONE_STATE || Manifest.permission.READ_PHONE_STATE.equals(permissions[i])){
                            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                                finish();
                                break;
                            }
                        }
                    }
                }

                break;
            }

        }
    }

    /**
     * Copies the push extras from the launching intent, keeping the field defaults when there are
     * none, then registers for push as setGPS does, which leads on to the delayed login.
     */
    private void init() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isPush = bundle.getBoolean("isPush");
            type = bundle.getString("type");
            userId = bundle.getString("userId");
            psaId = bundle.getString("psaId");
        }

        /**************************************
         * 구글 클라우드 푸시메시지 등록
         **************************************/
        if (checkGoolePlayService()) {
            googleCloudMessaging = GoogleCloudMessaging.getInstance(this);
            registerInBackground();
        }
    }

    /**
     * Parses versionName as a float into localVersionCode, e.g. "1.5" gives 1.5f, and returns the
     * integer versionCode, or -1 when the package lookup fails.
     */
    private int localVersionInfo() {
		PackageInfo pInfo = null;
		try {
			pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			localVersionCode = Float.parseFloat(pInfo.versionName);


			return pInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return -1;
		}
	}

    @Override
    protected void onResume() {
        super.onResume();

        // Because the default is true, setGPS is skipped here unless the flag was explicitly
        // cleared; after a permission answer, or a return from settings with location off, it runs
        // again.
        if(!smartCarPreferenceManager.getValue("not_check_permission",true)) {
            setGPS();
        }
    }

    private void setGPS(){
        // A fresh tracker replaces any earlier one on every call, so each pass reads location
        // anew.
        if (gps == null) {
            gps = new GPSTracker(this);
        } else {
            gps = null;
            gps = new GPSTracker(this);
        }

        // check if GPS enabled
        if (gps.canGetLocation()) {

            lat = gps.getLatitude();
            lon = gps.getLongitude();
            // Coordinates are stored as their decimal strings, e.g. 37.5 becomes "37.5".
            smartCarPreferenceManager = SmartCarManager.getInstance().getSmartCarPreferenceManager();
            if (smartCarPreferenceManager != null) {
                smartCarPreferenceManager.put("my_gps_lat", String.valueOf(lat));
                smartCarPreferenceManager.put("my_gps_lon", String.valueOf(lon));
            }

            // Without Play Services the chain ends here: no registration is started, so no login
            // request is sent from this path.
            if (checkGoolePlayService()) {
                googleCloudMessaging = GoogleCloudMessaging.getInstance(
                        getApplicationContext());
                registerInBackground();
            }


            Log.e("dev1234", "onResume lat=" + lat + "lng" + lon);

        } else {
            // can't get location
            // GPS or Network is not enabled
            // Ask user to enable GPS/network in settings
            gps.showSettingsAlert();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving for the location settings after setGPS found location off: onResume runs setGPS
        // again on the way back.
        if (gps != null && !gps.canGetLocation()) {
            smartCarPreferenceManager.put("not_check_permission", false);
        }
    }

    /*****************************************************
     * 구글 클라우드 푸시 서비스
     *****************************************************/
    private boolean checkGoolePlayService() {
        // Returns true only on SUCCESS. For a user-recoverable error it first shows the Play
        // Services dialog with request code 9000; any other failure returns false without a
        // dialog.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            }
            return false;
        }
        return true;
    }

    private void registerInBackground() {
        // The blocking register call runs off the main thread, and onPostExecute then continues on
        // the main thread.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String msg = "";
                try {
                    // The instance is fetched here as well in case the caller did not set it.
                    if (googleCloudMessaging == null) {
                        googleCloudMessaging = GoogleCloudMessaging.getInstance(getApplicationContext());
                    }
                    registrationId = googleCloudMessaging.register("YOUR_GCM_SENDER_ID");

                    msg = "Device registered, registration ID=" + registrationId;
                } catch (IOException ex) {
                    msg = "Error :" + ex.getMessage();
                }
                return msg;
            }

            @Override
            protected void onPostExecute(String msg) {
                if (smartCarPreferenceManager == null) {
                    smartCarPreferenceManager = SmartCarManager.getInstance().getSmartCarPreferenceManager();
                }
                // Whatever registrationId holds, including null after a failed registration, is
                // written before the login is scheduled.
                smartCarPreferenceManager.put("registration_id", registrationId);
                Log.e("dev1234", "registerInBackground registrationId=" + registrationId);

                // The Handler is created on the main thread, so loginRunnable runs there 700 ms
                // later; each call creates a new Handler.
                handler = new Handler();
    		    handler.postDelayed(loginRunnable,700);
            }
        }.execute(null, null, null);
    }


    /**
     * Initialized with the activity and posted only from registerInBackground's onPostExecute.
     */
    Runnable loginRunnable =new Runnable() {
        @Override
        public void run() {
            setUserLoginToServer();
        }
    };

    /*****************************************************
     * 판독 리포터 유저 로그인 처리
     *****************************************************/
    private void setUserLoginToServer() {
        String mobile = "";
        mobile = Utils.getPhoneNumber(this);
        // Replaces the Korean country prefix with a leading zero, e.g. "+821012345678" becomes
        // "01012345678"; numbers without "+82" pass through unchanged.
        mobile = mobile.replace("+82", "0");

        Log.e("dev1234", "login phone"+mobile.toString());


        // Sends the number through the SetUserLogin command on AsyncTaskManager, and the outcome
        // returns to SetUserLoginResultListener.
        AsyncTaskManager<JSONObject> mAsyncTaskManager = new AsyncTaskManager<JSONObject>(new CommandList.SetUserLogin(getApplicationContext(), mobile), new SetUserLoginResultListener(), this, false);
        mAsyncTaskManager.execute();
    }

    /*****************************************************
     * NetworkResultListener
     *****************************************************/
    private class SetUserLoginResultListener implements NetworkResultListener<JSONObject> {

        @Override
        public void onSuccess(JSONObject resultData) {
            // A null result is dropped, leaving the user on the intro screen.
            if (resultData == null) return;

            String code = "";
            String reportStatus = "";

            // If "code" is missing, the JSONException is only printed and code stays empty, so
            // nothing below runs.
            try {
                code = resultData.get("code").toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Only code "0" counts as success; any other value also leaves the intro screen in
            // place.
            if (code == "0" || "0".equals(code)) {

                try {
                    // report_status stays the empty string when data or the key is missing; either
                    // way it is stored in preferences and passed to MainActivity as an extra.
                    reportStatus = resultData.getJSONObject("data").get("report_status").toString();
                } catch (JSONException e) { e.printStackTrace(); }

                if (smartCarPreferenceManager == null) {
                    smartCarPreferenceManager = SmartCarManager.getInstance().getSmartCarPreferenceManager();
                }
                smartCarPreferenceManager.put("report_status", reportStatus);

                if (reportStatus != "0") {
                } else if ("0".equals(reportStatus)) {
                }

                Intent intent = new Intent(IntroActivity.this, MainActivity.class);
                intent.putExtra("report_status", reportStatus);
                startActivity(intent);
                // finish removes the intro screen, so Back from MainActivity does not return to
                // it.
                finish();
            }
        }

        @Override
        public void onFail() {
            // A failure only shows a short toast; no retry is scheduled here.
            Toast.makeText(getApplicationContext(), "fail", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * 앱 바로가기
     */
    private void addShortcut(Context context) {
        // The inner intent relaunches this activity class as a launcher entry, with flags that
        // start a new task and reuse a top instance; the outer broadcast asks the launcher to
        // install it under the app name and icon, with duplicate set to false.
        Intent shortcutIntent = new Intent();
        shortcutIntent.setAction(Intent.ACTION_MAIN);
        shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        shortcutIntent.setClassName(context, getClass().getName());
        shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);

        Intent.ShortcutIconResource iconResource = Intent.ShortcutIconResource.fromContext(this, R.drawable.ic_launcher_car);

        Intent intent = new Intent();
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getResources().getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
        intent.putExtra("duplicate", false);
        intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        sendBroadcast(intent);
    }

    /**
     * 구글마켓 다운로드 페이지
     */
    private void goMarket() {
        String appPackageName = getPackageName();
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
    }

    /**
     * Returns the Base64 SHA-1 digest of the first signing signature without line wraps, or null
     * when package info is unavailable; later signatures are tried only if the digest algorithm
     * cannot be found.
     */
    public static String getKeyHash(final Context context) {
        PackageInfo packageInfo = Utility.getPackageInfo(context, PackageManager.GET_SIGNATURES);
        if (packageInfo == null)
            return null;

        for (Signature signature : packageInfo.signatures) {
            try {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                return Base64.encodeToString(md.digest(), Base64.NO_WRAP);
            } catch (NoSuchAlgorithmException e) {
                Log.w("Fabric", "Unable to get MessageDigest. signature=" + signature, e);
            }
        }
        return null;
    }
}
