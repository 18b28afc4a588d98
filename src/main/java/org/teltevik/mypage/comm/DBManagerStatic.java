/*
 * Process-wide static holder for the T_TAPE_LIST_MEM table in an in-memory SQLite database.
 * Initialize must run before Insert, Update or Drop, because those methods use the static db field
 * directly. Drop removes the table and resets both static fields, so IsInitialized becomes false
 * until Initialize is called again. Because the database lives only in memory, its rows last only
 * while db stays open.
 */
package org.teltevik.mypage.comm;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/*****
 *
 * Static class.
 *
 * 해당 DB 테이블 생성, 삭제
 *
 ******
 */

public class DBManagerStatic {




    /**
     * Shared by every caller in the process; it stays null until Initialize runs and again after
     * Drop.
     */
    public static SQLiteDatabase db;
    public static MyOpenHelper openHelper;

    /**
     * True only when both the helper and the open database exist.
     */
    public static boolean IsInitialized(){
        return (openHelper != null && db != null);
    }

    /**
     * Closing the old in-memory database discards its rows, so a repeated Initialize reopens
     * through the helper and starts from a freshly created, empty table.
     */
    public static void Initialize(Context context){
        if(db != null) db.close();
        if(openHelper == null) openHelper = new MyOpenHelper(context);
        db = openHelper.getWritableDatabase();
    }

    // Insert operation
    public static long Insert(String tableName,  ContentValues values){
        // Returns the new row id, or -1 if SQLite rejects the insert.
        return db.insert(tableName, null, values);
    }

    // update operation
    public static long Update(String tableName, ContentValues values, String strWhere, String[] args){
        // Returns the number of rows changed by the update.
        return db.update(tableName, values, strWhere, args);
    }

    public static void Drop(String tableName){
        // The drop must run while db is still open; afterwards the database and helper are closed
        // and nulled, so Insert and Update throw NullPointerException until Initialize is called
        // again.
        db.execSQL("DROP TABLE IF EXISTS  " + tableName);
        db.close();
        openHelper.close();
        openHelper = null;
        db = null;
    }



    /**
     *
     * inner Class SQLiteOpenHelper (메모리 DB)
     *
     */
    public static class MyOpenHelper extends SQLiteOpenHelper {
        public static final String TABLE_NAME = "T_TAPE_LIST_MEM";
        /*
         *  테이프 List 저장하는 테이블 ( T_TAPE_LIST_MEM : temporary)
         */


        private final String TABLE_CREATE =
                "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                        "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                        "M_NO  INTEGER ," +        // 오디오셋 고유번호 (NO)
                        "GROUP_NM VARCHAR(100)," +      // 절기명 (S_TXT) : 그룹명
                        "TAPE_TITLE VARCHAR(300)," +    // 테이프타이틀 (M_TXT)
                        "LIST_NO VARCHAR(100)," +       // 테이프목록번호 (T_NO)
                        "PLAY_TIME VARCHAR(100)," +     // 플레이시간 (M_MIN)
                        "KEYWORD  VARCHAR(300)," +      // 키워드 (K_TXT)
                        "L_CNT INTEGER );";             // 청취 이력 (L_CNT)

        public MyOpenHelper(Context context) {
            // A null database name makes SQLiteOpenHelper create an in-memory database, at version
            // 1.
            super(context, null, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs the first time getWritableDatabase opens a new in-memory database.
            db.execSQL(TABLE_CREATE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS "+ TABLE_NAME);
            db.execSQL(TABLE_CREATE);
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // The inherited onDowngrade throws an SQLiteException for a version decrease.
            super.onDowngrade(db, oldVersion, newVersion);
        }



    }

}
