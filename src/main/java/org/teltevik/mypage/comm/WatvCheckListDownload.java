/*
 * Downloads the current month's content XML for the saved language, parses it and stores the rows,
 * then records completion in preferences. onCreate builds the file name and registers a
 * connectivity receiver, then starts WatvDownloadTask. The task loops over HTTP GET attempts until
 * a stop condition, writing into the files directory. onPostExecute runs ReadXml, which parses
 * with WatvXmlHandler and hands the rows to QAdapter.set_watvcontentInsert. On success it deletes
 * the XML and stores "Y" under the month_language key. stopFlag is shared between the receiver and
 * the download loop, and the activity finishes on every outcome.
 */
package org.teltevik.mypage.comm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.teltevik.mypage.sub.BaseActivity;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

// 왓밥 컨텐츠를 다운로드받는다
// 백그라운드에서 다운로드 받고 완료결과를 프리퍼런스에 동록시킨다.
public class WatvCheckListDownload extends BaseActivity {
    /**
     * The "user_info" preferences supply my_lang (default KOR) and receive the completion flag.
     */
    private SharedPreferences PREF;

    /**
     * Formed as the current year-month, an underscore and the language; KOR gives "<yyyymm>_KOR"
     * and XML_FILE_NM "<yyyymm>_KOR.xml".
     */
    private String YYYYMM_LANG = "";
    private String XML_FILE_NM = "";

    private boolean downloadSuccess = false;

    private boolean isConnected;
    /**
     * Set by the receiver on the main thread and by the task; once true it is never reset, so the
     * loop stops at its next check.
     */
    private boolean stopFlag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the screen on for the whole download.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        PREF = this.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        YYYYMM_LANG = Common.getNowYYYYMM() + "_" + PREF.getString("my_lang","KOR");
        XML_FILE_NM = YYYYMM_LANG + ".xml";

        //네트워크체크 등록
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // The callback overrides nothing, so only connReceiver updates isConnected.
        connectivityManager.registerNetworkCallback(
                new NetworkRequest.Builder().build(),
                new ConnectivityManager.NetworkCallback() {
                }
        );
        registerReceiver(connReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        WatvDownloadTask downloadTask = new WatvDownloadTask();
        // The argument 100 is never read by doInBackground.
        downloadTask.execute(100);
    }

    class WatvDownloadTask extends AsyncTask<Integer, Integer, Integer> {
        int mValue;
        /**
         * Milliseconds, applied separately to connect and read.
         */
        int DEFAULT_TIMEOUT = 50000;
        /**
         * Initialised when the task is constructed, which happens after onCreate has set
         * XML_FILE_NM.
         */
        File downloadFile = new File(getFilesDir(), XML_FILE_NM);

        @Override
        protected void onPreExecute() {
            //프로그레스 값 초기화
            mValue = 0;
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            int downTry = 0; //다운로드 시도 횟수
            // Most paths set stopFlag. The exception is a 200 response that delivers fewer bytes
            // than Content-Length; that attempt repeats after a one second pause and overwrites
            // the file from the start.
            while (!stopFlag && mValue < 100 && !isCancelled()) {
                try {
                    URL url = new URL(APIClient.getServerUrl("http://files.example/FTP_Upload/MYPAGE/" + XML_FILE_NM));
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setConnectTimeout(DEFAULT_TIMEOUT);
                    conn.setReadTimeout(DEFAULT_TIMEOUT);

                    // getResponseCode performs the connection; a non-200 answer ends the loop
                    // without writing a file.
                    if (conn.getResponseCode() == 200) {

                        if (downTry > 0) { //한번 다운로드를 시도했다가 실패한경우 1초후 다시 받기
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        downTry++;

                        FileOutputStream fileOutput = new FileOutputStream(downloadFile);
                        InputStream inputStream = conn.getInputStream();

                        int totalSize = conn.getContentLength();
                        long downloadedSize = 0;
                        byte[] buffer = new byte[2048];
                        int bufferLength = 0; //used to store a temporary size of the buffer
                        //now, read through the input buffer and write the contents to the file
                        while ((bufferLength = inputStream.read(buffer)) > 0) {
                            //add the data in the buffer to the file in the file output stream
                            fileOutput.write(buffer, 0, bufferLength);
                            //add up the size so we know how much is downloaded
                            downloadedSize += bufferLength;
                            //report the progress
                            mValue = totalSize > 0 ? (int) (downloadedSize * 100L / totalSize) : 0; //크기를 모르면(-1) 진행률 없이 받는다
                            publishProgress(mValue);
                        }
                        //전체 크기만큼 (크기를 모르면 끝까지) 받았으면 완료
                        if (downloadedSize == totalSize || totalSize < 0) {
                            downloadSuccess = true;
                            stopFlag = true;
                        }
                        fileOutput.close();
                        inputStream.close();
                    } else {
                        stopFlag = true; //파일이 없는 등 200 이 아니면 받지 않고 끝낸다
                    }
                    conn.disconnect();
                } catch (IOException e) {
                    e.printStackTrace();
                    stopFlag = true;
                }
            }
            // Returns 100 only when a known length was fully read; unknown lengths return 0 and
            // rely on downloadSuccess.
            return mValue;
        }

        @Override
        protected void onPostExecute(Integer result) {
            if (result == 100) downloadSuccess = true;

            if (downloadSuccess) {
                // If parsing or insertion fails, the XML is kept and no completion flag is
                // written.
                if (ReadXml()) {
                    File xmlFile = new File(getFilesDir(), YYYYMM_LANG + ".xml");
                    xmlFile.delete(); //xml파일 삭제
                    //프리퍼런스 데이터-다운로드 완료를 저장한다.
                    PREF.edit().putString(Common.getNowYYYYMM() + "_" + PREF.getString("my_lang", "KOR"), "Y").apply();
                    finish();
                } else {
                    finish(); //빈 파일 등 읽지 못했어도 화면은 닫는다
                }
            } else {
                finish();
            }
        }

        @Override
        protected void onCancelled() {
            // Cancellation skips parsing and just closes the screen.
            finish();
        }
    }


    private BroadcastReceiver connReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                // Below Android M any connected active network counts; from M on, only a cellular
                // or Wi-Fi transport does.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                    isConnected = networkInfo != null && networkInfo.isConnected() ;
                }
                else {
                    Network network = connectivityManager.getActiveNetwork();
                    // With no active network, isConnected keeps its previous value, which starts
                    // as false.
                    if (network != null) {
                        NetworkCapabilities nc = connectivityManager.getNetworkCapabilities(network);
                        isConnected = nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) || nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
                    }
                }
            }
            // A disconnect does not interrupt a read in progress; the loop stops before its next
            // attempt.
            if (!isConnected) stopFlag = true;
        }
    };

    /**
     * Returns false on any exception; otherwise returns what QAdapter.set_watvcontentInsert
     * reports for the parsed rows.
     */
    private boolean ReadXml() {
        try {
            File xmlFile = new File(getFilesDir(), YYYYMM_LANG + ".xml");
            FileInputStream fis = new FileInputStream(xmlFile);
            SAXParserFactory spf = SAXParserFactory.newInstance();
            SAXParser sp = spf.newSAXParser();
            XMLReader xr = sp.getXMLReader();
            // 외부 엔티티는 읽지 않는다
            xr.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
            WatvXmlHandler xmlHandler = new WatvXmlHandler();
            xr.setContentHandler(xmlHandler);
            InputSource is = new InputSource(fis);
            xr.parse(is);
            ArrayList<HashMap<String, Object>> parsedData = xmlHandler.getParsedData();
            return QAdapter.set_watvcontentInsert(parsedData);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling the field makes sure the receiver is unregistered only once.
        if (connReceiver != null) {
            unregisterReceiver(connReceiver);
            connReceiver = null;
        }
    }
}
