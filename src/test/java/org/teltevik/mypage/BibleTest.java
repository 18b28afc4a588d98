/*
 * Robolectric tests of the bible reading screens, run against the TestSupport.Server rule. The
 * helpers read what the screens show: book rows in BibleCheck's list, chapters drawn as read in
 * the first book's row, and per-chapter counts in BibleCheck_Sub's grid. Each test signs in, opens
 * the list from main, marks chapters in the sub screen and reopens BibleCheck with the list's own
 * intent to check that the saved data comes back in the header, the rows and the counts.
 */
package org.teltevik.mypage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.teltevik.mypage.TestSupport.*;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import java.time.LocalDate;
import java.util.*;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 8: the bible reading record. Main's bible button opens BibleCheck (the books through sub.BibleAdapter, with
 * the chapters read), BibleCheck_Sub marks chapters read or unread, BibleCheck_Set starts a new reading round.
 */
@RunWith(RobolectricTestRunner.class)
public class BibleTest {
    /**
     * JUnit applies this rule around each test in this class.
     */
    @Rule public final TestSupport.Server server = new TestSupport.Server();

    /** The book list as BibleCheck shows it: titles, each with the other language's title. */
    static List<String> books(Activity list) {
        ListView lv = list.findViewById(R.id.listview);
        List<String> out = new ArrayList<>();
        // Positions 0 and getCount() - 1 are the header and footer, so only book rows are read.
        for (int i = 1; i < lv.getCount() - 1; i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            // A row reads "subject/other title", for example "Genesis/창세기" with the default
            // locale.
            out.add(spaced(row, R.id.txt_subject) + "/" + spaced(row, R.id.txt_opt));
        }
        return out;
    }

    /** The chapters the first book's row shows as read (white numbers). */
    static List<String> readInFirstBook(Activity list) {
        // Child 1 is the first book row, child 0 being the header, which holds while the list is
        // at the top.
        RecyclerView rv = ((ListView) list.findViewById(R.id.listview)).getChildAt(1).findViewById(R.id.my_recycler_view);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView t = rv.getChildAt(i).findViewById(R.id.txt);
            // A chapter number drawn in white counts as read.
            if (t.getCurrentTextColor() == Color.WHITE) out.add(t.getText().toString());
        }
        return out;
    }

    static Activity openFirstBook(Activity list) throws Exception {
        ListView lv = list.findViewById(R.id.listview);
        // Adapter position 1 is the first book; BibleCheck maps it back to rowList index 0.
        lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, lv.getAdapter().getItemId(1));
        return next();
    }

    /** Taps the chapters, then the button (save or delete), and waits for the work to end. */
    static void mark(Activity sub, int button, int... chapters) throws Exception {
        GridView g = sub.findViewById(R.id.check_area);
        // Grid position is chapter minus one, so chapter 3 is clicked at position 2.
        for (int c : chapters) g.performItemClick(g.getAdapter().getView(c - 1, null, g), c - 1, c - 1);
        // The toast count is taken before the click so the wait ends on the toast that the save or
        // delete shows.
        int toasts = ShadowToast.shownToastCount();
        click(sub, button);
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
    }

    /** The read counts BibleCheck_Sub shows on the chapters: "chapter:count" of each counted chapter. */
    static List<String> counts(Activity sub) {
        GridView g = sub.findViewById(R.id.check_area);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < g.getAdapter().getCount(); i++) {
            TextView cnt = g.getAdapter().getView(i, null, g).findViewById(R.id.cnt);
            // Only visible count views are listed, as "chapter:count", for example "3:1".
            if (cnt.getVisibility() == View.VISIBLE) out.add((i + 1) + ":" + cnt.getText());
        }
        return out;
    }

    @Test
    public void bibleFromMain() throws Exception {
        Activity main = signIn("hong", "hong1234", "123456");
        click(main, R.id.btn_bible);
        Activity list = next();
        assertEquals(list.getString(R.string.tt_bible), spaced(list, R.id.txt_in_title));
        List<String> books = books(list);
        // 39 old testament books load by default; the new testament tab below gives 27.
        assertEquals(39, books.size());
        assertEquals("Genesis/창세기", books.get(0));
        click(list, R.id.btn_new_t);
        assertEquals("Matthew/마태복음", (books = books(list)).get(0));
        assertEquals(27, books.size());
        click(list, R.id.btn_old_t);

        Activity sub = openFirstBook(list);
        // Saving finishes the sub screen with the saving result code, which BibleCheck passes on.
        mark(sub, R.id.btn_save, 1, 3);
        assertTrue(sub.isFinishing());
        assertEquals(BibleCheck_Sub.RESULT_CODE_BIBLE_READING_DATA_SAVING_COMPLETE, shadowOf(sub).getResultCode());

        // Opening BibleCheck again runs its onResume queries, so the saved chapters must show.
        Activity again = open(BibleCheck.class, list.getIntent());
        assertEquals(List.of("1", "3"), readInFirstBook(again));
        assertEquals("Recently read Genesis (Ch. 3)", spaced(again, R.id.txt_recent));
        assertEquals(List.of("1:1", "3:1"), counts(openFirstBook(again)));

        // scrolled, the chapter cells bound again show only the chapters read as read
        List<String> cells = scrollThrough(((ListView) again.findViewById(R.id.listview)).getChildAt(1).findViewById(R.id.my_recycler_view));
        // Cells ending in "*" are the ones drawn as read; only chapters 1 and 3 may stay after
        // scrolling.
        cells.removeIf(c -> !c.endsWith("*"));
        assertEquals(List.of("1*", "3*"), cells);
    }

    @Test
    public void readCountsAndRounds() throws Exception {
        Activity main = signIn("hong", "hong1234", "123456");
        click(main, R.id.btn_bible);
        Activity list = next();

        // the whole book
        Activity sub = openFirstBook(list);
        // btn_all selects every chapter, so the following save needs no chapter taps.
        click(sub, R.id.btn_all);
        mark(sub, R.id.btn_save);
        // All 50 chapters of Genesis get one reading each, the last shown as "50:1".
        assertEquals(50, counts(sub = openFirstBook(list)).size());
        assertEquals("50:1", counts(sub).get(49));
        list = open(BibleCheck.class, list.getIntent());
        assertEquals("Read  1/66", spaced(list, R.id.txt_read_cnt));
        assertEquals("4%", spaced(list, R.id.txt_percent)); // 50 of 1189 chapters

        // a new round: the past one keeps its books and percent, the new one starts empty
        click(list, R.id.bt_gohome);
        Activity set = next();
        // The current round started today and has no end date yet.
        assertEquals(LocalDate.now() + " ~ ", spaced(set, R.id.c_start_con));
        assertEquals("Genesis Ch. 50", spaced(set, R.id.c_recent_con));
        click(set, R.id.btn_pan_new);
        // Starting a round asks for confirmation in a dialog.
        dialog().findViewById(R.id.bt_custom_dialog_positive).performClick();
        ListView past = set.findViewById(R.id.listview);
        // The closed round becomes the single past entry, dated today to today.
        assertEquals(1, past.getAdapter().getCount());
        View round = past.getAdapter().getView(0, null, past);
        assertEquals(LocalDate.now() + " ~ " + LocalDate.now(), spaced(round, R.id.c_read_con));
        assertEquals("Read 1/66", spaced(round, R.id.c_cnt_tt));
        assertEquals("4%", spaced(round, R.id.c_percent));
        // The new round's own book count starts again at 0.
        assertEquals("Read 0/66", spaced(set, R.id.c_cnt_tt));

        list = open(BibleCheck.class, list.getIntent());
        assertEquals(List.of(), readInFirstBook(list));
        // Saving 5 and 6 gives 5:1 and 6:1, saving 6 again gives 6:2, and deleting 5 and 6 lowers
        // each by one, leaving only "6:1".
        mark(openFirstBook(list), R.id.btn_save, 5, 6);
        mark(openFirstBook(list), R.id.btn_save, 6);
        mark(sub = openFirstBook(list), R.id.btn_del, 5, 6);
        assertEquals(List.of("6:1"), counts(sub));
    }

    @Test
    @Config(qualifiers = "ko")
    public void koreanUserReadsKoreanTitles() throws Exception {
        Activity main = signIn("hong", "hong1234", "123456");
        click(main, R.id.btn_bible);
        Activity list = next();
        assertEquals("창세기/Genesis", books(list).get(0));
        Activity sub = openFirstBook(list);
        assertEquals("창세기", spaced(sub, R.id.txt_in_title));
        GridView g = sub.findViewById(R.id.check_area);
        assertEquals("1" + sub.getString(R.string.tt_chapter), spaced(g.getAdapter().getView(0, null, g), R.id.txt));
    }
}
