/*
 * Uploads locally pending checklist, content and faith-check data to the server as XML, then runs
 * the SQL statements the server sends back on the local database. onHandleWork reads the payloads
 * and starts the main upload. When faith-check data exists it also starts a second upload; both
 * are asynchronous Retrofit calls. Two flags let whichever side finishes last call stopService.
 * stopService broadcasts DATA_SYNC_COMPLETE and releases the latch that onHandleWork waits on, so
 * the job lives until both replies are handled.
 */
package org.teltevik.mypage.comm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

import javax.net.ssl.HttpsURLConnection;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import okhttp3.ResponseBody;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DataSyncJobService extends JobIntentService {

	private SharedPreferences PREF;
	private String MY_LANG;

	private String ContentsVerUTC;
	private String ChecklistVerUTC;
	private int USER_CD;

	private APIInterface apiInterface;
 	private String xmlData= "";
 	private String xmlDataMyPan= "";
 	private String xmlDataBible= "";
 	private String xmlDataSermon= "";
	private String xmlFaithData= "";
	/**
	 * Handshake flags: a side that finishes first sets its own flag, and the side that finds the
	 * other's flag already set calls stopService. Example: readXml answers first and sets
	 * isDataUploadingComplete; sendData then sees it and stops the service.
	 */
	private boolean isDataUploadingComplete;
	private boolean isFaithCheckDataUploadingComplete;
	private final CountDownLatch syncDone = new CountDownLatch(1); // 올리기와 그 응답 처리가 끝나면 내린다
	static final int JOB_ID = 1001;

    public DataSyncJobService() {

    }

	@Override
	protected void onHandleWork(@NonNull Intent intent) {

		// Both extras must be present, since trim is called on them directly.
		ChecklistVerUTC = intent.getStringExtra("checkUserUtc").trim();
		ContentsVerUTC = intent.getStringExtra("contentUtc").trim();

		apiInterface = MyApp.getInstance().getApiInterface();

		PREF = getSharedPreferences("user_info", Context.MODE_PRIVATE);
		String lastId = PREF.getString("last_id", "");
		MY_LANG = PREF.getString("my_lang", "KOR");

		String LifeSeqNo = PREF.getString("LIFE_SEQ_NO", "");
		USER_CD = QAdapter.getUserCode(lastId, LifeSeqNo);
		try {
			// Each call returns the pending rows of one data group, chosen by the number, as XML.
			// If one call throws, the payloads after it keep their earlier values, which start out
			// empty.
			xmlData = QAdapter.getUploadData(USER_CD, 100);
			xmlDataMyPan = QAdapter.getUploadData(USER_CD, 65);
			xmlDataBible = QAdapter.getUploadData(USER_CD, 60);
			xmlDataSermon = QAdapter.getUploadData(USER_CD, 70);

			xmlFaithData = QAdapter.getUploadData(USER_CD, 50);

			// Only the group 65 payload has this declaration stripped before sending.
			xmlDataMyPan = xmlDataMyPan.replace("<?xml version='1.0' encoding='UTF-8' standalone='yes' ?>", "");
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		uploadData();

		// Without faith-check data this branch acts for the faith-check side of the handshake,
		// stopping now if the main upload has already finished.
		if (!"".equals(xmlFaithData)) {
			uploadFaithCheckData();
		} else {
			if(isDataUploadingComplete) {
				stopService();
			}else {
				isFaithCheckDataUploadingComplete = true;
			}
		}

		// 작업은 onHandleWork 가 끝나면 끝나므로(서비스 종료), 비동기 올리기가 끝날 때까지 기다린다
		try {
			// Released only by stopService; an interrupt ends the wait early and lets the job
			// finish.
			syncDone.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	private void uploadData() {

		String encLifeSeqNo = PREF.getString("EN_LIFE_SEQ_NO", "");
		apiInterface.readXml(encLifeSeqNo, String.valueOf(USER_CD), MY_LANG, ChecklistVerUTC, ContentsVerUTC, xmlData, xmlDataBible, xmlDataMyPan, xmlDataSermon, Common.getUTCTimeDiff()).enqueue(new Callback<ResponseBody>() {
			@Override
			public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {

				Common.DLog.log(Common.TAG, "ResponseCode:" + response.code());

				// Only a 200 reply is parsed and applied; other statuses still count as finished
				// for the handshake below.
				if(response.code() == HttpsURLConnection.HTTP_OK){

					if (response.isSuccessful()) {

						ResponseBody body = response.body();

						try {
							SAXParserFactory spf = SAXParserFactory.newInstance();
							SAXParser sp = spf.newSAXParser();

							XMLReader xr = sp.getXMLReader();
							WatvQueryListXmlHandler handler = new WatvQueryListXmlHandler();
							xr.setContentHandler(handler);

							String stringResult = body.string().trim(); // response 가 문자열로 넘어오는 경우

							// Example: a body "<a>x<\/a>" loses its outer quotes and its escaped
							// slashes become plain. The resulting <a>x</a> then gets an XML
							// declaration prepended.
							if (stringResult.startsWith("\"") && stringResult.endsWith("\"")) {
								stringResult = stringResult.substring(1, stringResult.length() - 1);
							}

							stringResult = stringResult.replace("\\/", "/");

							// XML declaration이 없을 경우 추가
							if (!stringResult.startsWith("<?xml")) {
								stringResult = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + stringResult;
							}

							InputStream inputStream = new ByteArrayInputStream(stringResult.getBytes(StandardCharsets.UTF_8));

							SQLiteDatabase db = new DBmanager(null).openDB();

							// After parsing, handler.list holds the statements that are run below
							// with execSQL.
							xr.parse(new InputSource(inputStream));
							inputStream.close();
							// parse 후 리스트를 봐서 뭔가 있으면 insert

							ArrayList<String> list = handler.list;

							if (list != null && list.size() > 0){
								// All statements share one transaction; one that throws
								// SQLException is skipped and the rest are still committed.
								db.beginTransaction();

								for (int i = 0; i < list.size(); i++) {
									String query = list.get(i);

									try{
										db.execSQL(query);
										Common.DLog.log("WatvSync", query);
									}catch (SQLException e){
										continue;
									}

								}
								db.setTransactionSuccessful();
								db.endTransaction();

								if(db != null) db.close();

								list.clear();
							}

							// This runs even when the reply had no statements. Groups 1, 2, 65, 60
							// and 70 are flagged synced, both version checks are updated, three
							// menu tables are passed to setDBEncryption and today's date is saved
							// as mydata_sync. Any exception above skips all of this.
							QAdapter.setDataSyncComplete(USER_CD, 1);
							QAdapter.setDataSyncComplete(USER_CD, 2);
							QAdapter.setDataSyncComplete(USER_CD, 65);
							QAdapter.setDataSyncComplete(USER_CD, 60);
							QAdapter.setDataSyncComplete(USER_CD, 70);

							QAdapter.updateDataVersionCheck(USER_CD, "MYCHECKLIST_SYNC");
							QAdapter.updateDataVersionCheck(0, "CONTENTS_"+MY_LANG);

							QAdapter.setDBEncryption(Common.MENU_TBOOK);
							QAdapter.setDBEncryption(Common.MENU_TBOOK_CHAPLIST);
							QAdapter.setDBEncryption(Common.MENU_TAPE);

							SharedPreferences.Editor ed = PREF.edit();
							ed.putString("mydata_sync", Common.getNowYYYYMMDD2().trim());
							ed.apply();

						} catch (IOException e) {
							e.printStackTrace();
						} catch (SAXException e) {
							e.printStackTrace();
						} catch (ParserConfigurationException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

				if (isFaithCheckDataUploadingComplete) { // 200 이 아닌 응답도 끝난 것으로 한다
					stopService();
				} else {
					isDataUploadingComplete = true;
				}
			}

			@Override
			public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {

				if(isFaithCheckDataUploadingComplete) {
					stopService();
				}else {
					isDataUploadingComplete = true;
				}
			}
		});
	}
	/**
	 * Sends the faith-check payload alone; its callbacks mirror the main upload's handshake, with
	 * this side setting isFaithCheckDataUploadingComplete.
	 */
	public void uploadFaithCheckData(){

		String encLifeSeqNo = PREF.getString("EN_LIFE_SEQ_NO", "");

		apiInterface.sendData(encLifeSeqNo, xmlFaithData, Common.getUTCTimeDiff()).enqueue(new Callback<ResponseBody>() {
			@Override
			public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
				Common.DLog.log(Common.TAG, "ResponseCode:" + response.code());
				// 서버에서 "00" 성공 Code를 받았을때만,
				// DB 데이터 동기화 완료 flag를 업데이트 한다.
				if(response.code() == HttpsURLConnection.HTTP_OK)
				{
					try
					{
						// 데이터 잘 넘어간 경우 동기화 flag 업데이트
						if(Common.responseBodyToString(response.body()).equals("00"))
						{
							QAdapter.setDataSyncComplete(USER_CD, 50);

						}


					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				if(isDataUploadingComplete) { // 200 이 아닌 응답도 끝난 것으로 한다
					stopService();
				}else{
					isFaithCheckDataUploadingComplete = true;
				}
			}

			@Override
			public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {

				if(isDataUploadingComplete) {
					stopService();
				}else {
					isFaithCheckDataUploadingComplete = true;
				}
			}
		});
	}

	/**
	 * Schedules the work under JOB_ID; the intent must carry checkUserUtc and contentUtc.
	 */
	static void enqueueWork(Context context, Intent work  ) {
		enqueueWork(context, DataSyncJobService.class, JOB_ID, work  );
	}

	/**
	 * The broadcast is limited to this app's package; counting down the latch lets onHandleWork
	 * return and end the job.
	 */
	private void stopService(){

		Intent intent = new Intent();
		intent.setAction("DATA_SYNC_COMPLETE");
		intent.setPackage("org.teltevik.mypage");
		sendBroadcast(intent);
		syncDone.countDown();
		stopSelf();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases a still-waiting onHandleWork on destroy; a second countDown leaves the latch at
		// zero.
		stopService();
	}
}
