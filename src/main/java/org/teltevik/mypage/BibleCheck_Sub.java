/*
 * Shows one book's chapters as a grid of check cells, each with its stored read count, and lets
 * the user mark chapters and then raise or lower their counts. onCreate reads the book and user
 * from the Intent, wires the buttons and calls setCon, which loads counts into CNT_ARR, resets
 * selections in CHK_YN and attaches gAdapter. The adapter and the item listener share CHK_YN and
 * CHK_ALL with the buttons. Save and delete start SaveCntTask, which writes counts through
 * QAdapter off the main thread and then either closes the screen or reloads the grid.
 */
package org.teltevik.mypage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import org.teltevik.mypage.comm.Common;
import org.teltevik.mypage.comm.QAdapter;
import org.teltevik.mypage.sub.BaseActivity;
import org.teltevik.mypage.sub.CustomProgressDialog;

public class BibleCheck_Sub extends BaseActivity {
	/**
	 * Passed to setResult when a save starts, so the caller can tell that counts may have changed.
	 */
	public static final int RESULT_CODE_BIBLE_READING_DATA_SAVING_COMPLETE = 200;
	
	private String MY_LANG;
	/**
	 * When true, save and delete act on every chapter of the book, whatever CHK_YN holds.
	 */
	private boolean CHK_ALL=false;
	private int USER_CD, BOOK_CNT, BOOK_NO;
	/**
	 * One "Y"/"N" entry per chapter, index = chapter - 1; setCon rebuilds it with every entry "N".
	 */
	private String[] CHK_YN;
	/**
	 * Read count per chapter, same indexing as CHK_YN; a chapter with no stored row keeps the
	 * array default 0.
	 */
	private int[] CNT_ARR;
	
	/**
	 * Only set when all-mode is on; onPostExecute dismisses it if present and clears it.
	 */
	private CustomProgressDialog up_dialog;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.biblecheck_sub);
		
		Intent t_it 	= getIntent();
		this.USER_CD		= t_it.getIntExtra("USER_CD", 0);
		// "b_no" and "b_cnt" must be numeric strings, or parseInt throws and the screen never
		// opens.
		this.BOOK_NO		= Integer.parseInt(t_it.getStringExtra("b_no"));
		
		String BOOK_TITLE	= t_it.getStringExtra("b_title");
		String BOOK_TIT_ENG	= t_it.getStringExtra("b_tit_eng");
		this.BOOK_CNT		= Integer.parseInt(t_it.getStringExtra("b_cnt"));
		this.MY_LANG			= t_it.getStringExtra("MY_LANG");
		
		// 타이틀명
		TextView txt_title = (TextView)findViewById(R.id.txt_title); 
		txt_title.setText(getResources().getString(R.string.tt_bible));
		// 타이틀명
		TextView txt_in_title = (TextView)findViewById(R.id.txt_in_title); 
		TextView txt_sub = (TextView)findViewById(R.id.txt_sub);
		txt_in_title.setText(BOOK_TITLE);
		if("SIN".equals(MY_LANG)) txt_in_title.setTextSize(24);
		txt_sub.setText(BOOK_TIT_ENG);
		
		// 상단Navi구성
		TextView bt_prev = (TextView)findViewById(R.id.bt_prev);
		bt_prev.setVisibility(View.VISIBLE);		
		bt_prev.setOnClickListener(new OnClickListener() {
			@Override 
			public void onClick(View v) { 
				finish();
			}
		});
		
		TextView bt_gohome = (TextView)findViewById(R.id.bt_gohome);
		bt_gohome.setText(getResources().getString(R.string.tt_setting));
		bt_gohome.setVisibility(View.VISIBLE);		
		bt_gohome.setOnClickListener(new OnClickListener() {
			@Override 
			public void onClick(View v) {
				// Opens the settings screen; FLAG_ACTIVITY_CLEAR_TOP reuses an instance of it
				// already on the back stack rather than stacking a new one.
				Intent go = new Intent(BibleCheck_Sub.this, BibleCheck_Set.class);
				go.putExtra("USER_CD", USER_CD);
				go.putExtra("MY_LANG", MY_LANG);
				go.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(go);
				
				// overrideActivityTransition exists only from API 34, so older devices use
				// overridePendingTransition with the same animations.
				if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
					overrideActivityTransition(OVERRIDE_TRANSITION_OPEN, R.anim.left_in_animation, R.anim.left_out_animation);
				}else{
					overridePendingTransition(R.anim.left_in_animation, R.anim.left_out_animation);
				}
			}
		});



    	Button btn_all = (Button)findViewById(R.id.btn_all);
    	if("DEU".equals(MY_LANG)) btn_all.setTextSize(10);
    	btn_all.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles all-mode and its button label, then setCon rebuilds the grid so getView
				// draws every cell as checked or unchecked.
				if(CHK_ALL == false) {
					CHK_ALL = true;

					btn_all.setText(getResources().getString(R.string.btn_all_clear));
				} else {
					CHK_ALL = false;

					btn_all.setText(getResources().getString(R.string.btn_all));
				}

				setCon();
			}
		});
    	
    	Button btn_del = (Button)findViewById(R.id.btn_del);
    	btn_del.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// In all-mode the task runs without looking at CHK_YN; otherwise it runs only if
				// at least one chapter is "Y", else a toast asks for a selection.
				if(CHK_ALL) {
					up_dialog = new CustomProgressDialog(BibleCheck_Sub.this, CustomProgressDialog.MODE_SPINNER);
					up_dialog.setMessage(getResources().getString(R.string.msg_data_delete));
					up_dialog.show();
					
					new SaveCntTask().execute("D");
				} else {
					if(CHK_YN != null) {
						for(String chk : CHK_YN) {
							if(chk.equals("Y")) {		
								new SaveCntTask().execute("D");
								
								return;
							}
						}
						
						makeToast(getResources().getString(R.string.msg_bible_select));
					}
				}
			}
		});
    	
		Button btn_save = (Button)findViewById(R.id.btn_save);
		btn_save.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(CHK_ALL) {
					up_dialog = new CustomProgressDialog(BibleCheck_Sub.this, CustomProgressDialog.MODE_SPINNER);
					up_dialog.setMessage(getResources().getString(R.string.msg_data_insert));
					up_dialog.show();
					
					// Disabling the button before the task starts keeps a second tap from adding
					// another increment to the same chapters.
					btn_save.setEnabled(false);
					new SaveCntTask().execute("S");

					// The result is set as the task starts, before any write has finished.
					setResult(RESULT_CODE_BIBLE_READING_DATA_SAVING_COMPLETE);
				} else {		
					if(CHK_YN != null) {
						for(String chk : CHK_YN) {
							if(chk.equals("Y")) {		
								btn_save.setEnabled(false);
								new SaveCntTask().execute("S");

								setResult(RESULT_CODE_BIBLE_READING_DATA_SAVING_COMPLETE);

								return;
							}
						}
						
						makeToast(getResources().getString(R.string.msg_bible_select));
					}
				}
			}
		});
		
		setCon();
	}
	
	public void setCon() {
		// New arrays are sized to BOOK_CNT each time, so any earlier selection is dropped.
		this.CHK_YN 	= new String[this.BOOK_CNT];
		this.CNT_ARR	= new int[this.BOOK_CNT];
		
		int bible_pan 	= QAdapter.get_bible_pan(this.USER_CD);
		String[][] READ_YN	= QAdapter.get_bible_readyn(this.BOOK_NO, this.USER_CD, bible_pan);
		
		for(int i=0, ii=this.CHK_YN.length; i<ii; ++i) {
			int chapter = i + 1; 
			
			// Each row of READ_YN is read as {chapter, count}; the first row whose chapter matches
			// fills the slot, e.g. a row {"3","2"} sets CNT_ARR[2] = 2.
			if(READ_YN != null) {
				for (String[] STR_READ : READ_YN) {
					if(Integer.parseInt(STR_READ[0]) == chapter) {
						this.CNT_ARR[i]	= Integer.parseInt(STR_READ[1]);
						break;
					}
				}
			} else
				this.CNT_ARR[i]	= 0;
			
			this.CHK_YN[i]	= "N";
		}
		
		// A book with no chapters closes the screen instead of showing an empty grid.
		if(this.BOOK_CNT > 0) {
			GridView area = (GridView)findViewById(R.id.check_area);
			area.setAdapter(new gAdapter(this, this.BOOK_CNT, bible_pan));
			area.setOnItemClickListener(this.vItemListener);
		} else
			finish();
	}
	
	private final AdapterView.OnItemClickListener vItemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			// Updates the tapped cell's views directly instead of redrawing the grid.
			ImageView iv = v.findViewById(R.id.btn_check);
			TextView txt = v.findViewById(R.id.txt);
			
			if(CHK_YN[position].equals("Y")) {		
				// Unchecking one chapter leaves all-mode, so later actions use only CHK_YN;
				// entries that getView set to "Y" while all-mode was on stay "Y".
				if(CHK_ALL == true) {
					CHK_ALL = false;
					
					Button btn_all = (Button)findViewById(R.id.btn_all);
			    	btn_all.setText(getResources().getString(R.string.btn_all));
				}

				CHK_YN[position]	= "N";
				
				iv.setImageResource(R.drawable.bg_bible_chk);
				txt.setGravity(Gravity.CENTER);
				txt.setTextColor(Color.parseColor("#4a515c"));
			} else {
				CHK_YN[position] 	= "Y";
				
				iv.setImageResource(R.drawable.bg_bible_chk_on);
				txt.setGravity(Gravity.CENTER);
				txt.setTextColor(Color.parseColor("#57473d"));
			}
		}
	};
	
	public class gAdapter extends BaseAdapter {
        Context context;
        int number;
        String READ_CHP[][];
        
        public gAdapter(Context context, int number, int bible_pan) {
            this.context = context;
            this.number = number;
            
            // READ_CHP is only checked for null below to decide whether count badges are drawn;
            // the numbers shown come from CNT_ARR.
            this.READ_CHP	= QAdapter.get_bible_readchap(BOOK_NO, USER_CD, bible_pan);
        }
        
        @Override
        public int getCount() {
            return this.number;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
        	ViewHolder viewHolder;
            
        	final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        	
        	View view 					= convertView;
            if (view == null) {
                viewHolder 				= new ViewHolder();
            	view						= inflater.inflate(R.layout.check_cell, null);
            	viewHolder.tv				= view.findViewById(R.id.txt);
            	viewHolder.cnt				= view.findViewById(R.id.cnt);
            	viewHolder.chk				= view.findViewById(R.id.btn_check);

                view.setTag(viewHolder);
            } else {
            	viewHolder = (ViewHolder) view.getTag();
            }

            // Picks the chapter word, with an alternate string for MON, FRE, and CHI when BOOK_NO
            // is 19.
            String T_CHAPTER = getResources().getString(R.string.tt_chapter);
            if((	"CHI".equals(MY_LANG)&&(BOOK_NO==19)) ||
            	"MON".equals(MY_LANG) || "FRE".equals(MY_LANG)) {
            	T_CHAPTER = getResources().getString(R.string.tt_chapter1);
            }
            
            // For KOR, CHI, JPA and ZHO the number comes first, e.g. position 2 gives "3" then the
            // word; other languages put the word first, and MON also appends a suffix and the
            // chapter word.
            if("KOR".equals(MY_LANG) || "CHI".equals(MY_LANG) ||
               "JPA".equals(MY_LANG) || "ZHO".equals(MY_LANG)		  ) {viewHolder.tv.setText(""+(position+1)+T_CHAPTER);}
            else 															 viewHolder.tv.setText(""+T_CHAPTER+(position+1)+ ("MON".equals(MY_LANG)?"-\u0440 "+getResources().getString(R.string.tt_chapter):""));
            
            if(this.READ_CHP != null) {
	            int READ_CNT	= CNT_ARR[position];
	            if(READ_CNT > 0) {                        
                    viewHolder.cnt.setVisibility(View.VISIBLE); 
                    switch(READ_CNT) {
                        case 1: viewHolder.cnt.setBackgroundResource(R.drawable.bible_c1);break;
                        case 2: viewHolder.cnt.setBackgroundResource(R.drawable.bible_c2);break;
                        case 3: viewHolder.cnt.setBackgroundResource(R.drawable.bible_c3);break;
                        case 4: viewHolder.cnt.setBackgroundResource(R.drawable.bible_c4);break;
                        case 5: viewHolder.cnt.setBackgroundResource(R.drawable.bible_c5);break;
                        case 30: viewHolder.cnt.setBackgroundResource(R.color._30);break;
                        // Counts 1 to 5 and 30 have their own cases; 31 to 100 map to one color
                        // per band of ten, and above 100 to a single color.
                        default :
                            if(READ_CNT > 30 && READ_CNT <= 40) viewHolder.cnt.setBackgroundResource(R.color._40);
                            else if(READ_CNT > 40 && READ_CNT <= 50) viewHolder.cnt.setBackgroundResource(R.color._50);
                            else if(READ_CNT > 50 && READ_CNT <= 60) viewHolder.cnt.setBackgroundResource(R.color._60);
                            else if(READ_CNT > 60 && READ_CNT <= 70) viewHolder.cnt.setBackgroundResource(R.color._70);
                            else if(READ_CNT > 70 && READ_CNT <= 80) viewHolder.cnt.setBackgroundResource(R.color._80);
                            else if(READ_CNT > 80 && READ_CNT <= 90) viewHolder.cnt.setBackgroundResource(R.color._90);
                            else if(READ_CNT > 90 && READ_CNT <= 100) viewHolder.cnt.setBackgroundResource(R.color._100);
                            else if(READ_CNT > 100 ) viewHolder.cnt.setBackgroundResource(R.color._101);
                            else
                            {
                                // What remains is counts 6 to 29, which index the array from 0,
                                // e.g. 6 gives index 0 and 29 gives index 23, so the array needs
                                // at least 24 entries.
                                final int[] androidColors = getResources().getIntArray(R.array.androidcolors);
                                int rndColor = androidColors[READ_CNT -6];
                                viewHolder.cnt.setBackgroundColor(rndColor);

                            }
                            break;
                    }
                    viewHolder.cnt.setText(""+READ_CNT);
	            }else {viewHolder.cnt.setVisibility(View.GONE);}
            }
        	
        	// Drawing a cell in all-mode also writes "Y" into CHK_YN, so only cells drawn so far
        	// are marked, which is why the tasks check CHK_ALL itself.
        	if(CHK_ALL || CHK_YN[position].equals("Y")) {                        
        		viewHolder.chk.setImageResource(R.drawable.bg_bible_chk_on);
        		viewHolder.tv.setTextColor(Color.parseColor("#57473d"));
        		
        		CHK_YN[position]	= "Y";
            } else {
            	viewHolder.chk.setImageResource(R.drawable.bg_bible_chk);
            	viewHolder.tv.setTextColor(Color.parseColor("#4a515c"));
            	
        		CHK_YN[position]	= "N";
            }
            return view;
        }
    }

    static class ViewHolder {
		TextView tv, cnt;
		ImageView chk;
	}
    
    /**
     * Runs with "S" to add one read per chapter or "D" to remove one, writing each changed chapter
     * through QAdapter.set_bible_read.
     */
    private class SaveCntTask extends AsyncTask<String, Void, String> {
		// 누른 때의 선택과 횟수로 저장한다: 작업 중에 화면이 선택을 바꾸거나 setCon()이 배열을 새로 만들어도 그대로다.
		private final boolean CHK_ALL = BibleCheck_Sub.this.CHK_ALL;
		private final String[] CHK_YN = BibleCheck_Sub.this.CHK_YN.clone();
		private final int[] CNT_ARR = BibleCheck_Sub.this.CNT_ARR.clone();

		@Override
		protected String doInBackground(String... params) {
			int bible_pan = QAdapter.get_bible_pan(USER_CD);
			// All-mode writes chapters 1 through BOOK_CNT, including ones with a count of 0.
			if(CHK_ALL) {
				for(int i=0, ii=CHK_YN.length; i<ii; ++i) {
					int chapter = i + 1;
					int readCnt = CNT_ARR[i];
					// Delete never goes below 0: a chapter at 0 is written back as 0, while one at
					// 4 becomes 3.
					if(params[0].equals("S")) ++readCnt;
					else 					  if(readCnt > 0) --readCnt;
					
					QAdapter.set_bible_read(BOOK_NO, chapter, readCnt, USER_CD, bible_pan);
				}
			} else {
				for(int i=0, ii=CHK_YN.length; i<ii; ++i) {
					int chapter = i + 1;
					int readCnt = CNT_ARR[i];
					if(CHK_YN[i] != null) {
						if(CHK_YN[i].equals("Y")) {
							if(params[0].equals("S")) ++readCnt;
							else 					  if(readCnt > 0) --readCnt;
							
							QAdapter.set_bible_read(BOOK_NO, chapter, readCnt, USER_CD, bible_pan);
						}
					}
				}
			}
			
			// The mode is returned so onPostExecute can choose between closing and reloading.
			return params[0];
		}
		
		protected void onPostExecute(String p_data) {
			if(up_dialog != null) {
				up_dialog.dismiss();
				up_dialog = null;
			}
			// Runs after the local writes, for both save and delete.
			Common.dataUpAndDownloading(BibleCheck_Sub.this, USER_CD, MY_LANG);
			if(p_data.equals("S")) {
				makeToast(getResources().getString(R.string.msg_save_fin));
				finish();
			} else {
				makeToast(getResources().getString(R.string.msg_del_fin));
				// After a delete, all-mode is cleared and setCon reloads counts from storage, so
				// the grid shows the lowered numbers with nothing selected.
				if(BibleCheck_Sub.this.CHK_ALL) {
					BibleCheck_Sub.this.CHK_ALL = false;
					
					Button btn_all = (Button)findViewById(R.id.btn_all);
			    	btn_all.setText(getResources().getString(R.string.btn_all));
				}
				setCon();
			}
		}
    }

	/**
	 * Shows a short toast centered on the screen rather than at the default position.
	 */
	public void makeToast(String p_msg) {
		Toast toast = Toast.makeText(this, p_msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	
	public void onResume() {
		super.onResume();
	}
	
	public void onDestroy() {
		super.onDestroy();
	}
}
