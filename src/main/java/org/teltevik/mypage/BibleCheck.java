/*
 * Shows the bible reading table: a header with the most recently read chapter, the number of books
 * finished out of 66, a percent bar and two tabs, over a list of the books of the chosen
 * testament. onResume rebuilds the header figures and the list from QAdapter every time, then
 * restores the scroll position that onPause saved, so a return from a sub screen shows fresh data
 * at the same place. Tapping a book row or the recent-reading line opens BibleCheck_Sub for a
 * result, and a save reported there is passed on to this activity's caller. The settings button
 * opens BibleCheck_Set with the same user and language.
 */
package org.teltevik.mypage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import org.teltevik.mypage.comm.Common;
import org.teltevik.mypage.comm.QAdapter;
import org.teltevik.mypage.sub.BaseActivity;
import org.teltevik.mypage.sub.BibleAdapter;

/**
 * 성경 읽기표 (구약/신약 목록)
 */
public class BibleCheck extends BaseActivity {
    /**
     * Read from the launching intent, 0 when absent; every QAdapter query and every sub screen
     * started here receives it.
     */
    public int USER_CD = 0; //유저 색인번호
    public String MY_LANG;
    public final int REQUEST_CODE_SUB = 100;
    /**
     * LIST_POS and OFFSET hold the first visible list position and its pixel top, written in
     * onPause and applied in onResume, because onResume replaces the adapter, which would
     * otherwise leave the list at the top.
     */
    private int LIST_POS = 0;
    private int OFFSET;
    /**
     * Kept in a field so the onResume reload shows the tab last chosen rather than always the old
     * testament.
     */
    private int NOW_TAB = 0; //0-구약, 1-신약
    private ListView lv;
    private Button bt_old, bt_new;
    private TextView recent_dt;
    /**
     * Null until setBibleCheck runs or when the user has no reading yet; the index layout is
     * listed where it is loaded.
     */
    private String[] recent_data = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comm_check);
        Intent intent = getIntent();
        USER_CD = intent.getIntExtra("USER_CD", 0);
        MY_LANG = intent.getStringExtra("MY_LANG");

        lv = findViewById(R.id.listview);
        LayoutInflater inflater = LayoutInflater.from(this);
        // The header holds the recent-reading line, the counts and both tab buttons, which is why
        // those views are looked up through it.
        LinearLayout header = (LinearLayout) inflater.inflate(R.layout.biblecheck_header, null);
        LinearLayout footer = (LinearLayout) inflater.inflate(R.layout.bottom, null);
        // The header takes list position 0, so book rows start at position 1 and the item click
        // handler shifts back by one.
        lv.addHeaderView(header);
        lv.addFooterView(footer);

        // header Btn 구현
        setHeaderHomeBtn();

        // 가장 최근에 읽은 장으로 이동
        recent_dt = header.findViewById(R.id.txt_recent_dt);
        // Does nothing before a recent reading exists; otherwise it passes book number, title,
        // other-language title and chapter count (indices 2, 0, 3, 4) in moveSub's parameter
        // order.
        recent_dt.setOnClickListener(view -> {
            if (recent_data != null && recent_data.length > 0) {
                moveSub(recent_data[2], recent_data[0], recent_data[3], recent_data[4]);
            }
        });

        bt_old = header.findViewById(R.id.btn_old_t);
        bt_new = header.findViewById(R.id.btn_new_t);
        // The list is not loaded in onCreate; the first load comes from onResume with NOW_TAB 0.
        bt_old.setOnClickListener(v -> {
            NOW_TAB = 0;
            setBibleList(NOW_TAB);
        });
        bt_new.setOnClickListener(v -> {
            NOW_TAB = 1;
            setBibleList(NOW_TAB);
        });
    }

    private void setHeaderHomeBtn() {
        TextView title = findViewById(R.id.txt_title);
        title.setText(getResources().getString(R.string.tt_bible));

        TextView prev = findViewById(R.id.bt_prev);
        prev.setVisibility(View.VISIBLE);
        prev.setOnClickListener(view -> {
            // From API 34 the close transition goes through ApiCompat.overrideActivityTransition;
            // older versions use overridePendingTransition. Either is set before finish so the
            // back animation applies.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                ApiCompat.overrideActivityTransition(BibleCheck.this, Activity.OVERRIDE_TRANSITION_CLOSE, R.anim.left_in_animation, R.anim.left_out_animation);
            } else {
                overridePendingTransition(R.anim.left_in_animation, R.anim.left_out_animation);
            }
            finish();
        });

        // 성경일독 설정 화면
        TextView setting = findViewById(R.id.bt_gohome);
        // The shared header's home button is relabelled and reused here as the settings button.
        setting.setText(getResources().getString(R.string.tt_setting));
        setting.setVisibility(View.VISIBLE);
        setting.setOnClickListener(view -> {
            Intent go = new Intent(BibleCheck.this, BibleCheck_Set.class);
            go.putExtra("USER_CD", USER_CD);
            go.putExtra("MY_LANG", MY_LANG);
            startActivity(go);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                ApiCompat.overrideActivityTransition(BibleCheck.this, Activity.OVERRIDE_TRANSITION_OPEN, R.anim.left_in_animation, R.anim.left_out_animation);
            } else {
                overridePendingTransition(R.anim.left_in_animation, R.anim.left_out_animation);
            }
        });
    }

    /**
     * All values travel as strings; the request code lets onActivityResult recognise a result from
     * this screen.
     */
    private void moveSub(String b_no, String b_title, String b_tit_eng, String b_cnt) {
        Intent intent_chapter = new Intent(BibleCheck.this, BibleCheck_Sub.class);
        intent_chapter.putExtra("USER_CD", USER_CD);
        intent_chapter.putExtra("b_no", b_no);
        intent_chapter.putExtra("b_title", b_title);
        intent_chapter.putExtra("b_tit_eng", b_tit_eng);
        intent_chapter.putExtra("b_cnt", b_cnt);
        intent_chapter.putExtra("MY_LANG", MY_LANG);
        startActivityForResult(intent_chapter, REQUEST_CODE_SUB);
    }

    public void setBibleCheck() {
        // 1. 가장 최근에 읽은 성경
        TextView recent = findViewById(R.id.txt_recent);
        recent_data = QAdapter.get_bible_recent(USER_CD, MY_LANG); // {제목, 장, BOOK_NO, 다른 언어 제목, 장 수, 읽은 날}
        // With no recent reading both lines show only their labels, without a value or the link
        // hint.
        if (recent_data != null) {
            String chapter = getResources().getString(R.string.tt_chapter);
            String mon02 = "";
            // For MON the label comes from tt_chapter1 and a suffix built with tt_chapter is
            // appended after the number.
            if ("MON".equals(MY_LANG)) {
                chapter = getResources().getString(R.string.tt_chapter1);
                mon02 = "-\u0440 " + getResources().getString(R.string.tt_chapter);
            }

            String txt;
            // These languages put the chapter word after the number, the others before it; the
            // English test expects "Recently read Genesis (Ch. 3)" after chapter 3 of Genesis was
            // saved.
            if ("KOR".equals(MY_LANG) || "CHI".equals(MY_LANG) || "JPA".equals(MY_LANG) || "ZHO".equals(MY_LANG)) // 번호 뒤에 장 표기
            {
                txt = getResources().getString(R.string.mt_recent_bible) + "&nbsp;<font color='#FFEE62'>" + recent_data[0] + " </font><font color='#FFABD5'>(" + recent_data[1] + chapter + ")</font>";
            } else {
                txt = getResources().getString(R.string.mt_recent_bible) + "&nbsp;<font color='#FFEE62'>" + recent_data[0] + " </font><font color='#FFABD5'>(" + chapter
                        + recent_data[1] + mon02 + ")</font>";
            }
            // The text is built as HTML with font colour tags and &nbsp; entities, so it must go
            // through Common.fromHtml rather than be set raw.
            recent.setText(Common.fromHtml(txt));

            txt = getResources().getString(R.string.bc_recend_day) + "&nbsp;<font color='#FFEE62'>" + recent_data[5] + "</font>";
            String txt2 = "&nbsp;&nbsp;<font color='#9acd32'>" + getResources().getString(R.string.dt_goto) + "</font>";
            // The date line also carries the "go" hint, since recent_dt is the view whose click
            // listener opens the recent chapter.
            recent_dt.setText(Common.fromHtml(txt + "    " + txt2));
        } else {
            recent.setText(getResources().getString(R.string.mt_recent_bible));
            recent_dt.setText(getResources().getString(R.string.bc_recend_day));
        }

        // 2. 완독한 성경 / 전체
        TextView read_cnt = findViewById(R.id.txt_read_cnt);
        int readCnt = QAdapter.get_bible_readcount(USER_CD, MY_LANG);
        // 66 is the fixed total of books; after the whole of Genesis the test expects "Read
        // 1/66".
        read_cnt.setText(Common.fromHtml(getResources().getString(R.string.tt_read_cnt) + "&nbsp;<font color='#FFEE62'>" + readCnt + "</font>/66"));

        // 3. 읽은 장 퍼센트, 구약/신약 권 수
        ProgressBar progBar = findViewById(R.id.progBar);
        TextView txt_percent = findViewById(R.id.txt_percent);
        // Index 0 is the percent of chapters read, 1 and 2 are the figures shown on the old and
        // new testament tabs; an empty array shows 0% and leaves the tab labels and bar as they
        // were.
        int[] percent = QAdapter.getBibleReadingProgression_(USER_CD, MY_LANG);
        if (percent.length > 0) {
            progBar.setProgress(percent[0]);
            txt_percent.setText(percent[0] + "%");
            bt_old.setText(getResources().getString(R.string.btn_old_bible) + " (" + percent[1] + ")");
            bt_new.setText(getResources().getString(R.string.btn_new_bible) + " (" + percent[2] + ")");
        } else {
            txt_percent.setText("0%");
        }
    }

    public void setBibleList(final int tab) {
        // The chosen tab is drawn white with dark text, the other grey, so the selection is
        // visible without any other state.
        Button on = (tab == 0) ? bt_old : bt_new;
        Button off = (tab == 0) ? bt_new : bt_old;
        on.setBackgroundColor(Color.WHITE);
        on.setTextColor(Color.rgb(73, 78, 97));
        off.setBackgroundColor(Color.rgb(239, 243, 246));
        off.setTextColor(Color.rgb(112, 122, 134));

        // When the query returns null the previous adapter and click listener stay in place.
        final List<Map<String, Object>> rowList = QAdapter.get_bible_list(tab, MY_LANG, USER_CD); // 0-구약, 1-신약
        if (rowList != null) {
            // The keys "no" and "cnt" are paired with 0 instead of a view id; only the two titles
            // are given target views.
            BibleAdapter adt = new BibleAdapter(
                    this,
                    rowList,                // 데이타 Map List<Map>
                    R.layout.checklist_row,    // 한줄 레이아웃
                    new String[]{"no", "title_kor", "title_eng", "cnt"},    // 맵 키 값
                    new int[]{0, R.id.txt_subject, R.id.txt_opt, 0}                // 맵의 키값 순서대로 대응하는 뷰
            );

            // Set after construction but before setAdapter, so it is in place before the list
            // draws any row.
            adt.USER_CD = USER_CD;
            lv.setAdapter(adt);

            // Installed again on every load so the listener reads the rowList of the current tab.
            lv.setOnItemClickListener((parent, itemView, position, id) -> {
                // Header and footer rows report id -1 and are ignored; a book row at position 1
                // maps to rowList index 0.
                if (id != -1) {
                    //리스트 얻어오기 (헤더 뷰 한 칸 보정)
                    Map<String, Object> rowMap = rowList.get(position - 1);
                    moveSub(String.valueOf(rowMap.get("no")), String.valueOf(rowMap.get("title_kor")),
                            String.valueOf(rowMap.get("title_eng")), String.valueOf(rowMap.get("cnt")));
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here picks up chapters saved in BibleCheck_Sub or changes made in
        // BibleCheck_Set.
        setBibleCheck(); // 최상위 뷰
        setBibleList(NOW_TAB);

        // 목록 위치 복원
        lv.setSelectionFromTop(LIST_POS, OFFSET);
    }

    @Override
    public void onPause() {
        super.onPause();
        LIST_POS = lv.getFirstVisiblePosition();
        // Child 0 is null for an empty list, giving offset 0; for a partly scrolled row its top is
        // negative, for example -40, and restoring -40 shows the same slice of that row.
        View vw = lv.getChildAt(0);
        OFFSET = (vw == null) ? 0 : vw.getTop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 성경 읽기 저장 시 메인에 알린다
        if (requestCode == REQUEST_CODE_SUB && resultCode == BibleCheck_Sub.RESULT_CODE_BIBLE_READING_DATA_SAVING_COMPLETE) {
            // Only the result code is set; the activity stays open and the caller receives it when
            // this screen finishes.
            setResult(BibleCheck_Sub.RESULT_CODE_BIBLE_READING_DATA_SAVING_COMPLETE);
        }
    }
}
