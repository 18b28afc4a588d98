package org.teltevik.mypage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.teltevik.mypage.TestSupport.*;

import android.app.Activity;
import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowJobScheduler;
import org.robolectric.util.ReflectionHelpers;
import org.teltevik.mypage.comm.Common;
import org.teltevik.mypage.comm.DBmanager;
import org.teltevik.mypage.comm.DataSyncJobService;
import org.teltevik.mypage.comm.DataSyncService;
import org.teltevik.mypage.comm.MyApp;
import org.teltevik.mypage.comm.QAdapter;
import org.teltevik.mypage.comm.WatvContentDownload;
import org.teltevik.mypage.comm.WatvSyncDialog;
import org.teltevik.mypage.sub.CustomProgressDialog;
import org.teltevik.mypage.sub.XmlContentDownloadService;

/**
 * Job 16, two-way sync: Common.dataUpAndDownloading queues DataSyncJobService (DataSyncService below API 26),
 * which sends the unsynced records up, runs the statements the server answers and broadcasts DATA_SYNC_COMPLETE;
 * WatvSyncDialog does the same after a WATV content download. A second install is the app's data cleared.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SyncTest.KeepWork.class)
public class SyncTest {

    /** Robolectric's JobScheduler drops the work given to enqueue(); this one keeps it, as the host's queue does. */
    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class KeepWork extends ShadowJobScheduler.ShadowJobSchedulerImpl {
        /**
         * Static because Robolectric makes the shadow instances itself; nothing clears it between
         * tests except stop() below.
         */
        static final List<Intent> work = new ArrayList<>();

        @Implementation
        @Override
        public int enqueue(JobInfo job, JobWorkItem item) {
            // The intent is kept before the normal enqueue runs, so scheduling behaves as it would
            // without this shadow.
            work.add(item.getIntent());
            return super.enqueue(job, item);
        }
    }

    @Rule public final TestSupport.Server server = new TestSupport.Server();

    @After
    public void stop() {
        // The list is static, so work left by one test would otherwise be picked up by the next
        // test's runQueuedSync.
        KeepWork.work.clear();
    }

    /** The rows of a query, columns split by |, rows ended by ; */
    static String rows(String sql) {
        SQLiteDatabase db = new DBmanager(null).openDB();
        StringBuilder sb = new StringBuilder();
        try (Cursor c = db.rawQuery(sql, null)) {
            while (c.moveToNext()) {
                // Cells are joined by "|" with none before the first; a null cell appends as
                // "null". For example, chapter 3 read once and synced gives "3|1|Y;".
                for (int i = 0; i < c.getColumnCount(); i++) sb.append(i > 0 ? "|" : "").append(c.getString(i));
                sb.append(';');
            }
        }
        db.close();
        return sb.toString();
    }

    static int broadcasts() {
        return shadowOf(app()).getBroadcastIntents().size();
    }

    /** Runs the queued sync as JobScheduler does (service made, onHandleWork on its own thread, service ended); waits for its broadcasts. */
    static void runQueuedSync() throws Exception {
        // Exactly one queued item is expected; a second means something queued another sync.
        assertEquals(1, KeepWork.work.size());
        int before = broadcasts();
        ServiceController<DataSyncJobService> service = Robolectric.buildService(DataSyncJobService.class).create();
        Method work = DataSyncJobService.class.getDeclaredMethod("onHandleWork", Intent.class);
        work.setAccessible(true);
        Intent item = KeepWork.work.remove(0);
        // onHandleWork blocks until the answers are in, so it runs off the test thread, which
        // keeps the main looper free for waitFor to drive.
        Thread job = new Thread(() -> {
            try {
                work.invoke(service.get(), item);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
        // A daemon thread cannot keep the JVM alive if the job never returns.
        job.setDaemon(true);
        job.start();
        waitFor(() -> !job.isAlive());                       // the job ends when onHandleWork returns
        service.destroy();
        waitFor(() -> broadcasts() == before + 2);           // one when the answers are in, one as the service ends
    }

    /** The records, as each DATA_SYNC_COMPLETE finds them. */
    static List<String> recordsAtEachBroadcast() {
        List<String> seen = new ArrayList<>();
        // Registered on the application, so it keeps receiving after any activity is destroyed.
        app().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The db is read at the moment of the broadcast, so a broadcast sent before the
                // answers were stored shows up as unsynced rows.
                seen.add(rows(RECORDS));
            }
        }, new IntentFilter("DATA_SYNC_COMPLETE"), Context.RECEIVER_NOT_EXPORTED);
        return seen;
    }

    /** A member the server no longer knows: it answers the sync with 404. */
    static void unknownToTheServer() {
        // The server answers this sequence number with 404.
        prefs().edit().putString("EN_LIFE_SEQ_NO", "EN000000000").commit();
    }

    /** A second install: the app's data (files, prefs) cleared; screens of the first are left behind. */
    static void clearAppData() {
        for (File f : app().getFilesDir().listFiles()) f.delete();
        prefs().edit().clear().commit();
        app().getSharedPreferences("level_info", 0).edit().clear().commit();
        // A dialog left showing from the first install would satisfy signIn's wait at once, and a
        // screen left queued would be returned by its next(); the loop below drains those screens.
        ShadowDialog.reset();
        while (shadowOf(app()).getNextStartedActivity() != null) ;
    }

    /** Records as the record screens save them: a bible chapter (and its reading plan), a truth-book chapter,
     *  a tape count, a 70-sermon count, two faith points of one day and their group's average. */
    static void makeRecords(int ucd) {
        // The reading plan is looked up first and saved with the chapter.
        QAdapter.set_bible_read(1, 3, 1, ucd, QAdapter.get_bible_pan(ucd));
        QAdapter.set_truth_read(2101, ucd, 2, "N");
        QAdapter.set_tape_listen(10001, 3, ucd, "N");
        QAdapter.set_mysword_check1(5, ucd, 2, "2026-01-05");
        QAdapter.set_myfaith_point(2001, ucd, 4, "202601", 2);
        QAdapter.set_myfaith_point(2002, ucd, 5, "202601", 2);
        QAdapter.set_myfaith_avgpoint(2002, ucd, 5, "202601", 2, "ENG");
    }

    /**
     * Each part yields (number, count, sync flag) in the order of SYNCED; a change to makeRecords
     * must change both.
     */
    static final String RECORDS = "SELECT CHAPTER, CNT, SYNC_YN FROM T_BIBLE_READ WHERE BOOK_NO = 1 UNION ALL "
            + "SELECT M_NO, R_CNT, SYNC_YN FROM T_TRUTHBOOK_READ UNION ALL SELECT M_NO, L_CNT, SYNC_YN FROM T_TAPE_CHECK "
            + "UNION ALL SELECT SERMON_NO, L1_CNT, SYNC_YN FROM T_SERMON50_MY WHERE SERMON_NO = 5 "
            + "UNION ALL SELECT Q_IDX, POINT, SYNC_YN FROM T_FAITHCHECK_MY";
    /**
     * Reading order: chapter 3 once, truth-book 2101 twice, tape 10001 three times, sermon 5
     * twice, faith points 4 and 5, each flagged Y.
     */
    static final String SYNCED = "3|1|Y;2101|2|Y;10001|3|Y;5|2|Y;2001|4|Y;2002|5|Y;";
    static final String AVERAGE = "SELECT GROUP_CD, AVG FROM T_FAITHCHECK_AVG";

    @Test
    public void recordsReachASecondInstall() throws Exception {
        signIn("hong", "hong1234", "123456");
        runQueuedSync();                                     // Login's: nothing yet on either side
        makeRecords(userCode());
        List<String> seen = recordsAtEachBroadcast();
        open(Init.class);                                    // the app opened again
        runQueuedSync();
        assertEquals(SYNCED, rows(RECORDS));
        assertEquals(List.of(SYNCED, SYNCED), seen);         // no broadcast before the answers are in
        // 4.5 is the average of the two faith points, 4 and 5.
        assertEquals("201|4.5;", rows(AVERAGE));

        clearAppData();
        Activity main = signIn("hong", "hong1234", "123456");
        TextView truth = main.findViewById(R.id.txt_link_truth_num);
        // Right after the second sign-in nothing has come down yet, so Main shows 0%.
        assertEquals("", rows(RECORDS));
        assertEquals("0%", truth.getText().toString());
        // This is the sync that the second sign-in queued.
        runQueuedSync();
        assertEquals(SYNCED, rows(RECORDS));
        assertEquals("201|4.5;", rows(AVERAGE));                // the day's average as on the first install
        assertEquals("11%", truth.getText().toString());    // Main followed DATA_SYNC_COMPLETE
    }

    /** The server answers the sync with an error (404): each way of syncing still ends; the records wait for the next sync. */
    @Test
    public void aServerErrorStillEndsTheSync() throws Exception {
        signIn("hong", "hong1234", "123456");
        runQueuedSync();                                     // Login's
        int ucd = userCode();
        makeRecords(ucd);
        // Read before the failing syncs, so the last assertion can show that none of them moved
        // it.
        String version = QAdapter.getDataVersionChk(ucd, "MYCHECKLIST_SYNC");
        unknownToTheServer();
        open(Init.class);
        runQueuedSync();
        downloadThenSyncDialog(ucd);
        int sdk = Build.VERSION.SDK_INT;
        // Below 26 Common takes the DataSyncService path; the real level is restored in finally
        // even if the run fails, so later code sees it.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 25);
        try {
            openAndRunService();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // The message carries the rows, so a failure shows which record was marked synced.
        assertFalse(rows(RECORDS), rows(RECORDS).contains("Y;"));
        assertEquals(version, QAdapter.getDataVersionChk(ucd, "MYCHECKLIST_SYNC"));
    }

    /** WatvContentDownload (started by the host) fetches the month's articles, then starts WatvSyncDialog. */
    static void downloadThenSyncDialog(int ucd) throws Exception {
        while (shadowOf(app()).getNextStartedActivity() != null) ;
        // Started activities are drained first, so next() below returns WatvSyncDialog. The extras
        // are the ones the host passes.
        Intent start = new Intent(app(), WatvContentDownload.class).putExtra("xmlfile", Common.getNowYYYYMM() + "_ENG.xml")
                .putExtra("ChecklistVerUTC", QAdapter.getDataVersionChk(ucd, "MYCHECKLIST_SYNC"))
                .putExtra("ContentsVerUTC", QAdapter.getDataVersionChk(0, "CONTENTS_ENG"));
        ActivityController<WatvContentDownload> download = Robolectric.buildActivity(WatvContentDownload.class, start).setup();
        // Robolectric records a started service without running it; it is run here by hand, from
        // the intent the activity started.
        Robolectric.buildIntentService(XmlContentDownloadService.class, shadowOf(app()).getNextStartedService())
                .create().handleIntent();
        waitFor(() -> download.get().isFinishing());
        // The download screen is ended before the dialog screen is shown, as the host would do.
        download.pause().stop().destroy();
        WatvSyncDialog sync = (WatvSyncDialog) next();
        // getShownDialogs keeps every dialog shown, so this still holds after the progress dialog
        // has closed.
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof CustomProgressDialog));
        waitFor(() -> sync.isFinishing() && !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theDialogSyncsTheSameWay() throws Exception {
        signIn("hong", "hong1234", "123456");
        int ucd = userCode();
        makeRecords(ucd);
        downloadThenSyncDialog(ucd);
        assertEquals(SYNCED, rows(RECORDS));
        // A sync that completed moves the version off the 1970-01-01 default.
        assertNotEquals("1970-01-01", QAdapter.getDataVersionChk(ucd, "MYCHECKLIST_SYNC"));
        assertEquals(Common.getNowYYYYMMDD2().trim(), prefs().getString("mydata_sync", ""));

        clearAppData();
        signIn("hong", "hong1234", "123456");
        downloadThenSyncDialog(userCode());
        assertEquals(SYNCED, rows(RECORDS));
        // One ";" per row, so four English articles came down.
        assertEquals(4, rows("SELECT WATV_IDX FROM T_WATVCONTENT WHERE LANG = 'ENG'").split(";").length);
    }

    @Test
    public void whatCountsAsUnsyncedAndTheVersions() {
        ((MyApp) app()).InitializeApp();                     // the first-run db, as Login sets it up
        // The groups isUnsyncedDataExsist and setDataSyncComplete take; group 100 covers tapes and
        // truth-book reads.
        int[] groups = {50, 60, 65, 70, 100};
        for (int g : groups) assertFalse(QAdapter.isUnsyncedDataExsist(1, g));
        QAdapter.set_tape_listen(10001, 1, 1, "N");          // group 100 holds the tapes ...
        assertTrue(QAdapter.isUnsyncedDataExsist(1, 100));
        // The tapes are cleared by group 2, not 100.
        QAdapter.setDataSyncComplete(1, 2);
        assertFalse(QAdapter.isUnsyncedDataExsist(1, 100));
        QAdapter.set_truth_read(2101, 1, 1, "Y");            // ... and the truth-book reads; one saved as synced is not
        assertFalse(QAdapter.isUnsyncedDataExsist(1, 100));
        makeRecords(1);
        for (int g : groups) assertTrue(QAdapter.isUnsyncedDataExsist(1, g));
        for (int g : groups) assertFalse(QAdapter.isUnsyncedDataExsist(2, g)); // only the user's own

        // getUploadData throws checked exceptions; they are rethrown as a test failure.
        try {
            String bible = QAdapter.getUploadData(1, 60), tapes = QAdapter.getUploadData(1, 100);
            // (?s) lets ".*" cross line breaks in the upload document; TIME_UTC must have the form
            // YYYY-MM-DD HH:MM:SS.
            assertTrue(bible, bible.matches("(?s).*<ITEM BOOK_NO=\"1\" CHAPTER=\"3\" PAN_NO=\"1\" CNT=\"1\" DEL_YN=\"N\" TIME_UTC=\"\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\" />.*"));
            assertTrue(tapes, tapes.contains("M_NO=\"2101\" MY_COUNT=\"2\"") && tapes.contains("M_NO=\"10001\" MY_COUNT=\"3\""));
            assertEquals("", QAdapter.getUploadData(2, 60));
        } catch (Exception e) {
            throw new AssertionError(e);
        }

        QAdapter.setDataSyncComplete(1, 1);                  // what the sync marks: 1 and 2 (group 100), 65, 60, 70; 50 on "00"
        // Marking 1 alone leaves group 100 unsynced, because its tapes need 2.
        assertTrue(QAdapter.isUnsyncedDataExsist(1, 100));
        for (int g : new int[]{2, 65, 60, 70, 50}) QAdapter.setDataSyncComplete(1, g);
        for (int g : groups) assertFalse(QAdapter.isUnsyncedDataExsist(1, g));

        // the versions sent as lastUserUTC / lastListUTC: none at first (everything comes down), then the last sync (UTC)
        assertEquals("", QAdapter.getDataVersionChk(1, "MYCHECKLIST_SYNC"));
        // The first read leaves 1970-01-01 behind, so every later read before a sync finds it.
        assertEquals("1970-01-01", QAdapter.getDataVersionChk(1, "MYCHECKLIST_SYNC"));
        String before = rows("SELECT datetime('now')");
        QAdapter.updateDataVersionCheck(1, "MYCHECKLIST_SYNC");
        String version = QAdapter.getDataVersionChk(1, "MYCHECKLIST_SYNC") + ";";
        // ";" is added because rows() ends each row with one. datetime('now') gives YYYY-MM-DD
        // HH:MM:SS, whose string order is time order, so the version must lie between the two
        // reads.
        assertTrue(version, version.compareTo(before) >= 0 && version.compareTo(rows("SELECT datetime('now')")) <= 0);
        QAdapter.set_dataVerSync(1);                         // Setting's full re-sync
        assertEquals("1970-01-01", QAdapter.getDataVersionChk(1, "MYCHECKLIST_SYNC"));
    }

    /** Below API 26 Common starts DataSyncService; a failed sync leaves the records unsynced for the next one. */
    @Test
    public void belowApi26TheServiceSyncsAndAFailureKeepsTheRecords() throws Exception {
        signIn("hong", "hong1234", "123456");
        int ucd = userCode();
        QAdapter.set_truth_read(2101, ucd, 2, "N");
        String version = QAdapter.getDataVersionChk(ucd, "MYCHECKLIST_SYNC");
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 25);
        try {
            // With no server the sync fails: the record stays N and the version stays where it
            // was.
            server.stop();
            openAndRunService();
            assertEquals("2101|2|N;", rows(RECORDS));
            assertEquals(version, QAdapter.getDataVersionChk(ucd, "MYCHECKLIST_SYNC"));

            // Started again on the same port, so the next sync reaches it.
            server.start();
            openAndRunService();
            assertEquals("2101|2|Y;", rows(RECORDS));
            assertNotEquals(version, QAdapter.getDataVersionChk(ucd, "MYCHECKLIST_SYNC"));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    /** Opens the app (Init), then runs the IntentService Common started, until its broadcast. */
    static void openAndRunService() throws Exception {
        int before = broadcasts();
        open(Init.class);
        Intent started = shadowOf(app()).getNextStartedService();
        assertEquals(DataSyncService.class.getName(), started.getComponent().getClassName());
        // handleIntent runs onHandleIntent on the test thread.
        Robolectric.buildIntentService(DataSyncService.class, started).create().handleIntent();
        // This path sends one broadcast, where the job path in runQueuedSync sends two.
        waitFor(() -> broadcasts() == before + 1);
    }
}
