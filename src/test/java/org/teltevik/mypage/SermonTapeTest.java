package org.teltevik.mypage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.teltevik.mypage.TestSupport.*;

import android.app.*;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.view.View;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import org.teltevik.mypage.comm.DBManagerStatic;
import org.teltevik.mypage.comm.QAdapter;
import org.teltevik.mypage.comm.StaticDBLoader;

/** Job 10: a Korean member's sermon tapes: the tabs, the in-memory tape list, listen counts by hand, the keyword search. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ko-h1200dp") // the first-run setup picks KOR, so Main's tape button opens the tapes; a tall screen
public class SermonTapeTest {
    @Rule public final TestSupport.Server server = new TestSupport.Server();
    Application app = RuntimeEnvironment.getApplication();
    Main main;

    @After public void down() {
        if (DBManagerStatic.IsInitialized()) DBManagerStatic.Drop("T_TAPE_LIST_MEM"); // it lives as long as the process (logout drops it)
    }

    /** Signs in, presses Main's tape button and runs the StaticDBLoader the screen starts (a foreground IntentService) as the host would. */
    SermonTapeCheck openTapes() throws Exception {
        main = (Main) signIn("hong", "hong1234", "123456");
        while (shadowOf(app).getNextStartedActivity() != null) ; // what Main started by itself
        click(main, R.id.btn_tape);
        SermonTapeCheck check = (SermonTapeCheck) next();
        // The tape screen starts StaticDBLoader. Robolectric does not run started services, so it
        // is checked and run here.
        Intent loader = shadowOf(app).getNextStartedService();
        assertEquals(StaticDBLoader.class.getName(), loader.getComponent().getClassName());
        // handleIntent runs synchronously, so the in-memory tape list is filled before the screen
        // is used.
        Robolectric.buildIntentService(StaticDBLoader.class, loader).create().handleIntent();
        return check;
    }

    static List<Object> items(ListView lv, String key) {
        List<Object> l = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++)
            if (lv.getAdapter().getItem(i) instanceof Map) l.add(((Map<?, ?>) lv.getAdapter().getItem(i)).get(key));
        return l;
    }

    /** The row of list position i (the header is position 0). */
    static View row(ListView lv, int i) {
        // getChildAt counts visible children only. With position 2 first visible, position 3 is
        // child 1.
        return lv.getChildAt(i - lv.getFirstVisiblePosition());
    }

    /** The count popup of a row: presses + and - as given ("+-"), then types the count unless null, then saves. */
    static String setCount(ListView lv, int i, String presses, String typed) {
        row(lv, i).findViewById(R.id.btn_read).performClick();
        Dialog d = dialog();
        for (char c : presses.toCharArray()) d.findViewById(c == '+' ? R.id.btn_larger : R.id.btn_smaller).performClick();
        // The count is read before typing, so it shows the result of the presses alone.
        String shown = text(d.getWindow().getDecorView(), R.id.input_cnt);
        if (typed != null) ((EditText) d.findViewById(R.id.input_cnt)).setText(typed);
        d.findViewById(R.id.btn_save_cnt).performClick();
        // Idling lets the save's list refresh run before the rows are read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return shown;
    }

    /** The search popup of a screen: types the word and presses search. */
    static Dialog search(Activity a, String word) {
        click(a, R.id.bt_search);
        Dialog d = dialog();
        ((EditText) d.findViewById(R.id.input_search)).setText(word);
        d.findViewById(R.id.btn_search).performClick();
        return d;
    }

    @Test
    public void koreanMemberListsTapesSetsACountAndSearches() throws Exception {
        SermonTapeCheck check = openTapes();
        ListView lv = check.findViewById(R.id.listview);
        click(check, R.id.btn_tape1);
        // Within a tab, the collections come newest first.
        assertEquals(List.of("2집", "1집"), items(lv, "nm"));
        shadowOf(lv).performItemClick(2);
        SermonTape_Sub sub = (SermonTape_Sub) next();
        ListView slv = sub.findViewById(R.id.listview);
        assertEquals(List.of("믿음의 시작", "기도하는 사람"), items(slv, "title")); // decrypted

        // Two presses of + from 0 give 2.
        assertEquals("2", setCount(slv, 1, "++", null));
        assertEquals("2x", text(row(slv, 1), R.id.btn_read));
        // This means 1 of the 2 tapes in this collection has been listened to.
        assertEquals("(1/2)", text(sub, R.id.txt_in_title2));
        assertEquals(1, app.getSystemService(JobScheduler.class).getAllPendingJobs().size()); // the two-way sync is started
        // Result 104 tells the screens below that counts changed.
        assertEquals(104, shadowOf(sub).getResultCode());

        search(sub, "기도");
        SermonTape_Search found = (SermonTape_Search) next();
        ListView flv = found.findViewById(R.id.listview);
        assertEquals(List.of("새 힘을 얻는 사람", "사랑의 계명", "기도하는 사람", "믿음의 시작"), items(flv, "title"));
        assertEquals("2", items(flv, "listen").get(3)); // the in-memory list has the new count

        // the result goes back through the tape list to Main, which shows the tapes' progress
        shadowOf(check).receiveResult(sub.getIntent(), 104, null);
        assertEquals(104, shadowOf(check).getResultCode());
        shadowOf(main).receiveResult(check.getIntent(), 104, null);
        assertEquals("8%", text(main, R.id.txt_link_tape_num));
    }

    @Test
    public void tabsGroupTheTapesAndReopenOnTheLatestTapesTab() throws Exception {
        SermonTapeCheck check = openTapes();
        ListView lv = check.findViewById(R.id.listview);
        assertEquals("15~16집", text(check, R.id.btn_tape2));
        assertEquals(List.of("신앙", "절기"), items(lv, "grp_nm")); // nothing listened yet: the keyword tab
        int[] tabs = {R.id.btn_tape1, R.id.btn_tape5, R.id.btn_tape2, R.id.btn_tape3};
        List<List<String>> groups = List.of(List.of("2집", "1집"), List.of("8집", "7집"), List.of("16집", "15집"), List.of("전도", "교육Ⅰ"));
        for (int i = 0; i < tabs.length; i++) {
            click(check, tabs[i]);
            assertEquals(groups.get(i), items(lv, "nm"));
        }
        // reopened, the screen shows the tab of the tape listened to last
        int[] tapes = {10003, 10007, 10008, 10011}; // one of each tab above
        for (int i = 0; i < tapes.length; i++) {
            // The previous tape is set back to 0, so only this one counts as listened to last.
            if (i > 0) QAdapter.set_tape_listen(tapes[i - 1], 0, check.USER_CD, "N");
            QAdapter.set_tape_listen(tapes[i], 1, check.USER_CD, "N");
            // The screen is opened fresh each time, so the tab is chosen again from the latest
            // count.
            assertEquals(groups.get(i), items(open(SermonTapeCheck.class, check.getIntent()).findViewById(R.id.listview), "nm"));
        }
    }

    @Test
    public void keywordSearchFindsTitlesAndKeywordsAndRefusesNoWord() throws Exception {
        SermonTapeCheck check = openTapes();
        ListView lv = check.findViewById(R.id.listview);
        // a keyword of the keyword tab (its categories and words: T_TAPE_LIST_GUBUN) lists its tapes from the in-memory list
        assertEquals("절기", text(row(lv, 2), R.id.txt_subject));
        RecyclerView words = row(lv, 2).findViewById(R.id.my_recycler_view);
        assertEquals("초막절", text(words.getChildAt(1), R.id.txt));
        assertEquals(List.of("믿음", "기도", "감사"), scrollThrough(row(lv, 1).findViewById(R.id.my_recycler_view))); // bound again, after 절기
        words.getChildAt(0).findViewById(R.id.txt).performClick();
        SermonTape_Sub sub = (SermonTape_Sub) next();
        ListView slv = sub.findViewById(R.id.listview);
        assertEquals(List.of("유월절의 의미"), items(slv, "title"));
        assertEquals("[전도-1] ", text(row(slv, 1), R.id.txt_subtitle));

        // the popup refuses a word of blanks and stays
        Dialog d = search(check, "  ");
        assertEquals("Please enter a search word.", ShadowToast.getTextOfLatestToast());
        // The popup stays and no screen is started.
        assertTrue(d.isShowing());
        assertNull(shadowOf(app).getNextStartedActivity());
        // a word in a title only (the job's test has one in keywords)
        ((EditText) d.findViewById(R.id.input_search)).setText("사랑");
        d.findViewById(R.id.btn_search).performClick();
        SermonTape_Search found = (SermonTape_Search) next();
        ListView flv = found.findViewById(R.id.listview);
        assertEquals(List.of("사랑의 계명"), items(flv, "title"));
        // no word: refused, the list stays; no tape: the empty notice with the word
        type(found, R.id.input_search, "");
        // The toast is reset because the same text was toasted earlier; only a new toast proves
        // this refusal.
        ShadowToast.reset();
        click(found, R.id.btn_search);
        assertEquals("Please enter a search word.", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("사랑의 계명"), items(flv, "title"));
        type(found, R.id.input_search, "없는말");
        click(found, R.id.btn_search);
        assertEquals(View.VISIBLE, found.findViewById(R.id.empty_area).getVisibility());
        assertEquals("'없는말' - no sermons found.", text(found, R.id.txt_empty_title));
    }

    @Test
    @Config(qualifiers = "ko") // a phone's height: the results scroll
    public void searchResultsKeepTheirPlaceWhenACountIsSaved() throws Exception {
        search(openTapes(), "의");
        ListView flv = next().findViewById(R.id.listview);
        // This puts position 2 at the top, 30 px above the list's top edge.
        flv.setSelectionFromTop(2, -30); // scrolled down to the third tape
        shadowOf(android.os.Looper.getMainLooper()).idle();
        setCount(flv, 3, "+", null);
        // After the count is saved and the list refreshed, the same position and offset are kept.
        assertEquals(2, flv.getFirstVisiblePosition());
        assertEquals(-30, flv.getChildAt(0).getTop());
        assertEquals("1x", text(row(flv, 3), R.id.btn_read));
    }

    @Test
    public void countsByHandStayAtZeroOrMoreAndShowEverywhere() throws Exception {
        SermonTapeCheck check = openTapes();
        click(check, R.id.btn_tape2);
        shadowOf((ListView) check.findViewById(R.id.listview)).performItemClick(2); // 15집
        SermonTape_Sub sub = (SermonTape_Sub) next();
        ListView slv = sub.findViewById(R.id.listview);
        // The presses go 0 → 1 → 2 → 1 → 0 → 0, so "0" is shown. The typed "007" is saved as 7.
        assertEquals("0", setCount(slv, 1, "++---", "007")); // never below 0; leading zeros dropped
        assertEquals("7x", text(row(slv, 1), R.id.btn_read));
        setCount(slv, 2, "", "abc"); // not a number: nothing saved
        // "-" shows a tape with no count.
        assertEquals("-", text(row(slv, 2), R.id.btn_read));
        assertEquals("(1/2)", text(sub, R.id.txt_in_title2));

        SermonTapeCheck again = open(SermonTapeCheck.class, check.getIntent());
        assertEquals("15집 새 힘을 얻는 사람", spaced(again, R.id.txt_recent));
        assertEquals("Sermons listened to 1/12", text(again, R.id.txt_read_cnt));
        // 1 of 12 tapes is 8.3%, shown as 8%.
        assertEquals("8%", text(again, R.id.txt_percent));
        setCount(slv, 1, "", "0"); // back to none
        assertEquals("-", text(row(slv, 1), R.id.btn_read));
        assertEquals("(0/2)", text(sub, R.id.txt_in_title2));
    }
}
