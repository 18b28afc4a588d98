/*
 * Renders each item row, a map with "no", "title", "cnt" and optionally "read" and "READ_CHP", as
 * a title, a read-count label and a nested RecyclerView of numbered chapter cells. Language comes
 * from the "my_lang" entry of the user_info preferences, KOR when absent, and changes title
 * casing, text size and the count wording. Each getView hides the GridView, shows the RecyclerView
 * and attaches a fresh CustomAdapter that colors a cell when a READ_CHP row names its 1-based
 * number. Tapping a cell opens TruthCheck_Sub for the whole row through the hosting TruthCheck
 * activity and its REQUEST_CODE_SUB.
 */
package org.teltevik.mypage.sub;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.teltevik.mypage.R;
import org.teltevik.mypage.TruthCheck;
import org.teltevik.mypage.TruthCheck_Sub;
import org.teltevik.mypage.comm.QAdapter;

public class TruthAdapter extends SimpleAdapter{ //SimpleAdapter를 상속받는다
	private final LayoutInflater li;
	public Context ct;	//context
	public int res;		//맨 아래 보이는 파일명에 Id가 들어온다.
	/**
	 * Not set by the constructor; it stays 0 unless a caller assigns this public field before rows
	 * are bound and cells tapped.
	 */
	public int USER_CD;
	public List<Map<String, Object>> list;
	public SharedPreferences PREF;
	public String[][] READ_CHP;

	//생성자
	public TruthAdapter(Context context, List<Map<String, Object>> list_map, int resource,
						String[] from, int[] to) {
		super(context, list_map, resource, from, to);
		ct = context;
		res = resource;
		list = list_map;
		PREF = ct.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		li = LayoutInflater.from(context);
	}


	static class ViewHolder {
		LinearLayout list_area;
		TextView title;
		TextView read;
		GridView grid;
		RecyclerView my_recycler_view;
	}

	@SuppressLint("ResourceType")
	@Override
	public View getView(int position, View convertview, ViewGroup parent) {
		Map<String,Object> data = list.get(position);
		final ViewHolder holder;

		// String.valueOf turns a missing cnt or no into "null", which parseInt rejects, so both
		// keys are required.
		int cnt = Integer.parseInt(String.valueOf(data.get("cnt")));
		final int no = Integer.parseInt(String.valueOf(data.get("no")));
		READ_CHP = data.get("READ_CHP")==null? null:(String[][])data.get("READ_CHP");

		if (convertview == null) {
			convertview = li.inflate(res,parent,false);
			holder = new ViewHolder();
			holder.list_area		= (LinearLayout)	convertview.findViewById(R.id.list_area);
			holder.grid = (GridView) convertview.findViewById(R.id.check_area);
			holder.my_recycler_view = (RecyclerView) convertview.findViewById(R.id.my_recycler_view);
			holder.title			= (TextView)		convertview.findViewById(R.id.txt_subject);
			holder.read				= (TextView)		convertview.findViewById(R.id.txt_opt);
			convertview.setTag(holder);
		}else{
			holder = (ViewHolder) convertview.getTag();
		}

		// Set on every bind, not only on inflation, so a recycled row always shows the
		// RecyclerView and never the grid.
		holder.grid.setVisibility(View.GONE);
		holder.my_recycler_view.setVisibility(View.VISIBLE);

		holder.my_recycler_view.setAdapter(new CustomAdapter(ct, cnt, READ_CHP, position));
		holder.my_recycler_view.setFocusable(false);
		holder.my_recycler_view.setClickable(false);
		holder.my_recycler_view.setEnabled(false);

		if("FRE".equals(PREF.getString("my_lang", "KOR"))){
			// French titles are upper-cased with French locale rules.
			holder.title.setText(String.valueOf(data.get("title")).toUpperCase(Locale.FRANCE));
		}else{
			holder.title.setText(String.valueOf(data.get("title")));
		}

		// Sinhala titles get size 12 for every item, French ones only when no is below 8; other
		// cases leave the size untouched.
		if("SIN".equals(PREF.getString("my_lang", "KOR"))){
			holder.title.setTextSize(12);
		}else if ("FRE".equals(PREF.getString("my_lang", "KOR")) && no < 8){
			holder.title.setTextSize(12);
		}

		holder.read.setTextColor(Color.parseColor("#F34D65"));

		// Korean joins the count and its word directly; other languages put a single space between
		// them.
		String space = "KOR".equals(PREF.getString("my_lang", "KOR")) ? "" : " ";
		holder.read.setText(""); // 재사용된 행: 읽은 횟수가 없으면 비워 둔다
		if(data.get("read") != null){
			// 스페인어 1장일때 장을 표시함 특이부분
			if("SPA".equals(PREF.getString("my_lang", "KOR")) && "1".equals(String.valueOf(data.get("read")))){
				holder.read.setText(data.get("read").toString() + space + (ct.getResources().getString(R.string.ms_cnt_1)));
			}else if(!"0".equals(data.get("read").toString())){
				holder.read.setText(data.get("read").toString() + space + (ct.getResources().getString(R.string.tc_cnt_fin)));
			}
		}else{
			// When the row has no read value, QAdapter.set_truth_tot is called with the item
			// number, user code and language, and the label stays empty for this bind.
			QAdapter.set_truth_tot(no, USER_CD, PREF.getString("my_lang", "KOR"));
		}
		return convertview;
	}

	public class CustomAdapter extends RecyclerView.Adapter<CustomAdapter.MyViewHolder> {
		private final Context context;
		private final int number;
		private final String[][] READ_CHP;
		private final int position;

		public CustomAdapter(Context context, int number, String[][] READ_CHP, int position) {
			this.context = context;
			this.number = number;
			this.READ_CHP = READ_CHP;
			this.position = position;
		}

		@NonNull
		@Override
		public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

			View view = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.checklist_cell, null);

			return new MyViewHolder(view);
		}

		@SuppressLint("ResourceAsColor")
		@Override
		public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

			// Cells are always labelled by their 1-based number; READ_CHP decides only the color.
			holder.tv.setText((position+1)+""); // 타이틀 표시
			// 재사용된 셀은 읽지 않은 장의 기본 색(checklist_cell)으로 되돌린다
			holder.rr.setBackgroundColor(Color.parseColor("#eff3f6"));
			holder.tv.setTextColor(Color.parseColor("#4a515c"));

			if(READ_CHP != null){ // 읽은 장 색깔 표시
				// Each READ_CHP row is {chapter number, read count}; every row whose chapter
				// equals position + 1 is applied, so a later duplicate overrides an earlier one.
				// Example: {"3","2"} paints the cell at position 2 with btn_chk_bible_r2.
				for (String[] strings : READ_CHP) {
					// The count is parsed before the chapter check, so column 1 of every row must
					// be numeric even when its chapter doesn't match.
					int read = Integer.parseInt(strings[1]);
					if ((position + 1) == Integer.parseInt(strings[0])) {


						// 1 to 5 use drawables, 30 and each ten-band up to 100 a color with
						// inclusive upper bound (55 gives _60), above 100 _101, and 6 to 29 the
						// androidcolors entry at read - 6 (12 gives index 6).
						switch (read) {
							case 1:
								holder.rr.setBackgroundResource(R.drawable.btn_chk_bible_r1);
								break;
							case 2:
								holder.rr.setBackgroundResource(R.drawable.btn_chk_bible_r2);
								break;
							case 3:
								holder.rr.setBackgroundResource(R.drawable.btn_chk_bible_r3);
								break;
							case 4:
								holder.rr.setBackgroundResource(R.drawable.btn_chk_bible_r4);
								break;
							case 5:
								holder.rr.setBackgroundResource(R.drawable.btn_chk_bible_r5);
								break;
							case 30:
								holder.rr.setBackgroundResource(R.color._30);
								break;
							default:
								if (read > 30 && read <= 40) {
									holder.rr.setBackgroundResource(R.color._40);
								} else if (read > 40 && read <= 50) {
									holder.rr.setBackgroundResource(R.color._50);
								} else if (read > 50 && read <= 60) {
									holder.rr.setBackgroundResource(R.color._60);
								} else if (read > 60 && read <= 70) {
									holder.rr.setBackgroundResource(R.color._70);
								} else if (read > 70 && read <= 80) {
									holder.rr.setBackgroundResource(R.color._80);
								} else if (read > 80 && read <= 90) {
									holder.rr.setBackgroundResource(R.color._90);
								} else if (read > 90 && read <= 100) {
									holder.rr.setBackgroundResource(R.color._100);
								} else if (read > 100) holder.rr.setBackgroundResource(R.color._101);
								else {
									int[] mBucketColors = ct.getResources().getIntArray(R.array.androidcolors);
									holder.rr.setBackgroundColor(mBucketColors[read - 6]);
								}
								break;
						}
						holder.tv.setTextColor(Color.WHITE);
					}
				}
			}

		}

		@Override
		public int getItemCount() {
			return number;
		}

		public class MyViewHolder extends RecyclerView.ViewHolder {
			RelativeLayout rr;
			TextView tv;

			public MyViewHolder(View view) {
				super(view);
				rr = (RelativeLayout) view.findViewById(R.id.chk_cell);
				tv = (TextView) view.findViewById(R.id.txt);

				view.setOnClickListener(v -> {
					Intent intent = new Intent(context,TruthCheck_Sub.class);
					// position is the outer list row stored in CustomAdapter, so all cells of a
					// row send the same item's no, title and read.
					Map<String,Object> data = list.get(position);

					intent.putExtra("USER_CD",USER_CD);
					intent.putExtra("MY_LANG",PREF.getString("my_lang", "KOR"));
					// context must be a TruthCheck, since Truth_GB and REQUEST_CODE_SUB are read
					// from it.
					intent.putExtra("Truth_GB",((TruthCheck)context).Truth_GB);
					intent.putExtra("b_no",String.valueOf(data.get("no")));
					intent.putExtra("b_title",String.valueOf(data.get("title")));
					// A missing read is sent as an empty string rather than "null".
					String b_read = data.get("read")==null?"":data.get("read").toString();
					intent.putExtra("b_read",b_read);
					((TruthCheck)context).startActivityForResult(intent,((TruthCheck)context).REQUEST_CODE_SUB);
				});
			}
		}
	}
}
