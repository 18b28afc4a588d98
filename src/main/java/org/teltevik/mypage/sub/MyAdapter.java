package org.teltevik.mypage.sub;

import android.content.Context;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

/**
 * 나의 목표, 기도 목록 Adapter (mylist_row)
 * getItem(position) 은 행의 Map (id, con, dt, yn, menu)
 **/
public class MyAdapter extends SimpleAdapter {

    public MyAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
        super(context, data, resource, from, to);
    }
}
