/*
 * Shows a screen with a back arrow and a title that holds a fixed phone number; tapping the title
 * calls that number at once with ACTION_CALL. On API 23 and later without CALL_PHONE, the tap only
 * requests the permission, and onRequestPermissionsResult replays the title tap once the
 * permission is granted. The report_type, report_status and tel extras are copied into fields when
 * the screen starts.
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

public class MainOverFlowerActivity extends Activity implements View.OnClickListener {

    private ImageView leftImage;

    private TextView titleText;

    private TextView conentText;
    private TextView telText;

    /**
     * Keeps "1" when the intent has no extras. When extras exist but the key is absent, getString
     * returns null and replaces this default.
     */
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
        // getExtras is null when the launching intent carried no extras; then all three fields
        // keep their defaults.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            report_type = bundle.getString("report_type");
            report_status = bundle.getString("report_status");
            tel = bundle.getString("tel");
        }

        // Initialize gnb group controls.
        leftImage = (ImageView) findViewById(R.id.leftImage);
        // The back arrow closes this screen (see onClick).
        leftImage.setImageDrawable(getResources().getDrawable(R.drawable.arrow_left));
        leftImage.setVisibility(View.VISIBLE);
        leftImage.setOnClickListener(this);

        titleText = (TextView) findViewById(R.id.titleText);
        titleText.setVisibility(View.VISIBLE);
        // The title text is the number itself, and with its click listener it works as the call
        // button.
        titleText.setText("010-0000-0009");
        titleText.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        Intent intent = null;

        switch (view.getId()) {
            case R.id.leftImage:
                // Returns to the previous screen.
                finish();
                break;

            case R.id.titleText:
                String phoneNumber = "tel:" + "010-0000-0009".trim();

                // ACTION_CALL needs CALL_PHONE. From API 23 it is asked for first, and
                // onRequestPermissionsResult places the call once it is granted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{ Manifest.permission.CALL_PHONE }, 1);
                    // Leaves the switch without dialing. The call is placed later from
                    // onRequestPermissionsResult if the user grants the permission.
                    break;
                }
                intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse(phoneNumber));

                startActivity(intent);

                break;

            case R.id.telText:
                String phoneNumber1 = "tel:" + "010-0000-0009".trim();

                // Same check as in the title branch.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{ Manifest.permission.CALL_PHONE }, 1);
                    break;
                }

                intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse(phoneNumber1));

                startActivity(intent);

                break;

            default:
                break;
        }
    }

    /**
     * Both views dial the same number, so a grant places the call as a title tap does.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, since each request asks for CALL_PHONE alone with code
        // 1.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Re-enters onClick through the title branch. The permission is now granted, so the
            // check there passes and the call is placed.
            onClick(titleText);
        }
    }
}
