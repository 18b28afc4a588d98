/*
 * Static data-access helpers over the app's local SQLite database. They cover the user list, goals
 * and prayers, a weekly faith checklist, Bible and truth-book reading, tape listening, sermon
 * study records, display content and the version table. Most methods open a database through
 * DBmanager, run one query or one short transaction, close cursor and database, and return arrays,
 * lists of maps, a flag or a count; the two readchap helpers that take an SQLiteDatabase reuse the
 * caller's open handle instead. Titles, names and contents are stored encrypted and pass through
 * StringEncrypter on the way in and out. Many writers stamp rows with SYNC_YN = 'N', which
 * isUnsyncedDataExsist, getUploadData and setDataSyncComplete then find, serialize and mark by a
 * shared numeric kind code. Bible methods scope reads to the current round from get_bible_pan,
 * which inserts round 1 when the user has none.
 */
package org.teltevik.mypage.comm;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Xml;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.teltevik.mypage.R;
import org.teltevik.mypage.sub.CommonDbQuery;
import org.xmlpull.v1.XmlSerializer;

/**
 * SQLite Database query Adapter
 */
public class QAdapter {

    /**
     * Reports whether the DB_VER row of T_VER exists, as {"Y", LAST_DT}, or {"N", "N"} when it
     * does not. COUNT(*) without GROUP BY makes this an aggregate query, so SQLite hands back
     * exactly one row even when nothing matches. The getCount test therefore always passes, and
     * the count in column 0 is what separates the two cases.
     */
    public static String[] getDBVersion() {
        String msg[] = {"N", "N"};
        String query;

        query = "SELECT COUNT(*), LAST_DT FROM T_VER WHERE KIND = 'DB_VER'";

        SQLiteDatabase db = new DBmanager(null).openDB();
        Cursor cursor = db.rawQuery(query, null);
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            if (cursor.getInt(0) > 0) {
                msg[0] = "Y";
                msg[1] = cursor.getString(1);
            }
        }
        cursor.close();

        db.close();

        return msg;
    }

    /**
     * Stamps the DB_VER row with the local and the UTC time of now. An UPDATE that matches no row
     * is not an error, so a missing row leaves the table untouched and nothing is reported.
     */
    public static void setDBVersion() throws SQLException {
        String query = "UPDATE T_VER "
                + " SET LAST_DT = datetime('now', 'localtime'), TIME_UTC = datetime('now') "
                + "WHERE KIND = 'DB_VER'";

        SQLiteDatabase db = new DBmanager(null).openDB();

        try {
            db.beginTransaction();

            // Any exception from execSQL is printed and swallowed here, so the declared
            // SQLException does not reach the caller from this statement. Without
            // setTransactionSuccessful, endTransaction in the finally block rolls the work back.
            db.execSQL(query);

            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }

        db.close();
    }

    /**
     * Finds the user code of a row whose UID or LSN matches and returns 0 when none does. When the
     * two values match different rows, ORDER BY LAST_DT DESC LIMIT 1 picks the most recently
     * touched one.
     */
    public static int getUserCode(String uid, String lsn) {
        String query;
        int result = 0;

        query = "SELECT UCD FROM T_ULIST WHERE (UID = ?) OR (LSN = ?) ORDER BY LAST_DT DESC LIMIT 1";

        SQLiteDatabase db = new DBmanager(null).openDB();

        // String.valueOf on a null String yields the text "null", so a null argument is compared
        // as that four-letter literal and not as SQL NULL.
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(uid), String.valueOf(lsn)});
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            result = cursor.getInt(0);
        }
        cursor.close();

        db.close();

        return result;
    }

    /**
     * Exact match on UID only, with no ordering, so if several rows share a UID the first one
     * SQLite returns wins. The result is 0 when nothing matches, the same value the two-argument
     * overload uses for no match.
     */
    public static int getUserCode(String uid) {
        String query;
        int result = 0;

        query = "SELECT UCD FROM T_ULIST WHERE UID = ?";

        SQLiteDatabase db = new DBmanager(null).openDB();
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(uid)});
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            result = cursor.getInt(0);
        }
        cursor.close();

        db.close();

        return result;
    }

    /**
     * Mode "I" writes a fresh user row with INSERT OR REPLACE, and mode "U" rewrites name and LSN
     * of the row with that UID. Both reset WIDGET to 'N' and LAST_DT to local now. Returns true
     * only when execSQL did not throw; an UPDATE that matches no row still counts as success.
     */
    public static boolean setUserInfo(String uid, String nm, String lsn, String mode) {
        String query = "";
        Object[] args = new Object[0];
        boolean result = false;

        if ("I".equals(mode)) {
            // INSERT OR REPLACE deletes a row that conflicts on a unique key before inserting.
            // Columns not listed here, such as PNUM, LEVEL or the capsule levels, therefore take
            // their defaults in the replacing row instead of keeping the old values.
            query = "INSERT OR REPLACE INTO T_ULIST(UID, NM, LSN, " +
                    "WIDGET, START_DT, LAST_DT) " +
                    "VALUES(?, ?, " +
                    "?, 'N', datetime('now', 'localtime'), " +
                    "datetime('now', 'localtime'))";
            // Values are bound as arguments, not spliced into the SQL text, so quotes inside a
            // name need no escaping here.
            args = new Object[]{String.valueOf(uid), String.valueOf(nm), String.valueOf(lsn)};
        } else if ("U".equals(mode)) {
            query = "UPDATE T_ULIST SET NM = ?, LSN = ?, " +
                    "WIDGET= 'N', LAST_DT =datetime('now', 'localtime') WHERE UID= ?";
            args = new Object[]{String.valueOf(nm), String.valueOf(lsn), String.valueOf(uid)};
        }

        SQLiteDatabase db = new DBmanager(null).openDB();

        try {
            db.beginTransaction();

            db.execSQL(query, args);

            db.setTransactionSuccessful();

            result = true;
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }

        db.close();

        return result;
    }

    /**
     * Reads PNUM for the user code and decrypts it with StringEncrypter. A stored empty string is
     * returned as "" without decrypting, which matches setUserPassword storing an empty password
     * unencrypted. A missing row or a decryption failure also yields "".
     */
    public static String getUserPassword(int ucd) {
        String query;
        String result = "";

        query = "SELECT PNUM  FROM T_ULIST WHERE UCD = " + ucd;

        SQLiteDatabase db = new DBmanager(null).openDB();

        Cursor cursor = db.rawQuery(query, null);
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            String encText = cursor.getString(0);
            StringEncrypter msc;
            try {
                msc = new StringEncrypter();
                if (!"".equals(encText)) {
                    result = msc.decrypt(encText);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        cursor.close();

        db.close();

        return result;
    }

    /**
     * Stores the password for a user code, encrypted unless it is empty, and bumps LAST_DT.
     * getUserPassword is the reader that undoes this.
     */
    public static void setUserPassword(int ucd, String password) {
        String query;

        StringEncrypter msc;
        String encText;

        SQLiteDatabase db = new DBmanager(null).openDB();

        try {
            db.beginTransaction();

            // An empty password is kept as an empty string on purpose: getUserPassword skips
            // decryption exactly when PNUM equals "", so the two methods agree on how "no
            // password" is stored.
            if (!"".equals(password)) {
                msc = new StringEncrypter();
                encText = msc.encrypt(password);
            } else {
                encText = password;
            }

            // The encrypted text is placed between single quotes in the SQL string, so the
            // statement is only well formed while encText contains no single quote.
            query = "UPDATE T_ULIST SET PNUM = '" + encText + "', " +
                    "LAST_DT = datetime('now', 'localtime') WHERE UCD = " + ucd;

            db.execSQL(query);

            db.setTransactionSuccessful();
        } catch (SQLException e) {
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        db.close();
    }

    /**
     * 사용자의 LSN 값을 가져온다.
     *
     * @param ucd
     * @return
     */
    public static String getLSN(int ucd) {
        // Returns the LSN stored for the user code, or "" when no row matches. Unlike NM, this
        // column is read back without decryption.
        String query;
        String result = "";

        query = "SELECT LSN From T_ULIST WHERE UCD = " + ucd;

        SQLiteDatabase db = new DBmanager(null).openDB();

        Cursor cursor = db.rawQuery(query, null);
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            result = cursor.getString(0);
        }
        cursor.close();

        db.close();

        return result;
    }


    /**
     * Returns the user's name after decrypting NM. setUserInfo stores nm exactly as passed, so
     * this read yields a name only when the stored value is ciphertext that StringEncrypter can
     * decrypt. Otherwise the caught exception leaves the result as "".
     */
    public static String getUserName(int ucd) {
        String query;
        String result = "";

        query = "SELECT NM  FROM T_ULIST WHERE UCD = " + ucd;


        SQLiteDatabase db = new DBmanager(null).openDB();

        Cursor cursor = db.rawQuery(query, null);
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            StringEncrypter msc;
            try {
                msc = new StringEncrypter();
                result = msc.decrypt(cursor.getString(0));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        cursor.close();
        db.close();

        return result;
    }

    /**
     * Returns {LEVEL, SEASON} for the user code. The {1, 1} defaults are returned only when no
     * user row matches.
     */
    public static int[] getUserLevel(int ucd) {
        String query;
        int[] result = {1, 1};

        query = "SELECT LEVEL, SEASON  FROM T_ULIST WHERE UCD = " + ucd;

        SQLiteDatabase db = new DBmanager(null).openDB();

        Cursor cursor = db.rawQuery(query, null);
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            result[0] = cursor.getInt(0);
            result[1] = cursor.getInt(1);
        }
        cursor.close();
        db.close();

        return result;
    }

    /**
     * Writes level, season and the four capsule levels in one UPDATE. capsule[0] to capsule[3] map
     * to CAPSULE1 to CAPSULE4, the same order getUserCapsuleLevel reads them back. capsule must
     * hold at least four entries, since the query is built before the database is opened.
     */
    public static boolean setUserLevel(int ucd, int level, int season, int[] capsule) {
        boolean result = false;

        String query;
        query = "UPDATE T_ULIST SET LEVEL = " + level + ", SEASON = " + season + ", "
                + "CAPSULE1 = " + capsule[0] + ", CAPSULE2 = " + capsule[1] + ", "
                + "CAPSULE3 = " + capsule[2] + ", CAPSULE4 = " + capsule[3] + ", "
                + "LAST_DT = datetime('now', 'localtime') "
                + "WHERE UCD = " + ucd;

        SQLiteDatabase db = new DBmanager(null).openDB();

        // beginTransaction is guarded on its own so a failure to start closes the database and
        // returns false before any SQL runs. The second try then only has to handle failures of
        // the UPDATE itself.
        try {
            db.beginTransaction();
        } catch (Exception e) {
            e.printStackTrace();
            db.close();
            return false;
        }

        try {
            db.execSQL(query);

            db.setTransactionSuccessful();

            // true means the UPDATE ran without throwing; a user code with no row still reports
            // true because zero affected rows is not an error.
            result = true;
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }

        db.close();

        return result;
    }

    /**
     * Reads the four capsule levels in column order, matching the order setUserLevel writes them.
     * A missing user returns four zeros.
     */
    public static int[] getUserCapsuleLevel(int ucd) {
        String query;
        int[] result = {0, 0, 0, 0};

        query = "SELECT CAPSULE1, CAPSULE2, CAPSULE3, CAPSULE4  FROM T_ULIST WHERE UCD = " + ucd;

        SQLiteDatabase db = new DBmanager(null).openDB();

        Cursor cursor = db.rawQuery(query, null);
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            result[0] = cursor.getInt(0);
            result[1] = cursor.getInt(1);
            result[2] = cursor.getInt(2);
            result[3] = cursor.getInt(3);
        }
        cursor.close();
        db.close();

        return result;
    }

    /**
     * Returns every teaching for the language, ordered by SEQ_NO, as rows of width three. Only
     * index 0 of each row is filled, with the decrypted text; indexes 1 and 2 stay null. The
     * result is null when the language has no rows.
     */
    public static String[][] getMotherTeaching(String lang) {
        String query;
        query = "SELECT A.TEACHING  FROM T_MOTHERTEACHING A "
                + "WHERE A.LANG = '" + lang + "' "
                + "ORDER BY A.SEQ_NO";
        String[][] result = null;

        SQLiteDatabase db = new DBmanager(null).openDB();
        Cursor cursor = db.rawQuery(query, null);
        cursor.moveToFirst();

        int nCount = cursor.getCount();
        if (nCount > 0) {
            result = new String[nCount][3];

            StringEncrypter msc = null;
            try {
                msc = new StringEncrypter();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Each pass reads the current row and then advances, relying on the moveToFirst above.
            // A row that fails to decrypt gets "" and the loop carries on with the next one.
            for (int i = 0; i < nCount; i++) {
                try {
                    result[i][0] = msc.decrypt(cursor.getString(0));
                } catch (Exception e) {
                    e.printStackTrace();
                    result[i][0] = "";
                }
                cursor.moveToNext();
            }
        }

        cursor.close();

        db.close();

        return result;
    }

    /**
     * Picks one teaching for the language at random through ORDER BY RANDOM() LIMIT 1 and decrypts
     * it. The result is "" when the language has no rows or decryption fails.
     */
    public static String getTeaching(String lang) {
        String query;
        String result = "";

        query = "SELECT TEACHING  FROM T_MOTHERTEACHING "
                + "WHERE LANG = '" + lang + "' "
                + "ORDER BY RANDOM() LIMIT 1";

        SQLiteDatabase db = new DBmanager(null).openDB();

        Cursor cursor = db.rawQuery(query, null);
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            StringEncrypter msc;
            try {
                msc = new StringEncrypter();
                result = msc.decrypt(cursor.getString(0));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        cursor.close();
        db.close();

        return result;
    }

    /**
     * Lists the user's goals whose ING_YN equals yn, newest _id first. Each row is {_id, decrypted
     * CONTENT, INPUT_DT as month-day}; strftime('%m-%d') drops year and time and zero-pads both
     * parts. The result is null when nothing matches.
     */
    public static String[][] get_mygoal_con(int ucd, String yn) {
        String query;

        query = "SELECT _id, CONTENT, strftime('%m-%d', INPUT_DT) AS [INPUT_DT]  " +
                "FROM T_MYGOAL " +
                "WHERE USER_CD = " + ucd + " " +
                "AND ING_YN = '" + yn + "' " +
                "ORDER BY _id " +
                "DESC ";

        String[][] result = null;
        SQLiteDatabase db = new DBmanager(null).openDB();

        Cursor cursor = db.rawQuery(query, null);
        cursor.moveToFirst();

        int nCount = cursor.getCount();
        if (nCount > 0) {
            StringEncrypter msc = null;
            try {
                msc = new StringEncrypter();
            } catch (Exception e) {
                e.printStackTrace();
            }

            result = new String[nCount][3];

            // A decryption failure only blanks that row's content; the id and date are still
            // copied and the cursor still advances.
            for (int i = 0; i < nCount; i++) {
                String content;
                try {
                    content = msc.decrypt(cursor.getString(1));
                } catch (Exception e) {
                    e.printStackTrace();
                    content = "";
                }

                result[i][0] = cursor.getString(0);
                result[i][1] = content;
                result[i][2] = cursor.getString(2);

                cursor.moveToNext();
            }
        }

        cursor.close();

        db.close();

        return result;
    }

    /**
     * ing selects the operation. 0 deletes by _id alone, without checking the user; 1 inserts a
     * new row with ING_YN 'Y'; 2 replaces CONTENT; 3 sets ING_YN to 'N'; 4 sets it back to 'Y'.
     * Since get_mygoal_con filters on this flag, codes 3 and 4 move a goal between the lists
     * returned for 'N' and 'Y'. Returns false only when execSQL throws.
     */
    public static boolean set_mygoal(int ucd, int seq, String con, int ing) {
        String query = "";
        boolean result = true;

        String con_enc;
        // con is encrypted before the switch even for the codes that do not use it. If encryption
        // fails, the content written by codes 1 and 2 becomes an empty string.
        try {
            StringEncrypter msc = new StringEncrypter();
            con_enc = msc.encrypt(con);
        } catch (Exception e) {
            e.printStackTrace();
            con_enc = "";
        }

        switch (ing) {
            case 0:
                query = "DELETE FROM T_MYGOAL WHERE _id = " + seq;
                break;
            case 1:
                query = "INSERT INTO T_MYGOAL(CONTENT, USER_CD, ING_YN) "
                        + "VALUES('" + con_enc + "', " + ucd + ", 'Y')";
                break;
            case 2:
                query = "UPDATE T_MYGOAL SET CONTENT = '" + con_enc + "' "
                        + "WHERE _id = " + seq + " AND USER_CD = " + ucd;
                break;
            case 3:
                query = "UPDATE T_MYGOAL SET ING_YN = 'N' "
                        + "WHERE _id = " + seq + " AND USER_CD = " + ucd;
                break;
            case 4:
                query = "UPDATE T_MYGOAL SET ING_YN = 'Y' "
                        + "WHERE _id = " + seq + " AND USER_CD = " + ucd;
                break;
            default:
                break;
        }

        SQLiteDatabase db = new DBmanager(null).openDB();

        try {
            db.beginTransaction();

            db.execSQL(query);

            db.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
            result = false;
        } finally {
            db.endTransaction();
        }

        db.close();

        return result;
    }

    /**
     * Same shape and result as get_mygoal_con, read from T_MYPRAYER: {_id, decrypted CONTENT,
     * month-day} per row, newest first, null when empty. Here the StringEncrypter is built before
     * the row count is known, so it is created even when nothing matches.
     */
    public static String[][] get_mypray_con(int ucd, String yn) {
        String query;

        query = "SELECT _id, CONTENT, strftime('%m-%d', INPUT_DT) AS [INPUT_DT]  " +
                "FROM T_MYPRAYER " +
                "WHERE USER_CD = " + ucd + " " +
                "AND ING_YN = '" + yn + "' " +
                "ORDER BY _id " +
                "DESC ";

        String[][] result = null;
        SQLiteDatabase db = new DBmanager(null).openDB();

        Cursor cursor = db.rawQuery(query, null);
        cursor.moveToFirst();

        StringEncrypter msc = null;
        try {
            msc = new StringEncrypter();
        } catch (Exception e) {
            e.printStackTrace();
        }

        int nCount = cursor.getCount();
        if (nCount > 0) {
            result = new String[nCount][3];

            for (int i = 0; i < nCount; i++) {
                String content;
                try {
                    content = msc.decrypt(cursor.getString(1));
                } catch (Exception e) {
                    e.printStackTrace();
                    content = "";
                }

                result[i][0] = cursor.getString(0);
                result[i][1] = content;
                result[i][2] = cursor.getString(2);

                cursor.moveToNext();
            }
        }

        cursor.close();

        db.close();

        return result;
    }

    /**
     * Mirrors set_mygoal against T_MYPRAYER with the same ing codes. 0 deletes by _id, 1 inserts
     * as active, 2 rewrites content, 3 sets ING_YN 'N' and 4 sets it 'Y'.
     */
    public static boolean set_mypray(int ucd, int seq, String con, int ing) {
        String query = "";

        String con_enc;
        try {
            StringEncrypter msc = new StringEncrypter();
            con_enc = msc.encrypt(con);
        } catch (Exception e) {
            e.printStackTrace();
            con_enc = "";
        }

        boolean result = true;

        switch (ing) {
            case 0:
                query = "DELETE FROM T_MYPRAYER WHERE _id = " + seq;
                break;
            case 1:
                query = "INSERT INTO T_MYPRAYER(CONTENT, USER_CD, ING_YN)" +
                        "VALUES('" + con_enc + "', " + ucd + ", 'Y')";
                break;
            case 2:
                query = "UPDATE T_MYPRAYER SET CONTENT = '" + con_enc + "' "
                        + "WHERE _id = " + seq + " AND USER_CD = " + ucd;
                break;
            case 3:
                query = "UPDATE T_MYPRAYER SET ING_YN = 'N' "
                        + "WHERE _id = " + seq + " AND USER_CD = " + ucd;
                break;
            case 4:
                query = "UPDATE T_MYPRAYER SET ING_YN = 'Y' "
                        + "WHERE _id = " + seq + " AND USER_CD = " + ucd;
                break;
            default:
                break;
        }

        SQLiteDatabase db = new DBmanager(null).openDB();

        try {
            db.beginTransaction();

            db.execSQL(query);

            db.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
            result = false;
        } finally {
            db.endTransaction();
        }

        db.close();

        return result;
    }

    /**
     * 오늘이 속하는 그룹과 체크된 그룹명을 조회한다.
     *
     * @param context
     * @param lang
     * @return
     */
    public static String[] getMyFaithCheckTodayInfo(Context context, String lang) {
        // Builds one query that joins today's T_CALENDAR row with the faith-check groups for
        // today's weekday in the given language. It returns {today as yyyy-mm-dd, week number,
        // localized day name, weekday number, decrypted group names joined with ", "}.
        String query;
        String[] result = null;

        String[] weekarrays = null;

        // MON, DEU, FRE 언어는 요일명을 배열 리소스에서 가져온다.
        if ("MON".equals(lang) || "DEU".equals(lang) || "FRE".equals(lang)) {
            weekarrays = context.getResources().getStringArray(R.array.array_dayofweeks);
        }

        // Because GROUP_CONCAT makes this an aggregate query with no GROUP BY, SQLite returns
        // exactly one row even when T_CALENDAR has no entry for today. WEEK_NO and the day fields
        // then come back null, rather than the method returning null.
        query = "SELECT date('now', 'localtime') AS [TODAY] "
                + "    , A.WEEK_NO AS [NOW_WEEK_NO] "
                + "    , (CASE B.DAY_GB WHEN 0 THEN '"
                + ("MON".equals(lang) || "DEU".equals(lang) || "FRE".equals(lang) ? weekarrays[0] : context.getResources().getString(R.string.tt_sunday))
                + "' "
                + "                     WHEN 1 THEN '"
                + ("MON".equals(lang) || "DEU".equals(lang) || "FRE".equals(lang) ? weekarrays[1] : context.getResources().getString(R.string.tt_monday))
                + "' "
                + "                     WHEN 2 THEN '"
                + ("MON".equals(lang) || "DEU".equals(lang) || "FRE".equals(lang) ? weekarrays[2] : context.getResources().getString(R.string.t_tuesday))
                + "' "
                + "                     WHEN 3 THEN '"
                + ("MON".equals(lang) || "DEU".equals(lang) || "FRE".equals(lang) ? weekarrays[3] : context.getResources().getString(R.string.t_wednesday))
                + "' "
                + "                     WHEN 4 THEN '"
                + ("MON".equals(lang) || "DEU".equals(lang) || "FRE".equals(lang) ? weekarrays[4] : context.getResources().getString(R.string.t_thursday))
                + "' "
                + "                     WHEN 5 THEN '"
                + ("MON".equals(lang) || "DEU".equals(lang) || "FRE".equals(lang) ? weekarrays[5] : context.getResources().getString(R.string.tt_friday))
                + "' "
                + "                     WHEN 6 THEN '"
                + ("MON".equals(lang) || "DEU".equals(lang) || "FRE".equals(lang) ? weekarrays[6] : context.getResources().getString(R.string.t_saturday))
                + "' "
                + "        END) AS [DAYOFWEEK_STR] "
                + "    , B.DAY_GB  AS [DAYOFWEEK] "
                + "    , REPLACE(GROUP_CONCAT(B.GROUP_NM), ',',',') AS [TODAY_CHECK_GROUP]  "
                + "FROM T_CALENDAR A "
                + " LEFT OUTER JOIN T_FAITHCHECK_GROUP B ON (B.DEL_YN = 'N' AND B.DAY_GB = strftime('%w', datetime('now', 'localtime')) "
                + "                                          AND B.LANG = '" + lang + "') "
                + "WHERE A.YYYYMMDD = STRFTIME('%Y%m%d', datetime('now', 'localtime'))";

        SQLiteDatabase db = new DBmanager(null).openDB();
        Cursor cursor = db.rawQuery(query, null);
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            String groupNm = "";

            StringEncrypter msc;
            try {
                msc = new StringEncrypter();
                if (cursor.getString(4) != null) {
                    // GROUP_CONCAT joins the stored ciphertexts with commas, and they are split
                    // apart again on commas before decrypting each piece. This relies on no
                    // ciphertext containing a comma. Any single decryption failure leaves the
                    // whole group string as "", because the catch sits outside the loop.
                    String[] groups = cursor.getString(4).split(",");
                    for (int i = 0; i < groups.length; i++) {
                        groups[i] = msc.decrypt(groups[i]);
                    }
                    groupNm = Common.arrayJoin(", ", groups);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            result = new String[]{cursor.getString(0), cursor.getString(1), cursor
                    .getString(2), cursor.getString(3), groupNm};
        }

        cursor.close();

        db.close();

        return result;
    }

    /**
     * 오늘이 속하는 년월과 주번호를 가져온다.
     *
     * @return {SAVE_YYYYMM(S), SAVE_WEEK_NO(S)}
     */
    public static String[] getMyFaithSaveInfo(Date myDate) {
        // Returns {current yyyymm, week number} for today's local date from T_CALENDAR. There is
        // no aggregate here, so a calendar without today's row really gives null.
        String query;
        String[] result = null;

        query = "SELECT STRFTIME('%Y%m', date('now', 'localtime')) AS [SAVE_YYYYMM]"
                + "     , A.WEEK_NO AS [SAVE_WEEK_NO] "
                + "FROM T_CALENDAR A "
                + "WHERE A.YYYYMMDD = STRFTIME('%Y%m%d', date('now', 'localtime'))";

        SQLiteDatabase db = new DBmanager(null).openDB();
        Cursor cursor = db.rawQuery(query, null);
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {

            result = new String[]{cursor.getString(0), cursor.getString(1)};
        }

        cursor.close();

        db.close();

        return result;
    }

    /**
     * 요일별 그룹 항목 정보를 가져온다.
     *
     * @param ucd       USER_CD
     * @param yyyymm    년월
     * @param week_no   주번호
     * @param day_of_week   요일구분값
     * @param lang      언어
     * @return {Q_IDX, GROUP_NM, SUBJECT, YYYYMM, WEEK_NO, POINT, SYNC_YN, 그룹내 순번}
     */
    public static String[][] get_myfaithChecklist(int ucd, String yyyymm, int week_no, int day_of_week, String lang) {
        // Lists every question of the active groups for the weekday and language, in group then
        // question sort order. Each question is left-joined with the user's saved answer for
        // yyyymm and week_no. For a question without an answer, the YYYYMM, WEEK_NO, POINT and
        // SYNC_YN columns come back null, so callers can tell answered from unanswered rows.
        String query;
        query = "SELECT B.Q_IDX "
                + "     , A.GROUP_NM "
                + "     , B.SUBJECT "
                + "     , X.YYYYMM "
                + "     , X.WEEK_NO "
                + "     , X.POINT "
                + "     , X.SYNC_YN "
                + "FROM T_FAITHCHECK_GROUP A "
                + "INNER JOIN T_FAITHCHECK_LIST B ON (B.DEL_YN = 'N' AND B.GROUP_CD = A.GROUP_CD AND B.LANG = '" + lang + "') "
                + " LEFT OUTER JOIN T_FAITHCHECK_MY X ON (X.Q_IDX = B.Q_IDX AND X.USER_CD = " +
                ucd + "                                       "
                + " AND X.YYYYMM = '" + yyyymm + "' AND X.WEEK_NO = " +
                week_no + " "
                + ") "
                + "WHERE A.LANG = '" + lang + "' AND A.DEL_YN = 'N' AND A.DAY_GB = " + day_of_week + " "
                + "ORDER BY A.SORT_SEQ, B.SORT_SEQ";

        String[][] result = null;
        SQLiteDatabase db = new DBmanager(null).openDB();

        Cursor cursor = db.rawQuery(query, null);
        cursor.moveToFirst();
        int nCount = cursor.getCount();
        if (nCount > 0) {

            StringEncrypter msc = null;
            try {
                msc = new StringEncrypter();
            } catch (Exception e) {
                e.printStackTrace();
            }

            result = new String[nCount][8];

            // nowItem and CNT number the rows within each run of equal decrypted group names,
            // starting at 1. Groups A, A, B give 1, 2, 1. Because the comparison uses decrypted
            // names, rows whose group failed to decrypt all carry "" and are counted as one run.
            String nowItem = "";
            int CNT = 1;
            for (int i = 0; i < nCount; i++) {
                result[i][0] = cursor.getString(0);// INDEX 번호
                try {
                    result[i][1] = msc.decrypt(cursor.getString(1));// GROUP 명
                    result[i][2] = msc.decrypt(cursor.getString(2));// SUBJECT 명
                } catch (Exception e) {
                    e.printStackTrace();
                    result[i][1] = "";
                    result[i][2] = "";
                }
                result[i][3] = cursor.getString(3);
                result[i][4] = cursor.getString(4);
                result[i][5] = cursor.getString(5);
                result[i][6] = cursor.getString(6);

                if (nowItem.equals(result[i][1])) {
                    CNT = CNT + 1;
                } else {
                    nowItem = result[i][1];
                    CNT = 1;
                }
                cursor.moveToNext();
                // CNT was settled before the cursor moved, so placing the value after moveToNext
                // does not change it.
                result[i][7] = String.valueOf(CNT);
            }
        }

        cursor.close();

        db.close();

        return result;
    }

    /**
     * 데일리 체크리스트내용 체크 입력 여부를 알아낸다.
     *
     * @param ucd
     * @param yyyymm
     * @param week_no
     * @param day_of_week
     * @param lang
     * @return {문제 건수, 데일리체크리스트 입력 건수}
     */
    public static String[] getMyDailyFaithCheckList(int ucd, String yyyymm, int week_no, int day_of_week, String lang) {
        // Counts the questions for the weekday and how many of them the user answered in the given
        // week. COUNT(B.SUBJECT) counts the question rows, while COUNT(X.WEEK_NO) counts only rows
        // whose LEFT JOIN found an answer, because X is null otherwise. Five questions with three
        // answered give {"5", "3"}. The aggregate always yields one row, so the result is not null
        // after a successful query.
        String query;
        query = "SELECT COUNT(B.SUBJECT)  AS FAITH_CHK " +
                "     , COUNT(X.WEEK_NO) AS MYFAITH_CHK_CNT " +
                "FROM T_FAITHCHECK_GROUP A " +
                "INNER JOIN T_FAITHCHECK_LIST B ON (B.DEL_YN = 'N' AND B.GROUP_CD = A.GROUP_CD) "
                + " LEFT OUTER JOIN T_FAITHCHECK_MY X ON (X.Q_IDX = B.Q_IDX AND X.USER_CD = " +
                ucd + "                                       "
                + " AND X.YYYYMM = '" + yyyymm + "' AND X.WEEK_NO = " +
                week_no + " "
                + ") "
                + "WHERE A.LANG = '" + lang + "' AND A.DEL_YN = 'N' AND A.DAY_GB = " + day_of_week + " "
                + "ORDER BY A.SORT_SEQ, B.SORT_SEQ";

        String[] result = null;
        SQLiteDatabase db = new DBmanager(null).openDB();

        Cursor cursor = db.rawQuery(query, null);
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            result = new String[]{cursor.getString(0), cursor.getString(1)};
        }

        cursor.close();

        db.close();

        return result;
    }

    /**
     * 나의 영성체크리스트 내용을 저장한다.
     *
     * @param q_idx  문제번호
     * @param ucd    USER_CD
     * @param point  체크값(0~3)
     * @param yyyymm YYYYMM
     * @param WeekNo WeekNo
     * @return <b><i>true</i></b> - 저장성공
     * <b><i>false</i></b> - 저장실패
     */
    public static boolean set_myfaith_point(int q_idx, int ucd, int point, String yyyymm, int WeekNo) {
        // Saves the user's point for one question and week, with local and UTC timestamps and
        // SYNC_YN 'N'. That flag makes the row part of the next upload of kind 50. Returns false
        // only when execSQL throws.
        String query = "";
        boolean result = true;

        query = "INSERT OR REPLACE INTO T_FAITHCHECK_MY "
                + "(Q_IDX, YYYYMM, WEEK_NO, USER_CD, POINT, TIME_STAMP, SYNC_YN, TIME_UTC)"
                + "VALUES (" + q_idx + ", '" + yyyymm + "', " + WeekNo + ", "
                + ucd + ", " + point + ", datetime('now', 'localtime'), 'N', datetime('now'))";

        SQLiteDatabase db = new DBmanager(null).openDB();

        try {
            db.beginTransaction();

            db.execSQL(query);

            db.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
            result = false;
        } finally {
            db.endTransaction();
        }

        db.close();

        return result;
    }

    /**
     * 그룹별 평균 점수를 저장한다.
     *
     * @param q_idx
     * @param ucd
     * @param point
     * @param yyyymm
     * @param week_no
     * @param lang
     * @return
     */
    public static boolean set_myfaith_avgpoint(int q_idx, int ucd, int point, String yyyymm, int week_no, String lang) {
        // Recomputes the user's per-group average of saved points for one week and language. It
        // writes one T_FAITHCHECK_AVG row per group that has at least one answer. AVG is rounded
        // to one decimal, so points 3, 2 and 2 give 2.3. It reads the points already stored, so it
        // has to run after set_myfaith_point for the new point to be included.
        String query;
        boolean result = true;

        query = "INSERT OR REPLACE INTO T_FAITHCHECK_AVG "
                + "(YYYYMM, WEEK_NO, GROUP_CD, USER_CD, AVG, TIME_STAMP) "
                + "SELECT '" + yyyymm + "' AS [YYYYMM] "
                + "     , " + week_no + " AS [WEEK_NO] "
                + "     , B.GROUP_CD "
                + "     , " + ucd + " AS [USER_CD] "
                + "     , ROUND(AVG(A.POINT), 1) AS [AVG] "
                + "     , datetime('now', 'localtime') as [TIME_STAMP] "
                + "FROM T_FAITHCHECK_MY A "
                + "INNER JOIN T_FAITHCHECK_LIST B ON (B.DEL_YN = 'N' AND B.Q_IDX = A.Q_IDX AND B.LANG ='" + lang + "') "
                + "WHERE A.YYYYMM = '" + yyyymm + "'   AND A.USER_CD = " + ucd + " "
                + "AND A.WEEK_NO = " + week_no + " "
                + "GROUP BY B.GROUP_CD";

        SQLiteDatabase db = new DBmanager(null).openDB();


        try {
            db.beginTransaction();

            db.execSQL(query);

            db.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
            result = false;
        } finally {
            db.endTransaction();
        }

        db.close();

        return result;
    }

    /**
     * 나의 영성체크리스트 History(최근 5주) 항목을 가져온다.
     *
     * @param ucd     UserCD
     * @param context Context 정보
     * @param week    week_no
     * @return {Group Name, 요일, M1, M2, M3, M4, M5}
     */
    public static String[][] get_myfaithHistoryList(int ucd, Context context, int week, String lang) {
        // Builds a five-week history grid per group. week is the rank of the newest period to
        // show, and M1 to M5 hold ranks week down to week - 4.
        String query;

        int max_week_no = week;

        int M1_WEEK = max_week_no;
        int M2_WEEK = max_week_no - 1;
        int M3_WEEK = max_week_no - 2;
        int M4_WEEK = max_week_no - 3;
        int M5_WEEK = max_week_no - 4;

        int[] week_arr = {M1_WEEK, M2_WEEK, M3_WEEK, M4_WEEK, M5_WEEK};

        // The innermost query takes the user's distinct (YYYYMM, WEEK_NO) periods from
        // T_FAITHCHECK_AVG and keeps the newest five. It ranks each one with a correlated COUNT of
        // periods whose YYYYMM || WEEK_NO text sorts at or below its own, giving a 1-based
        // ascending rank. The cross join with the groups then pivots each group's average into
        // M1..M5 by rank, with IFNULL turning a missing average into 0.
        query = "SELECT A.GROUP_NM AS [GROUP_NM] "
                + "     , (CASE A.DAY_GB WHEN 0 THEN '" +
                context.getResources().getString(R.string.tt_sunday)
                + "' "
                + "                      WHEN 1 THEN '" +
                context.getResources().getString(R.string.tt_monday)
                + "' "
                + "                      WHEN 2 THEN '" +
                context.getResources().getString(R.string.tt_tuesday)
                + "' "
                + "                      WHEN 3 THEN '" +
                context.getResources().getString(R.string.tt_wednesday)
                + "' "
                + "                      WHEN 4 THEN '" +
                context.getResources().getString(R.string.tt_thursday)
                + "' "
                + "                      WHEN 5 THEN '" +
                context.getResources().getString(R.string.tt_friday)
                + "' "
                + "                      WHEN 6 THEN '" +
                context.getResources().getString(R.string.tt_saturday)
                + "' "
                + "        END) AS [DAYOFWEEK] "
                + "     , MAX(A.M1) AS [M1] "
                + "     , MAX(A.M2) AS [M2] "
                + "     , MAX(A.M3) AS [M3] "
                + "     , MAX(A.M4) AS [M4] "
                + "     , MAX(A.M5) AS [M5] "
                + "FROM (SELECT B.GROUP_NM          "
                + "	 , MAX(CASE A.ROW_NUM WHEN " +
                week_arr[0] + " THEN IFNULL(X.AVG ,0) ELSE 0 END) AS [M1] "
                + "	 , MAX(CASE A.ROW_NUM WHEN " +
                week_arr[1] + " THEN IFNULL(X.AVG ,0) ELSE 0 END) AS [M2] "
                + "	 , MAX(CASE A.ROW_NUM WHEN " +
                week_arr[2] + " THEN IFNULL(X.AVG ,0) ELSE 0 END) AS [M3] "
                + "	 , MAX(CASE A.ROW_NUM WHEN " +
                week_arr[3] + " THEN IFNULL(X.AVG ,0) ELSE 0 END) AS [M4] "
                + "	 , MAX(CASE A.ROW_NUM WHEN " +
                week_arr[4] + " THEN IFNULL(X.AVG ,0) ELSE 0 END) AS [M5] "
                + "	 , MAX(B.SORT_SEQ) AS [SORT_SEQ] "
                + "	 , MAX(B.DAY_GB) AS [DAY_GB] "
                + " FROM (SELECT (SELECT COUNT(*) "
                + "              	FROM (SELECT DISTINCT A.YYYYMM, A.WEEK_NO "
                + "                  	FROM T_FAITHCHECK_AVG A "
                + "                 	WHERE A.USER_CD = " +
                ucd + ") AS t2 "
                + "                 WHERE t2.YYYYMM || t2.WEEK_NO <= A.YYYYMM || A.WEEK_NO "
                + "              	) AS ROW_NUM "
                + "              	, A.YYYYMM "
                + "             	, A.WEEK_NO "
                + "             FROM (SELECT DISTINCT A.YYYYMM, A.WEEK_NO "
                + "                     FROM T_FAITHCHECK_AVG A "
                + "                    WHERE A.USER_CD = " +
                ucd + ") A "
                + "            ORDER BY A.YYYYMM DESC, A.WEEK_NO DESC "
                + "              LIMIT 5) A "
                + "   CROSS JOIN T_FAITHCHECK_GROUP B "
                + "    LEFT OUTER JOIN T_FAITHCHECK_AVG X ON (X.YYYYMM = A.YYYYMM AND X.USER_CD = " + ucd
                + "                        "
                + "                						    AND X.WEEK_NO = A.WEEK_NO AND X.GROUP_CD = B.GROUP_CD) "
                + "               WHERE B.DEL_YN = 'N'"
                + "               AND B.LANG = '" + lang + "'"
                + "               GROUP BY B.GROUP_CD, B.GROUP_NM"
                + "  UNION ALL SELECT B.GROUP_NM, 0, 0, 0, 0, 0, B.SORT_SEQ, B.DAY_GB "
                + " FROM T_FAITHCHECK_GROUP B WHERE B.DEL_YN ='N' AND B.LANG = '" + lang + "' ) A "
                + "GROUP BY A.GROUP_NM, A.SORT_SEQ, A.DAY_GB "
                + "ORDER BY A.DAY_GB, A.SORT_SEQ";

        // Passing the count from get_myfaithHistoryCnt as week lines M1 up with the newest period.
        // Ranks that fall outside the five kept periods only produce zero columns. Each result row
        // is {decrypted group name, day name, M1..M5}.
        String[][] result = null;
        SQLiteDatabase db = new DBmanager(null).openDB();


        Cursor cursor = db.rawQuery(query, null);
        cursor.moveToFirst();
        int nCount = cursor.getCount();
        if (nCount > 0) {
            StringEncrypter msc = null;
            try {
                msc = new StringEncrypter();
            } catch (Exception e) {
                e.printStackTrace();
            }
            result = new String[nCount][7];
            for (int i = 0; i < nCount; i++) {
                try {
                    result[i][0] = msc.decrypt(cursor.getString(0));
                } catch (Exception e) {
                    result[i][0] = "";
                    e.printStackTrace();
                }
                result[i][1] = cursor.getString(1);
                result[i][2] = cursor.getString(2);
                result[i][3] = cursor.getString(3);
                result[i][4] = cursor.getString(4);
                result[i][5] = cursor.getString(5);
                result[i][6] = cursor.getString(6);
                cursor.moveToNext();
            }
        }

        cursor.close();

        db.close();

        return result;
    }

    /**
     * 나의 영성체크리스트 History 항목의 건수를 가져온다.
     *
     * @param ucd UserCD
     * @return int 건수
     */
    public static int get_myfaithHistoryCnt(int ucd) {
        // Counts the distinct periods of the user's weekly averages. COUNT over the subquery
        // always returns one row, so the result is 0 when there is no history.
        String query;
        query = "SELECT COUNT(*)  FROM (SELECT DISTINCT A.YYYYMM || A.WEEK_NO "
                + "         FROM T_FAITHCHECK_AVG A "
                + "        WHERE A.USER_CD = " +
                ucd + ") A";

        int result = 0;
        SQLiteDatabase db = new DBmanager(null).openDB();

        Cursor cursor = db.rawQuery(query, null);
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            result = cursor.getInt(0);
        }

        cursor.close();

        db.close();

        return result;
    }

    /**
     * @param usr_cd
     * @param week_no
     * @return
     */
    public static String[] get_myfaithHistoryHeader(int usr_cd, int week_no) {
        // Returns the five column headers that match get_myfaithHistoryList. Each header is
        // "YYYYMM/WEEK_NO" for ranks week down to week - 4, using the same ranking subquery.
        String query;

        int max_week_no = week_no;
        int M1_WEEK = max_week_no;
        int M2_WEEK = max_week_no - 1;
        int M3_WEEK = max_week_no - 2;
        int M4_WEEK = max_week_no - 3;
        int M5_WEEK = max_week_no - 4;

        int[] week_arr = {M1_WEEK, M2_WEEK, M3_WEEK, M4_WEEK, M5_WEEK};

        // MAX over a CASE whose ELSE is '' gives '' when at least one period exists but none has
        // that rank, so an empty header means "rank not present". IFNULL turns the value into '-'
        // only when the user has no periods at all, because MAX over zero rows is NULL.
        query = "SELECT IFNULL(MAX(CASE A.ROW_NUM WHEN " + week_arr[0] + " THEN A.YYYYMM ELSE '' END),'-') AS [H1] "
                + "     , IFNULL(MAX(CASE A.ROW_NUM WHEN " + week_arr[1]
                + " THEN A.YYYYMM ELSE '' END),'-') AS [H2] "
                + "     , IFNULL(MAX(CASE A.ROW_NUM WHEN " + week_arr[2]
                + " THEN A.YYYYMM ELSE '' END),'-') AS [H3] "
                + "     , IFNULL(MAX(CASE A.ROW_NUM WHEN " + week_arr[3]
                + " THEN A.YYYYMM ELSE '' END),'-') AS [H4] "
                + "     , IFNULL(MAX(CASE A.ROW_NUM WHEN " + week_arr[4]
                + " THEN A.YYYYMM ELSE '' END),'-') AS [H5] "
                + "FROM (SELECT (SELECT COUNT(*) "
                + "        		  FROM (SELECT DISTINCT A.YYYYMM, A.WEEK_NO "
                + "              		  FROM T_FAITHCHECK_AVG A "
                + "             		 WHERE A.USER_CD = " +
                usr_cd + ") AS t2 "
                + "         		 WHERE t2.YYYYMM || t2.WEEK_NO <= A.YYYYMM || A.WEEK_NO "
                + "        		) AS ROW_NUM "
                + "         ,  A.YYYYMM  || '/' || A.WEEK_NO AS [YYYYMM] "
                + "         ,  A.WEEK_NO "
                + "      FROM (SELECT DISTINCT A.YYYYMM, A.WEEK_NO FROM T_FAITHCHECK_AVG A "
                + "             WHERE A.USER_CD = " +
                usr_cd + ") A "
                + "     ORDER BY A.YYYYMM DESC, A.WEEK_NO DESC "
                + "     LIMIT 5) A";

        String[] result = null;
        SQLiteDatabase db = new DBmanager(null).openDB();


        Cursor cursor = db.rawQuery(query, null);
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            result = new String[]{cursor.getString(0), cursor.getString(1), cursor
                    .getString(2), cursor.getString(3), cursor
                    .getString(4)};
        }

        cursor.close();

        db.close();
        return result;
    }

    /**
     * 성경읽기 진행률을 구한다
     *
     * @param usr_cd
     * @return int[0] - 진행율 , int[1] - 구약진도 , int[2] - 신약진도
     */
    public static int[] getBibleReadingProgression_(int usr_cd, String lang) {
        // Returns {percent read, books numbered 1–39, books numbered 40–66} for the current round
        // from get_bible_pan. The book counts count listed books for the language, not books the
        // user has read.
        int[] result = new int[]{};
        // The two UNION branches each put 0 where the other supplies a value: one gives total
        // chapters and book counts, the other the number of read chapters. MAX per column
        // therefore picks each real value. Percent is read*100/total rounded to two places, and
        // getInt truncates it, so 300 of 1200 gives 25. The outer aggregate always returns one
        // row, so the empty-array default is replaced.
        String query = "SELECT ROUND((MAX(A.TOT_READCHAPTER)*100. / MAX(A.TOT_CHAPTER)), 2) AS [PERCENT] "
                + "          ,MAX(OLD_CNT) AS O_CNT "
                + "          ,MAX(NEW_CNT) AS N_CNT "
                + " FROM (SELECT SUM(B.CNT_CHAPTER) AS [TOT_CHAPTER], 0 AS [TOT_READCHAPTER] "
                + "            , SUM(CASE WHEN B.BOOK_NO BETWEEN 1 AND 39 THEN 1 ELSE 0 END) AS [OLD_CNT] "
                + "            , SUM(CASE WHEN B.BOOK_NO BETWEEN 40 AND 66 THEN 1 ELSE 0 END) AS [NEW_CNT]"
                + "		  	FROM T_BIBLE_LIST B WHERE B.LANG ='" + lang + "'"
                + "			 UNION"
                + "		    SELECT 0, COUNT(C.CHAPTER),0, 0 FROM T_BIBLE_READ C "
                + " 		   WHERE C.USER_CD = " + usr_cd + " AND C.PAN_NO = " + get_bible_pan(usr_cd) + " AND C.DEL_YN = 'N' "
                + " AND C.CNT > 0) A";
        SQLiteDatabase db = new DBmanager(null).openDB();

        Cursor cursor = db.rawQuery(query, null);

        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            result = new int[]{cursor.getInt(0), cursor.getInt(1), cursor.getInt(2)};
        }

        cursor.close();
        db.close();

        return result;
    }

    /**
     * 성경읽기 진행률을 구한다
     *
     * @param usr_cd
     * @param lang
     * @return
     */
    public static int getBibleReadingProgression(int usr_cd, String lang) {
        // Same union-and-MAX calculation, returning only the truncated percent for the current
        // round. get_bible_pan runs while the SQL string is built, on its own connection, before
        // this method opens the database.
        int result = 0;
        String query = "SELECT MAX(A.TOT_CHAPTER) AS [TOT]"
                + "	 , MAX(A.TOT_READCHAPTER) AS [READ_TOT]"
                + "	 , ROUND((MAX(A.TOT_READCHAPTER)*100. / MAX(A.TOT_CHAPTER)), 2) AS [PERCENT] "
                + " FROM (SELECT SUM(B.CNT_CHAPTER) AS [TOT_CHAPTER], 0 AS [TOT_READCHAPTER] "
                + " 		  	FROM T_BIBLE_LIST B WHERE B.LANG ='" + lang + "'"
                + "			 UNION"
                + "		    SELECT 0, COUNT(C.CHAPTER) FROM T_BIBLE_READ C "
                + " 		   WHERE C.USER_CD = " + usr_cd + " AND C.PAN_NO = " + get_bible_pan(usr_cd) + " AND C.DEL_YN = 'N' "
                + " AND C.CNT > 0) A";
        SQLiteDatabase db = new DBmanager(null).openDB();

        Cursor cursor = db.rawQuery(query, null);

        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            result = cursor.getInt(2);
        }

        cursor.close();
        db.close();

        return result;
    }

    /**
     * 성경읽기 페이지의 클릭한 목록에 대하여 진행률을 구한다
     *
     * @param usr_cd
     * @param iPan
     * @param lang
     * @return
     */
    public static int getBibleReadingProgression(int usr_cd, int iPan, String lang) {
        // Percentage for an explicit round iPan instead of the current one. set_bible_pan uses it
        // to record how far the round being closed had come.
        int result = 0;
        String query = "SELECT MAX(A.TOT_CHAPTER) AS [TOT]"
                + "	 , MAX(A.TOT_READCHAPTER) AS [READ_TOT]"
                + "	 , ROUND((MAX(A.TOT_READCHAPTER)*100. / MAX(A.TOT_CHAPTER)), 2) AS [PERCENT] "
                + " FROM (SELECT SUM(B.CNT_CHAPTER) AS [TOT_CHAPTER], 0 AS [TOT_READCHAPTER] "
                + "		  	FROM T_BIBLE_LIST B WHERE B.LANG ='" + lang + "'"
                + "		 UNION"
                + "		SELECT 0, COUNT(C.CHAPTER) FROM T_BIBLE_READ C "
                + " 	   WHERE C.USER_CD = " + usr_cd + " AND C.PAN_NO = " + iPan + " AND C.DEL_YN = 'N' "
                + " AND C.CNT > 0) A";
        SQLiteDatabase db = new DBmanager(null).openDB();

        Cursor cursor = db.rawQuery(query, null);

        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            result = cursor.getInt(2);
        }

        cursor.close();
        db.close();

        return result;
    }

    /**
     * 최근 페이지 읽기 구하기
     *
     * @param nUcd
     * @param lang
     * @return
     */
    public static String[] get_bible_recent(int nUcd, String lang) {
        // Finds the user's most recently read chapter in the current round and returns titles in
        // both languages plus the chapter count and read date.
        String[] result = null;
        int pan = get_bible_pan(nUcd);

        StringBuilder strBuild = new StringBuilder();
        strBuild.append(" SELECT  A.TITLE ,A.CHAPTER ,B.BOOK_NO ,B.TITLE AS TITEL_ENG ,B.CNT_CHAPTER");
        String strInQuery = "ENG";

        // The second title language is ENG when lang is KOR and lang itself otherwise.
        if ("KOR".equals(lang)) {
            strInQuery = "ENG";
        } else {
            strInQuery = lang;
        }

        // The read date is reformatted day-first with dots for DEU and with slashes for FRE. Other
        // languages get the first ten characters of TIME_STAMP unchanged.
        if ("DEU".equals(lang)) {
            strBuild.append(",strftime('%d.%m.%Y', A.bible_recent_dt) AS bible_recent_dt");
        } else if ("FRE".equals(lang)) {
            strBuild.append(",strftime('%d/%m/%Y', A.bible_recent_dt) AS bible_recent_dt");
        } else {
            strBuild.append(" ,A.bible_recent_dt");
        }

        strBuild.append(" FROM (");
        strBuild.append("			 SELECT ");
        strBuild.append("				 B.BOOK_NO");
        strBuild.append("				,B.TITLE ");
        strBuild.append("				,A.CHAPTER ");
        strBuild.append("				,substr(A.TIME_STAMP, 1, 10) AS bible_recent_dt");
        strBuild.append("			 FROM T_BIBLE_READ A ");
        // The inner query always joins the KOR book titles, and the outer comma join with an ON
        // clause, which SQLite treats as an inner join, adds the title in strInQuery. If the book
        // has no row in that language, the whole result is null.
        strBuild.append("			INNER JOIN T_BIBLE_LIST B ON (B.BOOK_NO = A.BOOK_NO AND B.LANG = '" + "KOR" + "')");
        strBuild.append(" 		 WHERE A.USER_CD = " + nUcd + " AND PAN_NO =" + pan + " AND A.DEL_YN = 'N' AND A.CNT > 0");
        strBuild.append("			 ORDER BY A.TIME_STAMP DESC, A.CHAPTER DESC LIMIT 1");
        strBuild.append(" ) A, T_BIBLE_LIST B ON (B.BOOK_NO = A.BOOK_NO AND B.LANG = '" + strInQuery + "')");

        SQLiteDatabase db = new DBmanager(null).openDB();
        Cursor cursor = db.rawQuery(strBuild.toString(), null);

        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            // For KOR the order is {Korean title, chapter, book no, other title, chapter count,
            // date}. For other languages, index 0 and index 3 are swapped so index 0 always holds
            // the title in the display language.
            if ("KOR".equals(lang)) {
                result = new String[]{cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor
                        .getString(5)};
            } else {
                result = new String[]{cursor.getString(3), cursor.getString(1), cursor.getString(2), cursor.getString(0), cursor.getString(4), cursor
                        .getString(5)};
            }
        }

        cursor.close();
        db.close();

        return result;
    }

    /**
     * 오늘 읽은 페이지 정보를 가져온다
     *
     * @param nUcd
     * @param date
     * @return
     */
    public static String[] get_bible_today(int nUcd, String date) {
        // Returns {BOOK_NO, CNT, date} for a read row of the current round stamped on date, or
        // null. date must be yyyy-mm-dd, the prefix form of TIME_STAMP as set_bible_read writes it
        // with datetime('now', 'localtime'). With several rows that day, whichever SQLite returns
        // first is used, and rows with CNT 0 are included.
        String query = "";

        String where = " WHERE USER_CD = " + nUcd + " AND PAN_NO =" + get_bible_pan(nUcd) + " AND DEL_YN = 'N'";
        String dateWhere = "	 AND substr(TIME_STAMP, 1, 10) ='" + date + "'";
        query = " SELECT  BOOK_NO, CNT, substr(TIME_STAMP, 1, 10) AS bible_today_dt" +
                "	 FROM T_BIBLE_READ " + where + dateWhere;

        String[] result = null;
        SQLiteDatabase db = new DBmanager(null).openDB();

        Cursor cursor = db.rawQuery(query, null);
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            result = new String[]{cursor.getString(0), cursor.getString(1), cursor.getString(2)};
        }

        cursor.close();

        db.close();

        return result;
    }

    /**
     * @param nUcd
     * @param iPan
     * @param lang
     * @return
     */
    public static String[] get_bible_recent(int nUcd, int iPan, String lang) {
        // Returns {title in lang, chapter} of the latest read row in round iPan. Unlike the
        // two-argument overload, this one has no CNT > 0 filter, so a row whose count is 0 can
        // still be the latest.
        String query;
        String[] result = null;

        query = "SELECT B.TITLE"
                + "	 , A.CHAPTER "
                + " FROM T_BIBLE_READ A "
                + "INNER JOIN T_BIBLE_LIST B ON (B.BOOK_NO = A.BOOK_NO AND B.LANG = '" + lang + "') "
                + "WHERE A.USER_CD = " + nUcd + " AND PAN_NO = " + iPan + " AND A.DEL_YN = 'N' "
                + "ORDER BY A.TIME_STAMP DESC, A.CHAPTER DESC LIMIT 1";

        SQLiteDatabase db = new DBmanager(null).openDB();


        Cursor cursor = db.rawQuery(query, null);
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            result = new String[]{cursor.getString(0), cursor.getString(1)};
        }

        cursor.close();

        db.close();

        return result;
    }

    /**
     * 완독한 성경 권 수를 구하기
     */
    public static int get_bible_readcount(int nUcd, String lang) {
        // Counts the books the user finished in the current round. Read rows are grouped per book,
        // and a book counts when its number of read rows equals its CNT_CHAPTER: a five-chapter
        // book with five read rows counts, one with four does not. The outer COUNT always yields
        // one row.
        String query;
        int result = 0;

        query = " SELECT COUNT(1) AS [CNT] "
                + " FROM (SELECT A.BOOK_NO"
                + "		  FROM T_BIBLE_LIST A"
                + "		 INNER JOIN T_BIBLE_READ B ON (B.BOOK_NO = A.BOOK_NO AND B.USER_CD = " + nUcd + " AND PAN_NO = " + get_bible_pan(nUcd) + " AND B.DEL_YN = 'N')"
                + "		 WHERE A.LANG = '" + lang + "'"
                + "		 GROUP BY A.BOOK_NO"
                + "		HAVING MAX(A.CNT_CHAPTER) = COUNT(B.CHAPTER) "
                + " AND CNT > 0 ) A";

        SQLiteDatabase db = new DBmanager(null).openDB();
        Cursor cursor = db.rawQuery(query, null);

        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            result = cursor.getInt(0);
        }
        cursor.close();
        db.close();

        return result;
    }

    /**
     * 완독한 성경 권 수를 구하기
     */
    public static int get_bible_readcount(int nUcd, int pan, String lang) {
        // Same completed-book count for an explicit round. set_bible_pan calls it to build the
        // "n/66" summary of the round it closes.
        String query;
        int result = 0;

        query = " SELECT COUNT(1) AS [CNT] "
                + " FROM (SELECT A.BOOK_NO"
                + "		  FROM T_BIBLE_LIST A"
                + "		 INNER JOIN T_BIBLE_READ B ON (B.BOOK_NO = A.BOOK_NO AND B.USER_CD = " + nUcd + " AND PAN_NO = " + pan + " AND B.DEL_YN = 'N')"
                + "		 WHERE A.LANG = '" + lang + "'"
                + "		 GROUP BY A.BOOK_NO"
                + "		HAVING MAX(A.CNT_CHAPTER) = COUNT(B.CHAPTER) "
                + " AND CNT > 0 ) A";

        SQLiteDatabase db = new DBmanager(null).openDB();
        Cursor cursor = db.rawQuery(query, null);

        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            result = cursor.getInt(0);
        }
        cursor.close();
        db.close();

        return result;
    }

    /**
     * 성경 읽기 페이지를 가져온다
     *
     * @param nTestNo 0 - 구약 , 1- 신약
     * @param lang    언어
     */
    public static List<Map<String, Object>> get_bible_list(int nTestNo, String lang, int nUcd) {
        // Lists the Old Testament books (numbers 1–39) when nTestNo is 0 and the New Testament
        // books (40–66) for any other value. Each book becomes one map.
        String query;
        String strInQuery = "";

        if ("KOR".equals(lang)) {
            strInQuery = "ENG";
        } else {
            strInQuery = lang;
        }

        // MAX(CASE ...) pivots the KOR title and the second-language title of each book into one
        // row. GROUP BY BOOK_NO collapses the two language rows.
        query = "SELECT A.BOOK_NO "
                + " ,MAX(CASE WHEN LANG= 'KOR' THEN A.TITLE ELSE'' END) AS [TITLE]"
                + "	,MAX(CASE WHEN LANG= '" + strInQuery + "' THEN A.TITLE ELSE '' END) AS [TITLE_ENG]"
                + "	,MAX(A.CNT_CHAPTER) AS [CNT_CHAPTER]"
                + " FROM T_BIBLE_LIST A"
                + " WHERE A.BOOK_NO " + (nTestNo == 0 ? "BETWEEN 1 AND 39" : "BETWEEN 40 AND 66")
                + " AND A.LANG IN('KOR', '" + strInQuery + "')"
                + " GROUP BY A.BOOK_NO"
                + " ORDER BY A.BOOK_NO ASC";

        List<Map<String, Object>> result = null;
        SQLiteDatabase db = new DBmanager(null).openDB();

        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            result = new ArrayList<Map<String, Object>>();

            do {
                String kor;
                String eng;

                // For KOR, title_kor gets the Korean title and title_eng the English one. For
                // other languages the values are swapped, so title_kor always holds the title in
                // the display language and title_eng the Korean one.
                if ("KOR".equals(lang)) {
                    kor = cursor.getString(1);
                    eng = cursor.getString(2);
                } else {
                    kor = cursor.getString(2);
                    eng = cursor.getString(1);
                }

                Map<String, Object> map = new HashMap<String, Object>();
                map.put("no", cursor.getString(0));
                map.put("title_kor", kor);
                map.put("title_eng", eng);
                map.put("cnt", cursor.getString(3));
                // READ_CHP holds {chapter, count} pairs from the overload that reuses this db.
                // That overload calls get_bible_pan, so every book opens one more short-lived
                // connection while this one stays open.
                map.put("READ_CHP", get_bible_readchap(cursor.getInt(0), nUcd, db));

                result.add(map);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return result;
    }

    /**
     * 성경 목차 중 읽은 장 구하기
     */
    public static String[][] get_bible_readchap(int nNo, int nUcd, int nPan) {
        // Returns {CHAPTER, CNT} for each chapter of book nNo read in round nPan with a positive
        // count, in ascending chapter order. The array is sized from getCount, so no matches give
        // an empty array rather than null.
        String query;
        String[][] result = null;

        query = "SELECT CHAPTER, CNT FROM T_BIBLE_READ"
                + " WHERE BOOK_NO = " + nNo
                + " AND USER_CD = " + nUcd
                + "   AND DEL_YN = 'N' AND CNT > 0 AND PAN_NO = " + nPan + " ORDER BY CHAPTER ASC";
        SQLiteDatabase db = new DBmanager(null).openDB();
        Cursor cursor = db.rawQuery(query, null);

        result = new String[cursor.getCount()][2];
        if (cursor.moveToFirst()) {
            int jIdx = 0;
            do {
                result[jIdx][0] = cursor.getString(0);
                result[jIdx][1] = cursor.getString(1);
                jIdx++;
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return result;
    }

    /**
     * 성경 목차 중 읽은 장 구하기
     */
    public static String[][] get_bible_readchap(int nNo, int nUcd, SQLiteDatabase db) {
        // Same result for the current round, but it runs on the caller's open db and leaves it
        // open. Only its own cursor is closed, so the caller still owns and must close the
        // database.
        int pan = get_bible_pan(nUcd);
        String query;
        String[][] result = null;

        query = "SELECT CHAPTER, CNT FROM T_BIBLE_READ"
                + " WHERE BOOK_NO = " + nNo
                + " AND USER_CD = " + nUcd
                + "   AND DEL_YN = 'N' AND CNT > 0 AND PAN_NO = " + pan + " ORDER BY CHAPTER ASC";
        Cursor cursor = db.rawQuery(query, null);

        result = new String[cursor.getCount()][2];
        if (cursor.moveToFirst()) {
            int jIdx = 0;
            do {
                result[jIdx][0] = cursor.getString(0);
                result[jIdx][1] = cursor.getString(1);
                jIdx++;
            } while (cursor.moveToNext());
        }
        cursor.close();
        return result;
    }

    /**
     * 성경 읽기 페이지를 저장한다
     *
     * @param nBookNo  Book No
     * @param nChapter Chapter
     * @param nCnt     Count
     * @param nUcd     User_ID
     * @param nPanNo   Pan No
     * @return <b><i>true</i></b> - 저장성공
     * <b><i>false</i></b> - 저장실패
     */
    public static boolean set_bible_read(int nBookNo, int nChapter, int nCnt, int nUcd, int nPanNo) {
        // Records a chapter read in a round, with count, local and UTC timestamps, DEL_YN 'N' and
        // SYNC_YN 'N' so it joins the next upload of kind 60. Writing a count of 0 keeps the row,
        // but the progress and recent-read queries filter on CNT > 0 and stop counting it.
        String query = "";
        boolean result = true;

        query = "INSERT OR REPLACE INTO T_BIBLE_READ"
                + "(BOOK_NO, CHAPTER, USER_CD, PAN_NO"
                + ", CNT, TIME_STAMP, SYNC_YN, DEL_YN, TIME_UTC)"
                + " VALUES ("
                + nBookNo
                + ", " + nChapter
                + ", " + nUcd
                + ", " + nPanNo
                + ", " + nCnt
                + ", datetime('now', 'localtime')"
                + ", 'N'"
                + ", 'N'"
                + ", datetime('now'))";

        SQLiteDatabase db = new DBmanager(null).openDB();

        try {
            db.beginTransaction();

            db.execSQL(query);

            db.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
            result = false;
        } finally {
            db.endTransaction();
        }

        db.close();

        return result;
    }

    /**
     * @param nNo
     * @param nUcd
     * @param nPan
     * @return
     */
    public static String[][] get_bible_readyn(int nNo, int nUcd, int nPan) {
        // Returns {CHAPTER, CNT} for every non-deleted row of book nNo in round nPan, with no
        // order and with zero counts included. Exceptions are printed and the cursor and database
        // are still closed in finally. If the failure happens before allocation, the result is
        // null.
        String query;
        String[][] result = null;

        query = " SELECT CHAPTER, CNT FROM T_BIBLE_READ"
                + " WHERE BOOK_NO = " + nNo
                + "   AND DEL_YN = 'N'"
                + " AND USER_CD = " + nUcd
                + " AND PAN_NO = " + nPan;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = new DBmanager(null).openDB();
            cursor = db.rawQuery(query, null);

            result = new String[cursor.getCount()][2];
            if (cursor.moveToFirst()) {
                int jIdx = 0;
                do {
                    result[jIdx][0] = cursor.getString(0);
                    result[jIdx][1] = String.valueOf(cursor.getInt(1));
                    jIdx++;
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }

        return result;
    }

    /**
     * 성경 pan 번호 구하기
     *
     * @param nUcd User_ID
     * @return <b><i>pan no</i></b> - pan 번호
     */
    public static int get_bible_pan(int nUcd) throws SQLException {
        // Finds the user's current Bible round, the highest live PAN_NO in T_MYPAN for BIBLE. When
        // there is none it creates round 1 with today's start date and returns 1, so calling this
        // reader can insert a row.
        String query;
        int result = 1;

        query = "SELECT MAX(PAN_NO) AS PAN_NO  FROM T_MYPAN WHERE MENU_NM = 'BIBLE' AND DEL_YN = 'N' AND USER_CD = " + nUcd;

        SQLiteDatabase db = new DBmanager(null).openDB();
        Cursor cursor = db.rawQuery(query, null);

        cursor.moveToFirst();
        // MAX makes this query return exactly one row. Only a positive maximum is accepted as the
        // current round; anything else leads to the insert branch.
        if ((cursor.getCount() > 0) && (cursor.getInt(0) > 0)) {
            result = cursor.getInt(0);
        } else {
            String query_ = "INSERT INTO T_MYPAN"
                    + "(PAN_NO, USER_CD, MENU_NM, START_DT, TIME_UTC)"
                    + " VALUES (1, " + nUcd
                    + ", 'BIBLE'"
                    + ", '" + Common.getNowYYYYMMDD() + "'"
                    + ", datetime('now'))";
            // There is no catch here, so an SQLException from the insert propagates to the caller
            // as the signature declares. Many readers in this class call this method while
            // building their SQL.
            try {
                db.beginTransaction();

                db.execSQL(query_);

                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            result = 1;
        }
        cursor.close();
        db.close();

        return result;
    }

    /**
     * 성경 pan 번호 저장하기
     *
     * @param nUcd User ID
     * @return <b><i>true</i></b> - 저장성공
     * <b><i>false</i></b> - 저장실패
     */
    public static boolean set_bible_pan(int nUcd, String lang) {
        // Closes the current round and opens the next one. It records end date, "completed
        // books/66", percent as a fraction and SYNC_YN 'N' on the current round, then inserts pan
        // + 1 with "0/66".
        boolean result = true;
        String date = Common.getNowYYYYMMDD();
        // get_bible_pan, get_bible_readcount and getBibleReadingProgression each open and close
        // their own connection before this method opens its database.
        int pan = get_bible_pan(nUcd);
        String bible_info = get_bible_readcount(nUcd, pan, lang) + "/66";
        String query1 = " UPDATE T_MYPAN"
                + " SET END_DT = '" + date + "'"
                + " , INFO = '" + bible_info + "'"
                + " , PERCENT = " + (float) getBibleReadingProgression(nUcd, pan, lang) / 100
                + " , SYNC_YN = 'N'"
                + " WHERE MENU_NM = 'BIBLE' "
                + " AND USER_CD = " + nUcd
                + " AND PAN_NO = " + pan;
        String query2 = " INSERT INTO T_MYPAN"
                + "(PAN_NO, USER_CD, MENU_NM, START_DT, INFO, TIME_UTC) "
                + " VALUES (" + (pan + 1)
                + " , " + nUcd
                + " , 'BIBLE'"
                + " , '" + date + "'"
                + " , '0/66', datetime('now'))";

        SQLiteDatabase db = new DBmanager(null).openDB();

        // Both statements run in one transaction, so either the old round is closed and the new
        // one created, or neither change stays.
        try {
            db.beginTransaction();

            db.execSQL(query1);
            db.execSQL(query2);

            db.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
            result = false;
        } finally {
            db.endTransaction();
        }

        db.close();

        return result;
    }

    /**
     * 성경 읽기 시작하는 날짜를 가져온다
     */
    public static String get_bible_day(int nUcd) {
        // Returns the start date of the latest live Bible round.
        String query;
        String result = null;

        query = "SELECT START_DT, substr(TIME_UTC, 1, 10)  FROM T_MYPAN "
                + "WHERE MENU_NM = 'BIBLE' AND DEL_YN = 'N' AND USER_CD = " + nUcd + " "
                + "ORDER BY PAN_NO DESC LIMIT 1";

        SQLiteDatabase db = new DBmanager(null).openDB();
        Cursor cursor = db.rawQuery(query, null);
        cursor.moveToFirst();
        // A START_DT longer than four characters is returned as is. Otherwise, when the date part
        // of TIME_UTC is usable, Common.convertYYYYMMDD converts it, the converted value is
        // written back into START_DT and it is returned. When neither column is usable the result
        // stays null.
        if ((cursor.getCount() > 0) && (cursor.getString(0).length() > 4)) {
            result = cursor.getString(0);
        } else if ((cursor.getCount() > 0) && (cursor.getString(1).length() > 4)) {
            // get_bible_pan opens its own connection while this method still has its database and
            // cursor open.
            int pan = get_bible_pan(nUcd);
            String date = Common.convertYYYYMMDD(cursor.getString(1));

            String query_ = " UPDATE T_MYPAN SET START_DT = '" + date + "' "
                    + "WHERE MENU_NM = 'BIBLE' AND PAN_NO = " + pan + " AND USER_CD = " + nUcd;

            try {
                db.beginTransaction();

                db.execSQL(query_);

                db.setTransactionSuccessful();
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }

            result = Common.convertYYYYMMDD(cursor.getString(1));
        }

        cursor.close();
        db.close();

        return result;
    }

    /**
     * 성경 읽기 진행했던 기록을 가져온다
     */
    public static String[][] get_bible_past(int nUcd) {
        // Returns up to ten earlier rounds, newest first, as {start, end, percent, info}. OFFSET 1
        // skips the newest PAN_NO, which is the round in progress. Unlike get_bible_pan, this
        // query has no DEL_YN filter.
        String query;
        String[][] result = null;

        // PERCENT was stored as a fraction, so it is scaled back: 0.45 becomes 45.0. A null INFO
        // becomes '0/66' in SQL, and an empty INFO is mapped to the same text in the loop.
        query = "SELECT IFNULL(START_DT, '') AS [START_DT]"
                + "	 , IFNULL(END_DT, '') 	AS [END_DT] "
                + "	 , ROUND((IFNULL(PERCENT, 0)*100),2)	AS [PERCENT]"
                + "	 , IFNULL(INFO, '0/66') AS [INFO]"
                + " FROM T_MYPAN WHERE MENU_NM = 'BIBLE' "
                + "AND USER_CD = " + nUcd + " "
                + "ORDER BY PAN_NO DESC LIMIT 10 OFFSET 1";

        SQLiteDatabase db = new DBmanager(null).openDB();
        Cursor cursor = db.rawQuery(query, null);

        result = new String[cursor.getCount()][4];
        if (cursor.moveToFirst()) {
            int jIdx = 0;
            do {
                result[jIdx][0] = cursor.getString(0);
                result[jIdx][1] = cursor.getString(1);
                result[jIdx][2] = cursor.getString(2);
                result[jIdx][3] = "".equals(cursor.getString(3)) ? "0/66" : cursor.getString(3);

                jIdx++;
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();

        return result;
    }

    /**
     * 십계명 진행률을 구한다
     *
     * @param nUcd
     * @return
     */
    public static int[] getTruthBookReadingProgression_(int nUcd, String lang) {
        // Returns {percent read, books numbered up to 7, books numbered above 7} for the truth
        // books in lang. It uses the same union-and-MAX shape as the Bible version, and the book
        // counts count listed books, not read ones.
        int[] result = new int[]{};
        String query;
        if ("KOR".equals(lang)) {
            // The two branches differ only in the language: KOR is written as a literal, the other
            // branch splices lang. Read chapters are rows with R_CNT > 0 joined to live chapters
            // of that language.
            query = "SELECT ROUND((MAX(A.TOT_READCHAPTER)*100. / MAX(A.TOT_CHAPTER)), 2) AS [PERCENT] "
                    + " , MAX(TRUTH_CNT) AS T_CNT "
                    + " , MAX(SERMON_CNT) AS S_CNT "
                    + " FROM (SELECT SUM(B.CNT_CHAPTER) AS [TOT_CHAPTER] "
                    + "            , 0 AS [TOT_READCHAPTER] "
                    + "            , SUM(CASE WHEN B.TBOOK_NO <=7 THEN 1 ELSE 0 END) AS [TRUTH_CNT] "
                    + "            , SUM(CASE WHEN B.TBOOK_NO > 7 THEN 1 ELSE 0 END) AS [SERMON_CNT]"
                    + "		  FROM T_TRUTHBOOK_LIST B "
                    + "        WHERE B.LANG ='" + "KOR" + "' AND B.DEL_YN = 'N'"
                    + "		 UNION"
                    + "	    SELECT 0 "
                    + "            , COUNT(*), 0, 0 "
                    + "          FROM T_TRUTHBOOK_READ C "
                    + "        INNER JOIN T_TRUTHBOOK_CHAPLIST D ON (D.M_NO = C.M_NO AND D.LANG = 'KOR' AND D.DEL_YN = 'N') "
                    + "        WHERE C.USER_CD = " + nUcd + " AND C.R_CNT > 0 ) A";
        } else {
            query = "SELECT ROUND((MAX(A.TOT_READCHAPTER)*100. / MAX(A.TOT_CHAPTER)), 2) AS [PERCENT] "
                    + " , MAX(TRUTH_CNT) AS T_CNT "
                    + " , MAX(SERMON_CNT) AS S_CNT "
                    + " FROM (SELECT SUM(B.CNT_CHAPTER) AS [TOT_CHAPTER] "
                    + "            , 0 AS [TOT_READCHAPTER] "
                    + "            , SUM(CASE WHEN B.TBOOK_NO <=7 THEN 1 ELSE 0 END) AS [TRUTH_CNT] "
                    + "            , SUM(CASE WHEN B.TBOOK_NO > 7 THEN 1 ELSE 0 END) AS [SERMON_CNT]"
                    + "		  FROM T_TRUTHBOOK_LIST B "
                    + "        WHERE B.LANG ='" + lang + "' AND B.DEL_YN = 'N'"
                    + "		 UNION"
                    + "	    SELECT 0 "
                    + "            , COUNT(*), 0, 0 "
                    + "         FROM T_TRUTHBOOK_READ C "
                    + "        INNER JOIN T_TRUTHBOOK_CHAPLIST D ON (D.M_NO = C.M_NO AND D.LANG = '" + lang + "' AND D.DEL_YN = 'N' ) "
                    + "        WHERE C.USER_CD = " + nUcd + " AND C.R_CNT > 0 ) A";
        }

        SQLiteDatabase db = new DBmanager(null).openDB();

        Cursor cursor = db.rawQuery(query, null);

        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            result = new int[]{cursor.getInt(0), cursor.getInt(1), cursor.getInt(2)};
        }

        cursor.close();
        db.close();

        return result;
    }

    /**
     * 십계명진행률을 구한다
     *
     * @param nUcd
     * @param lang
     * @return
     */
    public static int getTruthBookReadingProgression(int nUcd, String lang, String bookNum) {
        // Returns the truncated percent of chapters read. For KOR it covers all books; for other
        // languages bookNum narrows the scope.
        int result = 0;
        String query;

        if ("KOR".equals(lang)) {
            query = "SELECT MAX(A.TOT_CHAPTER) AS [TOT]"
                    + "	 , MAX(A.TOT_READCHAPTER) AS [READ_TOT]"
                    + "	 , ROUND((MAX(A.TOT_READCHAPTER)*100. / MAX(A.TOT_CHAPTER)), 2) AS [PERCENT] "
                    + " FROM (SELECT SUM(B.CNT_CHAPTER) AS [TOT_CHAPTER] "
                    + "            , 0 AS [TOT_READCHAPTER] "
                    + "		  FROM T_TRUTHBOOK_LIST B "
                    + "        WHERE B.LANG ='" + "KOR" + "'"
                    + " AND B.DEL_YN = 'N'"
                    + "		 UNION"
                    + "	    SELECT 0 "
                    + "            , COUNT(*) "
                    + "         FROM T_TRUTHBOOK_READ C "
                    + "        INNER JOIN T_TRUTHBOOK_CHAPLIST D ON (D.M_NO = C.M_NO AND D.LANG = 'KOR' AND D.DEL_YN = 'N')"
                    + "        WHERE C.USER_CD = " + nUcd + " AND C.R_CNT > 0 ) A";

        } else {
            String where1;
            String where2;

            // "1" keeps books numbered up to 7 and "2" those above 7, on both the total and the
            // read side, so the percent is relative to that subset: 25 read of 100 chapters in
            // scope gives 25.
            if ("1".equals(bookNum)) {
                where1 = "B.TBOOK_NO <=7";
                where2 = "D.TBOOK_NO <=7";
            } else if ("2".equals(bookNum)) {
                where1 = "B.TBOOK_NO >7";
                where2 = "D.TBOOK_NO >7";
            } else {
                where1 = "1 = 1"; // 구분이 없으면 모든 책
                where2 = "1 = 1";
            }

            query = "SELECT MAX(A.TOT_CHAPTER) AS [TOT]"
                    + "	 , MAX(A.TOT_READCHAPTER) AS [READ_TOT]"
                    + "	 , ROUND((MAX(A.TOT_READCHAPTER)*100. / MAX(A.TOT_CHAPTER)), 2) AS [PERCENT] "
                    + " FROM (SELECT SUM(B.CNT_CHAPTER) AS [TOT_CHAPTER] "
                    + "            , 0 AS [TOT_READCHAPTER] "
                    + "		  FROM T_TRUTHBOOK_LIST B "
                    + "        WHERE B.LANG ='" + lang + "'"
                    + " AND B.DEL_YN = 'N' AND " + where1
                    + "		 UNION"
                    + "	    SELECT 0 "
                    + "            , COUNT(*) "
                    + "         FROM T_TRUTHBOOK_READ C "
                    + "        INNER JOIN T_TRUTHBOOK_CHAPLIST D ON (D.M_NO = C.M_NO AND D.LANG = '" + lang + "' AND D.DEL_YN = 'N' )"
                    + "        WHERE C.USER_CD = " + nUcd + " AND C.R_CNT > 0 "
                    + " AND " + where2
                    + ") A";
        }

        SQLiteDatabase db = new DBmanager(null).openDB();

        Cursor cursor = db.rawQuery(query, null);

        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            result = cursor.getInt(2);
        }

        cursor.close();
        db.close();

        return result;
    }

    /**
     * 십계명 최근 읽기 페이지를 조회한다.
     */
    public static String[] get_truth_recent(int nUcd, String lang, String bookNum) {
        // Returns {decrypted book title, chapter, read date, book number, total passes of that
        // book} for the user's latest chapter with R_CNT > 0, or null. The pass count comes from a
        // LEFT JOIN on T_TRUTHBOOK_XTH and is null when the book has no entry there.
        String query;
        String[] result = null;

        if ("KOR".equals(lang)) {
            query = "SELECT B.TITLE "
                    + "    , C.CHAPTER "
                    + "    ,substr(A.TIME_STAMP, 1, 10) AS truth_recent_dt "
                    + "    ,B.TBOOK_NO "
                    + "    ,D.TOT_R_CNT AS [PERUSAL_CNT] "
                    + "  FROM T_TRUTHBOOK_READ A "
                    + "      INNER JOIN T_TRUTHBOOK_CHAPLIST C ON (C.M_NO = A.M_NO AND C.DEL_YN = 'N') "
                    + "      INNER JOIN T_TRUTHBOOK_LIST B ON (B.TBOOK_NO = C.TBOOK_NO AND B.LANG = 'KOR' AND B.DEL_YN = 'N') "
                    + "      LEFT OUTER JOIN T_TRUTHBOOK_XTH D ON (D.TBOOK_NO = B.TBOOK_NO AND D.USER_CD =  " + nUcd + ") "
                    + "WHERE A.USER_CD = " + nUcd + " AND A.R_CNT > 0 "
                    + " ORDER BY A.TIME_STAMP DESC LIMIT 1";
        } else {
            // For languages other than KOR, bookNum limits the search to books numbered up to 7
            // ("1") or above 7 ("2"). The date is reformatted day-first for DEU and FRE, as in
            // get_bible_recent.
            String add = "1 = 1"; // 구분이 없으면 모든 책

            if ("1".equals(bookNum)) {
                add = "B.TBOOK_NO <=7";
            } else if ("2".equals(bookNum)) {
                add = "B.TBOOK_NO >7";
            }

            String recent_dt = ",substr(A.TIME_STAMP, 1, 10) AS truth_recent_dt";
            if ("DEU".equals(lang)) {
                recent_dt = ",strftime('%d.%m.%Y', A.TIME_STAMP) AS truth_recent_dt";
            } else if ("FRE".equals(lang)) {
                recent_dt = ",strftime('%d/%m/%Y', A.TIME_STAMP) AS truth_recent_dt";
            }

            query = "SELECT B.TITLE "
                    + "    , C.CHAPTER"
                    + recent_dt
                    + "    ,B.TBOOK_NO "
                    + "    ,D.TOT_R_CNT AS [PERUSAL_CNT] "
                    + "  FROM T_TRUTHBOOK_READ A "
                    + "      INNER JOIN T_TRUTHBOOK_CHAPLIST C ON (C.M_NO = A.M_NO AND C.DEL_YN = 'N') "
                    + "      INNER JOIN T_TRUTHBOOK_LIST B ON (B.TBOOK_NO = C.TBOOK_NO AND B.LANG = '" + lang + "' AND B.DEL_YN = 'N') "
                    + "      LEFT OUTER JOIN T_TRUTHBOOK_XTH D ON (D.TBOOK_NO = B.TBOOK_NO AND D.USER_CD =  " + nUcd + ") "
                    + "WHERE A.USER_CD = " + nUcd + " AND A.R_CNT > 0 AND " + add
                    + " ORDER BY A.TIME_STAMP DESC LIMIT 1";
        }


        SQLiteDatabase db = new DBmanager(null).openDB();
        Cursor cursor = db.rawQuery(query, null);

        cursor.moveToFirst();
        int nCount = cursor.getCount();
        StringEncrypter msc = null;
        try {
            msc = new StringEncrypter();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (nCount > 0) {
            String title;

            try {
                title = msc.decrypt(cursor.getString(0));
            } catch (Exception e) {
                e.printStackTrace();
                title = "";
            }

            result = new String[]{title, cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4)};
        }

        cursor.close();

        db.close();

        return result;
    }

    /**
     * 오늘 읽은 장 정보를 가져온다
     *
     * @param nUcd
     * @param date
     * @return
     */
    public static String[] get_truth_today(int nUcd, String date, String lang, String bookNum) {
        // Returns {M_NO, R_CNT, date} of a read row stamped on date, or null; date must be the
        // yyyy-mm-dd prefix of TIME_STAMP. Rows with R_CNT 0 are included.
        String query = "";
        if ("KOR".equals(lang)) {
            query = "SELECT M_NO"
                    + ",R_CNT"
                    + " ,substr(TIME_STAMP, 1, 10) AS truth_today_dt"
                    + " FROM T_TRUTHBOOK_READ"
                    + " WHERE USER_CD = " + nUcd
                    + " AND substr(TIME_STAMP, 1, 10) = '" + date + "'";
        } else {
            String add = "1 = 1"; // 구분이 없으면 모든 책

            // In this branch B is the chapter list, so the bookNum filter applies to the chapter's
            // TBOOK_NO. KOR rows are not joined or filtered at all.
            if ("1".equals(bookNum)) {
                add = "B.TBOOK_NO <=7";
            } else if ("2".equals(bookNum)) {
                add = "B.TBOOK_NO >7";
            }

            query = "SELECT A.M_NO, A.R_CNT "
                    + " ,substr(A.TIME_STAMP, 1, 10) AS truth_today_dt "
                    + " FROM T_TRUTHBOOK_READ A "
                    + "	 INNER JOIN T_TRUTHBOOK_CHAPLIST B ON (A.M_NO = B.M_NO AND B.LANG = '" + lang + "' AND B.DEL_YN = 'N' AND " + add + ") "
                    + " WHERE A.USER_CD = " + nUcd + " AND substr(A.TIME_STAMP, 1, 10) = '" + date + "'";
        }

        String[] result = null;
        SQLiteDatabase db = new DBmanager(null).openDB();
        Cursor cursor = db.rawQuery(query, null);
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            result = new String[]{cursor.getString(0), cursor.getString(1), cursor.getString(2)};
        }

        cursor.close();

        db.close();

        return result;
    }

    /**
     * 십계명의 읽은 장 건수, 권 수를 반환한다.
     *
     * @param nUcd
     * @return
     */
    public static String[] get_truth_readcount(int nUcd, String lang, String bookNum) {
        // Returns {books completed, listed books in scope}. The inner query counts, per book,
        // chapters with R_CNT > 0 and keeps the books where that equals CNT_CHAPTER. The comma
        // join with T_TRUTHBOOK_LIST X then counts the listed rows in the same scope. With 2 of 7
        // books finished the result is {"2", "7"}; the outer aggregate always returns one row.
        String query = "";

        if ("KOR".equals(lang)) {
            query = " SELECT  B.CNT AS [CNT]"
                    + " , COUNT(X.TBOOK_NO) AS [BOOK_CNT] "
                    + "           FROM (  "
                    + "            SELECT COUNT(1) AS [CNT] "
                    + "			 FROM ( SELECT A.TBOOK_NO "
                    + "	     	       FROM T_TRUTHBOOK_READ B  "
                    + "			   INNER JOIN T_TRUTHBOOK_CHAPLIST C ON (C.M_NO = B.M_NO AND C.DEL_YN = 'N' AND C.LANG ='KOR' AND B.R_CNT > 0 )  "
                    + " 			   INNER JOIN T_TRUTHBOOK_LIST A ON (A.TBOOK_NO = C.TBOOK_NO AND A.LANG = 'KOR' AND A.DEL_YN = 'N')"
                    + "                         WHERE B.USER_CD = " + nUcd
                    + "	                       GROUP BY A.TBOOK_NO "
                    + "                         HAVING MAX(A.CNT_CHAPTER) = COUNT(C.CHAPTER) ) A"
                    + "			  ) B ,T_TRUTHBOOK_LIST X "
                    + "	  WHERE X.LANG = 'KOR' AND X.DEL_YN = 'N'";
        } else {
            String where1 = "1 = 1"; // 구분이 없으면 모든 책
            String where2 = "1 = 1";
            // bookNum "1" and "2" restrict both the completed books (A) and the listed books (X)
            // to the same half, so the two numbers stay comparable.
            if ("1".equals(bookNum)) {
                where1 = "A.TBOOK_NO <=7";
                where2 = "X.TBOOK_NO <=7";
            } else if ("2".equals(bookNum)) {
                where1 = "A.TBOOK_NO >7";
                where2 = "X.TBOOK_NO >7";
            }

            query = " SELECT  B.CNT AS [CNT]"
                    + " , COUNT(X.TBOOK_NO) AS [BOOK_CNT] "
                    + "           FROM (  "
                    + "            SELECT COUNT(1) AS [CNT] "
                    + "			 FROM ( SELECT A.TBOOK_NO "
                    + "	     	       FROM T_TRUTHBOOK_READ B  "
                    + "			   INNER JOIN T_TRUTHBOOK_CHAPLIST C ON (C.M_NO = B.M_NO AND C.LANG = '" + lang + "' AND C.DEL_YN = 'N' AND B.R_CNT > 0)  "
                    + " 			   INNER JOIN T_TRUTHBOOK_LIST A ON (A.TBOOK_NO = C.TBOOK_NO AND A.LANG = '" + lang + "' AND A.DEL_YN = 'N')"
                    + "                         WHERE B.USER_CD = " + nUcd + " AND " + where1
                    + "	                       GROUP BY A.TBOOK_NO "
                    + "                         HAVING MAX(A.CNT_CHAPTER) = COUNT(C.CHAPTER) ) A"
                    + "			  ) B ,T_TRUTHBOOK_LIST X "
                    + "	  WHERE X.LANG = '" + lang + "' AND X.DEL_YN = 'N' AND " + where2;
        }

        String[] result = null;
        SQLiteDatabase db = new DBmanager(null).openDB();
        Cursor cursor = db.rawQuery(query, null);

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            result = new String[]{cursor.getString(0), cursor.getString(1)};
        }

        cursor.close();

        db.close();

        return result;
    }

    /**
     * 십계명 페이지를 가져온다
     */
    public static List<Map<String, Object>> get_truth_list(int nTestNo, int nUcd, String lang) {
        // Lists the truth books numbered up to 7 when nTestNo is 0, and above 7 otherwise. Each
        // map holds number, decrypted title, chapter count, total passes ("read", null when there
        // is no T_TRUTHBOOK_XTH row) and READ_CHP. The result is null when no book matches.
        String query;

        List<Map<String, Object>> result = null;

        StringEncrypter msc = null;
        try {
            msc = new StringEncrypter();
        } catch (Exception e) {
            e.printStackTrace();
        }

        query = "SELECT A.TBOOK_NO "
                + "  	, MAX(A.TITLE) AS [TITLE]"
                + "	, MAX(A.CNT_CHAPTER) AS [CNT_CHAPTER]"
                + "	, B.TOT_R_CNT AS [PERUSAL_CNT]"
                + " FROM T_TRUTHBOOK_LIST A "
                + " LEFT OUTER JOIN T_TRUTHBOOK_XTH B ON (B.TBOOK_NO = A.TBOOK_NO AND B.USER_CD = " + nUcd + ")"
                + " WHERE A.DEL_YN = 'N' AND A.LANG = '" + lang + "'"
                + (nTestNo == 0 ? " AND A.TBOOK_NO <= 7" : " AND A.TBOOK_NO > 7")
                + " GROUP BY A.TBOOK_NO ORDER BY A.TBOOK_NO ASC";

        SQLiteDatabase db = new DBmanager(null).openDB();
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            result = new ArrayList<Map<String, Object>>();

            do {
                String title = "";
                try {
                    title = msc.decrypt(cursor.getString(1));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Map<String, Object> map = new HashMap<String, Object>();
                map.put("no", cursor.getString(0));
                map.put("title", title);
                map.put("cnt", cursor.getString(2));
                map.put("read", cursor.getString(3));
                // get_truth_readchap2 reuses this open db, so no extra connection is opened per
                // book.
                map.put("READ_CHP", get_truth_readchap2(cursor.getInt(0), nUcd, db));
                result.add(map);
            } while (cursor.moveToNext());
        }

        cursor.close();

        db.close();

        return result;
    }

    /**
     * 십계명 목차 중 읽은 장 구하기
     */
    public static String[] get_truth_readchap(int nNo, int nUcd) {
        // Returns the chapter numbers of book nNo the user has read with R_CNT > 0, ascending. It
        // returns null when there are none, whereas get_truth_readchap2 returns an empty array.
        String query;
        String[] result = null;

        query = "SELECT B.CHAPTER"
                + " FROM T_TRUTHBOOK_READ A"
                + " INNER JOIN T_TRUTHBOOK_CHAPLIST B ON (B.M_NO = A.M_NO AND B.DEL_YN = 'N')"
                + " WHERE B.TBOOK_NO = " + nNo + " AND A.USER_CD = " + nUcd + "" +
                "   AND IFNULL(A.R_CNT,0) > 0 "
                + " ORDER BY B.CHAPTER ASC";

        SQLiteDatabase db = new DBmanager(null).openDB();
        Cursor cursor = db.rawQuery(query, null);
        cursor.moveToFirst();
        int nCount = cursor.getCount();

        if (nCount != 0) {
            result = new String[nCount];
            for (int i = 0; i < nCount; i++) {
                result[i] = cursor.getString(0);
                cursor.moveToNext();
            }
        }

        cursor.close();

        db.close();

        return result;
    }

    /**
     * 십계명 목차 중 읽은 장 구하기
     */
    public static String[][] get_truth_readchap2(int nNo, int nUcd, SQLiteDatabase db) {
        // Returns {CHAPTER, R_CNT} pairs for read chapters of book nNo on the caller's db, which
        // it leaves open. The array is sized from getCount, so no reads give an empty array.
        String query;
        String[][] result = null;

        query = "SELECT B.CHAPTER, IFNULL(A.R_CNT, 0)"
                + " FROM T_TRUTHBOOK_READ A"
                + " INNER JOIN T_TRUTHBOOK_CHAPLIST B ON (B.M_NO = A.M_NO AND B.DEL_YN = 'N')"
                + " WHERE B.TBOOK_NO = " + nNo + " AND A.USER_CD = " + nUcd + "" +
                "   AND IFNULL(A.R_CNT,0) > 0 "
                + " ORDER BY B.CHAPTER ASC";

        Cursor cursor = db.rawQuery(query, null);
        int nCount = cursor.getCount();

        result = new String[nCount][2];
        if (cursor.moveToFirst()) {
            int jIdx = 0;
            do {
                result[jIdx][0] = cursor.getString(0);
                result[jIdx][1] = cursor.getString(1);
                jIdx++;
            } while (cursor.moveToNext());
        }

        cursor.close();

        return result;
    }

    /**
     * 십계명 목차중 장 리스트 가져오기
     *
     * @param nBookNo    십계명 권번호
     * @param nUcd       User_ID
     * @param nReadcount 읽음 구분(1-안읽음, 2-읽음, 그 외-전체)
     * @param lang       언어값
     * @return
     */
    public static String[][] get_truth_chaplist(int nBookNo, int nUcd, int nReadcount, String lang) {
        // Lists chapters of a book in lang with the user's R_CNT from a LEFT JOIN. nReadcount 1
        // keeps chapters with no read row or a zero count, 2 keeps those with a positive count,
        // and any other value keeps all. Only filters 1 and 2 also require DEL_YN = 'N'.
        String query;
        String where = " WHERE A.TBOOK_NO = " + nBookNo + " AND A.LANG ='" + lang + "'";

        if (nReadcount == 1) // 안읽은
        {
            where = " WHERE A.TBOOK_NO = " + nBookNo + " AND A.DEL_YN = 'N'  AND A.LANG = '" + lang + "' AND (B.R_CNT IS NULL OR B.R_CNT = 0)";
        } else if (nReadcount == 2) // 읽음
        {
            where = " WHERE A.TBOOK_NO = " + nBookNo + " AND A.DEL_YN = 'N'  AND A.LANG = '" + lang + "' AND (B.R_CNT IS NOT NULL AND B.R_CNT > 0)";
        }

        String[][] result = null;

        query = "SELECT A.CHAPTER"
                + "	 , A.TITLE"
                + "	 , B.R_CNT"
                + "    , A.M_NO "
                + " FROM T_TRUTHBOOK_CHAPLIST A "
                + " LEFT OUTER JOIN T_TRUTHBOOK_READ B ON (B.M_NO = A.M_NO AND B.USER_CD = " + nUcd + ")"
                + where + " ORDER BY A.TBOOK_NO ASC, A.CHAPTER ASC";


        SQLiteDatabase db = new DBmanager(null).openDB();
        Cursor cursor = db.rawQuery(query, null);
        cursor.moveToFirst();
        int nCount = cursor.getCount();
        // The whole fill loop sits in one try. If creating the encrypter fails the result stays
        // null, and a decryption failure on one row stops filling, leaving that row and all later
        // rows partly or fully null.
        try {
            StringEncrypter msc = new StringEncrypter();
            if (nCount > 0) {
                result = new String[nCount][4];

                for (int i = 0; i < nCount; i++) {
                    result[i][0] = cursor.getString(0);
                    result[i][1] = msc.decrypt(cursor.getString(1));
                    result[i][2] = cursor.getString(2);
                    result[i][3] = cursor.getString(3);

                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {

            e.printStackTrace();
        }

        cursor.close();

        db.close();

        return result;
    }

    /**
     * 십계명 목차의 총 읽은 장 저장
     *
     * @param nTbookNo
     * @param nUcd
     * @param nTot_R_Cnt
     * @param lang
     * @throws SQLException
     */
    public static void setTruthTotalRead(int nTbookNo, int nUcd, int nTot_R_Cnt, String lang) throws SQLException {
        // Sets the total passes for a book and brings chapter counts in line with it. The
        // T_TRUTHBOOK_XTH write has no catch, so an SQLException stops the method there and
        // propagates as declared.
        String query;
        query = "INSERT OR REPLACE INTO T_TRUTHBOOK_XTH"
                + "(TBOOK_NO, USER_CD, TOT_R_CNT)"
                + "VALUES("
                + nTbookNo + ", " + nUcd + ", " + nTot_R_Cnt
                + ")";

        SQLiteDatabase db = new DBmanager(null).openDB();

        try {
            db.beginTransaction();

            db.execSQL(query);

            db.setTransactionSuccessful();

        } finally {
            db.endTransaction();
        }

        // The loop then visits every live chapter of the book in lang with the user's current
        // count, 0 when unread. Chapters below the new total are raised to it, and a total of 0
        // resets every chapter to 0. With a total of 2 and counts 1, 2, 3, only the first chapter
        // is written.
        String query2 = " SELECT A.M_NO "
                + "  		  , IFNULL(B.R_CNT, 0) AS R_CNT "
                + " FROM T_TRUTHBOOK_CHAPLIST A "
                + " LEFT OUTER JOIN T_TRUTHBOOK_READ B ON (B.M_NO = A.M_NO AND B.USER_CD = " + nUcd + ")"
                + " WHERE A.TBOOK_NO = " + nTbookNo + " "
                + "  AND A.LANG = '" + lang + "' "
                + "  AND A.DEL_YN = 'N' "
                + " ORDER BY A.M_NO ASC";
        Cursor cursor = db.rawQuery(query2, null);
        cursor.moveToFirst();
        int nCount = cursor.getCount();
        if (nCount > 0) {
            for (int i = 0; i < nCount; i++) {
                if ((cursor.getInt(1) < nTot_R_Cnt) || (nTot_R_Cnt == 0)) {
                    // Each set_truth_read call opens its own connection and transaction while this
                    // method keeps its cursor open. The rows get SYNC_YN 'N' so they join the next
                    // upload.
                    set_truth_read(cursor.getInt(0), nUcd, nTot_R_Cnt, "N");
                }

                cursor.moveToNext();
            }
        }

        cursor.close();

        db.close();
    }

    /**
     * 십계명 목차 읽은 건수 가져오기
     *
     * @param nTbookNo 십계명 권번호
     * @param nUcd     USER ID
     * @return <b><i>count</i></b> - 건수
     */
    public static int get_read_tot(int nTbookNo, int nUcd, String lang) {
        // Returns 1 when book nTbookNo counts as fully read and 0 otherwise, since the query is
        // limited to one book. Here every read row counts toward completion, including rows with
        // R_CNT 0.
        String query;
        int result = 0;

        query = "SELECT COUNT(1) AS [CNT] "
                + "FROM (SELECT A.TBOOK_NO"
                + "	     FROM T_TRUTHBOOK_READ B "
                + "             INNER JOIN T_TRUTHBOOK_CHAPLIST C ON (C.M_NO = B.M_NO AND C.DEL_YN = 'N')"
                + "             INNER JOIN T_TRUTHBOOK_LIST A ON (A.TBOOK_NO = C.TBOOK_NO AND A.LANG ='" + lang + "' AND A.DEL_YN = 'N')"
                + "       WHERE B.USER_CD = " + nUcd + " AND C.TBOOK_NO = " + nTbookNo + "	"
                + "    GROUP BY A.TBOOK_NO"
                + "      HAVING MAX(A.CNT_CHAPTER) = COUNT(C.CHAPTER)"
                + "	) A";

        SQLiteDatabase db = new DBmanager(null).openDB();

        Cursor cursor = db.rawQuery(query, null);
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            result = cursor.getInt(0);
        }

        cursor.close();

        db.close();

        return result;
    }

    /**
     * 십계명 목차 읽은 건수 가져오기
     *
     * @param nTbookNo 십계명 권번호
     * @param nUcd     User_ID
     * @param lang     언어값
     * @return <b><i>true</i></b> - 저장성공
     * <b><i>fase</i></b> - 저장실패
     */
    public static boolean set_truth_tot(int nTbookNo, int nUcd, String lang) {
        // 목차 읽은 건수가 0 보다 클경우 처리여부
        if (get_read_tot(nTbookNo, nUcd, lang) > 0) {
            // Runs only for a completed book. If the lowest read count across its chapters exceeds
            // the stored total, that minimum becomes the new total. Counts 3, 2 and 4 with a
            // stored total of 1 store 2. MIN skips chapters without a read row because the LEFT
            // JOIN leaves them null. Returns true only when it wrote.
            String query;
            boolean result = false;

            query = "SELECT MIN(B.R_CNT), IFNULL(C.TOT_R_CNT, 0) AS [TOT_R_CNT]"
                    + " FROM T_TRUTHBOOK_CHAPLIST A "
                    + " LEFT OUTER JOIN T_TRUTHBOOK_READ B ON (A.M_NO = B.M_NO AND B.USER_CD = " + nUcd + ") "
                    + " LEFT OUTER JOIN T_TRUTHBOOK_XTH  C ON (A.TBOOK_NO = C.TBOOK_NO AND C.USER_CD = " + nUcd + ") "
                    + " WHERE A.TBOOK_NO = " + nTbookNo;

            SQLiteDatabase db = new DBmanager(null).openDB();
            Cursor cursor = db.rawQuery(query, null);

            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                int[] arr = {cursor.getInt(0), cursor.getInt(1)};

                if (arr[0] > arr[1]) {
                    // 최소 읽은 회수가 전체 회수보다 클경우 전체 회수 저장
                    String query_ = "INSERT OR REPLACE INTO T_TRUTHBOOK_XTH"
                            + "(TBOOK_NO, USER_CD, TOT_R_CNT)"
                            + "VALUES("
                            + nTbookNo + ", " + nUcd + ", " + arr[0]
                            + ")";

                    try {
                        db.beginTransaction();

                        db.execSQL(query_);

                        db.setTransactionSuccessful();

                        result = true;
                    } catch (SQLException e) {
                        e.printStackTrace();
                    } finally {
                        db.endTransaction();
                    }
                }
            }

            cursor.close();

            db.close();

            return result;
        } else {
            return false;
        }
    }

    /**
     * 십계명 목차의 장 읽은 회수 저장
     *
     * @param nMNo
     * @param nUcd
     * @param nRCnt
     * @param sSync_YN
     * @return
     */
    public static boolean set_truth_read(int nMNo, int nUcd, int nRCnt, String sSync_YN) {
        // Saves a chapter's read count with local and UTC timestamps and the given sync flag. With
        // 'N' the row is picked up by the upload of kind 100. Returns false only when execSQL
        // throws.
        String query = "";
        boolean result = true;

        query = "INSERT OR REPLACE INTO T_TRUTHBOOK_READ"
                + "(M_NO, USER_CD, R_CNT, TIME_STAMP, TIME_UTC, SYNC_YN) "
                + "VALUES("
                + nMNo + ", " + nUcd + ", " + nRCnt
                + ", datetime('now', 'localtime')"
                + ", datetime('now')" + ", '" + sSync_YN + "')";

        SQLiteDatabase db = new DBmanager(null).openDB();

        try {
            db.beginTransaction();

            db.execSQL(query);

            db.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
            result = false;
        } finally {
            db.endTransaction();
        }

        db.close();

        return result;
    }

    /**
     * 종탑카세트 테이프 진행률을 구한다
     *
     * @param nUcd
     * @return
     */
    public static int getTapeListeningProgression_old(int nUcd) {
        // Percent of active tapes the user has a check row for, using the union-and-MAX pattern.
        // It counts every check row of the user regardless of L_CNT and truncates the rounded
        // value with getInt.
        int result = 0;
        String query = "SELECT MAX(A.TOT_CNT) AS [TOT]"
                + "	 , MAX(A.TOT_LISTEN) AS [LISTEN_TOT]"
                + "	 , ROUND((MAX(A.TOT_LISTEN)*100. / MAX(A.TOT_CNT)), 2) AS [PERCENT] "
                + " FROM (SELECT COUNT(*) AS [TOT_CNT], 0 AS [TOT_LISTEN] "
                + " 		  	FROM T_TAPE_LIST A WHERE A.DEL_YN ='N'"
                + "			 UNION"
                + "		    SELECT 0, COUNT(*) FROM T_TAPE_CHECK B "
                + " 		   WHERE B.USER_CD = " + nUcd + ") A";
        SQLiteDatabase db = new DBmanager(null).openDB();

        Cursor cursor = db.rawQuery(query, null);

        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            result = cursor.getInt(2);
        }

        cursor.close();
        db.close();

        return result;
    }

    /**
     * 종탑카세트 테이프 진행률을 구한다
     *
     * @param nUcd
     * @return
     */
    public static int getTapeListeningProgression(int nUcd) {
        int result = 0;
        // Two scalar subqueries guarantee exactly one row: all active tapes, and distinct active
        // tapes with a positive listen count for the user. DISTINCT and the DEL_YN filter keep the
        // listened count within the total.
        String inner = "SELECT \n" +
                "  (SELECT COUNT(*) FROM T_TAPE_LIST WHERE DEL_YN = 'N') AS TOT,\n" +
                "  (SELECT COUNT(DISTINCT B.M_NO) \n" +
                "   FROM T_TAPE_CHECK B \n" +
                "   INNER JOIN T_TAPE_LIST A ON A.M_NO = B.M_NO \n" +
                "   WHERE B.USER_CD = " + nUcd + " \n" +
                "     AND IFNULL(B.L_CNT, 0) > 0 \n" +
                "     AND A.DEL_YN = 'N') AS LISTEN_TOT";

        // The CASE returns 0 when there are no active tapes instead of dividing by zero. Otherwise
        // the percent is rounded to a whole number: 37 of 120 gives 30.83, rounded to 31.
        String query = "SELECT TOT, LISTEN_TOT, \n" +
                "CASE WHEN TOT = 0 THEN 0 ELSE ROUND((LISTEN_TOT * 100.0 / TOT), 0) END AS PERCENT \n" +
                "FROM (" + inner + ")";

        SQLiteDatabase db = new DBmanager(null).openDB();
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            result = cursor.getInt(2);
            // 예외 케이스 방지 (만약의 경우 100% 초과 시 100으로 클램프)
            if (result > 100) result = 100;
        }
        cursor.close();
        db.close();
        return result;
    }

    /**
     * 테이프 최근 듣기 정보 구하기
     */
    public static String[] get_tape_recent(int nUcd) {
        // Returns {decrypted title, group name, date} of the user's most recently checked active
        // tape with a positive count, or null.
        String query;
        String[] result = null;

        query = "SELECT B.TAPE_TITLE	"
                + " , B.GROUP_NM "
                + "   ,substr(A.TIME_STAMP, 1, 10) AS recent_date "
                + " FROM T_TAPE_CHECK A "
                + "INNER JOIN T_TAPE_LIST B ON (B.DEL_YN = 'N' AND B.M_NO = A.M_NO) "
                + "WHERE A.USER_CD = " + nUcd + " AND  IFNULL(A.L_CNT,0) > 0 "
                + " ORDER BY A.TIME_STAMP DESC LIMIT 1";
        SQLiteDatabase db = new DBmanager(null).openDB();
        Cursor cursor = db.rawQuery(query, null);
        cursor.moveToFirst();
        int nCount = cursor.getCount();

        StringEncrypter msc = null;
        try {
            msc = new StringEncrypter();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (nCount > 0) {
            String title;

            try {
                title = msc.decrypt(cursor.getString(0));
            } catch (Exception e) {
                e.printStackTrace();
                title = "";
            }

            result = new String[]{title, cursor.getString(1), cursor.getString(2)};
        }

        cursor.close();
        db.close();

        return result;
    }

    /**
     * 오늘 등은 테이프 정보를 가져온다
     */
    public static String[] get_tape_today(int nUcd, String date) {
        // Returns {M_NO, L_CNT, date} of a check row stamped on date, or null. It is not joined to
        // the tape list, so deleted tapes and zero counts are included.
        String query = "";
        query = "SELECT M_NO,L_CNT"
                + ",substr(TIME_STAMP, 1, 10) AS tape_today_dt"
                + " FROM T_TAPE_CHECK A "
                + "WHERE USER_CD = " + nUcd
                + " AND substr(TIME_STAMP,1,10) ='" + date + "'";

        String[] result = null;
        SQLiteDatabase db = new DBmanager(null).openDB();
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            result = new String[]{cursor.getString(0), cursor.getString(1), cursor.getString(2)};
        }

        cursor.close();

        db.close();

        return result;
    }

    /**
     * 듣기 테이프 건수 구하기
     */
    public static int get_tape_listencount(int nUcd) {
        // Counts active tapes with a positive listen count for the user. COUNT yields one row, so
        // the answer is 0 when there are none.
        String query;
        int result = 0;

        query = " SELECT COUNT(1) AS [LISTEN_CNT] "
                + " FROM T_TAPE_CHECK A "
                + "INNER JOIN T_TAPE_LIST B ON (B.M_NO = A.M_NO AND B.DEL_YN = 'N') "
                + "WHERE A.USER_CD = " + nUcd + " AND IFNULL(A.L_CNT,0) > 0";
        SQLiteDatabase db = new DBmanager(null).openDB();

        Cursor cursor = db.rawQuery(query, null);

        cursor.moveToFirst();
        if (cursor.getCount() != 0) {
            result = cursor.getInt(0);
        }

        cursor.close();
        db.close();

        return result;
    }

    /**
     * Tape 최대 회수 번호 구하기
     */
    public static String get_Tape_Max(Context context) {
        // Finds the highest collection number by removing the localized sc_collection word from
        // each active GROUP_NM and casting what is left to an integer. A name with no number left
        // casts to 0. MAX makes the query return one row, so the initial "14" is always replaced
        // by that row's value.
        String query;
        String result = "14";

        query = "  SELECT MAX(CAST(REPLACE(GROUP_NM, '"
                + context.getResources().getString(R.string.sc_collection)
                + "', '') AS INT)) AS NUM "
                + "  FROM T_TAPE_LIST   WHERE DEL_YN = 'N'";

        SQLiteDatabase db = new DBmanager(null).openDB();
        Cursor cursor = db.rawQuery(query, null);

        cursor.moveToFirst();
        if (cursor.getCount() > 0)
            result = String.valueOf(cursor.getInt(0));

        cursor.close();
        db.close();

        return result;
    }

    /**
     * 탭별 테이프 그룹 목록을 가져오기
     */
    public static List<Map<String, Object>> get_tape_list(int nTab, Context context, int nUcd) {
        // Chooses the tape groups shown on a tab. Tab 1 shows collections 1–6, tab 4 collections
        // 7–14 and tab 2 collections 15 up to get_Tape_Max, each highest first; tab 3 shows the
        // groups named in sc_grp3.
        String query;
        String whereQuery = null;
        String nm = null;
        List<Map<String, Object>> result = null;

        switch (nTab) {
            case 1:
                // whereQuery carries the text that closes the subquery opened in the else branch
                // below, "GROUP BY GROUP_NM ) A", so it completes the statement and is more than a
                // filter.
                whereQuery = "GROUP BY GROUP_NM ) A WHERE NUM BETWEEN 1 AND 6 ORDER BY NUM DESC";
                break;
            case 2:
                whereQuery = "GROUP BY GROUP_NM ) A WHERE NUM BETWEEN 15 AND " + get_Tape_Max(context) + " ORDER BY NUM DESC";
                break;
            case 3:
                nm = context.getResources().getString(R.string.sc_grp3);
                break;
            case 4:
                whereQuery = "GROUP BY GROUP_NM ) A WHERE NUM BETWEEN 7 AND 14 ORDER BY NUM DESC";
                break;
        }

        if (nTab == 3)
        {
            // sc_grp3 is spliced inside IN( ... ), so it must hold a comma-separated list of
            // quoted SQL string literals.
            query = " SELECT A.GROUP_NM AS NM "
                    + " 	  , GROUP_NM"
                    + "	  , GROUP_CNT"
                    + " FROM ( SELECT GROUP_NM, COUNT(*) AS GROUP_CNT "
                    + "	 	  	  FROM T_TAPE_LIST        "
                    + "	 	  WHERE DEL_YN = 'N'"
                    + "	 	  	  GROUP BY GROUP_NM) A WHERE NM IN(" + nm + ") ORDER BY NM DESC";
        } else {
            // Tape 회수 query
            query = " SELECT CAST(REPLACE(A.GROUP_NM, '" + context.getResources().getString(R.string.sc_collection) + "', '') AS INT) AS NUM "
                    + " 	  , GROUP_NM"
                    + "	  , GROUP_CNT"
                    + " FROM ( SELECT GROUP_NM, COUNT(*) AS GROUP_CNT "
                    + " 	  	      FROM T_TAPE_LIST "
                    + " 	  	      WHERE DEL_YN = 'N'" + whereQuery;
        }

        SQLiteDatabase db = new DBmanager(null).openDB();

        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            result = new ArrayList<Map<String, Object>>();

            do {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("nm", cursor.getString(1));
                map.put("cnt", cursor.getString(2));
                // The group name is wrapped in single quotes because get_group_list splices its
                // argument after "=" as a ready SQL literal.
                map.put("READ_CHP", get_group_list("'" + cursor.getString(1) + "'", nUcd));

                result.add(map);

            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();
        return result;
    }

    /**
     * 낮은 순의 회수 구하기 (1, 2, 3...)
     */
    public static String[][] get_group_list(String nGroup_num, int nUcd) {
        // Returns {LIST_NO, M_NO, decrypted title, listen count, play time} for each active tape
        // in one group, ordered by LIST_NO. nGroup_num must already be a quoted SQL literal.
        // IFNULL turns "never listened" into 0, and a group with no tapes gives an empty array.
        String query;
        String[][] result = null;

        query = "SELECT A.LIST_NO "
                + " 	, A.M_NO"
                + "	, A.TAPE_TITLE"
                + "	, IFNULL(B.L_CNT, 0) AS [LISTEN_CNT]"
                + " 	, A.PLAY_TIME "
                + "   , A.GROUP_NM + '-' + A.LIST_NO AS [SUBTITLE] "
                + " FROM T_TAPE_LIST A "
                + " LEFT OUTER JOIN T_TAPE_CHECK B ON (B.M_NO = A.M_NO AND B.USER_CD = " + nUcd + ")"
                + " WHERE A.DEL_YN = 'N' AND A.GROUP_NM = " + nGroup_num + " ORDER BY A.LIST_NO ASC";

        SQLiteDatabase db = new DBmanager(null).openDB();
        Cursor cursor = db.rawQuery(query, null);
        int totCnt = cursor.getCount();
        result = new String[totCnt][5];

        if (cursor.moveToFirst()) {
            StringEncrypter msc = null;
            try {
                msc = new StringEncrypter();
            } catch (Exception e) {
                e.printStackTrace();
            }
            int idx = 0;
            do {
                String title;

                try {
                    title = msc.decrypt(cursor.getString(2));
                } catch (Exception e) {
                    e.printStackTrace();
                    title = "";
                }
                result[idx][0] = cursor.getString(0);
                result[idx][1] = cursor.getString(1);
                result[idx][2] = title;
                result[idx][3] = cursor.getString(3);
                result[idx][4] = cursor.getString(4);

                idx++;
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        return result;
    }

    /**
     * 낮은 순의 회수 구하기 (1, 2, 3...)
     */
    public static List<Map<String, Object>> get_group_list_(String nGroup_num, int nUcd) {
        // List-of-maps form of get_group_list. "group_nm" is the argument with its quotes
        // stripped, and "subtitle" is always empty.
        List<Map<String, Object>> result = null;

        String query = "SELECT A.LIST_NO "
                + " 	, A.M_NO"
                + "	, A.TAPE_TITLE"
                + "	, IFNULL(B.L_CNT, 0) AS [LISTEN_CNT]"
                + " 	, A.PLAY_TIME "
                + "   , A.GROUP_NM + '-' + A.LIST_NO AS [SUBTITLE] "
                + " FROM T_TAPE_LIST A "
                + " LEFT OUTER JOIN T_TAPE_CHECK B ON (B.M_NO = A.M_NO AND B.USER_CD = " + nUcd + ")"
                + " WHERE A.DEL_YN = 'N' AND A.GROUP_NM = " + nGroup_num + " ORDER BY A.LIST_NO ASC";

        SQLiteDatabase db = new DBmanager(null).openDB();
        Cursor cursor = db.rawQuery(query, null);
        try {
            if (cursor.moveToFirst()) {
                StringEncrypter msc = null;
                try {
                    msc = new StringEncrypter();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                result = new ArrayList<Map<String, Object>>();

                // listen_cnt is a running total in list order of tapes with a positive count, so
                // counts 0, 2, 1 give 0, 1, 2 on successive maps. Integer.parseInt works because
                // IFNULL never leaves the count null.
                int nListen_cnt = 0;
                do {
                    String title;

                    Map<String, Object> map = new HashMap<String, Object>();
                    try {
                        title = msc.decrypt(cursor.getString(2));
                    } catch (Exception e) {
                        e.printStackTrace();
                        title = "";
                    }
                    map.put("list_no", cursor.getString(0));
                    map.put("tape_no", cursor.getString(1));
                    map.put("title", title);
                    map.put("listen", cursor.getString(3));
                    map.put("time", cursor.getString(4));
                    map.put("group_nm", nGroup_num.replace("'", ""));
                    map.put("subtitle", "");

                    if (Integer.parseInt(cursor.getString(3)) > 0)
                        nListen_cnt++;

                    map.put("listen_cnt", nListen_cnt);

                    result.add(map);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Common.DLog.log(Common.TAG, e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
        return result;
    }

    /**
     * 키워드 LIST_TITLE, LIST_유구분 가져오기
     */
    public static String[][] get_KeyGroup_totalcount_list() {
        // Returns {decrypted LIST_GUBUN, SORT_SEQ, number of rows with that SORT_SEQ} per keyword
        // group. The inner query takes one SORT_SEQ per LIST_GUBUN, and the join back to
        // T_TAPE_LIST_GUBUN counts every row sharing it. The result is null when the table is
        // empty.
        String query;
        String[][] result = null;
        query = "  SELECT A.LIST_GUBUN 			  "
                + " 	  , A.LIST_NO  		  "
                + "	  , COUNT(B.SORT_SEQ) AS [TOTAL_CNT] 	  "
                + "	  FROM  	   ( 	"
                + "	  	SELECT LIST_GUBUN       	"
                + "	  		, SORT_SEQ AS [LIST_NO]      "
                + "		FROM T_TAPE_LIST_GUBUN      "
                + "		GROUP BY LIST_GUBUN      "
                + "		ORDER BY SORT_SEQ 		)"
                + "	A ,T_TAPE_LIST_GUBUN  B 	 "
                + "	 WHERE B.SORT_SEQ = A.LIST_NO 	 "
                + "	 GROUP BY A.LIST_GUBUN,A.LIST_NO 	 "
                + "	 ORDER BY B.SORT_SEQ 		  "
        ;

        SQLiteDatabase db = new DBmanager(null).openDB();
        Cursor cursor = db.rawQuery(query, null);
        cursor.moveToFirst();
        int nCount = cursor.getCount();
        if (nCount > 0) {
            result = new String[nCount][3];

            StringEncrypter msc = null;
            try {
                msc = new StringEncrypter();
            } catch (Exception e) {
                e.printStackTrace();
            }

            for (int i = 0; i < nCount; i++) {
                String title;

                try {
                    title = msc.decrypt(cursor.getString(0));
                    result[i][0] = title;
                    result[i][1] = cursor.getString(1);
                    result[i][2] = cursor.getString(2);

                    cursor.moveToNext();
                } catch (Exception e) {
                    e.printStackTrace();
                    result[i][0] = "";
                }
            }
        }

        cursor.close();
        db.close();

        return result;
    }

    /**
     * 전체의 키워드 수량 구하기
     */
    public static int get_Keyword_totalcount(int nList_no) {
        // Counts keyword rows with the given SORT_SEQ. The aggregate always yields one row.
        String query;
        int result = 0;

        query = "SELECT COUNT(*) AS [TOTAL_CNT]  FROM T_TAPE_LIST_GUBUN WHERE SORT_SEQ = " + nList_no;

        SQLiteDatabase db = new DBmanager(null).openDB();
        Cursor cursor = db.rawQuery(query, null);

        cursor.moveToFirst();
        if (cursor.getCount() != 0) {
            result = cursor.getInt(0);
        }

        cursor.close();
        db.close();

        return result;
    }

    /**
     * 키워드 리스트 가져오기
     *
     * @param nList_no
     * @return String [] result
     */
    public static String[] get_Keyword_list(int nList_no) {
        // Returns the decrypted LIST_TITLE values for one SORT_SEQ in IDX order, with "" for any
        // title that fails to decrypt. The result is null when none match.
        String query;
        String[] result = null;

        query = "SELECT LIST_TITLE FROM T_TAPE_LIST_GUBUN WHERE SORT_SEQ = " + nList_no + " ORDER BY IDX";

        SQLiteDatabase db = new DBmanager(null).openDB();
        Cursor cursor = db.rawQuery(query, null);

        cursor.moveToFirst();
        int nCount = cursor.getCount();
        if (nCount != 0) {
            result = new String[nCount];

            StringEncrypter msc = null;
            try {
                msc = new StringEncrypter();
            } catch (Exception e) {
                e.printStackTrace();
            }

            for (int i = 0; i < nCount; i++) {
                String title;

                try {
                    title = msc.decrypt(cursor.getString(0));
                    result[i] = title;
                } catch (Exception e) {
                    e.printStackTrace();
                    result[i] = "";
                }
                cursor.moveToNext();
            }
        }

        cursor.close();
        db.close();

        return result;
    }

    /**
     * Tape 목록 듣기
     *
     * @param nMNo
     * @param nLCnt
     * @param nUcd
     * @param sSync_YN
     * @return <b><i>true</i></b> - 저장성공
     * <b><i>false</i></b> - 저장실패
     */
    public static boolean set_tape_listen(int nMNo, int nLCnt, int nUcd, String sSync_YN) {
        // Saves a tape's listen count with local and UTC timestamps and the given sync flag. A
        // failed write is not printed and only shows up as false.
        boolean result = true;

        String query = "INSERT OR REPLACE INTO T_TAPE_CHECK"
                + " (M_NO, USER_CD, L_CNT, TIME_STAMP, TIME_UTC, SYNC_YN)"
                + "VALUES("
                + nMNo + ", " + nUcd + ", " + nLCnt + ", "
                + " datetime('now', 'localtime'), datetime('now'), '" + sSync_YN + "')";

        SQLiteDatabase db = new DBmanager(null).openDB();

        try {
            db.beginTransaction();

            db.execSQL(query);

            db.setTransactionSuccessful();
        } catch (SQLException ignored) {
            result = false;
        } finally {
            db.endTransaction();
        }

        db.close();

        return result;
    }

    /**
     * MP3 content 내용 가져오기
     *
     * @param M_no Number Of Tape
     * @param nUcd User_ID
     * @return String[] result
     */
    public static String[] get_tape_content(int M_no, int nUcd) {
        // Returns {LIST_NO, decrypted SUMMARY, listen count} for an active tape. A missing or
        // deleted tape gives three empty strings rather than null. A failed decryption leaves the
        // summary empty.
        String query;
        String[] result;

        query = "SELECT A.LIST_NO "
                + " 	, A.SUMMARY"
                + "	, IFNULL(B.L_CNT, 0) AS [LISTEN_CNT]"
                + " FROM T_TAPE_LIST A "
                + " LEFT OUTER JOIN T_TAPE_CHECK B ON (B.M_NO = A.M_NO AND B.USER_CD = " + nUcd + ")"
                + " WHERE A.DEL_YN = 'N' AND A.M_NO = " + M_no;

        SQLiteDatabase db = new DBmanager(null).openDB();
        Cursor cursor = db.rawQuery(query, null);
        cursor.moveToFirst();
        int nCount = cursor.getCount();

        if (nCount > 0) {
            String content = "";

            StringEncrypter msc = null;
            try {
                msc = new StringEncrypter();
                content = msc.decrypt(cursor.getString(1));
            } catch (Exception e) {
                e.printStackTrace();
            }
            result = new String[]{cursor.getString(0), content, cursor.getString(2)};
        } else {
            result = new String[]{"", "", ""};
        }

        cursor.close();

        db.close();

        return result;
    }

    /**
     * 테이프 총 건수 구하기
     */
    public static int get_tape_totalcount() {
        // Counts active tapes; COUNT always returns one row.
        String query;
        int result = 0;

        query = "SELECT COUNT(1) AS [TOTAL_CNT] "
                + " FROM T_TAPE_LIST "
                + " WHERE DEL_YN = 'N'";
        SQLiteDatabase db = new DBmanager(null).openDB();

        Cursor cursor = db.rawQuery(query, null);

        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            result = cursor.getInt(0);
        }

        cursor.close();
        db.close();

        return result;
    }

    /**
     * 성경 설교 50편 시험 보여주기
     *
     * @param nUcd 사용자 아이디
     * @return
     */
    public static String[][] get_mysermon_list(int nUcd, String lang) {
        // Lists every sermon in lang by STEP and CHAPTER with the user's state. The nine columns
        // are {SERMON_NO, STEP, CHAPTER, decrypted TITLE, L1 flag, L2 flag, PASS_YN, WMC_PASS_YN,
        // pass date}. The L1 and L2 flags are 'Y' when the matching count is above zero, and both
        // pass flags default to 'N' when the user has no row.
        String query;

        query = "SELECT A.SERMON_NO"
                + " 	 , A.STEP"
                + "	 , A.CHAPTER"
                + "	 , A.TITLE"
                + "		,(CASE /*WHEN B.PASS_YN ='Y' THEN 'Y'*/ WHEN  B.L1_CNT > 0 THEN 'Y' "
                + " /*WHEN  B.L2_CNT > 0  THEN 'Y'*/ ELSE 'N'"
                + " \t\tEND) AS '[L1_CNT]'"
                + "		,(CASE /*WHEN B.PASS_YN ='Y' THEN 'Y' "
                + "WHEN  B.L1_CNT > 1 THEN 'Y'*/ "
                + " WHEN  B.L2_CNT > 0  THEN 'Y' ELSE 'N'"
                + " \t\tEND) AS '[L2_CNT]'"
                + "     , IFNULL(B.PASS_YN,'N') AS [Jerusalem_PASS]"
                + "     , IFNULL(B.WMC_PASS_YN,'N') AS [NO_Jerusalem]";

        // 'AM' and 'PM' are removed from TIME_STAMP so strftime can parse the rest, and the result
        // is formatted per language. An empty or unparsable TIME_STAMP, as left by
        // set_init_SaintSermon, makes strftime return NULL, so the pass date comes back null.
        if ("DEU".equals(lang)) { //독일어
            query += ", strftime('%d.%m.%Y',strftime('%Y-%m-%d %H:%M:%S',REPLACE(REPLACE(B.TIME_STAMP,'AM',''),'PM',''))) AS [PASS_DATE]";
        } else if ("FRE".equals(lang)) { //프랑스어
            query += ", strftime('%d/%m/%Y',strftime('%Y-%m-%d %H:%M:%S',REPLACE(REPLACE(B.TIME_STAMP,'AM',''),'PM',''))) AS [PASS_DATE]";
        } else {
            query += ", strftime('%Y-%m-%d',strftime('%Y-%m-%d %H:%M:%S',REPLACE(REPLACE(B.TIME_STAMP,'AM',''),'PM',''))) AS [PASS_DATE]";
        }
        query += "  FROM T_SERMON50 A "
                + " LEFT OUTER JOIN T_SERMON50_MY B ON (A.SERMON_NO = B.SERMON_NO AND B.USER_CD = " + nUcd + ")"
                + " WHERE A.LANG = '" + lang + "' ORDER BY A.STEP, A.CHAPTER";
        String[][] result = null;
        SQLiteDatabase db = new DBmanager(null).openDB();

        Cursor cursor = db.rawQuery(query, null);
        cursor.moveToFirst();
        int nCount = cursor.getCount();

        if (nCount > 0) {
            result = new String[nCount][9];

            StringEncrypter msc = null;
            try {
                msc = new StringEncrypter();
            } catch (Exception e) {
                e.printStackTrace();
            }

            for (int i = 0; i < nCount; i++) {
                String title;

                try {
                    title = msc.decrypt(cursor.getString(3));
                } catch (Exception e) {
                    e.printStackTrace();
                    title = "";
                }

                result[i][0] = cursor.getString(0);
                result[i][1] = cursor.getString(1);
                result[i][2] = cursor.getString(2);
                result[i][3] = title;
                result[i][4] = cursor.getString(4);
                result[i][5] = cursor.getString(5);
                result[i][6] = cursor.getString(6);
                result[i][7] = cursor.getString(7);
                result[i][8] = cursor.getString(8);

                cursor.moveToNext();
            }
        }

        cursor.close();
        db.close();

        return result;
    }

    /**
     * Init_Saintsermon UPDATE
     *
     * @param nUcd 사용자 아이디
     * @return
     */
    public static boolean set_init_SaintSermon(int nUcd) {
        // Clears both pass flags and TIME_STAMP on all of the user's sermon rows, keeping the L1
        // and L2 counts. SYNC_YN is not changed, so this alone does not put the rows back into the
        // upload.
        String query = " UPDATE T_SERMON50_MY "
                + " SET PASS_YN = 'N', WMC_PASS_YN = 'N', TIME_STAMP='' WHERE USER_CD = " + nUcd;

        boolean result = true;
        SQLiteDatabase db = new DBmanager(null).openDB();

        try {
            db.beginTransaction();

            db.execSQL(query);

            db.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
            result = false;
        } finally {
            db.endTransaction();
        }

        db.close();

        return result;
    }

    /**
     * 성경 설교 50편 내용이 사용자에 있는지 체크
     *
     * @param nScd 설교 번호
     * @param nUcd 사용자 아이디
     * @return
     */
    public static boolean get_checkSaintSermon(int nScd, int nUcd) {
        // true when the user has a T_SERMON50_MY row for the sermon; the selected pass columns are
        // not inspected. It decides between set_SaintSermon for an existing row and
        // set_SaintSermon_new for a missing one.
        String query = "SELECT PASS_YN, WMC_PASS_YN "
                + "  FROM T_SERMON50_MY WHERE USER_CD = " + nUcd + " AND SERMON_NO = " + nScd;
        boolean result = false;
        SQLiteDatabase db = new DBmanager(null).openDB();

        Cursor cursor = db.rawQuery(query, null);
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            result = true;
        }

        cursor.close();
        db.close();

        return result;
    }

    /**
     * SaintSermon UPDATE
     *
     * @param nScd 설교 번호
     * @param nUcd 사용자 아이디
     * @return
     */
    public static boolean set_SaintSermon(int nScd, String passTime, int nUcd) {
        // Sets WMC_PASS_YN to 'Y'. Unless passTime is the marker "N", it also sets PASS_YN 'Y' and
        // stores passTime as TIME_STAMP. A sermon with no row is not created here.
        String query = " UPDATE T_SERMON50_MY "
                + " SET WMC_PASS_YN = 'Y'"
                + ("N".equals(passTime) ? "" : ",PASS_YN ='Y', TIME_STAMP = '" + passTime + "'")
                + " WHERE USER_CD = " + nUcd + " AND SERMON_NO = " + nScd;

        boolean result = true;
        SQLiteDatabase db = new DBmanager(null).openDB();

        try {
            db.beginTransaction();

            db.execSQL(query);

            db.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
            result = false;
        } finally {
            db.endTransaction();
        }

        db.close();

        return result;
    }

    /**
     * SaintSermon INSERT
     *
     * @param nScd 설교 번호
     * @param nUcd 사용자 아이디
     * @return
     */
    public static boolean set_SaintSermon_new(int nScd, String passTime, int nUcd) {
        // Insert counterpart of set_SaintSermon with the same "N" marker. "N" stores an empty
        // TIME_STAMP and leaves PASS_YN unset, and any other passTime stores PASS_YN 'Y' with that
        // time. It inserts with SYNC_YN 'N' and fails if the row already exists under a unique
        // key.
        String query = "INSERT INTO T_SERMON50_MY (SERMON_NO, USER_CD, WMC_PASS_YN, TIME_STAMP, TIME_UTC, SYNC_YN)"
                + " VALUES (" + nScd + ", " + nUcd + ", 'Y', '', datetime('now'),'N')";

        String query2 = "INSERT INTO T_SERMON50_MY (SERMON_NO, USER_CD, WMC_PASS_YN, PASS_YN, TIME_STAMP, TIME_UTC, SYNC_YN)"
                + " VALUES (" + nScd + ", " + nUcd + ", 'Y', " + "'Y', '" + passTime + "', datetime('now'),'N')";

        query = "N".equals(passTime) ? query : query2;

        boolean result = true;
        SQLiteDatabase db = new DBmanager(null).openDB();

        try {
            db.beginTransaction();

            db.execSQL(query);

            db.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
            result = false;
        } finally {
            db.endTransaction();
        }

        db.close();

        return result;
    }

    /**
     * 성경 설교 말씀 테이블에 값이 있는지 체크
     *
     * @param scd
     * @param ucd
     * @return
     */
    public static boolean get_mysword_check(int scd, int ucd) {
        // Same existence check as get_checkSaintSermon, used by set_mysword_check1 and
        // set_mysword_check2 to choose between UPDATE and INSERT.
        boolean result = false;
        String query = "SELECT SERMON_NO"
                + "  FROM T_SERMON50_MY WHERE USER_CD = " + ucd + " AND SERMON_NO = " + scd;
        SQLiteDatabase db = new DBmanager(null).openDB();

        Cursor cursor = db.rawQuery(query, null);
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {

            result = true;
        }

        cursor.close();
        db.close();

        return result;
    }

    /**
     * 성경 설교 말씀 INSER
     */
    public static boolean insert_mysword_check(String query, int scd, int ucd) {
        // Runs the caller's complete statement in its own transaction and returns false when it
        // throws.
        boolean result = true;
        SQLiteDatabase db = new DBmanager(null).openDB();
        try {
            db.beginTransaction();

            db.execSQL(query);

            db.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
            result = false;
        } finally {
            db.endTransaction();
        }

        db.close();

        return result;
    }

    /**
     * 성경 설교 말씀 UPDATE
     */
    public static boolean update_Sermon(String query, int scd, int ucd) {
        // Same wrapper as insert_mysword_check, kept for the UPDATE path.
        boolean result = true;
        SQLiteDatabase db = new DBmanager(null).openDB();
        try {
            db.beginTransaction();

            db.execSQL(query);

            db.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
            result = false;
        } finally {
            db.endTransaction();
        }

        db.close();

        return result;
    }

    /**
     * Mysword UPDATE
     */
    public static boolean set_mysword_check1(int scd, int ucd, int cnt, String date) {
        // Saves the L1 count and date for a sermon, updating the row if it exists and inserting it
        // otherwise, always with SYNC_YN 'N' and a fresh TIME_UTC. The check and the write use
        // separate connections.
        String query = "";
        boolean result = true;
        // 존재 여부 체크
        if (get_mysword_check(scd, ucd)) {
            query = " UPDATE T_SERMON50_MY "
                    + " SET L1_CNT =" + cnt + " ,TIME_STAMP = '" + date + "' "
                    + " ,TIME_UTC =datetime('now') ,SYNC_YN ='N' WHERE USER_CD = " + ucd + " AND SERMON_NO = " + scd;

            result = update_Sermon(query, scd, ucd);
        } else {
            query = "INSERT INTO T_SERMON50_MY (SERMON_NO, USER_CD, L1_CNT, TIME_STAMP, TIME_UTC, SYNC_YN)"
                    + " VALUES (" + scd + ", " + ucd + ", " + cnt + ", '" + date + "', datetime('now'), 'N')";

            result = insert_mysword_check(query, scd, ucd);
        }

        return result;
    }

    /**
     * Mysword UPDATE
     */
    public static boolean set_mysword_check2(int scd, int ucd, int cnt, String date) {
        // Same update-or-insert as set_mysword_check1, applied to L2_CNT.
        String query = "";
        boolean result = true;

        // 존재 여부 체크
        if (get_mysword_check(scd, ucd)) {
            query = " UPDATE T_SERMON50_MY "
                    + " SET L2_CNT =" + cnt + "  ,TIME_STAMP ='" + date + "'"
                    + "       ,TIME_UTC =datetime('now')"
                    + "       ,SYNC_YN ='N' WHERE USER_CD = " + ucd + " AND SERMON_NO = " + scd;

            result = update_Sermon(query, scd, ucd);
        } else {
            query = "INSERT INTO T_SERMON50_MY (SERMON_NO, USER_CD, L2_CNT, TIME_STAMP, TIME_UTC, SYNC_YN)"
                    + " VALUES (" + scd + ", " + ucd + ", " + cnt + ", '" + date + "', datetime('now'), 'N')";

            result = insert_mysword_check(query, scd, ucd);
        }

        return result;
    }

    /**
     * 최근읽은 설교말씀 상태 값 구하기
     *
     * @param nUcd 사용자
     * @return
     */
    public static String[] getMySwordLastestInfo(int nUcd, String lang, String type) {
        // Returns {STEP, CHAPTER, decrypted title, PASS_YN} of the user's latest sermon row in
        // lang by TIME_UTC, or four "-" when none exists. For type "main" or "sub", only rows with
        // a positive L1 or L2 count qualify.
        String query;
        String[] result;

        String pageType = "  AND (A.L1_CNT > 0 OR A.L2_CNT > 0)";

        query = "SELECT B.STEP "
                + " , B.CHAPTER"
                + "	 , B.TITLE"
                + "	 , A.PASS_YN"
                + " FROM T_SERMON50_MY A "
                + "INNER JOIN T_SERMON50 B USING(SERMON_NO)"
                + " WHERE A.USER_CD = " + nUcd
                + " AND B.LANG = '" + lang + "'"
                + ("main".equals(type) || "sub".equals(type) ? pageType : "")
                + " ORDER BY A.TIME_UTC DESC LIMIT 1";

        SQLiteDatabase db = new DBmanager(null).openDB();
        Cursor cursor = db.rawQuery(query, null);
        cursor.moveToFirst();

        if (cursor.getCount() > 0) {
            String title;

            StringEncrypter msc;
            try {
                msc = new StringEncrypter();
                title = msc.decrypt(cursor.getString(2));
            } catch (Exception e) {
                e.printStackTrace();
                title = "";
            }
            result = new String[]{cursor.getString(0), cursor.getString(1), title, cursor.getString(3)};
        } else {
            result = new String[]{"-", "-", "-", "-"};
        }
        cursor.close();
        db.close();

        return result;
    }

    /**
     * @param nUcd    사용자 아이디
     * @param nGubun  Video, Text Gubun
     * @param lang    언어값
     * @return String[][] result
     */
    public static String[][] getContentList(int nUcd, int nGubun, String lang) {
        // Lists content of kind nGubun in lang whose DISPLAY_DT lies after a fixed cutoff and not
        // after local now, newest first. Each row is {index, decrypted title, decrypted subtitle,
        // read flag, month/day, month, year-month}. The read flag is 'Y' when the LEFT JOIN found
        // a read row for the user.
        String query;

        query = "SELECT A.WATV_IDX "
                + "    , A.TITLE       "
                + "    , A.SUB_TITLE   "
                + "    , (CASE IFNULL(B.WATV_IDX, 0) WHEN 0 THEN 'N' ELSE 'Y' END) AS [READ_YN]    "
                + "    , strftime('%m/%d',  A.DISPLAY_DT) as [DISP_DT]  "
                + "    , (CASE WHEN CAST(strftime('%m', A.DISPLAY_DT) AS INT) < 10 THEN REPLACE(strftime('%m', A.DISPLAY_DT), '0', '')"
                + "       ELSE strftime('%m', A.DISPLAY_DT) END) AS [MM]"
                + "    , strftime('%Y-%m', A.DISPLAY_DT) AS [YYYY-MM]"
                + " FROM T_WATVCONTENT A "
                + " LEFT OUTER JOIN T_WATVCONTENT_READ B ON (B.WATV_IDX = A.WATV_IDX AND B.USER_CD = " + nUcd + ")"
                + " WHERE A.GUBUN = " + nGubun + "  "
                + " AND A.LANG= '" + lang + "'  "
                + " AND A.DISPLAY_DT  > '2013-09-30'  "
                + " AND A.DISPLAY_DT  <= DATETIME('now', 'localtime')"
                + " ORDER BY A.DISPLAY_DT DESC, A.WATV_IDX DESC";

        String[][] result = null;
        SQLiteDatabase db = new DBmanager(null).openDB();
        Cursor cursor = db.rawQuery(query, null);
        cursor.moveToFirst();
        int nCount = cursor.getCount();
        if (nCount > 0) {
            result = new String[nCount][7];
            StringEncrypter msc = null;
            try {
                msc = new StringEncrypter();
            } catch (Exception e) {
                e.printStackTrace();
            }
            for (int i = 0; i < nCount; i++) {
                result[i][0] = cursor.getString(0);
                // Title and subtitle share one try, so a failure leaves them null, or only the
                // subtitle null, while the other columns are still filled.
                try {
                    result[i][1] = msc.decrypt(cursor.getString(1));
                    result[i][2] = msc.decrypt(cursor.getString(2));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                result[i][3] = cursor.getString(3);
                result[i][4] = cursor.getString(4);
                result[i][5] = cursor.getString(5);
                result[i][6] = cursor.getString(6);
                cursor.moveToNext();
            }
        }

        cursor.close();
        db.close();
        return result;
    }

    /**
     * 동영상 설교 및 텍스트 설교 보기
     *
     * @param nIdx  index 번호
     * @param lang  언어값
     * @return String[0] - INDEX 번호
     *         String[1] - 제목
     *         String[2] - 부제목
     *         String[3] - 등록일시
     *         String[4] - 내용
     */
    public static String[] getWatvcontentView(int nIdx, String lang) {
        // Returns the content row for an index and language with title, subtitle and content
        // decrypted, or null when none matches.
        String query;

        query = "SELECT A.WATV_IDX   "
                + "    , A.TITLE     "
                + "    , A.SUB_TITLE "
                + "    , strftime('%Y-%m-%d', A.DISPLAY_DT) AS [DISP_DT]  "
                + "    , A.CONTENT "
                + " FROM T_WATVCONTENT A "
                + "WHERE A.WATV_IDX = " + nIdx
                + " AND A.LANG = '" + lang + "'";

        String[] result = null;
        SQLiteDatabase db = new DBmanager(null).openDB();
        Cursor cursor = db.rawQuery(query, null);
        cursor.moveToFirst();
        int nCount = cursor.getCount();

        StringEncrypter msc = null;
        try {
            msc = new StringEncrypter();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (nCount != 0) {
            String title = "", subTitle = "", content = "";
            // The three decryptions run in order inside one try, so a failure keeps "" for that
            // field and for every field after it.
            try {
                title = msc.decrypt(cursor.getString(1));
                subTitle = msc.decrypt(cursor.getString(2));
                content = msc.decrypt(cursor.getString(4));
            } catch (Exception e) {
                e.printStackTrace();
            }

            result = new String[]{cursor.getString(0)     // INDEX 번호
                    , title     // 제목
                    , subTitle    // 부제목
                    , cursor.getString(3)                   // 등록일시
                    , content                   // 내용
            };
        }

        cursor.close();
        db.close();

        return result;
    }

    /**
     * 설교 읽음 상태 업데이트 하기
     *
     * @param nUcd    Ucd
     * @param nWatvIdx WATV_IDX
     * @return <b><i>true</i></b> - 성공
     * <b><i>false</i></b> - 실패
     */
    public static boolean setReadingComplete(int nUcd, int nWatvIdx) {
        // Marks content as read for the user with the local time. INSERT OR REPLACE makes repeated
        // calls rewrite the same mark. There is no catch, so an execSQL failure propagates; when
        // the method returns, it returns true.
        String query = "INSERT OR REPLACE INTO T_WATVCONTENT_READ (WATV_IDX, USER_CD, READ_DT ) "
                + "VALUES ( " + nWatvIdx + ", " + nUcd + ", datetime('now', 'localtime')) ";
        SQLiteDatabase db = new DBmanager(null).openDB();
        try {
            db.beginTransaction();

            db.execSQL(query);

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        db.close();

        return true;
    }

    /**
     * DATA동기화를 위해 업로드할 필요가 있는 자료여부 체크하기
     *
     * @param nUcd         사용자 아이디
     * @param nDataSyncGbn 자료구분
     * @return <b><i>true</i></b>/<b><i>false</i></b>
     */
    public static boolean isUnsyncedDataExsist(int nUcd, int nDataSyncGbn) {
        // Reports whether the user has at least one row waiting for upload of the given kind. The
        // kinds are 50 for the checklist, 60 for Bible reads, 65 for rounds, 70 for sermons, and
        // 100 for truth-book reads and tape checks together.
        boolean result = false;
        String query = "";

        switch (nDataSyncGbn) {
            case 50: // 나의 영성 체크리스트
                query = "SELECT A.Q_IDX "
                        + " FROM T_FAITHCHECK_MY A "
                        + "WHERE A.SYNC_YN = 'N'  "
                        + " AND A.USER_CD = " + nUcd + " LIMIT 1";
                break;
            case 60: // 성경 읽기
                query = "SELECT A.BOOK_NO "
                        + " FROM T_BIBLE_READ A "
                        + "WHERE A.SYNC_YN = 'N'  "
                        + " AND A.USER_CD = " + nUcd + " LIMIT 1";
                break;
            case 65: // MY PAN정보
                query = "SELECT A.PAN_NO "
                        + " FROM T_MYPAN A "
                        + "WHERE A.SYNC_YN = 'N'  "
                        + " AND A.USER_CD = " + nUcd + " LIMIT 1";
                break;
            case 70: // 성경 설교
                query = "SELECT A.SERMON_NO "
                        + " FROM T_SERMON50_MY A "
                        + "WHERE A.SYNC_YN = 'N'  "
                        + " AND A.USER_CD = " + nUcd + " LIMIT 1";
                break;
            case 100: // 십계명
                // For kind 100, LIMIT 1 applies to the whole UNION ALL, so one unsynced row in
                // either table is enough.
                query = "SELECT A.M_NO "
                        + " FROM T_TRUTHBOOK_READ A "
                        + "WHERE A.SYNC_YN = 'N'  "
                        + " AND A.USER_CD = " + nUcd + " UNION ALL "
                        + "SELECT B.M_NO "
                        + " FROM T_TAPE_CHECK B "
                        + "WHERE B.SYNC_YN = 'N'  "
                        + " AND B.USER_CD = " + nUcd + " LIMIT 1";
                break;
        }
        SQLiteDatabase db = new DBmanager(null).openDB();

        Cursor cursor = db.rawQuery(query, null);
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            result = true;
        }

        cursor.close();

        db.close();

        return result;
    }

    /**
     * 업로드할 자료를 xml형식으로 돌려준다.
     *
     * @param ucd         사용자 아이디
     * @param nDataSyncGbn 자료구분
     * @return 업로드할 xml 문자열, 자료가 없으면 빈 문자열
     * @throws IOException
     * @throws IllegalStateException
     * @throws IllegalArgumentException
     */
    public static String getUploadData(int ucd, int nDataSyncGbn) throws IllegalArgumentException,
            IllegalStateException, IOException {
        // Serializes every unsynced row of one kind, using the same kind codes as
        // isUnsyncedDataExsist, as XML and returns "" when there are none.
        String query = "";
        String uploadData = "";

        switch (nDataSyncGbn) {
            case 50: // 나의 영성 체크리스트
                query = "SELECT A.Q_IDX"
                        + "     , A.YYYYMM"
                        + "     , A.WEEK_NO"
                        + "     , A.POINT"
                        + "     , A.TIME_UTC "
                        + " FROM T_FAITHCHECK_MY A "
                        + "WHERE A.SYNC_YN = 'N'  "
                        + " AND A.USER_CD = " + ucd;
                break;
            case 60: // 성경 읽기
                query = "SELECT A.BOOK_NO"
                        + "     , A.CHAPTER"
                        + "     , A.PAN_NO"
                        + "     , A.CNT"
                        + "     , A.DEL_YN"
                        + "     , A.TIME_UTC "
                        + " FROM T_BIBLE_READ A "
                        + "WHERE A.SYNC_YN = 'N'  "
                        + " AND A.USER_CD = " + ucd;
                break;
            case 65: // 성경 PAN
                query = "SELECT A.PAN_NO"
                        + "     , A.MENU_NM"
                        + "     , IFNULL(A.START_DT, '')    AS [START_DT]"
                        + "     , IFNULL(A.END_DT, '') 	    AS [END_DT]"
                        + "     , IFNULL(A.INFO, '') 		AS [INFO]"
                        + "     , IFNULL(A.PERCENT, '') 	AS [PERCENT]"
                        + "     , A.DEL_YN"
                        + "     , A.TIME_UTC "
                        + " FROM T_MYPAN A "
                        + "WHERE A.SYNC_YN = 'N'  "
                        + " AND A.USER_CD = " + ucd;
                break;
            case 70: // 성경 설교
                query = "SELECT A.SERMON_NO"
                        + "     , IFNULL(A.L1_CNT,0)"
                        + "     , IFNULL(A.L2_CNT,0)"
                        + "     , IFNULL(A.PASS_YN,'N')"
                        + "     , A.TIME_UTC "
                        + " FROM T_SERMON50_MY A "
                        + "WHERE A.SYNC_YN = 'N'  "
                        + " AND A.USER_CD = " + ucd;
                break;
            case 100: // 십계명
                query = "SELECT A.M_NO"
                        + "     , A.R_CNT"
                        + "     , A.TIME_UTC "
                        + " FROM T_TRUTHBOOK_READ A "
                        + "WHERE A.SYNC_YN = 'N'  "
                        + " AND A.USER_CD = " + ucd + " UNION ALL "
                        + "SELECT B.M_NO"
                        + "     , B.L_CNT"
                        + "     , B.TIME_UTC "
                        + " FROM T_TAPE_CHECK B "
                        + "WHERE B.SYNC_YN = 'N'  "
                        + " AND B.USER_CD = " + ucd;
                break;
        }

        SQLiteDatabase db = new DBmanager(null).openDB();

        Cursor cursor = db.rawQuery(query, null);
        cursor.moveToFirst();
        int nCount = cursor.getCount();

        if (nCount > 0) {
            // The document is a FILE element holding one ITEM per row, with the row's columns as
            // attributes, written as indented UTF-8 into a StringWriter.
            XmlSerializer oSerializer = Xml.newSerializer();
            StringWriter oWriter = new StringWriter();

            oSerializer.setOutput(oWriter);
            oSerializer.startDocument("UTF-8", true);
            oSerializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
            oSerializer.startTag("", "FILE");

            for (int i = 0; i < nCount; i++) {
                oSerializer.startTag("", "ITEM");

                switch (nDataSyncGbn) {
                    case 50:
                        oSerializer.attribute("", "QIDX", cursor.getString(0));
                        oSerializer.attribute("", "YYYYMM", cursor.getString(1));
                        oSerializer.attribute("", "WEEK_NO", cursor.getString(2));
                        oSerializer.attribute("", "POINT", cursor.getString(3));
                        oSerializer.attribute("", "TIME_UTC", cursor.getString(4));
                        break;
                    case 60:
                        oSerializer.attribute("", "BOOK_NO", cursor.getString(0));
                        oSerializer.attribute("", "CHAPTER", cursor.getString(1));
                        oSerializer.attribute("", "PAN_NO", cursor.getString(2));
                        oSerializer.attribute("", "CNT", cursor.getString(3));
                        oSerializer.attribute("", "DEL_YN", cursor.getString(4));
                        oSerializer.attribute("", "TIME_UTC", cursor.getString(5));
                        break;
                    case 65:
                        oSerializer.attribute("", "PAN_NO", cursor.getString(0));
                        oSerializer.attribute("", "MENU_NM", cursor.getString(1));
                        oSerializer.attribute("", "START_DT", cursor.getString(2));
                        oSerializer.attribute("", "END_DT", cursor.getString(3));
                        oSerializer.attribute("", "INFO", cursor.getString(4));
                        oSerializer.attribute("", "PERCENT", cursor.getString(5));
                        oSerializer.attribute("", "DEL_YN", cursor.getString(6));
                        oSerializer.attribute("", "TIME_UTC", cursor.getString(7));
                        break;
                    case 70:
                        oSerializer.attribute("", "SERMON_NO", cursor.getString(0));
                        oSerializer.attribute("", "L1_CNT", cursor.getString(1));
                        oSerializer.attribute("", "L2_CNT", cursor.getString(2));
                        oSerializer.attribute("", "PASS_YN", cursor.getString(3));
                        oSerializer.attribute("", "TIME_UTC", cursor.getString(4));
                        break;
                    // Truth-book and tape rows share M_NO, MY_COUNT and TIME_UTC attributes here.
                    // They are told apart only by their own M_NO values.
                    case 100:
                        oSerializer.attribute("", "M_NO", cursor.getString(0));
                        oSerializer.attribute("", "MY_COUNT", cursor.getString(1));
                        oSerializer.attribute("", "TIME_UTC", cursor.getString(2));
                        break;
                }

                oSerializer.endTag("", "ITEM");

                cursor.moveToNext();
            }

            oSerializer.endTag("", "FILE");
            oSerializer.endDocument();

            uploadData = oWriter.toString();
        }

        cursor.close();

        db.close();

        return uploadData;
    }


    /**
     * 업로드를 진행한 데이터에 대해 처리 완료 표시를 한다.
     *
     * @param ucd         사용자 아이디
     * @param nDataSyncGbn 자료구분
     * @return <b><i>true</i></b> - 처리가 완료 <b><i>false</i></b> - 처리를 실패
     */
    public static boolean setDataSyncComplete(int ucd, int nDataSyncGbn) {
        // Marks the user's unsynced rows of one kind as uploaded by setting SYNC_YN to 'Y'. Upload
        // kind 100 covers two tables, and here they are marked separately under codes 1
        // (truth-book reads) and 2 (tape checks). The other codes match the upload kinds.
        String query = "";
        boolean result = true;

        switch (nDataSyncGbn) {
            case 1: // 십계명 읽기
                query = "UPDATE T_TRUTHBOOK_READ "
                        + "  SET SYNC_YN = 'Y' WHERE SYNC_YN = 'N' "
                        + " AND USER_CD = " + ucd;
                break;
            case 2: // 테이프 듣기
                query = "UPDATE T_TAPE_CHECK "
                        + "  SET SYNC_YN = 'Y' WHERE SYNC_YN = 'N' "
                        + " AND USER_CD = " + ucd;
                break;
            case 50: // 나의 영성 체크리스트
                query = "UPDATE T_FAITHCHECK_MY "
                        + "  SET SYNC_YN = 'Y' WHERE SYNC_YN = 'N' "
                        + " AND USER_CD = " + ucd;
                break;
            case 60: // 성경 읽기
                query = "UPDATE T_BIBLE_READ "
                        + "  SET SYNC_YN = 'Y' WHERE SYNC_YN = 'N' "
                        + " AND USER_CD = " + ucd;
                break;
            case 65: // MY PAN정보
                query = "UPDATE T_MYPAN "
                        + "  SET SYNC_YN = 'Y' WHERE SYNC_YN = 'N' "
                        + " AND USER_CD = " + ucd;
                break;
            case 70: // 성경 설교
                query = "UPDATE T_SERMON50_MY "
                        + "  SET SYNC_YN = 'Y' WHERE SYNC_YN = 'N' "
                        + " AND USER_CD = " + ucd;
                break;
        }

        SQLiteDatabase db = new DBmanager(null).openDB();

        try {
            db.beginTransaction();

            db.execSQL(query);

            db.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
            result = false;
        } finally {
            db.endTransaction();
        }

        db.close();

        return result;
    }

    /**
     * 쿠사스토 데이터 버젼 체크
     * DB에 설정된 버젼 정보를 조회하고, 없을 경우 초기값(1970-01-01)으로 등록
     *
     * @param ucd  사용자 아이디
     * @param type 자료구분정보
     * @return 데이터 최종 업데이트 날자
     * @throws SQLException
     */
    public static String getDataVersionChk(int ucd, String type) throws SQLException {
        // Returns TIME_UTC of the T_VER row for this user and kind. When there is none, it seeds
        // the row with fixed initial values and still returns "", not the seeded value.
        String query;
        String result = "";

        query = "SELECT A.TIME_UTC " +
                " FROM T_VER A " +
                "WHERE A.KIND = '" + type + "'  " +
                " AND A.USER_CD = " + ucd;

        SQLiteDatabase db = new DBmanager(null).openDB();
        Cursor cursor = db.rawQuery(query, null);
        cursor.moveToFirst();

        if (cursor.getCount() > 0) {
            result = cursor.getString(0);
        } else {
            String query2 = "INSERT OR REPLACE INTO T_VER(USER_CD, KIND, LAST_DT, TIME_UTC) "
                    + "VALUES(" + ucd + ", '" + type + "', '1970-01-01', '1970-01-01')";
            // The seeding transaction has no catch, so an SQLException from it propagates as
            // declared.
            try {
                db.beginTransaction();

                db.execSQL(query2);

                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }

        cursor.close();

        db.close();

        return result;
    }

    /**
     * 쿠사스토 데이터 버젼 최신으로처리
     * DB에 설정된 버젼/업데이트날자를 현재 시간에 맞춰 최신으로 변경
     *
     * @param ucd  사용자 아이디
     * @param type 자료구분정보
     */
    public static void updateDataVersionCheck(int ucd, String type) {
        // Sets LAST_DT and TIME_UTC of the user's version row for this kind to local and UTC now.
        // INSERT OR REPLACE creates the row when missing.
        SQLiteDatabase db = new DBmanager(null).openDB();

        String query = "INSERT OR REPLACE INTO T_VER(USER_CD, KIND, LAST_DT, TIME_UTC)"
                + " VALUES(" + ucd + ", '" + type + "', datetime('now', 'localtime'), datetime('now'))";

        try {
            db.beginTransaction();

            db.execSQL(query);

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        db.close();
    }

    /**
     * 쿠사스토 데이터 버젼 초기화
     * DB에 설정된 버젼/업데이트날자를 2014-01-01로 조정
     *
     * @param ucd  사용자 아이디
     * @param type 자료구분정보
     */
    public static void resetDataVersionChk(int ucd, String type) {
        // Forces the user's version row for this kind back to a fixed older value, so the next
        // version check treats the data as out of date. Write failures are printed only.
        SQLiteDatabase db = new DBmanager(null).openDB();

        String query = "INSERT OR REPLACE INTO T_VER(USER_CD, KIND, LAST_DT, TIME_UTC)"
                + " VALUES(" + ucd + ", '" + type + "', '2014-01-01', '2014-01-01')";

        try {
            db.beginTransaction();

            db.execSQL(query);

            db.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }

        db.close();
    }

    /**
     * 체크리스트 동기화 버젼 정보 초기화
     * DB에 설정된 버젼/업데이트날자를 1970-01-01으로 조정
     *
     * @param ucd  사용자 아이디
     */
    public static void set_dataVerSync(int ucd) {
        // Same reset for the MYCHECKLIST_SYNC kind, using the same initial value that
        // getDataVersionChk seeds.
        String type = "MYCHECKLIST_SYNC";
        SQLiteDatabase db = new DBmanager(null).openDB();

        String query = "INSERT OR REPLACE INTO T_VER(USER_CD, KIND, LAST_DT, TIME_UTC)"
                + " VALUES(" + ucd + ", '" + type + "', '1970-01-01', '1970-01-01')";

        try {
            db.beginTransaction();

            db.execSQL(query);

            db.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }

        db.close();
    }

    /**
     * 쿠사스토 설교 동영상 자료 INSERT
     * 전달받은 설교 동영상, 텍스트 자료를 암호화하여 INSERT
     *
     * @param load_data 저장할 데이터 목록
     * @return 한 건 이상 저장되면 true
     */
    public static boolean set_watvcontentInsert(ArrayList<HashMap<String, Object>> load_data) {
        // Inserts or replaces a batch of content rows in one transaction through one compiled
        // statement. It returns true when at least one row executed.
        boolean result = false;

        SQLiteDatabase db = new DBmanager(null).openDB();
        db.beginTransaction();
        SQLiteStatement stmt = db.compileStatement(
                "INSERT OR REPLACE INTO T_WATVCONTENT(WATV_IDX, LANG, GUBUN, TITLE, SUB_TITLE" +
                        ", CONTENT, DISPLAY_DT, TIME_STAMP, ENC_YN)"
                        + " VALUES (?, ?, ?, ?, ?, ?, ?, datetime('now', 'localtime'), 'Y')");

        StringEncrypter stringEncrypter = null;
        try {
            stringEncrypter = new StringEncrypter();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Every map must hold idx, lang, menu, title, sub_title, content and disp_dt. idx is
        // parsed as an integer and menu goes to GUBUN. Title, subtitle and content are trimmed and
        // encrypted before binding.
        for (HashMap<String, Object> row : load_data) {
            // clearBindings resets all parameters to NULL before each row. If encrypting a field
            // fails, that column is stored as NULL instead of carrying over the previous row's
            // value.
            stmt.clearBindings();

            stmt.bindLong(1, Integer.parseInt(row.get("idx").toString()));
            stmt.bindString(2, row.get("lang").toString().trim());
            stmt.bindString(3, row.get("menu").toString().trim());
            try {
                stmt.bindString(4, stringEncrypter.encrypt(row.get("title").toString().trim()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                stmt.bindString(5, stringEncrypter.encrypt(row.get("sub_title").toString().trim()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                stmt.bindString(6, stringEncrypter.encrypt(row.get("content").toString().trim()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            stmt.bindString(7, row.get("disp_dt").toString().trim());

            try {
                stmt.execute();
                result = true;
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                System.out.println("finally");
            }
        }
        // The transaction is marked successful even if some rows failed, so the rows that executed
        // are committed. The caller's list is cleared afterwards.
        db.setTransactionSuccessful();
        db.endTransaction();
        load_data.clear();
        db.close();

        return result;
    }

    /**
     * 자료구분별 테이블의 암호화되지 않은 데이터를 암호화한다.
     *
     * @param n 자료구분
     * @return 한 건 이상 처리되면 true
     */
    public static boolean setDBEncryption(int n) {
        // Encrypts the plain-text rows, ENC_YN 'N', of the table chosen by n and marks them ENC_YN
        // 'Y', all in one transaction. The codes are 1 truth-book titles, 2 tapes, 3 chapter
        // titles, 200 content, 300 keyword groups, 400 questions, 500 groups and 600 teachings.
        // Returns true when any UPDATE ran.
        int nCount = 0;
        boolean result = false;
        String[][] param = null;
        String query = "";
        String temp1_ = "";
        String temp2_ = "";
        String temp3_ = "";

        SQLiteDatabase db = new DBmanager(null).openDB();
        Cursor cursor = null;

        switch (n) {
            case 1:
                query = "SELECT TITLE, TBOOK_NO, LANG FROM T_TRUTHBOOK_LIST WHERE ENC_YN = 'N'";
                break;
            case 2:
                query = "SELECT TAPE_TITLE, M_NO, SUMMARY, KEYWORD FROM T_TAPE_LIST WHERE ENC_YN = 'N'";
                break;
            case 200:
                query = "SELECT TITLE, WATV_IDX, CONTENT, SUB_TITLE FROM T_WATVCONTENT WHERE ENC_YN = 'N'";
                break;
            case 300:
                query = "SELECT LIST_GUBUN, IDX, LIST_TITLE, SORT_SEQ FROM T_TAPE_LIST_GUBUN WHERE ENC_YN = 'N'";
                break;
            case 400:
                query = "SELECT SUBJECT, LANG, Q_IDX  FROM T_FAITHCHECK_LIST WHERE ENC_YN = 'N'";
                break;
            case 500:
                query = "SELECT GROUP_NM, LANG, GROUP_CD  FROM T_FAITHCHECK_GROUP WHERE ENC_YN = 'N'";
                break;
            case 600:
                query = "SELECT TEACHING, LANG, SEQ_NO  FROM T_MOTHERTEACHING WHERE ENC_YN = 'N'";
                break;
            case 3:
                query = "SELECT TITLE, M_NO, LANG FROM T_TRUTHBOOK_CHAPLIST WHERE ENC_YN = 'N'";
                break;
            default:
                break;
        }
        cursor = db.rawQuery(query, null);
        cursor.moveToFirst();
        nCount = cursor.getCount();

        StringEncrypter stringEncrypter = null;
        try {
            stringEncrypter = new StringEncrypter();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (nCount > 0) {
            // The row width follows the SELECT for each code: four columns for 200, 2 and 300,
            // three for the rest. For 400, 500 and 600 index 1 is LANG and index 2 the key, while
            // for 3 and 1 index 1 is the key and index 2 LANG; the UPDATEs below follow that
            // order.
            if ((n == 200) || (n == 2) || (n == 300)) {
                param = new String[nCount][4];
            } else if ((n == 400) || (n == 500) || (n == 600) || (n == 3) || (n == 1)) {
                param = new String[nCount][3];
            } else {
                param = new String[nCount][2];
            }

            db.beginTransaction();
            for (int i = 0; i < nCount; i++) {
                param[i][0] = cursor.getString(0);
                param[i][1] = cursor.getString(1);

                if ((n == 200) || (n == 2) || (n == 300)) {
                    param[i][2] = cursor.getString(2);
                    param[i][3] = cursor.getString(3);
                } else if ((n == 400) || (n == 500) || (n == 600) || (n == 3) || (n == 1)) {
                    param[i][2] = cursor.getString(2);
                }

                try {
                    temp1_ = stringEncrypter.encrypt(param[i][0]).trim();

                    // Only codes 200, 2 and 300 encrypt a second and third column. For 300 the
                    // third value is SORT_SEQ, and that UPDATE writes only the first two.
                    if ((n == 200) || (n == 2) || (n == 300)) {
                        temp2_ = stringEncrypter.encrypt(param[i][2]).trim();
                        temp3_ = stringEncrypter.encrypt(param[i][3]).trim();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                switch (n) {
                    case 200:
                        query = " UPDATE T_WATVCONTENT "
                                + " SET TITLE = '" + temp1_ + "'"
                                + ", CONTENT = '" + temp2_ + "'"
                                + ", 	 SUB_TITLE = '" + temp3_ + "'"
                                + ", ENC_YN = 'Y'"
                                + " WHERE ENC_YN = 'N'"
                                + " AND WATV_IDX = " + param[i][1];
                        break;
                    case 2:
                        query = " UPDATE T_TAPE_LIST "
                                + " SET TAPE_TITLE = '" + temp1_ + "'"
                                + ", SUMMARY = '" + temp2_ + "'"
                                + ", 	 KEYWORD = '" + temp3_ + "'"
                                + ", ENC_YN = 'Y'"
                                + " WHERE ENC_YN = 'N'"
                                + " AND M_NO = " + param[i][1];
                        break;
                    case 300:
                        query = " UPDATE T_TAPE_LIST_GUBUN "
                                + " SET LIST_GUBUN  = '" + temp1_ + "'"
                                + ", LIST_TITLE = '" + temp2_ + "'"
                                + ", ENC_YN = 'Y'"
                                + " WHERE ENC_YN = 'N'"
                                + " AND IDX = " + param[i][1];
                        break;
                    case 400:
                        query = " UPDATE T_FAITHCHECK_LIST "
                                + " SET SUBJECT = '" + temp1_ + "'"
                                + ", ENC_YN = 'Y'"
                                + " WHERE ENC_YN = 'N'"
                                + " AND LANG = '" + param[i][1] + "'"
                                + " AND Q_IDX = " + param[i][2];
                        break;
                    case 500:
                        query = " UPDATE T_FAITHCHECK_GROUP "
                                + " SET GROUP_NM = '" + temp1_ + "'"
                                + ", ENC_YN = 'Y'"
                                + " WHERE ENC_YN = 'N'"
                                + " AND LANG = '" + param[i][1] + "'"
                                + " AND GROUP_CD = " + param[i][2];
                        break;
                    case 600:
                        query = " UPDATE T_MOTHERTEACHING "
                                + " SET TEACHING = '" + temp1_ + "'"
                                + ", ENC_YN = 'Y'"
                                + " WHERE ENC_YN = 'N'"
                                + " AND LANG = '" + param[i][1] + "'"
                                + " AND SEQ_NO = " + param[i][2];
                        break;
                    case 3:
                        query = " UPDATE T_TRUTHBOOK_CHAPLIST "
                                + " SET TITLE = '" + temp1_ + "'"
                                + ", ENC_YN = 'Y'"
                                + " WHERE ENC_YN = 'N'"
                                + " AND M_NO = " + param[i][1]
                                + " AND LANG = '" + param[i][2] + "'";
                        break;
                    case 1:
                        query = " UPDATE T_TRUTHBOOK_LIST "
                                + " SET TITLE = '" + temp1_ + "'"
                                + ", ENC_YN = 'Y'"
                                + " WHERE ENC_YN = 'N'"
                                + " AND TBOOK_NO = " + param[i][1]
                                + " AND LANG = '" + param[i][2] + "'";
                        break;
                    default:
                        break;
                }

                try {
                    db.execSQL(query);
                    result = true;
                } catch (SQLException e) {
                    e.printStackTrace();
                } finally {
                    System.out.println("finally");
                }
                cursor.moveToNext();
            }

            db.setTransactionSuccessful();
            db.endTransaction();
        }

        cursor.close();

        db.close();

        return result;
    }

    /**
     * T_SERMON50 테이블의 암호화되지 않은 제목을 암호화한다.
     *
     * @return 한 건 이상 처리되면 true
     */
    public static boolean set_db_encryption() {
        // Encrypts the plain-text TITLE of every T_SERMON50 row with ENC_YN 'N' and flips the flag
        // in one transaction. These are the titles get_mysermon_list and getMySwordLastestInfo
        // decrypt. Returns true when any UPDATE ran.
        int nCount = 0;
        boolean result = false;
        String[][] param = null;
        String query = "";
        String temp1_ = "";

        SQLiteDatabase db = new DBmanager(null).openDB();
        Cursor cursor = null;

        query = "SELECT TITLE, SERMON_NO, LANG FROM T_SERMON50 WHERE ENC_YN ='N'";

        cursor = db.rawQuery(query, null);
        cursor.moveToFirst();
        nCount = cursor.getCount();

        StringEncrypter stringEncrypter = null;
        try {
            stringEncrypter = new StringEncrypter();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (nCount > 0) {
            param = new String[nCount][3];

            db.beginTransaction();
            for (int i = 0; i < nCount; i++) {
                param[i][0] = cursor.getString(0);
                param[i][1] = cursor.getString(1);
                param[i][2] = cursor.getString(2);

                try {
                    temp1_ = stringEncrypter.encrypt(param[i][0]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                query = " UPDATE T_SERMON50 "
                        + " SET TITLE = '" + temp1_ + "' "
                        + ", ENC_YN = 'Y' WHERE SERMON_NO = " + param[i][1]
                        + " AND LANG = '" + param[i][2] + "'"
                        + " AND ENC_YN = 'N'";

                try {
                    db.execSQL(query);
                    result = true;
                } catch (SQLException e) {
                    e.printStackTrace();
                } finally {
                    System.out.println("finally");
                }
                cursor.moveToNext();
            }

            db.setTransactionSuccessful();
            db.endTransaction();
        }

        cursor.close();

        db.close();

        return result;
    }

    /**
     * T_TRUTHBOOK_CHAPLIST, T_WATVCONTENT 테이블을 새 구조로 다시 만든다.
     */
    public static boolean set_DB_update() {
        // Rebuilds T_TRUTHBOOK_CHAPLIST and T_WATVCONTENT by renaming each table, creating the new
        // layout, copying the rows and dropping the old copy. The new tables get composite primary
        // keys (M_NO, LANG) and (WATV_IDX, LANG), which let INSERT OR REPLACE keep one row per id
        // and language. All eight statements share one transaction, so a failure rolls every step
        // back.
        boolean result = false;
        SQLiteDatabase db = new DBmanager(null).openDB();
        String[] query = new String[]{
                "alter TABLE T_TRUTHBOOK_CHAPLIST rename to T_TRUTHBOOK_CHAPLIST_BACKUP;"
                , "create TABLE T_TRUTHBOOK_CHAPLIST(M_NO INT,  LANG CHAR(3), TBOOK_NO INTEGER, CHAPTER INTEGER, "
                + "TITLE VARCHAR, ENC_YN CHAR(1) NOT NULL DEFAULT 'N', DEL_YN CHAR(1) NOT NULL DEFAULT 'N', "
                + "PRIMARY KEY(M_NO,LANG));"
                , "insert into T_TRUTHBOOK_CHAPLIST(M_NO,  LANG, TBOOK_NO, CHAPTER, "
                + " TITLE, ENC_YN, DEL_YN) select M_NO,LANG,TBOOK_NO,CHAPTER, "
                + "TITLE,ENC_YN,DEL_YN from T_TRUTHBOOK_CHAPLIST_BACKUP;"
                , "drop table T_TRUTHBOOK_CHAPLIST_BACKUP;"
                , "alter TABLE T_WATVCONTENT rename to T_WATVCONTENT_BACKUP;"
                , "create TABLE T_WATVCONTENT(WATV_IDX INTEGER NOT NULL, LANG VARCHAR, GUBUN INTEGER, "
                + "TITLE VARCHAR, CONTENT TEXT, DISPLAY_DT DATETIME, TIME_STAMP DATETIME DEFAULT CURRENT_TIMESTAMP, "
                + "SUB_TITLE VARCHAR, ENC_YN CHAR(1) NOT NULL DEFAULT 'N', "
                + "PRIMARY KEY(WATV_IDX,LANG));"
                , "insert into T_WATVCONTENT(WATV_IDX, LANG, GUBUN, TITLE, CONTENT, DISPLAY_DT, TIME_STAMP, "
                + "SUB_TITLE, ENC_YN) "
                + "select WATV_IDX, LANG, GUBUN, TITLE, CONTENT, DISPLAY_DT, TIME_STAMP, SUB_TITLE, ENC_YN "
                + "from T_WATVCONTENT_BACKUP;"
                , "drop table T_WATVCONTENT_BACKUP;"
        };

        try {
            db.beginTransaction();
            for (int i = 0; i < query.length; i++) db.execSQL(query[i]);

            db.setTransactionSuccessful();
            result = true;
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }

        db.close();

        return result;
    }

    // 2028년 이후의 달력 자료가 있는지 체크
    public static boolean isCalendarUpdated() {
        boolean result = false;
        String query;
        Cursor cursor;
        SQLiteDatabase db = new DBmanager(null).openDB();

        query = "SELECT COUNT(1) AS [CNT] "
                + " FROM T_CALENDAR "
                + " WHERE YYYYMMDD >= '20280101'";


        try {
            cursor = db.rawQuery(query, null);

            cursor.moveToFirst();
            int nCount = 0;
            if (cursor.getCount() > 0) {
                nCount = cursor.getInt(0);
            }

            // More than one calendar row on or after the cutoff is required, so a single row is
            // not enough to report true.
            if (nCount > 1) {
                result = true;
            }

            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            db.close();
        }

        return result;
    }

    /**
     * Looks up the display name of defaultLang through CommonDbQuery.setting_langSelect and saves
     * it under "selected_lang", or "English" when no row matches. It then returns a language code:
     * "en" when the second column is 0, defaultLang otherwise.
     */
    public static String langName(SharedPreferences sharePrefs, String defaultLang) {
        Cursor cursor = null;
        SQLiteDatabase db = null;
        String result = null;
        String lang = defaultLang;

        try {
            db = new DBmanager(null).openDB();
            cursor = db.rawQuery(CommonDbQuery.setting_langSelect(lang), null);
            cursor.moveToFirst();

            if (cursor.getCount() > 0) {
                result = cursor.getString(0);
            } else {
                result = "English";
            }

            // apply() saves the preference asynchronously. This happens before the second column
            // is read, so with no matching row "English" is still saved, then getInt on the empty
            // cursor throws and the catch returns "en".
            sharePrefs.edit().putString("selected_lang", result).apply();
            int useYn = cursor.getInt(1);
            if (useYn == 0) {
                lang = "en";
            }

        } catch (Exception e) {
            return "en";
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }

        return lang;
    }
}
