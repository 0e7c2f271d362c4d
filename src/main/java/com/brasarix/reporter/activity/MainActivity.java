/*
 * Runs the app's home screen. On creation it saves the report status from the launching intent in
 * the shared preference manager, wires the header icons and two panels to one click handler, and
 * fills a list of navigation choices. Each panel or menu click reads that stored status back and
 * passes it to the next screen, so the value saved during setup is the one later screens receive.
 * At the same time it asks the server for the latest version number and, if that is higher than
 * the installed version code, shows a dialog that cannot be dismissed and whose only button opens
 * the store page and closes this screen. A list click only records the chosen row, and the
 * separate navigation button then acts on that row.
 */
package com.brasarix.reporter.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.kakao.kakaonavi.Destination;
import com.kakao.kakaonavi.KakaoNaviParams;
import com.kakao.kakaonavi.KakaoNaviService;
import com.kakao.kakaonavi.Location;
import com.kakao.kakaonavi.NaviOptions;
import com.kakao.kakaonavi.options.CoordType;
import com.brasarix.reporter.R;
import com.brasarix.reporter.SmartCarManager;
import com.brasarix.reporter.command.CommandList;
import com.brasarix.reporter.listener.NetworkResultListener;
import com.brasarix.reporter.manager.AsyncTaskManager;
import com.brasarix.reporter.manager.SmartCarPreferenceManager;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance handles list item clicks and clicks on the header icons and panels, and tells them
 * apart by view id.
 */
public class MainActivity extends Activity implements AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener, View.OnClickListener {

	private ImageView rightImage;

	/**
	 * Created in onCreate. Back presses go only to this handler, so the default finish in
	 * super.onBackPressed is not called here.
	 */
	private BackPressCloseHandler backPressCloseHandler;

	/**
	 * Looked up from the singleton when the field is initialized. Each later use first checks for
	 * null and repeats the lookup if it is missing.
	 */
	private SmartCarPreferenceManager smartCarPreferenceManager = SmartCarManager.getInstance().getSmartCarPreferenceManager();

	@Override
	public void onBackPressed() {
		backPressCloseHandler.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initControls, because findViewById finds nothing without
		// it.
		this.setContentView(R.layout.activity_main);
		backPressCloseHandler = new BackPressCloseHandler(this);
		initControls();
	}

	private ImageView bigCenterImage;

	private ImageView centerImage;

	private TextView titleText;

	private ImageView leftImage;

	private TextView rightText;

	/**
	 * Status from the launching intent. It stays null when the intent has no extras or no such
	 * key.
	 */
	private String report_status;

	private LinearLayout reportAccidentLinear;

	private LinearLayout requestLinear;

	private void initControls() {
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();

		if (extras != null) {
			report_status = extras.getString("report_status");

		}

		if(smartCarPreferenceManager == null) {
			smartCarPreferenceManager = SmartCarManager.getInstance().getSmartCarPreferenceManager();
		}
		// Saving the status here lets the click handlers read it from preferences, with "0" as the
		// default, instead of from this field.
		smartCarPreferenceManager.put("report_status", report_status);

		rightImage = (ImageView) findViewById(R.id.rightImage);
		rightImage.setImageDrawable(getResources().getDrawable(R.drawable.gnb_menu_icon));
		rightImage.setVisibility(View.VISIBLE);
		rightImage.setOnClickListener(this);

		bigCenterImage = (ImageView) findViewById(R.id.bigCenterImage);
		bigCenterImage.setImageDrawable(getResources().getDrawable(R.drawable.gnb_logo));
		bigCenterImage.setVisibility(View.VISIBLE);

		centerImage = (ImageView) findViewById(R.id.centerImage);
		centerImage.setVisibility(View.GONE);

		titleText = (TextView) findViewById(R.id.titleText);
		titleText.setVisibility(View.GONE);

		leftImage = (ImageView) findViewById(R.id.leftImage);
		leftImage.setImageDrawable(getResources().getDrawable(R.drawable.close));
		leftImage.setVisibility(View.VISIBLE);
		leftImage.setOnClickListener(this);

		rightText = (TextView) findViewById(R.id.rightText);
		rightText.setVisibility(View.GONE);

		reportAccidentLinear = (LinearLayout) findViewById(R.id.reportAccidentLinear);
		reportAccidentLinear.setOnClickListener(this);

		requestLinear = (LinearLayout) findViewById(R.id.requestLinear);
		requestLinear.setOnClickListener(this);

		// The adapter puts headers at rows 0 and 3. The item listener only stores the row index
		// for onNaviButtonClicked.
		ListView naviMethodList = (ListView) findViewById(R.id.naviMethodList);
		naviMethodList.setAdapter(new NaviMethodAdapter(this));
		naviMethodList.setOnItemClickListener(this);
		findViewById(R.id.kakao_navi_button).setOnClickListener(this);

		// 갱신
		getVersionToServer();
	}

	/**
	 * Pairs the version command with GetVersionResultListener and starts it through the async task
	 * manager. The outcome arrives later through onSuccess or onFail.
	 */
	private void getVersionToServer(){
		CommandList.GetVersion command = new CommandList.GetVersion(getApplicationContext());
		NetworkResultListener<JSONObject> listener = new GetVersionResultListener();
		AsyncTaskManager<JSONObject> asyncTaskManager = new AsyncTaskManager<JSONObject>(command, listener, this, false);
		asyncTaskManager.execute();
	}

	/**
	 * Expects a JSON reply with a code field. Any code other than "0" shows the reply's message as
	 * a toast. A code of "0" compares the first data entry's version against the installed
	 * versionCode.
	 */
	private class GetVersionResultListener implements NetworkResultListener<JSONObject> {

		@Override
		public void onSuccess(JSONObject result) {
			if(result == null){
				return;
			}

			// The empty defaults matter. If code is missing, the exception is logged, and the
			// empty code takes the error branch, which shows a toast with whatever message could
			// be read.
			String code = "";
			String message = "";

			try {
				code = result.get("code").toString();

			} catch (JSONException e) {
				e.printStackTrace();

			}

			// The branch is taken whenever code is not the text "0". For example, "1" shows the
			// message, while "0" goes on to the version check.
			if(code != "0" && !"0".equals(code)){
				try {
					message = result.get("message").toString();

				} catch (JSONException e) {
					e.printStackTrace();

				}

				Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();

			} else{
				try {
					// A missing data array, or an empty one, throws at getJSONObject(0) and ends
					// in the outer catch with no dialog.
					JSONArray data = result.getJSONArray("data");

					Log.d("####server####", data.getJSONObject(0).get("app_version_reporter").toString());

					PackageManager pm = getPackageManager();
					PackageInfo pi = null;

					try {
						pi = pm.getPackageInfo(getPackageName(), 0);

					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();

					}

					Log.d("####server####", String.valueOf(pi.versionCode));

					// Both sides are compared as integers. For example, a server value of 12
					// against an installed versionCode of 11 shows the dialog, while 11 or less
					// does nothing.
					if(Integer.parseInt(data.getJSONObject(0).get("app_version_reporter").toString()) > pi.versionCode){
						AlertDialog.Builder dialog = new AlertDialog.Builder(MainActivity.this);

						dialog.setTitle("업데이트");
						String updateMessage = "새로운 업데이트가 있습니다.\n"
								+ "플레이 스토어로 이동합니다.";

						// Because the dialog cannot be cancelled and has one button, the store
						// link is the only way out. The button also finishes this screen after
						// starting the store intent.
						dialog.setMessage(updateMessage)
								.setCancelable(false)
								.setNegativeButton("이동", new DialogInterface.OnClickListener(){
									@Override
									public void onClick(DialogInterface dialog, int which) {
										Intent intent = new Intent(Intent.ACTION_VIEW);
										intent.setData(Uri.parse("market://details?id=" + getPackageName()));
										startActivity(intent);
										finish();
									}
								});

						AlertDialog alertDialog = dialog.create();
						alertDialog.show();
					}

				} catch (JSONException e) {
					e.printStackTrace();

				}
			}
		}

		@Override
		public void onFail() {
			Toast.makeText(getApplicationContext(), "fail", Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	/**
	 * -1 means no row has been tapped yet. The value stays until another row is tapped. The field
	 * shares its name with the click parameter, which is why the handler writes this.position.
	 */
	private int position = -1;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only records the row. Nothing runs until the navigation button is pressed.
		this.position = position;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.leftImage:
				finish();
				break;
			case R.id.rightImage:
				if(smartCarPreferenceManager == null) {
					smartCarPreferenceManager = SmartCarManager.getInstance().getSmartCarPreferenceManager();
				}
				// Reads the status saved in initControls, or "0" if none is stored. The two panel
				// cases below repeat the same read.
				String report_status = smartCarPreferenceManager.getValue("report_status", "0");

				Intent intent = new Intent(MainActivity.this, MainMenuActivity.class);
				intent.putExtra("report_status", report_status);
				intent.putExtra("report_type", "1");
				startActivity(intent);
				break;
			case R.id.reportAccidentLinear:
				if(smartCarPreferenceManager == null) {
					smartCarPreferenceManager = SmartCarManager.getInstance().getSmartCarPreferenceManager();
				}
				String report_status1 = smartCarPreferenceManager.getValue("report_status", "0");

				Intent intent1 = new Intent(MainActivity.this, WriteReportActivity.class);
				intent1.putExtra("report_type","1");
				intent1.putExtra("report_status", report_status1);
				// Started for a result with request code 201 and report type "1", together with
				// the stored status.
				startActivityForResult(intent1, 201);
				break;
			case R.id.requestLinear:
				if(smartCarPreferenceManager == null) {
					smartCarPreferenceManager = SmartCarManager.getInstance().getSmartCarPreferenceManager();
				}
				String report_status2 = smartCarPreferenceManager.getValue("report_status", "0");

				Intent intent2 = new Intent(MainActivity.this, MainOverActivity.class);
				intent2.putExtra("report_status", report_status2);
				startActivity(intent2);
				break;
			case R.id.kakao_navi_button:
				onNaviButtonClicked();
				break;
			default:
				break;
		}
	}

	@SuppressWarnings("deprecation")
	private void onNaviButtonClicked() {
		// Without a tapped row, the user is asked to choose first and nothing is launched.
		if (position == -1) {
			Toast.makeText(getApplicationContext(), "실행하고 싶은 목적지 공유 / 길 안내를 선택하세요.", Toast.LENGTH_LONG).show();
			return;
		}

		// Destination shared by cases 1 and 6. It is built with the builder's plain coordinates
		// and no coordinate type option.
		final Location destination = Location.newBuilder("카카오 판교 오피스", 321256, 533732).build();

		// Cases follow the adapter's rows: 1 and 2 share a destination, and 4 to 6 start guidance.
		// Header rows 0 and 3 fall through to default and do nothing.
		switch (position) {
			case 1:
				KakaoNaviParams shareParams = KakaoNaviParams.newBuilder(destination).build();
				KakaoNaviService.getInstance().shareDestination(this, shareParams);
				break;

			case 2: {
				// Coordinates here are given as WGS84 values, so the options set CoordType.WGS84
				// to match.
				KakaoNaviParams params = KakaoNaviParams.newBuilder(Destination.newBuilder("카카오 판교 오피스", 127.10821222694533, 37.40205604363057).build())
						.setNaviOptions(NaviOptions.newBuilder().setCoordType(CoordType.WGS84).build()).build();
				KakaoNaviService.getInstance().shareDestination(this, params);
				break;
			}

			case 4: {
				// Builds its own location instead of reusing destination, and passes default
				// navigation options.
				KakaoNaviParams navigateParams = KakaoNaviParams.newBuilder(
						// KATEC
						Location.newBuilder("카카오 판교 오피스", 321256, 533732).build()).setNaviOptions(
						new NaviOptions.Builder().build()).build();
				KakaoNaviService.getInstance().navigate(this, navigateParams);
				break;
			}

			case 5: {
				// Adds one via point before the destination. Both are given in WGS84, which the
				// options declare.
				Destination destination2 = Destination.newBuilder("카카오 판교 오피스", 127.10821222694533, 37.40205604363057).build();
				Location via1 = Location.newBuilder("서서울호수공원", 126.8322289016308, 37.528495607451205).build();
				List<Location> viaPoints = new LinkedList<Location>();
				viaPoints.add(via1);

				KakaoNaviParams params = KakaoNaviParams.newBuilder(destination2)
						.setNaviOptions(NaviOptions.newBuilder().setCoordType(CoordType.WGS84).build())
						.setViaList(viaPoints)
						.build();
				KakaoNaviService.getInstance().navigate(this, params);
				break;
			}

			case 6: {
				// Same destination as case 1, with route info turned on in the options.
				KakaoNaviParams params = KakaoNaviParams.newBuilder(destination)
						.setNaviOptions(NaviOptions.newBuilder().setRouteInfo(true).build()).build();
				KakaoNaviService.getInstance().navigate(this, params);
				break;
			}

			default:
				break;
		}
	}

	/**
	 * Produces seven rows in this order: a header, two share labels, a second header, then three
	 * guidance labels. getItem and getItemId return placeholders, so callers must rely on the
	 * position alone.
	 */
	class NaviMethodAdapter extends BaseAdapter {

		private final Context context;

		public NaviMethodAdapter(Context c) {
			context = c;
		}

		private final String[] shareMethods = new String[] { "카카오 판교 오피스", "카카오 판교 오피스 WGS84" };

		private final String[] naviMethods = new String[] { "카카오 판교 오피스", "카카오 판교 오피스 WGS84 경유지 추가", "카카오 판교 오피스 전체 경로 보기" };

		@Override
		public int getCount() {
			// The extra 2 counts the header rows: 2 + 3 + 2 = 7. Changing either array shifts the
			// header positions hard-coded in getView and the cases in onNaviButtonClicked.
			return shareMethods.length + naviMethods.length + 2;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row;
			TextView text = null;
			TextView header = null;

			// A fresh view is inflated on every call and convertView is ignored, so a recycled
			// header view is never reused for an item row or the other way round.
			if (position == 0 || position == 3) {
				row = getLayoutInflater().inflate(R.layout.navi_method_header_layout, parent, false);
				header = (TextView) row.findViewById(R.id.navi_method_header_text);
			} else {
				row = getLayoutInflater().inflate(R.layout.navi_method_layout, parent, false);
				text = (TextView) row.findViewById(R.id.navi_method_text);
			}

			if (position == 0) {
				header.setText("목적지 공유");
			} else if (position == 3) {
				header.setText("목적지 길안내");
			} else if (position <= shareMethods.length) {
				text.setText(shareMethods[position - 1]);

			} else {
				// Rows 4 to 6 skip both headers. For row 4, 4 - 2 - 2 = 0, which gives
				// naviMethods[0]; row 6 gives index 2.
				text.setText(naviMethods[position - shareMethods.length - 2]);
			}

			return row;
		}

	}

}
