/*
 * Binds each list row, a map with "nm", "cnt" and optionally "READ_CHP", to a title plus a nested
 * RecyclerView of cells. getView recycles rows through ViewHolder tags and gives every row a fresh
 * CustomAdapter holding that row's cell count, chapter array and list position. CustomAdapter
 * colors each cell by the listen count in column 3 of its READ_CHP row. A tap on any cell opens
 * SermonTape_Sub for the whole group through the hosting SermonTapeCheck activity, whose result
 * comes back under its REQUEST_CODE_SUB.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Map;

import org.teltevik.mypage.R;
import org.teltevik.mypage.SermonTapeCheck;
import org.teltevik.mypage.SermonTape_Sub;

public class SermonTapeAdapter extends SimpleAdapter{ //SimpleAdapter를 상속받는다

	static class ViewHolder {
		LinearLayout list_area;
		TextView title;
		RecyclerView my_recycler_view;
	}

	public Context ct;	//context
	public int res;		//맨 아래 보이는 파일명에 Id가 들어온다.
	public List<Map<String, Object>> list;
	public LayoutInflater li;
	public SharedPreferences PREF;
	/**
	 * Overwritten on every getView with the current row's array; each CustomAdapter keeps its own
	 * reference, so this field only holds the last bound row's value.
	 */
	public String[][] READ_CHP;

	public String TAG = "SermonTapeAdapter";

	//생성자
	public SermonTapeAdapter(Context context, List<Map<String, Object>> list_map, int resource, String[] from, int[] to) {
		super(context, list_map, resource, from, to);
		ct = context;
		res = resource;
		list = list_map;
		li = LayoutInflater.from(context);
	}

	@SuppressLint("WrongConstant")
	@Override
	public View getView(int position, View convertview, ViewGroup parent) {
		View v = convertview;
		final ViewHolder holder;
		Map<String,Object> data = list.get(position);

		if (v == null) {
			holder = new ViewHolder();
			v = li.inflate(res,parent,false);
			holder.list_area	= (LinearLayout) v.findViewById(R.id.list_area);
			holder.my_recycler_view	= (RecyclerView) v.findViewById(R.id.my_recycler_view);
			holder.title	= (TextView) v.findViewById(R.id.txt_subject);
			v.setTag(holder);
		}else{
			holder = (ViewHolder) v.getTag();
		}

		// cnt must be present and parse as an int, otherwise getView throws; it becomes the nested
		// list's item count.
		final int cnt = Integer.parseInt(data.get("cnt").toString());
		final String title = data.get("nm") != null ? data.get("nm").toString() : "";
		// When present, READ_CHP needs at least cnt rows, since the cell at position i reads
		// READ_CHP[i].
		READ_CHP = data.get("READ_CHP")==null?null:(String[][])data.get("READ_CHP");

		holder.title.setText(title);

		holder.my_recycler_view.setAdapter(new CustomAdapter(ct, cnt, READ_CHP, position));
		// Focus, click and enabled are switched off on the RecyclerView itself; the cell views
		// keep the click listeners set in MyViewHolder.
		holder.my_recycler_view.setFocusable(false);
		holder.my_recycler_view.setClickable(false);
		holder.my_recycler_view.setEnabled(false);

		return v;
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

			// With READ_CHP, column 0 gives the cell label; without it cells are numbered from 1,
			// so position 0 shows "1".
			holder.tv.setText(READ_CHP != null ? READ_CHP[position][0] : (position + 1) + ""); // 타이틀 표시
			// 재사용된 셀은 듣지 않은 설교의 기본 색(checklist_cell)으로 되돌린다
			holder.rr.setBackgroundColor(Color.parseColor("#eff3f6"));
			holder.tv.setTextColor(Color.parseColor("#4a515c"));

			if(READ_CHP != null){ // 읽은 장 색깔 표시
				for(int j=0;j<READ_CHP.length;j++){
					// Column 3 holds the listen count; a count of 0 or less leaves the default
					// colors set above.
					int read=Integer.parseInt(READ_CHP[position][3]);
					if(read > 0){
						// Mapping: 1 to 5 use drawables r1 to r5, 30 uses _30, 31 to 100 use one
						// color per band of ten with the upper bound inclusive (45 gives _50, 60
						// gives _60), above 100 uses _101, and 6 to 29 index the androidcolors
						// array at read - 6 (7 gives index 1).
						switch (read) {
							case 1: holder.rr.setBackgroundResource(R.drawable.btn_chk_bible_r1); break;
							case 2: holder.rr.setBackgroundResource(R.drawable.btn_chk_bible_r2); break;
							case 3: holder.rr.setBackgroundResource(R.drawable.btn_chk_bible_r3); break;
							case 4: holder.rr.setBackgroundResource(R.drawable.btn_chk_bible_r4); break;
							case 5: holder.rr.setBackgroundResource(R.drawable.btn_chk_bible_r5); break;
							case 30: holder.rr.setBackgroundResource(R.color._30); break;
							default:
								if(read > 30 && read <=40){
									holder.rr.setBackgroundResource(R.color._40);
								}else if(read > 40 && read <=50){
									holder.rr.setBackgroundResource(R.color._50);
								}else if(read > 50 && read <=60){
									holder.rr.setBackgroundResource(R.color._60);
								}else if(read > 60 && read <=70){
									holder.rr.setBackgroundResource(R.color._70);
								}else if(read > 70 && read <=80){
									holder.rr.setBackgroundResource(R.color._80);
								}else if(read > 80 && read <=90){
									holder.rr.setBackgroundResource(R.color._90);
								}else if(read > 90 && read <=100){
									holder.rr.setBackgroundResource(R.color._100);
								}else if(read>100) holder.rr.setBackgroundResource(R.color._101);
								else{
									int[] mBucketColors = ct.getResources().getIntArray(R.array.androidcolors);
									// androidcolors must hold at least 24 entries to cover counts
									// 6 through 29.
									holder.rr.setBackgroundColor(mBucketColors[read - 6]);
								}
								break;
						}
						// White text is applied for any positive count, over whichever background
						// was chosen.
						holder.tv.setTextColor(Color.WHITE);
					}
				}
			}
		}

		@Override
		public int getItemCount() {
			// Comes from the row's cnt, not from the length of READ_CHP.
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
					// position here is the CustomAdapter field, the outer list row, not the tapped
					// cell, so every cell of a row sends the same group name.
					Map<String, Object> data = list.get(position);

					Intent intent = new Intent(context, SermonTape_Sub.class);

					// context must be a SermonTapeCheck; any other Context makes these casts throw
					// ClassCastException.
					intent.putExtra("USER_CD", ((SermonTapeCheck) context).USER_CD);
					intent.putExtra("MY_LANG", ((SermonTapeCheck) context).MY_LANG);

					intent.putExtra("grp_nm", data.get("nm").toString());
					((SermonTapeCheck) context).startActivityForResult(intent, ((SermonTapeCheck) context).REQUEST_CODE_SUB);

				});

			}
		}
	}
}
