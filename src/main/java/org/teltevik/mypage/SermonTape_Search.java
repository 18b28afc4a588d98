/*
 * Sermon-tape search screen: a keyword search fills a list in which each row's listen-count button
 * is coloured by its count, and that count can be edited in a popup. onCreate wires the search box
 * and buttons. The search button and every onResume call setList, which queries QAdapter_MEM and
 * binds the rows through SubAdapter. A row click opens SermonTape_Con; a row's listen button
 * stores the count and tape number in shared fields before CntDialog reads them, saves the new
 * count and rebuilds the list. LIST_POS and OFFSET carry the scroll position across rebuilds and
 * pauses.
 */
package org.teltevik.mypage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;
import java.util.Map;

import org.teltevik.mypage.comm.Common;
import org.teltevik.mypage.comm.QAdapter;
import org.teltevik.mypage.comm.QAdapter_MEM;
import org.teltevik.mypage.sub.BaseActivity;
import org.teltevik.mypage.sub.MypageWebView;

public class SermonTape_Search extends BaseActivity {
	/** LOG 를 위한 변수로 해당 class명을 보여줌 */
	private static final String TAG = "SermonTape_Search";
	private EditText et;
	private ListView lv;
	private TextView empty_title;
	/**
	 * Index of the first visible row, captured in onPause and before a dialog save; setList
	 * restores it.
	 */
	private int LIST_POS = 0;
	/**
	 * Pixel top of the first visible row, paired with LIST_POS so the restored scroll lands on the
	 * same spot, not just the same row.
	 */
	private int OFFSET;
	private SharedPreferences PREF;
	/**
	 * Count edited by CntDialog; the row's listen button sets it from the row label before the
	 * dialog opens, and the +/- buttons change it.
	 */
	private int SELECT_CNT;
	/**
	 * Tape number of the row whose listen button was pressed last; the dialog's save writes the
	 * count against it.
	 */
	private int TAPE_NO;
	/**
	 * Resolved once in onCreate from the stored login id and life sequence number, and passed with
	 * every count save.
	 */
	private int USER_CD;
	/**
	 * Current search result; row positions index into it, so the item listener reads the clicked
	 * row by position.
	 */
	private List<Map<String, Object>> mList;
	private LinearLayout ll;
	private Toast _toast;
	private static String LEADING_ZERO = "^[0].*";// 0으로 시작되었을 때 하나하나 모두 제거
	private static String DIGITS_ONLY = "[0-9]+";// 숫자판별

	/**
	 * Passes the clicked row's fields to SermonTape_Con; the group name fills both GRP_NM and
	 * PAGE_TITLE, and tape_no must be numeric text.
	 */
	private final OnItemClickListener vItemListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent in = new Intent(SermonTape_Search.this, SermonTape_Con.class);
			Map<String, Object> m = mList.get(position);

			// SINGLE_TOP reuses SermonTape_Con if it is already on top of the stack instead of
			// stacking a copy.
			in.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			in.putExtra("GRP_NM", String.valueOf(m.get("group_nm")));
			in.putExtra("TAPE_NO", Integer.parseInt(String.valueOf(m.get("tape_no"))));
			in.putExtra("TAPE_TITLE", String.valueOf(m.get("title")));
			in.putExtra("TAPE_TIME", String.valueOf(m.get("time")));
			in.putExtra("PAGE_TITLE", String.valueOf(m.get("group_nm")));
			startActivity(in);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sermontape_search);
		
		//로그인 정보를 읽어옴
		PREF = getSharedPreferences("user_info", Activity.MODE_PRIVATE);
		String loginId = PREF.getString("last_id", "");
		String lifeSeqNo = PREF.getString("LIFE_SEQ_NO", "");
		USER_CD = QAdapter.getUserCode(loginId, lifeSeqNo);
		
		Intent it = getIntent();
		setHeaderBtn();

		et = (EditText) findViewById(R.id.input_search);
		// The intent's "word" seeds the box; onResume, which follows onCreate, runs the first
		// search with it.
		et.setText(it.getStringExtra("word"));  
		
		// TYPE_NULL keeps the soft keyboard closed until the user taps the field, when the click
		// listener below switches to text input.
		et.setInputType(InputType.TYPE_NULL);  
		  
		et.setOnClickListener(new OnClickListener() { 
		
		@Override 
		    public void onClick(View v) {  
		    	et.requestFocus();  
		    	et.setInputType(InputType.TYPE_CLASS_TEXT);  
		    }
		}); 
		
		ImageButton btn_del = (ImageButton) findViewById(R.id.btn_del);
		btn_del.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				et.setText("");
			}
		});

		Button btn_search = (Button) findViewById(R.id.btn_search);
		btn_search.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String key = et.getText().toString().trim();
				// A blank or whitespace-only key shows a toast and clears the leftover spaces
				// instead of searching.
				if ("".equals(key)) {
					makeToast(getResources().getString(R.string.err_empty_search));
					et.setText("");
				} else {
					InputMethodManager immhide = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
					immhide.hideSoftInputFromWindow(et.getWindowToken(), 0);
					setList(key);
				}
			}
		});
	}
	
	/**
	 * Sets the header banner and title, the audio button (icon chosen by API level, with explicit
	 * padding only below M), and the back button, which just finishes.
	 */
	private void setHeaderBtn() {
		TextView t = (TextView) findViewById(R.id.txt_in_title1);
		t.setText(Common.fromHtml("<font color='#6A2F45'>설교를 청취할 때</font><font color='#D7545F'> 끊김 현상</font><font color='#6A2F45'>이 발생한다면?</font>"));

		Button btn_watv = (Button) findViewById(R.id.audio_sermon_auto);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			btn_watv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.drawable_left_image_customise, 0, 0, 0);
		} else {
			btn_watv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_audio2, 0, 0, 0);
			btn_watv.setPadding(20, 5, 20, 5);
			btn_watv.setCompoundDrawablePadding(20);
		}

		btn_watv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The web page needs the network, so the connection is checked before opening it;
				// otherwise a centred long toast is shown.
				if(Common.NetworkChk(SermonTape_Search.this)){
					getWebViewCall();
				}else{
					Toast mToast = Toast.makeText(SermonTape_Search.this, getResources().getString(R.string.err_network), Toast.LENGTH_LONG);
					mToast.setGravity(Gravity.CENTER, 0, 0);
					mToast.show();
				}
			}
		});

		t = (TextView) findViewById(R.id.txt_title);
		t.setText(getResources().getString(R.string.tt_tape));

		TextView btn = (TextView) findViewById(R.id.bt_prev);
		btn.setVisibility(View.VISIBLE);
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Opens the sermon web view when an encrypted life sequence number is stored; otherwise it
	 * asks the user to log in and opens Login in mode 1. Any exception is logged and the click
	 * does nothing further.
	 */
	private void getWebViewCall() {

		try {

			SharedPreferences pref = getSharedPreferences("user_info", MODE_PRIVATE);
			String lifeSeqNo = pref.getString("EN_LIFE_SEQ_NO", "");

			if (!"".equals(lifeSeqNo) && lifeSeqNo.length() != 0) {

				Intent i = new Intent(this, MypageWebView.class);
				i.putExtra("EN_LIFE_SEQ_NO", lifeSeqNo);
				i.putExtra("REFER_GB","MS");
				i.putExtra("Redirect_gb","WEB_PAGE_SERMON");
				i.putExtra("URL", "https://login.sample.example/signin/sign_confirm.asp");
				startActivity(i);

			} else {
				Toast
					.makeText(this, "[Sample 오디오 설교]로 바로가기 위해서 [로그인]을 해주시기 바랍니다.", Toast.LENGTH_LONG)
					.show();

				Intent i3 = new Intent(this, Login.class);
				i3.putExtra("MODE", 1);
				startActivity(i3);
			}

		} catch (Exception e) {
			Log.d("SermonTapeCheck.class", e.getMessage());
			return;
		}
	}

	/**
	 * Rebuilds the list for a keyword. A non-empty result hides the empty-area panel, shows and
	 * binds the list, and restores the saved scroll; a null or empty result hides the list and
	 * shows a message that quotes the keyword.
	 */
	private void setList(String val) {

		String tmp = "";
		mList = QAdapter_MEM.searchTape_(val);
		if (mList != null && mList.size() > 0) {
			// 리스트뷰 어댑터 연결
			SubAdapter adapter = new SubAdapter(this, mList, R.layout.sermontape_sub_row, new String[] {
					"list_no", "tape_no", "title", "listen", "time", "subtitle" }, new int[] { R.id.txt_num, 0,
					R.id.txt_title, R.id.btn_read, R.id.txt_time, R.id.txt_subtitle });
			// 리스트뷰 연결
			if (ll != null && ll.getVisibility() == View.VISIBLE) {
				ll.setVisibility(View.GONE);
			}
			if (lv != null) {
				lv.setVisibility(View.VISIBLE);
			}

			lv = (ListView) findViewById(R.id.listview);
			lv.setAdapter(adapter);
			lv.setOnItemClickListener(vItemListener);
			// Restores the scroll saved by onPause or the dialog; on the first search both values
			// are 0, so the list starts at the top.
			lv.setSelectionFromTop(LIST_POS, OFFSET);
			lv.setFastScrollEnabled(true);

		} else {
			lv = (ListView) findViewById(R.id.listview);
			lv.setVisibility(View.GONE);
			ll = (LinearLayout) findViewById(R.id.empty_area);
			ll.setVisibility(View.VISIBLE);
			// htmlEncode makes user text such as "<b>" display literally instead of being read as
			// markup by fromHtml.
			tmp = "<font color='#ed1b23'><b>'" + TextUtils.htmlEncode(val) + "'</b></font>" + getResources().getString(R.string.sc_empty_title);
			empty_title = (TextView) findViewById(R.id.txt_empty_title);
			empty_title.setText(Common.fromHtml(tmp));
		}
	}

	/**
	 * Strips leading zeros but keeps at least one character, then flags whether the rest is all
	 * digits: "007" gives {"Y","7"}, "000" gives {"Y","0"}, "0a" gives {"N","a"}, and "" gives
	 * {"N",""} because DIGITS_ONLY needs one digit.
	 */
	public static String[] Regex(String str) {
		String[] result = new String[2];
		if (str.matches(LEADING_ZERO) && str.length() > 1) {
			// "0"이 맨 처음에 오면 "0"이 수로써 의미가 없기 때문에 "0"을 맨 처음에서부터 정상수가 걸릴때까지 제거한다.
			while (str.length() > 1 && str.matches(LEADING_ZERO)) {// 정상적인 수가 나올때가지 제거 (0 하나는 남긴다)
				str = str.substring(1);
			}
		}
		if (str.matches(DIGITS_ONLY)) {// 숫자만
			result[0] = "Y";
			result[1] = str;
		} else {
			result[0] = "N";
			result[1] = str;
		}

		return result;
	}

	/**
	 * Centred short toast; the last one shown is kept in _toast.
	 */
	public void makeToast(final String msg) {

		_toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		_toast.setGravity(Gravity.CENTER, 0, 0);
		_toast.show();
	}

	/**
	 * Caches a row's child views, stored in the row's tag, so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		RelativeLayout area;
		TextView num;
		TextView title;
		TextView time;
		TextView subtitle;
		Button listen;
	}

	/**
	 * getView never calls super, so every row is bound by hand from the map and the from/to arrays
	 * given to SimpleAdapter have no effect on display.
	 */
	public class SubAdapter extends SimpleAdapter {
		Context ct;
		int res;
		List<Map<String, Object>> list;

		public SubAdapter(Context ct, List<Map<String, Object>> list, int res, String[] from, int[] to) {
			super(ct, list, res, from, to);
			this.ct = ct;
			this.res = res;
			this.list = list;
		}

		@Override
		public View getView(int pos, View v, ViewGroup parent) {

			LayoutInflater inf = (LayoutInflater) ct.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			ViewHolder h;
			// A null v means no recycled row is available, so one is inflated and its holder built
			// once.
			if (v == null) {
				h = new ViewHolder();
				v = inf.inflate(res, parent, false);
				h.area = (RelativeLayout) v.findViewById(R.id.row_area);
				h.num = (TextView) v.findViewById(R.id.txt_num);
				h.title = (TextView) v.findViewById(R.id.txt_title);
				h.listen = (Button) v.findViewById(R.id.btn_read);
				h.time = (TextView) v.findViewById(R.id.txt_time);
				h.subtitle = (TextView) v.findViewById(R.id.txt_subtitle);
				v.setTag(h);
			} else {
				h = (ViewHolder) v.getTag();
			}
			Map<String, Object> vo = list.get(pos);
			// toString requires list_no, title, time, subtitle and tape_no to be non-null in every
			// map.
			h.num.setText(vo.get("list_no").toString());
			h.title.setText(vo.get("title").toString());
			h.time.setText(vo.get("time").toString());
			h.subtitle.setText(vo.get("subtitle").toString());
			// 색상변경
			int cnt = 0;
			if (vo.get("listen") != null) {
				cnt = Integer.parseInt(vo.get("listen").toString());
			}

			// A listen count above 0 marks the row as heard. The colour comes from the ranges:
			// exactly 30 gets _30, 31–40 _40, and so on up to 91–100 _100, and above 100 _101.
			if (vo.get("listen") != null && cnt > 0) {
				h.area.setBackgroundResource(R.drawable.bg_chk_list);
				if(cnt == 30){
					h.listen.setBackgroundResource(R.color._30); 
				}else if(cnt > 30 && cnt <= 40){
					h.listen.setBackgroundResource(R.color._40);
				}else if(cnt > 40 && cnt <= 50){
					h.listen.setBackgroundResource(R.color._50); 
				}else if(cnt > 50 && cnt <= 60){
					h.listen.setBackgroundResource(R.color._60);
				}else if(cnt > 60 && cnt <= 70){
					h.listen.setBackgroundResource(R.color._70); 
				}else if(cnt > 70 && cnt <= 80){
					h.listen.setBackgroundResource(R.color._80); 
				}else if(cnt > 80 && cnt <= 90){
					h.listen.setBackgroundResource(R.color._90); 
				}else if(cnt > 90 && cnt <= 100){
					h.listen.setBackgroundResource(R.color._100); 
				}else if(cnt > 100){
					h.listen.setBackgroundResource(R.color._101); 
				}else{
					
					// Counts 1–5 use fixed drawables, and 6–29 index androidcolors at cnt-6 (12
					// uses index 6), so that array needs at least 24 entries.
					switch(cnt){
					 	case 1 : 	h.listen.setBackgroundResource(R.drawable.btn_chk_bible_r1);break;
					 	case 2 : 	h.listen.setBackgroundResource(R.drawable.btn_chk_bible_r2);break;
						case 3 : 	h.listen.setBackgroundResource(R.drawable.btn_chk_bible_r3);break;
						case 4 : 	h.listen.setBackgroundResource(R.drawable.btn_chk_bible_r4);break;
						case 5 : 	h.listen.setBackgroundResource(R.drawable.btn_chk_bible_r5);break;
					  default : 	
						  Resources res = ct.getResources();
						  int[] myColors = res.getIntArray(R.array.androidcolors); 
						  int color = myColors[cnt-6];
						  h.listen.setBackgroundColor(color);
					     }
				}
				h.title.setTextColor(Color.parseColor("#373845"));
				// The label is the count plus tt_cnt; the click handler drops only the last
				// character to parse it, so "12" plus one character parses back to 12.
				h.listen.setText(vo.get("listen").toString() + getResources().getString(R.string.tt_cnt));
			} else {
				h.area.setBackgroundResource(R.drawable.bg_chk_list_yet);
				h.listen.setBackgroundResource(R.drawable.btn_chk_zero);
				h.title.setTextColor(Color.parseColor("#73808C"));
				h.listen.setText("-");
			}
			// Captured at bind time so the click handler parses the label this row was drawn with.
			final String LISTEN_TXT = h.listen.getText().toString();
			// 버튼 이벤트
			final String TAPE_NUM = vo.get("tape_no").toString();
			// The shared fields are set before the dialog is built because its constructor copies
			// SELECT_CNT into the input.
			h.listen.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (LISTEN_TXT.equals("-")) {
						SELECT_CNT = 0;
					} else {
						SELECT_CNT = Integer.parseInt(LISTEN_TXT.substring(0, (LISTEN_TXT.length() - 1)));
					}
					TAPE_NO = Integer.parseInt(TAPE_NUM);
					CntDialog pop = new CntDialog(SermonTape_Search.this);
					pop.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
					pop.show();
				}
			});
			return v;
		}
	}

	/**
	 * Count editor popup: +/- change SELECT_CNT, and save validates the typed text, stores it for
	 * TAPE_NO and rebuilds the list.
	 */
	class CntDialog extends Dialog implements android.view.View.OnClickListener {

		Context ct;
		Button larger, smaller, save;
		EditText cnt_et;

		public CntDialog(Context ct) {
			super(ct);
			this.ct = ct;
			// Window features must be requested before setContentView, so the order here matters.
			requestWindowFeature(Window.FEATURE_NO_TITLE);// Title 감춤
			setContentView(R.layout.popup_cnt);
			TextView t = (TextView) findViewById(R.id.pop_title);
			t.setText(getResources().getString(R.string.sc_cnt_set));
			larger = (Button) findViewById(R.id.btn_larger);
			smaller = (Button) findViewById(R.id.btn_smaller);
			cnt_et = (EditText) findViewById(R.id.input_cnt);
			save = (Button) findViewById(R.id.btn_save_cnt);
			larger.setOnClickListener(this);
			smaller.setOnClickListener(this);
			cnt_et.setText(SELECT_CNT + "");
			// Places the cursor after the prefilled count.
			cnt_et.setSelection(cnt_et.getText().toString().length());
			save.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			// Increment has no upper bound; decrement stops at 0.
			if (v == larger) {
				SELECT_CNT++;
				cnt_et.setText(SELECT_CNT + "");
			} else if (v == smaller) {
				if (SELECT_CNT > 0) {
					SELECT_CNT--;
					cnt_et.setText(SELECT_CNT + "");
				}
			} else if (v == save) {
				// Only all-digit text (after stripping leading zeros) is saved, to both QAdapter
				// and the in-memory copy; other text skips saving but still closes and refreshes.
				String[] num = Regex(cnt_et.getText().toString());
				if (num[0].equals("Y")) {
					int cnt = Integer.parseInt(num[1]);
					QAdapter.set_tape_listen(TAPE_NO, cnt, USER_CD, "N");
					QAdapter_MEM.setUpdateCnt(TAPE_NO, cnt);
				}
				// Scroll is captured before setList rebuilds the adapter, so the list reopens at
				// the same row after the save.
				LIST_POS = lv.getFirstVisiblePosition();
				View v1 = lv.getChildAt(0);
				OFFSET = (v1 == null) ? 0 : v1.getTop();// 현재 스크롤의 top 을 구함
				dismiss();
				setList(et.getText().toString().trim());
			}
		}

	}

	/**
	 * Reruns the search with the box's current text each time the screen returns, so the list
	 * reflects the data at that moment.
	 */
	@Override
	public void onResume() {
		super.onResume();
		setList(et.getText().toString().trim());
	}

	/**
	 * lv is assigned by the setList call in onResume, so it exists by the time the screen pauses.
	 */
	@Override
	public void onPause() {
		super.onPause();
		LIST_POS = lv.getFirstVisiblePosition();
		View v = lv.getChildAt(0);
		OFFSET = (v == null) ? 0 : v.getTop();// 현재 스크롤의 top 을 구함
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
