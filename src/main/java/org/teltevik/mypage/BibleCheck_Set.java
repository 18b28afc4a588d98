/*
 * Shows the settings screen for a user's Bible reading plan: when it started, the latest chapter
 * read, read count and percent progress, plus a list of past plans. Data comes from static
 * QAdapter queries keyed by the USER_CD and MY_LANG intent extras. setContent fills every view and
 * runs on each resume and again after the user confirms starting a new plan. Stored dates are
 * normalized to year-month-day text, then reformatted only for German and French. The nested
 * PastAdapter and Helper render the past-plan rows and size the list to fit inside its ScrollView.
 */
package org.teltevik.mypage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.teltevik.mypage.comm.Common;
import org.teltevik.mypage.comm.QAdapter;
import org.teltevik.mypage.sub.BaseActivity;
import org.teltevik.mypage.sub.CustomDialog;

public class BibleCheck_Set extends BaseActivity {
	/**
	 * Defaults to 0 when the USER_CD extra is absent; every QAdapter query below is keyed by it.
	 */
	private int USER_CD=0;
	private String MY_LANG;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.biblecheck_set);

		Intent intent = this.getIntent();
		USER_CD = intent.getIntExtra("USER_CD", 0);
		MY_LANG = intent.getStringExtra("MY_LANG");
		
		TextView titleTv = (TextView)findViewById(R.id.txt_title);
		titleTv.setText(getResources().getString(R.string.tt_setting));

		TextView leftBtn = (TextView)findViewById(R.id.bt_prev);
		leftBtn.setVisibility(View.VISIBLE);
		// The back control only closes this activity; nothing is saved here.
		leftBtn.setOnClickListener(view->{
			finish();
		});

		Button panBtn = (Button)findViewById(R.id.btn_pan_new);
		// Asks for confirmation; the negative button has a null listener, so declining only closes
		// the dialog.
		panBtn.setOnClickListener( (view) -> {
			final CustomDialog alertNewPan = new CustomDialog(BibleCheck_Set.this);
			alertNewPan.setTitle(R.string.dt_notice);
			alertNewPan.setMessage(R.string.msg_bible_new);
			alertNewPan.setPositiveButton(R.string.btn_yes, (view1) -> {
				// The new plan is recorded before setContent, so the refreshed screen reads the
				// new plan number instead of the old one.
				QAdapter.set_bible_pan(USER_CD,MY_LANG);
				setContent();
				alertNewPan.dismiss();
			});
			alertNewPan.setNegativeButton(R.string.btn_no, null);
			alertNewPan.show();
		});
	}//onCreate

	/**
	 * Re-reads every value from QAdapter and overwrites the views, so it can be called repeatedly
	 * without stacking state.
	 */
	public void setContent(){
		//성경통독 성경일독 시작한 일자
		TextView startCon = findViewById(R.id.c_start_con);
		String enrollDay = QAdapter.get_bible_day(USER_CD);

		try {
		//  날짜 각 나라별로 형식 다름
			enrollDay = enrollDay.replace("년 ","-");
			enrollDay = enrollDay.replace("월 ","-");
			enrollDay = enrollDay.replace("일","");
			enrollDay = enrollDay.replace("?","-");
			enrollDay = enrollDay.replace("?","-");
			enrollDay = enrollDay.replace("?","");

			// Only German and French are reparsed; every other language shows the normalized text
			// as is. A single-digit month such as "Y-3-5" still parses against yyyy-MM-dd and
			// becomes "05.03.Y" for DEU.
			if("DEU".equals(MY_LANG) || "FRE".equals(MY_LANG)){
				SimpleDateFormat f1 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
				SimpleDateFormat fFormat;
				if("DEU".equals(MY_LANG)){
					fFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.US);
				}else if("FRE".equals(MY_LANG)){
					fFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
				}else{
					fFormat = null;
				}
				Date d = f1.parse(enrollDay);
				enrollDay = fFormat.format(d);
			}

		}catch (Exception e){ e.printStackTrace(); }

		startCon.setText(enrollDay+" ~ ");
		//신청된 성경일독 판 번호 값
		int pan = QAdapter.get_bible_pan(USER_CD);

		//가장 최근 구독성공한정보 가져오기
		TextView c_recent_con = (TextView) findViewById(R.id.c_recent_con);

		///////////////////////////////////////////////
		if("VIE".equals(MY_LANG)
				|| "LAO".equals(MY_LANG)
				|| "SIN".equals(MY_LANG)){

			c_recent_con.setTextSize(12);
		}
		///////////////////////////////////////////////
		String[] recentInfo = QAdapter.get_bible_recent(USER_CD, pan, MY_LANG);//USER_CD, PAN_CD
		String c = getResources().getString(R.string.tt_chapter);
		if("MON".equals(MY_LANG)){
			c = getResources().getString(R.string.tt_chapter1);
		}

		if (recentInfo!=null) {
			// These languages put the number before the chapter word; the rest put the word first,
			// and MON adds "-р " plus tt_chapter after the number.
			if("KOR".equals(MY_LANG)||"CHI".equals(MY_LANG)||"JPA".equals(MY_LANG)||"ZHO".equals(MY_LANG)){
				c_recent_con.setText(recentInfo[0]+" "+recentInfo[1]+c);
			}else{
				String s = "";
				if("MON".equals(MY_LANG)){
					s = "-р "+getResources().getString(R.string.tt_chapter);
				}
				c_recent_con.setText(recentInfo[0]+" "+c+recentInfo[1]+s);
			}
		}

		//최초로등록한 성경통독 시작날 , 최신 성경통독내역의 교재명, 통독횟수, 다독횟수
		TextView c_start_tt = (TextView) findViewById(R.id.c_start_tt);
		TextView c_recent_tt = (TextView) findViewById(R.id.c_recent_tt);
		TextView c_cnt_tt = (TextView) findViewById(R.id.c_cnt_tt);
		if( "VIE".equals(MY_LANG) ){
			c_start_tt.setTextSize(13);
			c_recent_tt.setTextSize(13);
			c_cnt_tt.setTextSize(13);
		}

		//성경일독 읽기진도
		String tt_read_cnt = getResources().getString(R.string.tt_read_cnt);
		int readCnt = QAdapter.get_bible_readcount(USER_CD, pan, MY_LANG);
		// Zero and negative counts both display as 0.
		if(readCnt > 0) {
			c_cnt_tt.setText(Common.fromHtml(tt_read_cnt +"<font color='#2cbed6'>"+ readCnt+"/66</font>") );
		}else{
			c_cnt_tt.setText(Common.fromHtml(tt_read_cnt +"<font color='#2cbed6'>"+ "0/66</font>") );
		}

		/// 프로그레스 바 ////////////////////////////////////////////////////////////////////////////////
		ProgressBar pBar = (ProgressBar)findViewById(R.id.progBar);
		TextView percent = (TextView)findViewById(R.id.c_percent);

		int bpro = QAdapter.getBibleReadingProgression(USER_CD,pan,MY_LANG);
		// Negative progress values are clamped to 0 for both the bar and the label.
		if(bpro > 0) {
			pBar.setProgress(bpro);
			percent.setText(bpro+"%");
		}else{
			pBar.setProgress(0);
			percent.setText("0%");
		}

		//지나간 통독기록///////////////////////////////////////////////////////////////////////////////
		String[][] past = QAdapter.get_bible_past(USER_CD);
		TextView emptyView = (TextView)findViewById(R.id.empty_past);

		if(past != null){
			emptyView.setVisibility(View.GONE);
			List<HashMap<String, Object>> intMapList = new ArrayList<>();

			for(String[] p : past){
				HashMap<String, Object> map = new HashMap<>();
				map.put("start", p[0]);
				map.put("end", p[1]);
				map.put("percent", p[2]);
				map.put("info", p[3]);
				intMapList.add(map);
			}

			// The to ids are all zero because getView is overridden, so SimpleAdapter's own
			// binding is never used.
			PastAdapter pastAdapter = new PastAdapter(this, intMapList, R.layout.biblecheck_set_row,
					new String[]{"start", "end", "percent", "info" },
					new int[]{0, 0, 0,0});

			ListView listview = findViewById(R.id.listview);
			listview.setAdapter(pastAdapter);
			// A ListView inside a ScrollView does not size itself to its rows, so its height is
			// fixed to the sum of the row heights.
			Helper.setListViewHeight(listview);
			final ScrollView sView = findViewById(R.id.scroll_area);
			sView.smoothScrollBy(0,0);

		}else{
			emptyView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Caches row subviews so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		TextView c_read_con, c_cnt_tt, c_percent;
		ProgressBar progBar;
	}

	/**
	 * Keeps its own reference to the row list for getView, which builds each row by hand.
	 */
	public class PastAdapter extends SimpleAdapter {
		Context context;
		int layoutRes;
		List<HashMap<String,Object>> list;

		public PastAdapter(Context context, List<HashMap<String, Object>> data, int resource,
						   String[] from, int[] to) {
			super(context, data, resource, from, to);
			this.context = context;
			layoutRes = resource;
			list = data;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v;

			ViewHolder holder;

			// A null convertView means a fresh row to inflate and tag; otherwise the recycled
			// view's tagged holder is reused.
			if (convertView == null) {
				holder = new ViewHolder();

				v = vi.inflate(layoutRes, parent, false);

				holder.c_read_con = v.findViewById(R.id.c_read_con);
				holder.c_cnt_tt = v.findViewById(R.id.c_cnt_tt);
				holder.c_percent = v.findViewById(R.id.c_percent);
				holder.progBar = v.findViewById(R.id.progBar);

				v.setTag(holder);
			} else {
				v = convertView;
				holder = (ViewHolder) v.getTag();
			}

			HashMap<String, Object> map = list.get(position);
			String startTm = map.get("start").toString();
			String endTm = map.get("end").toString();
			// The same normalization as setContent, but the patterns have no trailing space, so
			// "Y년 M월 D일" becomes "Y- M- D" with spaces.
			try {
				startTm = map.get("start").toString();
				startTm = startTm.replace("년","-");
				startTm = startTm.replace("월","-");
				startTm = startTm.replace("일","");
				startTm = startTm.replace("?","-");
				startTm = startTm.replace("?","-");
				startTm = startTm.replace("?","");

				endTm = map.get("end").toString();
				endTm = endTm.replace("년","-");
				endTm = endTm.replace("월","-");
				endTm = endTm.replace("일","");
				endTm = endTm.replace("?","-");
				endTm = endTm.replace("?","-");
				endTm = endTm.replace("?","");
		//  독일어, 프랑스어 날짜 형식 변경
				if("DEU".equals(MY_LANG) || "FRE".equals(MY_LANG)){
					SimpleDateFormat f1 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
					SimpleDateFormat fFormat;
					if("DEU".equals(MY_LANG)){
						fFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.US);
					}else if("FRE".equals(MY_LANG)){
						fFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
					}else{
						fFormat = null;
					}
					Date d1 = f1.parse(startTm);
					startTm = fFormat.format(d1);
					Date d2 = f1.parse(endTm);
					endTm = fFormat.format(d2);
				}
			}catch (Exception e){
				e.printStackTrace();
			}

			holder.c_read_con.setText(startTm+" ~ "+endTm);
			holder.c_cnt_tt.setText(getResources().getString(R.string.tt_read_cnt)+map.get("info").toString());

			// The percent must be integer text; parseInt sits outside the try, so a non-numeric
			// value throws here.
			int percent = Integer.parseInt(map.get("percent").toString());

			if(percent > 0) {
				holder.progBar.setProgress(percent);
				holder.c_percent.setText(percent+"%");
			}else{
				holder.progBar.setProgress(0);
				holder.c_percent.setText("0%");
			}

			return v;
		}
	}

	/**
	 * ListView 사이즈 재 조정
	 */
	@SuppressWarnings("WeakerAccess")
	public static class Helper {
		/**
		 * Asks the adapter for every row view to measure it, so the cost grows with the row count;
		 * with no adapter the height is left unchanged.
		 */
		public static void setListViewHeight(ListView myListView) {
			ListAdapter myListAdapter = myListView.getAdapter();
			if (myListAdapter == null) {
				return;
			}
			int totalHeight = 0;
			for (int size = 0; size < myListAdapter.getCount(); size++) {
				View listItem = myListAdapter.getView(size, null, myListView);
				// measure(0, 0) passes UNSPECIFIED for both dimensions, giving each row its
				// natural height.
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}
			ViewGroup.LayoutParams params = myListView.getLayoutParams();
			// Adds one divider between each pair of rows, so three rows of 100 px with 2 px
			// dividers give 304.
			params.height = totalHeight + (myListView.getDividerHeight() * (myListAdapter.getCount() - 1));
			myListView.setLayoutParams(params);
		}
	}

	/**
	 * Also runs after onCreate on first display, so setContent is not called from onCreate;
	 * returning to this screen refreshes it.
	 */
	@Override
	public void onResume(){
		super.onResume();
		setContent();
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
	}
}
