/*
 * Shows a screen with a back button and a button that opens a UserFireDialog built with index 100,
 * then acts on the selection passed to onSelectedItem. When position is 1 and index is 100, it
 * sends SetUserDelete with the device phone number. A reply with code 0 shows a confirmation toast
 * and closes the screen.
 */
package com.brasarix.reporter.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brasarix.reporter.R;
import com.brasarix.reporter.command.CommandList;
import com.brasarix.reporter.dialog.SelectDialogListener;
import com.brasarix.reporter.dialog.UserFireDialog;
import com.brasarix.reporter.listener.NetworkResultListener;
import com.brasarix.reporter.manager.AsyncTaskManager;
import com.brasarix.reporter.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class UserFireActivity extends Activity implements View.OnClickListener, SelectDialogListener {
    private ImageView leftImage;           // Left 이미지
    private ImageView centerImage;         // Center 이미지
    private ImageView rightImage;          // Right 이미지
    private TextView titleText;            // Title 글
    private TextView rightText;            // Title Right 글
    private LinearLayout userFileLinear;             // 회원 탈퇴 버튼

    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_fire);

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
        titleText.setText(getResources().getString(R.string.unregister_title));
        rightText = (TextView)findViewById(R.id.rightText);
        rightText.setVisibility(View.GONE);

        userFileLinear = (LinearLayout)findViewById(R.id.userFileLinear);
        // A click opens the confirmation dialog rather than deleting at once.
        userFileLinear.setOnClickListener(this);
    }

    public void onClick(View v){
        if (v.getId() == R.id.leftImage) {
            finish();
        } else if (v.getId() == R.id.userFileLinear) {
            // 100 is the index onSelectedItem checks before deleting, so the two values must
            // match.
            UserFireDialog dialog = new UserFireDialog(this, 100);
            dialog.show();
        }
    }
    /*
   * Dialog 선택시 값 확인
   * */
    public void onSelectedItem(int position, int index, String title, String content) {

        // Only position 1 with index 100 leads to the delete request; any other selection does
        // nothing.
        switch (position) {
            case 1:
                if (index == 100) {
                    setUserDeleteToServer();
                }
                break;
            default:
                break;
        }
    }

    private void setUserDeleteToServer() {
        // Every "+82" in the device number becomes "0" before sending.
        String phoneNo = Utils.getPhoneNumber(this).replace("+82", "0");
        AsyncTaskManager<JSONObject> secondTask = new AsyncTaskManager<>(
                new CommandList.SetUserDelete(getApplicationContext(), phoneNo),
                new SetUserDeleteResultListener(),
                UserFireActivity.this, false);
        secondTask.execute();
    }

    private class SetUserDeleteResultListener implements NetworkResultListener<JSONObject> {

        @Override
        public void onSuccess(JSONObject result) {
            // An empty code, left when "code" is missing, is handled like any non-zero code:
            // nothing is shown and the screen stays open.
            String code = "";
            try {
                code = result.get("code").toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Code 0 confirms the deletion, and the screen then closes.
            if ((code == "0") || ("0".equals(code))) {
                Toast.makeText(UserFireActivity.this.getApplicationContext(), getResources().getString(R.string.toast_content1), Toast.LENGTH_SHORT).show();
                finish();
            }
        }

        @Override
        public void onFail() {
            // A failed request only shows a toast, and the user can tap the button again.
            Toast.makeText(getApplicationContext(), "fail", Toast.LENGTH_SHORT).show();
        }
    }
}
