/*
 * Fetches the notice list from the server once, when the screen is created, and shows each notice
 * as an expandable group whose child holds its contents. initControls sets up the header bar,
 * creates the two empty lists and starts the GetNoticeList command through AsyncTaskManager. The
 * result comes back in GetNoticeListResultListener, which fills both lists from the "data" array
 * and only then attaches a NoticeAdapter. A non-zero code toasts the server's message, and onFail
 * toasts "fail".
 */
package com.brasarix.reporter.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brasarix.reporter.R;
import com.brasarix.reporter.adapter.NoticeAdapter;
import com.brasarix.reporter.command.CommandList;
import com.brasarix.reporter.listener.NetworkResultListener;
import com.brasarix.reporter.manager.AsyncTaskManager;
import com.brasarix.reporter.model.NoticeContentListItem;
import com.brasarix.reporter.model.NoticeTitleListItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeActivity extends Activity implements View.OnClickListener {
	private ImageView leftImage;
	private ImageView centerImage;
	private ImageView rightImage;
	private TextView titleText;
	private TextView rightText;
	
	private ExpandableListView expandableList;
	
	/**
	 * These are parallel lists: entry i of each comes from the same element of "data", so group i
	 * and child i always describe one notice.
	 */
	private ArrayList<NoticeTitleListItem> mGroupList = null;
	private ArrayList<NoticeContentListItem> mChildList = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice);
		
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
		titleText.setText(getResources().getString(R.string.notice_title));
		
		rightText = (TextView)findViewById(R.id.rightText);
		rightText.setVisibility(View.GONE);
		
		expandableList = (ExpandableListView)findViewById(R.id.expandableList);
		
		mGroupList = new ArrayList<>();
		mChildList = new ArrayList<>();
		
		getNoticeListToServer();
	}
	
	private void getNoticeListToServer(){
		CommandList.GetNoticeList command = new CommandList.GetNoticeList(getApplicationContext());
		new AsyncTaskManager<JSONObject>(command, new GetNoticeListResultListener(), NoticeActivity.this, false).execute();
	}
	
	/**
	 * Moves the group indicator to a band from 35 dp to 5 dp left of the screen's right edge; at
	 * 1080 px wide and density 3 it gets bounds 975 to 1065.
	 */
	private void setGroupIndicatorToRight(){
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int width = metrics.widthPixels;
		expandableList.setIndicatorBounds(width-getDipsFromPixel(35), width-getDipsFromPixel(5));
	}
	
	/**
	 * Multiplies the value by the display density and rounds half up by adding 0.5 before the int
	 * cast: 35 at density 2.75 gives 96.25 + 0.5, truncated to 96.
	 */
	public int getDipsFromPixel(float pixels){
		final float scale = getResources().getDisplayMetrics().density;
		return (int)(pixels*scale+0.5f);
	}



	private class GetNoticeListResultListener implements NetworkResultListener<JSONObject> {
		public void onSuccess(JSONObject result) {
			if(null == result) return;
			
			String resultCode = "";
			try {
				// The code is read as text, so a numeric 0 and a string "0" both match below. A
				// missing "code" key leaves resultCode as "", which takes the error branch.
				resultCode = result.get("code").toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			if("0"==resultCode || "0".equals(resultCode)){
				try {
					JSONArray noticeItems = result.getJSONArray("data");

					for(int i=0; i<noticeItems.length(); i++) {
						// Each notice needs notice_id, create_date, title and contents. A missing
						// key throws, ends the loop and skips setAdapter, so whatever was added so
						// far is never shown.
						mGroupList.add(new NoticeTitleListItem(
								noticeItems.getJSONObject(i).get("notice_id").toString(),
								noticeItems.getJSONObject(i).get("create_date").toString(),
								noticeItems.getJSONObject(i).get("title").toString()));
						
						mChildList.add(new NoticeContentListItem(
								noticeItems.getJSONObject(i).get("notice_id").toString(),
								noticeItems.getJSONObject(i).get("title").toString(),
								noticeItems.getJSONObject(i).get("contents").toString(),
								""));
					}

					expandableList.setAdapter(new NoticeAdapter(getApplication(), mGroupList, mChildList));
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
		}
	}

}
