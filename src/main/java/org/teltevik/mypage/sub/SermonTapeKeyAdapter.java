/*
 * Shows each group row, a map with "num", "grp_nm" and "cnt", as a title over a nested
 * RecyclerView of keyword cells. getView fetches the keyword array for the row's num from QAdapter
 * into the shared keyList field, then builds a CustomAdapter, which copies that field when it is
 * constructed. Tapping a keyword starts SermonTape_Sub with that keyword, grp_mode 1 and the user
 * code given to the constructor.
 */
package org.teltevik.mypage.sub;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Map;

import org.teltevik.mypage.R;
import org.teltevik.mypage.SermonTape_Sub;
import org.teltevik.mypage.comm.QAdapter;

public class SermonTapeKeyAdapter extends SimpleAdapter{ //SimpleAdapter를 상속받는다
	static class ViewHolder {
		LinearLayout list_area;
		TextView title;
		RecyclerView my_recycler_view;
	}

	public Context ct;	//context
	public int res;		//맨 아래 보이는 파일명에 Id가 들어온다.
	public int USER_CD;
	public List<Map<String, Object>> list;
	private String[] keyList;

	//생성자
	public SermonTapeKeyAdapter(Context context, List<Map<String, Object>> list_map, int resource, String[] from, int[] to, int user_cd) {
		super(context, list_map, resource, from, to);
		ct = context;
		res = resource;
		list = list_map;
		USER_CD = user_cd;
	}

	@SuppressLint("WrongConstant")
	@Override
	public View getView(final int position, View convertview, ViewGroup parent) {
		View v = convertview;
		final ViewHolder holder;
		// The inflater is looked up from the system service on every call, including recycled rows
		// where it goes unused.
		LayoutInflater li = (LayoutInflater) ct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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

		Map<String, Object> data = list.get(position);

		// num, grp_nm and cnt must all be present; a missing key throws NullPointerException and a
		// non-numeric num or cnt throws NumberFormatException.
		int num = Integer.parseInt(data.get("num").toString());
		final String title = data.get("grp_nm").toString();
		final int cnt = Integer.parseInt(data.get("cnt").toString());

		// Must run before the CustomAdapter below is created, since its keyList initializer reads
		// this field at construction time.
		keyList = QAdapter.get_Keyword_list(num);

		holder.title.setText(title);
		// cnt is the number of keyword cells shown; it must not exceed keyList's length or binding
		// throws ArrayIndexOutOfBoundsException.
		holder.my_recycler_view.setAdapter(new CustomAdapter(ct, cnt, position));
		holder.my_recycler_view.setFocusable(false);
		holder.my_recycler_view.setClickable(false);
		holder.my_recycler_view.setEnabled(false);

		return v;
	}

	public class CustomAdapter extends RecyclerView.Adapter<CustomAdapter.MyViewHolder> {
		private final Context context;
		private final int key_cnt;
		private final String[] keyList = SermonTapeKeyAdapter.this.keyList; // 이 행의 키워드 (다음 행의 getView 가 바꾸기 전의 목록)

		private int position;

		public CustomAdapter(Context context, int key_cnt, int position) {
			this.context = context;
			this.key_cnt = key_cnt;
			this.position = position;
		}

		@NonNull
		@Override
		public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

			View view = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.keyword_cell, null);

			return new MyViewHolder(view);
		}

		@Override
		public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {

			holder.tv.setText(keyList[position]);
			// The keyword is read back from the TextView so the listener captures this cell's text
			// rather than a position.
			final String Keyword = holder.tv.getText().toString();  // 검색 단어 클릭 이벤트
			holder.tv.setTextSize(-1);

			holder.tv.setOnClickListener(view -> {
				Intent intent = new Intent(context, SermonTape_Sub.class);
				intent.putExtra("grp_nm", Keyword);
				// This launch uses startActivity on ct, so no result is delivered back; grp_mode
				// is always 1 here.
				intent.putExtra("grp_mode", 1);
				intent.putExtra("USER_CD", USER_CD);
				ct.startActivity(intent);
			});
		}

		@Override
		public int getItemCount() {
			return key_cnt;
		}


		public class MyViewHolder extends RecyclerView.ViewHolder {
			TextView tv;

			public MyViewHolder(View view) {
				super(view);
				tv = (TextView) view.findViewById(R.id.txt);
			}
		}
	}
}
