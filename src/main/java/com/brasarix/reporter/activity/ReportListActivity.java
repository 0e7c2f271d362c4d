/*
 * Shows the reports sent from this device's phone number within a date range, each as an
 * expandable group whose child lists its drivers' phone numbers, and lets the user call one of
 * those numbers. The range lives in startText and endText as "yyyy.MM.dd" text. initControls fills
 * them, each date picker callback rewrites one and reloads, and getReportHistoryToServer reads
 * both back to build the GetReportHistory command. GetReportHistoryResultListener clears and
 * refills the two parallel lists and attaches a new ReportListAdapter. onCheckPermission, the
 * ReportListAdapter.CheckPermission callback, keeps the number it is given in phoneNumber, so the
 * call can still be placed after a runtime permission request.
 */
package com.brasarix.reporter.activity;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brasarix.reporter.R;
import com.brasarix.reporter.adapter.ReportListAdapter;
import com.brasarix.reporter.command.CommandList;
import com.brasarix.reporter.listener.NetworkResultListener;
import com.brasarix.reporter.manager.AsyncTaskManager;
import com.brasarix.reporter.model.ReportContentListItem;
import com.brasarix.reporter.model.ReportTitleListItem;
import com.brasarix.reporter.util.Utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportListActivity extends Activity implements View.OnClickListener, ReportListAdapter.CheckPermission {
	private ImageView leftImage;
	private ImageView centerImage;
	private ImageView rightImage;
	private TextView titleText;
	private TextView rightText;
	private TextView startText;
	private TextView endText;
	
	private ExpandableListView expandableList;

	/**
	 * Index-aligned: group i and child i come from the same report, and both lists are cleared
	 * before each refill.
	 */
	private ArrayList<ReportTitleListItem> mGroupList = null;
	private ArrayList<ReportContentListItem> mChildList = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_list);

		initControls();
	}

	private void initControls() {
		leftImage = (ImageView)findViewById(R.id.leftImage);
		leftImage.setImageDrawable(getResources().getDrawable(R.drawable.gnb_back));
		leftImage.setVisibility(View.VISIBLE);
		leftImage.setOnClickListener(this);

		centerImage = (ImageView)findViewById(R.id.centerImage);
		centerImage.setVisibility(View.GONE);

		rightImage = (ImageView)findViewById(R.id.rightImage);
		rightImage.setVisibility(View.GONE);

		titleText = (TextView)findViewById(R.id.titleText);
		titleText.setVisibility(View.VISIBLE);
		titleText.setText(getResources().getString(R.string.report_list_title));
		

		rightText = (TextView)findViewById(R.id.rightText);
		rightText.setVisibility(View.GONE);

		// 조회 시작 날짜 및 조회 종료 날짜
		DateFormat format = new SimpleDateFormat("yyyy.MM.dd");
		// Formatting today and parsing the text back yields a Date at midnight of today, because
		// the pattern carries no time fields.
		String curDate = new SimpleDateFormat("yyyy.MM.dd").format(new Date());
		
		Date endDate = null;
		try {
			endDate = format.parse(curDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// The default start is the date Utils.getPreviousMonth returns for today, in the same
		// pattern as the end.
		String startDate = new SimpleDateFormat("yyyy.MM.dd").format(Utils.getPreviousMonth(endDate));
		
		startText = (TextView)findViewById(R.id.startText);
		startText.setOnClickListener(this);
		// startText and endText must keep the "yyyy.MM.dd" shape, because both the query and the
		// picker setup in onClick parse it back.
		startText.setText(startDate);
		
		endText = (TextView)findViewById(R.id.endText);
		endText.setOnClickListener(this);
		endText.setText(curDate);
		
		expandableList = (ExpandableListView)findViewById(R.id.expandableList);

		mGroupList = new ArrayList<>();
		mChildList = new ArrayList<>();

		getReportHistoryToServer();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void getReportHistoryToServer(){
		String phoneNumber = Utils.getPhoneNumber(this).replace("+82", "0");
		// Dots become dashes for the server, so "yyyy.MM.dd" is sent as "yyyy-MM-dd". The phone
		// prefix is rewritten the same way, so "+821012" becomes "01012".
		String startDate = startText.getText().toString().replace(".", "-");
		String endDate = endText.getText().toString().replace(".", "-");

		CommandList.GetReportHistory command = new CommandList.GetReportHistory(getApplicationContext(), phoneNumber, startDate, endDate);
		new AsyncTaskManager<JSONObject>(command, new GetReportHistoryResultListener(), ReportListActivity.this, false).execute();
	}

	private class GetReportHistoryResultListener implements NetworkResultListener<JSONObject> {
		public void onSuccess(JSONObject result) {
			if(null == result) return;

			String resultCode = "";
			try {
				resultCode = result.get("code").toString();
				result.get("data").toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}

			if("0"==resultCode || "0".equals(resultCode)){
				try {
					JSONArray reports = result.getJSONArray("data");

					// each query replaces the previously shown period
					mGroupList.clear();
					mChildList.clear();

					for (int i = 0; i < reports.length(); i++) {
						// Every report needs a "drivers" array. Its driver_phone values become the
						// child's items, and an empty array gives a child with no numbers.
						JSONArray drivers = reports.getJSONObject(i).getJSONArray("drivers");
						ArrayList<String> items = new ArrayList<>();
						for (int j=0; j<drivers.length(); j++) {
							items.add(drivers.getJSONObject(j).get("driver_phone").toString());
						}
						
						// Any report missing one of these keys throws, which ends the loop after
						// the lists were already cleared and skips setAdapter.
						mGroupList.add(new ReportTitleListItem(
								reports.getJSONObject(i).get("report_id").toString(),
								reports.getJSONObject(i).get("create_date").toString(),
								reports.getJSONObject(i).get("address").toString(),
								reports.getJSONObject(i).get("report_status").toString(),
								reports.getJSONObject(i).get("fail_reason").toString()));
						mChildList.add(new ReportContentListItem(
								reports.getJSONObject(i).get("report_id").toString(),
								items));
					}

					expandableList.setAdapter(new ReportListAdapter(ReportListActivity.this, mGroupList, mChildList));

				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				String resultMsg = "";
				try {
					resultMsg = result.get("message").toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}

				Toast.makeText(getApplicationContext(), resultMsg, Toast.LENGTH_SHORT).show();
			}
		}

		public void onFail() {
			Toast.makeText(getApplicationContext(), "fail", Toast.LENGTH_SHORT).show();
		}
	}

	DatePickerDialog.OnDateSetListener startDateCallBack = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// monthOfYear is 0-based, so 8 becomes "09". Month and day are padded to two digits to
			// keep the "yyyy.MM.dd" shape that onClick parses.
			String selectedDate = year +"." + String.format("%02d", monthOfYear+1) + "." + String.format("%02d", dayOfMonth);
			startText.setText(selectedDate);
			// Reloads at once; the other end of the range is read from its own text view.
			getReportHistoryToServer();
		}
	};

	DatePickerDialog.OnDateSetListener endDateCallBack = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			String selectedDate = year +"." + String.format("%02d", monthOfYear+1) + "." + String.format("%02d", dayOfMonth);
			endText.setText(selectedDate);
			getReportHistoryToServer();
		}
	};


	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.leftImage: 
			finish();
			break;
		case R.id.startText:
			String selectedDate = startText.getText().toString();
			// Removing the dots leaves eight digits yyyyMMdd, cut at 4, 6 and 8. A month of 09 is
			// passed as 8 because the dialog counts months from 0.
			selectedDate = selectedDate.replace(".", "");
			int selectedYear = Integer.parseInt(selectedDate.substring(0, 4));
			int selectedMonth = Integer.parseInt(selectedDate.substring(4, 6));
			int selectedDay = Integer.parseInt(selectedDate.substring(6, 8));

			DatePickerDialog startDatePickerDialog = new DatePickerDialog(this, startDateCallBack, selectedYear, selectedMonth-1, selectedDay);
			startDatePickerDialog.getDatePicker().setCalendarViewShown(false);
			startDatePickerDialog.getDatePicker().setSpinnersShown(true);
			startDatePickerDialog.show();
			break;
		case R.id.endText:
			// selectedDate and the other variables are the ones declared in the startText case. A
			// switch shares one scope across its cases, so here they are only reassigned.
			selectedDate = endText.getText().toString();
			selectedDate = selectedDate.replace(".", "");
			selectedYear = Integer.parseInt(selectedDate.substring(0, 4));
			selectedMonth = Integer.parseInt(selectedDate.substring(4, 6));
			selectedDay = Integer.parseInt(selectedDate.substring(6, 8));

			DatePickerDialog endDatePickerDialog = new DatePickerDialog(this, endDateCallBack, selectedYear, selectedMonth-1, selectedDay);
			endDatePickerDialog.getDatePicker().setCalendarViewShown(false);
			endDatePickerDialog.getDatePicker().setSpinnersShown(true);
			endDatePickerDialog.show();
			break;
		}
	}
	
	/**
	 * Holds the last number given to onCheckPermission, so onRequestPermissionsResult can still
	 * call it after the asynchronous permission prompt.
	 */
	private String phoneNumber = "";
	
	@Override
	public void onCheckPermission(String phone) {
		phoneNumber = phone;
		// On Android 6.0 and up without CALL_PHONE, this only asks with request code 1, and the
		// call is placed from onRequestPermissionsResult; otherwise the call starts right away.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
			if(ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED){
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 1);
			} else {
				String tel = "tel:" + phone.trim();
				Intent intent = new Intent(Intent.ACTION_CALL);
				intent.setData(Uri.parse(tel));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		} else {
			String tel = "tel:" + phone.trim();
			Intent intent = new Intent(Intent.ACTION_CALL);
			intent.setData(Uri.parse(tel));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Code 1 (the call permission) granted: calls the number kept by onCheckPermission.
		if(requestCode == 1 && grantResults.length > 0) {
			for(int i = 0; i < grantResults.length; i++) {
				// break only leaves the switch, so a granted entry falls through to the call
				// below, while a denied one returns without calling. With one permission
				// requested, a grant calls once.
				switch (grantResults[i]) {
					case PackageManager.PERMISSION_GRANTED:
						break;
					case PackageManager.PERMISSION_DENIED:
						return;
				}
				String tel = "tel:" + phoneNumber.trim();
				Intent intent = new Intent(Intent.ACTION_CALL);
				intent.setData(Uri.parse(tel));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		}
	}
}
