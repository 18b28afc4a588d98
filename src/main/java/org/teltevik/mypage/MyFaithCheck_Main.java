/*
 * Entry screen of the 3F check feature: it loads today's check info for the chosen language, shows
 * its subject line, and routes to the check screen or the history list. Both input menus start
 * MyFaithCheck with the same info array under REQUEST_CODE_CHECK, and the list menu starts
 * MyFaithCheck_History under REQUEST_CODE_HISTORY. onActivityResult closes this screen when either
 * child returns RESULT_FIRST_USER and passes a completed-check result from MyFaithCheck back to
 * its own caller.
 */
package org.teltevik.mypage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.teltevik.mypage.comm.QAdapter;
import org.teltevik.mypage.sub.BaseActivity;

/**
 * 메인
 *
 * @category Views
 * @package org.teltevik.mypage
 */
public class MyFaithCheck_Main extends BaseActivity {
    /**
     * Today's info from QAdapter, sent whole to MyFaithCheck; element 4 is the subject text shown
     * on this screen.
     */
    private String[] myFaithTodayInfo = null;

    private SharedPreferences PREF;
    private static Toast _toast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myfaith_main);

        // The header setup needs only resources, so it can run before PREF is read.
        setHeaderHomeBtn();
        PREF = getSharedPreferences("user_info", Context.MODE_PRIVATE);
        String lang = PREF.getString("my_lang", "KOR");
        myFaithTodayInfo = QAdapter.getMyFaithCheckTodayInfo(this, lang);

        //메인 3F확인일 경우 현재 데이터가 3F확인중인지 아니면 새로 시작하는 것인지 구분해 준다.
        TextView txt = findViewById(R.id.txt_faithchecksubject);
        // myFaithTodayInfo must be non-null with at least five elements here; a null subject is
        // shown as empty text.
        String txt_value = myFaithTodayInfo[4];
        if(txt_value==null){txt_value = "";}
                    // 독일어, 라오스어, 방글라데시어, 러시아어, 크메르어(Khmer), 몽골어 ,를 추가로 줄바꿈 처리해 준다.
        if( "DEU".equals(lang) || "LAO".equals(lang) || "BEN".equals(lang) || "RUS".equals(lang) || "KHM".equals(lang) || "MON".equals(lang)) {
            // For these languages every comma becomes a line break, e.g. "A,B" shows as A above B.
            txt_value = txt_value.replace(",", "\n");
        }
        txt.setText(txt_value);

        if("LAO".equals(lang)){
            txt = findViewById(R.id.title2_sub);
            txt.setTextColor(Color.parseColor("#ff363a53"));
        }
        if("ZHO".equals(lang)){
            txt = findViewById(R.id.title2);
            txt.setText(R.string.mf_faithcheck2);
        }

        //입력
        RelativeLayout menubar = findViewById(R.id.menubar);
        // This bar and menu_faith01 open the same check screen with the same request code, so
        // their results are handled alike.
        menubar.setOnClickListener(v -> {
            Intent it = new Intent(MyFaithCheck_Main.this, MyFaithCheck.class);
            it.putExtra("myfaithInfo", myFaithTodayInfo);
            startActivityForResult(it, REQUEST_CODE_CHECK);
        });

        //입력
        RelativeLayout menu_faith01 = findViewById(R.id.menu_faith01);
        menu_faith01.setOnClickListener(v -> {
            Intent it = new Intent(MyFaithCheck_Main.this, MyFaithCheck.class);
            it.putExtra("myfaithInfo", myFaithTodayInfo);


            startActivityForResult(it, REQUEST_CODE_CHECK);
        });

        //목록
        RelativeLayout menu_faith02 = findViewById(R.id.menu_faith02);
        menu_faith02.setOnClickListener(v -> {
            Intent it = new Intent(MyFaithCheck_Main.this, MyFaithCheck_History.class);
            startActivityForResult(it, REQUEST_CODE_HISTORY);
        });
    }

    private void setHeaderHomeBtn(){

        TextView mainTitle = findViewById(R.id.txt_title);
        mainTitle.setText(getResources().getString(R.string.tt_faith));


        TextView txt_prev = findViewById(R.id.bt_prev);
        txt_prev.setVisibility(View.VISIBLE);
        // Previous and home both finish with the left-slide animation, through the API 34 call
        // where available; neither sets a result.
        txt_prev.setOnClickListener(v -> {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                overrideActivityTransition(Activity.OVERRIDE_TRANSITION_OPEN, R.anim.left_in_animation, R.anim.left_out_animation);
            }
            else {
                overridePendingTransition(R.anim.left_in_animation, R.anim.left_out_animation);
            }
            finish();
        });

        TextView txt_go_home = findViewById(R.id.bt_gohome);
        txt_go_home.setVisibility(View.VISIBLE);

        txt_go_home.setOnClickListener(v -> {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                overrideActivityTransition(Activity.OVERRIDE_TRANSITION_OPEN, R.anim.left_in_animation, R.anim.left_out_animation);
            }
            else {
                overridePendingTransition(R.anim.left_in_animation, R.anim.left_out_animation);
            }
            finish();
        });
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    public void makeToast(String theword){
        _toast = Toast.makeText(this, theword,  Toast.LENGTH_SHORT);
        _toast.setGravity(Gravity.CENTER, 0, 0);
        _toast.show();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Request codes that onActivityResult tells apart; their values only need to differ from each
     * other.
     */
    private final int REQUEST_CODE_CHECK = 100;
    private final int REQUEST_CODE_HISTORY = 200;

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Unknown request codes return early and skip the final check. For REQUEST_CODE_CHECK,
        // RESULT_FIRST_USER finishes, and a completed result is copied into this activity's own
        // result for its caller.
        switch (requestCode) {
            case REQUEST_CODE_CHECK: {
                if(resultCode == (Activity.RESULT_FIRST_USER)) {
                    finish();
                }else if(resultCode == MyFaithCheck.RESULT_CODE_FAITH_CHECK_COMPLETED) {
                    setResult(MyFaithCheck.RESULT_CODE_FAITH_CHECK_COMPLETED);
                }
                break;
            }
            case REQUEST_CODE_HISTORY: {
                break;
            }
            default:
                return;
        }
        // This shared check closes this screen when the history screen's home button returns
        // RESULT_FIRST_USER.
        if(resultCode == (Activity.RESULT_FIRST_USER)) {
            finish();
        }
    }

}
