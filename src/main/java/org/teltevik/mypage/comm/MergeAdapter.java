/*
 * Joins several list adapters, plus single fixed views wrapped as one-row adapters, into one
 * ListView adapter in the order they were added. Each position lookup walks the pieces,
 * subtracting each piece's count until the position falls inside one, and delegates to it there.
 * View types are renumbered per piece so recycled views never cross pieces. Changes in any added
 * adapter are relayed through one shared observer, while added views are fixed and always
 * disabled.
 */
package org.teltevik.mypage.comm;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 여러 View 와 Adapter 를 추가한 순서대로 하나의 ListView 에 보여주는 Adapter
 * (addView 로 추가한 View 는 선택되지 않음)
 **/
public class MergeAdapter extends BaseAdapter {

    private final List<ListAdapter> pieces = new ArrayList<ListAdapter>();

    // 조각(Adapter)의 데이터가 바뀌면 전체 목록을 갱신
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            notifyDataSetInvalidated();
        }
    };

    public MergeAdapter() {
        super();
    }

    public void addView(View view) {
        pieces.add(new ViewAdapter(view));
    }

    public void addAdapter(ListAdapter adapter) {
        pieces.add(adapter);
        adapter.registerDataSetObserver(observer);
    }

    @Override
    public int getCount() {
        int total = 0;
        for (ListAdapter piece : pieces) {
            total += piece.getCount();
        }
        return total;
    }

    @Override
    public Object getItem(int position) {
        // Example: with pieces of 1 and 5 rows, position 3 skips the first piece (3 - 1 = 2) and
        // returns row 2 of the second; a position past the total returns null.
        for (ListAdapter piece : pieces) {
            int size = piece.getCount();
            if (position < size) {
                return piece.getItem(position);
            }
            position -= size;
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        for (ListAdapter piece : pieces) {
            int size = piece.getCount();
            if (position < size) {
                return piece.getItemId(position);
            }
            position -= size;
        }
        return -1;
    }

    @Override
    public int getViewTypeCount() {
        int total = 0;
        for (ListAdapter piece : pieces) {
            total += piece.getViewTypeCount();
        }
        // ListView needs at least one view type, so a merge with no pieces still reports 1.
        return Math.max(total, 1);
    }

    @Override
    public int getItemViewType(int position) {
        int typeOffset = 0;
        for (ListAdapter piece : pieces) {
            int size = piece.getCount();
            if (position < size) {
                int type = piece.getItemViewType(position);
                // Types are shifted by the type counts of earlier pieces: with pieces having 2 and
                // 1 types, the second piece's type 0 becomes 2. Negative types such as
                // IGNORE_ITEM_VIEW_TYPE pass through unshifted so they keep their meaning.
                return type < 0 ? type : typeOffset + type;
            }
            position -= size;
            typeOffset += piece.getViewTypeCount();
        }
        return IGNORE_ITEM_VIEW_TYPE;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // False makes ListView ask isEnabled per position, so view rows stay unclickable while
        // adapter rows follow their own adapter.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        for (ListAdapter piece : pieces) {
            int size = piece.getCount();
            if (position < size) {
                return piece.isEnabled(position);
            }
            position -= size;
        }
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        for (ListAdapter piece : pieces) {
            int size = piece.getCount();
            if (position < size) {
                // The position is already local to the piece here, and ListView only hands back a
                // convertView of the same type, which the offsets keep within this piece.
                return piece.getView(position, convertView, parent);
            }
            position -= size;
        }
        return null;
    }

    // addView 로 추가된 View 하나를 보여주는 Adapter
    private static class ViewAdapter extends BaseAdapter {
        private final View view;

        ViewAdapter(View view) {
            this.view = view;
        }

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public Object getItem(int position) {
            return view;
        }

        @Override
        public long getItemId(int position) {
            return -1;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return view;
        }
    }
}
