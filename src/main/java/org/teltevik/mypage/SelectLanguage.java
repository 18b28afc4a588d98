/*
 * Shows the languages read from the database as a list, marks the one whose code equals the stored
 * MYLANG, and on a tap of any other entry writes the new language into the "user_info" preferences
 * and finishes with result 1. onCreate fills the adapter through initData before attaching it to
 * the ListView, and the click listener hands the chosen item to setLanguage. Tapping the entry
 * already selected, or the back button, finishes without setting a result, so callers only need to
 * react to 1.
 */
package org.teltevik.mypage;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Locale;

import org.teltevik.mypage.comm.DBmanager;
import org.teltevik.mypage.sub.BaseActivity;
import org.teltevik.mypage.sub.CommonDbQuery;
import org.teltevik.mypage.sub.ItemDataLanguageList;
import org.teltevik.mypage.sub.LanguageListAdapter;

/**
 * 언어 선택 (설정)
 * 언어를 바꾸면 RESULT 1 을 돌려준다.
 */
public class SelectLanguage extends BaseActivity {
    private SharedPreferences PREF;
    private LanguageListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_language);
        PREF = getSharedPreferences("user_info", MODE_PRIVATE);

        TextView prev = findViewById(R.id.bt_prev);
        prev.setOnClickListener(view -> finish());

        adapter = new LanguageListAdapter(this);
        initData();

        ListView lv = findViewById(R.id.lv_language_list);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener((parent, view, position, id) -> {
            ItemDataLanguageList item = (ItemDataLanguageList) adapter.getItem(position);
            // An unchanged choice writes nothing and leaves the result unset; the screen closes
            // either way.
            if (!item.isSelected) {
                setLanguage(item);
                setResult(1);
            }
            finish();
        });
    }

    // 사용하는 언어 목록
    private void initData() {
        // The defaults apply when nothing was saved yet: "en" decides which row is marked
        // selected, and "KOR" decides which name column is shown.
        String lang = PREF.getString("MYLANG", "en");
        String myLang = PREF.getString("my_lang", "KOR");

        SQLiteDatabase db = new DBmanager(null).openDB();
        Cursor cursor = db.rawQuery(CommonDbQuery.SelectLanguage_initData, null);
        // An empty query result leaves the list empty. Column 3 is the code later stored as
        // MYLANG, so a row is marked selected when that column equals the current MYLANG.
        if (cursor.moveToFirst()) {
            do {
                // 현재 언어로 된 이름(한국어 또는 영어)과 그 언어 자체의 이름
                String current = "KOR".equals(myLang) ? cursor.getString(0) : cursor.getString(1);
                adapter.add(new ItemDataLanguageList(current, cursor.getString(2), cursor.getString(3),
                        cursor.getInt(4), cursor.getString(3).equals(lang)));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
    }

    // selected_lang(언어 이름), MYLANG(2자리 Locale), my_lang(3자리 언어코드) 저장
    private void setLanguage(ItemDataLanguageList item) {
        String lang = item.LocaleISO2Code;
        // Only "CN" gets a country (zh_CN); every other code becomes a language-only Locale, so
        // "CN" leads to "ZHO" below and a code of "zh" leads to "CHI".
        Locale l = "CN".equals(lang) ? new Locale("zh", lang) : new Locale(lang);

        // Example: "fr" gives the three-letter code "fra", upper-cased to "FRA" and then replaced
        // by "FRE"; "ja" gives "JPN", replaced by "JPA".
        String myLang = l.getISO3Language().toUpperCase(l);
        if (l.getLanguage().equals("zh")) {
            if (l.getCountry().equalsIgnoreCase("CN")) {
                myLang = "ZHO";
            } else {
                myLang = "CHI";
            }
        }
        if (myLang.equals("FRA")) myLang = "FRE";
        if (myLang.equals("JPN")) myLang = "JPA";

        SharedPreferences.Editor editor = PREF.edit();
        editor.putString("selected_lang", item.OriginalLanguage);
        editor.putString("MYLANG", lang);
        editor.putString("my_lang", myLang);
        editor.apply();
    }
}
