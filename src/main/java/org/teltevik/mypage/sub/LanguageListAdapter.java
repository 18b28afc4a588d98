/*
 * Backs a list view of languages. Callers append rows with add, and getView inflates or reuses a
 * row layout, fills in both names and styles the row by its isSelected flag. The view fields are
 * plain members that each getView call overwrites, so they only point at the last row bound.
 */
package org.teltevik.mypage.sub;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import org.teltevik.mypage.R;

public class LanguageListAdapter extends BaseAdapter {

    private final ArrayList<ItemDataLanguageList> items = new ArrayList<>();
    private final LayoutInflater inflater;
    private TextView tv_langCurrent;           // 현재 언어
    private TextView tv_langOriginal;         // 각 언어
    private ImageView iv_check;
    private ItemDataLanguageList itemDataLanguageList;

    public LanguageListAdapter(Context context) {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Appends at the end. Nothing here calls notifyDataSetChanged.
     */
    public void add(ItemDataLanguageList data) {
        items.add(data);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the index itself, so it follows the position rather than the item stored
        // there.
        return position;
    }

        @Override
        public View getView ( int position, View convertView, ViewGroup parent){

            // Inflates only when no recycled row is passed in. A reused row keeps its old colours
            // and check visibility, and both branches below reset all of them.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_view_language_list, parent, false);
                itemDataLanguageList = new ItemDataLanguageList();
            }

            tv_langCurrent = (TextView) convertView.findViewById(R.id.tv_lang_current);
            tv_langOriginal = (TextView) convertView.findViewById(R.id.tv_lang_original);
            iv_check = (ImageView) convertView.findViewById(R.id.iv_check);

            itemDataLanguageList = items.get(position);
            tv_langCurrent.setText(itemDataLanguageList.CurrentLanguage);
            tv_langOriginal.setText(itemDataLanguageList.OriginalLanguage);

            // A selected row gets blue text, a pale yellow background and a visible check. Any
            // other row gets black and grey text on white with the check removed, so recycled rows
            // never keep stale highlighting.
            if (itemDataLanguageList.isSelected) {
                tv_langCurrent.setTextColor(Color.parseColor("#" + "0040ff"));
                tv_langOriginal.setTextColor(Color.parseColor("#" + "0040ff"));
                convertView.setBackgroundColor(Color.rgb(255, 252, 208));
                iv_check.setVisibility(View.VISIBLE);
            } else {
                tv_langCurrent.setTextColor(Color.parseColor("#" + "000000"));
                tv_langOriginal.setTextColor(Color.parseColor("#" + "acacac"));
                convertView.setBackgroundColor(Color.WHITE);
                iv_check.setVisibility(View.GONE);
            }

            return convertView;
        }
    }
