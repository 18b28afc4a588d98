/*
 * Exercises the tape player screen end to end under Robolectric: every test signs in, opens a
 * collection's tape list and then a tape's player screen. The tests drive its buttons and check
 * the seek bar, the play icon, the notification, the listened count and the metadata the session
 * publishes. Before each test MusicService is created and its browser binder registered with the
 * shadow application, so the screen's MediaBrowser binds to it. SessionHost takes the place of the
 * system media session service behind MediaSessionManager: it forwards controller calls to the
 * session callback and sends session updates back to the registered controllers. After each test
 * the music library and the in-memory tape table are emptied, because they outlive a single test.
 */
package org.teltevik.mypage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.teltevik.mypage.TestSupport.*;

import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaMetadata;
import android.media.session.*;
import android.net.ConnectivityManager;
import android.os.*;
import android.os.Process;
import android.support.v4.media.MediaBrowserCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.media.MediaBrowserServiceCompat;

import java.lang.reflect.*;
import java.time.Duration;
import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import org.teltevik.mypage.comm.DBManagerStatic;
import org.teltevik.mypage.comm.DBmanager;
import org.teltevik.mypage.comm.QAdapter;
import org.teltevik.mypage.sub.MediaBrowserHelper;
import org.teltevik.mypage.sub.MediaSeekBar;
import org.teltevik.mypage.sub.MusicLibrary;
import org.teltevik.mypage.sub.MusicService;

/**
 * Job 11: playing a tape and saving it as listened. As the host would, MusicService is built and the MediaBrowser bound
 * to it; the system's media session service is {@link SessionHost}; MediaPlayer (a shadow) knows the stand-in's URLs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ko", shadows = SermonPlayerTest.FrameworkController.class)
public class SermonPlayerTest {

    /** The framework MediaController runs its own code (Robolectric's shadow answers only values a test sets). */
    @Implements(MediaController.class)
    public static class FrameworkController {
    }

    /** As the system's media session service: a controller's calls to the session, the session's news to its controllers. */
    static class SessionHost implements InvocationHandler {
        /**
         * The callback passed to createSession; forwarded controller calls are invoked on it, so
         * createSession must have happened before any of them, and a later createSession replaces
         * it.
         */
        ISessionCallback session;
        /**
         * The last value of each setter, keyed by its name without "set", so setPlaybackState is
         * stored under "PlaybackState"; tests read "Metadata" from here.
         */
        final Map<String, Object> kept = new HashMap<>();
        /**
         * Callbacks of the connected controllers; each one hears every setMetadata and
         * setPlaybackState.
         */
        final List<ISessionControllerCallback> controllers = new ArrayList<>();
        /**
         * One Binder per proxy, made on its first asBinder, so repeated asBinder calls on the same
         * proxy return the same binder; the proxy is a map key here, which relies on the equals
         * and hashCode cases in invoke.
         */
        final Map<Object, IBinder> binders = new HashMap<>();
        final ISession iSession = proxy(ISession.class);
        final ISessionController iController = proxy(ISessionController.class);

        <T> T proxy(Class<T> type) {
            // The proxy implements only the given interface, and every call on it, including
            // equals and hashCode, arrives in invoke with p set to the proxy.
            return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, this));
        }

        @Override
        public Object invoke(Object p, Method m, Object[] a) throws Throwable {
            String n = m.getName();
            switch (n) {
                // Proxies have no state of their own, so identity gives equality; without these
                // two cases the binders map could not find a proxy again.
                case "equals": return p == a[0];
                case "hashCode": return System.identityHashCode(p);
                case "asBinder": return binders.computeIfAbsent(p, k -> new Binder());
                // The session callback is the second argument of createSession, and every session
                // gets the same iSession proxy.
                case "createSession": session = (ISessionCallback) a[1]; return iSession;
                case "getController": return iController;
                case "getBinderForSetQueue": return new Binder();
                // The callback is the second argument when registering and the first when
                // unregistering; remove uses the callback's own equals.
                case "registerCallback": controllers.add((ISessionControllerCallback) a[1]); return null;
                case "unregisterCallback": controllers.remove(a[0]); return null;
                case "setFlags": case "setMetadata": case "setPlaybackState":
                    kept.put(n.substring(3), a[0]);
                    // The loop runs over a copy so that a callback which registers or unregisters
                    // while it is notified does not change the list being walked; setFlags is
                    // stored but reaches no controller.
                    for (ISessionControllerCallback c : new ArrayList<>(controllers)) {
                        if (n.equals("setMetadata")) c.onMetadataChanged((MediaMetadata) a[0]);
                        if (n.equals("setPlaybackState")) c.onPlaybackStateChanged((PlaybackState) a[0]);
                    }
                    return null;
                // Returns 0 until setFlags has been called, and always as a long, whatever Number
                // was stored.
                case "getFlags": return ((Number) kept.getOrDefault("Flags", 0)).longValue();
                // Null until the session has set the value.
                case "getMetadata": case "getPlaybackState": return kept.get(n.substring(3));
            }
            // A controller call whose first argument is a String goes to the session callback
            // method "on" plus the capitalised name, with sendCommand becoming onCommand.
            if (p == iController && a != null && a[0] instanceof String) { // play(pkg) -> onPlay(pkg, pid, uid), seekTo(pkg, pos) ...
                String on = n.equals("sendCommand") ? "onCommand" : "on" + Character.toUpperCase(n.charAt(0)) + n.substring(1);
                for (Method cm : ISessionCallback.class.getMethods()) {
                    // The session method takes two more parameters than the controller call: the
                    // pid and uid inserted after the package. For example, seekTo(pkg, 5000) has
                    // two arguments and matches a four-parameter onSeekTo called with (pkg, pid,
                    // uid, 5000).
                    if (cm.getName().equals(on) && cm.getParameterCount() == a.length + 2) {
                        Object[] args = new Object[a.length + 2];
                        args[0] = a[0];
                        args[1] = Process.myPid();
                        args[2] = Process.myUid();
                        // Copies the arguments after the package into place; for play(pkg) the
                        // count a.length - 1 is 0, so nothing is copied.
                        System.arraycopy(a, 1, args, 3, a.length - 1);
                        return cm.invoke(session, args);
                    }
                }
            }
            Class<?> r = m.getReturnType();
            // Any other call gets false, 0L, 0 or null according to its return type, so a
            // primitive result is never unboxed from null for these three types.
            return r == boolean.class ? (Object) false : r == long.class ? (Object) 0L : r == int.class ? (Object) 0 : null;
        }
    }

    /**
     * The port of this server is part of the tape URLs registered in up.
     */
    @Rule public final TestSupport.Server server = new TestSupport.Server();
    Application app;
    SessionHost host = new SessionHost();

    @Before
    public void up() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ServiceController<MusicService> service = Robolectric.buildService(MusicService.class);
        // The session manager's binder field is swapped for a host proxy before create(), so any
        // session call the service makes while it is created already reaches host.
        ReflectionHelpers.setField(service.get().getSystemService(MediaSessionManager.class), "mService", host.proxy(ISessionManager.class));
        // Binding with MediaBrowserServiceCompat.SERVICE_INTERFACE yields the browser binder,
        // which the next line hands to any bindService for MusicService.
        IBinder binder = service.create().get().onBind(new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE));
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class), binder);
        // Tapes 10001 and 10002 are each given a length of 3130000 ms (52:10) and no preparation
        // delay, which is why the seek bar's maximum is 3130000.
        for (int tape = 10001; tape <= 10002; tape++)
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1:" + server.getPort() + "/MyPage/Tape/" + tape + ".wav"),
                    new ShadowMediaPlayer.MediaInfo(3130000, 0));
    }

    @After
    public void down() {
        // the queue and the in-memory tape list live as long as the process
        for (MediaBrowserCompat.MediaItem item : MusicLibrary.getMediaItems()) MusicLibrary.removeItem(item.getMediaId());
        // Dropped only when the database was set up, since a test may fail before that.
        if (DBManagerStatic.IsInitialized()) DBManagerStatic.Drop("T_TAPE_LIST_MEM");
    }

    /** Signs in and opens 1집 from the tape list, as a Korean member does. */
    SermonTape_Sub firstCollection() throws Exception {
        Main main = (Main) signIn("hong", "hong1234", "123456");
        while (shadowOf(app).getNextStartedActivity() != null) ; // what Main started by itself
        // The tape button, then the first tab, then list position 2; the collection screen it
        // starts is returned.
        click(main, R.id.btn_tape);
        SermonTapeCheck check = (SermonTapeCheck) next();
        click(check, R.id.btn_tape1);
        shadowOf((ListView) check.findViewById(R.id.listview)).performItemClick(2);
        return (SermonTape_Sub) next();
    }

    /** Opens the tape of a row and waits for the player to connect. */
    static ActivityController<SermonTape_Con> player(SermonTape_Sub sub, int row) throws Exception {
        shadowOf((ListView) sub.findViewById(R.id.listview)).performItemClick(row);
        // The activity is built from the intent the list started, and setup() runs it through
        // create, start and resume.
        ActivityController<SermonTape_Con> con = Robolectric.buildActivity(SermonTape_Con.class, shadowOf(sub.getApplication()).getNextStartedActivity()).setup();
        // A visible player group is what these tests take as a connected player.
        waitFor(() -> con.get().findViewById(R.id.player_group).getVisibility() == View.VISIBLE);
        return con;
    }

    static SermonTape_Con tape(SermonTape_Sub sub, int row) throws Exception {
        return player(sub, row).get();
    }

    /**
     * Clicks, then moves the main looper's clock forward so that playback and progress updates can
     * run; with 0 seconds only the tasks already due are run.
     */
    static void press(SermonTape_Con con, int id, int seconds) {
        click(con, id);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    static int at(SermonTape_Con con) {
        // The seek bar's progress, in milliseconds, as its maximum equals the tape length in ms.
        return ((MediaSeekBar) con.findViewById(R.id.seekBarTape)).getProgress();
    }

    static int icon(SermonTape_Con con) {
        // The resource id the play or pause drawable was created from, which shows the player
        // state.
        return shadowOf(((ImageView) con.findViewById(R.id.ib_play_pause)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void memberPlaysATapeAndSavesItAsListened() throws Exception {
        SermonTape_Con con = tape(firstCollection(), 1);
        assertEquals("1집 > 1.", text(con, R.id.tape_kind));
        assertEquals(3130000, ((MediaSeekBar) con.findViewById(R.id.seekBarTape)).getMax()); // 00:52:10
        // Playing for 5 s puts the progress at 5000; forward then adds the default 10 s (15000),
        // and rewind takes it back to 5000.
        press(con, R.id.ib_play_pause, 5);
        assertEquals(5000, at(con));
        assertEquals("0:00:05", text(con, R.id.tv_play_time));
        assertEquals(R.drawable.vector_play_to_pause, icon(con));
        press(con, R.id.ib_forward, 0);
        assertEquals(15000, at(con));
        press(con, R.id.ib_rewind, 0);
        assertEquals(5000, at(con));
        // Pausing and letting 3 s pass leaves the progress at 5000 with the pause-to-play icon.
        press(con, R.id.ib_play_pause, 3);
        assertEquals(5000, at(con));
        assertEquals(R.drawable.vector_pause_to_play, icon(con));

        click(con, R.id.tape_fin);
        // 204 is the result code the screen sets once the server has recorded the listen.
        waitFor(() -> shadowOf(con).getResultCode() == 204);
        assertEquals("Saved.", ShadowToast.getTextOfLatestToast());
        assertFalse(con.findViewById(R.id.tape_fin).isEnabled());
        assertEquals("1", QAdapter.get_tape_content(10001, 1)[2]); // the server's count, for member 1 of a fresh install
        // The same tape reopened from the same intent; a second save raises the server's count
        // from 1 to 2.
        SermonTape_Con again = open(SermonTape_Con.class, con.getIntent()); // still queued
        click(again, R.id.tape_fin);
        waitFor(() -> shadowOf(again).getResultCode() == 204);
        assertEquals("2", QAdapter.get_tape_content(10001, 1)[2]);
    }

    @Test
    public void seekStepFollowsTheSettingAndIsKept() throws Exception {
        SermonTape_Con con = tape(firstCollection(), 1);
        // 20 s of play and then a pause leave the progress at 20000 before the step is changed.
        press(con, R.id.ib_play_pause, 20);
        press(con, R.id.ib_play_pause, 0);
        assertEquals("10s", text(con, R.id.tv_forward));
        // Turning the switch on halves the step shown from 10 s to 5 s; rewind then goes 20000 to
        // 15000 and forward back to 20000.
        con.findViewById(R.id.switch_time_setting).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("5s", text(con, R.id.tv_rewind));
        assertEquals("5s", text(con, R.id.tv_forward));
        press(con, R.id.ib_rewind, 0);
        assertEquals(15000, at(con));
        press(con, R.id.ib_forward, 0);
        assertEquals(20000, at(con));
        // The notification's first action title follows the same step.
        assertEquals("5s", shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0).actions[0].title);

        SermonTape_Con again = open(SermonTape_Con.class, con.getIntent()); // kept for the next time
        waitFor(() -> again.findViewById(R.id.player_group).getVisibility() == View.VISIBLE);
        // After reopening, the switch is still on, and one rewind from 20000 lands on 15000.
        assertTrue(((SwitchCompat) again.findViewById(R.id.switch_time_setting)).isChecked());
        press(again, R.id.ib_rewind, 0);
        assertEquals("5s", text(again, R.id.tv_rewind));
        assertEquals(15000, at(again));
    }

    @Test
    public void aPlayingTapeStaysQueuedAndAnotherTakesOverWhenPlayed() throws Exception {
        SermonTape_Sub sub = firstCollection();
        ActivityController<SermonTape_Con> first = player(sub, 1);
        press(first.get(), R.id.ib_play_pause, 5);
        // The screen is taken through its whole end of life while the tape keeps playing.
        first.pause().stop().destroy(); // back to the list while it plays
        SermonTape_Con back = tape(sub, 1);
        assertEquals(View.VISIBLE, back.findViewById(R.id.tape_fin).getVisibility());
        // Reopened, the screen shows the playing state, with the progress between 5000 and 6000
        // because time passed while waiting for the connection.
        assertEquals(R.drawable.vector_pause, icon(back));
        assertTrue(at(back) >= 5000 && at(back) < 6000);

        SermonTape_Con second = tape(sub, 2);
        assertEquals(R.drawable.vector_play, icon(second)); // the first one plays
        press(second, R.id.ib_play_pause, 2);
        // Playing the second tape for 2 s switches the session's metadata to 10002 and removes
        // 10001 from the library.
        assertEquals("10002", ((MediaMetadata) host.kept.get("Metadata")).getDescription().getMediaId());
        assertTrue(at(second) >= 2000 && at(second) < 3000);
        assertFalse(MusicLibrary.isContainItem("10001"));

        // Opening tape 10001 again queues it; closing the screen without playing takes it back off
        // once the looper has run.
        ActivityController<SermonTape_Con> unplayed = player(sub, 1); // left without playing: off the queue
        assertTrue(MusicLibrary.isContainItem("10001"));
        unplayed.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(MusicLibrary.isContainItem("10001"));
    }

    @Test
    public void playAfterTheCurrentTapeLeftTheQueuePlaysTheNextOne() throws Exception {
        SermonTape_Sub sub = firstCollection();
        ActivityController<SermonTape_Con> first = player(sub, 1); // prepared, not played
        SermonTape_Con second = tape(sub, 2);
        // Tape 10001 leaves the queue while 10002 is only prepared, so a play from outside the
        // screen must pick up 10002.
        first.pause().stop().destroy(); // left unplayed: off the queue
        shadowOf(Looper.getMainLooper()).idle();
        MediaBrowserHelper helper = ReflectionHelpers.getField(second, "mMediaBrowserHelper");
        helper.getTransportControls().play(); // a play from outside the screen (headset, lock screen)
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("10002", ((MediaMetadata) host.kept.get("Metadata")).getDescription().getMediaId());
    }

    @Test
    public void aTapeWhoseLengthHasNoHoursStillPlays() throws Exception {
        SermonTape_Sub sub = firstCollection();
        SQLiteDatabase db = new DBmanager(null).openDB();
        // A play time without hours in the tape table; the collection screen is reopened so that
        // it reads the changed row.
        db.execSQL("UPDATE T_TAPE_LIST SET PLAY_TIME = '52:10' WHERE M_NO = 10001");
        db.close();
        SermonTape_Con con = tape(open(SermonTape_Sub.class, sub.getIntent()), 1);
        assertEquals("52:10", text(con, R.id.tape_time));
        press(con, R.id.ib_play_pause, 1);
        // The play-to-pause icon shows that playback started despite the short time format.
        assertEquals(R.drawable.vector_play_to_pause, icon(con));
    }

    @Test
    public void withoutNetworkNothingIsSavedNorANewTapePlayed() throws Exception {
        SermonTape_Sub sub = firstCollection();
        SermonTape_Con con = tape(sub, 1);
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // No active network from here on.
        shadowOf(cm).setActiveNetworkInfo(null);
        click(con, R.id.tape_fin);
        assertEquals("Connect to the network to save your listening record.", ShadowToast.getTextOfLatestToast());
        // The server's count stays 0, and the button stays enabled without the listened label.
        assertEquals("0", QAdapter.get_tape_content(10001, 1)[2]);
        assertTrue(con.findViewById(R.id.tape_fin).isEnabled()); // not shown as listened: it can be pressed again
        assertNotEquals(con.getString(R.string.sc_fin), text(con, R.id.tape_fin));

        // Tape 10002 is not queued, so the screen it opens refuses to play, shows a dialog, and
        // finishes once the dialog's button is pressed.
        shadowOf((ListView) sub.findViewById(R.id.listview)).performItemClick(2); // not queued: refused
        SermonTape_Con refused = (SermonTape_Con) next();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("This sermon cannot be played without a network connection.", ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(refused.isFinishing());
    }
}
