/*
 * Shows a weekly checklist screen for one user code, taking the year-month, week and weekday
 * either from intent extras or from today's date. onCreate fills myFaithSaveInfo and
 * myFaithTodayInfo, then calls setMyFaithList, which loads rows into myFaithData and attaches a
 * header, a footer and MyFaithAdapter to the list. setMyFaithTitle then writes date and weekday
 * labels in a layout chosen by the "my_lang" preference. The footer's first button uploads
 * unsynced rows through an asynchronous Retrofit call, or reports the entry state and closes. The
 * second button opens the history screen.
 */
package org.teltevik.mypage;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

import okhttp3.ResponseBody;

import org.teltevik.mypage.comm.Common;
import org.teltevik.mypage.comm.MyApp;
import org.teltevik.mypage.comm.QAdapter;
import org.teltevik.mypage.sub.BaseActivity;
import org.teltevik.mypage.sub.CustomProgressDialog;
import org.teltevik.mypage.sub.MyFaithItemsView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyFaithCheck extends BaseActivity {
	
	private static final int APP_MODE = Context.MODE_PRIVATE;
	private static final String APP_SHARED_PREF = "user_info";
	
	private SharedPreferences PREF;
	/**
	 * Index 2 holds the weekday text used in the titles, and index 3 holds the weekday number
	 * parsed for list loading.
	 */
	public  String[]	myFaithTodayInfo = null;
	/**
	 * Index 0 is a yyyymm string and index 1 a week number string; setMyFaithList reads both.
	 */
	public  String[]	myFaithSaveInfo = null;
	/**
	 * One row per list item; MyFaithAdapter compares column 1 of neighbouring rows to find group
	 * starts.
	 */
	private String[][]	myFaithData = null;
	/**
	 * Computed once in onCreate from the stored "last_id" and "LIFE_SEQ_NO" preferences, and
	 * reused for every query and upload.
	 */
	private int     USER_CD;
	
	private Date nowDate;
	/**
	 * Stays null until setMyFaithList succeeds, so onCreate uses it as the signal that the list
	 * was built.
	 */
	private View footer_view;
	/**
	 * Static and replaced on each makeToast call, so it always refers to the newest toast.
	 */
	private static Toast _toast;
	/**
	* Upload Dialog
	*/
	private CustomProgressDialog up_dialog;
	/**
	 * Set as the result when unsynced rows exist, so the calling screen learns that data changed.
	 */
	public final static int RESULT_CODE_FAITH_CHECK_COMPLETED = 100;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myfaith);
		PREF = getSharedPreferences(APP_SHARED_PREF, APP_MODE);
		USER_CD=QAdapter.getUserCode(PREF.getString("last_id", ""),PREF.getString("LIFE_SEQ_NO", ""));
		
		myFaithTodayInfo = getIntent().getStringArrayExtra("myfaithInfo");
		Calendar cal = Calendar.getInstance();
		String yyyymm = getIntent().getStringExtra("yyyymm");
		String weekno = getIntent().getStringExtra("weekno");
		// Without a "yyyymm" extra, the week to show is derived from the current date; otherwise
		// the month, week and weekday come from the extras.
		if( yyyymm == null)
		{
			nowDate = cal.getTime();
			myFaithSaveInfo = QAdapter.getMyFaithSaveInfo(nowDate);
			
			if( myFaithTodayInfo == null)
			{
				myFaithTodayInfo = QAdapter.getMyFaithCheckTodayInfo(this, PREF.getString("my_lang", "KOR"));
			}
			// The length check guards the read of index 3; a null weekday there becomes "0", and
			// missing info loads the list with weekday 0.
			if( myFaithTodayInfo != null && myFaithTodayInfo.length > 3)
			{
				String dayofweek = myFaithTodayInfo[3];
				if( dayofweek == null)
				{
					dayofweek = "0";
				}
				setMyFaithList( Integer.parseInt( dayofweek));
			}
			else
			{
				setMyFaithList(0);
			}
			if (footer_view == null) {	// 오늘의 주차 정보가 없어 목록을 만들지 못했으면(err_again) 화면을 닫는다
				finish();
				return;
			}
			
			// An empty yyyymm passed to setMyFaithTitle skips the month notice, because that
			// method checks the length first.
			if( myFaithSaveInfo != null && myFaithSaveInfo.length > 0)
			{
				String yyyymm2 = myFaithSaveInfo[0];
				if( yyyymm2 == null)
				{
					yyyymm2 = "";
				}
				setMyFaithTitle(yyyymm2);
			}
			else
			{
				setMyFaithTitle("");
			}
		}
		else
		{
			// myFaithSaveInfo is built from the extras before setMyFaithList runs, because that
			// method needs at least two entries.
			int dayofweek = getIntent().getIntExtra("dayofweek", 0);
			myFaithSaveInfo = new String[2];
			myFaithSaveInfo[0] = yyyymm;
			myFaithSaveInfo[1] = weekno;
			setMyFaithList(dayofweek);
			
			// Today's info is fetched after the list is built, but before setMyFaithTitle, which
			// reads index 2 of it.
			if( myFaithTodayInfo == null)
			{
				myFaithTodayInfo = QAdapter.getMyFaithCheckTodayInfo(this, PREF.getString("my_lang", "KOR"));
			}
			setMyFaithTitle( yyyymm);
		}
		
		setHeaderHomeBtn();
		
		
		// The footer's completion button; footer_view must already be set by setMyFaithList, or
		// this lookup has nothing to search.
		RelativeLayout menu_item01 = (RelativeLayout)footer_view.findViewById(R.id.menu_faith01);
		menu_item01.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				if(QAdapter.isUnsyncedDataExsist(USER_CD,50)) {	//아직 미업로드한 데이터가 있으면
					setResult(MyFaithCheck.RESULT_CODE_FAITH_CHECK_COMPLETED);		//파라미터를 세팅하여 어떤 엑티티가 데이터가 변경되었는지를 알려준다.
					if (Common.NetworkChk(MyFaithCheck.this)) {
						MyFaithCheckData_Upload();
					} else {
						makeToast(getResources().getString(R.string.mf_write_done));
						finish();
					}
				}
				else {
					// With nothing left to upload, the entry state is checked: a
					// NumberFormatException from parsing the weekday or week shows the no-update
					// toast and closes.
					if( myFaithSaveInfo != null && myFaithTodayInfo != null)
					{
						String saveYyyymm     = "";
						int today_dayofweek = 0;
						try {
							today_dayofweek = Integer.parseInt(myFaithTodayInfo[3]);
							saveYyyymm = myFaithSaveInfo[0];
							int week = Integer.parseInt(myFaithSaveInfo[1]);
							String[] datas = QAdapter.getMyDailyFaithCheckList(USER_CD,
									saveYyyymm, week, today_dayofweek, PREF.getString("my_lang", "KOR"));
							// When the two counts differ, for example "5" and "7", some entries
							// are missing and the day-leak toast is shown. Equal counts mean
							// nothing new to save. A null result leaves the screen open.
							if( datas != null) {
								if (datas[0].equals(datas[1]) == false) {
									//데이터가 모두 입력이 안된경우
									makeToast(getResources().getString(R.string.mf_write_day_leak));
								} else {
									//추가나 업데이트할 데이터가 없는 경우
									makeToast(getResources().getString(R.string.mf_update_no));
								}
								finish();
							}
						} catch (NumberFormatException e) {
							//추가나 업데이트할 데이터가 없는 경우
							makeToast(getResources().getString(R.string.mf_update_no));
							finish();
						}
					}
					else {
						makeToast(getResources().getString(R.string.mf_write_none));
						finish();
					}
				}
			}
		});
		
		// Opens the history screen with today's info and closes this one, so back navigation skips
		// it.
		RelativeLayout menu_item02 = (RelativeLayout)footer_view.findViewById(R.id.menu_faith02);
		menu_item02.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				Intent it = new Intent(MyFaithCheck.this, MyFaithCheck_History.class);
				it.putExtra("myfaithInfo", myFaithTodayInfo);
				startActivity(it);
				finish();
			}
		});
		// For "ZHO" the screen title text is replaced with a different string resource.
		if("ZHO".equals(PREF.getString("my_lang", "KOR"))){
			TextView mytitle = (TextView)this.findViewById(R.id.titlemf_faithcheck);
			mytitle.setText(R.string.mf_faithcheck2);
		}
	}
	
	/**
	 * Fills the date and weekday labels according to the "my_lang" preference, then shows the
	 * month notice. It reads myFaithTodayInfo[2] with no null check on the array, so today's info
	 * must be loaded with at least three entries first.
	 */
	private void setMyFaithTitle( String yyyymm)
	{
		TextView title1 = (TextView)findViewById(R.id.myfaith_yyyymmdd);
		TextView title2 = (TextView)findViewById(R.id.myfaith_dayofweek);
		TextView lastWeekNotice = findViewById(R.id.last_week_notice);
		
		// "DEU" and "FRE" get a language-specific date format; every other language gets the plain
		// date padded with one space on each side.
		String nowdate
				= "DEU".equals(PREF.getString("my_lang", "KOR"))
				 || "FRE".equals(PREF.getString("my_lang", "KOR"))?	//독일어, 불어...
				Common.getNowYYYYMMDD3(PREF.getString("my_lang", "KOR"))
				:" "+Common.getNowYYYYMMDD()+" ";
		
		
		// For KOR and JPA, title1 holds the date and title2 the weekday plus suffix; for all other
		// languages the roles swap, and title2 holds the date.
		if("KOR".equals(PREF.getString("my_lang", "KOR"))
				|| "JPA".equals(PREF.getString("my_lang", "KOR"))){
			
			if( title1 != null)
			{
				title1.setText(nowdate);
			}
			
			if( title2 != null)
			{
				String dayofweek=myFaithTodayInfo[2];
				if( dayofweek == null)
				{
					dayofweek="";
				}
				else
				{
					dayofweek = dayofweek +getResources().getString(R.string.mf_dayofweek)+" ";
				}
				title2.setText(dayofweek);
			}
		}
		else
		{
			if( title2 != null)
			{
				title2.setText(nowdate);
			}
			
			// SPA, POR and RUS show only the weekday with a leading space.
			if("SPA".equals(PREF.getString("my_lang", "KOR"))
					|| "POR".equals(PREF.getString("my_lang", "KOR"))
					|| "RUS".equals(PREF.getString("my_lang", "KOR"))){
				String dayofweek=myFaithTodayInfo[2];
				if( dayofweek == null)
				{
					dayofweek="";
				}
				else
				{
					dayofweek = " "+dayofweek;
				}
				title1.setText( dayofweek);
			}
			else if("LAO".equals(PREF.getString("my_lang", "KOR"))
					|| "KHM".equals(PREF.getString("my_lang", "KOR"))){
				//라오스
				String dayofweek=myFaithTodayInfo[2];
				if( dayofweek == null)
				{
					dayofweek="";
				}
				else
				{
					dayofweek = " "+getResources().getString(R.string.mf_dayofweek) + dayofweek+" ";
				}
				title1.setText( dayofweek);
			}
			else if("SIN".equals(PREF.getString("my_lang", "KOR"))) {
				String dayofweek = myFaithTodayInfo[2];
				if (dayofweek == null) {
					dayofweek = "";
				} else {
					dayofweek = " " + dayofweek + " " +getResources().getString(R.string.mf_date_is);
				}
				title1.setText(dayofweek);
				title1.setTextColor(Color.parseColor("#ff6b7196"));
			}
			else if("MON".equals(PREF.getString("my_lang", "KOR"))
					|| "FRE".equals(PREF.getString("my_lang", "KOR"))
					)
			{
				String dayofweek=myFaithTodayInfo[2];
				if( dayofweek == null)
				{
					dayofweek="";
				}
				else
				{
					dayofweek = " "+dayofweek;
				}
				title1.setText( dayofweek);
			}
			//독일인 경우
			else if ("DEU".equals(PREF.getString("my_lang", "KOR")))
			{
				String dayofweek=myFaithTodayInfo[2];
				if( dayofweek == null)
				{
					dayofweek="";
				}
				else
				{
					dayofweek = " "+dayofweek+" "+getResources().getString(R.string.mf_dayofweek);
				}
				
				title1.setText( dayofweek);
			}
			else {
				// Any other language uses the same weekday plus suffix form as KOR.
				String dayofweek=myFaithTodayInfo[2];
				if( dayofweek == null)
				{
					dayofweek="";
				}
				else
				{
					dayofweek = " "+dayofweek +getResources().getString(R.string.mf_dayofweek)+" ";
				}
				title1.setText( dayofweek);
			}
		}
		
		TextView title3 = (TextView)findViewById(R.id.myfaith_today);
		TextView title4 = (TextView)findViewById(R.id.myfaith_is);
		// Second pass decides the title3 text and whether title4 is visible, again by language.
		if("KOR".equals(PREF.getString("my_lang", "KOR"))
				|| "JPA".equals(PREF.getString("my_lang", "KOR")))
		{
			if( title4 != null)
			{
				title4.setVisibility(View.VISIBLE);
			}
		}
		else if("CHI".equals(PREF.getString("my_lang", "KOR"))
				|| "ZHO".equals(PREF.getString("my_lang", "KOR")))
		{
			title3.setText("");
			if( title2 != null)
			{
				title2.setText("");
			}
			
			String dayofweek=myFaithTodayInfo[2];
			if( dayofweek == null)
			{
				dayofweek="";
			}
			String todaystring = "- " + getResources().getString(R.string.mf_date_today) + " "+Common.getNowYYYYMMDD()+" ("+dayofweek+") "+getResources().getString(R.string.mf_date_is)+" -";
			if( title1 != null)
			{
				title1.setText( todaystring);
			}
			if( title4 != null)
			{
				title4.setVisibility(View.GONE);
			}
		}
		else if("SIN".equals(PREF.getString("my_lang", "KOR"))
				|| "ORI".equals(PREF.getString("my_lang", "KOR"))
		){
			title3.setText( getResources().getString(R.string.mf_date_today)+" ");
			if( title4 != null)
			{
				title4.setVisibility(View.GONE);
			}
		}
		else
		{
			title3.setText( getResources().getString(R.string.mf_date_today)+" "
					+getResources().getString(R.string.mf_date_is));
			if( title4 != null)
			{
				title4.setVisibility(View.GONE);
			}
		}
		
		// Characters 4 to 6 hold the month: "202403" gives "03", which parses to 3, so the notice
		// starts with "3" followed by the month string. A non-empty yyyymm must have at least six
		// characters.
		if( yyyymm.length() > 0)
		{
			int mm = Integer.parseInt(yyyymm.substring(4, 6));
			lastWeekNotice.setText( mm+getResources().getString(R.string.mf_month)+" "+getResources().getString(R.string.mf_result_write));
		}
	}
	
	/**
	 * Loads rows for the saved month and week at the given weekday, inflates a new header and
	 * footer, and binds a new MyFaithAdapter. With fewer than two save-info entries it only shows
	 * a retry toast and leaves footer_view null.
	 */
	public void setMyFaithList( int dayofweek)
	{
		LayoutInflater inflater = (LayoutInflater)getSystemService( Context.LAYOUT_INFLATER_SERVICE);
		
		if( myFaithSaveInfo != null && myFaithSaveInfo.length >= 2)
		{
			String yyyymm = myFaithSaveInfo[0];
			String weekNo = myFaithSaveInfo[1];
			int week = 0;
			// A null week number loads week 0.
			if( weekNo != null)
			{
				week = Integer.parseInt(weekNo);
			}
			myFaithData = QAdapter.get_myfaithChecklist(USER_CD,yyyymm, week, dayofweek,PREF.getString("my_lang", "KOR"));
			
			ListView list = (ListView)findViewById(R.id.myfaith_list);
			MyFaithAdapter adapter = new MyFaithAdapter();
			
			LinearLayout header_view = (LinearLayout)inflater.inflate(R.layout.myfaith_header, null);
			LinearLayout footer_view = (LinearLayout)inflater.inflate(R.layout.myfaith_footer, null);
			
			// The header and footer are added before setAdapter; the header shifts every adapter
			// position in the ListView by one.
			list.addHeaderView(header_view);
			list.addFooterView(footer_view);
			
			list.setAdapter(adapter);
			// The local footer_view shadows the field; copying it here lets onCreate find the
			// footer buttons.
			this.footer_view = footer_view;
			
			// The language-specific styling touches only the newly inflated footer.
			if("LAO".equals(PREF.getString("my_lang","KOR"))){
				TextView yyyymmdd = (TextView)footer_view.findViewById(R.id.title2);
				yyyymmdd.setTextColor(Color.parseColor("#ff4c64cb"));
			}
			else if ("SIN".equals(PREF.getString("my_lang","KOR"))){
				TextView yyyymmdd1 = (TextView)footer_view.findViewById(R.id.title1);
				yyyymmdd1.setTextSize(16f);
			}
		}
		else
		{
			makeToast(getResources().getString(R.string.err_again));
		}
	}
	
	/**
	 * Sets the header title, makes the back button close the screen, and turns the home button
	 * into a yellow button that opens a full-width dialog built from the each_smile layout.
	 */
	private void setHeaderHomeBtn()
	{
		TextView title = (TextView)findViewById(R.id.txt_title);
		title.setText(getResources().getString(R.string.tt_faith));
		
		TextView prevBtn = (TextView)findViewById(R.id.bt_prev);
		prevBtn.setVisibility(View.VISIBLE);
		prevBtn.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View v)
			{
				finish();
			}
		});
		
		TextView homeBtn = (TextView)findViewById(R.id.bt_gohome);
		homeBtn.setVisibility(View.VISIBLE);
		homeBtn.setText(R.string.tt_smile);
		homeBtn.setTextColor( Color.YELLOW);
		homeBtn.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View v)
			{
				AlertDialog.Builder ab = new AlertDialog.Builder( MyFaithCheck.this);
				ab.setView(R.layout.each_smile);
				ab.setNegativeButton( getResources().getString(R.string.btn_close), new DialogInterface.OnClickListener() {
					public void onClick( DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
				
				AlertDialog attendDlg = ab.create();
				attendDlg.show();
				//수치값을 바꿔서 알트다이얼로그 넓이 조절하기.
				attendDlg.getWindow().setLayout( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			}
		});

	}
	
	/**
	 * 화면 중앙에 짧은 토스트 메시지를 보여준다.
	 * @param string
	 */
	public void makeToast(String string) {
		// Centred on screen instead of the default bottom placement.
		_toast = Toast.makeText(this, string, Toast.LENGTH_SHORT);
		_toast.setGravity(Gravity.CENTER, 0, 0);	
		_toast.show();
	}
	/**
	 * 자장한 데이터를 업로드를 수행한다;
	 */
	private void MyFaithCheckData_Upload() {
		//화면에 안내창을 보여준다.
		up_dialog = new CustomProgressDialog(MyFaithCheck.this, CustomProgressDialog.MODE_SPINNER);
		// The spinner stays visible until a callback or the catch block dismisses it.
		up_dialog.setMessage(getResources().getString(R.string.msg_data_insert));
		up_dialog.show();
		try {
			// The unsynced rows for USER_CD are read when the call is built. enqueue runs the
			// request off the main thread, so both callbacks switch to the UI thread before
			// touching views.
			Call<ResponseBody> uploadCall = MyApp.getInstance().getApiInterface()
					.faithCheckDataUploadingTask(
							PREF.getString("EN_LIFE_SEQ_NO", ""),				//암호화된 생명번호
							QAdapter.getUploadData(USER_CD, 50),	//업로드할 데이터를 추출한다
							Common.getUTCTimeDiff());	//UTC시간 오차값을 구한다.
			uploadCall.enqueue(new Callback<ResponseBody>() {
				@Override
				public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
					Common.DLog.log(Common.TAG, "ResponseCode:" + response.code());
					// Only HTTP 200 counts as success; any other status takes the failure path.
					if (response.code() == 200 && response.isSuccessful()) {
						runOnUiThread(() -> {
							// The activity may have finished or been destroyed while the request
							// ran, so the dialog and toast are touched only while it is still
							// alive.
							if (MyFaithCheck.this.isFinishing() == false && isDestroyed() == false) {
								if (up_dialog != null && up_dialog.isShowing()) {
									up_dialog.dismiss();
									up_dialog = null;
								}
								makeToast(getResources().getString(R.string.mf_write_done));
								if (MyFaithCheck.this.isFinishing() == false) {
									finish();
								}
							}
						});
					} else {
						// Routing non-200 replies through onFailure gives them the same
						// server-error toast and close as network errors.
						onFailure(call, new IOException("HTTP " + response.code()));	// 200 이 아닌 응답도 실패와 같이 처리
					}
				}

				@Override
				public void onFailure(Call<ResponseBody> call, Throwable t) {
					// Dismissing a dialog whose window is gone can throw IllegalArgumentException;
					// that is logged, and the error toast and finish still run.
					runOnUiThread(() -> {
						if (MyFaithCheck.this.isFinishing() == false) {
							try {
								if (MyFaithCheck.this.isFinishing() || isDestroyed()) {
									return;
								}
								if (up_dialog != null && up_dialog.isShowing()) {
									up_dialog.dismiss();
									up_dialog = null;
								}
							} catch (IllegalArgumentException e) {
								Common.DLog.log(Common.TAG, "다이얼로그 종료 오류:" + e);
							}
							//화면상에 "서버에러" 로 표시한다.
							makeToast(getResources().getString(R.string.err_fault_server));
							//데이터 업로드 실패인 경우, 자동 업로드가 안되어도 그냥 화면을 종료한다.
							finish();
						}
					});
				}
			});
		} catch (IllegalArgumentException | IllegalStateException | IOException e) {
			// These exceptions come from building or queuing the request, before any callback can
			// run, so the dialog is closed here directly.
			e.printStackTrace();
			up_dialog.dismiss();	// 업로드 준비 실패: 안내창을 닫고 서버 오류로 알린 뒤 화면을 종료한다.
			makeToast(getResources().getString(R.string.err_fault_server));
			finish();
		}
		
	}
	/**
	 * Closes without setting a result, unlike the completion button when unsynced data exists.
	 */
	@Override
	public void onBackPressed() {
		finish();
	}
	
	/**
	 * 일력할 아이템리스트를 만들어내는 용도
	 *
	 */
	class MyFaithAdapter extends BaseAdapter
	{
		/**
		 * One-based item number, set during each getView call before it is passed to the item
		 * view.
		 */
		int inx_no;
		/**
		 * A null data array gives an empty list, leaving only the header and footer.
		 */
		public int getCount() {
			if( myFaithData != null) {
				return myFaithData.length;
			}
			else {
				return 0;
			}
		}
		public Object getItem(int position) {
			// A null row is returned as an empty string, not as null.
			if( myFaithData[position] == null)
			{
				return "";
			}
			else {
				return myFaithData[position];
			}
		}
		
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public int getItemViewType(int position) {
			return super.getItemViewType(position);
		}
		
		public View getView(int position, View convertView, ViewGroup parent) {
			
			boolean isFirst = false;
			// A row starts a group when it is first or its column 1 differs from the previous
			// row's: column values "A", "A", "B" give true, false, true.
			if( position == 0)
			{
				isFirst = true;
			}
			else if( myFaithData[position-1][1].equals(myFaithData[position][1]) == false)
			{
				isFirst = true;
			}
			
			inx_no = position +1;
			
			// Builds a new item view on every call, passing the row, the save info, the
			// group-start flag, the position and the one-based number.
			MyFaithItemsView mItemView = new MyFaithItemsView(getApplicationContext(), myFaithData[position], myFaithSaveInfo, isFirst, position, inx_no,
					getResources().getString(R.string.t_score));
			// Set after construction, so the item view receives the user code only once it has
			// been created.
			mItemView.USER_CD = USER_CD;
			return mItemView;
		}
	}
		
	}
