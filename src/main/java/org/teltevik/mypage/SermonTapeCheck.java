/*
 * Shows a user's sermon-tape listening progress and a five-tab list of tape groups, and opens
 * SermonTape_Sub for a chosen group. onCreate builds the list header and footer and wires the
 * audio, recent-group and header buttons. onResume refreshes progress with setTapeCheck, picks a
 * tab from the most recent group, rebuilds the list through setTapeList and restores the scroll
 * position saved by onPause. setTapeCheck must run first because it fills recent_data, which both
 * the tab choice and the recent-group click read. Tab 4 shows a keyword list from setKeywordList
 * instead of tape groups.
 */
package org.teltevik.mypage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.teltevik.mypage.comm.Common;
import org.teltevik.mypage.comm.DBManagerStatic;
import org.teltevik.mypage.comm.QAdapter;
import org.teltevik.mypage.comm.StaticDBLoader;
import org.teltevik.mypage.sub.BaseActivity;
import org.teltevik.mypage.sub.MypageWebView;
import org.teltevik.mypage.sub.SearchDialog;
import org.teltevik.mypage.sub.SermonTapeAdapter;
import org.teltevik.mypage.sub.SermonTapeKeyAdapter;

public class SermonTapeCheck extends BaseActivity {
	private ListView lv;
	private TextView recent_dt;
	/**
	 * Filled by setTapeCheck from QAdapter.get_tape_recent. Index 1 holds the group name passed on
	 * as grp_nm; indices 0 and 2 are only displayed. Null when there is no recent record, which
	 * disables the recent-group link and leaves NOW_TAB as it was.
	 */
	private String[] recent_data;

	public int USER_CD;
	public String MY_LANG;

	/**
	 * LIST_POS and OFFSET hold the first visible row and its top pixel offset. onPause saves them,
	 * and onResume reapplies them after the list is rebuilt.
	 */
	private int LIST_POS = 0;
	private int OFFSET;
	/**
	 * Current tab, from 1 to 5. It starts at 4 (the keyword list) until a recent group or a tab
	 * button changes it.
	 */
	private int NOW_TAB = 4;

	/**
	 * Request code for SermonTape_Sub launches; onActivityResult reacts only to this code.
	 */
	public final int REQUEST_CODE_SUB = 104;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comm_check);

        Intent intent = getIntent();
        USER_CD = intent.getIntExtra("USER_CD", 0);
		MY_LANG = intent.getStringExtra("MY_LANG");

        lv = (ListView) findViewById(R.id.listview);

		//리스트 Header, Footer 삽입
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		// Header and footer are added before any adapter is set, which ListView requires on older
		// Android versions. As a result, list position 0 is the header and the last position is
		// the footer.
		LinearLayout header = (LinearLayout)layoutInflater.inflate(R.layout.sermontapecheck_header, null);
		LinearLayout footer = (LinearLayout)layoutInflater.inflate(R.layout.bottom, null);
		lv.addHeaderView(header);
		lv.addFooterView(footer);

		setHeaderHomeBtn();

		TextView txtTitle = header.findViewById(R.id.txt_in_title1);
		txtTitle.setText(Common.fromHtml("<font color='#6A2F45'>설교를 청취할 때</font><font color='#D7545F'> 끊김 현상</font><font color='#6A2F45'>이 발생한다면?</font>"));

		//음성듣기 버튼
		Button audio_sermon_auto = header.findViewById(R.id.audio_sermon_auto);
		// From API 23 a different drawable is used. Older versions use a plain icon and set the
		// padding and icon spacing by hand.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			audio_sermon_auto.setCompoundDrawablesWithIntrinsicBounds(R.drawable.drawable_left_image_customise, 0, 0, 0);
		} else {
			audio_sermon_auto.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_audio2, 0, 0, 0);
			audio_sermon_auto.setPadding(20, 5, 20, 5);
			audio_sermon_auto.setCompoundDrawablePadding(20);
		}
		audio_sermon_auto.setOnClickListener(v -> {
			//네트워크체크
			if(Common.NetworkChk(SermonTapeCheck.this)) {
				getWebViewCall();

			} else {
				Toast toast = Toast.makeText(SermonTapeCheck.this, getResources().getString(R.string.err_network), Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER,0,0);
				toast.show();
			}
		});

		//최근 설교집 이동
		recent_dt = header.findViewById(R.id.txt_tape_dt);
		recent_dt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Acts only once setTapeCheck has found a recent record. It opens the sub list for
				// that group with a result request, so its save result comes back through
				// onActivityResult.
				if (recent_data != null && recent_data.length > 0) {
					Intent intent = new Intent(SermonTapeCheck.this, SermonTape_Sub.class);
					intent.putExtra("USER_CD", USER_CD);
					intent.putExtra("MY_LANG", MY_LANG);
					intent.putExtra("grp_nm", recent_data[1]);
					startActivityForResult(intent, REQUEST_CODE_SUB);
				}
			}
		});

		//"15~마지막 설교집" 탭 제목
		String LAST_GRP = QAdapter.get_Tape_Max(this);
		Button btn_tape2 = header.findViewById(R.id.btn_tape2);
		btn_tape2.setText("15~" + LAST_GRP +getResources().getString(R.string.sc_collection));
	}

	/**
	 * 음성듣기 webview open 인터페이스
	 * */
	private void getWebViewCall() {
		try{
			// The stored EN_LIFE_SEQ_NO value decides the route. An empty value shows a toast and
			// opens Login with MODE 1. Otherwise the value is passed to MypageWebView together
			// with the fixed sign-in URL and the REFER_GB and Redirect_gb markers.
			SharedPreferences prefs = getSharedPreferences("user_info", Context.MODE_PRIVATE);
			String enLifeSeqNo = prefs.getString("EN_LIFE_SEQ_NO", "");

			if("".equals(enLifeSeqNo) || enLifeSeqNo.length() == 0){
				Toast.makeText(SermonTapeCheck.this, "[MYAPP 오디오 설교]로 바로가기 위해서 [로그인]을 해주시기 바랍니다.", Toast.LENGTH_LONG).show();
				Intent intent = new Intent(SermonTapeCheck.this, Login.class);
				intent.putExtra("MODE", 1);
				startActivity(intent);
			} else {
				Intent intent = new Intent(SermonTapeCheck.this, MypageWebView.class);
				intent.putExtra("EN_LIFE_SEQ_NO", enLifeSeqNo);
				intent.putExtra("REFER_GB", "MS");
				intent.putExtra("Redirect_gb", "WEB_PAGE_SERMON");
				intent.putExtra("URL", "https://login.sermon-app.example/signin/sign_confirm.asp");
				startActivity(intent);
			}

		}catch (Exception ex){
			Log.d("SermonTapeCheck.class", ex.getMessage());
		}
	}

	private void setHeaderHomeBtn() {
		TextView title = (TextView) findViewById(R.id.txt_title);
		title.setText(getResources().getString(R.string.tt_tape));
		TextView txt_home = (TextView) findViewById(R.id.bt_prev);
		txt_home.setVisibility(View.VISIBLE);
		txt_home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// From API 34 the close transition is set through overrideActivityTransition, and
				// older versions call overridePendingTransition. Both slide left before finish.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
					overrideActivityTransition(Activity.OVERRIDE_TRANSITION_CLOSE, R.anim.left_in_animation, R.anim.left_out_animation);
				} else {
					overridePendingTransition(R.anim.left_in_animation, R.anim.left_out_animation);
				}
				finish();
			}
		});
		TextView txt_search = (TextView) findViewById(R.id.bt_search);
		txt_search.setVisibility(View.VISIBLE);
		txt_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SearchDialog searchDialog = new SearchDialog(SermonTapeCheck.this);
				// A transparent window background means only the dialog's own layout is visible.
				searchDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				searchDialog.show();
			}
		});
	}

	// 최근 듣기 읽기체크
	public void setTapeCheck() {
		//설교 전체 읽기 계산
		TextView txt_recent = (TextView) findViewById(R.id.txt_recent);
		// Reloaded on every call. When it is null, both recent text views are cleared and the
		// recent link does nothing.
		recent_data = QAdapter.get_tape_recent(USER_CD);
		if (recent_data != null) {

			// Shows the group name (index 1) followed by index 0. recent_dt then shows index 2
			// followed by the go-to label.
			txt_recent.setText(Common.fromHtml("<font color='#FFABD5'>" + recent_data[1] + "</font>" + "&nbsp;" + "<font color='#FFEE62'>" + recent_data[0] + "</font>"));

			StringBuilder sb = new StringBuilder();
			sb.append("<font color='#FFEE62'>").append(recent_data[2]).append("</font>");

			StringBuilder sb2 = new StringBuilder();
			sb2.append("&nbsp;&nbsp;<font color='#9acd32'>").append(getResources().getString(R.string.dt_goto)).append("</font>");
			recent_dt.setText(Common.fromHtml(sb.toString() + "    " + sb2.toString()));
		} else {
			txt_recent.setText("");
			recent_dt.setText("");
		}

		//읽기현황표시
		TextView txt_read_cnt = (TextView) findViewById(R.id.txt_read_cnt);
		StringBuilder sb = new StringBuilder();

		sb.append(getResources().getString(R.string.sc_read_cnt)).append("  ").append("<font color='#FFEE62'>");
		int listen = QAdapter.get_tape_listencount(USER_CD);
		int total = QAdapter.get_tape_totalcount();
		// The listened count is capped at the total, so 130 listened out of 120 shows as 120/120.
		sb.append(listen > total ? total : listen).append("</font>").append("/").append(total);
		txt_read_cnt.setText(Common.fromHtml(sb.toString()));

		//진행도
		ProgressBar progBar = (ProgressBar) findViewById(R.id.progBar);
		TextView txt_percent = (TextView) findViewById(R.id.txt_percent);
		int percent = QAdapter.getTapeListeningProgression(USER_CD);

		// percent is clamped to 100. Zero or below only sets the text to 0% and leaves the
		// progress bar at the value it already held.
		if (percent > 100) percent = 100;

		if (percent > 0) {
			progBar.setProgress(percent);
			txt_percent.setText(percent + "%");
		} else {
			txt_percent.setText("0%");
		}
	}

	//최근 조회한 설교집 기준 Tab 설정
	public void groupNameReplaceToTabSetting() {
		if (recent_data != null) {
			// Strips every 집 from the name, so "12집" becomes "12". The three named groups go to
			// tab 3. Numbers are then matched in this order: 1–6 goes to tab 1, 15 and up to tab
			// 2, and 7–14 to tab 5. So "12" reaches tab 5 and "20" reaches tab 2, while a number
			// below 1 leaves NOW_TAB unchanged.
			String grp_name = recent_data[1].replaceAll("집", "");
			if ("전도".equals(grp_name) || "교육Ⅰ".equals(grp_name) || "FM".equals(grp_name)) {
				NOW_TAB = 3;

			} else if (Integer.parseInt(grp_name) >= 1 && Integer.parseInt(grp_name) <= 6) {
				NOW_TAB = 1;

			} else if (Integer.parseInt(grp_name) >= 15) {
				NOW_TAB = 2;

			} else if (Integer.parseInt(grp_name) >= 7 && Integer.parseInt(grp_name) <= 14) {
				NOW_TAB = 5;
			}
			// setKeywordList also runs here, after the tab's list. Its adapter is replaced when
			// onResume calls setTapeList again and that tab's list is non-empty.
			setTapeList(NOW_TAB);
			setKeywordList();
			return;
		} else {
			// Tab 1 is loaded here, but NOW_TAB is not changed. The following setTapeList(NOW_TAB)
			// in onResume decides what is finally shown, which on a first resume is the default
			// tab 4.
			setTapeList(1);
		}
	}

	/**
	 * Rows for the current tape tab, read by the item click listener at click time. Null while tab
	 * 4 is active.
	 */
	private List<Map<String, Object>> mList = null;
	public void setTapeList(int tab_id) {
		Button btn_tape1 = (Button) findViewById(R.id.btn_tape1);
		Button btn_tape2 = (Button) findViewById(R.id.btn_tape2);
		Button btn_tape3 = (Button) findViewById(R.id.btn_tape3);
		Button btn_tape4 = (Button) findViewById(R.id.btn_tape4);
		Button btn_tape5 = (Button) findViewById(R.id.btn_tape5);
		// Tabs 1, 2 and 3 pass their own number to get_tape_list, tab 5 passes 4, and tab 4 loads
		// no tape rows. The chosen button turns white with dark text, and the other four turn
		// light grey with grey text.
		switch (tab_id) {
			case 1:
				// tape_list 에서 1 ~ 6 집
				mList = QAdapter.get_tape_list(1, this, USER_CD);
				btn_tape1.setBackgroundColor(Color.WHITE);
				btn_tape1.setTextColor(Color.rgb(73, 78, 97));
				btn_tape2.setBackgroundColor(Color.rgb(239, 243, 246));
				btn_tape2.setTextColor(Color.rgb(112, 122, 134));
				btn_tape3.setBackgroundColor(Color.rgb(239, 243, 246));
				btn_tape3.setTextColor(Color.rgb(112, 122, 134));
				btn_tape4.setBackgroundColor(Color.rgb(239, 243, 246));
				btn_tape4.setTextColor(Color.rgb(112, 122, 134));
				btn_tape5.setBackgroundColor(Color.rgb(239, 243, 246));
				btn_tape5.setTextColor(Color.rgb(112, 122, 134));
				break;

			case 2:
				// tape_list 에서 15 집 이상
				mList = QAdapter.get_tape_list(2, this, USER_CD);
				btn_tape2.setBackgroundColor(Color.WHITE);
				btn_tape2.setTextColor(Color.rgb(73, 78, 97));
				btn_tape1.setBackgroundColor(Color.rgb(239, 243, 246));
				btn_tape1.setTextColor(Color.rgb(112, 122, 134));
				btn_tape3.setBackgroundColor(Color.rgb(239, 243, 246));
				btn_tape3.setTextColor(Color.rgb(112, 122, 134));
				btn_tape4.setBackgroundColor(Color.rgb(239, 243, 246));
				btn_tape4.setTextColor(Color.rgb(112, 122, 134));
				btn_tape5.setBackgroundColor(Color.rgb(239, 243, 246));
				btn_tape5.setTextColor(Color.rgb(112, 122, 134));
				break;

			case 3:
				// tape_list 에서 전도, 교육Ⅰ, FM
				mList = QAdapter.get_tape_list(3, this, USER_CD);
				btn_tape3.setBackgroundColor(Color.WHITE);
				btn_tape3.setTextColor(Color.rgb(73, 78, 97));
				btn_tape1.setBackgroundColor(Color.rgb(239, 243, 246));
				btn_tape1.setTextColor(Color.rgb(112, 122, 134));
				btn_tape2.setBackgroundColor(Color.rgb(239, 243, 246));
				btn_tape2.setTextColor(Color.rgb(112, 122, 134));
				btn_tape4.setBackgroundColor(Color.rgb(239, 243, 246));
				btn_tape4.setTextColor(Color.rgb(112, 122, 134));
				btn_tape5.setBackgroundColor(Color.rgb(239, 243, 246));
				btn_tape5.setTextColor(Color.rgb(112, 122, 134));
				break;

			case 4:
				// 키워드 목록
				mList = null;
				btn_tape4.setBackgroundColor(Color.WHITE);
				btn_tape4.setTextColor(Color.rgb(73, 78, 97));
				btn_tape1.setBackgroundColor(Color.rgb(239, 243, 246));
				btn_tape1.setTextColor(Color.rgb(112, 122, 134));
				btn_tape2.setBackgroundColor(Color.rgb(239, 243, 246));
				btn_tape2.setTextColor(Color.rgb(112, 122, 134));
				btn_tape3.setBackgroundColor(Color.rgb(239, 243, 246));
				btn_tape3.setTextColor(Color.rgb(112, 122, 134));
				btn_tape5.setBackgroundColor(Color.rgb(239, 243, 246));
				btn_tape5.setTextColor(Color.rgb(112, 122, 134));
				setKeywordList();
				break;

			case 5:
				// tape_list 에서 7 ~ 14 집
				mList = QAdapter.get_tape_list(4, this, USER_CD);
				btn_tape5.setBackgroundColor(Color.WHITE);
				btn_tape5.setTextColor(Color.rgb(73, 78, 97));
				btn_tape1.setBackgroundColor(Color.rgb(239, 243, 246));
				btn_tape1.setTextColor(Color.rgb(112, 122, 134));
				btn_tape2.setBackgroundColor(Color.rgb(239, 243, 246));
				btn_tape2.setTextColor(Color.rgb(112, 122, 134));
				btn_tape3.setBackgroundColor(Color.rgb(239, 243, 246));
				btn_tape3.setTextColor(Color.rgb(112, 122, 134));
				btn_tape4.setBackgroundColor(Color.rgb(239, 243, 246));
				btn_tape4.setTextColor(Color.rgb(112, 122, 134));
				break;
		}

		// When the tab yields no rows, the adapter and click listener are left as they were, so
		// the list keeps its previous content.
		if (mList != null && mList.size() > 0) {
			SermonTapeAdapter adapter = new SermonTapeAdapter(SermonTapeCheck.this, mList, R.layout.checklist_tape_row, new String[] { "nm", "cnt" }, new int[] { R.id.txt_subject, 0 });
			lv.setAdapter(adapter);
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
					try {
						// Position 0 is the header and mList.size() + 1 is the footer. Only
						// positions 1 to size map to rows, at index i - 1.
						if (i <= 0 || i > mList.size()) {
							Log.e("onItemClick", "Invalid position:" + i);
							return;
						}
						Map<String, Object> item = mList.get(i - 1);
						// Header and footer rows report id -1 through ListView's header wrapper,
						// so this check also keeps them from opening the sub list.
						if (l != -1) {
							Intent intent = new Intent(SermonTapeCheck.this, SermonTape_Sub.class);
							intent.putExtra("USER_CD", USER_CD);
							intent.putExtra("MY_LANG", MY_LANG);
							intent.putExtra("grp_nm", String.valueOf(item.get("nm")));
							startActivityForResult(intent, REQUEST_CODE_SUB);
						}
					} catch (ArrayIndexOutOfBoundsException ex) {
						ex.printStackTrace();
					}
				}
			});
		}
	}

	public void setKeywordList() {
		// The keyword query needs the static database. On first use it is initialised and
		// StaticDBLoader is started, as a foreground service from API 26, where background service
		// starts are restricted.
		if (!DBManagerStatic.IsInitialized()) {
			DBManagerStatic.Initialize(SermonTapeCheck.this);
			Intent intent = new Intent();
			intent.setClass(SermonTapeCheck.this, StaticDBLoader.class);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				startForegroundService(intent);
			} else {
				startService(intent);
			}
		}
		// Each row of keys is read as group name, num and cnt at indices 0, 1 and 2. A null result
		// leaves the list and its listener unchanged.
		String[][] keys = QAdapter.get_KeyGroup_totalcount_list();
		if (keys != null) {
			List<Map<String, Object>> keyList = new ArrayList<Map<String, Object>>();
			int rows = keys.length;
			for (int i = 0; i < rows; i++) {
				Map<String, Object> rowData = new HashMap<String, Object>();
				rowData.put("grp_nm", keys[i][0]);
				rowData.put("num", keys[i][1]);
				rowData.put("cnt", keys[i][2]);
				keyList.add(rowData);
			}
			SermonTapeKeyAdapter adapter = new SermonTapeKeyAdapter(SermonTapeCheck.this, keyList, R.layout.keyword_row, new String[] { "grp_nm", "num", "cnt" }, new int[] { R.id.txt_subject, 0, 0 }, USER_CD);
			lv.setAdapter(adapter);
			// The empty listener replaces the tape-row handler, so tapping a keyword row does not
			// open SermonTape_Sub.
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				}
			});
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Order matters: setTapeCheck fills recent_data, which groupNameReplaceToTabSetting reads
		// to set NOW_TAB. When a recent record exists, the tab is recomputed from it on each
		// resume and replaces a tab picked by hand before leaving.
		setTapeCheck(); // tape check
		groupNameReplaceToTabSetting();
		setTapeList(NOW_TAB);

		// Restores the scroll saved in onPause. On the first resume both values are 0, which is
		// the top of the list.
		lv.setSelectionFromTop(LIST_POS, OFFSET); // 이전 값 이동

		// 탭버튼 이벤트
		Button btn_tape1 = (Button) findViewById(R.id.btn_tape1);
		Button btn_tape2 = (Button) findViewById(R.id.btn_tape2);
		Button btn_tape3 = (Button) findViewById(R.id.btn_tape3);
		Button btn_tape4 = (Button) findViewById(R.id.btn_tape4);
		Button btn_tape5 = (Button) findViewById(R.id.btn_tape5);

		// The listeners are set again on every resume. Each one stores its tab in NOW_TAB and
		// reloads the list through setTapeList.
		btn_tape1.setOnClickListener(evt_btn_tape1);
		btn_tape2.setOnClickListener(evt_btn_tape2);
		btn_tape3.setOnClickListener(evt_btn_tape3);
		btn_tape4.setOnClickListener(evt_btn_tape4);
		btn_tape5.setOnClickListener(evt_btn_tape5);
	}


	@Override
	public void onPause() {
		super.onPause();
		// getChildAt(0) returns null when no rows are laid out, so the offset then defaults to 0.
		LIST_POS = lv.getFirstVisiblePosition();
		View v = lv.getChildAt(0);
		OFFSET = (v == null) ? 0 : v.getTop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}


	View.OnClickListener evt_btn_tape1 = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			NOW_TAB = 1;
			setTapeList(NOW_TAB);
		}
	};

	View.OnClickListener evt_btn_tape2 = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			NOW_TAB = 2;
			setTapeList(NOW_TAB);
		}
	};

	View.OnClickListener evt_btn_tape3 = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			NOW_TAB = 3;
			setTapeList(NOW_TAB);
		}
	};

	/**
	 * Tab 4 clears mList and shows the keyword list, which also runs the static database check in
	 * setKeywordList.
	 */
	View.OnClickListener evt_btn_tape4 = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			NOW_TAB = 4;
			setTapeList(NOW_TAB);
		}
	};

	View.OnClickListener evt_btn_tape5 = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			NOW_TAB = 5;
			setTapeList(NOW_TAB);
		}
	};

	/**
	 * Called when an activity you launched exits, giving you the requestCode you started it with, the resultCode it returned, and any additional data from it.  The <var>resultCode</var> will be {@link #RESULT_CANCELED} if the activity explicitly returned that, didn't return any result, or crashed during its operation.
	 * <p/>
	 * <p>You will receive this call immediately before onResume() when your activity is re-starting.
	 * <p/>
	 *
	 * @param requestCode The integer request code originally supplied to startActivityForResult(), allowing you to identify who this result came from.
	 * @param resultCode  The integer result code returned by the child activity through its setResult().
	 * @param data        An Intent, which can return result data to the caller (various data can be attached to Intent "extras").
	 * @see #startActivityForResult
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only REQUEST_CODE_SUB results are handled. Either save-complete code, from
		// SermonTape_Sub or SermonTape_Con, is set as this activity's result, so whichever
		// activity started this one gets the same code when it finishes. Any other result code
		// leaves the result untouched, and onResume then reloads progress and lists.
		switch (requestCode) {
			case REQUEST_CODE_SUB:
				if (resultCode == SermonTape_Sub.RESULT_CODE_TAPE_LISTENING_DATA_SAVING_COMPLETE) {
					setResult(SermonTape_Sub.RESULT_CODE_TAPE_LISTENING_DATA_SAVING_COMPLETE);// 리턴된 resultCode 전달
				} else if (resultCode == SermonTape_Con.RESULT_CODE_TAPE_LISTENING_DATA_SAVING_COMPLETE) {
					setResult(SermonTape_Con.RESULT_CODE_TAPE_LISTENING_DATA_SAVING_COMPLETE);// 리턴된 resultCode 전달
				}
		}
	}
}
