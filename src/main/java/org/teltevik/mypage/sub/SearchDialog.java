/*
 * An untitled dialog that reads a search word and, when it is not blank, closes itself and opens
 * SermonTape_Search with that word. A blank or spaces-only entry shows a centered toast, clears
 * the field and keeps the dialog open. The close button only dismisses.
 */
package org.teltevik.mypage.sub;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import org.teltevik.mypage.R;
import org.teltevik.mypage.SermonTape_Search;

/**
 * 설교 테이프 검색어 입력 팝업 : 검색어를 SermonTape_Search 로 넘긴다 (extra "word")
 **/
public class SearchDialog extends Dialog implements View.OnClickListener {

    private Context ct;
    private EditText et;
    private Button search, close;

    public SearchDialog(Context ct) {
        super(ct);
        this.ct = ct;
        // Must come before setContentView, since window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// Title 감춤
        setContentView(R.layout.popup_search);
        et = (EditText) findViewById(R.id.input_search);
        search = (Button) findViewById(R.id.btn_search);
        close = (Button) findViewById(R.id.btn_close);
        search.setOnClickListener(this);
        close.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == search) {
            String key = et.getText().toString().trim();
            if ("".equals(key)) {
                Toast toast = Toast.makeText(ct, ct.getResources().getString(R.string.err_empty_search), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                // Clears any leftover spaces from the field.
                et.setText("");
            } else {
                // Dismissed first, so the dialog is gone by the time the search screen starts.
                dismiss();
                Intent in = new Intent(ct, SermonTape_Search.class);
                in.putExtra("word", key);
                ct.startActivity(in);
            }
        } else if (v == close) {
            dismiss();
        }
    }
}
