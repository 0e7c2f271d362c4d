/*
 * Shows a form for a 1:1 question with a title and a body, and sends it to the server.
 * initControls sets up the shared header so only the back arrow and title show, and routes both
 * the arrow and the send button through onClick. Pressing send checks that neither field is empty,
 * then passes a CommandList.SetWriteQuestion command to AsyncTaskManager along with the device
 * phone number. The result arrives in SetWriteQuestionResultListener: a code of "0" closes the
 * screen, and any other code shows the server's message and keeps the form open.
 */
package com.brasarix.reporter.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brasarix.reporter.R;
import com.brasarix.reporter.command.CommandList;
import com.brasarix.reporter.listener.NetworkResultListener;
import com.brasarix.reporter.manager.AsyncTaskManager;
import com.brasarix.reporter.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class WriteQuestionActivity extends Activity implements View.OnClickListener
{
    private ImageView leftImage;
    private ImageView centerImage;
    private ImageView rightImage;

    private TextView titleText;
    private TextView rightText;

    private EditText titleEdit;
    private EditText contentEdit;
    private TextView sendText;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_write_question);

        initControls();
    }

    /**
     * Must run after setContentView, because every findViewById here looks up views in
     * activity_write_question; calling it earlier would leave the fields null.
     */
    private void initControls()
    {
        leftImage = (ImageView) findViewById(R.id.leftImage);
        leftImage.setImageDrawable(getResources().getDrawable(R.drawable.arrow_left));
        leftImage.setVisibility(View.VISIBLE);
        leftImage.setOnClickListener(this);

        centerImage = (ImageView) findViewById(R.id.centerImage);
        centerImage.setVisibility(View.GONE);

        rightImage = (ImageView) findViewById(R.id.rightImage);
        rightImage.setVisibility(View.GONE);

        titleText = (TextView)  findViewById(R.id.titleText);
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(getResources().getString(R.string.write_question_title));

        rightText = (TextView) findViewById(R.id.rightText);
        rightText.setVisibility(View.GONE);


        titleEdit = (EditText) findViewById(R.id.titleEdit);
        contentEdit = (EditText) findViewById(R.id.contentEdit);

        sendText = (TextView) findViewById(R.id.sendText);
        sendText.setOnClickListener(this);

    }

    // 1:1질문하기 등록
    private void setWriteQuestionToServer() {
        // Every "+82" in the number from Utils.getPhoneNumber becomes "0", so "+821012345678" is
        // sent as "01012345678".
        String phone = Utils.getPhoneNumber(WriteQuestionActivity.this).replace("+82", "0");

        String title    = titleEdit.getText().toString();
        String content  = contentEdit.getText().toString();

        // The title is checked first, so when both fields are empty only the title toast appears;
        // text made only of spaces is not empty and passes both checks.
        if ((title == "") || ("".equals(title))) {
            Toast.makeText(WriteQuestionActivity.this, getResources().getString(R.string.toast_content3), Toast.LENGTH_SHORT).show();
            return;
        }

        else if ((content == "") || ("".equals(content))) {
            Toast.makeText(WriteQuestionActivity.this, getResources().getString(R.string.toast_content4), Toast.LENGTH_SHORT).show();
            return;
        }

        // Nothing else happens after execute on this path; the screen stays open until the
        // listener reports success.
        new AsyncTaskManager<>(
                new CommandList.SetWriteQuestion(getApplicationContext(), phone, title, content),
                new SetWriteQuestionResultListener(),
                WriteQuestionActivity.this, false
        ).execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.leftImage:
                finish();
                break;
            case R.id.sendText: // 전송버튼 클릭시
                setWriteQuestionToServer();
                break;
        }
    }

    /**
     * Runs with the outcome of the request started in setWriteQuestionToServer and decides whether
     * the activity finishes.
     */
    private class SetWriteQuestionResultListener implements NetworkResultListener<JSONObject> {
        @Override
        public void onFail() {
            Toast.makeText(WriteQuestionActivity.this.getApplicationContext(), "fail", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSuccess(JSONObject result) {
            // A null result shows no toast and leaves the form open for another attempt.
            if (result == null)
                return;

            // If "code" is missing, the JSONException is logged and code stays "", which falls
            // through to the failure branch.
            String code = "";

            try {
                code = result.get("code").toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if ((code == "0") || ("0".equals(code))) { // 성공.
                Toast.makeText(WriteQuestionActivity.this.getApplicationContext(), WriteQuestionActivity.this.getResources().getString(R.string.toast_content5), Toast.LENGTH_SHORT).show();

                WriteQuestionActivity.this.finish();
            } else {
                // A missing "message" leaves msg as "", so the failure toast appears with no text.
                String msg = "";

                try {
                    msg = result.get("message").toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Toast.makeText(WriteQuestionActivity.this.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
