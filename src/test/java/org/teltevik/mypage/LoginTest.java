package org.teltevik.mypage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.teltevik.mypage.TestSupport.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;

import java.time.LocalDate;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.teltevik.mypage.comm.DBmanager;
import org.teltevik.mypage.comm.QAdapter;

/** Jobs 1-4: the launcher's routing, the sign-in with id and password, the 6-digit PIN, their refusals; and reset data. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Rule public final TestSupport.Server server = new TestSupport.Server();

    /** Opens the app from its launcher intent (Init) and shows the screen it routes to. */
    private static Activity launch() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("org.teltevik.mypage");
        // The launcher must resolve to Init, or the routing checks below would exercise some other
        // screen.
        assertEquals(Init.class.getName(), intent.getComponent().getClassName());
        open(Init.class, intent);
        return next();
    }

    /** A fresh install signs in (db setup, PIN checked by the server) to Main; then the launcher routes by the login's age. */
    @Test
    public void signInThenReopen() throws Exception {
        assertEquals(Main.class, signIn("test", "test1234", "111111").getClass());
        assertEquals("111111", QAdapter.getUserPassword(userCode()));
        assertEquals("EN0a7731e5c2", prefs().getString("EN_LIFE_SEQ_NO", ""));

        // Thirty days since the last login still routes straight to Main.
        prefs().edit().putString("last_login", LocalDate.now().minusDays(30).toString()).commit();
        assertEquals(Main.class, launch().getClass());

        // Forty days routes to Login in MODE 1, so the app's limit lies between 30 and 40 days;
        // moving it past either value breaks this test.
        prefs().edit().putString("last_login", LocalDate.now().minusDays(40).toString()).commit();
        Activity login = launch();
        assertEquals(1, login.getIntent().getIntExtra("MODE", 0));
        type(login, R.id.input_id, "test");
        type(login, R.id.input_pwd, "test1234");
        click(login, R.id.btn_login);
        Activity pin = waitForNext();
        assertEquals(2, pin.getIntent().getIntExtra("MODE", 0));   // the PIN is checked here, not by the server
        typeKeys(pin, R.id.pwd01, "123456");
        // A wrong PIN empties the field, so waiting for that keeps the toast check from racing the
        // PIN check.
        waitFor(() -> text(pin, R.id.pwd01).isEmpty());
        assertEquals(pin.getString(R.string.err_log_pw1), ShadowToast.getTextOfLatestToast());
        // A wrong PIN opens no screen.
        assertNull(next());
        typeKeys(pin, R.id.pwd01, "111111");
        assertEquals(Main.class, waitForNext().getClass());
        // The correct PIN stamps last_login with today, which is the value the next launch routes
        // on.
        assertEquals(LocalDate.now().toString(), prefs().getString("last_login", ""));
    }

    /** Login refuses empty fields, and shows the app's message for a wrong password, an unknown id and the server's 88. */
    @Test
    public void loginRefusals() throws Exception {
        Activity login = open(Login.class);
        click(login, R.id.btn_login);
        assertEquals(login.getString(R.string.err_empty_id), text(login, R.id.tv_cb_title));
        type(login, R.id.input_id, "hong");
        click(login, R.id.btn_login);
        assertEquals(login.getString(R.string.err_empty_pw), text(login, R.id.tv_cb_title));

        answer(login, "hong", "hong4321", login.getString(R.string.err_log_pw1));
        answer(login, "nobody", "hong1234", login.getString(R.string.err_log_id));
        answer(login, "lee", "lee1234", "This account is paused.\nPlease ask your church office.");
        // The server's 88 message stays in a dialog and opens no screen.
        assertTrue(dialog().isShowing());
        assertNull(next());
    }

    /** A busy server (503): the server error is shown and the login button works again; so in the older Login too. */
    @Test
    public void busyServer() throws Exception {
        server.busy();
        for (Class<? extends Activity> c : Arrays.asList(Login.class, Login_old.class)) {
            Activity login = open(c);
            type(login, R.id.input_id, "hong");
            type(login, R.id.input_pwd, "hong1234");
            click(login, R.id.btn_login);
            // The button is disabled while the request runs. Once it is enabled again, the server
            // error toast has been shown.
            waitFor(() -> login.findViewById(R.id.btn_login).isEnabled());
            assertEquals(login.getString(R.string.err_fault_server), ShadowToast.getTextOfLatestToast());
        }
    }

    private static void answer(Activity login, String id, String pwd, String message) throws Exception {
        type(login, R.id.input_id, id);
        type(login, R.id.input_pwd, pwd);
        click(login, R.id.btn_login);
        // The answer arrives off the main thread, so the message is waited for rather than read at
        // once.
        waitFor(() -> message.equals(text(login, R.id.tv_cb_title)));
    }

    /** A wrong PIN stays on the PIN screen with its message; the fifth in a row (429) sends the user back to Login. */
    @Test
    public void wrongPins() throws Exception {
        Activity login = open(Login.class);
        type(login, R.id.input_id, "kim");
        type(login, R.id.input_pwd, "kim1234");
        click(login, R.id.btn_login);
        waitFor(() -> dialog() != null && dialog().isShowing());
        // kim's sign-in first shows a dialog. Its positive button is pressed and the login tried
        // again before the PIN screen opens.
        dialog().findViewById(R.id.bt_custom_dialog_positive).performClick();
        click(login, R.id.btn_login);
        Activity pin = waitForNext();

        // Four wrong PINs in a row each keep the PIN screen. The fifth brings the server's 429.
        for (int i = 0; i < 4; i++) {
            typeKeys(pin, R.id.pwd01, "000000");
            waitFor(() -> text(pin, R.id.pwd01).isEmpty());
            // The message quotes the PIN that was typed, in single quotes.
            assertEquals(pin.getString(R.string.err_log_pw, "'000000'"), text(pin, R.id.pwd_notice1));
            assertNull(next());
        }
        typeKeys(pin, R.id.pwd01, "000000");
        waitFor(() -> dialog() instanceof AlertDialog && dialog().isShowing());
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity back = waitForNext();
        assertEquals(Login.class, back.getClass());
        assertEquals(0, back.getIntent().getIntExtra("MODE", -1));
        // Being sent back to Login empties the stored PIN.
        assertEquals("", QAdapter.getUserPassword(userCode()));
    }

    /** Reset data from both starts, Setting and the Login link: the shipped db comes back; the language and the saved id stay. */
    @Test
    public void resetData() throws Exception {
        // Saving the id before signing in is what keeps "test" in the id field after each reset.
        open(Login.class).findViewById(R.id.cb_IDSave).performClick();       // "Save ID"
        Activity main = signIn("test", "test1234", "111111");
        QAdapter.set_mygoal(userCode(), 0, "Pray every morning", 1);
        click(main, R.id.bt_setting);
        Activity setting = next();
        click(setting, R.id.rl_data_init);
        dialog().findViewById(R.id.bt_custom_dialog_positive).performClick();
        assertEquals(Main.class, next().getClass());            // Main closes itself and opens Login
        Activity login = assertShipped(next());

        // A goal row is added again so that the second reset, from the Login link, has a user row
        // to remove.
        QAdapter.set_mygoal(1, 0, "Pray every evening", 1);
        click(login, R.id.tv_reset_data);
        dialog().findViewById(R.id.bt_custom_dialog_positive).performClick();
        assertShipped(next());
    }

    private static Activity assertShipped(Activity login) {
        assertEquals(Login.class, login.getClass());
        assertEquals("test", text(login, R.id.input_id));
        assertEquals("ENG", prefs().getString("my_lang", ""));
        // The id field still shows "test" while last_id is emptied by the reset.
        assertEquals("", prefs().getString("last_id", ""));
        SQLiteDatabase db = new DBmanager(null).openDB();
        // the user's rows gone, the shipped texts encrypted again as the app reads them
        assertEquals(0, DatabaseUtils.longForQuery(db, "SELECT (SELECT COUNT(*) FROM T_MYGOAL) + (SELECT COUNT(*) FROM T_ULIST)"
                + " + (SELECT COUNT(*) FROM T_MOTHERTEACHING WHERE ENC_YN = 'N')", null));
        db.close();
        return login;
    }
}
