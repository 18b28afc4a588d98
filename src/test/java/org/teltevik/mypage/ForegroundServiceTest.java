package org.teltevik.mypage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.teltevik.mypage.TestSupport.waitFor;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.teltevik.mypage.sub.ForegroundService;

/**
 * Job 19: sub.ForegroundService (declared in the manifest; nothing in the code starts it) started by the host
 * with its start action, then its stop action.
 */
@RunWith(RobolectricTestRunner.class)
public class ForegroundServiceTest {

    /**
     * The timer is found by its thread name "startTimer"; a rename in the service breaks this
     * check.
     */
    static boolean timerRuns() {
        return Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().equals("startTimer") && t.isAlive());
    }

    @Test
    public void startPostsAndRefreshesItsNotificationStopStopsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent start = new Intent(app, ForegroundService.class).setAction(ForegroundService.STARTFOREGROUND_ACTION);
        // Start flags 0, start id 1. Later starts use ids 2 and 3.
        ServiceController<ForegroundService> service = Robolectric.buildService(ForegroundService.class, start).create().startCommand(0, 1);
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        waitFor(() -> shadowOf(nm).size() == 1);
        Notification n = shadowOf(nm).getNotification(1);
        assertEquals("MyPage Sermon", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("MyPage Sermon Listening", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("my_channel_id_01", n.getChannelId());
        assertTrue(nm.getNotificationChannel("my_channel_id_01") != null);
        assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(1, shadowOf(service.get()).getLastForegroundNotificationId()); // a foreground service with it

        // the timer runs its task again every five minutes (real time): run it as the timer does; it posts anew in place
        Field task = ForegroundService.class.getDeclaredField("showNotificationTask");
        task.setAccessible(true);
        ((Runnable) task.get(service.get())).run();
        assertEquals(1, shadowOf(nm).size());
        // A different object under the same id 1 shows a new post that replaced the old one and
        // added none.
        assertNotSame(n, shadowOf(nm).getNotification(1));
        assertEquals("MyPage Sermon", shadowOf(nm).getNotification(1).extras.getString(Notification.EXTRA_TITLE));

        // started again while it runs: it posts anew at once and goes on
        nm.cancelAll();
        service.startCommand(0, 2);
        waitFor(() -> shadowOf(nm).size() == 1);

        assertTrue(timerRuns());
        service.withIntent(new Intent(start).setAction(ForegroundService.STOPFOREGROUND_ACTION)).startCommand(0, 3);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        // The timer thread ends on its own time after the stop, so its end is waited for.
        waitFor(() -> !timerRuns());
    }
}
