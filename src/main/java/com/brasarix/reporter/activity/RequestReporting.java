/*
 * Runs an in-progress report screen for the report named in the launching intent's extras. It
 * counts down from 100 seconds while polling the server for the report's status. A daemon Timer
 * fires every second and posts changeUpdate to a Handler made in initControls, so the countdown
 * and all view changes run on the main thread. Every even count sends SetReportStatus, and a
 * server report_status of "2" sends one closing status request, returns RESULT_OK and finishes.
 * The user can cancel through a confirmation dialog; if the count reaches zero first, a timeout
 * frame shows a phone number that places a call when tapped.
 */
package com.brasarix.reporter.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.view.ContextThemeWrapper;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brasarix.reporter.R;
import com.brasarix.reporter.SmartCarManager;
import com.brasarix.reporter.command.CommandList;
import com.brasarix.reporter.listener.NetworkResultListener;
import com.brasarix.reporter.manager.AsyncTaskManager;
import com.brasarix.reporter.manager.SmartCarPreferenceManager;
import com.brasarix.reporter.util.Utils;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestReporting extends Activity implements View.OnClickListener {
    /**
     * Latest cancel confirmation built by cancelAlertDialog; each call replaces it, and the
     * countdown end, the cancel button and onDestroy hide or dismiss only the dialog held here.
     */
    AlertDialog alertDialog;     // 다이얼로그
    /**
     * Report id from the "report_id" extra, sent with every status and cancel request; it stays
     * null if the intent has no extras.
     */
    private String reportId;               // 신고 요청 아이디
    /**
     * Value from the "report_type" extra; initControls picks texts for "1" to "7", and only "1"
     * starts the count animation.
     */
    private String report_type;               // 신고 유형
    private ImageView countImage;          // 신고 카운트 이미지
    /**
     * Taken from countImage's background, so the layout must give that view an animation drawable
     * or the cast in initControls fails.
     */
    private AnimationDrawable animationDrawable;     // 카운트 애니메이션 이미지
    private FrameLayout reportingFrame;              // 신고 중 프레임
    private FrameLayout cancelReportFrame;           // 신고 취소 프레임
    private TextView countText;            // 신고 갯수
    private String address;                // 신고 주소
    private TextView addressText;          // 신고 위치
    private TextView cancelText;           // 신고 취소 글
    private LinearLayout cancelReportLinear;         // 신고 취소 버튼
    private TextView reportingStatusText;            // 신고중 처리 글
    private TextView reportingStatusTelText;        // 응급처치안내 전화번호
    private ImageView circleImage;
    private Handler  handler = null;
    private Timer    mTimer = null;
    /**
     * Seconds left, lowered by one on each tick in changeUpdate; its displayed text is also the
     * count sent in status requests.
     */
    private int totalTime = 100;     // 전체시간
    /**
     * Fetched from the app-wide singleton when the activity object is built; the status listener
     * fetches it again if it is null.
     */
    private SmartCarPreferenceManager smartCarPreferenceManager = SmartCarManager.getInstance().getSmartCarPreferenceManager();  // Preference 저장

    /**
     * Set only after the server accepts a cancel; from then on the back key and the cancel button
     * close the screen with RESULT_CANCELED instead of asking again.
     */
    private boolean isCancel = false;
    /**
     * Base context for the themed wrapper the cancel dialog is built on.
     */
    final Context context = this;

    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_request_reporting);

        // Kept on for the whole countdown, which lasts about 100 seconds.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);   // 화면 꺼짐 해제

        initControls();
    }

    /*
    * 각종 컨트롤 값 초기화
    * */
    private void initControls() {

        // Without extras, address, reportId and report_type stay null, so the address view is
        // blank and none of the type branches below applies.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            address = extras.getString("address");
            reportId = extras.getString("report_id");
            report_type = extras.getString("report_type");
        }

        countImage = (ImageView)findViewById(R.id.countImage);
        animationDrawable = (AnimationDrawable) countImage.getBackground();

        reportingFrame = (FrameLayout)findViewById(R.id.reportingFrame);
        // Starts in the reporting state; cancelReportFrame appears only after a successful cancel
        // or when the countdown reaches zero.
        reportingFrame.setVisibility(View.VISIBLE);
        cancelReportFrame = (FrameLayout)findViewById(R.id.cancelReportFrame);
        cancelReportFrame.setVisibility(View.GONE);
        cancelReportFrame.setOnClickListener(this);

        countText = (TextView)findViewById(R.id.countText);
        // Shows 100 before the first tick; setReportStatusToServer at the end of this method reads
        // this text as its first count.
        countText.setText(""+totalTime);
        addressText = (TextView)findViewById(R.id.addressText);
        addressText.setText(address);
        cancelText = (TextView)findViewById(R.id.cancelText);
        reportingStatusText = (TextView)findViewById(R.id.reportingStatusText);

        reportingStatusTelText = (TextView)findViewById(R.id.reportingStatusTelText);
        reportingStatusTelText.setOnClickListener(this);
        // Hidden until the countdown runs out, so the number cannot be tapped while the report is
        // still running.
        reportingStatusTelText.setVisibility(View.INVISIBLE);

        // Types 2 to 4 share one pair of texts and 5 to 7 another; any other value keeps the
        // layout's texts and leaves the animation stopped.
        if (report_type == "1" || "1".equals(report_type)) {
            reportingStatusText.setText(getResources().getString(R.string.request_reporting_content1));
            cancelText.setText(getResources().getString(R.string.request_reporting_content2));
            animationDrawable.start();
        } else if (report_type == "2" || "2".equals(report_type)) {
            reportingStatusText.setText(getResources().getString(R.string.request_reporting_content4));
            cancelText.setText(getResources().getString(R.string.request_reporting_content6));
        } else if (report_type == "3" || "3".equals(report_type)) {
            reportingStatusText.setText(getResources().getString(R.string.request_reporting_content4));
            cancelText.setText(getResources().getString(R.string.request_reporting_content6));
        } else if (report_type == "4" || "4".equals(report_type)) {
            reportingStatusText.setText(getResources().getString(R.string.request_reporting_content4));
            cancelText.setText(getResources().getString(R.string.request_reporting_content6));
        } else if (report_type == "5" || "5".equals(report_type)) {
            reportingStatusText.setText(getResources().getString(R.string.request_reporting_content5));
            cancelText.setText(getResources().getString(R.string.request_reporting_content7));
        } else if (report_type == "6" || "6".equals(report_type)) {
            reportingStatusText.setText(getResources().getString(R.string.request_reporting_content5));
            cancelText.setText(getResources().getString(R.string.request_reporting_content7));
        } else if (report_type == "7" || "7".equals(report_type)) {
            reportingStatusText.setText(getResources().getString(R.string.request_reporting_content5));
            cancelText.setText(getResources().getString(R.string.request_reporting_content7));
        }

        cancelReportLinear = (LinearLayout)findViewById(R.id.cancelReportLinear);
        cancelReportLinear.setOnClickListener(this);

        // Created here on the main thread, so runnables posted from the timer thread run
        // changeUpdate on the UI thread, where views may be changed.
        if( handler == null ) {
            handler = new Handler();
        }

        if( mTimer == null ) {
            // A daemon timer, so its thread does not keep the process alive; it is cancelled and
            // cleared on timeout, on a successful cancel and in onDestroy.
            mTimer = new Timer( true );     // 타이머
        }
        // First tick after one second, then one every second; the timer thread only posts, and
        // changeUpdate does the work.
        mTimer.schedule( new TimerTask() {
            @Override
            public void run() {

                handler.post( new Runnable() {
                    @Override
                    public void run() {
                        //반복실행할 구문
                        changeUpdate();
                    }
                });
            }
        }, 1000, 1000);

        // Sends the first status request at once, with count 100, before any tick.
        setReportStatusToServer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops further ticks, so no changeUpdate or status request is started after the activity
        // is gone.
        if( mTimer != null ) {
            mTimer.cancel();
            mTimer = null;
        }
        // A shown or only hidden cancel confirmation goes with the screen.
        if (alertDialog != null)
            alertDialog.dismiss();
        Log.e("devlog", "onDestroy");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.e("devlog", "onStop");
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.e("devlog", "onStart");
    }

    /*
   * 서버 신고 상태값 요청
   * */
    private void setReportStatusToServer() {
        // Every "+82" in the device number becomes "0" before sending; the cancel and closing
        // requests convert it the same way.
        String phoneNo = Utils.getPhoneNumber(this).replace("+82", "0");
        // changeUpdate sets this text just before calling here, so it equals totalTime; for
        // example "98" on the second tick.
        String count = countText.getText().toString();
        Log.e("devlog", count);

        // Only count 2 reaches this log, since odd counts and zero never send; it does not change
        // what is sent.
        if(Integer.parseInt(count) <= 2) {
            Log.e("devlog", "setReportStatusToServer");
        }

        // Replies go to SetReportStatusResultListener, which ends the screen when the server
        // reports status "2".
        AsyncTaskManager<JSONObject> secondTask = new AsyncTaskManager<>(
                new CommandList.SetReportStatus(getApplicationContext(), phoneNo, reportId, count),
                new SetReportStatusResultListener(),
                RequestReporting.this, false);
        secondTask.execute();
    }

    /*
  * 서버 신고 상태값 요청
   종료 후 값
  * */
    private void setReportStatusOneToServer() {
        String phoneNo = Utils.getPhoneNumber(this).replace("+82", "0");
        Log.e("devlog", "setReportStatusOneToServer");

        // Same status command with a fixed count of "1", sent once just before the screen finishes
        // with RESULT_OK; its listener only reports errors.
        AsyncTaskManager<JSONObject> secondTask = new AsyncTaskManager<>(
                new CommandList.SetReportStatus(getApplicationContext(), phoneNo, reportId, "1"),
                new SetReportStatusOneResultListener(),
                RequestReporting.this, false);
        secondTask.execute();
    }

    private void changeUpdate()
    {
        // Example: the first tick turns 100 into 99 and sends nothing; the second makes 98 and
        // sends. Counts 98 down to 2 send 49 requests, which with the one from initControls makes
        // 50.
        totalTime--;

        // Timeout after 100 ticks: the timer stops, an open cancel dialog is hidden, and the
        // timeout text and phone number appear; isCancel stays false, so back still asks to
        // cancel.
        if( totalTime <= 0 ) {
            if (mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }

            if (alertDialog != null)
                alertDialog.hide();

            reportingFrame.setVisibility(View.GONE);
            cancelReportFrame.setVisibility(View.VISIBLE);
            reportingStatusText.setText(getResources().getString(R.string.request_reporting_content33));
            reportingStatusTelText.setVisibility(View.VISIBLE);

            animationDrawable.stop();

        } else {
            countText.setText(""+totalTime);

            // Only even counts send a request, so polling runs every two seconds.
            if (totalTime%2 == 0) {
                setReportStatusToServer();
            }
        }
    }

    /**
     * Before a successful cancel, back opens the confirmation instead of leaving, so the report is
     * not abandoned without the server being told.
     */
    public void onBackPressed() {
        if (isCancel) {
            super.onBackPressed();
        } else {
            cancelAlertDialog();
        }
    }

    public void onClick(View v) {
        if (v.getId() == R.id.cancelReportLinear) {

            // After a successful cancel the same button closes the screen with RESULT_CANCELED;
            // before it, the button opens the confirmation.
            if (isCancel) {
                if (alertDialog != null)
                    alertDialog.hide();
                Log.e("devlog", "isCancelTrue");
                Intent returnIntent = new Intent();
                setResult(RESULT_CANCELED, returnIntent);
                finish();
            } else {
                Log.e("devlog", "isCancelFalse");
                cancelAlertDialog();
            }
        } else if (v.getId() == R.id.reportingStatusTelText) {

            // From Android M, CALL_PHONE must be granted at run time, so it is checked before each
            // call; the request uses code 1, which onRequestPermissionsResult answers by placing
            // the call. Older versions call directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(RequestReporting.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(RequestReporting.this, new String[]{Manifest.permission.CALL_PHONE}, 1);
                } else {
                    // The number dialled is the view's visible text, so the layout or string
                    // resources decide it.
                    String strTelUri = "tel:" + reportingStatusTelText.getText();
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse(strTelUri));
                    startActivity(intent);
                }
            } else {
                String strTelUri = "tel:" + reportingStatusTelText.getText();
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse(strTelUri));
                startActivity(intent);
            }
        }
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Code 1 is the CALL_PHONE request from onClick; a denied entry returns without calling,
        // and since one permission is asked for, a grant places one call.
        if(requestCode ==1 && grantResults.length>0){

            for(int i=0; i<grantResults.length;i++ ) {
                if(grantResults[i]== PackageManager.PERMISSION_DENIED){
                    return;
                }

                String strTelUri = "tel:" + reportingStatusTelText.getText();
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse(strTelUri));
                startActivity(intent);
            }
        }
    }

    /*
   * 신고 취소 Alert
   * */
    public void cancelAlertDialog() {
        // Each call builds a new dialog that cannot be dismissed by back or an outside touch, so
        // the user must choose yes, which sends the cancel request, or no.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(context, android.R.style.Theme_Black_NoTitleBar));

        // set dialog message
        alertDialogBuilder
                .setMessage("정말로 제보를 취소 하겠습니까?")
                .setCancelable(false)
                .setPositiveButton("네",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        // Only sends the request; the screen changes when
                        // SetReportCancelResultListener sees code 0.
                        setReportCancelToServer();
                    }
                  })
                .setNegativeButton("아니요",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        dialog.cancel();
                    }
                });

        // create alert dialog
        alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }

    /*
 * 서버 신고 취소 요청
 * */
    private void setReportCancelToServer() {
        String phoneNo = Utils.getPhoneNumber(this).replace("+82", "0");

        AsyncTaskManager<JSONObject> secondTask = new AsyncTaskManager<>(
                new CommandList.SetReportCancel(getApplicationContext(), phoneNo, reportId),
                new SetReportCancelResultListener(),
                RequestReporting.this, true);
        secondTask.execute();
    }

    /*
    * 서버 신고 상태값 요청
    * */
    private class SetReportStatusResultListener implements NetworkResultListener<JSONObject> {

        @Override
        public void onSuccess(JSONObject result) {
            // If "code" is missing, the empty default leads to the error branch below.
            String code = "";
            // A null reply is ignored; while the timer runs, the next even tick sends another
            // request.
            if (result == null) {
                return;
            } else {
                try {
                    code = result.get("code").toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if ((code == "0") || ("0".equals(code))) {
                String report_status = "";
                try {
                    // report_status stays empty if "data" or its field is missing, and that empty
                    // value is still saved.
                    JSONObject jObject = result.getJSONObject("data"); // 특정 json 항목를 가져옴
                    report_status = jObject.get("report_status").toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (smartCarPreferenceManager == null) {
                    smartCarPreferenceManager = SmartCarManager.getInstance().getSmartCarPreferenceManager();
                }

                // Saved on every reply with code 0, so the preference holds the last status the
                // server sent.
                smartCarPreferenceManager.put("report_status", report_status);

                // Status "2" ends the report: a closing request with count "1" is sent, then the
                // activity returns RESULT_OK and finishes, and onDestroy stops the timer.
                if ((report_status == "2") || ("2".equals(report_status))) {
                    setReportStatusOneToServer();
                    Intent returnIntent = new Intent();
                    setResult(Activity.RESULT_OK,returnIntent);
                    finish();
                }
            } else {
                String message = "";
                try {
                    message = result.get("message").toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A non-zero code shows the server's message while the countdown goes on.
                Toast.makeText(RequestReporting.this.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFail() {
            // A failed request only shows a toast; polling continues on the next even tick.
            Toast.makeText(getApplicationContext(), "fail", Toast.LENGTH_SHORT).show();
        }
    }

    /*
   * 서버 신고 상태값 요청
   * */
    private class SetReportStatusOneResultListener implements NetworkResultListener<JSONObject> {

        @Override
        public void onSuccess(JSONObject result) {
            String code = "";
            if (result == null) {
                return;
            } else {
                try {
                    code = result.get("code").toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Success needs no action because the activity finishes right after sending this
            // request.
            if ((code != "0") && (!"0".equals(code))) {
                String message = "";
                try {
                    message = result.get("message").toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Toast.makeText(RequestReporting.this.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFail() {
            Toast.makeText(getApplicationContext(), "fail", Toast.LENGTH_SHORT).show();
        }
    }

    /*
    * 서버 신고 취소 요청
    * */
    private class SetReportCancelResultListener implements NetworkResultListener<JSONObject> {

        @Override
        public void onSuccess(JSONObject result) {
            String code = "";
            if (result == null) {
                // A null reply shows a fixed message and leaves the report running, so the user
                // may confirm the cancel again.
                Toast.makeText(RequestReporting.this, getResources().getString(R.string.toast_content7), Toast.LENGTH_SHORT).show();
                return;
            } else {
                try {
                    code = result.get("code").toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Code 0 means the server accepted the cancel: stopping the timer ends the countdown
            // and polling, and isCancel changes what back and the cancel button do.
            if ((code == "0") || ("0".equals(code))) {
                if( mTimer != null ) {
                    mTimer.cancel();
                    mTimer = null;
                }
                isCancel = true;
                reportingFrame.setVisibility(View.GONE);
                cancelReportFrame.setVisibility(View.VISIBLE);
                reportingStatusText.setText(getResources().getString(R.string.request_reporting_content3));
                cancelText.setText(getResources().getString(R.string.request_reporting_content22));
                Toast.makeText(RequestReporting.this.getApplicationContext(), getResources().getString(R.string.toast_content2), Toast.LENGTH_SHORT).show();
                animationDrawable.stop();
            } else {
                String message = "";
                try {
                    message = result.get("message").toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The report keeps running when the server refuses the cancel.
                Toast.makeText(RequestReporting.this.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFail() {
            Toast.makeText(getApplicationContext(), "fail", Toast.LENGTH_SHORT).show();
        }
    }
}
