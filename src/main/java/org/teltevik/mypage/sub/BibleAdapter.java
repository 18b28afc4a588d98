/*
 * Builds each list row from one map per row, showing two title texts and a nested RecyclerView of
 * numbered cells whose count comes from the row's "cnt" value. The row's "READ_CHP" array of
 * string pairs decides which cells get a colored background. getView reuses a ViewHolder where it
 * can and gives the nested list a fresh CustomAdapter on every call. Tapping any cell starts
 * BibleCheck_Sub for the whole row, reading the row's map again from the shared list, and takes
 * user and language values from the hosting BibleCheck.
 */
package org.teltevik.mypage.sub;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Map;

import org.teltevik.mypage.BibleCheck;
import org.teltevik.mypage.BibleCheck_Sub;
import org.teltevik.mypage.R;

/**
 * getView is overridden, so the from/to mapping handed to SimpleAdapter does not fill these rows;
 * the fields below hold what getView needs instead.
 */
public class BibleAdapter extends SimpleAdapter {
    private final LayoutInflater inflater;
    public Context ct;
    public int res;
    /**
     * Row maps indexed by list position; both getView and the cell click handler in CustomAdapter
     * read from it.
     */
    public List<Map<String, Object>> list;
    public int USER_CD;

    public BibleAdapter(Context ct, List<Map<String, Object>> list,int res, String[] from, int[] to) {
        super(ct, list, res, from, to);
        this.ct = ct;
        this.res = res;
        this.list = list;

        this.inflater = LayoutInflater.from(ct);
    }

    /**
     * Stored as the row view's tag so a recycled convertView skips the findViewById lookups.
     */
    public static class ViewHolder {
        LinearLayout list_area;
        GridView grid;
        TextView title_kor;
        TextView title_eng;
        RecyclerView my_recycler_view;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        Map<String, Object> map = list.get(position);
        // "cnt" may hold a number or a string; String.valueOf makes both parseable, so 50 or "50"
        // both give 50 cells. A missing key becomes "null" and parseInt throws
        // NumberFormatException.
        int number = Integer.parseInt(String.valueOf(map.get("cnt")));
        // Each entry is a pair of strings: a chapter number, then a value that picks the cell
        // color in onBindViewHolder. A null array leaves every cell in the default colors.
        String[][] READ_CHP = (String[][]) map.get("READ_CHP");

        if (convertView == null) {
            convertView = inflater.inflate(res, parent, false);

            holder = new ViewHolder();
            holder.list_area = (LinearLayout) convertView.findViewById(R.id.list_area);
            holder.grid = (GridView) convertView.findViewById(R.id.check_area);
            holder.my_recycler_view = convertView.findViewById(R.id.my_recycler_view);
            holder.title_kor = (TextView) convertView.findViewById(R.id.txt_subject);
            holder.title_eng = (TextView) convertView.findViewById(R.id.txt_opt);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 화면구성
        holder.grid.setVisibility(View.GONE);
        // The GridView is hidden and the RecyclerView shown on every call, so a recycled row
        // always ends up in this state.
        holder.my_recycler_view.setVisibility(View.VISIBLE);
        // The row position is passed so that a cell tap can look this row's map up again.
        holder.my_recycler_view.setAdapter(new CustomAdapter(ct, number, READ_CHP, position));
        holder.my_recycler_view.setFocusable(false);
        holder.my_recycler_view.setClickable(false);
        holder.my_recycler_view.setEnabled(false);

        holder.title_kor.setText(String.valueOf(map.get("title_kor")));
        holder.title_eng.setText(String.valueOf(map.get("title_eng")));

        return convertView;
    }

    // 장(章) 번호 셀을 보여주는 RecyclerView 어댑터
    public class CustomAdapter extends RecyclerView.Adapter<CustomAdapter.MyViewHolder> {


        /**
         * Must be a BibleCheck, because the cell click handler casts it to read USER_CD, MY_LANG
         * and REQUEST_CODE_SUB.
         */
        private final Context context;
        private final int number;
        private final String[][] READ_CHP;
        /**
         * Index of the row in the outer list, not of a cell; the click handler in MyViewHolder
         * reads this field.
         */
        private final int position;

        public CustomAdapter(Context context, int number, String[][] READ_CHP, int position) {
            this.context = context;
            this.number = number;
            this.READ_CHP = READ_CHP;
            this.position = position;
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            LayoutInflater v = LayoutInflater.from(parent.getContext());
            View view = v.inflate(R.layout.checklist_cell, null);

            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
            // Cells are numbered from 1, so adapter position 0 shows "1".
            holder.tv.setText((position + 1) + "");
            // 재사용된 셀은 읽지 않은 장의 기본 색(checklist_cell)으로 되돌린다
            holder.rr.setBackgroundColor(Color.parseColor("#eff3f6"));
            holder.tv.setTextColor(Color.parseColor("#4a515c"));

            // Every entry is checked, so if two entries name the same chapter, the later one sets
            // the final background.
            if (READ_CHP != null) {
                for (String[] strings : READ_CHP) {
                    int value = Integer.parseInt(strings[1]);
                    if ((position + 1) == Integer.parseInt(strings[0])) {
                        // Values 1 to 5 choose a drawable, and 30 chooses R.color._30. The ranges
                        // 31–40 through 91–100 each choose one color per step of ten, and anything
                        // over 100 gets R.color._101. For example, 45 falls in 41–50 and gets
                        // R.color._50.
                        switch (value) {
                            case 1:
                                holder.rr.setBackgroundResource(R.drawable.btn_chk_bible_r1);
                                break;
                            case 2:
                                holder.rr.setBackgroundResource(R.drawable.btn_chk_bible_r2);
                                break;
                            case 3:
                                holder.rr.setBackgroundResource(R.drawable.btn_chk_bible_r3);
                                break;
                            case 4:
                                holder.rr.setBackgroundResource(R.drawable.btn_chk_bible_r4);
                                break;
                            case 5:
                                holder.rr.setBackgroundResource(R.drawable.btn_chk_bible_r5);
                                break;
                            case 30:
                                holder.rr.setBackgroundResource(R.color._30);
                                break;
                            default:
                                if (value > 30 && value <= 40) {
                                    holder.rr.setBackgroundResource(R.color._40);
                                } else if (value > 40 && value <= 50) {
                                    holder.rr.setBackgroundResource(R.color._50);
                                } else if (value > 50 && value <= 60) {
                                    holder.rr.setBackgroundResource(R.color._60);
                                } else if (value > 60 && value <= 70) {
                                    holder.rr.setBackgroundResource(R.color._70);
                                } else if (value > 70 && value <= 80) {
                                    holder.rr.setBackgroundResource(R.color._80);
                                } else if (value > 80 && value <= 90) {
                                    holder.rr.setBackgroundResource(R.color._90);
                                } else if (value > 90 && value <= 100) {
                                    holder.rr.setBackgroundResource(R.color._100);
                                } else if (value > 100) {
                                    holder.rr.setBackgroundResource(R.color._101);
                                } else {
                                    // Values 6 to 29 land here and index the androidcolors array
                                    // with an offset of 6, so 6 uses the first entry and 29 the
                                    // 24th.
                                    int[] colorCode = context.getResources().getIntArray(R.array.androidcolors);
                                    holder.rr.setBackgroundColor(colorCode[value - 6 ]);
                                }
                        }

                        // 숫자 컬러 설정
                        holder.tv.setTextColor(Color.WHITE);
                    }
                }
            }
        }

        @Override
        public int getItemCount() {
            return number;
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            TextView tv;
            RelativeLayout rr;

            public MyViewHolder(@NonNull View item) {
                super(item);
                rr = item.findViewById(R.id.chk_cell);
                tv = item.findViewById(R.id.txt);
                // A tap on any cell opens the same screen for the whole row; the tapped cell's
                // chapter number is not put in the intent.
                item.setOnClickListener((view) -> {
                    // All row values are sent as strings via String.valueOf. The activity is
                    // started for a result with the host's REQUEST_CODE_SUB, so the reply reaches
                    // that BibleCheck's onActivityResult with that code.
                    Intent intent = new Intent(context, BibleCheck_Sub.class);
                    Map<String, Object> map = list.get(position);

                    intent.putExtra("USER_CD", ((BibleCheck)context).USER_CD);
                    intent.putExtra("b_no", String.valueOf(map.get("no")));
                    intent.putExtra("b_title", String.valueOf(map.get("title_kor")));
                    intent.putExtra("b_tit_eng", String.valueOf(map.get("title_eng")));
                    intent.putExtra("b_cnt", String.valueOf(map.get("cnt")));
                    intent.putExtra("MY_LANG", ((BibleCheck)context).MY_LANG);
                    ((BibleCheck)context).startActivityForResult(intent, ((BibleCheck)context).REQUEST_CODE_SUB);
                });
            }
        }
    }
}
