/*
 * Runs a service that, on a start action, puts itself in the foreground with an ongoing
 * notification at once and again every five minutes, and on a stop action removes that
 * notification, stops itself and cancels the timer. onStartCommand owns the single Timer field and
 * cancels any earlier timer before creating a new one, so one schedule at a time posts the
 * notification. The shared task that builds the channel and notification is never scheduled
 * itself; fresh wrapper tasks call its run method.
 */
package org.teltevik.mypage.sub;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import java.util.Timer;
import java.util.TimerTask;

import org.teltevik.mypage.R;

public class ForegroundService extends Service {
    private static final String LOG_TAG = "ForegroundService";
    public static String STARTFOREGROUND_ACTION = "org.teltevik.mypage.sub.action.startforeground";
    public static String STOPFOREGROUND_ACTION = "org.teltevik.mypage.sub.action.stopforeground";

    /**
     * Repeating timer for the notification; replaced on each start action and cancelled on stop.
     */
    private Timer startTimer;

    private final  TimerTask showNotificationTask = new TimerTask() {
        @Override
        public void run() {
            Intent notificationIntent = new Intent();
            PendingIntent pendingIntent = PendingIntent.getActivity(ForegroundService.this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            int notifyID = 1;
            final String CHID = "my_channel_id_01";

            // Channel is needed from Android O or higher
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {   // API level 26 or higher
                // Creating a channel whose id already exists does not add a second channel, so
                // rerunning this every five minutes leaves a single channel.
                NotificationChannel mChannel = new NotificationChannel(CHID, "My Notifications", NotificationManager.IMPORTANCE_HIGH);
                mChannel.setDescription("MyPage Sermon Listening");
                mChannel.enableLights(true);
                mChannel.setLightColor(Color.RED);
                // Alternating off and on durations in milliseconds: start at once, vibrate 1 s,
                // pause 0.5 s, vibrate 1 s.
                mChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
                mChannel.enableVibration(true);
                notificationManager.createNotificationChannel(mChannel);
            }

            NotificationCompat.Builder builder = new NotificationCompat.Builder(ForegroundService.this, CHID);
            builder.setAutoCancel(true).setDefaults(Notification.DEFAULT_ALL)
                    .setWhen(System.currentTimeMillis())
                    .setContentText("MyPage Sermon Listening")
                    .setSmallIcon(R.drawable.icon)
                    .setContentIntent(pendingIntent)
                    .setTicker("MyPage Sermon Listening...")
                    .setPriority(NotificationCompat.PRIORITY_HIGH) // from API 26 the channel importance applies instead
                    .setContentTitle("MyPage Sermon")
                    .setVibrate(new long[]{-1})
                    .setOngoing(true);

            startForeground(notifyID, builder.build()); // 포그라운드 서비스로 두고 알림을 올린다(다시 부르면 갱신)
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(LOG_TAG, "Service was Created");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // The null check comes first because a sticky service the system restarts can receive
            // a null intent.
            if (intent != null && STARTFOREGROUND_ACTION.equals(intent.getAction())) {
                Log.i(LOG_TAG, "Received Start Foreground Intent");

                // Cancelling here stops repeated start actions from leaving two timers posting in
                // parallel.
                if(startTimer != null) {
                    startTimer.cancel();
                }
                // Scheduled with delay 0 and period 1000*60*5 = 300,000 ms, so the first
                // notification appears at once and then every five minutes.
                startTimer = new Timer("startTimer");
                // TimerTask 는 한 번만 예약할 수 있어, 시작할 때마다 새 작업으로 감싸 예약한다
                startTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        showNotificationTask.run();
                    }
                }, 0L, 1000 * 60 * 5);

            } else if (STOPFOREGROUND_ACTION.equals(intent.getAction())) {
                Log.i(LOG_TAG, "Received Stop Foreground Intent");
                // Passing true removes the notification as the service leaves the foreground; the
                // timer is cancelled as well so no later run brings it back.
                stopForeground(true);
                stopSelf();
                startTimer.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Service 클래스가 메모리 상에서 사라질 때 처리를 위한 메소드
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is driven only by start intents.
        return null;
    }

}
