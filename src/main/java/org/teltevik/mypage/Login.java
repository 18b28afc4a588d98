/*
 * Runs the login screen. It checks that both fields are filled, posts the credentials through
 * Retrofit and maps the numeric result code to a message or to the success path. On success it
 * fetches and encrypts a second value, then either offers the database download (when the local
 * database file is missing) or looks up the user code, syncs data, saves preferences and opens
 * PasswordCheck. The calls run in order wAPIPostClientAuth, Move, getEnlifeSeqNo,
 * MoveLoginSuccess, with static fields carrying results between the asynchronous callbacks. A
 * reset link wipes stored login data, recopies the bundled database and restarts the screen.
 */
package org.teltevik.mypage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.teltevik.mypage.POJO.WapiLoginTask;
import org.teltevik.mypage.comm.APIClient;
import org.teltevik.mypage.comm.APIInterface;
import org.teltevik.mypage.comm.Common;
import org.teltevik.mypage.comm.MyApp;
import org.teltevik.mypage.comm.QAdapter;
import org.teltevik.mypage.comm.StringEncrypter;
import org.teltevik.mypage.sub.BaseActivity;
import org.teltevik.mypage.sub.CustomDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Login extends BaseActivity {

	private final String TAG = "Login";

	private SharedPreferences PREF;

	private APIInterface apiInterface;

	/**
	 * Static result fields filled by the login and follow-up callbacks and read later by
	 * MoveLoginSuccess and setPREF; being static, they outlive a single Login instance within the
	 * process.
	 */
	private static String OUT_RESULT, OUT_MSG;
	private static String EN_LIFE_SEQ_NO;
	private static String OUT_NAME;
	private static String OUT_LSN;

	/**
	 * Trimmed credentials captured when the request is sent; userId is written back as User_ID
	 * only when the login succeeds.
	 */
	private static String userId, pwd;
	/**
	 * Encrypted form of the typed ID, used as the key for QAdapter user lookups and stored as
	 * last_id.
	 */
	private String enc_id;
	private static int USER_CODE;

	private EditText mEdit, mPwd;
	private TextView tv_cb_title;
	private String MY_LANG;
	private static Toast _toast;
	private CustomDialog mDialog;

	private long back_START, back_END; // BACK 버튼 입력시간 비교를 위한 시간 설정--

	/**
	 * Taken from the launching intent; 1 makes MoveLoginSuccess pass mode 2 to PasswordCheck, and
	 * any other value passes 0.
	 */
	private int MODE = 0;

	private final String DB_NAME = "mypage.db";
	/**
	 * Becomes "Y" once the asset database copy completes; the value from preferences overrides
	 * this default in onCreate.
	 */
	private String DB_DOWN = "N";

	/**
	 * True while a first back press is waiting for a second one within the 3 second window.
	 */
	private boolean press_BACK = false;

	/**
	 * Widget extras are not used here; goPWD forwards them to PasswordCheck unchanged.
	 */
	private boolean isWidget = false;
	private int widgetid = 0;
	private String menu = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);

		//레트로핏 인터페이스 생성
		apiInterface = APIClient.getClient("https://api.service.example/").create(APIInterface.class);

		// The "user_info" preferences file holds the token, language, saved-ID flag and last-login
		// data for every step below.
		PREF = getSharedPreferences("user_info", MODE_PRIVATE);
		DB_DOWN = PREF.getString("db_down", DB_DOWN);
		MY_LANG = PREF.getString("my_lang", "KOR");

		// Builds the app's files path by hand and creates the directory if it does not exist yet.
		String path = "/data/" + "/data/" + "org.teltevik.mypage" + "//" + "files/";
		File fpath = new File(path);
		if (!fpath.exists()) {
			fpath.mkdirs();
		}

		back_START = System.currentTimeMillis(); // BACK 버튼 최초입력 시간 설정

		// Each extra falls back to its default when absent, except menu, which is null when no
		// "menu" extra is present.
		Intent in		= getIntent();
		MODE 			= in.getIntExtra("MODE",0);
        isWidget 		= in.getBooleanExtra("widget",false);
        widgetid 		= in.getIntExtra("widgetid",0);
        menu 			= in.getStringExtra("menu");

		mEdit 			= (EditText)findViewById(R.id.input_id);
		mPwd 			= (EditText)findViewById(R.id.input_pwd);

		// Asks the keyboard to start in English and turns off suggestions for the password field.
		mEdit.setPrivateImeOptions("defaultInputmode=english;");
		mPwd.setPrivateImeOptions("defaultInputmode=english;");
		mPwd.setRawInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

		// ID 저장이 되어있으면 PWD 입력란으로
		if("Checked".equals(PREF.getString("ID_Save_Check", ""))){
			mEdit.setText(PREF.getString("User_ID", ""));
			mPwd.requestFocus();
		}
		
		tv_cb_title		= (TextView) findViewById(R.id.tv_cb_title); // 로그인 오류언어값을 보여줄

		Button loginBtn = (Button) findViewById(R.id.btn_login);
		// Checks run in this order: network, then ID, then password; only the first failing check
		// is reported, both as a toast and in the error label.
		loginBtn.setOnClickListener(btnClick -> {
			if (Common.NetworkChk(btnClick.getContext())) {
				boolean idEmpty = isEmpty(mEdit);
				boolean pwdEmpty = isEmpty(mPwd);

				if (idEmpty) {
					makeToast(getResources().getString(R.string.err_empty_id));
					tv_cb_title.setText(getResources().getString(R.string.err_empty_id));
				} else if (pwdEmpty) {
					makeToast(getResources().getString(R.string.err_empty_pw));
					tv_cb_title.setText(getResources().getString(R.string.err_empty_pw));
				} else
					wAPIPostClientAuth();
			} else {
				makeToast(getResources().getString(R.string.err_network));
				tv_cb_title.setText(getResources().getString(R.string.err_network));
			}
		});

		final CheckBox saveId = (CheckBox) findViewById(R.id.cb_IDSave);
		// 이전에 로그인 정보를 저장한 데이터 불러오기
		if("Checked".equals(PREF.getString("ID_Save_Check", ""))) {
			saveId.setChecked(true); // ID_Save_Check 값이 Checked 이면 checked처리를 한다.
		}else
			saveId.setChecked(false);

		// The flag is written as soon as the box is toggled, before any login; Move reads it to
		// decide whether to keep the ID.
		saveId.setOnCheckedChangeListener((buttonView, isChecked) -> {
			if(isChecked){
				PREF.edit().putString("ID_Save_Check", "Checked").apply();
			}else{
				PREF.edit().putString("ID_Save_Check", "UnChecked").apply();
			}
		});

		TextView tv_reset_data = (TextView) findViewById(R.id.tv_reset_data);
		tv_reset_data.setText(Html.fromHtml("<u>" + getString(R.string.tt_data_clear) +"</u>"));
		// The confirm button clears preferences, replaces the database file and then restarts this
		// screen, in that order, so the new Login instance starts from the reset state.
		tv_reset_data.setOnClickListener( tvClick -> {
			CustomDialog ldialog = new CustomDialog(Login.this);
			ldialog.setTitle(R.string.dt_notice);
			ldialog.setMessage(R.string.tt_datacler_comment);
			ldialog.setPositiveButton(R.string.tt_data_clear, v -> {
				Log.v(TAG,"Clear");
				resetLoginInfo();
				initDBFile();
				signOut(2);
			});
			ldialog.setNegativeButton(R.string.btn_cancel,null);
			ldialog.show();
		});
	}

	// 자동로그인 정보 제거
	private void resetLoginInfo() {
		// Reads the values to keep before clearing: MYLANG, my_lang, ID_Save_Check, and User_ID
		// only when the save box was checked. For example, with ID_Save_Check set to "UnChecked",
		// User_ID comes back as "" while the flag keeps "UnChecked". The clear is applied first,
		// and each preserved value is then written again.
		SharedPreferences.Editor editor = PREF.edit();
		editor.putString("last_login", "");
		editor.putString("last_id",  "");
		editor.putString("TOKEN",  "");
		editor.putString("LMS_WMC_YN", "");
		String resetMyLang = PREF.getString("MYLANG",null);//	일단 먼저 저장해 두고 다시 사용합니다.
		String preLang = PREF.getString("my_lang","KOR");//	현재 언어 보존
		String id_save_check = PREF.getString("ID_Save_Check","");
		String userId = "";
		if("Checked".equals(id_save_check)){
			userId = PREF.getString("User_ID","");
		}
		editor.clear();// 기존 값을 전부 지운 뒤 보존한 값만 다시 저장
		editor.apply();
		editor.putString("MYLANG",QAdapter.langName(PREF,resetMyLang)).apply();//MYLANG 재저장
		editor.putString("my_lang",preLang).apply();//현재 언어
		editor.putString("ID_Save_Check",id_save_check).apply();//로그인 아이디 저장여부
		editor.putString("User_ID",userId).apply();//아이디 세팅
	}

	/**
	 * Starts a fresh Login with the current MODE and CLEAR_TOP, then finishes this instance.
	 */
	private void signOut(int mode){
		Intent intent = new Intent(this, Login.class);
		intent.putExtra("MODE",MODE);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	/**
	 * Replaces mypage.db in internal storage with the copy bundled in assets. After a full copy it
	 * records the database version and sets db_down to "Y"; an IOException deletes the partial
	 * file. The finally block runs the encryption step whenever db_down reads "Y", which can
	 * include a value left from an earlier copy.
	 */
	private void initDBFile() {
		File f = null;
		try {
			f = new File(getFilesDir().getCanonicalPath(), DB_NAME);

			if (f.exists())
				f.delete();
			InputStream in = null;

			in = this.getAssets().open(DB_NAME);

			BufferedInputStream inBuff = new BufferedInputStream(in);
			FileOutputStream out = new FileOutputStream(f);
			BufferedOutputStream outBuff = new BufferedOutputStream(out);
			int len = 0;
			byte[] buf = new byte[1024];
			while (true) {

				// read returns -1 at end of stream; otherwise only the len bytes actually read (at
				// most 1024) are written.
				len = inBuff.read(buf, 0, buf.length);
				if (len == -1)
					break;
				outBuff.write(buf, 0, len);
			}

			// Flushes the buffered output before closing so the last partial chunk reaches the
			// file.
			outBuff.flush();
			out.close();
			outBuff.close();
			in.close();
			inBuff.close();
			QAdapter.setDBVersion();//DBVersion 저장

			final SharedPreferences.Editor editor = PREF.edit();
			editor.putString("db_down", "Y");
			editor.apply();
		} catch (IOException e) {
			e.printStackTrace();
			f.delete();
		} finally {
			if ("Y".equals(PREF.getString("db_down", "N")))
				Common.dbCopyAfterEncryption();
		}
	}

	/**
	 * A null field counts as empty; the text is compared without trimming.
	 */
	private boolean isEmpty(EditText text) {
		if (text == null)
			return true;

		return text.getText().toString().equals("");
	}

	///////////////////////////////////////////////////////////////////////////////////////////////// 내서버 로그인처리
	private void wAPIPostClientAuth(){
		// Disabling the button blocks repeated submissions while the request is in flight; each
		// callback path turns it back on.
		Button login_btn= (Button) findViewById(R.id.btn_login);
		login_btn.setEnabled(false);
		userId = mEdit.getText().toString().trim();
		pwd = mPwd.getText().toString().trim();

		try{
			final StringEncrypter crypt = new StringEncrypter();
			// If encryption throws here, the catch below only logs and no request is sent.
			enc_id = crypt.encrypt_id(userId);
			String mylang = PREF.getString("MYLANG",null);
			String curIP = Common.getNetworkInterfaceIpAddress();

			// Sends the trimmed ID and password, the stored MYLANG value and the device IP, plus
			// fixed client labels.
			Call<WapiLoginTask> waTask = apiInterface.todoTryLogin(userId, pwd, mylang, "Chrome", curIP, "Android", "MyPage");
			waTask.enqueue(new Callback<WapiLoginTask>() {
				@Override
				public void onResponse(Call<WapiLoginTask> call, Response<WapiLoginTask> response) {
					Common.DLog.log("Login", "ResponseCode:" + response.code());

					// Any code other than 200 counts as a server fault, including other 2xx codes
					// such as 201.
					if ( !response.isSuccessful() || response.code() != 200) {
						findViewById(R.id.btn_login).setEnabled(true);// 로그인 버튼 다시 활성화
						makeToast(getResources().getString(R.string.err_fault_server));
						return;
					}

					Common.DLog.log("Login", "*** " + "apiInterface.todoTryLogin  ***");
					Button q_login_btn = (Button) findViewById(R.id.btn_login);
					q_login_btn.setEnabled(true);// 로그인 버튼 다시 활성화

					try {
						// A null body throws at the next line, and the catch below reports it with
						// the exception message.
						WapiLoginTask t = response.body();

						String ERROR_MSG_TXT = t.ERROR_MSG;

						// An empty result string is treated as a server fault and skips everything
						// below.
						if ("".equals(ERROR_MSG_TXT)) {

							makeToast(getResources().getString(R.string.err_fault_server));
							return;
						}

						//로그인 결과 정보 저장
						OUT_RESULT = t.ERROR_MSG;	//"0": 로그인 성공
						OUT_NAME = crypt.encrypt_id(t.SAINT_NM);
						OUT_MSG = t.OUT_MSG_TXT;
						EN_LIFE_SEQ_NO = t.EN_LIFE_SEQ_NO;
						String TOKEN = t.TOKEN;
						// TOKEN and LMS_WMC_YN are stored before the result code is checked, so a
						// failed login writes them too.
						PREF.edit().putString("TOKEN",TOKEN).apply();
						String LMS_LEVEL_YN = t.LMS_LEVEL_YN;
						PREF.edit().putString("LMS_WMC_YN",LMS_LEVEL_YN).apply();

						// A non-numeric code throws NumberFormatException, which the catch below
						// shows as a server fault. For example, "88" becomes 88 and leads to the
						// notice dialog in Move.
						int resData = Integer.parseInt(OUT_RESULT);
						Move(resData);

					} catch (Exception e) {
						makeToast(getResources().getString(R.string.err_fault_server)+" : "+e.getMessage());
					}

				}
				@Override
				public void onFailure(Call<WapiLoginTask> call, Throwable throwable) {
					Button w_login_btn= (Button) findViewById(R.id.btn_login);
					w_login_btn.setEnabled(true);// 로그인 버튼 다시 활성화
					makeToast(getResources().getString(R.string.err_fault_server));
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Maps the result code to an action: 0 continues the login, 88 shows the server's own message,
	 * 2 is an ID error, 3 and 4 are password errors, and any other value gets the generic error.
	 */
	private void Move(int res_data) {
		switch (res_data) {
			case 0:
				// The ID is kept only after a successful login; with the box unchecked, any saved
				// ID is cleared.
				if ("Checked".equals(PREF.getString("ID_Save_Check", ""))) {
					PREF.edit().putString("User_ID", userId).apply();
				} else {
					PREF.edit().putString("User_ID", "").apply();
				}
				tv_cb_title.setText("");
				getEnlifeSeqNo();//생활관 인증번호 얻기:
				break;
			case 88:
				String msg = "";
				// The server text holds a literal backslash followed by n; it is turned into a
				// real line break, so "a\\nb" prints on two lines.
				if (OUT_MSG != null) msg = OUT_MSG.replace("\\n", "\n");
				tv_cb_title.setText(msg);
				mDialog = new CustomDialog(Login.this);
				mDialog.setTitle(getResources().getString(R.string.dt_notice));
				mDialog.setMessage(msg);
				mDialog.setPositiveButton(
						getResources().getString(R.string.btn_confirm),
						null);
				mDialog.show();
				break;
			case 2:
				makeToast(getResources().getString(R.string.err_log_id));
				tv_cb_title.setText(getResources().getString(R.string.err_log_id));
				break;
			case 3:
			case 4:
				makeToast(getResources().getString(R.string.err_log_pw1));
				tv_cb_title.setText(getResources().getString(R.string.err_log_pw1));
				break;
			default:
				makeToast(getResources().getString(R.string.err_log));
				tv_cb_title.setText(getResources().getString(R.string.err_log));
				break;
		}
	}

	/**
	 * Sends the EN_LIFE_SEQ_NO from the login response and stores the encrypted reply in OUT_LSN.
	 * A non-200 reply returns without any message. If encryption fails, OUT_LSN keeps its previous
	 * static value and the flow still moves on.
	 */
	private void getEnlifeSeqNo() {
		try {
			final StringEncrypter crypt = new StringEncrypter();
			Call<String> enLifeTask = apiInterface.todoEnLifeSeqNo(EN_LIFE_SEQ_NO);
			enLifeTask.enqueue(new Callback<String>() {
				@Override
				public void onResponse(Call<String> call, Response<String> response) {
					Common.DLog.log("Login", "ResponseCode:" + response.code());
					if ( !response.isSuccessful() || response.code() != 200) return;
					Common.DLog.log("Login", "*** " + "apiInterface.todoEnLifeSeqNo  ***");
					String outData = response.body();

					try {
						OUT_LSN = crypt.encrypt_id(outData);
					} catch (Exception e) {
						e.printStackTrace();
					}
					MoveLoginSuccess();
				}
				@Override
				public void onFailure(Call<String> call, Throwable throwable) {
					makeToast(getResources().getString(R.string.err_fault_server));
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Both branches do the same work and differ only in the mode given to goPWD. A missing
	 * database file shows the download dialog instead of navigating, and any exception ends in a
	 * server-fault toast.
	 */
	private void MoveLoginSuccess() {
		try {
			File f = new File(getFilesDir().getCanonicalPath(), DB_NAME);//DB파일 체크

			if (MODE == 1) { // MODE 1 로그인

				if (!f.exists()) {// 파일이없으면
					DBDownload();//DB다운받음

				} else { //	DB가 이미 있을때

					USER_CODE = QAdapter.getUserCode(enc_id, OUT_LSN); //[b_user_code]얻음

					// When my_lang is unset, the device's three-letter language code is used, for
					// example "kor" on a Korean-language device.
					Common.dataUpAndDownloading(this,USER_CODE,PREF.getString("my_lang", Locale.getDefault().getISO3Language()));//	데이터 업/다운로드
					
					// The user record and preferences are written only when OUT_LSN is not "0"; a
					// null OUT_LSN throws and ends in the catch below.
					if (!OUT_LSN.equals("0")) { //	USER생활관LSN이 0 이아닌 사람만 prefrence에 저장
						setPREF();
					}
					goPWD(2,USER_CODE); //	비밀번호 체크로 이동
				}

			} else { //	일반 로그인

				if (!f.exists()) { //	DB파일이 없을경우
					DBDownload();

				} else { //	DB파일이 있을경우
					
					USER_CODE = QAdapter.getUserCode(enc_id, OUT_LSN); //[b_user_code]얻음
					
					Common.dataUpAndDownloading(this,USER_CODE,PREF.getString("my_lang", Locale.getDefault().getISO3Language()));//	데이터 업/다운로드

					if (!OUT_LSN.equals("0")) { //	USER생활관LSN이 0 이아닌 사람만

						setPREF();
					}

					goPWD(0,USER_CODE);//	 비밀번호 체크로 이동
					
				}

			}
		}catch(Exception e){
			Log.v(TAG,String.valueOf(e));
			makeToast(getResources().getString(R.string.err_fault_server));
		}
	}

	/**
	 * Inserts the user record ("I") when the lookup returns 0 or less, and updates it ("U")
	 * otherwise. It then saves the login date as yyyy-MM-dd along with the encrypted ID and both
	 * sequence values.
	 */
	public void setPREF() {
		//	****** Pref 설정
		USER_CODE = QAdapter.getUserCode(enc_id, OUT_LSN);
		if(USER_CODE <= 0){
			QAdapter.setUserInfo(enc_id, OUT_NAME, OUT_LSN, "I");
		}else{
			QAdapter.setUserInfo(enc_id, OUT_NAME, OUT_LSN, "U");
		}

		String dateTime = new SimpleDateFormat("yyyy-MM-dd")
				.format(new Date());

		// Opens the same "user_info" file that PREF points to.
		SharedPreferences pref = getSharedPreferences("user_info", MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("last_login", dateTime); // 마지막 로그인 날짜
		editor.putString("last_id", enc_id);
		editor.putString("LIFE_SEQ_NO", OUT_LSN);
		editor.putString("EN_LIFE_SEQ_NO", EN_LIFE_SEQ_NO);
		editor.apply();
	}

	/**
	 * Forwards the mode, the user code and the widget extras; CLEAR_TOP with SINGLE_TOP reuses a
	 * PasswordCheck already on top of the stack, and finish removes the login screen.
	 */
	public void goPWD(int mode,int code) {

		Intent myintent = new Intent(Login.this, PasswordCheck.class);
		myintent.putExtra("MODE", mode);
		myintent.putExtra("CODE", code);
        myintent.putExtra("widget", isWidget);
        myintent.putExtra("widgetid", widgetid);
        myintent.putExtra("menu", menu);
		myintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(myintent);
		finish();
	}

	/**
	 * Shows the download prompt. Choosing download resets db_down to "N", reinitializes the app
	 * and shows a completion toast, while choosing exit closes the screen.
	 */
	public void DBDownload() {

			mDialog = new CustomDialog(Login.this);
			mDialog.setTitle(getResources().getString(R.string.dt_notice));
			mDialog.setMessage(getResources().getString(R.string.msg_start));
			mDialog.setPositiveButton(
					getResources().getString(R.string.btn_down),
					new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {

							PREF.edit().putString("db_down", "N").apply();
							MyApp.getInstance().InitializeApp();
							Toast.makeText(
									Login.this,
									getResources().getString(
											R.string.download_complete),
									Toast.LENGTH_SHORT).show();

						}
					});

			mDialog.setNegativeButton(getResources().getString(R.string.btn_exit),
					v -> finish());
		mDialog.show();

		ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);

		// 인터넷 변경에 대하여 모니터링 작업 등록
		// 로그인을 다시 시도해도 한 번만 등록 (onDestroy 에서 해제)
		if (mNetworkCallback == null) connectivityManager.registerNetworkCallback(new NetworkRequest.Builder().build(),
				mNetworkCallback = new ConnectivityManager.NetworkCallback() {
			@Override
			public void onAvailable(Network network) {

			}
		});
	};

	/**
	 * 토스트 실행
	 */
	public void makeToast(String s) {
		// Each call replaces the static reference with a new centered short toast.
		_toast = Toast.makeText(Login.this, s,Toast.LENGTH_SHORT);
		_toast.setGravity(Gravity.CENTER, 0, 0);
		_toast.show();
	}
	
	// BACK버튼 행동설정
		@Override
		public void onBackPressed() {

			// The first press, or any press more than 3000 ms after the last prompt, shows the
			// exit message and restarts the window. For example, a second press 2000 ms later
			// exits, while one 3500 ms later prompts again. Exiting finishes the activity and
			// kills the process.
			back_END = System.currentTimeMillis();
			long backLong = back_END - back_START;

			if (backLong > 3000)
				press_BACK = false;

			if (!press_BACK) {
				press_BACK = true;
				back_START = System.currentTimeMillis();
				makeToast(getResources().getString(R.string.msg_exit));
				return;
			}
			finish();
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters only if DBDownload registered the callback.
		if(mNetworkCallback != null) {
			ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			connectivityManager.unregisterNetworkCallback(mNetworkCallback);
		}
	}

	/**
	 * Stays null until DBDownload registers it, which is also what keeps the registration to once
	 * per instance.
	 */
	private ConnectivityManager.NetworkCallback mNetworkCallback;

		/**
		 * Works out connectivity from the active network: before API 23 from
		 * NetworkInfo.isConnected, and from API 23 on from a cellular or Wi-Fi transport. It
		 * finishes the activity when not connected.
		 */
		private final BroadcastReceiver connReceiver = new BroadcastReceiver() {
			boolean isConnected = false;
			@Override
			public void onReceive(Context context, Intent intent) {

			ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivityManager != null) {
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
//					인터넷 연결 여부
					NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
					boolean isWIFI = false;
					if (networkInfo != null) isWIFI = networkInfo.isConnected();
					isConnected = isWIFI;
				}else {
					// version available android 23 and over
					// 기본 정보 호출
					Network network = connectivityManager.getActiveNetwork();
					if (network != null) {
						// 네트워크의 정보를 가지는 객체
						NetworkCapabilities networkCapabilities =
								connectivityManager.getNetworkCapabilities(network);
						// 이동통신망 / WIFI 상태 체크
						isConnected = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
								|| networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
					}
				}

			}

				if (!isConnected) {
					finish();
				}
			}
		};

}
