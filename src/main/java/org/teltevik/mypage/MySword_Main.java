/*
 * Shows a screen with a titled header and one menu entry, and tapping that entry opens the
 * check-table screen. The back and home buttons in the header both return to Main with a
 * slide-left animation and close this screen. A helper shows short messages as centered toasts.
 */
package org.teltevik.mypage;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.teltevik.mypage.sub.BaseActivity;

public class MySword_Main extends BaseActivity {
	/**
	 * Static, so it holds whichever toast was shown last across all instances; each makeToast call
	 * replaces it.
	 */
	private static   Toast _toast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before setHeaderHomeBtn, because findViewById looks up the header
		// views inside it.
		setContentView(R.layout.mysword_main);
		setHeaderHomeBtn();
		
		//menu_mysword01 메뉴 이벤트 호출
		((RelativeLayout) findViewById(R.id.menu_mysword01)).setOnClickListener(view -> startActivity(new Intent(MySword_Main.this, MySword_CheckTable.class)));
	}
	
	private void setHeaderHomeBtn(){
		((TextView) findViewById(R.id.txt_title)).setText(getResources().getString(R.string.tt_sermon70));
		//뒤로가기 버튼
		TextView bt_prev = (TextView) findViewById(R.id.bt_prev);
		bt_prev.setVisibility(View.VISIBLE);
		bt_prev.setOnClickListener(view -> {
			Intent intent = new Intent(MySword_Main.this, Main.class);
			// CLEAR_TOP goes back to an existing Main in the task and drops the activities above
			// it, instead of stacking another Main.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			overridePendingTransition(R.anim.left_in_animation, R.anim.left_out_animation);
			finish();
		});
			
		//홈 버튼
		TextView bt_gohome = (TextView)findViewById(R.id.bt_gohome);
		bt_gohome.setVisibility(View.VISIBLE);
		// Does exactly what the back button does.
		bt_gohome.setOnClickListener(view -> {
			Intent intent = new Intent(MySword_Main.this, Main.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			overridePendingTransition(R.anim.left_in_animation, R.anim.left_out_animation);
			finish();
		});
	
	}

	public void makeToast(String toastString) {
		_toast = Toast.makeText(MySword_Main.this, toastString, Toast.LENGTH_SHORT);
		_toast.setGravity(Gravity.CENTER, 0, 0);
		_toast.show();
	}


	@Override
	public void onDestroy() {
		// Only passes on to the superclass.
		super.onDestroy();
	}
}
