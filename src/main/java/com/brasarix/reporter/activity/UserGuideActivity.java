/*
 * Shows three policy pages in one WebView, switched by three tab texts under a title bar whose
 * back image closes the screen. The privacy page loads on creation. Each tab click restyles all
 * three tabs so only the clicked one has white text and a yellow-bordered background, then loads
 * that tab's page into the same WebView.
 */
package com.brasarix.reporter.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasarix.reporter.R;

public class UserGuideActivity extends Activity implements View.OnClickListener {
    private ImageView leftImage;           // Left 이미지
    private ImageView centerImage;         // Center 이미지
    private ImageView rightImage;          // Right 이미지
    private TextView titleText;            // Title 글
    private TextView rightText;            // Title Right 글
    private WebView webView;               // Web 뷰
    private TextView serviceUserGuideText;           // 이용약관
    private TextView privacyUserGuideText;           // 개인정보 처리방침
    private TextView gpsUserGuideText;               // gps 위치기반 서비스 이용 약관

    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_guide);

        initControls();
    }

    /*
    * 각종 컨드롤 값 초기화
    * */
    private void initControls() {
        // TitleBar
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
        titleText.setText(getResources().getString(R.string.user_guide_title));
        rightText = (TextView)findViewById(R.id.rightText);
        rightText.setVisibility(View.GONE);

        privacyUserGuideText = (TextView)findViewById(R.id.privacyUserGuideText);
        privacyUserGuideText.setOnClickListener(this);

        serviceUserGuideText = (TextView)findViewById(R.id.serviceUserGuideText);
        serviceUserGuideText.setOnClickListener(this);

        gpsUserGuideText = (TextView)findViewById(R.id.gpsUserGuideText);
        gpsUserGuideText.setOnClickListener(this);

        webView = (WebView)findViewById(R.id.webView);
        // JavaScript is enabled for the loaded pages.
        webView.getSettings().setJavaScriptEnabled(true); // 웹뷰 자바스크립트 사용 여부 (필요 없으면 하지 말자!)
        // Page text is drawn at 80 percent of its normal size.
        webView.getSettings().setTextZoom(80);
        webView.setVerticalScrollBarEnabled(true); // 스크롤바 표시 (필요 없으면 하지 말자!)
        // The privacy page is shown first, the same page the privacy tab loads in onClick.
        webView.loadUrl("https://policy-host.example/api/etc/policy_privacy");
    }

    /**
     * Each tab branch restyles all three tabs, not only the clicked one, so an earlier selection
     * never stays highlighted; unselected tabs get grey #FF888888 text.
     */
    public void onClick(View v){
        if (v.getId() == R.id.leftImage) {
            finish();
        } else if (v.getId() == R.id.privacyUserGuideText) {
            // 개인정보 처리방침
            privacyUserGuideText.setTextColor(Color.parseColor("#FFFFFFFF"));
            // Each tab keeps its own shape (left-rounded, plain or right-rounded) and only
            // switches between the yellow and the plain version of it.
            privacyUserGuideText.setBackground(getResources().getDrawable(R.drawable.left_rounded_yellow_border));
            serviceUserGuideText.setTextColor(Color.parseColor("#FF888888"));
            serviceUserGuideText.setBackground(getResources().getDrawable(R.drawable.border));
            gpsUserGuideText.setTextColor(Color.parseColor("#FF888888"));
            gpsUserGuideText.setBackground(getResources().getDrawable(R.drawable.right_rounded_border));

            // No field records the selected tab; the styling set here and the loaded page are the
            // only record of it.
            webView.loadUrl("https://policy-host.example/api/etc/policy_privacy");
        } else if (v.getId() == R.id.serviceUserGuideText) {
            // 이용약관
            serviceUserGuideText.setTextColor(Color.parseColor("#FFFFFFFF"));
            serviceUserGuideText.setBackground(getResources().getDrawable(R.drawable.yellow_border));
            privacyUserGuideText.setTextColor(Color.parseColor("#FF888888"));
            privacyUserGuideText.setBackground(getResources().getDrawable(R.drawable.left_rounded_border));
            gpsUserGuideText.setTextColor(Color.parseColor("#FF888888"));
            gpsUserGuideText.setBackground(getResources().getDrawable(R.drawable.right_rounded_border));

            // Terms-of-use page for the middle tab, loaded into the same WebView and replacing the
            // page shown before.
            webView.loadUrl("https://policy-host.example/api/etc/policy_use");
        } else if (v.getId() == R.id.gpsUserGuideText) {
            // GPS 서비스 이용약관
            gpsUserGuideText.setTextColor(Color.parseColor("#FFFFFFFF"));
            gpsUserGuideText.setBackground(getResources().getDrawable(R.drawable.right_rounded_yellow_border));
            privacyUserGuideText.setTextColor(Color.parseColor("#FF888888"));
            privacyUserGuideText.setBackground(getResources().getDrawable(R.drawable.left_rounded_border));
            serviceUserGuideText.setTextColor(Color.parseColor("#FF888888"));
            serviceUserGuideText.setBackground(getResources().getDrawable(R.drawable.border));

            // Location-service terms for the right tab; these tabs never close the screen, only
            // the back image does.
            webView.loadUrl("https://policy-host.example/api/etc/policy_location");
        }
    }
}
