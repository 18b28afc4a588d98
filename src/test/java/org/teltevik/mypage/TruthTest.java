package org.teltevik.mypage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.teltevik.mypage.TestSupport.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import java.util.*;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.teltevik.mypage.comm.Common;
import org.teltevik.mypage.comm.QAdapter;

/**
 * Job 9: the truth-book reading record. Main's truth button (and, for a non-Korean user, its tape button) opens
 * TruthCheck: truth books and sermon books through sub.TruthAdapter; TruthCheck_Sub sets how often each chapter,
 * or the whole book, was read.
 */
@RunWith(RobolectricTestRunner.class)
public class TruthTest {
    @Rule public final TestSupport.Server server = new TestSupport.Server();

    /**
     * Builds row i from the adapter with no view to reuse, so the result does not depend on what
     * the ListView has laid out. Each call makes a new view.
     */
    static View row(Activity a, int i) {
        ListView lv = a.findViewById(R.id.listview);
        return lv.getAdapter().getView(i, null, lv);
    }

    /** The books TruthCheck lists, each with what its row says was read. */
    static List<String> books(Activity list) {
        List<String> out = new ArrayList<>();
        // Position 0 is the summary row (txt_recent, txt_read_cnt), and the last position is
        // skipped as well, so only book rows are collected. A list of fewer than three items gives
        // an empty list.
        for (int i = 1; i < ((ListView) list.findViewById(R.id.listview)).getCount() - 1; i++)
            out.add(spaced(row(list, i), R.id.txt_subject) + "/" + spaced(row(list, i), R.id.txt_opt));
        return out;
    }

    /** The read counts TruthCheck_Sub shows on the chapters ("-" for unread). */
    static List<String> counts(Activity sub) {
        List<String> out = new ArrayList<>();
        // Skips the same first and last positions as books, so only chapter rows are counted.
        for (int i = 1; i < ((ListView) sub.findViewById(R.id.listview)).getCount() - 1; i++) out.add(spaced(row(sub, i), R.id.btn_read));
        return out;
    }

    static Activity openBook(Activity list, int i) throws Exception {
        ListView lv = list.findViewById(R.id.listview);
        lv.performItemClick(row(list, i), i, lv.getAdapter().getItemId(i));
        return next();
    }

    /** Opens the count dialog with the view, sets the count with [+] and [-], and saves. */
    static void setCount(View opener, int plus, int minus) {
        opener.performClick();
        Dialog d = dialog();
        // The dialog opens at the current count, and all [+] clicks run before any [-]. On an
        // unread chapter, plus 4 and minus 1 leave 3.
        for (int i = 0; i < plus; i++) d.findViewById(R.id.btn_larger).performClick();
        for (int i = 0; i < minus; i++) d.findViewById(R.id.btn_smaller).performClick();
        d.findViewById(R.id.btn_save_cnt).performClick();
    }

    /** Opens the count dialog with the view, types the count and saves. */
    static void typeCount(View opener, String typed) {
        opener.performClick();
        ((EditText) dialog().findViewById(R.id.input_cnt)).setText(typed);
        dialog().findViewById(R.id.btn_save_cnt).performClick();
    }

    @Test
    public void truthBooksFromMain() throws Exception {
        Activity main = signIn("hong", "hong1234", "123456");
        click(main, R.id.btn_truth);
        Activity list = next();
        // The truth button asks for kind "1", the truth books. The tape button at the end asks for
        // "2".
        assertEquals("1", list.getIntent().getStringExtra("Truth_GB"));
        assertEquals(List.of("Foundations of Faith/", "A Life of Prayer/", "The Word and Obedience/"), books(list));

        Activity sub = openBook(list, 1);
        assertEquals(List.of("-", "-", "-"), counts(sub));
        setCount(row(sub, 1).findViewById(R.id.btn_read), 1, 0);
        assertEquals(List.of("1", "-", "-"), counts(sub));
        assertEquals(TruthCheck_Sub.RESULT_CODE_TRUTH_READING_DATA_SAVING_COMPLETE, shadowOf(sub).getResultCode());

        // The list is opened again with the same intent, so it shows what was saved.
        list = open(TruthCheck.class, list.getIntent());
        assertEquals("Recently read Foundations of Faith (Ch. 1)", spaced(row(list, 0), R.id.txt_recent));
        // The laid-out child is used, not a row from row(), because the read color is set on the
        // views on screen. Child 1 is the first book.
        RecyclerView cells = ((ListView) list.findViewById(R.id.listview)).getChildAt(1).findViewById(R.id.my_recycler_view);
        assertEquals(Color.WHITE, ((TextView) cells.getChildAt(0).findViewById(R.id.txt)).getCurrentTextColor());
        assertNotEquals(Color.WHITE, ((TextView) cells.getChildAt(1).findViewById(R.id.txt)).getCurrentTextColor());
        assertEquals(List.of("1*", "2", "3"), scrollThrough(cells)); // cells bound again keep no read color

        // for a non-Korean user the tape button opens the sermon books
        click(main, R.id.btn_tape);
        list = next();
        assertEquals("2", list.getIntent().getStringExtra("Truth_GB"));
        assertEquals(List.of("Sermon Book 1/", "Sermon Book 2/"), books(list));
        assertEquals(View.GONE, list.findViewById(R.id.btn_truth_t).getVisibility());
    }

    @Test
    public void chapterAndWholeBookCounts() throws Exception {
        Activity main = signIn("hong", "hong1234", "123456");
        click(main, R.id.btn_truth);
        Activity list = next();

        // each chapter read by hand: the book counts as read as often as its least read chapter
        Activity sub = openBook(list, 2);
        setCount(row(sub, 1), 2, 0);
        setCount(row(sub, 2), 1, 0);
        // 4 up and 1 down gives 3. The least read chapter, at 1, sets the book's count.
        setCount(row(sub, 3), 4, 1);
        assertEquals(List.of("2", "1", "3"), counts(sub));
        list = open(TruthCheck.class, list.getIntent());
        books(list); // the list notes the whole-book count as it shows the book
        // A second open is needed, because the whole-book count noted by the first list is only
        // shown by a new one.
        list = open(TruthCheck.class, list.getIntent());
        assertEquals("A Life of Prayer/1 " + list.getString(R.string.tc_cnt_fin), books(list).get(1));
        // One of the three listed books now counts as read.
        assertEquals("Read  1/3", spaced(row(list, 0), R.id.txt_read_cnt));
        ListView lv = list.findViewById(R.id.listview); // the row of the book read, reused for one unread: no count
        assertEquals("", text(lv.getAdapter().getView(3, row(list, 2), lv), R.id.txt_opt));

        // the whole book read twice raises the chapters read less; zero (confirmed) clears them all
        sub = openBook(list, 2);
        // The whole book was read once. One [+] makes 2, which raises the chapter at 1 and keeps
        // the one at 3.
        setCount(sub.findViewById(R.id.btn_tot_read), 1, 0);
        assertEquals(List.of("2", "2", "3"), counts(sub));
        assertEquals("2" + sub.getString(R.string.tc_cnt_fin), spaced(row(sub, 0), R.id.txt_sub));
        // 2 down brings the count to 0, so a confirmation is asked before saving.
        setCount(sub.findViewById(R.id.btn_tot_read), 0, 2);
        dialog().findViewById(R.id.bt_custom_dialog_positive).performClick();
        assertEquals(List.of("-", "-", "-"), counts(sub));

        // a typed total counts as one set with [+] and [-]: a typed 2 is saved at once, a typed 0 is asked first
        typeCount(sub.findViewById(R.id.btn_tot_read), "2");
        assertEquals(List.of("2", "2", "2"), counts(sub));
        typeCount(sub.findViewById(R.id.btn_tot_read), "0");
        assertEquals(List.of("2", "2", "2"), counts(sub));
        dialog().findViewById(R.id.bt_custom_dialog_positive).performClick();
        assertEquals(List.of("-", "-", "-"), counts(sub));
    }

    /** TruthCheck opened without a book kind (no Truth_GB) for a non-Korean user: the counts take every book. */
    @Test
    public void withoutABookKindEveryBookCounts() throws Exception {
        signIn("hong", "hong1234", "123456");
        int ucd = userCode();
        QAdapter.set_truth_read(2101, ucd, 2, "N");          // a chapter of the first truth book read twice, today
        Activity list = open(TruthCheck.class, new Intent(app(), TruthCheck.class).putExtra("USER_CD", ucd).putExtra("MY_LANG", "ENG"));
        assertEquals("Recently read Foundations of Faith (Ch. 1)", spaced(row(list, 0), R.id.txt_recent));
        // Five books, the three truth books and the two sermon books, are counted when no kind is
        // given.
        assertEquals("Read  0/5", spaced(row(list, 0), R.id.txt_read_cnt));
        // 1 of 15 is 6.67, and 6 is expected, so the fraction is cut, not rounded. 1 of 9 would
        // give 11.
        assertEquals(6, QAdapter.getTruthBookReadingProgression(ucd, "ENG", "0")); // 1 of 15 chapters (1 of 9 with "1")
        // The first two fields of today's record are the M_NO and the count.
        assertEquals("2101|2", String.join("|", Arrays.copyOf(QAdapter.get_truth_today(ucd, Common.getDate(), "ENG", "0"), 2)));
    }

    /**
     * A Korean locale gives the Korean book names and shows btn_sermon_t.
     */
    @Test
    @Config(qualifiers = "ko")
    public void koreanUserSeesBothLists() throws Exception {
        Activity main = signIn("hong", "hong1234", "123456");
        click(main, R.id.btn_truth);
        Activity list = next();
        assertEquals(List.of("믿음의 기초/", "기도의 삶/", "말씀과 순종/"), books(list));
        assertEquals(View.VISIBLE, list.findViewById(R.id.btn_sermon_t).getVisibility());
        // The same activity switches to the sermon books, and no new screen is started.
        click(list, R.id.btn_sermon_t);
        assertEquals(List.of("설교집 1/", "설교집 2/"), books(list));
        Activity sub = openBook(list, 1);
        assertEquals("설교 1", spaced(row(sub, 1), R.id.txt_title));
    }
}
