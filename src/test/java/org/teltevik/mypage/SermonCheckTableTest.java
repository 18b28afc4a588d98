package org.teltevik.mypage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.teltevik.mypage.TestSupport.prefs;
import static org.teltevik.mypage.TestSupport.text;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import org.teltevik.mypage.comm.MyApp;
import org.teltevik.mypage.comm.QAdapter;

/** Job 12: the 70-sermon check table (Main's sword area, MySword_Main). */
@RunWith(RobolectricTestRunner.class)
public class SermonCheckTableTest {
    @Rule public final TestSupport.Server server = new TestSupport.Server();

    @Before
    public void setUp() throws Exception {
        // Host: Robolectric gives activities the application's base context, which has no display, while Android
        // gives them an activity context; the table asks getDisplay() (API 30+). Mark it as Android's activity context.
        ReflectionHelpers.setField(RuntimeEnvironment.getApplication().getBaseContext(), "mContextType", 2);
    }

    /** Cell c (1 first listening, 2 second, 3 total) of sermon n: the table has a step header every ten rows, a line after each row. */
    private static View cell(Activity t, int n, int c) {
        TableLayout tl = t.findViewById(R.id.mysword_table);
        // The row of sermon n follows (n-1)/10 + 1 step headers and 2 children for each earlier
        // sermon (its row and line). Sermon 1 is child 1, and sermon 11 is child 1 + 1 + 20 = 22.
        return ((ViewGroup) ((ViewGroup) tl.getChildAt((n - 1) / 10 + 1 + (n - 1) * 2)).getChildAt(c)).getChildAt(0);
    }

    /** "1st 2nd total date": - not yet, v listened / passed without Jerusalem, J passed in Jerusalem; the date when shown. */
    private static String row(Activity t, int n) {
        StringBuilder s = new StringBuilder();
        for (int c = 1; c <= 3; c++) {
            int res = shadowOf(((ImageView) cell(t, n, c)).getDrawable()).getCreatedFromResId();
            s.append(res == R.drawable.ico_smileon ? "J " : res == R.drawable.ico_smilegrey ? "v " : "- ");
        }
        // The row's first child holds the sermon's title, date and last-update views.
        ViewGroup title = (ViewGroup) ((ViewGroup) cell(t, n, 1).getParent().getParent()).getChildAt(0);
        if (title.findViewById(R.id.txt_last_update).getVisibility() == View.VISIBLE)
            s.append(((TextView) title.findViewById(R.id.txt_sermon_date)).getText().toString().trim());
        return s.toString().trim();
    }

    private static void tap(Activity t, int n, int c) {
        assertTrue(cell(t, n, c).performClick());
    }

    private static void refresh(Activity t) throws Exception {
        TestSupport.click(t, R.id.mysword_check_data);
        // The refresh is over when its progress dialog is no longer showing.
        TestSupport.waitFor(() -> !TestSupport.dialog().isShowing());
    }

    @Test
    public void fromMainTheTableShowsTheStepsTogglesListeningAndTakesThePassesOnRefresh() throws Exception {
        Activity main = TestSupport.signIn("hong", "hong1234", "123456");
        TestSupport.click(main, R.id.sword_area);
        Activity t = TestSupport.next();

        Dialog notice = TestSupport.dialog();                                  // the first visit online shows the notice
        assertTrue(notice.isShowing());
        assertEquals(System.getProperty("mypage.server") + "/MyPage/Notice/Android/notice_android_70_eng.html",
                shadowOf((WebView) notice.findViewById(R.id.webview)).getLastLoadedUrl());
        notice.findViewById(R.id.bt_close).performClick();

        // The table holds one header per step, plus a row and a line for each of the 70 sermons.
        assertEquals(7 + 70 * 2, ((TableLayout) t.findViewById(R.id.mysword_table)).getChildCount());
        // Each step takes 1 + 10 * 2 = 21 children, so step 7's header is child 126.
        assertEquals("Step 7", ((TextView) ((ViewGroup) ((TableLayout) t.findViewById(R.id.mysword_table)).getChildAt(6 * 21)).getChildAt(0)).getText());
        assertEquals("Sermon 70", ((TextView) ((View) cell(t, 70, 1).getParent().getParent()).findViewById(R.id.txt_subject)).getText());
        tap(t, 1, 1);
        tap(t, 5, 1);
        tap(t, 5, 2);
        // A second tap on the same cell takes it back to not yet.
        tap(t, 1, 1);
        assertEquals("- - -", row(t, 1));
        assertEquals("v v -", row(t, 5));
        // The titles follow the last tap: sermon 5, in step 1.
        assertEquals("Step 1", text(t, R.id.mysword_check_title1));
        assertEquals("Chapter 5", text(t, R.id.mysword_check_title2));

        refresh(t);                                                            // hong: 1 and 2 in Jerusalem, 3 without
        assertEquals("- - J 2026-11-02", row(t, 1));
        assertEquals("- - J 2026-11-09", row(t, 2));
        assertEquals("- - v", row(t, 3));
        assertEquals("v v -", row(t, 5));
        assertEquals("Last update: 2026-11-09 (Korea time)", text(t, R.id.txt_last_update));

        // MySword_Main opens the table of the member who is signed in.
        Activity menu = TestSupport.open(MySword_Main.class);                  // the host's start: the same member's table
        TestSupport.click(menu, R.id.menu_mysword01);
        Activity t2 = TestSupport.next();
        // The notice opens by itself only on the first visit.
        assertFalse(TestSupport.dialog().isShowing());                         // the notice was seen
        assertEquals("- - J 2026-11-02", row(t2, 1));
        assertEquals("v v -", row(t2, 5));
        TestSupport.click(t2, R.id.bt_notice);
        assertTrue(TestSupport.dialog().isShowing());
    }

    @Test
    public void passesFollowTheLastAnswerOnlyAndAnEmptyAnswerKeepsThem() throws Exception {
        // No sign-in runs here, so the first-run setup is called directly.
        MyApp.getInstance().InitializeApp();                                   // the first-run setup, as Login does it
        prefs().edit().putString("EN_LIFE_SEQ_NO", "ENc2b1f7a04d").putString("my_lang", "KOR").apply();   // hong, Korean
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MySword_CheckTable.class).putExtra("USER_CD", 1);

        QAdapter.set_SaintSermon_new(4, "2026-10-01 09:00:00", 1);            // a pass kept from before
        Activity t = TestSupport.open(MySword_CheckTable.class, intent);
        assertEquals(System.getProperty("mypage.server") + "/MyPage/Notice/Android/notice_android_70.html",
                shadowOf((WebView) TestSupport.dialog().findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals("설교 4", ((TextView) ((View) cell(t, 4, 1).getParent().getParent()).findViewById(R.id.txt_subject)).getText());
        assertEquals("- - -", row(t, 4));                                      // never refreshed: the opening clears it

        QAdapter.set_SaintSermon(4, "2026-10-01 09:00:00", 1);
        // A refresh stamp equal to the pass's day marks the pass as coming from a refresh.
        prefs().edit().putString("lastApplyBatchTimeStamp", "2026-10-01").apply();
        t = TestSupport.open(MySword_CheckTable.class, intent);
        assertEquals("- - J 2026-10-01", row(t, 4));                           // refreshed once: kept
        refresh(t);
        assertEquals("- - -", row(t, 4));                                      // not in the answer any more
        assertEquals("- - J 2026-11-02", row(t, 1));
        assertEquals("- - v", row(t, 3));

        prefs().edit().putString("EN_LIFE_SEQ_NO", "EN0a7731e5c2").apply();   // test: no passes
        // The answer for test is empty: hong's passes and the refresh stamp from hong's answer
        // both stay.
        refresh(t);
        assertEquals("- - J 2026-11-02", row(t, 1));
        assertEquals("- - v", row(t, 3));
        assertEquals("2026-11-09", prefs().getString("lastApplyBatchTimeStamp", ""));
    }
}
