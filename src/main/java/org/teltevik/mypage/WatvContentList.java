/*
 * Shows the content items of one menu category, loaded through QAdapter with the user code and
 * language stored in the "user_info" preferences. onCreate reads MENU_GUBUN from the intent, adds
 * a header and footer row and sets the title. onResume then reloads the data each time the screen
 * comes back, so the list is fetched again after reading. Tapping a row opens WatvContentSub with
 * that item's index and the ordered index array of the whole list, which the detail screen uses
 * for previous/next stepping.
 */
package org.teltevik.mypage;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import org.teltevik.mypage.comm.QAdapter;
import org.teltevik.mypage.sub.BaseActivity;
import org.teltevik.mypage.sub.WatvItemsView;

public class WatvContentList extends BaseActivity{
	
	ListView watvlist;
	WatvlistAdapter watvadapter;
	private Toast _toast;
	
	int USER_CD;
	SharedPreferences PREF;
	public int MENU_GUBUN;   //  1: 명상, 2: 생각, 3: 기록, 4: Happy home
	
	/**
	 * Rows from QAdapter.getContentList; column 0 holds the item index, and columns 5 and 6 hold
	 * the section label for Korean and for other languages.
	 */
	String[][] watvdata=null;
	/**
	 * Column 0 of each watvdata row in list order, passed to WatvContentSub so it can step to
	 * neighbouring items without loading the list again.
	 */
	String[] listdata=null;
	TextView title;
	
	/**
	 * Set as this activity's result once a row is opened, so the starting activity can tell that
	 * content was read.
	 */
	public static final int RESULT_CODE_CONTENT_READING = 505;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.watvcontent);
		
		PREF = getSharedPreferences("user_info", MODE_PRIVATE);
		USER_CD = QAdapter.getUserCode(PREF.getString("last_id", ""), PREF.getString("LIFE_SEQ_NO", ""));
		
		Intent intent = getIntent();
		MENU_GUBUN = intent.getIntExtra("MENU_GUBUN",1);     //디폴트는 명상
		
		// Adapter 생성, 초기화
		watvlist = (ListView) findViewById(R.id.watv_list);
		// The adapter is created here, but it is only attached in setWatvList from onResume, after
		// watvdata exists, because getCount reads watvdata.length.
		if(watvadapter == null)
			watvadapter = new WatvlistAdapter();
		
		final LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout bottomView;
		bottomView = (LinearLayout)inflater.inflate(R.layout.bottom, null);
		
		LinearLayout headerView;
		headerView = (LinearLayout)inflater.inflate(R.layout.header, null);
		
		// The header takes list position 0, which shifts every data row by one: position 1 shows
		// watvdata[0].
		watvlist.addHeaderView(headerView); 
		watvlist.addFooterView(bottomView); 
		
		title = (TextView) findViewById(R.id.txt_title);
		
		setTitle();

		watvlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Position 0 is the header row and the footer reports id -1, so only data rows
				// pass. Example: tapping position 3 opens watvdata[2].
				if ((position >=1) && (id != -1)) {    // Footer 클릭시 -1
					Intent intent = new Intent(WatvContentList.this, WatvContentSub.class);
					intent.putExtra("MENU_GUBUN", MENU_GUBUN);
					intent.putExtra("WATV_IDX", Integer.parseInt(watvdata[position-1][0]));
					intent.putExtra("LIST_DATA", listdata);
					// The list position is sent, not the array index; WatvContentSub subtracts 1
					// from it for the current entry of LIST_DATA and 2 for the previous one.
					intent.putExtra("LIST_POSITION", position);
					startActivity(intent);	
					
					// The result is set after the detail screen starts, and this screen stays open
					// underneath it.
					setResult(RESULT_CODE_CONTENT_READING);
				}
			}
		});
		
	}
	
	public void setWatvList() { 
		
		watvdata = QAdapter.getContentList(USER_CD, MENU_GUBUN, PREF.getString("my_lang", "KOR"));
		
		// A null result ends the screen with a message. An empty array leaves no adapter attached,
		// so the list shows only its header and footer.
		if (watvdata == null) {
			makeToast(getResources().getString(R.string.err_empty_con2));
			finish();
			return;
		}

		if ( watvdata.length > 0) {
			
			listdata = new String[watvdata.length];
			for (int i=0; i<watvdata.length; i++) {
				listdata[i] = watvdata[i][0];
			}
			
			if(watvadapter == null)
				watvadapter = new WatvlistAdapter();
	
			watvlist.setAdapter(watvadapter);
		}
	}
	
	private void setTitle() {
		if (MENU_GUBUN == 1) title.setText(getResources().getString(R.string.tt_meditation));
		else if (MENU_GUBUN == 2) title.setText(getResources().getString(R.string.tt_thought));
		else if (MENU_GUBUN == 3) title.setText(getResources().getString(R.string.tt_elohist));
		else if (MENU_GUBUN == 4) title.setText(getResources().getString(R.string.tt_happyhome));
		
		setHeaderHomeBtn();
		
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
		bt_home.setVisibility(View.GONE);
		bt_home.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				overridePendingTransition(R.anim.left_in_animation, R.anim.left_out_animation); 
				finish();
			}
		});
		
	}

	   // 리스트 항목을 구성하는 어댑터
	class WatvlistAdapter extends BaseAdapter {
		String SectionTitle = "";
		
		public int getCount() {
			return watvdata.length;
		}
		
		public Object getItem(int position) {
			return watvdata[position];
		}

		public long getItemId(int position) {
			return position;
		}
		
		public int getItemViewType(int position) {
			return super.getItemViewType(position);
		}
		public View getView(int position, View convertView, ViewGroup parent) {
			boolean isSectionTitle;
			
			// A row starts a new section when it is the first row or when its section label
			// differs from the row before. The label column is 5 for Korean and 6 otherwise.
			// Example: labels A, A, B give header flags true, false, true.
			if ("KOR".equals(PREF.getString("my_lang", "KOR"))) {
					if (position == 0 ) {
						SectionTitle = watvdata[position][5];
						isSectionTitle = true;
					} else {
						if (watvdata[position-1][5].equals(watvdata[position][5])) {
							isSectionTitle = false;
						} else {
							SectionTitle = watvdata[position][5];
							isSectionTitle = true;
						}					
					}
				} else {
						if (position == 0) {
							SectionTitle = watvdata[position][6];
							isSectionTitle = true;
						} else {
							if (watvdata[position-1][6].equals(watvdata[position][6])) {
								isSectionTitle = false;
							} else {
								SectionTitle = watvdata[position][6];
								isSectionTitle = true;
							}			
						}
			}

			// A new view is built for every row and convertView is not reused; the header flag
			// tells WatvItemsView whether to draw the section label.
			return new WatvItemsView(getApplicationContext(), watvdata[position], isSectionTitle, MENU_GUBUN, PREF.getString("my_lang", "KOR"));
		}
	} 

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here refreshes the list whenever the screen returns, including after coming
		// back from WatvContentSub.
		setWatvList();
	}
	
	/**
	 * Shows a short toast centred on the screen; setWatvList uses it when the content list cannot
	 * be loaded.
	 */
	public void makeToast(String message){
		_toast = Toast.makeText(WatvContentList.this, message, Toast.LENGTH_SHORT);
   	 	_toast.setGravity(Gravity.CENTER, 0, 0);
   	 	_toast.show();
	}
	
}
