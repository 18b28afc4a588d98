/*
 * A started service that holds a partial wake lock and runs in the foreground with an ongoing
 * notification from creation to destruction. onCreate acquires the lock and calls startForeground;
 * onDestroy removes the notification and releases the lock if it is still held. Binding is not
 * supported.
 */
package org.teltevik.mypage.sub;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import org.teltevik.mypage.R;
import org.teltevik.mypage.comm.Common;

/**
 * 파워 매니저 서비스 : MypageWebView 가 웹 페이지(미디어)를 보여주는 동안
 * 단말기가 잠들지 않게 하고(WakeLock) 실행중 알림과 함께 foreground 로 실행한다.
 * MyApp.startPowerService / stopPowerService 에서 시작, 종료
 **/
public class WebViewService extends Service {
    /**
     * Any nonzero id works here, because startForeground rejects 0.
     */
    private static final int NOTIFY_ID = 1001;

    private PowerManager.WakeLock wakeLock;

    @Override
    public void onCreate() {
        super.onCreate();

        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyPage:WebViewService");
        // Acquired without a timeout, so the CPU stays on until onDestroy releases the lock.
        wakeLock.acquire();

        // 채널(Common.NOTIFICATION_CHANNEL_POWER_MANAGER)은 MyApp 에서 생성
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, Common.NOTIFICATION_CHANNEL_POWER_MANAGER);
        builder.setSmallIcon(R.drawable.icon)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.mypage_web_is_running))
                .setWhen(System.currentTimeMillis())
                .setOngoing(true);
        Notification notification = builder.build();

        // The overload that takes a service type exists from Q onward; earlier versions use the
        // two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(NOTIFY_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
        } else {
            startForeground(NOTIFY_ID, notification);
        }
    }

    @Override
    public void onDestroy() {
        // Passing true also removes the notification.
        stopForeground(true);

        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
