/*
 * One row of the faith check list. It inflates its layout, fills in the group title, number,
 * question text and score, restores the saved point (1 to 5) into a radio group, and saves a new
 * point when the user checks a button. Saving goes through QAdapter, first the point and then the
 * group average, and then updates the shared item array so a rebuilt row shows the new value.
 */
package org.teltevik.mypage.sub;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.teltevik.mypage.R;
import org.teltevik.mypage.comm.QAdapter;

/**
 * 신앙체크표 한 줄(문항)
 * item_arr : {Q_IDX, GROUP_NM, SUBJECT, YYYYMM, WEEK_NO, POINT, SYNC_YN, 그룹내 순번}
 * save_info : {SAVE_YYYYMM, SAVE_WEEK_NO}
 */
public class MyFaithItemsView extends LinearLayout {
	/**
	 * Must be set by the caller before the user checks a point; it is read only when saving, and
	 * stays 0 otherwise.
	 */
	public int USER_CD;

	TextView sectiontitle;
	TextView listno;
	TextView subject;
	TextView txt_point;
	RadioGroup point;

	//체크값(1~5) 순서대로의 버튼 (0은 이력에서 미체크로 읽힌다)
	private final int[] POINT_ID = {R.id.myfaith_point1, R.id.myfaith_point2, R.id.myfaith_point3, R.id.myfaith_point4, R.id.myfaith_point5};

	public MyFaithItemsView(Context context, String[] item_arr, String[] save_info, boolean sec_visibility, int position, int inx_no, String score) {
		super(context);
		init(context, item_arr, save_info, sec_visibility, position, inx_no, score);
	}

	private void init(final Context context, final String[] item_arr, final String[] save_info, boolean sec_visibility, int position, int inx_no, String score) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.myfaith_row, this, true);

		sectiontitle	= (TextView) findViewById(R.id.myfaith_sectiontitle);
		listno			= (TextView) findViewById(R.id.myfaith_listno);
		subject			= (TextView) findViewById(R.id.myfaith_chklist);
		txt_point		= (TextView) findViewById(R.id.myfaith_txt_point);
		point			= (RadioGroup) findViewById(R.id.myfaith_point);

		//그룹의 첫 문항에만 그룹명을 보여준다
		if(sec_visibility){
			sectiontitle.setText(item_arr[1]);
		}else{
			sectiontitle.setVisibility(View.GONE);
		}

		listno.setText(inx_no + ".");
		subject.setText(item_arr[2]);
		txt_point.setText(score);

		// Alternates the title background by row position: odd rows get the first color, even rows
		// the second.
		if((position%2) == 1){
			findViewById(R.id.myfaith_title).setBackgroundColor(Color.parseColor("#ffe9ebef"));
		}else{
			findViewById(R.id.myfaith_title).setBackgroundColor(Color.parseColor("#fff3f3f7"));
		}

		//저장된 체크값 표시
		for(int i = 0; i < POINT_ID.length; i++){
			// A saved value other than "1" to "5" leaves every button unchecked. This runs before
			// the listener is attached, so restoring the value does not trigger another save.
			if(String.valueOf(i + 1).equals(item_arr[5])){
				point.check(POINT_ID[i]);
			}
		}

		point.setOnCheckedChangeListener((group, checkedId) -> {
			for(int i = 0; i < POINT_ID.length; i++){
				if(POINT_ID[i] == checkedId){
					// Button index 0 to 4 maps to point 1 to 5.
					setPoint(context, item_arr, save_info, i + 1);
				}
			}
		});
	}

	//체크값과 그룹별 평균 점수를 저장한다
	private void setPoint(Context context, String[] item_arr, String[] save_info, int p){
		SharedPreferences PREF = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		// item_arr[0] and save_info[1] must be numeric, or parseInt throws.
		int q_idx = Integer.parseInt(item_arr[0]);
		String yyyymm = save_info[0];
		int week_no = Integer.parseInt(save_info[1]);

		if(QAdapter.set_myfaith_point(q_idx, USER_CD, p, yyyymm, week_no)){
			QAdapter.set_myfaith_avgpoint(q_idx, USER_CD, p, yyyymm, week_no, PREF.getString("my_lang", "KOR"));
			//목록을 다시 그려도 체크값이 남도록 한다
			item_arr[5] = String.valueOf(p);
			// Sets SYNC_YN to "N" after a successful local save.
			item_arr[6] = "N";
		}
	}
}
