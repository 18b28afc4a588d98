/*
 * Builds a week-by-week history table of the current user's 3F check entries and lets the user
 * jump from a cell to the check screen for that week and day. onCreate resolves the user code from
 * the "user_info" preferences and fetches the week count, the column headers and the row data from
 * QAdapter. Only when the row data is non-null does it draw the header row and then the data rows
 * into the same TableLayout, so header must already be filled when setHeaderRow and setRows run.
 * Data rows line up with header entries starting at their third element. Tapping a clickable cell
 * starts MyFaithCheck for that week and day and closes this screen.
 */
package org.teltevik.mypage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import org.teltevik.mypage.comm.Common;
import org.teltevik.mypage.comm.QAdapter;
import org.teltevik.mypage.sub.BaseActivity;

/**
 * 3F확인  목록
 *
 * @category Views
 * @package org.teltevik.mypage
 */
public class MyFaithCheck_History extends BaseActivity {


    /**
     * One entry per week column, from QAdapter; an entry with a slash is read as a year-month
     * before it and a week number after it, e.g. "201705/2", while an entry without one gives a
     * blank column.
     */
    String[] header = null;
    /**
     * Row data: element 0 is the title text, element 1 its label, and each element from index 2 on
     * is a cell value matched to header[j-2]; the value "0" is drawn as an icon, anything else as
     * text.
     */
    String[][] list = null;
    private SharedPreferences PREF;
    /**
     * Resolved from the stored login id and LIFE_SEQ_NO; every QAdapter history query below is
     * keyed by it.
     */
    private int USER_CD;
    private Toast _toast;

    /**
     * Always null, since it is final and never assigned; the back menu forwards it as the
     * "myfaithInfo" extra.
     */
    private final String[] myfaithInfo = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myfaith_history);

        PREF = getSharedPreferences("user_info", Context.MODE_PRIVATE);
        String user_id = PREF.getString("last_id", "");
        String LIFE_SEQ_NO = PREF.getString("LIFE_SEQ_NO", "");

        USER_CD = QAdapter.getUserCode(user_id, LIFE_SEQ_NO);

        setHeaderHomeBtn();

        // The same count is passed to both the header query and the row query.
        int cnt = QAdapter.get_myfaithHistoryCnt(USER_CD);
        header = QAdapter.get_myfaithHistoryHeader(USER_CD, cnt);
        // Language defaults to KOR; it picks the header label format here and is passed to the row
        // query.
        String lang = PREF.getString("my_lang", "KOR");
        list = QAdapter.get_myfaithHistoryList(USER_CD, this, cnt, lang);

        // Without row data no table is drawn, not even the header row, so the mf_write_none toast
        // in setHeaderRow is not shown either.
        if(list != null){
            setHeaderRow();
            setRows();
        }

        //되돌아가기 메뉴
        RelativeLayout menu_faith01 = findViewById(R.id.menu_faith01);
        // The back menu opens the check screen and closes this one instead of returning to the
        // caller.
        menu_faith01.setOnClickListener(v -> {
            Intent it = new Intent(MyFaithCheck_History.this, MyFaithCheck.class);
            it.putExtra("myfaithInfo", myfaithInfo);
            startActivity(it);
            finish();
        });

        //title 3F가정기도 회원님 오늘도 3F 확인으로 변수 정착으로 변수  값 주지 않은 부분 처리
        TextView title = findViewById(R.id.title);
        title.setText(Common.fromHtml("<font color=#f4c64cb>"+getResources().getString(R.string.mf_faithcheck)+"</font>"
                                      +"<font color=red>&nbsp;&nbsp;"+getResources().getString(R.string.mf_start)+"</font>"));

        if("LAO".equals(lang)){
            TextView txt = findViewById(R.id.TextView01); /*5월 2주*/
            txt.setTextColor(Color.parseColor("#ff353953"));
        }
        if("ZHO".equals(lang)){
            TextView txt = findViewById(R.id.myfaith_history_title);
            txt.setText(R.string.mf_faithcheck2);
        }

    }

    private void setHeaderHomeBtn(){

        TextView mainTitle = (TextView) findViewById(R.id.txt_title);
        mainTitle.setText(getResources().getString(R.string.tt_faith));


        TextView txt_prev = findViewById(R.id.bt_prev);
        txt_prev.setVisibility(View.VISIBLE);
        // Previous goes to MyFaithCheck_Main with CLEAR_TOP, so activities above an existing
        // instance in the task are removed, then plays the left-slide animation through the API 34
        // call where available and the older call otherwise.
        txt_prev.setOnClickListener(v -> {
            Intent it = new Intent(MyFaithCheck_History.this, MyFaithCheck_Main.class);
            it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(it);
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


        // Home reports RESULT_FIRST_USER; MyFaithCheck_Main finishes itself on that result from
        // this screen, so both screens close.
        txt_go_home.setOnClickListener(v -> {
            setResult(Activity.RESULT_FIRST_USER);
            finish();
        });
    }

    /**
     * 해더
     *
     */
    private void setHeaderRow(){
        TableRow tr_header;
        TableRow.LayoutParams tlp_header;
        TextView txttitle_header;

        // The header row gets one leading Month_Week label cell and then one cell per header
        // entry, all sharing one layout params object with weight 1.0 so the cells split the row
        // width evenly.
        TableLayout tl_list = findViewById(R.id.myfaith_table);
        tr_header = new TableRow(this);
        tlp_header = new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1.0f);

        LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View headerlayout = inflater.inflate(R.layout.myfaith_header_cell, null);

        txttitle_header = headerlayout.findViewById(R.id.txt_header); /*월주*/
        txttitle_header.setText(getResources().getString(R.string.Month_Week));
        txttitle_header.setGravity(Gravity.CENTER);
        txttitle_header.setLayoutParams(tlp_header);

        txttitle_header.setPadding(0,7,0,7);

        tr_header.addView(txttitle_header);


        int emptycount = 0; /*header[x]가 빈값인것 갯수*/


        String CommMonths[] = null;
        String CommWeekNo[] = null;

        // Outside KOR, month and week labels come from string arrays indexed from zero, so month 5
        // maps to array_months[4] and week 2 to array_weeks[1].
        if( !"KOR".equals(PREF.getString("my_lang", "KOR")) ) {
            CommMonths = getResources().getStringArray(R.array.array_months);
            CommWeekNo = getResources().getStringArray(R.array.array_weeks);
        }

        for (String curhd : header){
            // The default label is a bare newline, so an entry without a slash gives a blank cell
            // that still keeps two lines of height; such entries are counted in emptycount.
            String mmtemp = "\n";
            if(curhd.contains("/") ) {
                String[] temp = curhd.split("/");
                if("KOR".equals(PREF.getString("my_lang", "KOR"))) {
                    // Example: "201705/2" splits into "201705" and "2"; characters 4 to 6 give
                    // "05", parsed to 5, so the label reads 5 plus mf_month, a newline, then 2
                    // plus mf_week.
                    mmtemp = Integer.parseInt(temp[0].substring(4, 6)) + getResources().getString(R.string.mf_month) + "\n" + temp[1] + getResources().getString(R.string.mf_week);
                }else{
                    String mm = (CommMonths != null)? CommMonths[Integer.parseInt(temp[0].substring(4, 6))-1] : Integer.parseInt(temp[0].substring(4, 6)) + getResources().getString(R.string.mf_month);
                    String wk = (CommWeekNo != null)? CommWeekNo[Integer.parseInt(temp[1])-1] : temp[1] + getResources().getString(R.string.mf_week);
                    mmtemp = mm + "\n" + wk;
                }
            }else{
                emptycount++;
            }

            // A fresh cell is inflated for every entry, because a view can be added to only one
            // parent.
            inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            headerlayout = inflater.inflate(R.layout.myfaith_header_cell, null);
            txttitle_header = headerlayout.findViewById(R.id.txt_header); /*월주*/

            txttitle_header.setText(mmtemp);
            txttitle_header.setLayoutParams(tlp_header);
            txttitle_header.setPadding(0,7,0,7);
            txttitle_header.setGravity(Gravity.CENTER);
            tr_header.addView(txttitle_header);
        }
        tl_list.addView(tr_header, tlp_header);


        // Under the header goes a 4-pixel gray rule, followed by a 1-pixel white line.
        View v = new View(this);
        v.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, 4));
        v.setBackgroundColor(Color.parseColor("#ff84879c"));
        tl_list.addView(v);

        //하단 선띄우기
        v = new View(this);
        v.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, 1));
        v.setBackgroundColor(Color.WHITE);
        // Once both lines are added, a toast reports mf_write_none when exactly five header
        // entries lacked a slash.
        tl_list.addView(v);

        //해더값이 모두 없을때(5개일때)
        if(emptycount==5){makeToast(getResources().getString(R.string.mf_write_none));}
    }

    /**
     * 현재 사용자 목록
     *
     */
    private void setRows(){
        TableRow tr_val_title;
        TableRow.LayoutParams tlp_val_title;
        TextView txttitle;

        TextView txt_val;

        TableLayout tl_list = findViewById(R.id.myfaith_table);

        if(list != null) {
            // Each data row becomes one TableRow holding a title cell and then one cell per value
            // from index 2; odd rows use #ffe9ebef and the row2 drawable, even rows #fff3f3f7 and
            // the plain drawable.
            for (int i = 0; i < list.length; i++) {

                // A new params object for each row, with weight 1.0 and fill height, is shared by
                // every cell in that row so the cells get equal width.
                tlp_val_title = new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1.0f);

                //제목 가로 tr_val_title
                tr_val_title = new TableRow(this);
                tr_val_title.setLayoutParams(tlp_val_title);

                if((i%2)== 1){
                    tr_val_title.setBackgroundColor(Color.parseColor("#ffe9ebef"));
                }else{
                    tr_val_title.setBackgroundColor(Color.parseColor("#fff3f3f7"));
                }

                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View titlelayout = inflater.inflate(R.layout.myfaith_title_cell, null);
                txttitle = titlelayout.findViewById(R.id.txttitle); /*제목*/
                // Commas are stripped from the title and null becomes empty; the label from
                // element 1 is shown before it in purple.
                String title = list[i][0];
                if(title!=null){
                    title = title.replace(",", "");}else{title="";}
                txttitle.setText(Common.fromHtml("<font color=#816ac2>&nbsp;&nbsp;"+list[i][1]+" :</font> "+title));
                txttitle.setLayoutParams(tlp_val_title);
                txttitle.setGravity(Gravity.CENTER_VERTICAL);

                if((i%2)== 1){
                    txttitle.setBackgroundResource(R.drawable.bg_myfaith_history_row2);
                }else{
                    txttitle.setBackgroundResource(R.drawable.bg_myfaith_history_row);
                }

                tr_val_title.addView(txttitle);

                for (int j = 2; j < list[i].length; j++) {
                    final int dayofweek;

                    // The row index sets the day passed on: rows 0 and 1 give 0, row 2 gives 1,
                    // row 3 gives 2, rows 4 and 5 give 3, row 6 gives 4, rows 7 and 8 give 5, and
                    // row 9 or higher gives 6; e.g. i=5 yields 3. It is final so the click lambdas
                    // can capture it.
                    if(i<=1){dayofweek=0;} else if(i==2){dayofweek=1;} else if(i==3){dayofweek=2;} else if(i<=5){dayofweek=3;} else if(i==6){dayofweek=4;} else if(i<=8){dayofweek=5;} else{dayofweek=6;}

                    // "0" becomes an unchecked icon cell; the icon is set only when the column
                    // header has a slash, so blank week columns stay empty.
                    if(list[i][j].equals("0")){
                        //가로
                        ImageView imageview = new ImageView(this);
                        if (header[j-2].contains("/")){
                            imageview.setImageResource(R.drawable.icon_notcheck_all);
                        }
                        imageview.setLayoutParams(tlp_val_title);
                        imageview.setScaleType(ScaleType.CENTER);

                        if ((i%2)== 1){
                            imageview.setBackgroundResource(R.drawable.bg_myfaith_history_row2);
                        }else {
                            imageview.setBackgroundResource(R.drawable.bg_myfaith_history_row);
                        }
                        final String[] s = header[j-2].split("/");

                        // Only columns with a week label are clickable; a tap opens MyFaithCheck
                        // for that yyyymm, week and day.
                        if(s.length>1){
                            final String yyyymm = s[0];
                            final String weekno = s[1];

                            imageview.setOnClickListener(v -> {
                                Intent it = new Intent(MyFaithCheck_History.this, MyFaithCheck.class);
                                it.putExtra("yyyymm", yyyymm);
                                it.putExtra("weekno", weekno);
                                it.putExtra("dayofweek", dayofweek);
                                //프로그램 처음부터 다시 시작하는 옵션
                                it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                                //프로그램 띄울때 창을 새로 만드는 것 방지
                                it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                startActivity(it);
                                finish();
                            });
                        }

                        tr_val_title.addView(imageview);
                    }else{
                        // Any other value is shown as a blue text cell.
                        LayoutInflater inflater2 = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View vallayout = inflater2.inflate(R.layout.myfaith_val_cell, null);
                        txt_val = vallayout.findViewById(R.id.txt_val); /*값*/
                        txt_val.setText(list[i][j]);
                        txt_val.setLayoutParams(tlp_val_title);
                        txt_val.setGravity(Gravity.CENTER);
                        txt_val.setTextColor(Color.parseColor("#ff0086f8"));

                        if ((i%2)== 1){
                            txt_val.setBackgroundResource(R.drawable.bg_myfaith_history_row2);
                        }else {
                            txt_val.setBackgroundResource(R.drawable.bg_myfaith_history_row);
                        }

                        // A text cell becomes clickable whenever its header entry is non-empty,
                        // taking the part before the slash as yyyymm and the part after it as the
                        // week.
                        if(header[j-2].length()>0){
                            final String[] s = header[j-2].split("/");
                            final String yyyymm = s[0];
                            final String weekno = s[1];

                            txt_val.setOnClickListener(v -> {
                                //내용보기로 이동.
                                Intent it = new Intent(MyFaithCheck_History.this, MyFaithCheck.class);
                                it.putExtra("yyyymm", yyyymm);
                                it.putExtra("weekno", weekno);
                                it.putExtra("dayofweek", dayofweek);
                                //프로그램 처음부터 다시 시작하는 옵션
                                it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                                //프로그램 띄울때 창을 새로 만드는 것 방지
                                it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                startActivity(it);

                                finish();
                            });
                        }
                        tr_val_title.addView(txt_val);
                    }
                }

                // Each row is followed by a 2-pixel gray rule and a 1-pixel white line.
                tl_list.addView(tr_val_title, tlp_val_title);

                //하단 선띄우기
                View v = new View(this);
                v.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, 2));
                v.setBackgroundColor(Color.parseColor("#ffd6d8de"));
                tl_list.addView(v);

                //하단 선띄우기
                v = new View(this);
                v.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, 1));
                v.setBackgroundColor(Color.WHITE);
                tl_list.addView(v);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back just finishes, with no result set and no transition override.
        finish();
    }

    /**
     * Shows a short centered toast; _toast holds the latest one and is replaced on each call.
     */
    public void makeToast(String theword){
        _toast = Toast.makeText(this, theword,  Toast.LENGTH_SHORT);
        _toast.setGravity(Gravity.CENTER, 0, 0);
        _toast.show();
    }
}
