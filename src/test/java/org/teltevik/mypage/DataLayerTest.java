package org.teltevik.mypage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.teltevik.mypage.comm.Common;
import org.teltevik.mypage.comm.DBmanager;
import org.teltevik.mypage.comm.MyApp;
import org.teltevik.mypage.comm.QAdapter;

/** The data layer under the sign-in jobs: MyApp's setup of the shipped db, and QAdapter's user rules, on the shipped asset. */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    /**
     * Each call opens and closes its own connection, so the statement has finished before the
     * app's next read.
     */
    private static void exec(String sql) {
        SQLiteDatabase db = new DBmanager(null).openDB();
        db.execSQL(sql);
        db.close();
    }

    private static String query(String sql) {
        SQLiteDatabase db = new DBmanager(null).openDB();
        // stringForQuery gives the first column of the first row as text, so counts are compared
        // as strings such as "0".
        String s = DatabaseUtils.stringForQuery(db, sql, null);
        db.close();
        return s;
    }

    /** The first run copies the db (texts encrypted as the app reads them, device language set); a later run of an
     *  older version fills a short calendar and applies the language scripts. */
    @Test
    public void setupRuns() {
        MyApp app = MyApp.getInstance();
        SharedPreferences pref = app.getSharedPreferences("user_info", 0);
        // With no db file yet, the next InitializeApp takes the first-run path and copies the db.
        assertFalse(new File(app.getFilesDir(), "mypage.db").exists());
        app.InitializeApp();
        // The second field of the db version starts with today's date as yyyy-MM-dd, its first 10
        // characters.
        assertEquals(LocalDate.now().toString(), QAdapter.getDBVersion()[1].substring(0, 10));
        assertEquals("ENG", pref.getString("my_lang", ""));
        assertEquals("en", pref.getString("MYLANG", ""));
        assertEquals("English", pref.getString("selected_lang", ""));
        assertEquals("0", query("SELECT COUNT(*) FROM T_MOTHERTEACHING WHERE ENC_YN = 'N'"));
        assertFalse(QAdapter.getTeaching("ENG").isEmpty());

        // Deleting these rows and setting the last known version to 139 make the next run look
        // like an upgrade from an older version.
        exec("DELETE FROM T_CALENDAR WHERE YYYYMMDD >= '20280101'");
        exec("DELETE FROM T_MOTHERTEACHING WHERE LANG = 'JPA'");
        pref.edit().putInt(MyApp.LAST_KNOWN_VERSION_PREF, 139).putString("last_login", "2026-01-01").commit();
        app.InitializeApp();
        // 366 because 2028 is a leap year.
        assertEquals("366", query("SELECT COUNT(*) FROM T_CALENDAR WHERE YYYYMMDD LIKE '2028%'"));
        assertFalse(QAdapter.getTeaching("JPA").isEmpty());
        assertEquals("YES", pref.getString("LANG_INFO_APPLY", ""));
        assertEquals("", pref.getString("last_login", ""));            // logins of versions before 140 end
    }

    /** On an older db (a column and a table missing), a language script that fails midway is rolled back and left
     *  to apply again, and a calendar that cannot be filled does not stop the setup. */
    @Test
    public void setupOnAnOlderDb() {
        MyApp app = MyApp.getInstance();
        SharedPreferences pref = app.getSharedPreferences("user_info", 0);
        app.InitializeApp();
        exec("ALTER TABLE T_SERMON50 DROP COLUMN STEP");                // the scripts' last statement fails
        exec("DROP TABLE T_CALENDAR");
        exec("DELETE FROM T_BIBLE_LIST WHERE LANG IN ('JPA', 'ZHO')");  // their first statement
        pref.edit().putInt(MyApp.LAST_KNOWN_VERSION_PREF, 139).commit();
        app.InitializeApp();
        // The default "NO" also covers a key that was never written.
        assertEquals("NO", pref.getString("JPA_APPLY", "NO"));
        // Running the ZHO script again directly shows that a failed script stays unapplied on
        // every run.
        Common.commonSqliteData(app, "ZHO_LANG.sql", "ZHO_APPLY", null, "N");
        assertEquals("NO", pref.getString("ZHO_APPLY", "NO"));
        // 0 shows that the rows inserted by each script's first statement were rolled back.
        assertEquals("0", query("SELECT COUNT(*) FROM T_BIBLE_LIST WHERE LANG IN ('JPA', 'ZHO')"));
    }

    /** The address Common gives as the device's is one of the device's own. */
    @Test
    public void localIpAddressIsTheDevicesOwn() throws Exception {
        // getByInetAddress returns null when no interface has the address, so a non-null result
        // proves it is one of the device's own.
        assertNotNull(NetworkInterface.getByInetAddress(InetAddress.getByName(Common.getLocalIpAddress())));
    }

    /** A user is found by id or by life number; sign-in inserts once and updates after; the PIN is kept encrypted. */
    @Test
    public void userRules() {
        MyApp.getInstance().InitializeApp();
        // 0 means no user matches.
        assertEquals(0, QAdapter.getUserCode("id1", "lsn1"));
        assertTrue(QAdapter.setUserInfo("id1", "name1", "lsn1", "I"));
        assertTrue(QAdapter.setUserInfo("id2", "name2", "lsn2", "I"));
        int code = QAdapter.getUserCode("id1", "lsn1");
        assertNotEquals(code, QAdapter.getUserCode("id2", "lsn2"));
        // A user matches on either the id or the life number alone.
        assertEquals(code, QAdapter.getUserCode("id1", "other"));
        assertEquals(code, QAdapter.getUserCode("other", "lsn1"));

        assertTrue(QAdapter.setUserInfo("id1", "name3", "lsn3", "U"));
        assertEquals(code, QAdapter.getUserCode("other", "lsn3"));
        // After the update the old life number "lsn1" no longer finds the user.
        assertEquals(0, QAdapter.getUserCode("other", "lsn1"));
        // Two rows show that the "U" call updated the user and did not insert a new one.
        assertEquals("2", query("SELECT COUNT(*) FROM T_ULIST"));

        assertEquals("", QAdapter.getUserPassword(code));
        QAdapter.setUserPassword(code, "123456");
        assertEquals("123456", QAdapter.getUserPassword(code));
        // The stored PNUM differs from the PIN typed in.
        assertNotEquals("123456", query("SELECT PNUM FROM T_ULIST WHERE UCD = " + code));
        assertEquals("", QAdapter.getUserPassword(QAdapter.getUserCode("id2")));
        QAdapter.setUserPassword(code, "");                           // Setting's reset
        assertEquals("", QAdapter.getUserPassword(code));
    }
}
