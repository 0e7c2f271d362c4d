package com.brasarix.reporter.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasarix.reporter.R;

/**
 * Screen showing one fixed number as its title. Tapping the title places a call to that number.
 */
public class MainOverFlowerActivity extends Activity implements View.OnClickListener {

    private ImageView leftImage;

    private TextView titleText;

    private TextView conentText;
    private TextView telText;

    private String report_type = "1";

    private String report_status = "";

    private String tel = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_over_flower);

        initControls();
    }

    /**
     * Initialize activity view controls
     */
    private void initControls() {
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            // getString returns null for a missing key. If a bundle exists without these extras,
            // the defaults "1" and "" are replaced by null.
            report_type = bundle.getString("report_type");
            report_status = bundle.getString("report_status");
            tel = bundle.getString("tel");
        }

        // Initialize gnb group controls.
        leftImage = (ImageView) findViewById(R.id.leftImage);
        leftImage.setImageDrawable(getResources().getDrawable(R.drawable.arrow_left));
        leftImage.setVisibility(View.VISIBLE);
        leftImage.setOnClickListener(this);

        titleText = (TextView) findViewById(R.id.titleText);
        titleText.setVisibility(View.VISIBLE);
        // The shown title and the number dialed in onClick are separate literals and must be kept
        // identical by hand.
        titleText.setText("010-0000-0009");
        titleText.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        Intent intent = null;

        switch (view.getId()) {
            case R.id.leftImage:
                finish();
                break;

            case R.id.titleText:
                String phoneNumber = "tel:" + "010-0000-0009".trim();

                // ACTION_CALL needs CALL_PHONE to be granted beforehand, and this screen never
                // requests it. Without it, startActivity throws SecurityException.
                intent = new Intent("android.intent.action.CALL");
                intent.setData(Uri.parse(phoneNumber));

                startActivity(intent);

                break;

            case R.id.telText:
                String phoneNumber1 = "tel:" + "010-0000-0009".trim();

                intent = new Intent("android.intent.action.CALL");
                intent.setData(Uri.parse(phoneNumber1));

                startActivity(intent);

                break;

            default:
                break;
        }
    }
}
