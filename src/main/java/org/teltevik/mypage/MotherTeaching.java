/*
 * Shows a teaching text screen. It picks one of two header frames by the MY_LANG extra, loads that
 * language's rows from QAdapter.getMotherTeaching, and appends one styled TextView per row to the
 * layout. setHeaderHomeBtn sets the title and makes both header buttons close the screen with the
 * same slide animation.
 */
package org.teltevik.mypage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.teltevik.mypage.comm.QAdapter;
import org.teltevik.mypage.sub.BaseActivity;

public class MotherTeaching extends BaseActivity {

    /**
     * Rows from QAdapter; only the first column of each row is displayed.
     */
    private String[][] list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.motherteaching);

        Intent intent = getIntent();
        String MY_LANG = intent.getStringExtra("MY_LANG");

        setHeaderHomeBtn();

        LinearLayout mLayout;
        mLayout = findViewById(R.id.motherteaching_layout);

        FrameLayout Fm_es = findViewById(R.id.motherteaching_es);
        FrameLayout Fm_etc = findViewById(R.id.motherteaching_etc);

		// "SPA" shows the Spanish frame; any other value, including a missing extra (null), shows
		// the other frame.
		if("SPA".equals(MY_LANG)) {
            Fm_es.setVisibility(View.VISIBLE);
            Fm_etc.setVisibility(View.GONE);
        } else{
            Fm_es.setVisibility(View.GONE);
            Fm_etc.setVisibility(View.VISIBLE);
        }
				
	    list = QAdapter.getMotherTeaching(MY_LANG);
        if(list != null) {
    	    // The loop reads exactly 13 rows, so the returned array must hold at least 13 rows.
    	    for(int i=0; i<13; i++) {
	            TextView text1 = new TextView(this);
                // Literal backslash-n pairs from the data become real line breaks, and a null cell
                // is shown as empty text.
                text1.setText(list[i][0] != null ? list[i][0].replace("\\n","\n") : "");
                text1.setGravity(Gravity.LEFT);
        	    text1.setTextSize(20);
                text1.setTextColor(Color.parseColor("#ff7d664f"));
                text1.setPadding(0, 5, 0, 25);
                mLayout.addView(text1);
            }
        }
    }
	
	private void setHeaderHomeBtn() {
        TextView txtTitle = (TextView) findViewById(R.id.txt_title);
        txtTitle.setText(getResources().getString(R.string.tt_teaching));
        txtTitle.setTextSize(18);
        TextView mPrev = (TextView) findViewById(R.id.bt_prev);
        mPrev.setVisibility(View.VISIBLE);
        mPrev.setOnClickListener(view -> {
            // From API 34 the close transition is set with overrideActivityTransition, and older
            // versions use overridePendingTransition. Either way it is set before finish().
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                ApiCompat.overrideActivityTransition(MotherTeaching.this,
                        Activity.OVERRIDE_TRANSITION_CLOSE,
                        R.anim.left_in_animation, R.anim.left_out_animation);
            } else {
                overridePendingTransition(R.anim.left_in_animation, R.anim.left_out_animation);
            }
            finish();
        });
        TextView mHome = (TextView) findViewById(R.id.bt_gohome);
        mHome.setVisibility(View.VISIBLE);
        // The home button does the same as the back button: it only finishes this activity.
        mHome.setOnClickListener(view -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                ApiCompat.overrideActivityTransition(MotherTeaching.this,
                        Activity.OVERRIDE_TRANSITION_CLOSE,
                        R.anim.left_in_animation, R.anim.left_out_animation);
            } else {
                overridePendingTransition(R.anim.left_in_animation, R.anim.left_out_animation);
            }
            finish();
        });
    }
}
