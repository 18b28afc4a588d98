/*
 * Runs as a WorkManager job that copies the non-deleted rows of T_TAPE_LIST into T_TAPE_LIST_MEM
 * through DBManagerStatic. On the way it decrypts each title and keyword and attaches the current
 * user's count from T_TAPE_CHECK. doWork first moves the job to the foreground with an ongoing
 * notification built by createForegroundInfo. It then derives the user code from the "user_info"
 * preferences and walks the query cursor row by row. A row whose processing throws is logged and
 * skipped while the loop goes on, but an exception outside the loop ends the job with failure.
 */
package org.teltevik.mypage.comm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ServiceInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.work.ForegroundInfo;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

public class StaticDBLoaderWorker extends Worker {
    private static final int NOTIFICATION_ID = 1;
    /**
     * The same id is used to create the channel and to build the notification, so the notification
     * is posted on that channel.
     */
    private static final String CHANNEL_ID = "static_db_loader_channel";

    private SharedPreferences PREF;
    private int USER_CD;

    public StaticDBLoaderWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        try {
            Context context = getApplicationContext();
            // This asks for foreground status before the long copy begins and does not wait for
            // the returned future.
            setForegroundAsync(createForegroundInfo(context));

            PREF = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
            // Missing preference values default to the empty string, and the resulting code goes
            // into the join's ON clause so that only this user's check rows are matched.
            USER_CD = QAdapter.getUserCode(PREF.getString("last_id", ""), PREF.getString("LIFE_SEQ_NO", ""));
            DBmanager dbManager = new DBmanager(context);
            SQLiteDatabase db = dbManager.openDB();

            // DB 로딩 작업 수행
            String sql = "SELECT A.M_NO AS '_id',  A.M_NO, A.GROUP_NM, A.TAPE_TITLE, A.LIST_NO, A.PLAY_TIME, A.KEYWORD ," +
                    "IFNULL(B.L_CNT , 0 ) AS [CNT] " +
                    "FROM T_TAPE_LIST A " +
                    "LEFT OUTER JOIN T_TAPE_CHECK B " +
                    "ON (B.M_NO = A.M_NO AND B.USER_CD = " + USER_CD + ") " +
                    "WHERE A.DEL_YN = 'N' ORDER BY A.M_NO";

            // The column indexes follow the select list: 0 is the _id alias, 1 is M_NO, and 7 is
            // CNT, which IFNULL makes 0 when the user has no matching check row.
            Cursor cursor = db.rawQuery(sql, null);
            StringEncrypter encrypter = null;
            if (cursor.getCount() > 0) {
                try {
                    // One encrypter serves every row, and a failure to create it is only logged
                    // here.
                    encrypter = new StringEncrypter();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                while (cursor.moveToNext()) {
                    try {
                        int m_no = cursor.getInt(1);
                        String group_nm = cursor.getString(2);

                        String title = encrypter.decrypt(cursor.getString(3));
                        String list_no = cursor.getString(4);
                        String play_time = cursor.getString(5);
                        String keyword = encrypter.decrypt(cursor.getString(6));
                        int l_cnt = cursor.getInt(7);

                        // Rows whose decrypted title is null or empty are not copied.
                        if (title != null && title.length() > 0) {
                            // 데이터 삽입 로직
                            ContentValues cv = new ContentValues();
                            cv.put("m_no", m_no);
                            cv.put("group_nm", group_nm);
                            cv.put("tape_title", title);
                            cv.put("list_no", list_no);
                            cv.put("play_time", play_time);
                            cv.put("keyword", keyword);
                            cv.put("l_cnt", l_cnt);

                            // Each row is inserted by its own call, with no transaction opened in
                            // this method.
                            DBManagerStatic.Insert("T_TAPE_LIST_MEM", cv);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            cursor.close();
            db.close();

            return Result.success();
        } catch (Exception ex) {
            ex.printStackTrace();
            // Failure marks the work as finished unsuccessfully, so WorkManager does not retry it.
            return Result.failure();
        }
    }

    private ForegroundInfo createForegroundInfo(@NonNull Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Notification channels exist only from API 26, and creating a channel that already exists
        // again is harmless.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    CHANNEL_ID, "DB Loading Service", NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(channel);
        }

        Notification notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setContentTitle("Data Base Init")
                .setContentText("Please Wait...")
                .setSmallIcon(android.R.drawable.stat_notify_sync)
                .setOngoing(true)
                .build();

        // From API 29 the data-sync foreground service type is declared, and older versions use
        // the constructor without a type.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            return new ForegroundInfo(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
        } else {
            return new ForegroundInfo(NOTIFICATION_ID, notification);
        }
    }
}
