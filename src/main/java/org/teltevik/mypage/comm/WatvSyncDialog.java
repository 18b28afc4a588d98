/*
 * Uploads the user's pending local data, pulls server changes into the local database, and closes
 * itself once both network exchanges end. onCreate reads the user code, language and two version
 * stamps, fetches five upload payloads from QAdapter, then starts ReadXml and, only when the faith
 * payload is non-empty, sendData. ReadXml posts four payloads with the version stamps, parses the
 * reply into SQL statements and runs them locally, while sendData posts the faith payload. The two
 * completion flags are shared, and each callback dismisses the dialog and finishes only when the
 * other flag is already set.
 */
package org.teltevik.mypage.comm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.WindowManager;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import okhttp3.ResponseBody;

import org.teltevik.mypage.R;
import org.teltevik.mypage.sub.BaseActivity;
import org.teltevik.mypage.sub.CustomProgressDialog;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * common::data syncro
 */
public class WatvSyncDialog extends BaseActivity {
	private SharedPreferences PREF; // 설정내역
	private CustomProgressDialog mProgressDialog;
	private int USER_CD;
	private String xmlData = "";
	private String xmlDataBible = "";
	private String xmlDataMyPan = "";
	private String xmlFaithData = "";
	private String xmlDataSermon = "";

	private String ChecklistVerUTC;
	private String ContentsVerUTC;

	private APIInterface apiInterface;

	/**
	 * Set by ReadXml's callback after any outcome, and read by sendData's callbacks to decide
	 * which of the two closes the screen.
	 */
	private boolean isReadXMLComplete;
	private boolean isSendDataComplete;

	private String MY_LANG; //표시 언어

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );

		apiInterface = MyApp.getInstance().getApiInterface();

		PREF = getSharedPreferences( "user_info", Context.MODE_PRIVATE);
		String lastId = PREF.getString("last_id", "");
		MY_LANG = PREF.getString("my_lang","KOR");
		USER_CD = QAdapter.getUserCode(lastId, PREF.getString("LIFE_SEQ_NO",""));

		Intent intent = getIntent();
		// Both extras must be present, since trim on a missing one would throw before any sync
		// starts.
		ChecklistVerUTC = intent.getStringExtra("checkUserUtc").trim();
		ContentsVerUTC = intent.getStringExtra("contentUtc").trim();

		try {
			//업로드할 데이터 조회
			this.xmlData = QAdapter.getUploadData(USER_CD, 100);
			this.xmlDataMyPan = QAdapter.getUploadData(USER_CD, 65);
			this.xmlDataBible = QAdapter.getUploadData(USER_CD, 60);
			this.xmlDataSermon = QAdapter.getUploadData(USER_CD, 70);
			this.xmlFaithData = QAdapter.getUploadData(USER_CD, 50);
			// Only the MyPan payload loses this declaration before sending; the other four
			// payloads are sent as returned.
			String xmlDecl = "<?xml version='1.0' encoding='UTF-8' standalone='yes' ?>";
			this.xmlDataMyPan = this.xmlDataMyPan.replace(xmlDecl,"");

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		mProgressDialog = new CustomProgressDialog(this);
		mProgressDialog.setStyle(1);
		mProgressDialog.setMessage(getString(R.string.msg_wait));
		mProgressDialog.setCancelable(false);

		ReadXml();
		// With no faith data to upload, the send flag is set at once, so ReadXml's callback alone
		// decides when to close.
		if(!"".equals(this.xmlFaithData)) {
			sendData();
		}else{
			isSendDataComplete = true;
		}
	}

	public void sendData() {
		if(!mProgressDialog.isShowing())
			mProgressDialog.show();

		try {
			String enLifeSeqNo = PREF.getString("EN_LIFE_SEQ_NO","");
			Call<ResponseBody> sendDataCall = apiInterface.sendData(enLifeSeqNo, xmlFaithData, Common.getUTCTimeDiff());
			sendDataCall.enqueue(new Callback<ResponseBody>() {
				public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
					Common.DLog.log(Common.TAG, "ResponseCode:" + response.code());
					try {
						if(response.code() == 200){
							String code = Common.responseBodyToString(response.body());
							// Only a body of exactly "00" marks type 50 as synced; any other reply
							// still counts as finished for closing.
							if(code.equals("00")){
								QAdapter.setDataSyncComplete(USER_CD, 50);
							}
						}
					} catch (IOException e) {
						e.printStackTrace();
					}finally{
						// This sits in finally so that an unreadable body still releases the
						// dialog. Whichever of the two callbacks runs second dismisses it and
						// finishes.
						isSendDataComplete = true;
						if(mProgressDialog.isShowing() && isReadXMLComplete)
							mProgressDialog.dismiss();
						if(isReadXMLComplete) finish(); //두 요청이 다 끝나야 닫는다
					}
				}
				public void onFailure(Call<ResponseBody> call, Throwable t) {
					isSendDataComplete = true;
					if(mProgressDialog.isShowing() && isReadXMLComplete)
						mProgressDialog.dismiss();
					if(isReadXMLComplete) finish();
				}
			});
		}catch (Exception e4){
			Common.DLog.log("WatvSync", e4.getMessage());
		}
	}

	private void ReadXml(){
		if(!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
		String enLifeSeqNo = PREF.getString("EN_LIFE_SEQ_NO","");
		Call<ResponseBody> readXmlCall = apiInterface.readXml(enLifeSeqNo,String.valueOf(USER_CD), MY_LANG, ChecklistVerUTC,ContentsVerUTC, xmlData, xmlDataBible, xmlDataMyPan, xmlDataSermon, Common.getUTCTimeDiff());
		readXmlCall.enqueue(new Callback<ResponseBody>() {
			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

				Common.DLog.log(Common.TAG, "ResponseCode:" + response.code());

				// Non-200 replies are routed through onFailure, so the flag is still set and
				// closing still happens, but nothing is marked synced.
				if(response.code() != 200) {
					onFailure(call, new IOException("HTTP " + response.code())); //실패와 같이 끝낸다
					return;
				}

				if(response.isSuccessful()){
					SQLiteDatabase localdb = null;
					try {
						XMLReader xR = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
						WatvQueryListXmlHandler xmlHandler = new WatvQueryListXmlHandler();
						xR.setContentHandler(xmlHandler);
						ResponseBody responseBody = response.body();
						String temp = responseBody.string().trim();
						// Removes surrounding quotes and unescapes "\/". For example,
						// "<LIST><ITEM>a<\/ITEM><\/LIST>" becomes <LIST><ITEM>a</ITEM></LIST>,
						// which then gets an XML declaration prepended because it has none.
						if (temp.startsWith("\"") && temp.endsWith("\"")) {
							temp = temp.substring(1, temp.length() - 1);
						}
						temp = temp.replace("\\/", "/");
						if (temp.startsWith("<?xml") == false) {
							temp = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + temp;
						}
						InputStream stream = new ByteArrayInputStream(temp.getBytes(StandardCharsets.UTF_8));

						/**2. 로컬디비에 데이터 입력
						 * */
						localdb = new DBmanager(null).openDB();
						xR.parse (new InputSource(stream));
						stream.close();

						//0. 로컬db 에 입력
						ArrayList<String> list = xmlHandler.list;
						// Each ITEM text runs as one SQL statement inside a single transaction. A
						// statement that throws SQLException is skipped, and the rest still run
						// and commit.
						if(list != null && list.size() > 0){
							localdb.beginTransaction();
							for(int j = 0; j < list.size(); j++ ){
								String sqlstring = list.get(j);
								try{
									localdb.execSQL(sqlstring);
									Common.DLog.log("WatvSync",sqlstring);
								}catch (SQLException sqlException){
								}
							}
							localdb.setTransactionSuccessful();
							localdb.endTransaction();
							list.clear();
						}

					}catch (IOException e) {
						e.printStackTrace();
						// The finally block still runs on these returns, setting the flag, closing
						// the database and possibly finishing, but the sync-complete updates below
						// are skipped.
						return; //받은 데이터를 넣지 못했으면 동기화 완료로 두지 않는다
					}catch (SAXException e2) {
						e2.printStackTrace();
						return;
					}catch (ParserConfigurationException e3) {
						e3.printStackTrace();
						return;
					}catch (Exception e4) {
						e4.printStackTrace();
						return;
					}finally{
						isReadXMLComplete = true;
						if(localdb != null) {
							localdb.close();
						}
						if(mProgressDialog.isShowing() && isSendDataComplete) {
							mProgressDialog.dismiss();
						}
						// finish() does not leave this method, so the status updates below still
						// run after it when parsing succeeded.
						if(isSendDataComplete) finish(); //두 요청이 다 끝나야 닫는다
					}

					//업로드 완료한 데이터의 전송 상태를 완료로 변경
					QAdapter.setDataSyncComplete(USER_CD, 1);
					QAdapter.setDataSyncComplete(USER_CD, 2);
					QAdapter.setDataSyncComplete(USER_CD, 65);
					QAdapter.setDataSyncComplete(USER_CD, 60);
					QAdapter.setDataSyncComplete(USER_CD, 70);
					QAdapter.updateDataVersionCheck(USER_CD,"MYCHECKLIST_SYNC");
					QAdapter.updateDataVersionCheck(0, "CONTENTS_"+MY_LANG);

					//DB 데이타암호화\복호
					QAdapter.setDBEncryption(Common.MENU_TBOOK);
					QAdapter.setDBEncryption(Common.MENU_TBOOK_CHAPLIST);
					QAdapter.setDBEncryption(Common.MENU_TAPE);

					//성공시 사용자 정보고 갱신일자 저장
					SharedPreferences.Editor editor = PREF.edit();
					// Stores the current date from Common as the day of the last successful sync.
					editor.putString("mydata_sync", Common.getNowYYYYMMDD2().trim());
					editor.apply();
				}
			}

			//통신 실패
			public void onFailure(Call<ResponseBody> call, Throwable t) {
				// Also reached from onResponse for non-200 codes.
				isReadXMLComplete = true;
				if(mProgressDialog.isShowing() && isSendDataComplete) {
					mProgressDialog.dismiss();
				}
				if(isSendDataComplete) finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
