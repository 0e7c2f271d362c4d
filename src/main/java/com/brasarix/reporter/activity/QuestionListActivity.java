/*
 * Lists the questions submitted from this device's phone number, each as an expandable group whose
 * child holds the question contents and its answer. initControls sets up the header and the
 * write-question button, then getQuestionListToServer sends GetQuestionList with the number.
 * GetQuestionListResultListener fills the two parallel lists from "data" and attaches a
 * QuestionAdapter. The list is loaded only from initControls, so returning from
 * WriteQuestionActivity shows the list as first loaded.
 */
package com.brasarix.reporter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brasarix.reporter.R;
import com.brasarix.reporter.adapter.QuestionAdapter;
import com.brasarix.reporter.command.CommandList;
import com.brasarix.reporter.listener.NetworkResultListener;
import com.brasarix.reporter.manager.AsyncTaskManager;
import com.brasarix.reporter.model.QuestionContentListItem;
import com.brasarix.reporter.model.QuestionTitleListItem;
import com.brasarix.reporter.util.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionListActivity extends Activity implements View.OnClickListener {
	private ImageView leftImage;
	private ImageView centerImage;
	private ImageView rightImage;
	private TextView titleText;
	private TextView rightText;
	private TextView writeQuestionText;
	
	private ExpandableListView expandableList;
	
	/**
	 * Kept index-aligned: group i and child i are built from the same element of "data".
	 */
	private ArrayList<QuestionTitleListItem> mGroupList = null;
	private ArrayList<QuestionContentListItem> mChildList = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question_list);
		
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
		titleText.setText(getResources().getString(R.string.question_title));
		
		rightText = (TextView)findViewById(R.id.rightText);
		rightText.setVisibility(View.GONE);
		
		expandableList = (ExpandableListView)findViewById(R.id.expandableList);
		
		mGroupList = new ArrayList<>();
		mChildList = new ArrayList<>();
		
		writeQuestionText = (TextView)findViewById(R.id.writeQuestionText);
		writeQuestionText.setOnClickListener(this);
		
		getQuestionListToServer();
	}
	
	private void getQuestionListToServer(){
		// Rewrites the country prefix to a leading zero, so "+821012" becomes "01012". replace
		// changes every "+82" in the string, not only a leading one.
		String phoneNumber = Utils.getPhoneNumber(this).replace("+82", "0");
		
		CommandList.GetQuestionList command = new CommandList.GetQuestionList(getApplicationContext(), phoneNumber);
		new AsyncTaskManager<JSONObject>(command, new GetQuestionListResultListener(), QuestionListActivity.this, false).execute();
	}
	
	/**
	 * Places the group indicator between 35 dp and 5 dp from the screen's right edge, using
	 * getDipsFromPixel for both offsets.
	 */
	private void setGroupIndicatorToRight(){
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int width = metrics.widthPixels;
		expandableList.setIndicatorBounds(width-getDipsFromPixel(35), width-getDipsFromPixel(5));
	}
	
	/**
	 * Scales by display density and rounds half up: 5 at density 3 gives 15.5, cast to 15.
	 */
	public int getDipsFromPixel(float pixels){
		final float scale = getResources().getDisplayMetrics().density;
		return (int)(pixels*scale+0.5f);
	}



	private class GetQuestionListResultListener implements NetworkResultListener<JSONObject> {
		public void onSuccess(JSONObject result) {
			if(null == result) return;
			
			String resultCode = "";
			try {
				// The code is read as text so numeric and string zero codes both match; without a
				// "code" key resultCode stays "" and the message branch runs.
				resultCode = result.get("code").toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			if("0"==resultCode || "0".equals(resultCode)){
				try {
					JSONArray questionItems = result.getJSONArray("data");

					for(int i=0; i<questionItems.length(); i++) {
						// Arguments go in as id, title, create_date, an order unlike the notice
						// screen's id, create_date, title.
						mGroupList.add(new QuestionTitleListItem(
								questionItems.getJSONObject(i).get("qna_id").toString(),
								questionItems.getJSONObject(i).get("title").toString(),
								questionItems.getJSONObject(i).get("create_date").toString()));
						
						mChildList.add(new QuestionContentListItem(
								questionItems.getJSONObject(i).get("qna_id").toString(),
								questionItems.getJSONObject(i).get("contents").toString(),
								questionItems.getJSONObject(i).get("answer").toString()));
					}

					expandableList.setAdapter(new QuestionAdapter(getApplication(), mGroupList, mChildList));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				String resultMessage = "";
				try {
					resultMessage = result.get("message").toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				Toast.makeText(getApplicationContext(), resultMessage, Toast.LENGTH_SHORT).show();
			}
		}
		
		public void onFail() {
			Toast.makeText(getApplicationContext(), "fail", Toast.LENGTH_SHORT).show();
		}
	}

	

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.leftImage: 
			finish();
			break;
		case R.id.writeQuestionText:
			// This screen stays on the back stack beneath the write screen.
			startActivity(new Intent(QuestionListActivity.this, WriteQuestionActivity.class));
			break;
		}
	}

}
