/*
 * Tests that the month's articles travel from the server download into the app's database and out
 * to the list and article screens, with the read mark kept per user. The download activity has to
 * finish before the list screen is built, because the list shows only what was stored. Opening an
 * article marks it read, and the list shows this only after the screen is brought back and its
 * rows are laid out again. The other tests swap in a one-off HTTP server to vary the answer. They
 * also parse the monthly XML directly with WatvXmlHandler to check QAdapter's insert and its
 * per-user, per-menu and per-language queries.
 */
package org.teltevik.mypage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.teltevik.mypage.TestSupport.*;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.teltevik.mypage.comm.APIClient;
import org.teltevik.mypage.comm.APIInterface;
import org.teltevik.mypage.comm.Common;
import org.teltevik.mypage.comm.MyApp;
import org.teltevik.mypage.comm.QAdapter;
import org.teltevik.mypage.comm.WatvCheckListDownload;
import org.teltevik.mypage.comm.WatvXmlHandler;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Job 17, WATV articles: WatvCheckListDownload stores the month's articles of the user's language (the server's
 * <yyyyMM>_<LANG>.xml), WatvContentList lists them, WatvContentSub shows one and marks it read.
 * (WatvContentDownload with XmlContentDownloadService is run in SyncTest, as the start of WatvSyncDialog.)
 */
@RunWith(RobolectricTestRunner.class)
public class WatvContentTest {

    /**
     * Runs the HTTP server the app talks to around each test. aMissingEmptyOrUnsizedMonthlyFile
     * stops it early and answers through answering() instead.
     */
    @Rule public final TestSupport.Server server = new TestSupport.Server();

    /**
     * Gives the drawable resource the row's read icon was made from, through the Robolectric
     * shadow. The position counts list children, so 0 is the header, and the rows must be laid out
     * with populateItems first.
     */
    static int readIcon(ListView list, int position) {
        View row = list.getChildAt(position);
        return shadowOf(((ImageView) row.findViewById(R.id.watv_readico)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void articlesAreListedShownAndRead() throws Exception {
        signIn("hong", "hong1234", "123456");
        // The download ends by finishing its own activity, so waitFor polls for that before
        // anything stored is read. The controller is then torn down so no live activity is left
        // behind.
        ActivityController<WatvCheckListDownload> download = Robolectric.buildActivity(WatvCheckListDownload.class).setup();
        waitFor(() -> download.get().isFinishing());
        download.pause().stop().destroy();

        // Splits the six digits of the current month into year and month joined by a dash, the
        // form the list row and the article date show.
        String month = Common.getNowYYYYMM().substring(0, 4) + "-" + Common.getNowYYYYMM().substring(4);
        // MENU_GUBUN 1 picks menu 1, the same menu QAdapter.getContentList is asked for in the
        // next test.
        ActivityController<WatvContentList> screen = Robolectric.buildActivity(WatvContentList.class,
                new Intent(app(), WatvContentList.class).putExtra("MENU_GUBUN", 1)).setup();
        ListView list = screen.get().findViewById(R.id.watv_list);
        shadowOf(list).populateItems();
        assertEquals(3, list.getCount());                    // header, the month's one meditation article, footer
        assertEquals(month, ((TextView) list.getChildAt(1).findViewById(R.id.watvlist_mm)).getText().toString());
        assertEquals("News of " + month, ((TextView) list.getChildAt(1).findViewById(R.id.watv_title)).getText().toString());
        assertEquals(R.drawable.watvlist_read_not, readIcon(list, 1));

        while (shadowOf(app()).getNextStartedActivity() != null) ;
        shadowOf(list).performItemClick(1);
        // The list is paused and stopped as it would be behind the article, so that
        // restart().resume() can later bring it back as on returning.
        screen.pause().stop();
        WatvContentSub article = (WatvContentSub) next();
        assertEquals("News of " + month, ((TextView) article.findViewById(R.id.watv_sub_title)).getText().toString());
        assertEquals("Church news", ((TextView) article.findViewById(R.id.watv_sub_stitle)).getText().toString());
        assertEquals(month + "-01", ((TextView) article.findViewById(R.id.watv_sub_date)).getText().toString());
        assertEquals("The month's news of the church, from the stand-in server.",
                ((TextView) article.findViewById(R.id.watv_sub_content)).getText().toString());

        click(article, R.id.bt_prev);                        // back to the list: now read
        screen.restart().resume();
        shadowOf(list).populateItems();
        assertEquals(R.drawable.watvlist_read, readIcon(list, 1));
    }

    /** WatvCheckListDownload against a server answering with the status and body; what it noted as downloaded. */
    static String download(int status, byte[] body) throws Exception {
        // answering serves the given status and body in place of the test server. Stopping it in
        // the finally block frees the port even when the download or waitFor throws.
        HttpServer s = answering(status, body);
        try {
            ActivityController<WatvCheckListDownload> download = Robolectric.buildActivity(WatvCheckListDownload.class).setup();
            waitFor(() -> download.get().isFinishing());
            download.pause().stop().destroy();
        } finally {
            s.stop(0);
        }
        // The downloader notes a finished month under yyyyMM_ENG in the preferences. The empty
        // default means it noted nothing.
        return prefs().getString(Common.getNowYYYYMM() + "_ENG", "");
    }

    /** The month's file not there yet (404) or empty ends the download; one sent without its length is stored. */
    @Test
    public void aMissingEmptyOrUnsizedMonthlyFile() throws Exception {
        signIn("hong", "hong1234", "123456");
        // Fetches the monthly file from the test server before that server is stopped, so the
        // third download has a valid body to send.
        byte[] xml = new URL(System.getProperty("mypage.server") + "/FTP_Upload/MYPAGE/" + Common.getNowYYYYMM() + "_ENG.xml").openStream().readAllBytes();
        server.stop();
        assertEquals("", download(404, "not here".getBytes()));
        assertEquals("", download(200, new byte[0]));
        // Neither failed answer stored an article: getContentList gives null when there are none.
        assertNull(QAdapter.getContentList(userCode(), 1, "ENG"));
        assertEquals("Y", download(200, xml));
        assertEquals(1, QAdapter.getContentList(userCode(), 1, "ENG").length);
    }

    @Test
    public void theMonthlyXmlAndWhatIsListed() throws Exception {
        ((MyApp) app()).InitializeApp();                     // the first-run db, as Login sets it up
        // With the first-run db and no articles stored, the list shows a toast and finishes itself
        // instead of showing an empty list.
        WatvContentList empty = Robolectric.buildActivity(WatvContentList.class).setup().get();
        assertEquals("There are no articles.", ShadowToast.getTextOfLatestToast());
        assertTrue(empty.isFinishing());

        // the server's monthly file, parsed as WatvCheckListDownload and WatvContentDownload parse it
        String ym = Common.getNowYYYYMM();
        // Fetches both languages' files through the app's own API client and parses each with
        // WatvXmlHandler. Every ITEM is collected as a map of its fields.
        APIInterface files = APIClient.getClient(Common.REMOTE_WATV_PATH).create(APIInterface.class);
        ArrayList<HashMap<String, Object>> rows = new ArrayList<>();
        for (String lang : new String[]{"ENG", "KOR"}) {
            XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
            WatvXmlHandler handler = new WatvXmlHandler();
            reader.setContentHandler(handler);
            reader.parse(new InputSource(new StringReader(files.watvDownloadTask(ym + "_" + lang + ".xml").execute().body().string())));
            rows.addAll(handler.getParsedData());
        }
        assertEquals(8, rows.size());
        HashMap<String, Object> first = rows.get(0);
        // idx is yyyyMM followed by the item's number, so the first ENG item's idx is ym followed
        // by 1.
        assertEquals(ym + "1|ENG|1|Church news|" + ym.substring(0, 4) + "-" + ym.substring(4) + "-01 00:00:00",
                first.get("idx") + "|" + first.get("lang") + "|" + first.get("menu") + "|" + first.get("sub_title") + "|" + first.get("disp_dt"));
        assertEquals("The month's news of the church, from the stand-in server.", first.get("content").toString().trim());
        // A copy, so the second row keeps its own values. Only the copy gets a new idx and a
        // far-future disp_dt, which tests the list's date filter.
        HashMap<String, Object> later = new HashMap<>(rows.get(1));
        later.put("idx", "99");
        later.put("disp_dt", "2099-01-01 00:00:00");         // not shown before its day
        rows.add(later);

        assertTrue(QAdapter.set_watvcontentInsert(rows));
        // getContentList takes the user code, the menu and the language. Column 0 holds the idx
        // and column 3 holds the read flag.
        String[][] eng = QAdapter.getContentList(1, 2, "ENG");
        assertEquals(1, eng.length);                         // menu 2, ENG: the month's one, not the later one
        assertEquals(ym + "2|Sermon|N", eng[0][0] + "|" + eng[0][2] + "|" + eng[0][3]);
        assertEquals(1, QAdapter.getContentList(1, 2, "KOR").length);
        // setReadingComplete takes the user code and the article's idx as a number. Only that
        // user's mark for that article turns to Y.
        QAdapter.setReadingComplete(1, Integer.parseInt(ym + "2"));
        assertEquals("Y", QAdapter.getContentList(1, 2, "ENG")[0][3]);
        assertEquals("N", QAdapter.getContentList(2, 2, "ENG")[0][3]); // read is per user
        // A language with no stored articles gives null, not an empty array.
        assertNull(QAdapter.getContentList(1, 2, "JPA"));
    }
}
