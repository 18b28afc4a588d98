/*
 * Shows a user's reading progress for truth books or sermon books in one language, as a list with
 * a statistics header. onCreate reads the user code, language and category ("1" or "2", "0" when
 * absent) from the intent and builds the header. onResume fills the header stats, chooses the tab
 * from the category, loads the list and restores the scroll position saved in onPause. Tapping a
 * row or the recent-reading line opens TruthCheck_Sub with REQUEST_CODE_SUB, and its result may
 * close this screen or be passed back to the caller. The category decides the header background,
 * the title and which tab buttons are visible.
 */
package org.teltevik.mypage;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;
import java.util.Map;

import org.teltevik.mypage.comm.Common;
import org.teltevik.mypage.comm.QAdapter;
import org.teltevik.mypage.sub.BaseActivity;
import org.teltevik.mypage.sub.TruthAdapter;

public class TruthCheck extends BaseActivity {
    private String MY_LANG;
    /**
     * LIST_POS and OFFSET hold the first visible row and its top offset, saved in onPause and
     * restored in onResume.
     */
    private int LIST_POS = 0;
    private int OFFSET;
    public final int REQUEST_CODE_SUB = 100;
    private int USER_CD = 0; //유저 색인번호
    public String Truth_GB; //1-진리서적, 2-성경교재
    private ListView lv;
    private Button bt_truth, bt_sermon;
    private TextView recent_truth_dt;
    /**
     * "T" selects the truth-book list and "S" the sermon-book list; onResume reselects it from
     * Truth_GB.
     */
    private String NOW_TAB = "T";
    /**
     * Filled by setTruthCheck: [0] title, [1] chapter, [2] date shown, [3] book number, [4] read
     * value; stays null until onResume runs.
     */
    private String[] recent_data = null;
    private Toast toast = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comm_check);
        Intent intent = getIntent();
        USER_CD = intent.getIntExtra("USER_CD", 0);
        MY_LANG = getIntent().getStringExtra("MY_LANG");
        // 'Truth_GB'가 전달되지 않은 경우 "0"으로 처리
        Truth_GB = (getIntent().getStringExtra("Truth_GB") != null ? getIntent().getStringExtra("Truth_GB") : "0");

        // lv 선언
        lv = findViewById(R.id.listview);
        LayoutInflater inflater = LayoutInflater.from(this);
        LinearLayout header = (LinearLayout) inflater.inflate(
                R.layout.truthcheck_header, null);
        LinearLayout footer = (LinearLayout) inflater.inflate(R.layout.bottom,
                null);
        lv.addHeaderView(header);
        lv.addFooterView(footer);

        // header Btn 구현
        setHeaderHomeBtn();

        int backGroundId;

        // Korean always uses the truth background; other languages pick it by category, and any
        // other category gets resource id 0.
        if ("KOR".equals(MY_LANG)) {
            backGroundId = R.drawable.bg_truth_top;
        } else {
            if ("1".equals(Truth_GB)) {
                backGroundId = R.drawable.bg_truth_top;
            } else if ("2".equals(Truth_GB)) {
                backGroundId = R.drawable.bg_tape_top;
            } else {
                backGroundId = 0;
            }
        }

        BitmapDrawable background = new BitmapDrawable(getResources(),
                BitmapFactory.decodeResource(getResources(), backGroundId)
        );
        // Only the X axis repeats, so the image tiles across the header width.
        background.setTileModeX(Shader.TileMode.REPEAT);

        RelativeLayout new_top_area = header.findViewById(R.id.top_area);
        new_top_area.setBackground(background);

        recent_truth_dt = header.findViewById(R.id.txt_truth_dt);
        recent_truth_dt.setOnClickListener(view -> {
            // Guards against the tap coming before setTruthCheck, or when no recent record exists.
            if (recent_data != null && recent_data.length > 0) {
                Intent intent_chapter = new Intent(this, TruthCheck_Sub.class);
                intent_chapter.putExtra("USER_CD", USER_CD);
                intent_chapter.putExtra("MY_LANG", MY_LANG);
                // The category sent to the sub screen is taken from the recent book's number, not
                // from the tab currently shown.
                check_truth(recent_data[3]);
                intent_chapter.putExtra("Truth_GB", Truth_GB);
                intent_chapter.putExtra("b_no", recent_data[3]);
                intent_chapter.putExtra("b_title", recent_data[0]);
                intent_chapter.putExtra("b_read", (recent_data[4] == null ? "0" : recent_data[4]));
                startActivityForResult(intent_chapter, REQUEST_CODE_SUB);
            }
        });

        bt_truth = header.findViewById(R.id.btn_truth_t);
        bt_sermon = header.findViewById(R.id.btn_sermon_t);
    }

    /**
     * Book numbers above 7 count as sermon books: "8" sets "2" and "7" sets "1". A non-numeric
     * value makes parseInt throw.
     */
    private void check_truth(String b_no) {
        if (Integer.parseInt(b_no) > 7)
            Truth_GB = "2";
        else
            Truth_GB = "1";
    }

    /**
     * Korean gets a single title. For other languages the title follows the category, and Nepali
     * truth books use size 18 (scaled sp units for setTextSize(float)). Category "0" leaves the
     * layout title.
     */
    private void setHeaderHomeBtn() {
        TextView title = findViewById(R.id.txt_title);
        if ("KOR".equals(MY_LANG)) {
            title.setText(getResources().getString(R.string.main_link_truth));
        } else {
            if ("1".equals(Truth_GB)) {
                if ("NEP".equals(MY_LANG))
                    title.setTextSize(18);
                title.setText(getResources().getString(R.string.tt_truthbook));
            } else if ("2".equals(Truth_GB)) {
                title.setText(getResources().getString(R.string.btn_sermon_books));
            }
        }

        TextView prev = findViewById(R.id.bt_prev);
        prev.setVisibility(View.VISIBLE);
        prev.setOnClickListener(view -> {
            // Android 14+ uses overrideActivityTransition for the close animation; older versions
            // use overridePendingTransition. The home button below behaves the same way.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                overrideActivityTransition(OVERRIDE_TRANSITION_CLOSE, R.anim.left_in_animation, R.anim.left_out_animation);
            } else {
                overridePendingTransition(R.anim.left_in_animation, R.anim.left_out_animation);
            }
            finish();
        });

        TextView home = findViewById(R.id.bt_gohome);
        home.setVisibility(View.VISIBLE);
        home.setOnClickListener(view -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                overrideActivityTransition(OVERRIDE_TRANSITION_CLOSE, R.anim.left_in_animation, R.anim.left_out_animation);
            } else {
                overridePendingTransition(R.anim.left_in_animation, R.anim.left_out_animation);
            }
            finish();
        });
    }

    /**
     * Fills the header: the most recent reading, the read/total count, and the progress bar with
     * per-tab book counts.
     */
    public void setTruthCheck() {
        // 1. 가장 최근에 읽은 내역
        TextView recent = findViewById(R.id.txt_recent);
        recent_data = QAdapter.get_truth_recent(USER_CD, MY_LANG, Truth_GB); // 가장 최근에 읽은 게시물 정보
        if (recent_data != null) // 가장 최근에 읽은 게시물 정보가 존재하면
        {
            String chapter = getResources().getString(R.string.tt_chapter);
            if ("MON".equals(MY_LANG)) {
                chapter = getResources().getString(R.string.tt_chapter1);
            }

            String NEP_SPACE = "";
            if ("NEP".equals(MY_LANG)) {
                NEP_SPACE = " ";
            }

            String mon02 = "";
            if ("MON".equals(MY_LANG)) {
                mon02 = "-\u0440 " + getResources().getString(R.string.tt_chapter);
            }

            String sumText;
            String txt = "";
            // These languages put the chapter number before the chapter word. The others put the
            // word first, e.g. "(" + chapter + "3" + ")", with Nepali adding a space and Mongolian
            // using tt_chapter1 plus a suffix.
            if ("KOR".equals(MY_LANG) || "CHI".equals(MY_LANG) || "JPA".equals(MY_LANG) || "ZHO".equals(MY_LANG)) // 번호 뒤에 장 표기
            {
                txt = getResources().getString(R.string.tc_recent_book) + "&nbsp;<font color='#FFEE62'>" + recent_data[0] + " </font><font color='#FFABD5'>(" + recent_data[1] + chapter + ")</font>";
            } else {
                txt = getResources().getString(R.string.tc_recent_book) + "&nbsp;<font color='#FFEE62'>" + recent_data[0] + " </font><font color='#FFABD5'>(" + chapter
                        + NEP_SPACE + recent_data[1] + mon02 + ")</font>";
            }
            recent.setText(Common.fromHtml(txt));

            txt = getResources().getString(R.string.tc_recent_book_dt) + "&nbsp;<font color='#FFEE62'>" + recent_data[2] + "</font>";
            String txt2 = "&nbsp;&nbsp;<font color='#9acd32'>" + getResources().getString(R.string.dt_goto) + "</font>";
            // The go-to text shares recent_truth_dt with the date, so tapping either opens the
            // recent book through the listener set in onCreate.
            sumText = txt + "    " + txt2;
            recent_truth_dt.setText(Common.fromHtml(sumText));
        } else {
            recent.setText(getResources().getString(R.string.tc_recent_book));
            recent_truth_dt.setText(getResources().getString(R.string.tc_recent_book_dt));
        }

        // 2. 읽은 진리서적 / 전체
        TextView read_cnt = findViewById(R.id.txt_read_cnt);
        String readCntText = getResources().getString(R.string.tt_read_cnt);
        String[] readCnt = QAdapter.get_truth_readcount(USER_CD, MY_LANG, Truth_GB);
        if (readCnt != null) {
            // readCnt[0] is the read count and readCnt[1] the total, shown as "read/total"; a read
            // count of "0" prints a literal 0.
            readCntText = !"0".equals(readCnt[0]) ? readCntText + "&nbsp;<font color='#FFEE62'>" + readCnt[0] + "</font>" + "/" + readCnt[1] :
                    readCntText + "&nbsp;<font color='#FFEE62'>0</font>" + "/" + readCnt[1];
            read_cnt.setText(Common.fromHtml(readCntText));
        }

        // 3. 읽은 게시물 퍼센트
        ProgressBar progBar = findViewById(R.id.progBar);
        // For non-Korean sermon books the bar uses the alternate progress drawable.
        if (!"KOR".equals(MY_LANG) && "2".equals(Truth_GB))
            progBar.setProgressDrawable(getResources().getDrawable(R.drawable.progbar_custom_main_2));

        TextView txt_percent = findViewById(R.id.txt_percent);

        // percent[0] is the overall percentage; [1] and [2] are the truth and sermon counts
        // written onto the tab buttons.
        int[] percent = QAdapter.getTruthBookReadingProgression_(USER_CD, MY_LANG);
        if (percent != null && read_cnt.length() > 0) {
            progBar.setProgress(percent[0]);
            txt_percent.setText(percent[0] + "%");

            // Korean writes the count followed by "권"; other languages put it in parentheses, e.g.
            // label " (12)".
            String bt_truth_1 = !"KOR".equals(MY_LANG) ?
                    getResources().getString(R.string.btn_truth) + " (" + percent[1] + ")" :
                    getResources().getString(R.string.btn_truth) + " " + percent[1] + "권";
            String bt_sermon_1 = !"KOR".equals(MY_LANG) ?
                    getResources().getString(R.string.btn_sermon_books) + " (" + percent[2] + ")" :
                    getResources().getString(R.string.btn_sermon_books) + " " + percent[2] + "권";

            // Chinese and Japanese codes use the alternate sermon label with no space before the
            // parentheses.
            if ("CHI".equals(MY_LANG) || "JPA".equals(MY_LANG) || "ZHO".equals(MY_LANG)) {
                bt_sermon_1 = getResources().getString(R.string.btn_sermon_books1) + "(" + percent[2] + ")";
            }

            bt_truth.setText(bt_truth_1);
            bt_sermon.setText(bt_sermon_1);
        } else {
            txt_percent.setText("0%");
        }
    }


    /**
     * Korean shows both tabs. Other languages show only the tab matching the category, and
     * category "0" leaves visibility unchanged.
     */
    private void visibleView(Button bt_truth, Button bt_sermon) {
        if ("KOR".equals(MY_LANG)) {
            // 한국어, 진리서적, 성경교재 리스트 모두 출력
            bt_truth.setVisibility(View.VISIBLE);
            bt_sermon.setVisibility(View.VISIBLE);
        } else {
            if ("1".equals(Truth_GB)) {
                bt_truth.setVisibility(View.VISIBLE);
                bt_sermon.setVisibility(View.GONE);
            } else if ("2".equals(Truth_GB)) {
                bt_truth.setVisibility(View.GONE);
                bt_sermon.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Tab "T" loads list type 0 and highlights the truth button in white; any other tab loads type
     * 1 and highlights the sermon button. An empty or null list shows a toast and goes back.
     */
    public void setTruthList(final String tab) {
        TextView in_title = findViewById(R.id.txt_in_title);
        TextView in_sub = findViewById(R.id.txt_sub);
        if ("SIN".equals(MY_LANG)) {
            in_title.setTextSize(11);
            in_sub.setTextSize(11);
        }

        visibleView(bt_truth, bt_sermon);

        final List<Map<String, Object>> rowList;
        if (tab.equals("T")) {
            rowList = QAdapter.get_truth_list(0, USER_CD, MY_LANG); // 진리서적 데이터 가져옴
            bt_truth.setBackgroundColor(Color.WHITE);
            bt_truth.setTextColor(Color.rgb(73, 78, 97));

            bt_sermon.setBackgroundColor(Color.rgb(239, 243, 246));
            bt_sermon.setTextColor(Color.rgb(112, 122, 134));

            if ("HIN".equals(MY_LANG)) {
                in_title.setText(getResources().getString(R.string.bc_title));
                in_sub.setText(getResources().getString(R.string.bc_sub1));
            }
        } else {
            rowList = QAdapter.get_truth_list(1, USER_CD, MY_LANG); // 성경교재 데이터 가져옴
            bt_sermon.setBackgroundColor(Color.WHITE);
            bt_sermon.setTextColor(Color.rgb(73, 78, 97));

            bt_truth.setBackgroundColor(Color.rgb(239, 243, 246));
            bt_truth.setTextColor(Color.rgb(112, 122, 134));

            if ("HIN".equals(MY_LANG)) {
                in_title.setText(getResources().getString(R.string.tc_title));
                in_sub.setText(getResources().getString(R.string.tc_sub));
            }
        }

        if (rowList != null && rowList.size() > 0) { // 해당 리스트가 있을결우 에만
            TruthAdapter adt = new TruthAdapter(
                    this,
                    rowList,                // 데이타 Map List<Map>
                    R.layout.checklist_row,    // 한줄 레이아웃
                    new String[]{"no", "title", "read", "cnt"},    // 맵 키 값
                    new int[]{0, R.id.txt_subject, R.id.txt_opt, 0}                // 맵의 키값 순서대로 대응하는 뷰
            );

            adt.USER_CD = USER_CD;
            lv.setAdapter(adt);

            lv.setOnItemClickListener((parent, itemView, position, id) -> {
                // Header and footer rows added with addHeaderView and addFooterView report id -1,
                // so taps on them are ignored.
                if (id != -1) {
                    //인텐트 생성
                    Intent intent_chapter = new Intent(TruthCheck.this, TruthCheck_Sub.class);
                    //리스트 얻어오기 (헤더 뷰 한 칸 보정)
                    Map<String, Object> rowMap = rowList.get(position - 1);

                    //아이템 넘겨주기
                    intent_chapter.putExtra("USER_CD", USER_CD);
                    intent_chapter.putExtra("MY_LANG", MY_LANG);
                    intent_chapter.putExtra("Truth_GB", Truth_GB);

                    intent_chapter.putExtra("b_no", String.valueOf(rowMap.get("no")));
                    intent_chapter.putExtra("b_title", String.valueOf(rowMap.get("title")));
                    // A missing read value is sent as an empty string rather than "null".
                    intent_chapter.putExtra("b_read", rowMap.get("read") != null ? rowMap.get("read").toString() : "");

                    startActivityForResult(intent_chapter, REQUEST_CODE_SUB);
                }
            });
        } else {
            makeToast(getString(R.string.no_trslate_truthbook));
            // No rows exist for this language and category, so the screen closes right after the
            // toast.
            onBackPressed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // setTruthCheck runs first so recent_data is ready. The saved scroll is restored only
        // after setTruthList sets the adapter, since setting an adapter resets the list position.
        setTruthCheck(); // 최상위 뷰
        if ("1".equals(Truth_GB)) {
            NOW_TAB = "T";
        } else if ("2".equals(Truth_GB)) {
            NOW_TAB = "S";
        }
        setTruthList(NOW_TAB);

        // 목록 위치 복원
        lv.setSelectionFromTop(LIST_POS, OFFSET);

        visibleView(bt_truth, bt_sermon);

        // Listeners are set on every resume. Switching tabs changes NOW_TAB but not Truth_GB, so
        // the next resume goes back to the category's tab.
        bt_truth.setOnClickListener(v -> {
            NOW_TAB = "T";
            setTruthList("T");
        });

        bt_sermon.setOnClickListener(v -> {
            NOW_TAB = "S";
            setTruthList("S");
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // The offset is the first child's top, negative when that row is partly scrolled off; with
        // no child it falls back to 0.
        LIST_POS = lv.getFirstVisiblePosition();
        View vw = lv.getChildAt(0);
        OFFSET = (vw == null) ? 0 : vw.getTop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // RESULT_CODE_HOME closes this screen too; a save-complete result is passed on to this
        // screen's caller. Other codes are ignored.
        switch (requestCode) {
            case REQUEST_CODE_SUB:
                switch (resultCode) {
                    case TruthCheck_Sub.RESULT_CODE_HOME:
                        finish();
                        break;
                    case TruthCheck_Sub.RESULT_CODE_TRUTH_READING_DATA_SAVING_COMPLETE:
                        setResult(TruthCheck_Sub.RESULT_CODE_TRUTH_READING_DATA_SAVING_COMPLETE);
                        break;
                }
                break;
        }
    }

    /**
     * The toast is kept in a field and shown centred on the screen.
     */
    public void makeToast(String text) {
        toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

}
