/*
 * Drives the settings screen opened from Main and the language picker under Robolectric. It checks
 * the masked id and the auto-login countdown, language changes with their stored codes and locale,
 * the full re-sync that resets the sync checkpoints and schedules a job, and logout. Screens are
 * chained by hand: returnResult passes a finished screen's result code and intent to the screen
 * that started it. pick opens SelectLanguage either from a screen or directly. The re-sync test
 * collects every Main created after the two completion broadcasts through lifecycle callbacks.
 */
package org.teltevik.mypage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.teltevik.mypage.TestSupport.prefs;
import static org.teltevik.mypage.TestSupport.text;

import android.app.Activity;
import android.app.Application;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import org.teltevik.mypage.comm.MyApp;
import org.teltevik.mypage.comm.QAdapter;
import org.teltevik.mypage.comm.StringEncrypter;

/** Job 15: settings (Main's bt_setting): account, language, full re-sync, logout. Reset data is job 4's. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {
    /**
     * Sign-in and sync in these tests talk to this server.
     */
    @Rule public final TestSupport.Server server = new TestSupport.Server();

    /** Hands a finished screen's result to the screen that started it for a result, as the host does. */
    private static void returnResult(Activity from, Activity to) {
        // A result is handed on only from a screen that has actually finished.
        assertTrue(from.isFinishing());
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /** Opens SelectLanguage and picks the language at the position; returns it, finished. */
    private static Activity pick(Activity from, int position) throws Exception {
        if (from != null) TestSupport.click(from, R.id.rl_select_lang);
        // With no starting screen, the picker is opened directly instead of being taken from the
        // started activities.
        Activity select = from != null ? TestSupport.next() : TestSupport.open(SelectLanguage.class);
        ListView list = select.findViewById(R.id.lv_language_list);
        // populateItems lays out the rows, so the item click and checked() have child views to
        // work with.
        shadowOf(list).populateItems();
        assertEquals(5, list.getCount());
        shadowOf(list).performItemClick(position);
        return select;
    }

    private static int checked(Activity select) {
        ListView list = select.findViewById(R.id.lv_language_list);
        // The index of the first laid-out row whose check mark is visible, or -1 when none is;
        // this matches the list position only while the list shows its rows from the top.
        for (int i = 0; i < list.getChildCount(); i++)
            if (list.getChildAt(i).findViewById(R.id.iv_check).getVisibility() == View.VISIBLE) return i;
        return -1;
    }

    @Test
    public void fromMainSettingShowsTheAccountChangesLanguageResyncsAndLogsOut() throws Exception {
        Activity main = TestSupport.signIn("kim", "kim1234", "654321");
        // Read after sign-in; the per-user checkpoint and PIN checks below use it.
        int user = TestSupport.userCode();
        TestSupport.click(main, R.id.bt_setting);
        Activity setting = TestSupport.next();
        assertEquals("k**", text(setting, R.id.tv_setting_id));
        // A fresh login leaves 29 days, shown both as text and as D-29.
        assertEquals("Automatic login ends in 29 days", text(setting, R.id.tx_logout_day));
        assertEquals("D-29", text(setting, R.id.tv_d_day));
        assertEquals(BuildConfig.VERSION_NAME, text(setting, R.id.tv_setting_version));
        assertEquals("English", text(setting, R.id.tv_lang_current));

        Activity select = pick(setting, 0);                                    // Korean
        // Korean is picked at position 0, while the check mark was on English at position 1.
        assertEquals(1, checked(select));                                      // English was the one in use
        returnResult(select, setting);
        returnResult(setting, main);
        // Passing the result back up makes Main finish, and a new Main starts in Korean.
        assertTrue(main.isFinishing());
        main = TestSupport.next();                                             // Main again, in Korean
        assertEquals("ko", main.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertTrue(text(main, R.id.txt_teaching).matches("\\p{IsHangul}.*"));     // the teaching line in Korean

        TestSupport.click(main, R.id.bt_setting);
        setting = TestSupport.next();
        assertEquals("한국어", text(setting, R.id.tv_lang_current));
        JobScheduler jobs = (JobScheduler) RuntimeEnvironment.getApplication().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Cleared so that the only pending job afterwards is the one the re-sync schedules, read
        // as get(0).
        jobs.cancelAll();
        TestSupport.click(setting, R.id.rl_data_sync);
        TestSupport.dialog().findViewById(R.id.bt_custom_dialog_positive).performClick();
        // Confirming the re-sync resets each checkpoint, per user or global, and both stored
        // timestamps to these fixed values.
        assertEquals("1970-01-01", QAdapter.getDataVersionChk(user, "MYCHECKLIST_SYNC"));
        assertEquals("2014-01-01", QAdapter.getDataVersionChk(0, "WATV_KOR"));
        assertEquals("2013-07-07", prefs().getString("lv_get", ""));
        assertEquals("1980-01-01", prefs().getString("lastEvalTimeStamp", ""));
        assertEquals("org.teltevik.mypage.comm.DataSyncJobService", jobs.getAllPendingJobs().get(0).getService().getClassName());
        assertTrue(setting.isFinishing());

        TestSupport.click(main, R.id.bt_setting);
        setting = TestSupport.next();
        TestSupport.click(setting, R.id.rl_logout);
        TestSupport.dialog().findViewById(R.id.bt_custom_dialog_positive).performClick();
        // Logout clears the PIN and the saved id, login date and token, but keeps the language.
        assertEquals("", QAdapter.getUserPassword(user));                     // the PIN is gone
        assertEquals("", prefs().getString("last_id", "x") + prefs().getString("last_login", "x") + prefs().getString("TOKEN", "x"));
        assertEquals("KOR", prefs().getString("my_lang", ""));
        assertEquals(Main.class, TestSupport.next().getClass());               // Main asked to finish ...
        Activity login = TestSupport.next();                                   // ... goes to Login
        assertEquals(Login.class, login.getClass());
        // Login is opened with MODE 0.
        assertEquals(0, login.getIntent().getIntExtra("MODE", -1));
    }

    /** After the full re-sync Main is recreated on each of the sync's two broadcasts; the level answer of the Main
     *  that is gone by then comes last. */
    @Test
    public void afterAFullResyncMainIsRecreatedTwiceAndShowsTheLevelPages() throws Exception {
        Activity main = TestSupport.signIn("test", "test1234", "111111");
        // The level pages must be in place before setting is opened, so the re-sync starts from a
        // Main that has settled.
        TestSupport.waitFor(() -> ((ViewPager) main.findViewById(R.id.vp_main)).getAdapter() != null);
        TestSupport.click(main, R.id.bt_setting);
        TestSupport.click(TestSupport.next(), R.id.rl_data_sync);
        TestSupport.dialog().findViewById(R.id.bt_custom_dialog_positive).performClick();
        List<Main> mains = new ArrayList<>();                                  // the Mains that the broadcasts make
        // Registered only after the re-sync, so only Mains created by the broadcasts are
        // collected.
        TestSupport.app().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle b) { if (a instanceof Main) mains.add((Main) a); }
            public void onActivityStarted(Activity a) {}
            public void onActivityResumed(Activity a) {}
            public void onActivityPaused(Activity a) {}
            public void onActivityStopped(Activity a) {}
            public void onActivitySaveInstanceState(Activity a, Bundle b) {}
            public void onActivityDestroyed(Activity a) {}
        });
        for (int i = 0; i < 2; i++) TestSupport.app().sendBroadcast(new Intent("DATA_SYNC_COMPLETE"));
        TestSupport.waitFor(() -> mains.size() == 2 && mains.stream().allMatch(m -> ((ViewPager) m.findViewById(R.id.vp_main)).getAdapter() != null));
        // The first new Main was replaced again before its level answer came, so its fragment
        // manager is already destroyed.
        assertTrue(mains.get(0).getSupportFragmentManager().isDestroyed());   // recreated again before its level answer
        assertEquals(1, ((ViewPager) mains.get(1).findViewById(R.id.vp_main)).getAdapter().getCount());
    }

    @Test
    public void theIdIsMaskedAndTheAutoLoginDaysCountDown() throws Exception {
        // Days left are 29 minus the days since login, never below 0: 10 days leave 19, while 29
        // and 45 both leave 0.
        String[][] cases = {                                                   // id, days since login, id shown, days left
                {"gildong", "0", "gil****", "29"}, {"hong", "10", "ho**", "19"}, {"kim", "29", "k**", "0"}, {"kim", "45", "k**", "0"}};
        for (String[] c : cases) {
            // The id is stored encrypted, as the app keeps it, and the login date that many days
            // before today.
            prefs().edit().putString("last_id", new StringEncrypter().encrypt_id(c[0]))
                    .putString("last_login", LocalDate.now().minusDays(Long.parseLong(c[1])).toString()).apply();
            Activity setting = TestSupport.open(Setting.class);
            assertEquals(c[2], text(setting, R.id.tv_setting_id));
            assertEquals("D-" + c[3], text(setting, R.id.tv_d_day));
        }
        // An empty login date shows the whole 29 days.
        prefs().edit().putString("last_login", "").apply();                     // no login date yet: the whole period
        assertEquals("D-29", text(TestSupport.open(Setting.class), R.id.tv_d_day));
    }

    @Test
    public void eachLanguageSetsItsContentCodeAndLocale() throws Exception {
        // The first-run setup must run before languages are picked.
        MyApp.getInstance().InitializeApp();                                   // the first-run setup, as Login does it
        String[][] cases = {                                                   // my_lang, MYLANG, locale, name shown
                {"KOR", "ko", "ko", "한국어"}, {"ENG", "en", "en", "English"}, {"JPA", "ja", "ja", "日本語"},
                {"CHI", "zh", "zh", "繁體中文"}, {"ZHO", "CN", "zh-CN", "简体中文"}};
        for (int i = 0; i < cases.length; i++) {
            // Position i is case i; each pick finishes with result code 1 and stores both language
            // codes.
            assertEquals(1, shadowOf(pick(null, i)).getResultCode());
            assertEquals(cases[i][0], prefs().getString("my_lang", ""));
            assertEquals(cases[i][1], prefs().getString("MYLANG", ""));
            // A new settings screen shows the locale and the name of the language just picked.
            Activity setting = TestSupport.open(Setting.class);
            Locale locale = setting.getResources().getConfiguration().getLocales().get(0);
            assertEquals(cases[i][2], locale.toLanguageTag());
            assertEquals(cases[i][3], text(setting, R.id.tv_lang_current));
        }
        // Picking the language already in use, at position 4, keeps its check and ends with
        // RESULT_CANCELED.
        Activity select = pick(null, 4);                                       // the one in use again: nothing changes
        assertEquals(4, checked(select));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(select).getResultCode());
    }
}
