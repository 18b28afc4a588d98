/*
 * Shows the user's goals in one list with two sections, one loaded with the flag Y and one with N,
 * and lets the user add, edit, delete or move a goal between sections through two managed dialogs.
 * setList gets the user code from saved preferences, loads each section through QAdapter, and
 * chains subtitle views and MyAdapter rows in a MergeAdapter. It runs on every resume and after
 * each successful change. A row click parses the item's map text into the shared SELECT_* fields,
 * which dialog 1 reads only when it is built, so each action ends with removeDialog to force a
 * rebuild next time.
 */
package org.teltevik.mypage;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.teltevik.mypage.comm.Common;
import org.teltevik.mypage.comm.MergeAdapter;
import org.teltevik.mypage.comm.QAdapter;
import org.teltevik.mypage.sub.BaseActivity;
import org.teltevik.mypage.sub.CustomDialog;
import org.teltevik.mypage.sub.MyAdapter;

/**
 * 나의 목표
 **/

public class MyGoal extends BaseActivity {
	private static String TAG = "MyGoal";

	/**
	 * Static, so it holds the most recent toast of any instance; each makeToast call replaces it.
	 */
	private static Toast _toast;

	private SharedPreferences PREF;

	/**
	 * Filled by setList from the stored login values. The dialog handlers read it, and setList
	 * runs in onResume before any of them can be clicked.
	 */
	private int USER_CD;	// 사용자코드

	private ListView lv;		// layout of ListView

	/**
	 * Scratch lists for the first (Y) section; setList empties them after each copy, so every load
	 * starts from zero items.
	 */
	private List<String> idList0 = new ArrayList<String>();
	private List<String> conList0 = new ArrayList<String>();
	private List<String> dtList0 = new ArrayList<String>();
	/**
	 * Copies of the first section's last load, built only when the query returned data.
	 */
	private String[] idArr0;
	private String[] conArr0;
	private String[] dtArr0;

	private List<String> idList1 = new ArrayList<String>();
	private List<String> conList1 = new ArrayList<String>();
	private List<String> dtList1 = new ArrayList<String>();
	private String[] idArr1;
	private String[] conArr1;
	private String[] dtArr1;

	/**
	 * Passed as the kind argument of QAdapter.set_mygoal to pick the operation.
	 */
	private int Q_KIND_DEL = 0;		// 삭제
	private int Q_KIND_IN = 1;		// 입력
	private int Q_KIND_UP = 2;		// 수정
	private int Q_KIND_FIN = 3;		// 달성 완료
	private int Q_KIND_ING = 4;		// 달성 중
	
	private int SELECT_POS;		// LISTVIEW : 선택된 ITEM의 ID 값을 담아둠
	private String SELECT_YN;	// LISTVIEW : 선택된 ITEM의 미달성(N)/달성(Y) 여부
	private String SELECT_CON;// LISTVIEW : 선택된 ITEM의 CONTENTS 값을 담아둠

	/**
	 * The click and cancel handlers of dialog 0 reach the dialog through this field, so it must
	 * point at the dialog built last.
	 */
	private Dialog dialog;			// 일반(공통)
	private Dialog dialog_sel;		// 선택(수정/삭제) 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.mylist);
		if (savedInstanceState != null) { // 회전 등으로 다시 만들 때: 다시 만들어지는 선택 다이얼로그(1)가 쓰는 값
			SELECT_CON = savedInstanceState.getString("SELECT_CON");
			SELECT_YN = savedInstanceState.getString("SELECT_YN");
			SELECT_POS = savedInstanceState.getInt("SELECT_POS");
		}

		LayoutInflater mInflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);

		// The header and footer are added once here; setList later only swaps the adapter, so they
		// are not added again.
		lv = (ListView) findViewById(R.id.listview);
		LinearLayout header = (LinearLayout) mInflater.inflate(R.layout.mylist_header, null);
		LinearLayout footer = (LinearLayout) mInflater.inflate(R.layout.bottom, null);
		lv.addHeaderView(header);
		lv.addFooterView(footer);

		setHeaderHomeBtn();

		// 목표등록
		TextView addBtn = (TextView) findViewById(R.id.bt_add_list);
		// Opens the same input dialog (id 0) as the right header button.
		addBtn.setOnClickListener(new OnClickListener() { public void onClick(View v) { showDialog(0); } });

		//set background tile image file
		BitmapDrawable bgDrawable = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.bg_sub_top));
		// Only the X axis repeats, so the image tiles across the width of the top area.
		bgDrawable.setTileModeX(Shader.TileMode.REPEAT);
		RelativeLayout topLayout = (RelativeLayout) findViewById(R.id.top_area);
		topLayout.setBackgroundDrawable(bgDrawable);
	}
	
	//////////////////////////기본 버튼 셋팅///////////////////////// START
	//HEADER-TITLE / 이전화면 / 등록버튼 설정
	private void setHeaderHomeBtn() {
		TextView title = (TextView) findViewById(R.id.txt_title); title.setText(getResources().getString(R.string.tt_goal)); // TITLE
		TextView leftBtn = (TextView) findViewById(R.id.bt_prev); leftBtn.setVisibility(View.VISIBLE); // 이전버튼
		leftBtn.setOnClickListener(new OnClickListener() { public void onClick(View v) {

			if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE ) {	//android 14 이상은 overrideActivityTransition 사용
				MyGoal.this.overrideActivityTransition(OVERRIDE_TRANSITION_OPEN, R.anim.left_in_animation, R.anim.left_out_animation);
			} else {
				overridePendingTransition(R.anim.left_in_animation, R.anim.left_out_animation);
			}

			finish();
		}});
		
		// The home button is reused as the add button, with new text and a click that opens dialog
		// 0.
		TextView rightBtn = (TextView) findViewById(R.id.bt_gohome); rightBtn.setText(getResources().getString(R.string.btn_add)); rightBtn.setVisibility(View.VISIBLE); // 등록버튼
		rightBtn.setOnClickListener(new OnClickListener() { public void onClick(View v) { showDialog(0); }});
	}
	//////////////////////////기본 버튼 셋팅 END/////////////////////////


	// ListView 셋팅
	public void setList(){
		
		String[] YN_KIND = { "Y", "N" };
		
		String[][] arr;
		
		View[] viewList = { null, null };
		TextView[] st = { null, null };

		MyAdapter[] mAdapter = { null, null };
		MergeAdapter mergeAdapter = new MergeAdapter();

		//SP名, MODE 설정
		PREF = getSharedPreferences("user_info", MODE_PRIVATE);
		//회원코드 : 검색
		String user_id = PREF.getString("last_id", ""); String life_seq = PREF.getString("LIFE_SEQ_NO", "");
		// The code is looked up again on every load, so a change to the stored login values takes
		// effect on the next resume.
		USER_CD = QAdapter.getUserCode(user_id, life_seq);

		int[] EMPTY_ROW = { R.string.empty_todo, R.string.empty_done };	// 레퍼런스 데이터가 없는 경우 보여질 메세지(ID)

		// For each section, a null result gives a subtitle plus a one-line empty message;
		// otherwise the subtitle is followed by the rows.
		for(int i=0; i < 2; i++) {
			
			// 목표 데이터 조회
			arr = QAdapter.get_mygoal_con(USER_CD, YN_KIND[i]);

			if ( arr != null ) {

				int count = arr.length;
				
				List<HashMap<String, Object>> fillMaps = new ArrayList<HashMap<String, Object>>();

				String id_key = "id"; String con_key = "con";
				String dt_key = "dt"; String yn_key = "yn";
				// The same value 1 is stored under "menu" in every row map.
				String menu_key = "menu"; int menu_border = 1;

				// 미달성
				if ( YN_KIND[i].equals(YN_KIND[0])) {
					for(int n=0; n < count; n++) {
						idList0.add(arr[n][0]);
						conList0.add(arr[n][1]);
						dtList0.add(arr[n][2]);
					}
					// The lists were empty before the loop, so their size equals count and toArray
					// fills the passed array. For 3 rows, idArr0 has length 3.
					idArr0 = idList0.toArray(new String[count]);
					conArr0 = conList0.toArray(new String[count]);
					dtArr0 = dtList0.toArray(new String[count]);

					// Cleared so the next setList call does not append to this load's rows.
					idList0.clear();
					conList0.clear();
					dtList0.clear();

					for(int n=0; n < idArr0.length; n++) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put(id_key, idArr0[n]);
						map.put(con_key, conArr0[n]);
						map.put(dt_key, dtArr0[n]);
						map.put(yn_key, YN_KIND[i]);
						map.put(menu_key, menu_border);
						fillMaps.add(map);
					}

				// 달성
				}else{
					for(int n=0; n < count; n++) {
						idList1.add(arr[n][0]);
						conList1.add(arr[n][1]);
						dtList1.add(arr[n][2]);
					}
					idArr1 = idList1.toArray(new String[count]);
					conArr1 = conList1.toArray(new String[count]);
					dtArr1 = dtList1.toArray(new String[count]);

					idList1.clear();
					conList1.clear();
					dtList1.clear();

					for(int n=0; n < idArr1.length; n++) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put(id_key, idArr1[n]);
						map.put(con_key, conArr1[n]);
						map.put(dt_key, dtArr1[n]);
						map.put(yn_key, YN_KIND[i]);
						map.put(menu_key, menu_border);
						fillMaps.add(map);
					}
				}
			
				String[] from = { id_key, con_key, dt_key, yn_key, menu_key };
				// Only con and dt go to row views. id and yn stay in each row's map, where the
				// click handler reads them back from the item text.
				int[] to = { 0, R.id.txt_con, R.id.txt_dt, 0, 1 };
	
				// fill in the mylist_row layout
				mAdapter[i] = new MyAdapter(MyGoal.this, fillMaps, R.layout.mylist_row, from, to);

				// viewList에 SUBTITLE Layout 추가
				viewList[i] = null;
				// makeHeader ignores the passed view and text view and returns a newly inflated
				// subtitle, so passing null is fine.
				viewList[i] = makeHeader(viewList[i], st[i], i); //makeHeader
				mergeAdapter.addView(viewList[i]);
				mergeAdapter.addAdapter(mAdapter[i]);

			}else{
				viewList[i] = null;
				viewList[i] = makeHeader(viewList[i], st[i], i); //makeHeader

				View emptyRow = getLayoutInflater().inflate(R.layout.empty_row, null);
				TextView emptyTxt = (TextView) emptyRow.findViewById(R.id.txt_empty);
				emptyTxt.setText(EMPTY_ROW[i]);

				mergeAdapter.addView(viewList[i]);
				mergeAdapter.addView(emptyRow);
			}

		}

		// A new MergeAdapter on each call replaces the old one, so reloading does not duplicate
		// sections.
		lv.setAdapter(mergeAdapter);
		lv.setOnItemClickListener(new LVitemClick());

	}
	
	/**
	 * Turns a tapped goal row into the SELECT_* fields and opens dialog 1.
	 */
	private class LVitemClick implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// listView header, footer click 막기 위해 position값 확인 함
			if(position < 1 || id == -1) { 
				// Position 0 is the list header added in onCreate. The footer is outside the
				// wrapped adapter's range and reports id -1.
				return;

			}else{
				TextView conTxt = (TextView) view.findViewById(R.id.txt_con);
				SELECT_CON = conTxt.getText().toString();

				// The item is one row's HashMap, whose toString looks like "{yn=N, id=12,
				// con=Read}".
				String item_attr = parent.getAdapter().getItem(position).toString();
				// 객체를 key=value 배열로 변경
				HashMap<String, String> match = getMatchData(item_attr);

				// Missing keys fall back to id "1" and yn "N". parseInt requires the id text to be
				// a decimal integer.
				String id_attr = match.containsKey("id")?match.get("id"):"1"; SELECT_POS = Integer.parseInt(id_attr);
				String yn_attr = match.containsKey("yn")?match.get("yn"):"N"; SELECT_YN = yn_attr; // 미달성(달성완료버튼 보여주기위해 필요함)
				
				// showDialog builds dialog 1 from the fields set just above; it is rebuilt only
				// after an earlier removeDialog(1).
				showDialog(1);
			}
		}
		
	}	

	/**
	 * i must be 0 or 1 because it indexes both resource arrays.
	 */
	public View makeHeader(View viewList, TextView st, int i) {
		
		int[] SUBTITLE_LAYOUT = { R.string.st_todo, R.string.st_done };
		int[] TOP_BG = { R.drawable.bg_top_todo, R.drawable.bg_top_done } ;
		viewList = getLayoutInflater().inflate(R.layout.list_subtitle, null);
		LinearLayout SubArea = (LinearLayout) viewList.findViewById(R.id.sub_area);
		
		st = (TextView) viewList.findViewById(R.id.txt_title); st.setText(getResources().getString(SUBTITLE_LAYOUT[i]));
		
		int title_pad = getResources().getInteger(R.integer.mylist_header_pad);
		float scale = getResources().getDisplayMetrics().density;
		// The resource value is in dp and is scaled to pixels. A value of 10 at density 2.0 gives
		// 20 px on the left, top and bottom, and 0 on the right.
		int padding_px = (int) ( title_pad * scale);
		st.setPadding(padding_px, padding_px, 0, padding_px);
		
		SubArea.setBackgroundResource(TOP_BG[i]);
		
		return viewList;
	}

	//객체를 key=value 배열로 변경
	private HashMap<String, String> getMatchData(String line) {

		// Parses HashMap text back into key/value pairs. "{yn=N, id=12}" splits on commas into
		// "{yn=N" and " id=12}". With the braces removed and split on "=", this gives yn→N and
		// id→12 after trimming.
		HashMap<String, String> MAP = new HashMap<String, String>();

		String[] temp = line.split("," );
		for (int ii = 0 ; ii < temp.length; ii++ ) {
			String[] data = temp[ii].replace( "{" , "" ).replace( "}" , "" ).split( "=" );

			// Pieces without an "=" give one part and are dropped.
			if ( data != null && data.length > 1 ) {
				MAP.put(data[0].trim(), data[1].trim());
			}
		}
		
		return MAP;
	}

	//custom dialog
	@Override
	protected Dialog onCreateDialog(int id) {
		// Only ids 0 (input) and 1 (selection) are built; any other id throws.
		if(id < 0 || id>1) throw new IllegalArgumentException();
		
		Dialog rtvDialog;

		switch(id) {
			case 0: // 등록
				dialog = new Dialog(this, R.style.custom_input);
				View input = getLayoutInflater().inflate(R.layout.custom_input, null);
				dialog.setContentView(input);
				TextView dialog_title = (TextView) input.findViewById(R.id.dialog_title); dialog_title.setText(getResources().getString(R.string.mg_input_title));
				final EditText et = (EditText) input.findViewById(R.id.dialog_input);
				
				// Back-Key
				dialog.setOnCancelListener(new OnCancelListener(){
					public void onCancel(DialogInterface dialog) {
						// removeDialog discards the managed dialog, so the next showDialog(0)
						// builds a fresh one with an empty field.
						dialog.cancel();
						removeDialog(0);
					}
				});
		
				Button bt_cancel = (Button) input.findViewById(R.id.bt_cancel);
				bt_cancel.setOnClickListener(new OnClickListener() { public void onClick(View v) {
					dialog.cancel();
					// Cancel does not remove the dialog, so the same instance is shown again; the
					// text is cleared so it reopens empty.
					et.setText(null);
				}});
				
				Button bt_save = (Button) input.findViewById(R.id.bt_save);
				bt_save.setOnClickListener(new OnClickListener() { public void onClick(View v) {
					String item = et.getText().toString();
					// Empty input does nothing and leaves the dialog open.
					if(!item.equals("") && item != null){
						// New goals are sent with id 0, since no row is selected.
						if(QAdapter.set_mygoal(USER_CD, 0, item, Q_KIND_IN)){
							makeToast(getResources().getString(R.string.msg_save_fin));
							setList();
						}else{
							makeToast(getResources().getString(R.string.err_again));
						}
						// The dialog is removed after a save attempt whether it succeeded or
						// failed.
						removeDialog(0);
					}
				}});
		
				rtvDialog = dialog; break;

			case 1: // 선택
				dialog_sel = new Dialog(this, R.style.custom_input);
				View selInput = getLayoutInflater().inflate(R.layout.custom_sel_input, null);
				dialog_sel.setContentView(selInput);
				// SELECT_CON must be non-null here. On recreation it comes from
				// onSaveInstanceState through onCreate.
				final EditText et2 = (EditText) selInput.findViewById(R.id.dialog_input); et2.setText(SELECT_CON);
				// Puts the cursor after the current text.
				et2.setSelection(SELECT_CON.length());
		
				// Back-Key
				dialog_sel.setOnCancelListener(new OnCancelListener(){
					public void onCancel(DialogInterface dialog) {
						dialog_sel.cancel();
						removeDialog(1);
					}
				});
		
				Button bt_cancel2 = (Button) selInput.findViewById(R.id.bt_cancel);
				bt_cancel2.setOnClickListener(new OnClickListener() { public void onClick(View v) {
					dialog_sel.cancel();
					removeDialog(1);
				}});
				
				Button bt_del = (Button) selInput.findViewById(R.id.bt_del);
				bt_del.setOnClickListener(new OnClickListener() { public void onClick(View v) {
					CustomDialog customDialog = new CustomDialog(MyGoal.this);
					customDialog.setMessage(getResources().getString(R.string.msg_del_confirm));
					// The delete runs only after the confirm dialog's positive button. On failure
					// dialog 1 stays open for a retry.
					customDialog.setPositiveButton(getResources().getString(R.string.btn_del), new OnClickListener() { public void onClick(View v) {
						if(QAdapter.set_mygoal(USER_CD, SELECT_POS, "", Q_KIND_DEL)){
							makeToast(getResources().getString(R.string.msg_del_fin));
							setList();
							removeDialog(1);
						}else{
							makeToast(getResources().getString(R.string.err_again));
						}
					}}); 
					customDialog.setNegativeButton(getResources().getString(R.string.btn_cancel), null);
					customDialog.show();
				}});
				
				Button bt_mod = (Button) selInput.findViewById(R.id.bt_mod);
				bt_mod.setOnClickListener(new OnClickListener() { public void onClick(View v) {
					String item = et2.getText().toString();
					// Empty text is refused with a message and the dialog stays open.
					if( item.equals("") ){
						makeToast(getResources().getString(R.string.err_empty_con));
					}else{
						if(QAdapter.set_mygoal(USER_CD, SELECT_POS, item, Q_KIND_UP)){
							makeToast(getResources().getString(R.string.msg_mod_fin));
							setList();
							removeDialog(1);
						}else{
							makeToast(getResources().getString(R.string.err_again));
						}
					}
				}});

				Button bt_fin = (Button) selInput.findViewById(R.id.bt_fin);
				// 달성완료 OR 달성취소
				if(SELECT_YN.equals("N")){ bt_fin.setText(getResources().getString(R.string.btn_fin_cancel)); }
				bt_fin.setOnClickListener(new OnClickListener() { public void onClick(View v) {
					// Y goals are sent as Q_KIND_FIN and all others as Q_KIND_ING. The list
					// refreshes only on success, no toast is shown, and the dialog is always
					// removed.
					if(SELECT_YN.equals("Y")){ if(QAdapter.set_mygoal(USER_CD, SELECT_POS, "", Q_KIND_FIN)){ setList(); } }
					else{ if(QAdapter.set_mygoal(USER_CD, SELECT_POS, "", Q_KIND_ING)){ setList(); } }
					removeDialog(1);
				}});
				
				rtvDialog = dialog_sel; break;
				
			default: 
				throw new IllegalArgumentException();
		}

		return rtvDialog;		
	}

	public void makeToast(String txt) {
		_toast = Toast.makeText(this, txt, Toast.LENGTH_SHORT);
		// Centered on screen rather than at the default position.
		_toast.setGravity(Gravity.CENTER, 0, 0);
		_toast.show();
	}

	@Override
	public void onResume() { super.onResume(); Common.DLog.log(TAG, "***          RESUME          ***");
		// Reloads both sections on first display and on every return to this screen.
		setList();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved so a dialog 1 restored after recreation can rebuild from the same selection.
		outState.putString("SELECT_CON", SELECT_CON);
		outState.putString("SELECT_YN", SELECT_YN);
		outState.putInt("SELECT_POS", SELECT_POS);
	}

	@Override
	public void onDestroy(){ super.onDestroy(); Common.DLog.log(TAG, "***          DESTROY          ***"); }
}
