/*
 * Shows the tapes of one group as a list with listen counts, and lets the user open a tape or
 * correct its count. Every onResume reloads the rows through setList, from QAdapter when MODE is 0
 * and from QAdapter_MEM otherwise, and restores the scroll position saved in LIST_POS and OFFSET.
 * A row tap opens SermonTape_Con for a result. A count button tap fills SELECT_CNT and TAPE_NO and
 * then opens CntDialog, which saves the new count to both stores and reloads the list. A header
 * button opens a web page, or the login screen when no stored user sequence number exists.
 */
package org.teltevik.mypage;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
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
import org.teltevik.mypage.sub.SearchDialog;

public class SermonTape_Sub extends BaseActivity {
	/**
	 * Set as this activity's result after CntDialog saves a count, so the caller can tell that
	 * listening data changed.
	 */
	public static final int RESULT_CODE_TAPE_LISTENING_DATA_SAVING_COMPLETE=104;
	/**
	 * Chooses the data source in setList: 0 reads QAdapter.get_group_list_, any other value reads
	 * QAdapter_MEM.searchTape_. It comes from the "grp_mode" extra and defaults to 0.
	 */
	private int MODE;
	private String MY_LANG;
	/**
	 * Rows of the current list, replaced on every setList call. The item listener reads it with a
	 * one-row shift for the header.
	 */
	private List<Map<String,Object>> mList;
	private ListView lv;
	private String GRP_NM;
	/**
	 * Together with OFFSET, holds the scroll state captured in onPause and before the dialog
	 * reload. setList restores it with setSelectionFromTop.
	 */
	private int LIST_POS=0;
	private int OFFSET;
	/**
	 * Count being edited in CntDialog, seeded from the tapped row's button label. Only the +/-
	 * buttons change it; typing in the EditText does not.
	 */
	private int SELECT_CNT;
	/**
	 * Tape whose count CntDialog saves; set in the same click as SELECT_CNT.
	 */
	private int TAPE_NO;
	private int USER_CD=0;
	/**
	 * Matches results coming back from SermonTape_Con in onActivityResult.
	 */
	private final int REQUEST_CODE_CON=104;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comm_check);
		
		Intent it = getIntent();
		// USER_CD defaults to 0 and MODE to 0, so a missing extra selects the QAdapter source.
		USER_CD=it.getIntExtra("USER_CD",0);
		GRP_NM=it.getStringExtra("grp_nm");
		MODE=it.getIntExtra("grp_mode", 0);
		MY_LANG=it.getStringExtra("MY_LANG");
		lv=(ListView)findViewById(R.id.listview);

		//set layout using Layout Inflater
		LayoutInflater inflater=(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View header=(LinearLayout)inflater.inflate(R.layout.sermontape_sub_header, null);
		View footer=(LinearLayout)inflater.inflate(R.layout.bottom, null);
		// The header takes list position 0, so data row n arrives at the item listener as position
		// n+1.
		lv.addHeaderView(header);
		lv.addFooterView(footer);
		setHeaderBtn();
		
		BitmapDrawable bd=new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.bg_tape_top));
		// Repeats the top image horizontally so it fills any width instead of stretching.
		bd.setTileModeX(Shader.TileMode.REPEAT);
		
		RelativeLayout area=(RelativeLayout)header.findViewById(R.id.top_area);
		area.setBackgroundDrawable(bd);
		
		// The header title shows the group name passed in by the caller.
		TextView vGrpNm=(TextView)header.findViewById(R.id.txt_in_title);
		vGrpNm.setText(GRP_NM);
		
	}//onCreate

	private void setHeaderBtn() {
		TextView vTitle=(TextView)findViewById(R.id.txt_in_title1);
		String t1="<font color='#6A2F45'>설교를 청취할 때</font>";
		String t2="<font color='#D7545F'> 끊김 현상</font>";
		String t3="<font color='#6A2F45'>이 발생한다면?</font>";
		// Three colored fragments joined into one HTML string, so the middle phrase renders in a
		// different color through Common.fromHtml.
		String titleHtml=t1+t2+t3;
		
		vTitle.setText(Common.fromHtml(titleHtml));

		Button bt=(Button)findViewById(R.id.audio_sermon_auto);
		// API 23 and later use the customised left drawable. Older versions use the plain icon
		// with explicit padding in pixels.
		if(android.os.Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){//버전별 대응 작업
			bt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.drawable_left_image_customise, 0, 0, 0);
		} else {
			bt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_audio2, 0, 0, 0);
			bt.setPadding(20, 5, 20, 5);
			bt.setCompoundDrawablePadding(20);
		}
		// Opens the web view only when Common.NetworkChk passes; otherwise it shows a centered
		// long toast with the network error text.
		bt.setOnClickListener(v->{if(Common.NetworkChk(this)){
			getWebViewCall();
		}else{
			Toast t=Toast.makeText(this, getResources().getString(R.string.err_network), Toast.LENGTH_LONG);
			t.setGravity(Gravity.CENTER, 0, 0);
			t.show();
		}});


		TextView txt_title=(TextView)findViewById(R.id.txt_title);
		txt_title.setText(getResources().getString(R.string.tt_tape));

		TextView back=((TextView)findViewById(R.id.bt_prev));
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(v->finish());

		TextView search=((TextView)findViewById(R.id.bt_search));
		search.setVisibility(View.VISIBLE);
		search.setOnClickListener(v->{SearchDialog sd=new SearchDialog(this);
		// A transparent window background lets the dialog layout's own shape show instead of the
		// default frame.
		sd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		sd.show();
		});

	}

	/**
	 * Reads EN_LIFE_SEQ_NO from the "user_info" preferences. When it is empty, it sends the user
	 * to Login with MODE 1. Otherwise it starts MypageWebView with the sequence number, the menu
	 * code, the redirect key and the sign-in URL. Any exception is only logged.
	 */
	private void getWebViewCall(){
		try{
			SharedPreferences sp = SermonTape_Sub.this.getSharedPreferences("user_info", MODE_PRIVATE);
			// A missing key yields the "" default, so absent and empty values both take the login
			// branch.
			String EnlifeSeqNo = sp.getString("EN_LIFE_SEQ_NO","");

			if("".equals(EnlifeSeqNo) || EnlifeSeqNo.length() == 0){
				Toast.makeText(SermonTape_Sub.this,"[Mypage 오디오 설교]로 바로가기 위해서 [로그인]을 해주시기 바랍니다.",Toast.LENGTH_LONG).show();

				Intent it = new Intent(SermonTape_Sub.this, Login.class);
				it.putExtra("MODE", 1);
				startActivity(it);
				return;
		}else {
				Intent it = new Intent(SermonTape_Sub.this, MypageWebView.class);
				it.putExtra("EN_LIFE_SEQ_NO", EnlifeSeqNo);
				it.putExtra("REFER_GB", "MS"); // 메뉴구분
				it.putExtra("Redirect_gb", "WEB_PAGE_SERMON");
				it.putExtra("URL", "https://login.sermonsite.example/signin/sign_confirm.asp");
				startActivity(it);
			}
		}catch (Exception e){
			Log.d("SermonTapeCheck.class", e.getMessage());
		}
	}

	/**
	 * Loads rows for the given mode and builds a new adapter each time. It restores the saved
	 * scroll, then writes "(SCnt/LCnt)": LCnt is the row count and SCnt is the listen_cnt of the
	 * last row. For example, 12 rows whose last row has listen_cnt 5 show "(5/12)". A null list
	 * leaves both counts at 0.
	 */
	public void setList(int Mode){
		int LCnt=0;
		int SCnt=0;
		if(Mode==0){
			mList=QAdapter.get_group_list_("'"+GRP_NM+"'", USER_CD);
			if(mList!=null) {
				LCnt = mList.size();
				SCnt = Integer.parseInt(String.valueOf(mList.get(LCnt - 1).get("listen_cnt")));
			}
		}else{
			mList= QAdapter_MEM.searchTape_(GRP_NM);
			if(mList!=null) {
				LCnt = mList.size();
				SCnt = Integer.parseInt(String.valueOf(mList.get(LCnt - 1).get("listen_cnt")));
			}
		}

		// SubAdapter overrides getView and binds each row by hand, so these from/to arrays,
		// including the 0 for tape_no, are only passed through to SimpleAdapter.
		final SubAdapter adapter=new SubAdapter(this, mList, R.layout.sermontape_sub_row, 
				new String[]{"list_no","tape_no","title","listen","time","subtitle"}, new int[]{R.id.txt_num, 0, R.id.txt_title, R.id.btn_read, R.id.txt_time, R.id.txt_subtitle});

		lv.setAdapter(adapter);

		// The listener is set again on every reload; the same final instance is reused.
		lv.setOnItemClickListener(vItemListener);  
		lv.setSelectionFromTop(LIST_POS, OFFSET);

		TextView vTtl=(TextView)findViewById(R.id.txt_in_title2);
		vTtl.setText("("+SCnt+"/"+LCnt+")");
	}

	/**
	 * Strips leading zeros but keeps at least one character, then returns {"Y" or "N", stripped
	 * text}. "Y" means the rest is all digits. For example, "007" becomes "07", then "7", giving
	 * {"Y","7"}. "000" gives {"Y","0"}, "0a" gives {"N","a"} and "" gives {"N",""}.
	 */
	public static String[] Regex(String ch){

		String a="N";
		if(ch.matches("^[0].*") && ch.length()>1){
			while(ch.length()>1 && ch.matches("^[0].*")){
				ch=ch.substring(1);
			}
		}
		if(ch.matches("[0-9]+")){
			a="Y"; 
		}

		String[] rst=new String[]{a,ch};

		return rst;
	}

	@Override
	public void onResume(){
		// Reloading here shows counts changed in SermonTape_Con or elsewhere as soon as this
		// screen returns.
		super.onResume();
		setList(MODE);
	}

	@Override
	public void onPause(){
		super.onPause();

		// Saves the first visible position and its child's top in pixels. The top is negative when
		// that row is partly scrolled off: row 3 moved up 20px gives LIST_POS 3 and OFFSET -20.
		LIST_POS = lv.getFirstVisiblePosition();
		View v = lv.getChildAt(0);
		OFFSET = (v == null) ? 0 : (v.getTop());
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
	}

	//tape별 플레이 리스너
	private final AdapterView.OnItemClickListener vItemListener= new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			// Header and footer rows report id -1 through the list view's wrapping adapter, so
			// taps on them are ignored.
			if(id==-1){
				return;
			}else{
				Intent it=new Intent(SermonTape_Sub.this ,SermonTape_Con.class);
				// CLEAR_TOP with SINGLE_TOP reuses an existing SermonTape_Con on the stack instead
				// of stacking a second one.
				it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
				// Subtracts one because the header occupies position 0.
				Map<String,Object> m=mList.get(position-1);
				it.putExtra("GRP_NM", String.valueOf(m.get("group_nm")));
				it.putExtra("TAPE_NO", Integer.parseInt(String.valueOf(m.get("tape_no"))));
				it.putExtra("TAPE_TITLE", String.valueOf(m.get("title")));
				it.putExtra("TAPE_TIME", String.valueOf(m.get("time")));
				it.putExtra("PAGE_TITLE", GRP_NM);
				startActivityForResult(it, REQUEST_CODE_CON);
			}
		}
	};
	
	/**
	 * Keeps its own reference to the row list so getCount and getView work from the same rows. A
	 * null list counts as 0 rows.
	 */
	public class SubAdapter extends SimpleAdapter{
		private Context ct;
		private List<Map<String, Object>> list;
		private int res;
		LayoutInflater inflater;
		public SubAdapter(Context ct, List<Map<String, Object>> list,
				int resource, String[] from, int[] to) {
			super(ct, list, resource, from, to);
			this.ct=ct;
			this.res=resource;
			this.list=list;
			inflater = LayoutInflater.from(ct);
		}	
		
		@Override
		public int getCount() {
			if(list!=null) return list.size();
			else return 0;
		}
		
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// Holder pattern: child views are found once per inflated row and kept in the view's
			// tag for recycled rows.
			ViewHolder vh=null;
			
			
			if(convertView==null){
				vh=new ViewHolder();
				convertView=inflater.inflate(res, parent, false);
				vh.area=((RelativeLayout)convertView.findViewById(R.id.row_area));
				vh.num=((TextView)convertView.findViewById(R.id.txt_num));
				vh.title=((TextView)convertView.findViewById(R.id.txt_title));
				vh.listen=((Button)convertView.findViewById(R.id.btn_read));
				vh.time=((TextView)convertView.findViewById(R.id.txt_time));
				vh.subtitle=((TextView)convertView.findViewById(R.id.txt_subtitle));
				convertView.setTag(vh);
			}else{
				vh=(ViewHolder)convertView.getTag();
			}
			
			Map<String, Object> map=list.get(position);
			vh.num.setText(map.get("list_no").toString());
			vh.title.setText(map.get("title").toString());
			vh.time.setText(map.get("time").toString());
			vh.subtitle.setText(map.get("subtitle").toString());
			
			int chk=0;
			// A null or non-positive listen value is drawn as not listened: grey row, zero button
			// and a "-" label.
			if(map.get("listen")!=null){
				chk=Integer.parseInt(map.get("listen").toString());
			}else chk=0;

			if(map.get("listen")==null || chk <= 0){
				vh.area.setBackgroundResource(R.drawable.bg_chk_list_yet);
				vh.listen.setBackgroundResource(R.drawable.btn_chk_zero);
				vh.title.setTextColor(Color.parseColor("#73808C"));
				vh.listen.setText("-");
			}else{
				vh.area.setBackgroundResource(R.drawable.bg_chk_list);
				// Colour bands for the count: exactly 30 uses _30, then 31–40 _40 and so on up to
				// 91–100 _100, and above 100 _101. Counts 1–29 fall to the switch below.
				if(chk==30) vh.listen.setBackgroundResource(R.color._30);
				else if (chk>30&&chk<=40) vh.listen.setBackgroundResource(R.color._40);
		    	else if (chk>40&&chk<=50) vh.listen.setBackgroundResource(R.color._50);
		    	else if (chk>50&&chk<=60) vh.listen.setBackgroundResource(R.color._60);
		    	else if (chk>60&&chk<=70) vh.listen.setBackgroundResource(R.color._70);
		    	else if (chk>70&&chk<=80) vh.listen.setBackgroundResource(R.color._80);
		    	else if (chk>80&&chk<=90) vh.listen.setBackgroundResource(R.color._90);
		    	else if (chk>90&&chk<=100) vh.listen.setBackgroundResource(R.color._100);
		    	else if (chk>100) vh.listen.setBackgroundResource(R.color._101);
				else{
					// Counts 6–29 index androidcolors at count minus 6, so 6 uses entry 0 and 29
					// uses entry 23. Counts 1–5 use their own drawables.
					switch(chk){
						case 6: vh.listen.setBackgroundColor(ct.getResources().getIntArray(R.array.androidcolors)[0]); break;
						case 7: vh.listen.setBackgroundColor(ct.getResources().getIntArray(R.array.androidcolors)[1]); break;
						case 8: vh.listen.setBackgroundColor(ct.getResources().getIntArray(R.array.androidcolors)[2]); break;
						case 9: vh.listen.setBackgroundColor(ct.getResources().getIntArray(R.array.androidcolors)[3]); break;
						case 10: vh.listen.setBackgroundColor(ct.getResources().getIntArray(R.array.androidcolors)[4]); break;
						case 11: vh.listen.setBackgroundColor(ct.getResources().getIntArray(R.array.androidcolors)[5]); break;
						case 12: vh.listen.setBackgroundColor(ct.getResources().getIntArray(R.array.androidcolors)[6]); break;
						case 13: vh.listen.setBackgroundColor(ct.getResources().getIntArray(R.array.androidcolors)[7]); break;
						case 14: vh.listen.setBackgroundColor(ct.getResources().getIntArray(R.array.androidcolors)[8]); break;
						case 15: vh.listen.setBackgroundColor(ct.getResources().getIntArray(R.array.androidcolors)[9]); break;
						case 16: vh.listen.setBackgroundColor(ct.getResources().getIntArray(R.array.androidcolors)[10]); break;
						case 17: vh.listen.setBackgroundColor(ct.getResources().getIntArray(R.array.androidcolors)[11]); break;
						case 18: vh.listen.setBackgroundColor(ct.getResources().getIntArray(R.array.androidcolors)[12]); break;
						case 19: vh.listen.setBackgroundColor(ct.getResources().getIntArray(R.array.androidcolors)[13]); break;
						case 20: vh.listen.setBackgroundColor(ct.getResources().getIntArray(R.array.androidcolors)[14]); break;
						case 21: vh.listen.setBackgroundColor(ct.getResources().getIntArray(R.array.androidcolors)[15]); break;
						case 22: vh.listen.setBackgroundColor(ct.getResources().getIntArray(R.array.androidcolors)[16]); break;
						case 23: vh.listen.setBackgroundColor(ct.getResources().getIntArray(R.array.androidcolors)[17]); break;
						case 24: vh.listen.setBackgroundColor(ct.getResources().getIntArray(R.array.androidcolors)[18]); break;
						case 25: vh.listen.setBackgroundColor(ct.getResources().getIntArray(R.array.androidcolors)[19]); break;
						case 26: vh.listen.setBackgroundColor(ct.getResources().getIntArray(R.array.androidcolors)[20]); break;
						case 27: vh.listen.setBackgroundColor(ct.getResources().getIntArray(R.array.androidcolors)[21]); break;
						case 28: vh.listen.setBackgroundColor(ct.getResources().getIntArray(R.array.androidcolors)[22]); break;
						case 29: vh.listen.setBackgroundColor(ct.getResources().getIntArray(R.array.androidcolors)[23]); break;
						case 5: vh.listen.setBackgroundResource(R.drawable.btn_chk_bible_r5); break;
						case 4: vh.listen.setBackgroundResource(R.drawable.btn_chk_bible_r4); break;
						case 3: vh.listen.setBackgroundResource(R.drawable.btn_chk_bible_r3); break;
						case 2: vh.listen.setBackgroundResource(R.drawable.btn_chk_bible_r2); break;
						case 1: vh.listen.setBackgroundResource(R.drawable.btn_chk_bible_r1); break;
					}
				}
				vh.title.setTextColor(Color.parseColor("#373845"));
				// The label is the number followed by the tt_cnt suffix; the click handler below
				// parses it back.
				vh.listen.setText(map.get("listen").toString()+getResources().getString(R.string.tt_cnt));
			}//청취횟수 text 바꾸기
			
			// Label and tape number are captured per bind. The listener is replaced on each bind,
			// so a recycled row acts on its current tape.
			String cnt=vh.listen.getText().toString();
			String tape=map.get("tape_no").toString();
			
			vh.listen.setOnClickListener(v->{if(cnt.equals("-")){
				SELECT_CNT=0;
			}else{
				// Drops the last character of the label to recover the number, which relies on the
				// suffix added above being one character.
				SELECT_CNT=Integer.parseInt(cnt.substring(0,cnt.length()-1));
			}
			
			// Both fields must be set before CntDialog is built, because its constructor copies
			// SELECT_CNT into the input box.
			TAPE_NO=Integer.parseInt(tape);
			CntDialog cd=new CntDialog(SermonTape_Sub.this);
			cd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			cd.show();
			});
			
			return convertView;
		}//getView
		
	}//어댑터
	
	
	
	/**
	 * Inner dialog that reads and writes the activity's SELECT_CNT, TAPE_NO, LIST_POS and OFFSET,
	 * and calls setList after saving.
	 */
	class CntDialog extends Dialog implements View.OnClickListener{

		Context ct;
		Button smaller;
		Button larger;
		Button save;
		EditText et;
		
		public CntDialog(Context context) {
			super(context);
			ct=context;
			
			// The title feature has to be requested before setContentView, or the window rejects
			// it.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.popup_cnt);
			((TextView)findViewById(R.id.pop_title)).setText(getResources().getString(R.string.sc_cnt_set));
			
			larger=(Button)findViewById(R.id.btn_larger);
			smaller=(Button)findViewById(R.id.btn_smaller);
			et=(EditText)findViewById(R.id.input_cnt);
			save=(Button)findViewById(R.id.btn_save_cnt);
			
			larger.setOnClickListener(this);
			smaller.setOnClickListener(this);
			et.setText(SELECT_CNT+"");
			// Places the cursor after the seeded number so typing appends to it.
			et.setSelection(et.getText().toString().length());
			save.setOnClickListener(this);
			
		}//constructor

		@Override
		public void onClick(View v) {
			
			if(v==larger){
				SELECT_CNT++;
				et.setText(String.valueOf(SELECT_CNT));
			}else if (v==smaller){
				// Minus stops at 0, so the counter never goes negative.
				if(SELECT_CNT > 0){
				SELECT_CNT--;
				et.setText(String.valueOf(SELECT_CNT));
				}
			}else if(v==save){
				
				// The typed text is saved, not SELECT_CNT. For example, "0012" yields {"Y","12"}
				// and saves 12. Empty or non-digit input only shows the error toast, but the
				// dialog still closes and the list still reloads.
				String[] M=Regex(et.getText().toString().trim());
				
				if("Y".equals(M[0])){
					if(M.length>1 && M[1]!=null && M[1].matches("\\d+")){
					int cnt;
					
					if(M[1]!=null){
						cnt=Integer.parseInt(M[1]);
					}else cnt=0;
					// Writes the count through QAdapter, runs Common.dataUpAndDownloading, marks
					// the result, then updates QAdapter_MEM so the mode-1 source matches.
					QAdapter.set_tape_listen(TAPE_NO, cnt, USER_CD, "N");
					Common.dataUpAndDownloading(SermonTape_Sub.this, USER_CD, MY_LANG);
					setResult(RESULT_CODE_TAPE_LISTENING_DATA_SAVING_COMPLETE);

					QAdapter_MEM.setUpdateCnt(TAPE_NO,cnt);

					//EditText 입력한 String 성격 체크.. alert처리 - 수치형태가 아닌경우
					}else{
						Toast t=Toast.makeText(SermonTape_Sub.this, "데이터 오류 입니다!!", Toast.LENGTH_LONG);
						t.setGravity(Gravity.CENTER, 0, 0);
						t.show();
					}
				}else{	// 수치가 아니면 (빈 칸 포함) 저장하지 않고 알린다
					Toast t=Toast.makeText(SermonTape_Sub.this, "데이터 오류 입니다!!", Toast.LENGTH_LONG);
					t.setGravity(Gravity.CENTER, 0, 0);
					t.show();
				}
				// Captured before the reload because setList installs a new adapter and would
				// otherwise lose the scroll position.
				LIST_POS = lv.getFirstVisiblePosition();
				View vx = lv.getChildAt(0);
				OFFSET = (vx == null) ? 0 : (vx.getTop());

				dismiss();

				setList(MODE);
			}
		}//onClick
	}//Dialog	
	
	
	/**
	 * Row views cached per list row by SubAdapter.getView.
	 */
	static class ViewHolder{
		RelativeLayout area;
		Button listen;
		TextView num;
		TextView title;
		TextView time;
		TextView subtitle;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_CON && resultCode == SermonTape_Con.RESULT_CODE_TAPE_LISTENING_DATA_SAVING_COMPLETE) {
			setResult(SermonTape_Con.RESULT_CODE_TAPE_LISTENING_DATA_SAVING_COMPLETE);
		}
	}
}
