/*
 * Shows one content item and lets the user step to the previous or next item of the list it was
 * opened from, or go back to that list. The index to load, the ordered index array and the tapped
 * list position arrive as intent extras from WatvContentList. setPrevNextIdx turns the position
 * into the neighbouring indices, with 0 meaning there is none. setPage loads the item through
 * QAdapter, fills the views and marks the item as read for the current user. The prev and next
 * buttons update WATV_IDX and list_position, then run both methods again.
 */
package org.teltevik.mypage;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import org.teltevik.mypage.comm.QAdapter;
import org.teltevik.mypage.sub.BaseActivity;

public class WatvContentSub extends BaseActivity {
	
	private SharedPreferences PREF;
	private int USER_CD;
	
	private TextView title;
	private TextView content;
	private TextView disp_dt;
	private TextView subTitle;
	private TextView menutitle;
	private TextView txt_prev;
	private TextView txt_next;
	private TextView txt_list;
	private ScrollView scrollview;
	
	private int MENU_GUBUN;   //  1: 명상, 2: 생각, 3: 기록, 4: Happy home
	private int WATV_IDX;
	private String[] listdata;
	/**
	 * 1-based position matching the list screen, where position 1 is the first entry of listdata;
	 * it is -1 if the extra is missing.
	 */
	private int list_position;
	
	/**
	 * Index of the following item, or 0 when the current item is the last one; PREV_IDX is kept
	 * the same way for the item before.
	 */
	private int NEXT_IDX;
	private int PREV_IDX;
	
	private String[] watvdata = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.watvcontent_sub);
		
		PREF = getSharedPreferences("user_info", MODE_PRIVATE);
		USER_CD = QAdapter.getUserCode(PREF.getString("last_id", ""), PREF.getString("LIFE_SEQ_NO", ""));
		setHeaderHomeBtn();
		
		Intent intent = getIntent();
		MENU_GUBUN = intent.getIntExtra("MENU_GUBUN",1);     //디폴트는 명상
		WATV_IDX = intent.getIntExtra("WATV_IDX",0);	
		listdata = intent.getStringArrayExtra("LIST_DATA");     // LIST에서 전달받은 내용
		list_position = intent.getIntExtra("LIST_POSITION", -1);
		
		// This must run before any navigation click, because the prev and next handlers read
		// PREV_IDX and NEXT_IDX directly.
		setPrevNextIdx();
		
		menutitle = (TextView)findViewById(R.id.txt_title); 
		title = (TextView)findViewById(R.id.watv_sub_title);
		content = (TextView)findViewById(R.id.watv_sub_content);
		subTitle = (TextView)findViewById(R.id.watv_sub_stitle);
		disp_dt = (TextView)findViewById(R.id.watv_sub_date);
		scrollview = (ScrollView)findViewById(R.id.watvlist_ScrollView);
		
		// 리스트 이동
        txt_prev = (TextView)findViewById(R.id.watvlist_prev);
        txt_next = (TextView)findViewById(R.id.watvlist_next);
        txt_list = (TextView)findViewById(R.id.watvlist_golist);

		setPage();
		
	}
	
	private void setHeaderHomeBtn() {
		
		TextView bt_prev = (TextView) findViewById(R.id.bt_prev);	
		bt_prev.setVisibility(View.VISIBLE);
		bt_prev.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				overridePendingTransition(R.anim.left_in_animation, R.anim.left_out_animation); 
				finish();
			}
		});
		
		TextView bt_home = (TextView) findViewById(R.id.bt_gohome);
		// The home button is hidden, yet it gets the same finishing handler as the back button.
		bt_home.setVisibility(View.GONE);
		bt_home.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				overridePendingTransition(R.anim.left_in_animation, R.anim.left_out_animation); 
				finish();
			}
		});
		
	}
	
	private void setPrevNextIdx() {
		
			// 이전내용의 인덱스 세팅
			if (list_position == 1)  PREV_IDX = 0;
			else {
				// The current item is listdata[list_position - 1], so the one before it sits at
				// list_position - 2. Example: position 3 gives PREV_IDX = listdata[1].
				PREV_IDX = Integer.parseInt(listdata[list_position - 2]);
			}
			
			// 다음내용의 인덱스 세팅
			if (list_position == listdata.length)  NEXT_IDX = 0;
			else {
				// With position 3 and five entries, NEXT_IDX = listdata[3], the entry after the
				// current listdata[2]. At position 5 the length test above sets 0 instead.
				NEXT_IDX = Integer.parseInt(listdata[list_position]);
			}
	}
	
	
	private void setPage() {
		
		// Fields read from the returned array: 0 item index, 1 title, 2 subtitle, 3 date, 4 body
		// text.
		watvdata = QAdapter.getWatvcontentView(WATV_IDX, PREF.getString("my_lang", "KOR"));
		
		content.setText(watvdata[4]);
		title.setText(watvdata[1]);
		disp_dt.setText(watvdata[3]);

		setSubTitle(watvdata[2]);
		
		// Every item shown, including those reached with prev or next, is reported as read, using
		// the index returned in field 0.
		QAdapter.setReadingComplete(USER_CD, Integer.parseInt(watvdata[0]));
		
		
        // 내용 List로 돌아가기
        txt_list.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// CLEAR_TOP together with SINGLE_TOP brings an existing WatvContentList back to
				// the front instead of stacking a new one, and its onResume then reloads the list.
				Intent intent = new Intent(getBaseContext(), WatvContentList.class); 
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("MENU_GUBUN", MENU_GUBUN);
				startActivity(intent);		
				overridePendingTransition(R.anim.left_in_animation, R.anim.left_out_animation); 
				finish();
			}
		});
        
        // The listeners are registered again on every setPage call, and each new one replaces the
        // previous one.
        txt_prev.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				if ( PREV_IDX == 0 ) {
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg_prev_no), Toast.LENGTH_SHORT).show();
				} else {
					// setPage needs only WATV_IDX. list_position must change before setPrevNextIdx
					// so that the neighbours are computed around the item now shown.
					WATV_IDX = PREV_IDX;
					list_position--;
					setPage();
					setPrevNextIdx();
					
					// Scrolls to the bottom and then straight back to the top, so the new item
					// starts at its beginning.
					scrollview.fullScroll(ScrollView.FOCUS_DOWN);
					scrollview.scrollTo(0, 0);
					
					overridePendingTransition(R.anim.left_in_animation, R.anim.left_out_animation); 
				}
			}
		});
        
        txt_next.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {

				if ( NEXT_IDX == 0 ) {
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg_next_no), Toast.LENGTH_SHORT).show();
					
				} else {
					WATV_IDX = NEXT_IDX;
					list_position++;
					setPage();
					setPrevNextIdx();
					
					// Resets the scroll position so the next item is read from its start.
					scrollview.scrollTo(0, 0);
				}
			}
		});
	}
	
	private void setSubTitle(String value) {

		subTitle.setText(value);
		
		 // Each menu gets its own ribbon background and date colour; menus 1 and 2 share the same
		 // date colour.
		 if (MENU_GUBUN == 1) {
			 subTitle.setBackgroundResource(R.drawable.watvlist_bg_ribon01);
			 disp_dt.setTextColor(Color.rgb(244, 83, 109));
		 }
		 else if (MENU_GUBUN == 2) {
			 subTitle.setBackgroundResource(R.drawable.watvlist_bg_ribon02);
			 disp_dt.setTextColor(Color.rgb(244, 83, 109));
		 }
		 else if (MENU_GUBUN == 3) {
			 subTitle.setBackgroundResource(R.drawable.watvlist_bg_ribon03);
			 disp_dt.setTextColor(Color.rgb(255, 124, 53));
		 }
		 else if (MENU_GUBUN == 4) {
			 subTitle.setBackgroundResource(R.drawable.watvlist_bg_ribon04);
			 disp_dt.setTextColor(Color.rgb(38, 164, 218));
		 }
		
	}
	
	 private void setTitle() {
		 
		 if (MENU_GUBUN == 1) menutitle.setText(getResources().getString(R.string.tt_meditation));
		 else if (MENU_GUBUN == 2) menutitle.setText(getResources().getString(R.string.tt_thought));
		 else if (MENU_GUBUN == 3) menutitle.setText(getResources().getString(R.string.tt_elohist));
		 else if (MENU_GUBUN == 4) menutitle.setText(getResources().getString(R.string.tt_happyhome));

	 }
	 
	@Override
	protected void onResume() {
		super.onResume();
		// menutitle is looked up in onCreate, which runs before onResume, so the view exists when
		// the title is set.
		setTitle();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
}
