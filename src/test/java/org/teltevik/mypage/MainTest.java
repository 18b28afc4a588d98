/*
 * Drives Main through sign-in against the rule's test server and checks the dashboard it builds:
 * the level pager, the capsule icons, the badges, the daily teaching, the notice mark and the
 * season-video download. Helpers read the screen back: pages waits for the pager's adapter, page
 * gives the current fragment's view, and capsulesShown turns each capsule's drawable name into a
 * level. Some tests reach past Main: they build MySeasonImageDownload by hand from the intent Main
 * started, serve a damaged zip from another server, or stop the server so that Main must use the
 * level stored on the device.
 */
package org.teltevik.mypage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.teltevik.mypage.TestSupport.*;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.teltevik.mypage.comm.Common;
import org.teltevik.mypage.comm.MyApp;
import org.teltevik.mypage.comm.QAdapter;
import org.teltevik.mypage.comm.UnZipper;
import org.teltevik.mypage.sub.CustomDialog;
import org.teltevik.mypage.sub.MainViewPagerAdapter;
import org.teltevik.mypage.sub.MySeasonImageDownload;

/** Jobs 5 (home dashboard) and 6 (notices), from Main against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {
    /**
     * The rule's server answers the app's calls. Tests that stop it do so to reach the offline
     * path or to serve other bytes.
     */
    @Rule public final TestSupport.Server server = new TestSupport.Server();

    @After
    public void tearDown() {
        Common.SERVER_ERR = false; // a static of the app's process: the next test is a new start
    }

    /** Main once the level answer (or its failure) has built the level pages. */
    private static ViewPager pages(Main main) throws InterruptedException {
        // The adapter is set only once the level answer, or its failure, has been handled. Reading
        // pages before then would see an empty pager.
        ViewPager vp = main.findViewById(R.id.vp_main);
        waitFor(() -> vp.getAdapter() != null);
        return vp;
    }

    private static View page(ViewPager vp) {
        // This assumes the fragment at the current item already has its view. pages() must
        // therefore be called first.
        return ((MainViewPagerAdapter) vp.getAdapter()).getFragment(vp.getCurrentItem()).getView();
    }

    private static int imageOf(Main main, int id) {
        // getCreatedFromResId gives the resource the drawable was loaded from, so the icon can be
        // compared with an R.drawable id.
        return shadowOf(((ImageButton) main.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * The result is in the order faith, bible, truth, tape.
     */
    private static int[] capsulesShown(Main main) {
        int[] ids = {R.id.txt_faith, R.id.txt_bible, R.id.txt_truth, R.id.txt_tape};
        int[] shown = new int[4];
        for (int i = 0; i < 4; i++) {
            // Index 1 of getCompoundDrawables is the top drawable. Its resource entry name is
            // expected to end in a single digit, which is the capsule level; a name with two
            // digits at the end would be read wrong.
            int res = shadowOf(((TextView) main.findViewById(ids[i])).getCompoundDrawables()[1]).getCreatedFromResId();
            String name = main.getResources().getResourceEntryName(res);
            shown[i] = Integer.parseInt(name.substring(name.length() - 1));
        }
        return shown;
    }

    private static int userCode(Main main) {
        // This is the same key pair the app stores at sign-in: last_id and EN_LIFE_SEQ_NO from
        // "user_info", looked up in QAdapter.
        SharedPreferences pref = main.getSharedPreferences("user_info", 0);
        return QAdapter.getUserCode(pref.getString("last_id", ""), pref.getString("EN_LIFE_SEQ_NO", ""));
    }

    @Test
    public void dashboardShowsTheMembersLevel() throws Exception {
        // kim listened to a tape today (on another device): the stand-in's daily flags say so
        MyApp.getInstance().getApiInterface().tapeListeningDataSavindTask("ENe94d0c3b18", "1").execute();
        Main main = (Main) signIn("kim", "kim1234", "654321");
        ViewPager vp = pages(main);

        // The welcome text comes from the server's answer and is shown in the app's custom dialog.
        assertEquals("Kim Younghee, welcome to the stand-in server.", text(dialog().getWindow().getDecorView(), R.id.tv_custom_dialog_message));
        assertEquals(41, vp.getAdapter().getCount()); // seasons 1-3 of 12 levels, then season 4 up to level 5
        // The last index, 41 - 1, is the member's present level, so Main opens on it.
        assertEquals(40, vp.getCurrentItem());
        View page = page(vp);
        assertEquals("4", text(page, R.id.tv_season_number));
        assertEquals("5", text(page, R.id.tv_level_number));
        assertEquals("Kim Younghee's", text(page, R.id.tv_main_user_name));
        assertEquals(main.getResources().getStringArray(R.array.main_season4_level_name)[4], text(page, R.id.tv_main_image_name));
        assertArrayEquals(new int[]{3, 3, 2, 2}, capsulesShown(main));
        assertEquals(R.drawable.ico_main_truthbook_on, imageOf(main, R.id.btn_tape)); // ENG: the tape slot is truth books part 2
        assertEquals(R.drawable.ico_main_truthbook, imageOf(main, R.id.btn_truth));

        int ucd = userCode(main);
        // The stored pair is level first, then season: level 5 of season 4.
        assertArrayEquals(new int[]{5, 4}, QAdapter.getUserLevel(ucd));
        assertArrayEquals(new int[]{3, 3, 2, 2}, QAdapter.getUserCapsuleLevel(ucd));
        assertEquals("5", main.getSharedPreferences("level_info", 0).getString("lv_level", ""));

        String teaching = text(main.getWindow().getDecorView(), R.id.txt_teaching);
        // Each stored teaching has its literal backslash-n sequences removed before it is
        // compared. Passing the shown text as the message makes a failure print it.
        assertTrue(teaching, Arrays.stream(QAdapter.getMotherTeaching("ENG")).anyMatch(t -> t[0].replace("\\n", "").equals(teaching)));
    }

    @Test
    public void seasonVideosAreDownloadedUnzippedAndPlayed() throws Exception {
        Main main = (Main) signIn("hong", "hong1234", "123456"); // season 3, level 3
        ViewPager vp = pages(main);
        // Robolectric records started activities but does not run them. The download screen is
        // therefore taken from the recorded intent, which asks for season 3 because hong's videos
        // are not on the device yet.
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(3, download.getIntExtra("int_season", 0));

        ActivityController<MySeasonImageDownload> dl = Robolectric.buildActivity(MySeasonImageDownload.class, download).setup();
        waitFor(() -> dl.get().isFinishing());
        assertEquals(1, shadowOf(dl.get()).getResultCode());
        for (int level = 1; level <= 12; level++) assertTrue(new File(main.getFilesDir(), "level3_video" + level + ".mp4").exists());
        // After unpacking, each of the 12 level files exists and the zip itself has been removed.
        assertTrue(!new File(main.getFilesDir(), "level3_video.zip").exists());

        shadowOf(main).receiveResult(download, 1, null); // the page is made again and plays its video; the analytics event is logged
        // The result handler posts its work to the main looper. Idling the looper runs that work
        // before the page is read.
        shadowOf(Looper.getMainLooper()).idle();
        SurfaceView video = page(vp).findViewById(R.id.sv_level_video);
        // One callback on the fake surface holder shows that the rebuilt page has attached its
        // video player to the surface.
        assertEquals(1, shadowOf(video).getFakeSurfaceHolder().getCallbacks().size());

        pages(open(Main.class)); // the videos are there: no second download
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    static byte[] seasonZip(int season) throws Exception {
        // The mypage.server system property gives the server's base URL. The same path serves the
        // season zip that the download screen fetches.
        return new URL(System.getProperty("mypage.server") + "/MyPage/Data/level" + season + "_video.zip").openStream().readAllBytes();
    }

    /** A season zip with a damaged entry: the download screen shows the error and closes when it is closed. */
    @Test
    public void aDamagedSeasonZipShowsTheError() throws Exception {
        byte[] zip = seasonZip(3);
        // Under the ZIP format, the first local header is 30 fixed bytes, followed by the name
        // (its length at offset 26) and the extra field (its length at offset 28). The sum is
        // therefore the first byte of the first entry's data.
        ByteBuffer header = ByteBuffer.wrap(zip).order(ByteOrder.LITTLE_ENDIAN);
        zip[30 + header.getShort(26) + header.getShort(28)] = (byte) 0xFF; // the first entry's data: no deflate block starts so
        // The rule's server is stopped so that the screen is served the altered bytes by the
        // server that answering() returns. That server is stopped in finally, even when an
        // assertion fails.
        server.stop();
        HttpServer s = answering(200, zip);
        try {
            ActivityController<MySeasonImageDownload> dl = Robolectric.buildActivity(MySeasonImageDownload.class,
                    new Intent(app(), MySeasonImageDownload.class).putExtra("int_season", 3)).setup();
            waitFor(() -> dialog() instanceof CustomDialog);
            assertEquals("Unpacking failed (1 errors.)", text(dialog().getWindow().getDecorView(), R.id.tv_custom_dialog_title));
            // The screen stays open while the error dialog is up. It finishes only when the
            // dialog's negative button closes it.
            assertFalse(dl.get().isFinishing());
            dialog().findViewById(R.id.bt_custom_dialog_negative).performClick();
            assertTrue(dl.get().isFinishing());
            assertEquals(1, shadowOf(dl.get()).getResultCode());
        } finally {
            s.stop(0);
        }
    }

    /** UnZipper made without a screen unzips into the app's files. */
    @Test
    public void unzipWithoutAScreen() throws Exception {
        // The zip is written under the file name the app uses for season 4 and later. UnZipper is
        // given the zip path and the target directory, with no activity.
        File zip = new File(app().getFilesDir(), Common.SERSON4OVER_WATV_VIDEO);
        Files.write(zip.toPath(), seasonZip(4));
        String files = app().getFilesDir().getPath();
        // unzip returns true once every entry has been written. The content of the twelfth file
        // then proves that the entries were really inflated.
        assertTrue(new UnZipper(zip.getPath(), files).unzip(files));
        assertEquals("stand-in video, season 4 level 12\n", Files.readString(new File(files, "level4_video12.mp4").toPath()));
    }

    @Test
    public void badgesAfterSeasonFourAndTheOfflineFallback() throws Exception {
        Main main = (Main) signIn("park", "park1234", "333333"); // season 6, level 2
        checkSeasonSix(main);

        // With the server stopped, the same checks must pass from what the first sign-in stored on
        // the device.
        server.stop(); // no server: the level stored on the device
        Main offline = open(Main.class);
        checkSeasonSix(offline);
    }

    private static void checkSeasonSix(Main main) throws Exception {
        ViewPager vp = pages(main);
        assertEquals(38, vp.getAdapter().getCount()); // 3 * 12 + level 2
        assertEquals("6", text(page(vp), R.id.tv_season_number));
        assertEquals("2", text(page(vp), R.id.tv_level_number));
        assertArrayEquals(new int[]{4, 4, 3, 5}, capsulesShown(main));

        RecyclerView badges = main.findViewById(R.id.rv_badge);
        assertEquals(View.VISIBLE, badges.getVisibility());
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) badges.getAdapter();
        assertEquals(10, adapter.getItemCount());
        String[] names = new String[3];
        for (int i = 0; i < 3; i++) {
            // The holders are created and bound through the adapter directly, so each badge's text
            // can be read without a layout pass.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(badges, 0);
            adapter.bindViewHolder(holder, i);
            names[i] = text(holder.itemView, R.id.tv_badge);
        }
        assertArrayEquals(new String[]{"Badge 1", "Badge 2", ""}, names); // season 6 has earned two badges
    }

    @Test
    public void noticeMarkFollowsTheNoticeDates() throws Exception {
        Main main = (Main) signIn("hong", "hong1234", "123456");
        pages(main);
        TextView notice = main.findViewById(R.id.bt_notice);
        // The unread mark shows while the notice date read at this start differs from the server's
        // date.
        assertEquals(R.drawable.btn_notice_n, shadowOf(notice.getBackground()).getCreatedFromResId()); // the server's date is not the one read

        click(main, R.id.bt_notice);
        Dialog popup = dialog();
        String url = shadowOf((WebView) popup.findViewById(R.id.webview)).getLastLoadedUrl();
        assertEquals(System.getProperty("mypage.server") + "/MyPage/Notice/Android/notice_android_eng.html", url);
        // The page the popup loads is fetched again here, to prove that the URL points at real
        // notice content.
        try (java.io.InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes()).contains("A notice from the stand-in server."));
        }
        // Opening the notice marks it as read at once.
        assertEquals(R.drawable.btn_notice, shadowOf(notice.getBackground()).getCreatedFromResId());
        popup.findViewById(R.id.bt_close).performClick();
        assertTrue(!popup.isShowing());

        // A new Main reads the server's date this time, so the mark stays on the read icon.
        Main again = open(Main.class); // the next start: the server's date is the one read
        pages(again);
        assertEquals(R.drawable.btn_notice, shadowOf(again.findViewById(R.id.bt_notice).getBackground()).getCreatedFromResId());
    }
}
