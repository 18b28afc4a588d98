/*
 * Android screen that lists the user's sermon entries as a table and lets the user tick two
 * per-entry checks, with a summary line and last-update time above it. onCreate reads language and
 * user code from the "user_info" preferences, builds the header and then calls makeViews, which
 * runs setLastestInfo and then setRows. setRows rebuilds the static list from QAdapter and turns
 * each entry into a row. Every icon tag is an index back into that list, and the two click
 * handlers write the toggle through QAdapter before updating the list and the icon. The refresh
 * button fetches pass flags over Retrofit, rewrites the local records, stores the batch timestamp,
 * clears the table and rebuilds it. A notice WebView dialog opens automatically on the first visit
 * made while online.
 */
package org.teltevik.mypage;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.teltevik.mypage.POJO.GetSelectSermon70;
import org.teltevik.mypage.comm.Common;
import org.teltevik.mypage.comm.MyApp;
import org.teltevik.mypage.comm.QAdapter;
import org.teltevik.mypage.sub.BaseActivity;
import org.teltevik.mypage.sub.CustomProgressDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MySword_CheckTable extends BaseActivity {
    private static final String TAG = "MySword_CheckTable";
    private Toast _toast;
    private TableLayout tl;
    /**
     * Shared by every instance because it is static; replaced on each setRows call. By use: column
     * 0 is an int sequence, 1 a stage label, 2 the row number, 3 the subject, 4 and 5 the two
     * "Y"/"N" check flags, 6 a "Y" highlight flag, 7 a total flag, 8 a last-update string that may
     * be null.
     */
    private static String[][] list;
    /**
     * Last value (1 or 0) sent to QAdapter by setONE_PREACH and setTWO_PREACH respectively.
     */
    private int L1 = 0, L2 = 0;
    /**
     * Kept as MATCH_PARENT only for CHI and ZHO, as set in onCreate; used for the subject cell
     * size in setRows and the caption height in setHeaderRow.
     */
    private int Layout_Setting = ViewGroup.LayoutParams.MATCH_PARENT; //MATCH_PARENT 또는 WRAP_CONTENT
    protected int i;

    private SharedPreferences PREF;
    private String MY_LANG;
    private int USER_CD;
    /**
     * Created only by the refresh button; DismissDialog closes it and clears the reference once
     * makeViews finishes or the request fails.
     */
    private CustomProgressDialog up_dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mysword_check);

        PREF = getSharedPreferences("user_info", MODE_PRIVATE);
        MY_LANG = PREF.getString("my_lang", "KOR");

        // Every language except the two Chinese codes switches cells to WRAP_CONTENT before any
        // row is built.
        if (!"CHI".equals(MY_LANG) && !"ZHO".equals(MY_LANG)) Layout_Setting = ViewGroup.LayoutParams.WRAP_CONTENT;

        Intent intent = getIntent();
        // An explicit USER_CD extra wins; otherwise the code is derived from the stored last_id
        // and LIFE_SEQ_NO.
        USER_CD = intent.getIntExtra("USER_CD", QAdapter.getUserCode(PREF.getString("last_id", ""), PREF.getString("LIFE_SEQ_NO", "")));

        setHeaderHomeBtn();
        tl = (TableLayout) findViewById(R.id.mysword_table);

        // 최초 실행 구분값이 없으면 초기 값을 설정한다.
        if ("".equals(PREF.getString("lastApplyBatchTimeStamp",""))) QAdapter.set_init_SaintSermon(USER_CD);

        TextView bt_notice = (TextView) findViewById(R.id.bt_notice);
        bt_notice.setOnClickListener(view -> viewNoticeWebView());

        // Builds the table before the notice check, so the data is already behind the dialog when
        // it opens.
        makeViews();

        // 인터넷 연결된 상태에서 최초 1회 접속시 공지사항 팝업을 띄운다.
        if (Common.NetworkChk(this) && "".equals(PREF.getString("viewNoticeWebView",""))) viewNoticeWebView();
    }

    // 알림 버튼 클릭시 공지사항 팝업창 호출
    private void viewNoticeWebView() {
        // Acts as a flag: 1 shows the dialog, 0 (offline) dismisses it unseen after the toast.
        int nCall = 1;
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.main_notice);
        final WebView webView = (WebView)dialog.findViewById(R.id.webview);

        if (Common.NetworkChk(this)) {
            // Clears the WebView cache so each opening fetches the notice again instead of showing
            // a stored copy.
            webView.clearCache(true);
            webView.loadUrl(Common.get70NoticeURL(MY_LANG));
            webView.setWebViewClient(new NoticeWebViewClient());
        } else {
            nCall = 0;
            makeToast(getResources().getString(R.string.err_network));
        }

        TextView bt_close = (TextView) dialog.findViewById(R.id.bt_close);
        bt_close.setOnClickListener(v -> {
            dialog.dismiss();
            // The WebView is destroyed on close only on API 24 and later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) webView.destroy();
            PREF.edit().putString("viewNoticeWebView","Y").apply(); // 공지사항 팝업을 본 것으로 기록한다.
        });

        if (nCall != 0) {
            dialog.show();
        } else {
            dialog.dismiss();
        }

        // Runs after loading has started; applies only on API 26 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            webView.getSettings().setSafeBrowsingEnabled(false);
        }
    }

    /**
     * Callers other than onCreate must empty tl first, as the refresh paths do, or the new rows
     * are appended after the old ones. The dialog is dismissed last, so a refresh spinner stays up
     * until the table is rebuilt.
     */
    private void makeViews() {
        setLastestInfo("main");
        setRows();
        DismissDialog();
    }


    private void DismissDialog() {
        // When the activity is finishing or destroyed, the method returns here and up_dialog keeps
        // its reference.
        if (isFinishing() || isDestroyed()) return;
        if (up_dialog != null && up_dialog.isShowing()) {
            try{
                // An IllegalArgumentException from dismiss is swallowed; the finally block still
                // nulls the field on that early return.
                up_dialog.dismiss();
            } catch (IllegalArgumentException e) {
                return;
            } finally {
                up_dialog = null;
            }
        }
    }

    /**
     * Changes the view's existing layout params in place; throws ClassCastException if they are
     * not MarginLayoutParams, or NullPointerException if the view has none.
     */
    public void setMarginRight(View v, int r) {
        ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) v.getLayoutParams(); // view에서 param을 가져옴..
        param.setMargins(param.leftMargin, param.topMargin, r, param.bottomMargin);  // Right margin을 설정..
    }

    private void setHeaderHomeBtn() { //최상단 메뉴 TEXT
        TextView txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText(getResources().getString(R.string.tt_sermon70));
        // 타이틀 글자 길이 조정을 위함
        if ("POR".equals(MY_LANG) || "SPA".equals(MY_LANG) || "RUS".equals(MY_LANG) || "VIE".equals(MY_LANG) || "FRE".equals(MY_LANG)) txt_title.setPadding(140, 0, 0, 0);

        TextView bt_prev = (TextView) findViewById(R.id.bt_prev); //뒤로가기 버튼
        bt_prev.setVisibility(View.VISIBLE);
        bt_prev.setOnClickListener(view -> {
            // API 34 and later use overrideActivityTransition; older versions use
            // overridePendingTransition with the same slide animations.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                overrideActivityTransition(Activity.OVERRIDE_TRANSITION_CLOSE, R.anim.left_in_animation, R.anim.left_out_animation);
            } else {
                overridePendingTransition(R.anim.left_in_animation, R.anim.left_out_animation);
            }
            finish();
        });

        // 새로고침 버튼 기능
        TextView btn_refresh = (TextView) findViewById(R.id.mysword_check_data);
        btn_refresh.setOnClickListener(view -> {

            if (Common.NetworkChk(this)) {
                up_dialog = new CustomProgressDialog(this, CustomProgressDialog.MODE_SPINNER);
                up_dialog.setMessage(getResources().getString(R.string.msg_data_query));
                up_dialog.show();

                // Sends EN_LIFE_SEQ_NO, a different preference key from the LIFE_SEQ_NO used to
                // derive USER_CD.
                String lifeSeqNo = PREF.getString("EN_LIFE_SEQ_NO", "");
                MyApp.getInstance().getApiInterface().getSelectSermon70(lifeSeqNo).enqueue(new Callback<GetSelectSermon70>() {
                    @Override
                    public void onResponse(Call<GetSelectSermon70> call, Response<GetSelectSermon70> response) {
                        try {
                            // Any status other than 200 only hides the spinner and returns, so the
                            // table is not rebuilt.
                            if (response.code() == 200) {
                                if (response.isSuccessful()){
                                    GetSelectSermon70 res = response.body();

                                    String out_eval_pass_list = res.out_eval_pass_list;
                                    String out_apply_batch = res.out_apply_batch;

                                    // Expects comma-separated "sequence_flag" entries; for example
                                    // "12_Y,13_N" gives (12,"Y") and (13,"N"). A non-empty list
                                    // first resets the user's local records. An entry with no
                                    // underscore or a non-numeric sequence throws into the catch
                                    // below, and entries already applied stay written.
                                    if (!"".equals(out_eval_pass_list)) {
                                        QAdapter.set_init_SaintSermon(USER_CD);

                                        String[] ss = out_eval_pass_list.split(",");
                                        for(String s : ss) {
                                            String[] sTmp = s.split("_");
                                            if (sTmp == null) continue;
                                            int Mag_Seq = Integer.parseInt(sTmp[0]);
                                            String Pas_Yn = sTmp[1];
                                            // Sequences of zero or below are skipped.
                                            if (Mag_Seq <= 0) continue;
                                            // Updates the record if it already exists, otherwise
                                            // inserts it.
                                            if (QAdapter.get_checkSaintSermon(Mag_Seq, USER_CD)) {
                                                QAdapter.set_SaintSermon(Mag_Seq, Pas_Yn, USER_CD);
                                            } else {
                                                QAdapter.set_SaintSermon_new(Mag_Seq, Pas_Yn, USER_CD);
                                            }
                                        }
                                    }

                                    // Stored only when non-empty; setLastestInfo reads it back
                                    // during the rebuild below.
                                    if (out_apply_batch != null && out_apply_batch.length() > 0) {
                                        PREF.edit().putString("lastApplyBatchTimeStamp", out_apply_batch).apply();
                                    }
                                }
                            } else {
                                DismissDialog();
                                return;
                            }
                        } catch (Exception e) {
                            // Logged only; control still falls through to the rebuild.
                            Common.DLog.log(TAG, "" + e.getMessage());
                        }

                        // Reached after success or a caught exception; makeViews then dismisses
                        // the spinner.
                        tl.removeAllViewsInLayout();
                        makeViews();
                    }

                    @Override
                    public void onFailure(Call<GetSelectSermon70> call, Throwable t) {
                        // A network failure leaves the table as it was and only hides the spinner.
                        DismissDialog();
                    }
                });
            } else {
                // Offline, the table is still rebuilt, from local data only.
                makeToast(getResources().getString(R.string.err_network));
                tl.removeAllViewsInLayout();
                makeViews();
            }
        });
    }

    /**
     * p_arg is passed straight to QAdapter: "main" from makeViews and "sub" after a check toggle.
     */
    private void setLastestInfo(String p_arg){

        TextView txt_step = (TextView) findViewById(R.id.mysword_check_title1);
        TextView txt_bible = (TextView) findViewById(R.id.mysword_check_title2);
        TextView txt_last_update = (TextView) findViewById(R.id.txt_last_update);

        String[] arrLatestInfo = QAdapter.getMySwordLastestInfo(USER_CD, MY_LANG, p_arg);

        // Element 0 is the step and element 1 the chapter. For KOR, CHI, JPA and ZHO the unit
        // follows the number (number + ms_step); other languages put the label first, then a
        // space, then the number.
        if ("KOR".equals(MY_LANG) || "CHI".equals(MY_LANG) || "JPA".equals(MY_LANG) || "ZHO".equals(MY_LANG)) {
            txt_step.setText(arrLatestInfo[0]+getResources().getString(R.string.ms_step));
            txt_bible.setText(arrLatestInfo[1]+getResources().getString(R.string.ms_chapter));
        } else {
            txt_step.setText(getResources().getString(R.string.ms_step) + " " + arrLatestInfo[0]);
            txt_bible.setText(getResources().getString(R.string.ms_chapter1) + " " + arrLatestInfo[1]);
        }

        // 설교말씀70에 마지막 업데이트 시간을 표시한다.
        String ss = getResources().getString(R.string.last_update);
        try {
            String lastApply = PREF.getString("lastApplyBatchTimeStamp","");
            // Only DEU and FRE reformat the stored yyyy-MM-dd value, to dd.MM.yyyy and dd/MM/yyyy.
            // Other languages show the stored string unchanged.
            if ("DEU".equals(MY_LANG) || "FRE".equals(MY_LANG)) {
                SimpleDateFormat sourceFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                SimpleDateFormat destinationFormat = null;
                if ("DEU".equals(MY_LANG)) {
                    destinationFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.US);
                } else if ("FRE".equals(MY_LANG)) {
                    destinationFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
                }
                if (destinationFormat != null && !lastApply.isEmpty()) { // 아직 갱신한 적이 없으면 바꿀 날짜가 없다
                    // SimpleDateFormat.parse reads from the start and ignores trailing text, so a
                    // value with a time part still yields just the date. A parse failure skips
                    // setText, leaving the previous text in place.
                    Date date = sourceFormat.parse(PREF.getString("lastApplyBatchTimeStamp",""));
                    lastApply = destinationFormat.format(date);
                }
            }
            ss += lastApply;
            ss += getResources().getString(R.string.korea_time);
            txt_last_update.setText(ss);
            txt_last_update.setTextColor(Color.parseColor("#a569bd"));
            if ("DEU".equals(MY_LANG)) txt_last_update.setTextSize(12);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 전화 기능이 없는 기기를 태블릿으로 본다.
    private boolean isTablet() {
        // Called twice per row in setRows, once for the number size and once for the subject size.
        TelephonyManager telManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        return (telManager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE);
    }

    private void setRows() {
        // Reloaded on every rebuild, so the row indices used as view tags always refer to the
        // current list.
        list = QAdapter.get_mysermon_list(USER_CD, MY_LANG);
        TableRow.LayoutParams params = new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        // Weight 4 for the subject cell against 1 for each of the three icon cells.
        TableRow.LayoutParams params2 = new TableRow.LayoutParams(Layout_Setting, Layout_Setting, 4.0f);
        if(list == null) return;
        for(int i = 0; i < list.length; i++){

            // Starts a new stage header every ten rows, labelled from column 1 of the group's
            // first row. For example, 25 rows get headers before rows 0, 10 and 20.
            if (i % 10 == 0) setHeaderRow(list[i][1]); // 스테이지 구분 선 (체크박스, 스마일)

            TableRow tr = new TableRow(this);
            tr.setLayoutParams(params);
            tr.setBackgroundColor(Color.parseColor("#ffffffff")); //setting row backgroundColor

            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(R.layout.sword_subject_cell, null);

            RelativeLayout rl = (RelativeLayout)view.findViewById(R.id.titlelayout);
            rl.setLayoutParams(params2);

            TextView tv = (TextView) view.findViewById(R.id.txt_no);
            tv.setText(list[i][2] + ".");
            // Plain setTextSize uses sp: 26 on devices without telephony, 16 otherwise.
            tv.setTextSize((isTablet() ? 26 : 16));

            tv = (TextView) view.findViewById(R.id.txt_subject);
            tv.setText(list[i][3]);

            // Shared DIP size for the subject, the last-update label and the date in this row.
            float remBoldSize;
            if (isTablet()) {
                remBoldSize = 18;
            } else if ("SIN".equals(MY_LANG)) {
                remBoldSize = 12;
            } else {
                remBoldSize = 13;
            }

            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, remBoldSize);

            float heightDIP = 0;
            float widthDIP = 0;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                final Display display = getDisplay();
                DisplayMetrics outMetrics = new DisplayMetrics();
                display.getRealMetrics(outMetrics);
                float density  = getResources().getDisplayMetrics().density;
                heightDIP = outMetrics.heightPixels / density;  // 기기 높이 dp 단위 구하기
                widthDIP = outMetrics.widthPixels / density;

                Log.d(TAG,"OmesChecka R: second width:" + widthDIP+"second h:"+heightDIP);
            } else {
                Display display = getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);               // 기기 높이 픽셀로 구하기
                DisplayMetrics mm = new DisplayMetrics();
                Display mDisplay = getWindowManager().getDefaultDisplay();
                mDisplay.getMetrics(mm);
                int height = mm.heightPixels;
                int width = mm.widthPixels;
            }

            // The manufacturer check comes first, so on Samsung devices the fixed 220-by-800 pixel
            // size replaces every language-specific size below.
            if ("samsung".equals(android.os.Build.MANUFACTURER)) {
                rl.getLayoutParams().height = 220;
                rl.getLayoutParams().width = 800;

            } else if ("POR".equals(MY_LANG) || "SPA".equals(MY_LANG)) { // 스페인어와 포르투갈어 경우 너비가 좁아 높이값을 세팅한다.
                rl.getLayoutParams().height = 370;
            } else if ("ENG".equals(MY_LANG) || "VIE".equals(MY_LANG) || "HIN".equals(MY_LANG) || "NEP".equals(MY_LANG) || "LAO".equals(MY_LANG) || "BEN".equals(MY_LANG)) { // 영어가 2줄 나오기 때문에 한국어 보다 조금 크게 설정한다.
                rl.getLayoutParams().height = 340;
            } else if ("CHI".equals(MY_LANG) || "ZHO".equals(MY_LANG)) { // 중국어 경우 너비값을 세팅한다.
                rl.getLayoutParams().width = 1300;
            } else {
                rl.getLayoutParams().height = 250;
            }

            // Null is turned into an empty string so the label check and date text below treat a
            // missing date as empty.
            String lastUDT = list[i][8];
            if (lastUDT == null) lastUDT = "";

            TextView txt_tmp = (TextView)view.findViewById(R.id.txt_last_update); //마지막 업데이트 날짜 호출
            txt_tmp.setText(getResources().getString(R.string.sermon_last));
            // The label shows only when a date exists; the date view still gets a leading space
            // either way.
            txt_tmp.setVisibility((!"".equals(lastUDT) && lastUDT.length() > 0 ? View.VISIBLE : View.GONE));
            txt_tmp.setTextSize(TypedValue.COMPLEX_UNIT_DIP, remBoldSize);

            txt_tmp = (TextView)view.findViewById(R.id.txt_sermon_date);
            txt_tmp.setText(" "+lastUDT);
            txt_tmp.setTextSize(TypedValue.COMPLEX_UNIT_DIP, remBoldSize);

            // Column 6 "Y" turns both the label and the date blue.
            if (list[i][6].equals("Y")){
                ((TextView)view.findViewById(R.id.txt_last_update)).setTextColor(Color.parseColor("#337AFF"));//최종 업데이트
                ((TextView)view.findViewById(R.id.txt_sermon_date)).setTextColor(Color.parseColor("#337AFF"));//업데이트 날짜
            }

            tr.addView(rl);

            LinearLayout ll = new LinearLayout(this);
            ll.setOrientation(LinearLayout.HORIZONTAL);
            ll.setGravity(Gravity.CENTER);
            ll.setLayoutParams(params);
            ll.setBackgroundResource(R.drawable.bg_mysword_row_selector); //셀 선택 색상 屬性값 자동 호출

            ImageView iv2 = new ImageView(this);
            iv2.setLayoutParams(params);
            iv2.setScaleType(ScaleType.FIT_CENTER); //dont't stretch
            // The tag is this row's index into list; setONE_PREACH reads it back to find the row.
            iv2.setTag(i);
            iv2.setPadding(7, 7, 7, 7);

            // Column 4 "Y" shows the grey icon, anything else the plain one; both branches attach
            // the same handler.
            if (list[i][4].equals("Y")) { //원포인트 설교, 이미지 변환 / ONE BIBLE
                iv2.setImageResource(R.drawable.ico_smilegrey);
                iv2.setOnClickListener(this::setONE_PREACH);
            } else {
                iv2.setImageResource(R.drawable.ico_smile);
                iv2.setOnClickListener(this::setONE_PREACH);
            }

            ll.addView(iv2);

            tr.addView(ll);

            ll = new LinearLayout(this);
            ll.setOrientation(LinearLayout.HORIZONTAL);
            ll.setGravity(Gravity.CENTER);
            ll.setLayoutParams(params);
            ll.setBackgroundResource(R.drawable.bg_mysword_row_selector);

            ImageView iv3 = new ImageView(this);
            iv3.setLayoutParams(params);
            iv3.setScaleType(ScaleType.FIT_CENTER);
            iv3.setTag(i);
            iv3.setPadding(7, 7, 7, 7);

            // Same as above for column 5, using setTWO_PREACH.
            if (list[i][5].equals("Y")){
                iv3.setImageResource(R.drawable.ico_smilegrey);
                iv3.setOnClickListener(this::setTWO_PREACH);
            } else {
                iv3.setImageResource(R.drawable.ico_smile);
                iv3.setOnClickListener(this::setTWO_PREACH);
            }

            ll.addView(iv3);

            tr.addView(ll);

            ll = new LinearLayout(this);
            ll.setOrientation(LinearLayout.HORIZONTAL);
            ll.setGravity(Gravity.CENTER);
            ll.setLayoutParams(params);
            ll.setBackgroundResource(R.drawable.bg_mysword_row_selector);

            ImageView iv_total = new ImageView(this);
            iv_total.setLayoutParams(params);
            iv_total.setScaleType(ScaleType.FIT_CENTER);
            iv_total.setTag(i);
            iv_total.setPadding(7, 7, 7, 7);

            // Column 7 "Y" gives the grey icon, upgraded to ico_smileon only when column 6 is also
            // "Y". This cell has no click handler.
            if (list[i][7].equals("Y")){ // 전체 통과 / TOTAL
                iv_total.setImageResource(R.drawable.ico_smilegrey);
                if (list[i][6].equals("Y")) iv_total.setImageResource(R.drawable.ico_smileon);
            } else {
                iv_total.setImageResource(R.drawable.ico_smile);
            }

            ll.addView(iv_total);

            tr.addView(ll);

            tl.addView(tr, params);

            View lineView = new View(this);
            // A 3-pixel divider after every entry row.
            lineView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 3));
            lineView.setBackgroundColor(Color.parseColor("#ffdfdfe4"));

            tl.addView(lineView);
        }
    }

    private void setONE_PREACH(View v) {
        // The tag gives the row index; column 0 is parsed as the record sequence for QAdapter.
        int seq = Integer.parseInt(v.getTag().toString());
        int Mag_Seq = Integer.parseInt(list[seq][0]);
        String lastUDT = list[seq][8];
        String chk;
        // Only "N" becomes "Y" and sends 1; any other value becomes "N" and sends 0.
        if(list[seq][4].equals("N")) {
            chk = "Y";
            L1 = 1;
        } else {
            chk = "N";
            L1 = 0;
        }

        boolean doit = QAdapter.set_mysword_check1(Mag_Seq, USER_CD, L1, lastUDT);

        // The in-memory flag and the icon change only when QAdapter reports success; the summary
        // is then refreshed with "sub".
        if(doit) {
            list[seq][4] = chk;
            ImageView iv = (ImageView) v;
            if(chk.equals("Y")) {
                iv.setImageResource(R.drawable.ico_smilegrey);
            } else if(chk.equals("N")) {
                iv.setImageResource(R.drawable.ico_smile);
            }

            setLastestInfo("sub");
        }
    }

    private void setTWO_PREACH(View v) {
        // Mirrors setONE_PREACH but uses column 5, L2 and set_mysword_check2.
        int seq = Integer.parseInt(v.getTag().toString());
        int Mag_Seq = Integer.parseInt(list[seq][0]);
        String lastUDT = list[seq][8];
        String chk;
        if(list[seq][5].equals("N")) {
            chk = "Y";
            L2 = 1;
        } else {
            chk = "N";
            L2 = 0;
        }

        // On a false result, list, the icon and the summary all stay unchanged.
        boolean doit = QAdapter.set_mysword_check2(Mag_Seq, USER_CD, L2, lastUDT);

        if(doit) {
            list[seq][5] = chk;
            ImageView iv = (ImageView) v;
            if(chk.equals("Y")) {
                iv.setImageResource(R.drawable.ico_smilegrey);
            } else if(chk.equals("N")) {
                iv.setImageResource(R.drawable.ico_smile);
            }

            setLastestInfo("sub");
        }

    }

    /**
     * Builds one stage header row: the stage label with weight 4, then three bold centred captions
     * with weight 1 each, matching the column layout of setRows.
     */
    private void setHeaderRow(String p_arg) {
        TableRow row = new TableRow(MySword_CheckTable.this);
        row.setBackgroundColor(Color.parseColor("#ffa6b0b7"));
        TableRow.LayoutParams params = new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Layout_Setting, 1.0f);
        TableRow.LayoutParams params2 = new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 4.0f);

        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.sword_header_cell, null);
        TextView txt_step = (TextView) view.findViewById(R.id.txt_step);
        // Uses the same number-then-unit order as setLastestInfo for KOR, CHI, JPA and ZHO.
        if ("KOR".equals(MY_LANG) || "CHI".equals(MY_LANG) || "JPA".equals(MY_LANG) || "ZHO".equals(MY_LANG)) {
            txt_step.setText(p_arg+getResources().getString(R.string.ms_step));
        } else {
            txt_step.setText(getResources().getString(R.string.ms_step) + " " + p_arg);
        }

        txt_step.setLayoutParams(params2);
        txt_step.setTypeface(null, Typeface.BOLD);
        row.addView(txt_step);

        String[] s = new String[3];
        s[0] = getResources().getString(R.string.ms_person1);
        s[1] = getResources().getString(R.string.ms_person2);
        s[2] = getResources().getString(R.string.ms_person3);

        for (int i = 0; i < s.length; i++) {
            // A new header cell is inflated for each caption, since one view cannot be added to
            // the row twice.
            LayoutInflater layoutInflater2 = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view2 = layoutInflater2.inflate(R.layout.sword_header_cell, null);
            TextView txt = (TextView) view2.findViewById(R.id.txt_step);
            txt.setLayoutParams(params);
            txt.setText(s[i]);
            txt.setGravity(Gravity.CENTER);
            txt.setTypeface(null, Typeface.BOLD);
            if ("samsung".equals(android.os.Build.MANUFACTURER)) {
                // Fixed caption width in pixels: 200 on Samsung devices, 250 elsewhere.
                txt.setWidth(200);
            } else {
                txt.setWidth(250);
            }

            row.addView(txt);
        }

        tl.addView(row, params);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) { // CHECKBOX 버튼 두께 때문에 동일 TR 내에서 BORDER 적용 불가능해서 EX 코드 추가
            View lineView = new View(this);
            lineView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            lineView.setBackgroundColor(Color.parseColor("#838f94"));
            tl.addView(lineView);
        }
    }

    public void makeToast(String toastString) {
        // Keeps only the latest toast in _toast and shows it centred.
        _toast = Toast.makeText(MySword_CheckTable.this, toastString, Toast.LENGTH_SHORT);
        _toast.setGravity(Gravity.CENTER, 0, 0);
        _toast.show();
    }

    @Override
    public void onBackPressed() {
        // Finishes without the slide animation that the header back button applies.
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // 공지사항 WebViewClient
    private class NoticeWebViewClient extends WebViewClient {

        @SuppressWarnings("deprecation")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loads every clicked link inside the same WebView; returning true stops the system
            // from handling the URL itself.
            view.loadUrl(url);
            return true;
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // API 21 and later variant with the same behaviour.
            view.loadUrl(request.getUrl().toString());
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Replaces the error page with an empty document before showing the network error
            // toast.
            view.loadData("<html></html>", "text/html", null);
            makeToast(getResources().getString(R.string.err_network));
        }

        @SuppressLint("NewApi")
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            String url = request.getUrl().toString();
            String description = error.getDescription().toString();
            int errorCode = error.getErrorCode();
            // Passes the newer error callback's data to the legacy handler so both report errors
            // the same way.
            onReceivedError(view,errorCode, description, url);
        }
    }
}
