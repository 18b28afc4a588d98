/*
 * Sends the app to Login or Main at startup, based on the last login time, last id and life
 * sequence number saved in the user_info preferences. onCreate reads these values and may run a
 * data sync and a database version check before GoCheck makes the final choice. GoCheck opens Main
 * only for a known user with a stored password, and each route finishes this activity.
 */
package org.teltevik.mypage;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import org.teltevik.mypage.comm.Common;
import org.teltevik.mypage.comm.QAdapter;
import org.teltevik.mypage.sub.BaseActivity;

/**
 * Check login status.
 *
 */
public class Init extends BaseActivity {
	private final String TAG = "Init";
	
	private String LAST_LOGIN, LAST_ID, LIFE_SEQ_NO;
	private SharedPreferences PREF;
	
	public Init() {
		super();
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PREF = getSharedPreferences("user_info", MODE_PRIVATE);
        LAST_LOGIN	= PREF.getString("last_login", "");
		LAST_ID 	= PREF.getString("last_id", "");
		LIFE_SEQ_NO = PREF.getString("LIFE_SEQ_NO", "");
        
        if (LAST_LOGIN.isEmpty() || LAST_ID.isEmpty()) {
            MoveLogin(0);
        } else {
        	int compNum = Common.compareDate(LAST_LOGIN);
            // A value above 30 from compareDate opens Login in mode 1; otherwise the sync and
            // version check run.
            if(compNum > 30)
            	MoveLogin(1);                
            else {
            	int USER_CD = QAdapter.getUserCode(LAST_ID, LIFE_SEQ_NO);
            	
            	Common.dataUpAndDownloading(this, USER_CD, PREF.getString("my_lang", "KOR"));
            	
            	int up_num	= 0;
            	String[] res			= QAdapter.getDBVersion();
            	int comp_u				= Common.compareDate2("2013-07-08", res[1]);
            	int comp_a				= Common.compareDate2("2013-08-21", res[1]);
            	// This early return and the fall-through below both end in GoCheck, so the early
            	// path only skips the up_num logging.
            	if("Y".equals(res[0]) && comp_a <= 0) {
		            GoCheck(); return;
            	}
            	
            	// up_num stays 0 unless res[0] is "Y"; then a positive comp_u gives 1 and any
            	// other value gives 2.
            	if("Y".equals(res[0]))	up_num = (comp_u>0?1:2);
            	
            	Common.DLog.log(TAG, "Init_up_num: " + up_num);
            			
				GoCheck();
            }
        }
    }
	
	public void GoCheck() {
		int USERCD = QAdapter.getUserCode(LAST_ID, LIFE_SEQ_NO);
		String USERPW = QAdapter.getUserPassword(USERCD);

		if (USERCD > 0) {
			if(!USERPW.isEmpty())
				MoveMain(); 
			else
				MoveLogin(0);
		} else {
			MoveLogin(0);
		}
    }
	
	public void MoveLogin(int saved) {
        Intent intent = new Intent(this, Login.class);
		intent.putExtra("MODE", saved);
        startActivity(intent);
        finish();
    }
	
	public void MoveMain() {
		ChkSystemClock();
		
        Intent intent = new Intent(this, Main.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // finish() removes Init, so Back does not return to it.
        finish();
	}
	
	private void ChkSystemClock() {
		if(Common.NetworkChk(this)) {
			try {
			    // This runs only when NetworkChk passes and turns automatic time on if it is off;
			    // any exception from reading or writing the setting is logged, not rethrown.
			    if (Settings.Global.getInt(getContentResolver(), Settings.Global.AUTO_TIME) != 1) {
			    	Settings.Global.putInt(getContentResolver(), Settings.Global.AUTO_TIME, 1);
			    }
			} catch (Exception e) {
				Log.v(TAG, e.getMessage() != null ? e.getMessage() : "Error changing system clock");
			}
		}
	}
	
	public void onResume() { 
		super.onResume();
	}
	
	public void onDestroy() {
		super.onDestroy();
	}
}
