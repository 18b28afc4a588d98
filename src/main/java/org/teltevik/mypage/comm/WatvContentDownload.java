/*
 * Shows a progress dialog while a background service downloads an XML content file, then parses
 * that file with SAX and stores the parsed data. onCreate reads the file name and two version
 * strings from the launching intent, deletes any stale copy of the file, registers a network
 * callback and a local broadcast receiver, and then starts the service. Each progress broadcast
 * updates the dialog. At 100 percent the file is parsed, and on success the activity sets its
 * result, deletes the file, records a version check and sync date, opens a sync dialog and
 * finishes. onDestroy unregisters the callback and the receiver.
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
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.File;
import java.io.FileInputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.teltevik.mypage.R;
import org.teltevik.mypage.sub.BaseActivity;
import org.teltevik.mypage.sub.CustomProgressDialog;
import org.teltevik.mypage.sub.Download;
import org.teltevik.mypage.sub.XmlContentDownloadService;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * WATV 컨텐츠 정보 다운로드 화면
 */
public class WatvContentDownload extends BaseActivity {
	/**
	 * Set as the activity result only after the downloaded XML has been parsed and stored
	 * successfully; if parsing fails, no result is set here.
	 */
	public static final int RESULT_CODE_DOWNLOAD_COMPLETE = 100;
	private Context mContext;
	private SharedPreferences PREF; // 설정내역
	/**
	 * File name under getFilesDir(), taken from the "xmlfile" extra; the service, ReadXml and both
	 * delete steps all use this same name.
	 */
	private String XML_FILE_NM = "";
	/**
	 * Language code read from preferences with "KOR" as the default; it builds the version key,
	 * for example "WATV_KOR".
	 */
	private String MY_LANG = "KOR";

	private CustomProgressDialog mProgressDialog;
	private BroadcastReceiver broadcastReceiver;

	private boolean isConnected; //단말기 네트워크 연결 여부 체크
	private ConnectivityManager.NetworkCallback mNetworkCallback;

	//네트워크 연결 상태 변경 수신자
	private BroadcastReceiver connReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivityManager != null) {
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
					NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
					isConnected = networkInfo != null && networkInfo.isConnected();
				} else {
					Network network = connectivityManager.getActiveNetwork();
					if (network != null) {
						NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
						isConnected = capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
								|| capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
					}
				}
			}
			if (!isConnected) {
				mProgressDialog.dismiss();
			}
		}
	};

	private String ChecklistVerUTC;
	private String ContentsVerUTC;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );

		PREF = getSharedPreferences( "user_info", Context.MODE_PRIVATE);
		mContext = this;
		MY_LANG = PREF.getString("my_lang","KOR");

		Intent intent = getIntent();
		// All three extras are required: if one is missing, trim() throws before any receiver or
		// service is set up.
		this.XML_FILE_NM = intent.getStringExtra("xmlfile").trim();
		this.ChecklistVerUTC = intent.getStringExtra("ChecklistVerUTC").trim();
		this.ContentsVerUTC = intent.getStringExtra("ContentsVerUTC").trim();

		// Removing an earlier copy means ReadXml only parses the file written by this run's
		// download.
		File file = new File(getFilesDir(), XML_FILE_NM);
		if(file.exists())
			file.delete();

		//모바일 데이터 네트워크 상태 변경 체크하기 위한 설정
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkRequest networkRequest = new NetworkRequest.Builder().build();
		// 네트워크 변화 감지 콜백등록
		mNetworkCallback = new ConnectivityManager.NetworkCallback() {
			@Override
			public void onAvailable(Network network) {
			}
		};
		// This registration is paired with the unregisterNetworkCallback call in onDestroy.
		connectivityManager.registerNetworkCallback(networkRequest, mNetworkCallback);

		// The receiver is registered before the service starts, so no progress broadcast can
		// arrive unheard.
		registerReceiver();

		mProgressDialog = new CustomProgressDialog(this);
		mProgressDialog.setStyle(0);
		// The user cannot dismiss the dialog; the progress receiver closes it when progress
		// reaches 100.
		mProgressDialog.setCancelable(false);
		mProgressDialog.setMessage(getString(R.string.msg_downloading));
		mProgressDialog.setProgress(0);
		mProgressDialog.setMax(100);
		mProgressDialog.show();

		Intent i = new Intent(this, XmlContentDownloadService.class);
		i.putExtra("xml_file_name", this.XML_FILE_NM);
		startService(i);
	}


	//브로드 캐스트 수신자 등록
	private void registerReceiver(){
		LocalBroadcastManager bManager = LocalBroadcastManager.getInstance(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("CONTENT_DOWNLOAD_PROGRESS");

		broadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// A null action is treated as an empty string so that equals() cannot throw.
				String action = intent.getAction() == null ? "" : intent.getAction();
				if (action.equals("CONTENT_DOWNLOAD_PROGRESS")) {
					Download download = intent.getParcelableExtra("download");
					mProgressDialog.setProgress(download.getProgress());
					mProgressDialog.setTotalFileSize(download.getTotalFileSize());
					mProgressDialog.setCurrentFileSize(download.getCurrentFileSize());
					// Only a progress of exactly 100 starts parsing; every earlier broadcast just
					// updates the dialog.
					if(download.getProgress() == 100){
						mProgressDialog.dismiss();
						// If parsing or storing fails, the dialog is already closed but the
						// activity stays open with no result set and the XML file kept.
						if(ReadXml()) {
							((WatvContentDownload)mContext).setResult(RESULT_CODE_DOWNLOAD_COMPLETE);

							//xml파일 삭제
							File file = new File(getFilesDir(), XML_FILE_NM);
							file.delete();

							// Calls the version check for the key built from the language, for
							// example "WATV_KOR", with 0.
							QAdapter.updateDataVersionCheck(0, "WATV_"+MY_LANG);
							//WATV 컨텐츠 정보고 갱신일자 저장
							SharedPreferences.Editor editor = PREF.edit();
							// Today's date is stored under "watv_today_sync" with apply(), so the
							// write happens asynchronously.
							editor.putString("watv_today_sync", Common.getNowYYYYMMDD2().trim());
							editor.apply();

							// The version strings from the launch intent are passed on under new
							// keys: checkUserUtc and contentUtc.
							Intent intent2 = new Intent(WatvContentDownload.this, WatvSyncDialog.class);
							intent2.putExtra("checkUserUtc",ChecklistVerUTC);
							intent2.putExtra("contentUtc", ContentsVerUTC);
							startActivity(intent2);
							finish();
						}
					}
				}
			}
		};

		bManager.registerReceiver(broadcastReceiver, intentFilter);
	}

	/**
	 * Streams the file through WatvXmlHandler, then returns whatever the insert reports; any
	 * exception, such as a missing file or malformed XML, yields false.
	 */
	private boolean ReadXml(){
		try {
			File file = new File(getFilesDir(), XML_FILE_NM);
			FileInputStream f = new FileInputStream(file);

			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			WatvXmlHandler xmlHandler = new WatvXmlHandler();
			xr.setContentHandler(xmlHandler);

			xr.parse (new InputSource(f));

			return QAdapter.set_watvcontentInsert(xmlHandler.getParsedData());
		}catch (Exception e) {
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

		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// Undoes the registration made in onCreate.
		connectivityManager.unregisterNetworkCallback(mNetworkCallback);

		//다운로드 브로드 캐스트 수신자 삭제
		if(broadcastReceiver != null){
			LocalBroadcastManager bManager = LocalBroadcastManager.getInstance(this);
			bManager.unregisterReceiver(broadcastReceiver);
			broadcastReceiver = null;
		}
	}
}
