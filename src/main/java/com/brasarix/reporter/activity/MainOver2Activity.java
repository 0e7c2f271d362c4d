/*
 * Shows a screen with a header bar (menu icon, logo, title, close icon) and two content rows, each
 * of which opens WriteReportActivity with its own fixed report type. The report_status extra from
 * the launching intent is read once in initControls and forwarded unchanged to
 * WriteReportActivity. onCreate must set the layout before initControls runs, because every
 * findViewById there looks up views in that layout. All clicks arrive in onClick, which branches
 * on the clicked view's id.
 */
package com.brasarix.reporter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasarix.reporter.R;

public class MainOver2Activity extends Activity implements View.OnClickListener {

    private ImageView leftImage;
    private ImageView centerImage;
    private TextView titleText;
    private ImageView rightImage;
    private TextView rightText;
    private RelativeLayout mainOverRelative1;
    private RelativeLayout mainOverRelative2;
    private LinearLayout mainOverLinear1;
    private LinearLayout mainOverLinear2;
    private LinearLayout mainOverLinear3;
    private LinearLayout mainOverLinear4;
    private LinearLayout mainOverLinear5;
    private LinearLayout mainOverLinear6;
    private LinearLayout mainOverLinear7;
    private LinearLayout mainOverLinear8;
    private LinearLayout mainOverContentLinear1;
    private LinearLayout mainOverContentLinear2;

    /**
     * Defaults to an empty string when the activity is started without extras. If extras exist but
     * lack "report_status", getString returns null, and that null is what gets forwarded.
     */
    private String report_status = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initControls; otherwise findViewById has no layout to search and the
        // casts there would operate on null.
        setContentView(R.layout.activity_main_over2);

        initControls();
    }

    /**
     * Initialize activity view controls
     */
    private void initControls() {
        // getExtras returns null when the launching intent carried no extras, and in that case
        // report_status keeps its empty default.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            report_status = bundle.getString("report_status");
        }

        // Initialize gnb group controls.
        leftImage = (ImageView) findViewById(R.id.leftImage);
        leftImage.setImageDrawable(getResources().getDrawable(R.drawable.gnb_menu_icon));
        leftImage.setVisibility(View.VISIBLE);
        leftImage.setOnClickListener(this);

        centerImage = (ImageView) findViewById(R.id.centerImage);
        centerImage.setImageDrawable(getResources().getDrawable(R.drawable.gnb_logo));
        centerImage.setVisibility(View.VISIBLE);

        titleText = (TextView) findViewById(R.id.titleText);
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(getResources().getString(R.string.main_over_title));

        rightImage = (ImageView) findViewById(R.id.rightImage);
        rightImage.setImageDrawable(getResources().getDrawable(R.drawable.close));
        rightImage.setVisibility(View.VISIBLE);
        rightImage.setOnClickListener(this);

        rightText = (TextView) findViewById(R.id.rightText);
        // Hiding rightText leaves the close icon as the only control on the right of the header.
        rightText.setVisibility(View.GONE);


        // Initialize mainOverContentLinear2
        mainOverContentLinear2 = (LinearLayout) findViewById(R.id.mainOverContentLinear2);
        // Only mainOverContentLinear2 is made visible here; its rows are the ones wired to this
        // listener below.
        mainOverContentLinear2.setVisibility(View.VISIBLE);

        // Of the content rows, only these two and mainOverRelative2 get this activity as their
        // listener.
        mainOverLinear7 = (LinearLayout) findViewById(R.id.mainOverLinear7);
        mainOverLinear7.setOnClickListener(this);
        mainOverLinear8 = (LinearLayout) findViewById(R.id.mainOverLinear8);
        mainOverLinear8.setOnClickListener(this);
        mainOverRelative2 = (RelativeLayout) findViewById(R.id.mainOverRelative2);
        mainOverRelative2.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Declared once outside the switch so that both report branches can reuse the same
        // variable.
        Intent intent = null;

        switch (view.getId()) {
            case R.id.leftImage:
                // The menu is started on top of this screen, which is not finished, so going back
                // from the menu returns here.
                startActivity(new Intent(MainOver2Activity.this, MainMenuActivity.class));
                break;

            case R.id.rightImage:
                // Closes this screen and returns to whichever activity started it.
                finish();
                break;

            case R.id.mainOverLinear7:
                intent = new Intent(MainOver2Activity.this, WriteReportActivity.class);
                // Stored as the String "7" rather than an int, so the receiver has to read it with
                // getString; getInt would return its default instead.
                intent.putExtra("report_type", "7");
                intent.putExtra("report_status", report_status);
                startActivity(intent);
                break;

            case R.id.mainOverLinear8:
                intent = new Intent(MainOver2Activity.this, WriteReportActivity.class);
                // Same as the row above, except the report type is "8".
                intent.putExtra("report_type", "8");
                intent.putExtra("report_status", report_status);
                startActivity(intent);
                break;

            case R.id.mainOverRelative1:
                finish();
                break;

            case R.id.mainOverRelative2:
                // Tapping this row closes the screen in the same way as the close icon.
                finish();
                break;

            default:
                break;
        }
    }
}
