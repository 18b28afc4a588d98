/*
 * Shows one book's chapters with a reading count for each, and lets the user edit each chapter's
 * count and the book's total count. onCreate reads the intent extras and builds the header and
 * footer, then setList loads rows from QAdapter.get_truth_chaplist and binds them through
 * SubAdapter. Tapping a row opens CntDialog, and the total button opens TotCntDialog. Each save
 * writes through QAdapter, calls Common.dataUpAndDownloading and rebuilds the list with setList.
 * The scroll position (LIST_POS, OFFSET) is captured before a dialog opens and in onPause, then
 * re-applied after setList and in onResume.
 */
package org.teltevik.mypage;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.teltevik.mypage.comm.Common;
import org.teltevik.mypage.comm.QAdapter;
import org.teltevik.mypage.sub.BaseActivity;
import org.teltevik.mypage.sub.CustomDialog;

/**
 * 나의 진리 챕터 정독표
 */

public class TruthCheck_Sub extends BaseActivity {
	/**
	 * SELECT_CHECK_NO is written by cnt_read_dialog and read when CntDialog saves, so a row must
	 * be tapped before that save. LIST_POS and OFFSET hold the first visible position and its
	 * pixel top for restoring scroll.
	 */
	private int BOOK_NO, USER_CD, SELECT_TOT_CNT, SELECT_CHECK_NO, OFFSET;
	private int LIST_POS = 0;
	private String MY_LANG;		//언어
	private String Truth_GB;		//구분값

	private ListView lv;
	private TextView txt_b_read_cnt;
	private Button tot_read;
	private CustomDialog mDialog;

	/**
	 * Passed to setResult so the calling screen can tell that counts changed or that home was
	 * pressed.
	 */
	public final static int RESULT_CODE_TRUTH_READING_DATA_SAVING_COMPLETE = 203;	//정독 데이터 저장했을때 결과값
	public final static int RESULT_CODE_HOME = 103;	//HOME 버튼 누를때 결과값


	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.truthcheck_sub);

		Intent in = getIntent();
		USER_CD = in.getIntExtra("USER_CD", 0);
		String b_title = in.getStringExtra("b_title");
		// "b_no" must be a decimal integer string or parseInt throws. "b_read" must be present
		// because length() is called on it.
		BOOK_NO = Integer.parseInt(in.getStringExtra("b_no"));
		MY_LANG = in.getStringExtra("MY_LANG");	//언어
		Truth_GB = in.getStringExtra("Truth_GB");		//구분값
		String b_read = in.getStringExtra("b_read");
		// An empty "b_read" means no total yet, so the count starts at 0.
		if(b_read.length() > 0)
			SELECT_TOT_CNT = Integer.parseInt(b_read);
		else
			SELECT_TOT_CNT = 0;

		lv = (ListView) findViewById(R.id.listview);
		LayoutInflater inflater = LayoutInflater.from(this);
		LinearLayout hv = (LinearLayout) inflater.inflate(R.layout.truthcheck_sub_header, null);
		LinearLayout fv = (LinearLayout) inflater.inflate(R.layout.bottom, null);
		// The header holds the title, count text and total button, which are looked up from hv
		// rather than from the activity.
		lv.addHeaderView(hv);
		lv.addFooterView(fv);

		BitmapDrawable bgimg = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.bg_truth_top));
		// Repeating only on the X axis tiles the strip across the header's width.
		bgimg.setTileModeX(Shader.TileMode.REPEAT);
		RelativeLayout lay_top = (RelativeLayout) hv.findViewById(R.id.top_area);
		lay_top.setBackground(bgimg);

		TextView txt_title_in = (TextView) hv.findViewById(R.id.txt_in_title);
		txt_title_in.setText(b_title);

		txt_b_read_cnt = (TextView)hv.findViewById(R.id.txt_sub);

		tot_read = (Button)hv.findViewById(R.id.btn_tot_read);

		// Runs after the extras are read because the title depends on MY_LANG and Truth_GB.
		// setList must come after txt_b_read_cnt and tot_read are assigned.
		setHeaderHomeBtn();

		setList();
	}


	//공통 헤더부분 셋팅
	private void setHeaderHomeBtn(){
		TextView txt_title_in = (TextView) findViewById(R.id.txt_title);
		// KOR uses one title for every Truth_GB. Otherwise "1" and "2" pick a title, and any other
		// value leaves the layout's text.
		if("KOR".equals(MY_LANG)){
			txt_title_in.setText(getResources().getString(R.string.main_link_truth));
		}else{
			if("1".equals(Truth_GB)){
				txt_title_in.setText(getResources().getString(R.string.tt_truthbook));
			}else if("2".equals(Truth_GB)){
				txt_title_in.setText(getResources().getString(R.string.btn_sermon_books));
			}
		}

		TextView btprev = (TextView)findViewById(R.id.bt_prev);
		btprev.setVisibility(View.VISIBLE);
		btprev.setOnClickListener(new TextView.OnClickListener() {
			public void onClick(View v){
				// Finishes without calling setResult, so any result set earlier by a save stays in
				// place.
				finish();
			}
		});
		//HOME 버튼
		TextView bt_gohome = (TextView)findViewById(R.id.bt_gohome);
		bt_gohome.setVisibility(View.VISIBLE);
		bt_gohome.setOnClickListener(new TextView.OnClickListener() {
			public void onClick(View v){
				setResult(RESULT_CODE_HOME);
				finish();
			}
		});
	}

	//리스트 셋팅
	public void setList(){

	    // Each row is read as s[0] number, s[1] title, s[2] read count and s[3] check number.
	    String[][] rt_str_lst = QAdapter.get_truth_chaplist(BOOK_NO, USER_CD, 0, MY_LANG);

	    // With a positive total, the button gets the tt_cnt suffix only in KOR. With 0, the
	    // subtitle is blank and the button shows "0" plus the suffix in every language.
	    if(SELECT_TOT_CNT > 0){
	    	txt_b_read_cnt.setText(SELECT_TOT_CNT + getResources().getString(R.string.tc_cnt_fin));
	    	if("KOR".equals(MY_LANG)){
				tot_read.setText(SELECT_TOT_CNT + " " + getResources().getString(R.string.tt_cnt));
	    	}else{
				tot_read.setText(SELECT_TOT_CNT + "");
			}
	    }else{
	    	txt_b_read_cnt.setText("");
	    	tot_read.setText(SELECT_TOT_CNT + " " + getResources().getString(R.string.tt_cnt));
	    }

	    // Re-registered on each setList call, replacing the previous listener.
	    tot_read.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				TotCntDialog totCntDialog = new TotCntDialog(TruthCheck_Sub.this);
				totCntDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				totCntDialog.show();
			}
	    });

	    List<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();

	    HashMap<String, Object> item = null;
	    // A null result leaves data empty, so only the header and footer show.
	    if(rt_str_lst!= null){
		    for ( String[] s : rt_str_lst ) {
		    	item = new HashMap<String, Object>();
		    	item.put("num", s[0]);
		    	item.put("title", s[1]);
		    	item.put("read", s[2]);
		    	item.put("checkno", s[3]);
				data.add(item);
		    }
	    }

    	// The from/to mapping goes to SimpleAdapter, but getView below binds every field itself.
    	SubAdapter adapter = new SubAdapter(
		    	this, data, R.layout.truthcheck_sub_row,
		        new String[] { "num", "title", "read" },
		        new int[] {R.id.txt_num, R.id.txt_title, R.id.btn_read}
		);
	    lv.setAdapter(adapter);
		// Setting a new adapter moves the list back, so the saved position is re-applied here
		// after each save.
		lv.setSelectionFromTop(LIST_POS, OFFSET);
	}


	//각 행의 Layout 데이터로 연계
	public class SubAdapter extends SimpleAdapter {
		/**
		 * list is the same list given to super. The ListView wraps this adapter with the header
		 * and footer, so getView's p indexes list without counting the header.
		 */
		Context ct;
		int res = 0;
		List<HashMap<String, Object>> list;

		@SuppressWarnings("unused")
		private SubAdapter(Context ct, List<HashMap<String, Object>> list, int resource,
				String[] from, int[] to) {
			super(ct, list, resource, from, to);
			this.ct = ct;
			this.res = resource;
			this.list = list;
		}

		/**
		 * Reuses convertView through a ViewHolder stored in its tag and rebinds every field on
		 * each call, since recycled rows carry another chapter's state.
		 */
		public View getView(int p, View convertView, ViewGroup parent) {
			View v = convertView;
			ViewHolder vh;

			LayoutInflater inflater = (LayoutInflater) ct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if(v == null){
				vh = new ViewHolder();
				// Passing parent with false gives the row its layout params while leaving
				// attachment to the ListView.
				v = inflater.inflate(res, parent, false);

				vh.area = (RelativeLayout) v.findViewById(R.id.row_area);

				vh.num = (TextView) v.findViewById(R.id.txt_num);
				vh.title = (TextView) v.findViewById(R.id.txt_title);
				vh.read = (Button) v.findViewById(R.id.btn_read);

				v.setTag(vh);
			} else{
				vh = (ViewHolder) v.getTag();
			}

			HashMap<String, Object> h = list.get(p);
			vh.num.setText(h.get("num").toString());
			vh.title.setText(h.get("title").toString());
			// Throws if "checkno" is not an integer string.
			vh.check_no = Integer.parseInt(h.get("checkno").toString());

		    // A null or "0" count takes the grey "not yet" style in the else branch.
		    if(h.get("read") != null && !"0".equals(h.get("read").toString())){
		    	vh.area.setBackgroundResource(R.drawable.bg_chk_list);
		    	vh.num.setTextColor(Color.parseColor("#73808c"));
		    	vh.title.setTextColor(Color.parseColor("#373845"));
		    	int read = Integer.parseInt(h.get("read").toString());
		   	    // Colour choice: exactly 30 and the bands (30,40] up to (90,100] use the matching
		   	    // colours, above 100 uses _101, and 1 to 5 use drawables. Example: 45 falls in
		   	    // (40,50] and gets _50.
		   	    if(read == 30){						vh.read.setBackgroundResource(R.color._30);
		   	    }else if(read > 30 && read <= 40){	vh.read.setBackgroundResource(R.color._40);
		   	    }else if(read > 40 && read <= 50){	vh.read.setBackgroundResource(R.color._50);
		   	    }else if(read > 50 && read <= 60){	vh.read.setBackgroundResource(R.color._60);
		   	    }else if(read > 60 && read <= 70){	vh.read.setBackgroundResource(R.color._70);
		   	    }else if(read > 70 && read <= 80){	vh.read.setBackgroundResource(R.color._80);
		   	    }else if(read > 80 && read <= 90){	vh.read.setBackgroundResource(R.color._90);
		   	    }else if(read > 90 && read <= 100){	vh.read.setBackgroundResource(R.color._100);
		   	    }else if(read > 100){				vh.read.setBackgroundResource(R.color._101);
		   	    }else if(read == 1){				vh.read.setBackgroundResource(R.drawable.btn_chk_bible_r1);
		   	    }else if(read == 2){				vh.read.setBackgroundResource(R.drawable.btn_chk_bible_r2);
		   	    }else if(read == 3){				vh.read.setBackgroundResource(R.drawable.btn_chk_bible_r3);
		   	    }else if(read == 4){				vh.read.setBackgroundResource(R.drawable.btn_chk_bible_r4);
		   	    }else if(read == 5){				vh.read.setBackgroundResource(R.drawable.btn_chk_bible_r5);
	   	    	}else{
	   	    		// Counts 6 to 29 land here, so read 12 picks element 6 of androidcolors.
	   	    		int rValue = read - 6;
		   	    	int[] androidColors = getResources().getIntArray(R.array.androidcolors);
		   	    	vh.read.setBackgroundColor(androidColors[rValue]);
	   	    	}
					if("KOR".equals(MY_LANG)){
						vh.read.setText(h.get("read").toString()+getResources().getString(R.string.tt_cnt));
					} else{
						vh.read.setText(h.get("read").toString());
					}
					// The tag keeps the bare count because the button text may carry the KOR
					// suffix.
					vh.read.setTag(""+h.get("read").toString());
			} else{	//0 or Null
		    	vh.area.setBackgroundResource(R.drawable.bg_chk_list_yet);
		    	vh.read.setBackgroundResource(R.drawable.btn_chk_zero);
				vh.num.setTextColor(Color.parseColor("#929BA3"));
		    	vh.title.setTextColor(Color.parseColor("#929BA3"));
				vh.read.setText("-");
				vh.read.setTag("0");
		    }

		    // Copied into finals so these listeners keep this row's values. Each bind replaces the
		    // listeners left on a recycled view.
		    final String READ_TXT = vh.read.getText().toString();
		    final String READ_CNT = vh.read.getTag().toString();
		    final int CHECK_NO = vh.check_no;

		    vh.area.setOnClickListener(new RelativeLayout.OnClickListener() {
				public void onClick(View v) {
					cnt_read_dialog(READ_TXT, READ_CNT, CHECK_NO);
				}
			});

			vh.read.setOnClickListener(new Button.OnClickListener() {
				public void onClick(View v) {
					cnt_read_dialog(READ_TXT, READ_CNT, CHECK_NO);
				}
			});


	        return v;
	    }
	}

	/**
	 * Cached in each row view's tag so findViewById runs only when a row is first inflated.
	 */
	static class ViewHolder {
		RelativeLayout area;
		TextView num, title;
		Button read;
		int check_no;
	}



	//챕터별 정독 횟수 설정 다이얼로그 열기
	private void cnt_read_dialog(String readTxt, String readCnt, final int CHECK_NO) {
		int SELECT_CNT;
		// "-" is the text the unread branch sets. Otherwise the count comes from the tag, which
		// has no suffix.
		if(readTxt.equals("-")){
			SELECT_CNT = 0;
		}else{
			SELECT_CNT = Integer.parseInt(readCnt);
		}

		// Stored on the activity because CntDialog's save reads it. The scroll position is
		// captured so setList after the save can restore it.
		SELECT_CHECK_NO = CHECK_NO;
		LIST_POS = lv.getFirstVisiblePosition();
		View v = lv.getChildAt(0);
		// The top of the first child is its pixel offset, and 0 when no rows are laid out. With
		// getFirstVisiblePosition this lets setSelectionFromTop restore the exact scroll.
		OFFSET = (v == null) ? 0 : (v.getTop());

		CntDialog cntDialog = new CntDialog(this, SELECT_CNT);
		cntDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		cntDialog.show();
	}

	/**
	 * 횟수 설정 다이얼로그
	 */
	class CntDialog extends Dialog implements Button.OnClickListener{
		/**
		 * Starts at the tapped row's count. The + and - buttons change this value and write it
		 * into et, and - stops at 0.
		 */
		private int SELECT_CNT = 0;
		Context ct;
		Button larger, smaller, save;
		EditText et;

		public CntDialog(Context context, int cnt) {
			super(context);
			this.ct = context;
			SELECT_CNT = cnt;
			// Must come before setContentView, because Android rejects window features requested
			// after content is added.
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			this.setContentView(R.layout.popup_cnt);

			//[+] 클릭 시 1 증가
			larger = (Button)findViewById(R.id.btn_larger);
			//[-] 클릭 시 1 감소
			smaller = (Button)findViewById(R.id.btn_smaller);
			et = (EditText)findViewById(R.id.input_cnt);
			//입력한 숫자로 재설정
			save = (Button)findViewById(R.id.btn_save_cnt);

			larger.setOnClickListener(this);
			smaller.setOnClickListener(this);

			et.setText(""+SELECT_CNT);
			// Places the cursor after the number.
			et.setSelection(et.getText().toString().length());

			save.setOnClickListener(this);
		}

		public void onClick(View v){
			if(v == larger){
				SELECT_CNT++;
				et.setText(""+SELECT_CNT);
			} else if(v == smaller){
				if(SELECT_CNT > 0){
					SELECT_CNT--;
					et.setText(""+SELECT_CNT);
				}
			} else if(v == save){
				// Regex strips leading zeros, so "007" saves as 7. Non-digit or empty text shows a
				// toast, then the list is refreshed and the dialog closes.
				String[] RTSTR = Regex(et.getText().toString());
				if("Y".equals(RTSTR[0])){
					if(RTSTR[1] != null && !RTSTR[1].trim().isEmpty()){	//입력한 Text 숫자로 Chapter 설정
						try{
							int setReadCount = Integer.parseInt(RTSTR[1]);
							// Saves to the chapter chosen in cnt_read_dialog, then sets result 203
							// so the caller knows data changed.
							QAdapter.set_truth_read(SELECT_CHECK_NO, USER_CD, setReadCount, "N");
							Common.dataUpAndDownloading(TruthCheck_Sub.this, USER_CD, MY_LANG);

							setResult(RESULT_CODE_TRUTH_READING_DATA_SAVING_COMPLETE);
						} catch(NumberFormatException e){
							Common.DLog.log("TruthCheck_Sub", " Chapter 별로 정독횟수 Count Set Dialog : Chapter sqLite DB:" + RTSTR[1]);
							Toast.makeText(getContext(), "정독 횟수가 올바르지 않습니다.", Toast.LENGTH_SHORT).show();
							// A digit string too large for int, such as "99999999999", returns
							// here and leaves the dialog open for correction.
							return;
						}
					} else {
						Toast.makeText(getContext(), "정독 횟수를 입력해 주세요.", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getContext(), "정독 횟수를 입력해 주세요.", Toast.LENGTH_SHORT).show();
				}

				// Rebuilds the list from storage, and setList restores the position captured in
				// cnt_read_dialog.
				setList();
				dismiss();
			}
		}
	}

	//입력한 총 정독 횟수 저장
	public void saveTotalReadCnt(EditText SELECT_CNT_COM){
		// Called with TotCntDialog's EditText. Valid digits update the field, storage and the
		// sync. A non-digit entry skips saving but still refreshes. An int overflow shows a toast
		// and returns before setList.
		String[] RTSTR = Regex(SELECT_CNT_COM.getText().toString());
		if("Y".equals(RTSTR[0])){
			int intSELECT_TOT_CNT = 0;
			if(RTSTR[1] != null && !RTSTR[1].trim().isEmpty()){
				try{
					intSELECT_TOT_CNT = Integer.parseInt(RTSTR[1]);
				} catch(NumberFormatException e){
					Common.DLog.log("TruthCheck", "정수 변환 실패:" + RTSTR[1]);
					Toast.makeText(this, "정독 횟수가 올바르지 않습니다.", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			// Updating the field makes setList show the new total and seeds the next TotCntDialog.
			SELECT_TOT_CNT = intSELECT_TOT_CNT;
			QAdapter.setTruthTotalRead(BOOK_NO, USER_CD, SELECT_TOT_CNT, MY_LANG);
			
			Common.dataUpAndDownloading(TruthCheck_Sub.this, USER_CD, MY_LANG);
		}
		setList();
	}

	//TOTAL 횟수 설정 다이얼로그
	class TotCntDialog extends Dialog implements Button.OnClickListener{
		/**
		 * Shadows the activity field, so +/- edits stay local until saveTotalReadCnt parses the
		 * text.
		 */
		private int SELECT_TOT_CNT = TruthCheck_Sub.this.SELECT_TOT_CNT;	//저장 전까지는 다이얼로그의 값
		Context ct;
		Button larger, smaller, save;
		EditText et;

		public TotCntDialog(Context context) {
			super(context);
			this.ct = context;
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			this.setContentView(R.layout.popup_cnt);

			TextView tt_ = (TextView)findViewById(R.id.pop_title);
			// Reuses CntDialog's popup layout and only replaces its title.
			tt_.setText(getResources().getString(R.string.tc_cnt_tot_set));

			//[+] 클릭 시 1 증가
			larger = (Button)findViewById(R.id.btn_larger);
			//[-] 클릭 시 1 감소
			smaller = (Button)findViewById(R.id.btn_smaller);
			et = (EditText)findViewById(R.id.input_cnt);
			//입력한 숫자로 재설정
			save = (Button)findViewById(R.id.btn_save_cnt);

			larger.setOnClickListener(this);
			smaller.setOnClickListener(this);

			et.setText(""+SELECT_TOT_CNT);
			et.setSelection(et.getText().toString().length());

			save.setOnClickListener(this);
		}

		public void onClick(View v){
			if(v == larger){
				SELECT_TOT_CNT++;
				et.setText(""+SELECT_TOT_CNT);
			} else if(v == smaller){
				if(SELECT_TOT_CNT > 0){
					SELECT_TOT_CNT--;
					et.setText(""+SELECT_TOT_CNT);
				}
			} else if(v == save){

				// Because Regex strips leading zeros, "000" also becomes "0" and asks for
				// confirmation. Cancel has no listener, so nothing is saved.
				if("0".equals(Regex(et.getText().toString())[1])){	//0으로 설정했을 때 확인 후 저장
					mDialog = new CustomDialog(TruthCheck_Sub.this);
					mDialog.setTitle(R.string.dt_notice);
					mDialog.setMessage(R.string.msg_chapter_init);
					mDialog.setPositiveButton(R.string.btn_confirm, new View.OnClickListener() {
						@Override public void onClick(View v) {
							// This dialog is dismissed right after showing the confirmation, but
							// et keeps its text, so it can still be read here.
							saveTotalReadCnt(et);
							mDialog.dismiss();
						}
					});
					mDialog.setNegativeButton(R.string.btn_cancel, null);
					mDialog.show();
				} else{
					saveTotalReadCnt(et);
				}

				// Reached on every save path, including invalid input and a pending confirmation,
				// unlike CntDialog's overflow case.
				dismiss();
			}
		}
	}

	/**
	 * Returns {flag, text}. Leading '0's are removed while more than one character remains, so "0"
	 * stays "0", "0012" becomes "12" and "0a" becomes "a". The flag is "Y" only when the whole
	 * remaining text is one or more ASCII digits, so "" and "a" get "N". Query must not be null.
	 */
	public static String[] Regex(String Query){

		String[] RESULT_STR = new String[2];
		String parttern = "[0-9]{1,}";

		//좌측 0 제거 시작
		while(Query.length() > 1 && Query.matches("^[0].*")){
			Query = Query.substring(1, Query.length());
		}
		//좌측 0 제거 끝


		if(!Query.matches(parttern)){
			RESULT_STR[0] = "N";
			RESULT_STR[1] = Query;
		} else {
			RESULT_STR[0] = "Y";
			RESULT_STR[1] = Query;
		}

		return RESULT_STR;
	}

	@Override
	public void onResume(){
		super.onResume();
		// Also runs right after onCreate, when LIST_POS and OFFSET are still 0.
		lv.setSelectionFromTop(LIST_POS, OFFSET);
	}

	@Override
	public void onPause(){
		super.onPause();
		// Saved here so that returning from another screen keeps the list where the user left it.
		LIST_POS = lv.getFirstVisiblePosition();
		View v = lv.getChildAt(0);
		OFFSET = (v == null) ? 0 : (v.getTop());
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
	}

}
