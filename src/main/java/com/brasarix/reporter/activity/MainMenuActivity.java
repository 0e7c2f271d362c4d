/*
 * Shows a menu screen whose rows open other screens, share a link to the app through the messaging
 * SDK, or dial a fixed number. The report status and type from the launching intent are kept in
 * fields and passed on only to the report-writing screen. At setup the device's phone number is
 * read and shown in dash-separated groups. Dialing checks the call permission on Android 6.0 and
 * later, and when the permission is missing it asks for it first, so onRequestPermissionsResult
 * places the call once the permission is granted.
 */
package com.brasarix.reporter.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kakao.kakaolink.v2.KakaoLinkResponse;
import com.kakao.kakaolink.v2.KakaoLinkService;
import com.kakao.kakaolink.v2.network.KakaoLinkCore;
import com.kakao.message.template.LinkObject;
import com.kakao.message.template.TextTemplate;
import com.kakao.network.ErrorResult;
import com.kakao.network.callback.ResponseCallback;
import com.kakao.util.helper.log.Logger;
import com.brasarix.reporter.R;
import com.brasarix.reporter.util.Utils;

import java.util.HashMap;
import java.util.Map;

public class MainMenuActivity extends Activity implements View.OnClickListener {

	private ImageView closeImage;
	
	private LinearLayout mainMenuContentLinear1;
	
	private LinearLayout mainMenuContentLinear2;
	
	private LinearLayout mainMenuContentLinear3;

	private LinearLayout mainMenuContentLinear4;

	private LinearLayout mainMenuContentLinear5;

	private LinearLayout mainMenuContentLinear6;

	/**
	 * Empty until initControls runs. It becomes null if the intent has extras but no such key.
	 */
	private String report_status = "";

	private String report_type = "";

	private KakaoLinkService service;

	private KakaoLinkCore linkService;

	private ResponseCallback<KakaoLinkResponse> callback;

	private TextView phonenumberText;
	
	private TextView userGuideText;

	private TextView fireText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_mainmenu);
		
		initControls();
	}

	private void initControls() {
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();

		if (extras != null) {
			report_status = extras.getString("report_status");
			report_type = extras.getString("report_type");
		}

		phonenumberText = (TextView) findViewById(R.id.phonenumberText);

		// The result is used directly with no null check. Each "+82" is replaced by a single 0, so
		// "+821012345678" becomes "01012345678".
		String number = Utils.getPhoneNumber(MainMenuActivity.this);
		number = number.replace("+82", "0");

		String formatPhoneNumber = "";

		// Eleven digits split 3-4-4, for example 01012345678 becomes 010-1234-5678. Ten digits
		// split 3-3-4.
		if (number.length() == 11) {
			formatPhoneNumber = number.substring(0, 3) + "-" + number.substring(3, 7) + "-" + number.substring(7, 11);
		} else if (number.length() == 10) {
			formatPhoneNumber = number.substring(0, 3) + "-" + number.substring(3, 6) + "-" + number.substring(6, 10);
		} else if (number.length() >= 9) {
			// Any other length of at least 9 characters is cut 3-2-4.
			formatPhoneNumber = number.substring(0, 3) + "-" + number.substring(3, 5) + "-" + number.substring(5, 9);
		} else {
			// A shorter or empty number (no SIM) is shown as it is.
			formatPhoneNumber = number;
		}

		phonenumberText.setText(formatPhoneNumber);

		closeImage = (ImageView) findViewById(R.id.closeImage);
		closeImage.setOnClickListener(this);

		mainMenuContentLinear1 = (LinearLayout) findViewById(R.id.mainMenuContentLinear1);
		mainMenuContentLinear1.setOnClickListener(this);

		mainMenuContentLinear2 = (LinearLayout) findViewById(R.id.mainMenuContentLinear2);
		mainMenuContentLinear2.setOnClickListener(this);

		mainMenuContentLinear3 = (LinearLayout) findViewById(R.id.mainMenuContentLinear3);
		mainMenuContentLinear3.setOnClickListener(this);

		mainMenuContentLinear4 = (LinearLayout) findViewById(R.id.mainMenuContentLinear4);
		mainMenuContentLinear4.setOnClickListener(this);

		mainMenuContentLinear5 = (LinearLayout) findViewById(R.id.mainMenuContentLinear5);
		mainMenuContentLinear5.setOnClickListener(this);

		mainMenuContentLinear6 = (LinearLayout) findViewById(R.id.mainMenuContentLinear6);
		mainMenuContentLinear6.setOnClickListener(this);
		
		userGuideText = (TextView) findViewById(R.id.userGuideText);
		userGuideText.setOnClickListener(this);

		fireText = (TextView) findViewById(R.id.fireText);
		fireText.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.closeImage:

				finish();
				break;

			case R.id.mainMenuContentLinear1:

				// This is the only row that passes the status and type on.
				Intent intent1 = new Intent(MainMenuActivity.this, WriteReportActivity.class);
				intent1.putExtra("report_status", report_status);
				intent1.putExtra("report_type", report_type);
				startActivity(intent1);
				break;

			case R.id.mainMenuContentLinear2:

				Intent intent2 = new Intent(MainMenuActivity.this, ReportListActivity.class);
				startActivity(intent2);
				break;

			case R.id.mainMenuContentLinear3:

				Intent intent3 = new Intent(MainMenuActivity.this, NoticeActivity.class);
				startActivity(intent3);
				break;

			case R.id.mainMenuContentLinear4:

				Intent intent4 = new Intent(MainMenuActivity.this, QuestionListActivity.class);
				startActivity(intent4);
				break;

			case R.id.mainMenuContentLinear5:
				sendLink();
				break;

			case R.id.mainMenuContentLinear6:

				// Before Android 6.0, permissions are granted at install, so the call starts
				// directly.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					if (ContextCompat.checkSelfPermission(MainMenuActivity.this,
							Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
						// Request code 1 is matched in onRequestPermissionsResult, which places
						// the call if the permission was granted.
						ActivityCompat.requestPermissions(MainMenuActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 1);
					} else {
						String url = "tel:" + "15880000".trim();
						Intent it = new Intent(Intent.ACTION_CALL);
						it.setData(Uri.parse(url));
						startActivity(it);
					}
				} else {
					String url = "tel:" + "15880000".trim();
					Intent it = new Intent(Intent.ACTION_CALL);
					it.setData(Uri.parse(url));
					startActivity(it);
				}
				break;

			case R.id.userGuideText:
				Intent userGiuideTextIntent = new Intent(MainMenuActivity.this, UserGuideActivity.class);
				startActivity(userGiuideTextIntent);
				break;

			case R.id.fireText:
				Intent userFireTextIntent = new Intent(MainMenuActivity.this, UserFireActivity.class);
				startActivity(userFireTextIntent);
				break;
		}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only request code 1 with a non-empty result array is handled. An empty array arrives
		// when the request is interrupted.
		if(requestCode == 1 && grantResults.length > 0) {
			// The loop stops at the first denied entry, and each granted entry starts a call. Only
			// one permission is requested, so at most one call is placed.
			for(int i = 0; i < grantResults.length; i++) {
				// 퍼미션 거절
				switch (grantResults[i]) {
					case PackageManager.PERMISSION_GRANTED:
						break;
					case PackageManager.PERMISSION_DENIED:
						return;
				}
				// 퍼미션 처리
				String url = "tel:" + "15880000".trim();
				Intent it = new Intent(Intent.ACTION_CALL);
				it.setData(Uri.parse(url));
				startActivity(it);
			}
		}
	}

	// 일반 메시지 템플릿
	private void sendLink() {
		// Text template whose web and mobile web links both point to the app's store page, with a
		// button titled for opening the app.
		TextTemplate params = TextTemplate
				.newBuilder(getResources().getString(R.string.mainmenu_content5), LinkObject.newBuilder()
				.setWebUrl("https://play.google.com/store/apps/details?id=com.brasarix.reporter")
				.setMobileWebUrl("https://play.google.com/store/apps/details?id=com.brasarix.reporter")
				.build())
				.setButtonTitle("앱으로 이동")
				.build();

		// The ${...} values are sent as literal placeholder text in the server callback arguments.
		Map<String, String> serverCallbackArgs = new HashMap<String, String>();
		serverCallbackArgs.put("user_id", "${current_user_id}");
		serverCallbackArgs.put("product_id", "${shared_product_id}");

		KakaoLinkService.getInstance().sendDefault(this, params, serverCallbackArgs, new ResponseCallback<KakaoLinkResponse>() {
			@Override
			public void onFailure(ErrorResult errorResult) {
				// Failures are only logged and success is ignored, so the user gets no feedback
				// either way.
				Logger.e(errorResult.toString());
			}

			@Override
			public void onSuccess(KakaoLinkResponse result) {

			}
		});
	}

	private static final String strAppId = "com.pantech.kbov2";

	private static final String strAppName = "프로야구";

	private static final String strURL = "http://blog.example";

	private static final String strInstallUrl = "market://details?id=com.pantech.kbov2";

	private static final String strMessage = "대한민국 베스트 프로야구 어플리케이션 -한국 프로야구-";
}
