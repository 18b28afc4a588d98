package org.teltevik.mypage;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.app.JobIntentService;
import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.teltevik.mypage.comm.QAdapter;

import stubs.MyPageServer;

/**
 * Drives the app as a user would under Robolectric, against the server stand-in (stubs/) that the tests
 * start on the port of the setting `mypage.server` (set by the pom).
 */
public class TestSupport {

    /**
     * The stand-in, started before each test and stopped after it; a test may stop it and start it again.
     * Used as {@code @Rule public final TestSupport.Server server = new TestSupport.Server();}
     */
    static class Server extends ExternalResource {
        private MyPageServer server;
        private HttpServer busy;

        @Override
        protected void before() throws Exception {
            // The server is started before the static map is cleared below, so services of this
            // test enqueue afresh.
            start();
            // JobIntentService keeps each service's JobScheduler in a static map, which outlives the test's
            // application under Robolectric (on Android the process goes with it): a fresh process for each test.
            ((Map<?, ?>) ReflectionHelpers.getStaticField(JobIntentService.class, "sClassWorkEnqueuer")).clear();
        }

        @Override
        protected void after() {
            stop();
            // The server answering 503 is stopped here as well, otherwise it would keep the port
            // for the next test.
            if (busy != null) busy.stop(0);
        }

        void start() throws Exception {
            // The port comes from the mypage.server URI, the same one the app is built to call.
            server = new MyPageServer(URI.create(System.getProperty("mypage.server")).getPort(), Path.of("stubs"));
        }

        /** Stops the stand-in; until the test ends its port answers every request with 503 (server busy). */
        void busy() throws IOException {
            stop();
            // An empty body makes answering() send no body at all.
            busy = answering(503, new byte[0]);
        }

        void stop() {
            if (server != null) server.stop();
            server = null;
        }

        int getPort() {
            return server.getPort();
        }
    }

    /** In the place of the stopped stand-in, a server that answers every request with the status and the body, sent
     *  without its length (chunked), or with none if the body is empty. */
    static HttpServer answering(int status, byte[] body) throws IOException {
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", URI.create(System.getProperty("mypage.server")).getPort()), 0);
        s.createContext("/", ex -> {
            // For HttpExchange, -1 means no body and 0 means a chunked body of unknown length.
            ex.sendResponseHeaders(status, body.length == 0 ? -1 : 0);
            ex.getResponseBody().write(body);
            ex.close();
        });
        s.start();
        return s;
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The preferences where the app keeps the user's sign-in. */
    static SharedPreferences prefs() {
        return app().getSharedPreferences("user_info", 0);
    }

    /** The signed-in user's code in the device's db. */
    static int userCode() {
        // With nothing saved both keys read as "".
        return QAdapter.getUserCode(prefs().getString("last_id", ""), prefs().getString("LIFE_SEQ_NO", ""));
    }

    /** Runs the main looper until the condition holds; server answers arrive from other threads. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 1000 rounds of 20 ms of looper time plus 20 ms of real sleep, so it gives up
        // after about 20 s of real time plus the checks.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            // idleFor moves the main looper's clock forward and runs the tasks that fall due,
            // delayed ones included.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        // Checked once more after the loop, so a condition met in the last round still passes.
        assertTrue("timed out", condition.getAsBoolean());
    }

    static <T extends Activity> T open(Class<T> type) {
        return open(type, new Intent(app(), type));
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // Runs what the screen posted during setup before the caller looks at it.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The next activity that the app started, created and shown; null if none. */
    static Activity next() throws Exception {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        if (intent == null) return null;
        return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    /** Waits for the app to start an activity, then shows it. */
    static Activity waitForNext() throws Exception {
        // peek leaves the intent queued, so next() takes it off and shows it.
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        return next();
    }

    static void click(Activity a, int id) {
        // performClick returns true only when a click listener ran, so a view with none fails
        // here.
        assertTrue(a.findViewById(id).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types one key at a time, as a keyboard does. */
    static void typeKeys(Activity a, int id, String keys) {
        // Each key resets the text with one more character, so text watchers see every prefix:
        // "123" is set as "1", "12", "123".
        for (char c : keys.toCharArray()) type(a, id, ((EditText) a.findViewById(id)).getText().toString() + c);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** The text with its no-break spaces read as spaces. */
    static String spaced(View v, int id) {
        return text(v, id).replace('\u00a0', ' ');
    }

    static String spaced(Activity a, int id) {
        return spaced(a.getWindow().getDecorView(), id);
    }

    /**
     * Scrolls a row's grid of cells (chapters, tapes, keywords) through a window one cell in size that keeps no cell
     * aside, so that each cell scrolled in is one scrolled out, bound again (as in a long grid); gives the texts it
     * showed, a white one (read) with "*".
     */
    static List<String> scrollThrough(RecyclerView grid) {
        // The first child's size is taken as one cell.
        int w = grid.getChildAt(0).getWidth(), h = grid.getChildAt(0).getHeight();
        // With no cache, every cell scrolled in has to be bound again.
        grid.setItemViewCacheSize(0);
        grid.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, w, h);
        List<String> shown = new ArrayList<>();
        // Each scroll by one cell height brings the next item into the only slot.
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++, grid.scrollBy(0, h)) {
            TextView t = grid.getChildAt(0).findViewById(R.id.txt);
            // Read items are drawn in white and come back marked with "*".
            shown.add(t.getText() + (t.getCurrentTextColor() == Color.WHITE ? "*" : ""));
        }
        return shown;
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Signs in as a fresh install does: Login (with the first-run db setup), then the PIN; returns Main. */
    static Activity signIn(String id, String pwd, String pin) throws Exception {
        Login login = open(Login.class);
        type(login, R.id.input_id, id);
        type(login, R.id.input_pwd, pwd);
        click(login, R.id.btn_login);
        waitFor(() -> dialog() != null && dialog().isShowing());          // "download the data" on the first run
        dialog().findViewById(R.id.bt_custom_dialog_positive).performClick();
        // The second tap signs in once the first-run data is in place.
        click(login, R.id.btn_login);
        PasswordCheck pin6 = (PasswordCheck) waitForNext();
        typeKeys(pin6, R.id.pwd01, pin);
        // After the PIN the app starts Main, which is returned.
        return waitForNext();
    }
}
