/*
 * Shows the screen that follows a report. The header title is picked from the report_type extra,
 * and the body shows either a fixed message or the tel extra. onCreate sets the layout and calls
 * initControls, which reads the extras into the fields and fills the views. Tapping the back arrow
 * closes the screen. Tapping telText places an ACTION_CALL to tel; on Android 6.0 and up it first
 * asks for CALL_PHONE if that is not yet granted, and then onRequestPermissionsResult places the
 * call once the user grants it.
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
import android.widget.TextView;

import com.brasarix.reporter.R;

public class MainOverLinkActivity extends Activity implements View.OnClickListener {
	private ImageView leftImage;
	private TextView titleText;
	private TextView conentText;
	private TextView telText;
	
	/**
	 * These defaults hold only when the intent has no extras. With extras present, each field
	 * takes its extra, which is null when the key is absent; tel is then "".
	 */
	private String report_type = "1";
	private String report_status = "";
	private String tel = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_over_link);
		
		initControls();
	}
	
	private void initControls() {
		Bundle extras = getIntent().getExtras();
		// Without extras the field defaults stay, so the title falls to write_report_title and the
		// body to the fixed message.
		if(extras != null){
			report_type = extras.getString("report_type");
			report_status = extras.getString("report_status");
			tel = extras.getString("tel", "");
		}
		
		leftImage = (ImageView)findViewById(R.id.leftImage);
		leftImage.setImageDrawable(getResources().getDrawable(R.drawable.arrow_left));
		leftImage.setVisibility(View.VISIBLE);
		leftImage.setOnClickListener(this);
		
		titleText = (TextView)findViewById(R.id.titleText);
		titleText.setVisibility(View.VISIBLE);
		String title = null;
		
		// The == half only matches the same String instance; equals does the real comparison.
		// Values "1" to "8" each pick a string resource. Anything else takes the else branch,
		// including a null report_type from extras without that key, since "1".equals(null) is
		// false.
		if (report_type == "1" || "1".equals(report_type)){
			title = getResources().getString(R.string.write_report_title);
		} else if (report_type == "2" || "2".equals(report_type)){
			title = getResources().getString(R.string.write_report_content21);
		} else if (report_type == "3" || "3".equals(report_type)){
			title = getResources().getString(R.string.write_report_content22);
		} else if (report_type == "4" || "4".equals(report_type)){
			title = getResources().getString(R.string.write_report_content23);
		} else if (report_type == "5" || "5".equals(report_type)){
			title = getResources().getString(R.string.write_report_content24);
		} else if (report_type == "6" || "6".equals(report_type)){
			title = getResources().getString(R.string.write_report_content25);
		} else if (report_type == "7" || "7".equals(report_type)){
			title = getResources().getString(R.string.write_report_content26);
		} else if (report_type == "8" || "8".equals(report_type)){
			title = getResources().getString(R.string.write_report_content28);
		} else {
			title = getResources().getString(R.string.write_report_title);
		}
		
		titleText.setText(title);
		
		conentText = (TextView)findViewById(R.id.conentText);
		telText  = (TextView)findViewById(R.id.telText);
		telText.setOnClickListener(this);
		// tel is never null here, because getString with a default also returns "" for an explicit
		// null. Trimming makes a whitespace-only number count as empty: "   " becomes "", so the
		// fixed message shows and telText is hidden.
		tel = tel.trim();
		if (tel.equals("")){
			conentText.setVisibility(View.VISIBLE);
			telText.setVisibility(View.INVISIBLE);
			conentText.setText(R.string.main_over_link_content1);
		} else {
			conentText.setVisibility(View.VISIBLE);
			telText.setVisibility(View.VISIBLE);
			// The number itself is shown in conentText; telText only serves as the visible tap
			// target for the call.
			conentText.setText(tel);
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.leftImage:
			finish();
			break;
		case R.id.telText:
			// From Android 6.0, CALL_PHONE must be granted at runtime. Without it this tap only
			// shows the request with code 1, and the call is placed from
			// onRequestPermissionsResult. Earlier versions grant it at install and call straight
			// away.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
				if(ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED){
					ActivityCompat.requestPermissions(this, new String[]{ Manifest.permission.CALL_PHONE }, 1);
				} else {
					String phoneNumber = "tel:" + tel.trim();
					Intent intent = new Intent(Intent.ACTION_CALL);
					intent.setData(Uri.parse(phoneNumber));
					startActivity(intent);
				}
			} else {
				String phoneNumber = "tel:" + tel.trim();
				Intent intent = new Intent(Intent.ACTION_CALL);
				intent.setData(Uri.parse(phoneNumber));
				startActivity(intent);
			}
			break;
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Code 1 matches the request made in onClick. An empty grantResults (request cancelled)
		// places no call. Since one permission is asked for, a grant places exactly one call and a
		// denial none.
		if(requestCode == 1 && grantResults.length>0){
			for(int i=0; i<grantResults.length; i++){
				if(grantResults[i] == PackageManager.PERMISSION_GRANTED){
					String phoneNumber = "tel:" + tel.trim();
					Intent intent = new Intent(Intent.ACTION_CALL);
					intent.setData(Uri.parse(phoneNumber));
					startActivity(intent);
				} else {
					break;
				}
			}
		}
	}
}
