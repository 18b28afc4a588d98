/*
 * Checks where the app sends the user when a link button is pressed. Each click must start
 * MypageWebView, which is created by hand, finishes at once, and starts the browser, a store page
 * or another app. Packages are placed on the shadow package manager first, because what is
 * installed decides between the browser, the store page and an app's launcher component. One test
 * returns to Main by pause and resume to see the sermon flag stored. The last test shows
 * MypageWebView starting and stopping WebViewService, which holds a wake lock and a foreground
 * notification while the page is up.
 */
package org.teltevik.mypage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.teltevik.mypage.TestSupport.*;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.PowerManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.teltevik.mypage.comm.MyApp;
import org.teltevik.mypage.sub.MypageWebView;
import org.teltevik.mypage.sub.WebViewService;

/** Job 14: the outside sites and apps that sub.MypageWebView opens, and its power service. */
@RunWith(RobolectricTestRunner.class)
public class OutsideLinksTest {
    private static final String CHROME = "com.android.chrome";
    @Rule public final TestSupport.Server server = new TestSupport.Server();

    /** Puts an app on the device: its activity, answering the filter. */
    private static void install(String pkg, IntentFilter filter) {
        // The component name is the package plus ".Start". With the filter attached, intents for
        // that action and scheme resolve to this activity.
        ComponentName c = new ComponentName(pkg, pkg + ".Start");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(c);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(c, filter);
    }

    private static void installChrome() {
        // An installed package with enabled application info is what makes the app treat the
        // browser package as present.
        PackageInfo chrome = new PackageInfo();
        chrome.packageName = CHROME;
        chrome.applicationInfo = new ApplicationInfo();
        chrome.applicationInfo.packageName = CHROME;
        chrome.applicationInfo.enabled = true;
        shadowOf(app().getPackageManager()).installPackage(chrome);
    }

    /** Clicks a button that opens MypageWebView, lets it do its work (it closes at once), returns what it sent. */
    private static Intent follow(Activity from, int button) throws Exception {
        // Clearing first makes sure the first recorded start is the one this click made.
        shadowOf(app()).clearNextStartedActivities();
        click(from, button);
        Intent web = shadowOf(app()).getNextStartedActivity();
        assertEquals(MypageWebView.class.getName(), web.getComponent().getClassName());
        // Only create() is run, because MypageWebView finishes inside it. The next recorded start
        // is what it sent onward.
        ActivityController<MypageWebView> c = Robolectric.buildActivity(MypageWebView.class, web).create();
        assertTrue(c.get().isFinishing());
        c.destroy();
        return shadowOf(app()).getNextStartedActivity();
    }

    @Test
    public void mediaButtonOpensTheSiteThenAsksAboutTheSermon() throws Exception {
        Main main = (Main) signIn("test", "test1234", "111111");
        // The pager's adapter appears once the level answer is in. Clicking before then would race
        // Main's own start.
        waitFor(() -> ((ViewPager) main.findViewById(R.id.vp_main)).getAdapter() != null); // the level answer is in
        installChrome();
        // test watched a sermon today: the stand-in learns it as the tape screens tell it
        MyApp.getInstance().getApiInterface().tapeListeningDataSavindTask("EN0a7731e5c2", "1").execute();

        Intent browser = follow(main, R.id.wavt_media);
        assertEquals(CHROME, browser.getPackage());
        // lsn: LIFE_SEQ_NO 10000103 * 2 + 3; the language the user set
        assertEquals("https://video-portal.example/lsnlogin.auto?lsn=20000209&language=en", browser.getDataString());

        Instrumentation host = InstrumentationRegistry.getInstrumentation(); // back on Main
        // Pausing and resuming stands for coming back from the browser. The resume step is what
        // checks the sermon flag again.
        host.callActivityOnPause(main);
        host.callActivityOnResume(main);
        // The flag is written asynchronously after resume, so the test waits for the key to exist
        // before reading it.
        waitFor(() -> main.getSharedPreferences("user_info", 0).contains("OUT_MEDIA_SERMON_YN"));
        assertEquals("Y", main.getSharedPreferences("user_info", 0).getString("OUT_MEDIA_SERMON_YN", ""));
        ImageButton tape = main.findViewById(R.id.btn_tape);
        // With the sermon marked as heard, the tape slot shows its "on" icon.
        assertEquals(R.drawable.ico_main_truthbook_on, shadowOf(tape.getDrawable()).getCreatedFromResId());
    }

    /** A stored life number that can't be read (here empty): a site button says so, and Main stays. */
    @Test
    public void unreadableLifeNumber() throws Exception {
        Main main = (Main) signIn("test", "test1234", "111111");
        // An empty stored life number can't be turned into a site's login parameter. The click
        // must then stop in Main with a toast.
        prefs().edit().putString("LIFE_SEQ_NO", "").commit();
        shadowOf(app()).clearNextStartedActivities();
        click(main, R.id.watv_pray);
        assertEquals(main.getString(R.string.err_again), ShadowToast.getTextOfLatestToast());
        // Nothing was started, so no MypageWebView was opened either.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void eachButtonOfMainSendsItsSiteOrApp() throws Exception {
        Main main = (Main) signIn("kim", "kim1234", "654321"); // an LMS member: the web Somang button shows
        // This filter lets market: view intents resolve to the store package, so store-page links
        // have somewhere to go.
        IntentFilter market = new IntentFilter(Intent.ACTION_VIEW);
        market.addCategory(Intent.CATEGORY_DEFAULT);
        market.addDataScheme("market");
        install("com.android.vending", market);

        // Before the browser is installed, a site button sends the user to the browser's store
        // page instead.
        Intent store = follow(main, R.id.christ_site); // no Chrome: its store page
        assertEquals("market://details?id=" + CHROME, store.getDataString());
        assertEquals("com.android.vending", store.getPackage());

        installChrome();
        assertEquals(View.VISIBLE, main.findViewById(R.id.watv_somang_web).getVisibility());
        // The TOKEN saved at sign-in is put into the two jwt links unchanged.
        String token = main.getSharedPreferences("user_info", 0).getString("TOKEN", "");
        Object[][] sites = {
                {R.id.happy_family, "https://portal.example/en/faith-life/"},
                {R.id.online_worship, "https://service.portal.example/en/auto-login?jwt=" + token},
                {R.id.truth_sermon, "https://portal-c.example/mypage/login/ENe94d0c3b18?language_gb_sn=en"},
                {R.id.christ_site, "https://biography.example/en/"},
                {R.id.mother_site, "https://profile.example/en"},
                {R.id.churchofgod_wiki, "https://encyclopedia.example/en"},
                {R.id.watv_somang_web, "https://online.portal.example/en?jwt=" + token},
                {R.id.flowerletter, "https://cards.portal.example/en"}};
        for (Object[] site : sites) {
            // Each site must go to the browser package with exactly the URL in the table. The
            // language part comes from the English setting.
            Intent browser = follow(main, (int) site[0]);
            assertEquals(CHROME, browser.getPackage());
            assertEquals(site[1], browser.getDataString());
        }

        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // Only waple gets a launcher activity, so only its button opens an app. The four buttons
        // after it fall back to the market URL.
        install("org.teltevik.waple", launcher); // an installed app opens; the others, their store page
        assertEquals(new ComponentName("org.teltevik.waple", "org.teltevik.waple.Start"), follow(main, R.id.watv_waple).getComponent());
        Object[][] apps = {
                {R.id.watv_pray, "org.teltevik.prayDaily"},
                {R.id.watv_somang, "org.teltevik.somang"},
                {R.id.motherslove_peace, "org.teltevik.heavenlymotherslove"},
                {R.id.hope366_campain, "org.teltevik.hope366"}};
        for (Object[] a : apps) {
            assertEquals("market://details?id=" + a[1], follow(main, (int) a[0]).getDataString());
        }
    }

    @Test
    @Config(qualifiers = "ko")
    public void tapeScreenOpensTheSermonSite() throws Exception {
        // The Korean qualifier makes the tape button open SermonTapeCheck, whose sermon link is
        // checked here.
        Main main = (Main) signIn("test", "test1234", "111111");
        installChrome();
        shadowOf(app()).clearNextStartedActivities();
        click(main, R.id.btn_tape);
        Activity tapes = next();
        assertEquals(SermonTapeCheck.class, tapes.getClass());

        Intent browser = follow(tapes, R.id.audio_sermon_auto);
        assertEquals(CHROME, browser.getPackage());
        assertEquals("https://login.sermon-app.example/signin/sign_confirm.asp?enLsn=EN0a7731e5c2", browser.getDataString());
    }

    /** Notes whether the web contents were opened to remote debugging. */
    @Implements(WebView.class)
    public static class WebDebugging extends ShadowWebView {
        /**
         * This holds the last value the app passed. It stays false if the app never calls the
         * method.
         */
        static boolean enabled;

        @Implementation
        public static void setWebContentsDebuggingEnabled(boolean on) {
            // Replacing the static method lets the test see the debugging choice without a real
            // WebView.
            enabled = on;
        }
    }

    @Test
    @Config(shadows = WebDebugging.class)
    public void powerServiceRunsWhileTheWebPageIsShown() throws Exception {
        // The extras are those MypageWebView reads to open a page. Redirect_gb "SERMON" is one of
        // its targets.
        Intent intent = new Intent(app(), MypageWebView.class).putExtra("REFER_GB", "MYPAGE").putExtra("URL", "https://portal.example/mypage")
                .putExtra("LIFE_SEQ_NO", "10000101").putExtra("LANG_GB", "ENG").putExtra("Redirect_gb", "SERMON");
        ActivityController<MypageWebView> web = Robolectric.buildActivity(MypageWebView.class, intent).setup();

        Intent start = shadowOf(app()).getNextStartedService();
        assertEquals(WebViewService.class.getName(), start.getComponent().getClassName());
        // Robolectric records the service start but does not run it. Building the service from the
        // recorded intent runs its onCreate.
        ServiceController<WebViewService> power = Robolectric.buildService(WebViewService.class, start).create(); // as the host runs it
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        assertNotNull(shadowOf(power.get()).getLastForegroundNotification());
        assertFalse(WebDebugging.enabled); // a release build (not debuggable) keeps its web pages closed to it

        // Tearing the activity down must stop the service. That is recorded as a stopped service,
        // which the test then destroys by hand.
        web.pause().stop().destroy();
        assertEquals(WebViewService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
        power.destroy();
        // Destroying the service releases the wake lock and leaves the foreground state.
        assertFalse(lock.isHeld());
        assertTrue(shadowOf(power.get()).isForegroundStopped());
    }
}
