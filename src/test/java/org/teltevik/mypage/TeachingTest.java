package org.teltevik.mypage;

import static org.junit.Assert.*;
import static org.teltevik.mypage.TestSupport.*;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.*;

import java.util.*;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.teltevik.mypage.comm.DBmanager;
import org.teltevik.mypage.comm.StringEncrypter;

/**
 * Job 13: the mother's teachings. Main's teaching line shows one of them and opens MotherTeaching, which lists all
 * 13, in the user's language, decrypted from the rows the app encrypted after copying its db.
 */
@RunWith(RobolectricTestRunner.class)
public class TeachingTest {
    @Rule public final TestSupport.Server server = new TestSupport.Server();

    static String line(Activity main) {
        return ((TextView) main.findViewById(R.id.txt_teaching)).getText().toString();
    }

    /** What MotherTeaching lists when Main's teaching line is tapped. */
    static List<String> teachings(Activity main) throws Exception {
        click(main, R.id.txt_teaching);
        // next() shows the screen the tap started; the list is that screen's layout.
        LinearLayout l = next().findViewById(R.id.motherteaching_layout);
        List<String> out = new ArrayList<>();
        // Every child of the layout is taken to be a TextView, one per teaching.
        for (int i = 0; i < l.getChildCount(); i++) out.add(((TextView) l.getChildAt(i)).getText().toString());
        return out;
    }

    @Test
    public void teachingsFromMain() throws Exception {
        Activity main = signIn("hong", "hong1234", "123456");
        List<String> eng = teachings(main);
        assertEquals(13, eng.size());
        assertEquals("Always rejoice and give thanks.", eng.get(0));
        assertEquals("Remember the grace you received today.", eng.get(12));
        // Main's line must be one of the 13 listed, not a fixed one.
        assertTrue(eng.contains(line(main)));

        // the app keeps them encrypted, in the order shown
        SQLiteDatabase db = new DBmanager(null).openDB();
        // SEQ_NO order must be the display order; this is checked against the list just read.
        Cursor c = db.rawQuery("SELECT TEACHING, ENC_YN FROM T_MOTHERTEACHING WHERE LANG = 'ENG' ORDER BY SEQ_NO", null);
        for (String t : eng) {
            // Only the first 13 rows are compared; extra rows would pass.
            assertTrue(c.moveToNext());
            assertEquals("Y", c.getString(1));
            // Each stored row must decrypt to exactly the text shown.
            assertEquals(t, new StringEncrypter().decrypt(c.getString(0)));
        }
        c.close();
        db.close();
    }
}
