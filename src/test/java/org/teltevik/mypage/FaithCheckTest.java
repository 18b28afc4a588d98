package org.teltevik.mypage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.teltevik.mypage.TestSupport.*;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.*;

import java.time.LocalDate;
import java.time.temporal.WeekFields;
import java.util.*;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.teltevik.mypage.comm.DBmanager;
import org.teltevik.mypage.comm.MyApp;

/**
 * Job 7: the weekly faith self-check. Main's faith button opens MyFaithCheck_Main (today's groups), MyFaithCheck lists
 * this week's questions of today's weekday (sub.MyFaithItemsView rows, points 1-5), keeps each point and the group
 * average, uploads them to the stand-in; MyFaithCheck_History shows the saved weeks and opens a week's day again.
 */
@RunWith(RobolectricTestRunner.class)
public class FaithCheckTest {
    // the shipped groups of each weekday (Sunday first), in the order the screens list them
    static final String[][] ENG = {{"Thanks", "Praise"}, {"Prayer"}, {"The Word"}, {"Worship", "Witness"}, {"Love"}, {"Humility", "Obedience"}, {"Rest"}};
    /**
     * Same weekday order as ENG, Sunday first.
     */
    static final String[][] KOR = {{"감사", "찬양"}, {"기도"}, {"말씀"}, {"예배", "전도"}, {"사랑"}, {"겸손", "순종"}, {"안식"}};
    /**
     * getValue runs from Monday 1 to Sunday 7, and % 7 maps Sunday to 0 to fit the Sunday-first
     * arrays. Sunday gives 7 % 7 = 0 and Saturday gives 6.
     */
    static final int DAY = LocalDate.now().getDayOfWeek().getValue() % 7;
    /**
     * The week of the month, with weeks starting on Sunday. SUNDAY_START counts the month's
     * partial first week as week 1.
     */
    static final int WEEK = LocalDate.now().get(WeekFields.SUNDAY_START.weekOfMonth());

    @Rule public final TestSupport.Server server = new TestSupport.Server();

    /** The question rows of a MyFaithCheck screen, as its list makes them. */
    static List<View> questions(Activity check) {
        ListView lv = check.findViewById(R.id.myfaith_list);
        List<View> rows = new ArrayList<>();
        // Header and footer views are skipped. Each row is built fresh from the adapter rather
        // than taken from the screen.
        for (int i = lv.getHeaderViewsCount(); i < lv.getCount() - lv.getFooterViewsCount(); i++) rows.add(lv.getAdapter().getView(i, null, lv));
        return rows;
    }

    /** Chooses the points (1-5) row by row, then OK at the foot of the list. */
    static void answer(Activity check, int... points) {
        List<View> rows = questions(check);
        // Point p is the RadioGroup's child p - 1, so point 1 is child 0.
        for (int i = 0; i < points.length; i++) ((RadioGroup) rows.get(i).findViewById(R.id.myfaith_point)).getChildAt(points[i] - 1).performClick();
        ListView lv = check.findViewById(R.id.myfaith_list);
        // OK sits in the list's last item, so that item is built and its button clicked.
        lv.getAdapter().getView(lv.getCount() - 1, null, lv).findViewById(R.id.menu_faith01).performClick();
    }

    /** A point for the first question of the day, 4 for the others. */
    static int[] points(Activity check, int first) {
        int[] points = new int[questions(check).size()];
        Arrays.fill(points, 4);
        points[0] = first;
        return points;
    }

    /** A history row's cell (rows: the groups by weekday, -1 the header; cells: the group, then the weeks). */
    static View cell(Activity history, int row, int col) {
        TableLayout t = history.findViewById(R.id.myfaith_table);
        // The header (row -1) is child 0, and each group after it is three children further on:
        // row 0 is child 3, row 1 is child 6.
        return ((TableRow) t.getChildAt(3 + 3 * row)).getChildAt(col);
    }

    /** The history row of the day's first group. */
    static int rowOf(String[][] groups, int day) {
        int row = 0;
        // Sums the group counts of the earlier days. For day 3 that is 2 + 1 + 1 = 4.
        for (int d = 0; d < day; d++) row += groups[d].length;
        return row;
    }

    static String text(View v) {
        // A cell that is not text gives "", so the assertion fails instead of throwing.
        return v instanceof TextView ? ((TextView) v).getText().toString() : "";
    }

    /** What the stand-in keeps for the member: the statements its two-way sync would give back. */
    static String kept(Activity a) throws Exception {
        String en = a.getSharedPreferences("user_info", 0).getString("EN_LIFE_SEQ_NO", "");
        return MyApp.getInstance().getApiInterface().readXml(en, "1", "ENG", "", "", "", "", "", "", "0").execute().body().string();
    }

    @Test
    public void faithCheckFromMain() throws Exception {
        Activity main = signIn("hong", "hong1234", "123456");
        click(main, R.id.btn_faith);
        Activity start = next();
        assertEquals(String.join(", ", ENG[DAY]), text(start.findViewById(R.id.txt_faithchecksubject)));

        click(start, R.id.menu_faith01);
        Activity check = next();
        List<View> rows = questions(check);
        assertEquals(ENG[DAY][0], text(rows.get(0).findViewById(R.id.myfaith_sectiontitle)));
        assertEquals(ENG[DAY].length + 1, rows.size()); // two questions in the first group, one in the second
        answer(check, points(check, 1));
        waitFor(check::isFinishing);
        assertEquals(check.getString(R.string.mf_write_done), ShadowToast.getTextOfLatestToast());

        // the stand-in keeps each point of this week for the member
        String kept = kept(main);
        Cursor c = new DBmanager(null).openDB().rawQuery("SELECT Q_IDX, YYYYMM, POINT FROM T_FAITHCHECK_MY", null);
        assertEquals(rows.size(), c.getCount());
        while (c.moveToNext()) assertTrue(kept.contains("VALUES (" + c.getInt(0) + ", '" + c.getString(1) + "', " + WEEK + ", 1, " + c.getInt(2) + ","));
        c.close();

        // the history shows this week, with the first group's average of 1 and 4
        click(start, R.id.menu_faith02);
        Activity history = next();
        String month = check.getResources().getStringArray(R.array.array_months)[LocalDate.now().getMonthValue() - 1];
        assertEquals(month + "\nWeek " + WEEK, text(cell(history, -1, 1)));
        assertEquals("2.5", text(cell(history, rowOf(ENG, DAY), 1)));
    }

    @Test
    public void okWithoutPointsUploadsNothing_historyCellsOpenTheirWeekday_pointsCanChange() throws Exception {
        Activity main = signIn("hong", "hong1234", "123456");
        Activity start = open(MyFaithCheck_Main.class);
        click(start, R.id.menu_faith01);
        Activity check = next();
        // With no points given, only OK is pressed.
        answer(check);
        assertTrue(check.isFinishing());
        assertEquals(check.getString(R.string.mf_write_day_leak), ShadowToast.getTextOfLatestToast());
        assertFalse(kept(main).contains("T_FAITHCHECK_MY"));

        click(start, R.id.menu_faith01);
        check = next();
        answer(check, points(check, 2));
        waitFor(check::isFinishing);

        // every row's cell of the week opens that week's check of the row's weekday
        Activity history = open(MyFaithCheck_History.class);
        Intent today = null;
        for (int day = 0, row = 0; day < 7; day++) {
            for (String group : ENG[day]) {
                assertTrue(text(cell(history, row, 0)).endsWith(": " + group));
                cell(history, row++, 1).performClick();
                // getNextStartedActivity takes the intent off the queue, so each cell's click is
                // checked on its own.
                Intent it = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                assertEquals(day, it.getIntExtra("dayofweek", -1));
                assertEquals(String.valueOf(WEEK), it.getStringExtra("weekno"));
                // Today's intent is kept so the day can be reopened below.
                if (day == DAY) today = it;
            }
        }
        assertEquals("3", text(cell(history, rowOf(ENG, DAY), 1))); // 2 and 4

        // reopened, the day shows the points kept; a changed point changes the group's average
        check = open(MyFaithCheck.class, today);
        List<View> rows = questions(check);
        assertTrue(((RadioButton) rows.get(0).findViewById(R.id.myfaith_point2)).isChecked());
        assertTrue(((RadioButton) rows.get(1).findViewById(R.id.myfaith_point4)).isChecked());
        rows.get(0).findViewById(R.id.myfaith_point5).performClick();
        // Without OK, the new point 5 is already kept: (5 + 4) / 2 = 4.5.
        assertEquals("4.5", text(cell(open(MyFaithCheck_History.class), rowOf(ENG, DAY), 1)));
    }

    /** A busy server (503) at OK: the upload's dialog closes with the server error and the screen finishes. */
    @Test
    public void busyServerAtUpload() throws Exception {
        signIn("hong", "hong1234", "123456");
        Activity start = open(MyFaithCheck_Main.class);
        click(start, R.id.menu_faith01);
        Activity check = next();
        // The server turns busy only after the screen has opened, so only the upload meets the
        // 503.
        server.busy();
        answer(check, points(check, 1));
        waitFor(check::isFinishing);
        assertEquals(check.getString(R.string.err_fault_server), ShadowToast.getTextOfLatestToast());
        assertFalse(dialog().isShowing());
    }

    /** Past the shipped calendar (it ends with 2030) today has no week: the check says so and closes. */
    @Test
    public void todayPastTheCalendar() throws Exception {
        signIn("hong", "hong1234", "123456");
        // Removing today's calendar row leaves today without a week, as a date past the calendar
        // would.
        new DBmanager(null).openDB().execSQL("DELETE FROM T_CALENDAR WHERE YYYYMMDD = strftime('%Y%m%d', 'now', 'localtime')");
        Activity start = open(MyFaithCheck_Main.class);
        click(start, R.id.menu_faith01);
        Activity check = next();
        assertTrue(check.isFinishing());
        assertEquals(check.getString(R.string.err_again), ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(qualifiers = "ko")
    public void koreanUserChecksTheKoreanQuestions() throws Exception {
        signIn("hong", "hong1234", "123456");
        Activity start = open(MyFaithCheck_Main.class);
        assertEquals(String.join(", ", KOR[DAY]), text(start.findViewById(R.id.txt_faithchecksubject)));
        click(start, R.id.menu_faith01);
        Activity check = next();
        answer(check, points(check, 1));
        waitFor(check::isFinishing);

        Activity history = open(MyFaithCheck_History.class);
        // In Korean the header is the month number plus mf_month, then the week number plus
        // mf_week.
        assertEquals(LocalDate.now().getMonthValue() + check.getString(R.string.mf_month) + "\n" + WEEK + check.getString(R.string.mf_week),
                text(cell(history, -1, 1)));
        // The same (1 + 4) / 2 as in English; only the group names differ.
        assertEquals("2.5", text(cell(history, rowOf(KOR, DAY), 1)));
    }
}
