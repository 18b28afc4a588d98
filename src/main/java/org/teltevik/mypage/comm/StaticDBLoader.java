/*
 * Background IntentService that builds the T_TAPE_LIST_MEM table from the stored tape list.
 * onCreate looks up the user code from the last_id and LIFE_SEQ_NO preferences and, on Android 8
 * and later, puts the service in the foreground with a low-importance notification. onHandleIntent
 * then joins each undeleted tape with that user's listen count, decrypts title and keyword, and
 * inserts the rows through DBManagerStatic, where QAdapter_MEM later searches and updates them.
 */
package org.teltevik.mypage.comm;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ServiceInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

public class StaticDBLoader extends IntentService {

    private static final int NOTIF_UPDATE = 1; // startForeground 의 알림 id

    private SharedPreferences PREF;
    /**
     * Computed once in onCreate, so the query uses the user stored when the service started.
     */
    private int USER_CD ;

    private NotificationManager notificationManager;

    public StaticDBLoader() {
        super("StaticDBLoader");
    }

    public interface Progress{
        void run(long current, long total);
    }

    @Override
    public void onCreate() {
        super.onCreate();

            PREF = getSharedPreferences("user_info", MODE_PRIVATE);

            String userId = PREF.getString("last_id", "");
            String seq = PREF.getString("LIFE_SEQ_NO", "");

            USER_CD = QAdapter.getUserCode(userId, seq);


            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

            // On Android 8 and later, a service started with startForegroundService must call
            // startForeground soon afterwards or the system stops it; the channel has to exist
            // before its notification can be shown.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager nm = getSystemService(NotificationManager.class);

                NotificationChannel channel = new NotificationChannel(
                            "static_db_loader_channel",
                            "DB Loading Service",
                            NotificationManager.IMPORTANCE_LOW);

                    nm.createNotificationChannel(channel);

                    Notification notification = new Notification.Builder(this, "static_db_loader_channel")
                                .setContentTitle("Data Base Init")
                                .setContentText("Please Wait...")
                                .setSmallIcon(android.R.drawable.stat_notify_sync)
                                .build();
                    // From Android 10 the foreground type is passed explicitly, here data sync for
                    // the database loading work.
                    if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.Q) {
                        startForeground(NOTIF_UPDATE, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
                    } else {
                        startForeground(NOTIF_UPDATE, notification);
                    }
            }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onHandleIntent(Intent intent) {

        String sql;
        Cursor cursor;
        int m_no, listen;
        String group_nm, title, list_no, time, key;

        SQLiteDatabase db;
        StringEncrypter crypter;

        try {
            db = new DBmanager(this).openDB();

            // The _id alias takes column 0, so data columns are read from index 1. The LEFT JOIN
            // keeps tapes that have no check row for this user, and IFNULL turns their missing
            // count into 0.
            sql =  "SELECT A.M_NO AS '_id',  A.M_NO, A.GROUP_NM, A.TAPE_TITLE, A.LIST_NO, A.PLAY_TIME, A.KEYWORD      ,IFNULL(B.L_CNT , 0 ) AS [CNT] "+
                    " FROM T_TAPE_LIST A " +
                    "    LEFT OUTER JOIN T_TAPE_CHECK B ON ( B.M_NO = A.M_NO AND B.USER_CD = " + String.valueOf(USER_CD) + " ) " +
                    " WHERE A.DEL_YN = 'N'   "  +
                    "   ORDER BY A.M_NO ";

            cursor = db.rawQuery(sql, null);

            if (cursor.getCount() != 0) {
                crypter = null;

                try {
                    crypter = new StringEncrypter();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

                // Rows are handled independently: an exception on one row is printed and the loop
                // continues with the next.
                while (cursor.moveToNext()) {
                    try {
                        m_no = cursor.getInt(1);
                        group_nm = cursor.getString(2);
                        title = crypter.decrypt(cursor.getString(3));

                        list_no = cursor.getString(4);
                        time = cursor.getString(5);
                        key = crypter.decrypt(cursor.getString(6));

                        listen = cursor.getInt(7);

                        // Rows whose decrypted title is empty are not copied.
                        if(title.length() > 0 ) {

                            ContentValues values = new ContentValues();

                            values.put("m_no", m_no);
                            values.put("group_nm", group_nm);
                            values.put("tape_title", title);
                            values.put("list_no", list_no);
                            values.put("play_time", time);
                            values.put("keyword", key);
                            values.put("l_cnt", listen);

                            DBManagerStatic.Insert("T_TAPE_LIST_MEM", values);
                        }

                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
            }

            cursor.close();
            db.close();
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Cancels the notification posted by startForeground, using the same id.
     */
    public void CancelNotification() {
        notificationManager.cancel(NOTIF_UPDATE);
    }

}
