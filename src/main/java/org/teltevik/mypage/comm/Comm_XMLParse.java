/*
 * Fetches data from fixed HTTPS endpoints and applies some of it to the local database.
 * downWatvVerXml posts two form values through RequestHttpURLConnection and returns the response
 * text. downWatvChecklistXML calls getInputStreamWatvChecklist to post the sync parameters and get
 * a stream. It then SAX-parses that stream with WatvQueryListXmlHandler, which collects SQL
 * statements into its list. Each statement is then run against the database returned by
 * DBmanager.openDB. The stream must be obtained before parsing, and the database is opened only
 * when the parsed list holds at least one statement.
 */
package org.teltevik.mypage.comm;

import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.teltevik.mypage.sub.RequestHttpURLConnection;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class Comm_XMLParse {
    public static String TAG = "Comm_XMLParse";

    /**
     * Returns the raw response text; any exception is logged and turned into "", so callers see
     * the same value for a failure and for an empty reply.
     */
    public static  String downWatvVerXml(String lastTimeUTC, String lang){
        String result = "";
        try {
            ContentValues values = new ContentValues();
            values.put("lastTimeUTC", lastTimeUTC);
            values.put("lang", lang);
            RequestHttpURLConnection  conn = new RequestHttpURLConnection();
            result = conn.request("https://loginm.teltevik.org/WMC_APP/Android/MyPage/ChkWatvDownload.jsp", values);

        }catch (Exception e){
            e.printStackTrace();
            result = "";
        }
        return result;
    }
    /**
     * Always returns the empty string on every path, including success. The useful outcome is the
     * SQL executed against the local database.
     */
    public static  String downWatvChecklistXML(Context context, int userCd, String LifeSeqNo, String lang, String lastUserUTC, String lastListUTC, String xmldata) {
        String resData = "";

        try {
            // A new reader and handler are built on each call, so no parse state carries over
            // between syncs.
            XMLReader xMLReader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
            // 외부 엔티티 해석 차단 (지원하지 않는 파서는 무시)
            try {
                xMLReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                xMLReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (SAXException ignored) {
            }
            WatvQueryListXmlHandler xmlHandler = new WatvQueryListXmlHandler();
            xMLReader.setContentHandler(xmlHandler);
            String url = "https://loginm.teltevik.org/WMC_APP/Android/MyPage/DataSync.jsp";

            // A null stream means a non-200 status or an I/O failure; in that case nothing is
            // parsed or written.
            InputStream inStream = getInputStreamWatvChecklist(url, userCd, lang, LifeSeqNo, lastUserUTC, lastListUTC, xmldata, 15000);

            if (inStream == null) {
                return resData;
            }

            // Parsing runs synchronously, and the handler fills its list as elements are read.
            xMLReader.parse(new InputSource(inStream));

            ArrayList<String> list = xmlHandler.list;// 쿼리를 리스트로 받음

            // 자습Note실행 SQL문 삽입
            if (list != null && list.size() > 0) {
                // DBmanager is given a null context, which works here because openDB builds its
                // path from MyApp's context rather than the helper's.
                SQLiteDatabase wmcData = new DBmanager(null).openDB();
                for (int i = 0; i < list.size(); i++) {
                    // Each statement is trimmed and executed on its own, outside any transaction.
                    String sQry = list.get(i).trim();

                    try {
                        // A statement that fails is logged and skipped, so later statements still
                        // run and the sync can be partly applied.
                        wmcData.execSQL(sQry);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }

                }
                wmcData.close();
                // Clears the handler's list after every statement has been attempted.
                list.clear();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        }
        return "";
    }



    /***
     *  WMC의  data 서버에서 스트림을 가져옴
     *
     * @param urls :  URl
     *
     * @return : InputStream, 응답 코드가 200 이 아니면 null
     */
    public static InputStream getInputStreamWatvChecklist(String urls, int userCd, String lang, String LifeSeqNo, String lastUserUTC, String lastListUTC, String xmldata, int pCont) {
        // Stays null unless a 200 response has been received.
        InputStream inStream = null;
        HttpsURLConnection conn = null;

        String url = urls;

        try {
            ContentValues values = new ContentValues();
            values.put("lsn", LifeSeqNo);
            values.put("usercd", String.valueOf(userCd));
            values.put("lang", lang);
            values.put("lastUserUTC", lastUserUTC);
            values.put("lastListUTC", lastListUTC);
            // A null argument is stored as a null value; getValue().toString() then throws
            // NullPointerException, which the IOException handler below does not catch, so it
            // reaches the caller.
            values.put("xmldata", xmldata);

            StringBuffer params = new StringBuffer();
            boolean ifFirst = false;

            // valueSet gives no ordering guarantee, so parameter order in the body may differ from
            // insertion order; the form body does not depend on order.
            Iterator<Map.Entry<String, Object>> itFormBody1 = values.valueSet().iterator();
            while (itFormBody1.hasNext()) {
                Map.Entry<String, Object> entry1 = itFormBody1.next();
                String sKey1 = entry1.getKey();
                String vKey1 = entry1.getValue().toString();

                try {
                    // Form encoding turns spaces into "+" and reserved characters into %XX
                    // escapes, so the xmldata text survives inside the body.
                    vKey1 = URLEncoder.encode(vKey1, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // After the first pair ifFirst is true, because six keys are always present, so
                // every later pair gets a leading "&". For example, the body looks like
                // lang=ko&usercd=3&..., in whatever order the set yields.
                if (ifFirst) {
                    params.append("&");
                }
                params.append(sKey1).append("=").append(vKey1);
                // 최초 한번만 실행
                if (!ifFirst) {
                    if (values.size() >= 2) {
                        ifFirst = true;
                    }
                }
            }
            String respose = params.toString();

            // HttpsURLConnection 클래스를 사용하여 WebServer와 통신
            URL obj = new URL(url);
            conn = (HttpsURLConnection) obj.openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Accect-charset", "UTF-8");
            conn.setDoInput(true);
            // setDoOutput(true) is required before getOutputStream, or the POST body cannot be
            // written.
            conn.setDoOutput(true);

            OutputStream os = conn.getOutputStream();

            os.write(respose.getBytes(StandardCharsets.UTF_8));
            os.flush();
            // The body must be fully written and closed before getResponseCode, which sends the
            // request and reads the status line.
            os.close();


            // Only HTTP 200 yields a stream; any other status, including other 2xx codes, makes
            // the method return null.
            if (conn.getResponseCode() == HttpsURLConnection.HTTP_OK) {
                inStream = conn.getInputStream();
            } else {
                return null;
            }
        } catch (IOException e) {
            // After an I/O error the method logs it and returns inStream, which is still null
            // unless the stream had already been obtained.
            e.printStackTrace();
        }

        return inStream;
    }
}
