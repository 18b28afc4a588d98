package org.teltevik.mypage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.teltevik.mypage.TestSupport.dialog;
import static org.teltevik.mypage.TestSupport.open;
import static org.teltevik.mypage.TestSupport.signIn;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.teltevik.mypage.comm.DBmanager;
import org.teltevik.mypage.comm.StringEncrypter;

/**
 * Job 18: MyGoal and MyPrayer (started by the host from the manifest) after a fresh sign-in; their lists
 * (comm.MergeAdapter of a subtitle, then sub.MyAdapter rows or the empty row, per in-progress / done),
 * and add, edit, complete and delete through the screens' own dialogs, kept in T_MYGOAL / T_MYPRAYER.
 */
@RunWith(RobolectricTestRunner.class)
public class GoalsAndPrayersTest {

    @Rule public final TestSupport.Server server = new TestSupport.Server();

    @Before
    public void setUp() throws Exception {
        // Every test begins with a fresh sign-in, so the lists start empty for this member.
        signIn("hong", "hong1234", "123456");
    }

    /** The list as the user reads it: subtitles, rows and empty rows, in order. */
    static List<String> rows(Activity a) {
        ListView lv = a.findViewById(R.id.listview);
        ListAdapter ad = lv.getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < ad.getCount(); i++) {
            View v = ad.getView(i, null, lv);
            // Each item shows whichever of these three text views it has, read in this order.
            for (int id : new int[] { R.id.txt_title, R.id.txt_con, R.id.txt_empty }) {
                TextView t = v.findViewById(id);
                if (t != null) out.add(t.getText().toString());
            }
        }
        return out;
    }

    /** Taps the row that shows the text, as ListView does. */
    static void tap(Activity a, String con) {
        ListView lv = a.findViewById(R.id.listview);
        ListAdapter ad = lv.getAdapter();
        for (int i = 0; i < ad.getCount(); i++) {
            View v = ad.getView(i, null, lv);
            TextView t = v.findViewById(R.id.txt_con);
            if (t != null && t.getText().toString().equals(con)) {
                // performItemClick with the built view, position and id runs the screen's item
                // listener as a real tap would.
                lv.performItemClick(v, i, ad.getItemId(i));
                // Idling lets the row's dialog open before the caller looks for it.
                idle();
                return;
            }
        }
        // Fails the test with the text that no row showed.
        throw new AssertionError("no row " + con);
    }

    static void idle() {
        // Runs the work posted on the main looper, so dialogs, toasts and list refreshes are done
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Writes into the open dialog's input and presses one of its buttons. */
    static void answer(String text, int button) {
        Dialog d = dialog();
        // null leaves the input as it is, for buttons such as done or delete.
        if (text != null) ((EditText) d.findViewById(R.id.dialog_input)).setText(text);
        d.findViewById(button).performClick();
        idle();
    }

    static void add(Activity a, String text) {
        TestSupport.click(a, R.id.bt_add_list);
        answer(text, R.id.bt_save);
    }

    @Test
    public void goalIsAddedAndCompleted() throws Exception {
        MyGoal goal = open(MyGoal.class);
        assertEquals(Arrays.asList("In progress", "No goals yet. Add one.", "Achieved", "No achieved goals yet."), rows(goal));
        add(goal, "Read Genesis");
        assertEquals("Saved.", ShadowToast.getTextOfLatestToast());
        tap(goal, "Read Genesis");
        answer(null, R.id.bt_fin);
        assertEquals(Arrays.asList("In progress", "No goals yet. Add one.", "Achieved", "Read Genesis"), rows(goal));
    }

    /**
     * Both screens: rows newest first under "in progress", complete moves a row to "done" and its undo back,
     * edit and delete change only their row; reopened, the screen shows the same, from rows kept encrypted,
     * and another member's rows are not shown.
     */
    @Test
    public void editCompleteAndDeleteLast() throws Exception {
        editCompleteDelete(MyGoal.class, "T_MYGOAL", "In progress", "Achieved", "No achieved goals yet.", "Done");
        editCompleteDelete(MyPrayer.class, "T_MYPRAYER", "Praying", "Answered", "No prayer topics yet.", "Prayer answered");
    }

    void editCompleteDelete(Class<? extends Activity> type, String table, String now, String past, String noPast,
            String fin) throws Exception {
        Activity a = open(type);
        add(a, "first");
        // A comma and an equals sign in the text must come back unchanged.
        add(a, "second, = the next");
        // Newest first: "second…" was added after "first".
        assertEquals(Arrays.asList(now, "second, = the next", "first", past, noPast), rows(a));
        tap(a, "first");
        assertEquals(fin, ((TextView) dialog().findViewById(R.id.bt_fin)).getText().toString());
        answer(null, R.id.bt_fin);
        assertEquals(Arrays.asList(now, "second, = the next", past, "first"), rows(a));
        tap(a, "first");
        assertEquals("Undo completion", ((TextView) dialog().findViewById(R.id.bt_fin)).getText().toString());
        answer(null, R.id.bt_fin);
        assertEquals(Arrays.asList(now, "second, = the next", "first", past, noPast), rows(a));
        tap(a, "first");
        answer("first, changed", R.id.bt_mod);
        assertEquals("Changed.", ShadowToast.getTextOfLatestToast());
        tap(a, "second, = the next");
        answer(null, R.id.bt_del);
        // Delete asks for confirmation, and only the positive button removes the row.
        dialog().findViewById(R.id.bt_custom_dialog_positive).performClick();
        idle();
        assertEquals("Deleted.", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(now, "first, changed", past, noPast), rows(a));

        SQLiteDatabase db = new DBmanager(null).openDB();
        // Copies every row under the next user code, so the reopened screen must leave these
        // copies out.
        db.execSQL("INSERT INTO " + table + "(CONTENT, USER_CD) SELECT CONTENT, USER_CD + 1 FROM " + table);
        Cursor c = db.rawQuery("SELECT CONTENT FROM " + table, null);
        assertTrue(c.moveToFirst());
        // The first stored row is not the plain text but decrypts to it.
        assertNotEquals("first, changed", c.getString(0));
        assertEquals("first, changed", new StringEncrypter().decrypt(c.getString(0)));
        c.close();
        db.close();
        a.finish();
        assertEquals(Arrays.asList(now, "first, changed", past, noPast), rows(open(type)));
    }

    /** Both screens: turned while a row's dialog is open, the dialog comes back with that row, and its edit changes it. */
    @Test
    public void rowDialogOutlivesTurning() throws Exception {
        for (Class<? extends Activity> type : Arrays.asList(MyGoal.class, MyPrayer.class)) {
            ActivityController<? extends Activity> c = Robolectric.buildActivity(type).setup();
            add(c.get(), "first");
            add(c.get(), "second");
            tap(c.get(), "first");
            c.recreate();
            // Dialog id 1 is the row dialog that was open before the turn.
            c.get().showDialog(1); // as Android brings back a managed dialog that was open (Robolectric keeps none)
            idle();
            answer("first, turned", R.id.bt_mod);
            // subList(1, 3) skips the subtitle and takes the two in-progress rows, newest first.
            assertEquals(Arrays.asList("second", "first, turned"), rows(c.get()).subList(1, 3));
        }
    }

    /** Both screens: an empty new entry is not saved (its dialog stays), an edit to empty is refused with a message. */
    @Test
    public void emptyEntryIsRefused() throws Exception {
        for (Class<? extends Activity> type : Arrays.asList(MyGoal.class, MyPrayer.class)) {
            Activity a = open(type);
            List<String> before = rows(a);
            // An empty new entry: the dialog must stay open and nothing is saved.
            add(a, "");
            assertTrue(dialog().isShowing());
            answer(null, R.id.bt_cancel);
            assertEquals(before, rows(a));
            add(a, "kept");
            tap(a, "kept");
            answer("", R.id.bt_mod);
            assertEquals("Please enter the content.", ShadowToast.getTextOfLatestToast());
            assertTrue(dialog().isShowing());
            a.finish();
            // Item 1 was the empty row's text and now shows the kept entry.
            before.set(1, "kept");
            assertEquals(before, rows(open(type)));
        }
    }
}
