/*
 * Searches and updates the T_TAPE_LIST_MEM table through the static database held by
 * DBManagerStatic, which StaticDBLoader fills. Both search methods trim the key and match it as a
 * substring of keyword or tape_title; searchTape returns rows as a String array in ascending m_no
 * order, and searchTape_ returns maps in descending order. setUpdateCnt writes back a listen count
 * for one tape.
 */
package org.teltevik.mypage.comm;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QAdapter_MEM {
    private static final String TAG = "QAdapter_MEM";
    /**
     * Returns null when nothing matches or the query fails; a null key throws NullPointerException
     * before the try. Any % or _ in the key acts as a LIKE wildcard.
     */
    public static String[][] searchTape(String key) {
		Cursor cursor = null;
		String[][] rs = null;

		key = key.trim();
		String like = "%" + key + "%";

		try {
			String sql = " keyword LIKE ? or tape_title LIKE ?  ";

			cursor = DBManagerStatic.db.query("T_TAPE_LIST_MEM",
					new String[] { "m_no", "group_nm", "tape_title", "list_no", "play_time", "keyword", "l_cnt" },
					sql, new String[] { like, like }, null, null, "m_no");

			cursor.moveToFirst();
			int tot_row = cursor.getCount();

			if (tot_row != 0) {

				// Seven columns per row, in the same order as the projection above.
				rs = new String[tot_row][7];

				for (int i = 0; i < tot_row; i++) {

					rs[i][0] = cursor.getString(0);	// M_NO
					rs[i][1] = cursor.getString(1);	// GROUP_NM
					rs[i][2] = cursor.getString(2);	// TAPE_TITLE
					rs[i][3] = cursor.getString(3);	// LIST_NO
					rs[i][4] = cursor.getString(4);	// PLAY_TIME
					rs[i][5] = cursor.getString(5);	// KEYWORD

					rs[i][6] = cursor.getString(6);	// L_CNT

					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
            Common.DLog.log(TAG, e.getMessage());
		}   finally {
            if (cursor != null)
                cursor.close();
		}

		return rs;
	}

	public static List<Map<String, Object>> searchTape_(String key) {

        Cursor cursor = null;
		List<Map<String, Object>> rs = null;

        key = key.trim();
        String like = "%" + key + "%";

		try {

            String sql = " keyword LIKE ? or tape_title LIKE ?  ";

            cursor = DBManagerStatic.db.query("T_TAPE_LIST_MEM",
                    new String[] { "m_no", "group_nm", "tape_title", "list_no", "play_time", "keyword", "l_cnt" },
                    sql, new String[] { like, like }, null, null, "m_no desc");


            // moveToFirst is false for an empty result, which leaves rs null rather than an empty
            // list.
            if (cursor.moveToFirst()) {
                rs = new ArrayList<Map<String, Object>>();
                int listen_cnt = 0;
                do {
                    Map<String, Object> item = new HashMap<String, Object>();
                    item.put("tape_no", cursor.getString(0));    //M_NO
                    item.put("group_nm", cursor.getString(1));    //GROUP_NM
                    item.put("title", cursor.getString(2));    //TITLE
                    item.put("list_no", cursor.getString(3));    //LIST_NO
                    item.put("time", cursor.getString(4));    //TIME
                    item.put("keyword", cursor.getString(5));    //KEYWORD
                    item.put("listen", cursor.getString(6));    //L_CNT
                    // Example: group A and list 12 give "[A-12] " with a trailing space.
                    item.put("subtitle", "[" + cursor.getString(1) + "-" + cursor.getString(3) + "] ");    //GROUP_NM-LIST_NO
                    // listen_cnt is a running total: each map gets the number of rows so far whose
                    // L_CNT is above 0, so L_CNT 3, 0, 2 gives 1, 1, 2. A null or non-numeric
                    // L_CNT throws here, and the caller receives the items added before it.
                    if(Integer.parseInt(cursor.getString(6)) > 0 ) {
                        listen_cnt++;
                    }
                    item.put("listen_cnt", listen_cnt);
                    rs.add(item);
                } while (cursor.moveToNext());
            }

		} catch (Exception e) {
            Common.DLog.log(TAG, e.getMessage());
		}   finally {
            if (cursor != null)
                cursor.close();
		}

		return rs;
	}

	public static void setUpdateCnt(int m_no, int cnt) {

        if(DBManagerStatic.IsInitialized()) {
			try {

				ContentValues values = new ContentValues();
				values.put("l_cnt", cnt);

				// Runs only when the static database is initialized and otherwise just logs; m_no
				// is placed straight into the WHERE clause, so every row with that M_NO is
				// updated.
				DBManagerStatic.Update("T_TAPE_LIST_MEM", values, " M_NO = "+m_no, null);
			}catch(Exception ex){
                Common.DLog.log(TAG, ex.getMessage());
            }
		} else {
            Common.DLog.log(TAG, "DB IS NOT EXISTS");
		}
	}

}
