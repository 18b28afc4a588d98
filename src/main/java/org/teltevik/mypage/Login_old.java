/*
 * Runs a login screen: it reads saved preferences and intent extras, checks the ID and password
 * fields, and posts them through the Retrofit interface. A result code of 0 from the server leads
 * to a second call that fetches a life sequence number, which is passed through
 * StringEncrypter.encrypt_id and combined with the encoded ID to look up a local user code before
 * handing off to PasswordCheck. The asynchronous callbacks pass their results through static and
 * instance fields (userId, enc_id and the OUT_ values), so Move, getEnlifeSeqNo, MoveLoginSuccess
 * and setPREF only work in that order. If the local database file is absent, a download dialog is
 * shown instead of moving on.
 */
package org.teltevik.mypage;

import android.app.Activity;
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
import android.os.Process;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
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

public class Login_old extends BaseActivity {

    /**
     * Server result code taken from ERROR_MSG; it is parsed to an int and dispatched by Move.
     */
    private static String OUT_RESULT;
    private static String OUT_NAME;
    /**
     * Server message text, shown in a dialog only when the result code is 88.
     */
    private static String OUT_MSG;
    /**
     * encrypt_id output of the sequence number body; MoveLoginSuccess skips setPREF when it equals
     * "0".
     */
    private static String OUT_LSN;
    /**
     * encrypt_id of the trimmed user ID. It is set before the login request so the later lookups
     * in QAdapter can use it as their key.
     */
    private String enc_id;
    private static String userId;
    private static String pwd;
    private static String EN_LIFE_SEQ_NO;
    /**
     * User code from QAdapter.getUserCode; setPREF treats a value of 0 or less as no existing row
     * and inserts instead of updating.
     */
    private static int USER_CODE;

    private final String TAG = "Login";

    /**
     * Read from the intent: 1 makes goPWD send mode 2 to PasswordCheck, and any other value sends
     * mode 0.
     */
    private int MODE = 0;

    private EditText mEdit, mPwd;

    private String MY_LANG;

    private CustomDialog mDialog;

    private final String DB_NAME = "mypage.db";
    private String DB_DOWN = "N";

    /**
     * Timestamps for the double-press exit in onBackPressed, which uses a 3000 ms window.
     */
    private long back_START, back_END;
    private boolean press_BACK = false;

    private SharedPreferences PREF;

    // 위젯으로 접근시 파라미터
    private boolean isWidget = false;
    private int widgetid = 0;
    private String menu = "";

    // 변수
    private APIInterface apiInterface;
    /**
     * Static, so each makeToast call replaces the reference to the previous toast.
     */
    private static Toast _toast;
    /**
     * Kept so DBDownload can unregister an earlier callback before registering again, and
     * onDestroy can release it.
     */
    private ConnectivityManager.NetworkCallback mNetworkCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_old);

        // REST Service
        apiInterface = APIClient.getClient("https://api.mypage.example/").create(APIInterface.class);

        // The same "user_info" file is reopened in setPREF, so values written here and there share
        // one store.
        PREF = getSharedPreferences("user_info", Activity.MODE_PRIVATE);
        DB_DOWN = PREF.getString("db_down", DB_DOWN);
        MY_LANG = PREF.getString("my_lang", "KOR");

        // 상단부 메뉴 설정
        ((TextView) findViewById(R.id.txt_title)).setText(getResources().getString(R.string.tt_login_header));

        // Creates the app files directory if it does not exist yet.
        File mCW_Down = new File("/data//data/org.teltevik.mypage//files/");
        if (!mCW_Down.exists()) {
            mCW_Down.mkdirs();
        }

        back_START = System.currentTimeMillis();
        Intent intent = getIntent();
        MODE = intent.getIntExtra("MODE", 0);
        isWidget = intent.getBooleanExtra("widget", false);
        widgetid = intent.getIntExtra("widgetid", 0);
        // May be null when the extra is missing; it is forwarded to PasswordCheck unchanged.
        menu = intent.getStringExtra("menu");

        mEdit = findViewById(R.id.input_id);
        mPwd = findViewById(R.id.input_pwd);
        mEdit.setPrivateImeOptions("defaultInputmode=english;");
        mPwd.setPrivateImeOptions("defaultInputmode=english;");
        mPwd.setRawInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

        // Only the exact value "Checked" counts as saved; a missing key ("") or "UnChecked" leaves
        // the ID field empty.
        String strIDSaveCheck = PREF.getString("ID_Save_Check", "");

        if ("Checked".equals(strIDSaveCheck)) {
            mEdit.setText(PREF.getString("User_ID", ""));
            mPwd.requestFocus();
        }

        Button btLogin = findViewById(R.id.btn_login);
        // Checks run in order (network, then ID, then password), and only the first failure is
        // shown before the request is sent.
        btLogin.setOnClickListener(view -> {
            if (Common.NetworkChk(view.getContext())) {
                boolean fg_ID = isEmpty(mEdit);
                boolean fg_PW = isEmpty(mPwd);

                if (fg_ID) {
                    makeToast(getResources().getString(R.string.err_empty_id));
                } else if (fg_PW) {
                    makeToast(getResources().getString(R.string.err_empty_pw));
                } else {
                    wAPIPostClientAuth();
                }
            } else {
                makeToast(getResources().getString(R.string.err_network));
            }
        });

        // ID 저장.
        CheckBox cb_IDSave = findViewById(R.id.cb_IDSave);
        cb_IDSave.setChecked("Checked".equals(strIDSaveCheck));
        // Only the checkbox state is saved here; the stored User_ID itself changes only after a
        // successful login in Move.
        cb_IDSave.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b) { // 체크 되었을때
                PREF.edit().putString("ID_Save_Check", "Checked").apply();
            } else { // 체크 비 되었을때
                PREF.edit().putString("ID_Save_Check", "UnChecked").apply();
            }
        });

        // Hindi layout gets an extra 10 px left margin on the page text.
        if (MY_LANG.equals("HIN")) {
            Common.setMargin((TextView) findViewById(R.id.text_page), 10, 0, 0, 0);
        }
    }

	/**
	 * Checks the raw text without trimming, so a field holding only spaces counts as filled;
	 * wAPIPostClientAuth trims it to an empty string afterwards.
	 */
	private boolean isEmpty(EditText editText) {
        return editText == null || editText.getText().toString().equals("");
    }

	/**
	 * Disables the login button while the request is in flight; each callback branch turns it back
	 * on.
	 */
	private void wAPIPostClientAuth() {

        ((Button)findViewById(R.id.btn_login)).setEnabled(false);

        // Trimmed values go into static fields because Move reads userId later, inside the
        // callback chain.
        userId = mEdit.getText().toString().trim();
        pwd = mPwd.getText().toString().trim();

        try {
            StringEncrypter crypt = new StringEncrypter();
            // Computed before the request so enc_id is ready when MoveLoginSuccess and setPREF
            // run.
            enc_id = crypt.encrypt_id(userId);

            // Read from the "MYLANG" key and may be null when absent; it is passed to the server
            // as is.
            String strLang = PREF.getString("MYLANG", null);
            String strIpAddress = Common.getNetworkInterfaceIpAddress();
            String strBrowser = "Chrome";
            String strOS = "Android";
            String strTaskType = "MyPage";
            apiInterface.todoTryLogin(userId, pwd, strLang, strBrowser, strIpAddress, strOS, strTaskType).enqueue(new Callback<WapiLoginTask>() {
                @Override
                public void onResponse(Call<WapiLoginTask> call, Response<WapiLoginTask> response) {
                    Common.DLog.log(TAG, "ResponseCode:" + response.code());

                    // Only an HTTP 200 response is processed; any other code shows the
                    // server-fault toast.
                    if (response.code() == 200 && response.isSuccessful()) {
                        Common.DLog.log(TAG, "*** apiInterface.todoTryLogin " + " ***");
                        ((Button)findViewById(R.id.btn_login)).setEnabled(true);

                        // 결과 처리
                        try {
                            WapiLoginTask loginResult = response.body();
                            // An empty ERROR_MSG means a server fault. A null body, or a null or
                            // non-numeric ERROR_MSG, throws inside this block and ends in the
                            // catch toast instead.
                            if ("".equals(loginResult.ERROR_MSG)) {
                                makeToast(getResources().getString(R.string.err_fault_server));
                                return;
                            }
                            OUT_RESULT = loginResult.ERROR_MSG;
                            OUT_NAME = crypt.encrypt_id(loginResult.SAINT_NM);
                            OUT_MSG = loginResult.OUT_MSG_TXT;
                            EN_LIFE_SEQ_NO = loginResult.EN_LIFE_SEQ_NO;
                            String strToken = loginResult.TOKEN;
                            // The token and LMS flag are stored before the result code is checked,
                            // so they are written even when login is refused.
                            PREF.edit().putString("TOKEN", strToken).apply();
                            String strLMS_WMC_YN = loginResult.LMS_LEVEL_YN;
                            PREF.edit().putString("LMS_WMC_YN", strLMS_WMC_YN).apply();

                            // For example, ERROR_MSG "0" gives Move(0) and continues the login,
                            // while "3" shows the password error toast.
                            int nResult = Integer.parseInt(OUT_RESULT);
                            Move(nResult);
                        } catch (Exception e) {
                            makeToast(getResources().getString(R.string.err_fault_server) + " : " + e.getMessage());
                            return;
                        }
                    } else {
                        ((Button)findViewById(R.id.btn_login)).setEnabled(true);
                        makeToast(getResources().getString(R.string.err_fault_server));
                    }
                }

                @Override
                public void onFailure(Call<WapiLoginTask> call, Throwable t) {
                    ((Button)findViewById(R.id.btn_login)).setEnabled(true);
                    makeToast(getResources().getString(R.string.err_fault_server));
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the server result code to an action: 0 continues the login, 2 is an ID error, 3 and 4
     * are password errors, 88 shows the server's own message, and anything else gets a generic
     * error.
     */
    private void Move(int nResult) {

        switch (nResult) {
            case 0:
                // 성공인 경우
                if ("Checked".equals(PREF.getString("ID_Save_Check", ""))) {
                    // ID가 저장 되었을때 ID갱신.
                    PREF.edit().putString("User_ID", userId).apply();
                } else {
                    // ID가 저장 안 되었을때 ID지우기
                    PREF.edit().putString("User_ID", "").apply();
                }
                getEnlifeSeqNo();
                break;

            case 2:
                makeToast(getResources().getString(R.string.err_log_id));
                break;
            case 3:
            case 4:
                makeToast(getResources().getString(R.string.err_log_pw));
                break;
            case 88:
                // The confirm button has no listener, so it only dismisses the dialog.
                mDialog = new CustomDialog(this);
                mDialog.setTitle(getResources().getString(R.string.dt_notice));
                mDialog.setMessage(OUT_MSG);
                mDialog.setPositiveButton(getResources().getString(R.string.btn_confirm), null);
                mDialog.show();
                break;
            default:
                makeToast(getResources().getString(R.string.err_log));
        }
    }

    /**
     * Sends EN_LIFE_SEQ_NO from the login response and, on HTTP 200, encodes the returned body
     * into OUT_LSN before moving on. A non-200 response ends the flow with no message.
     */
    private void getEnlifeSeqNo() {
        try {
            StringEncrypter encrypt = new StringEncrypter();

            apiInterface.todoEnLifeSeqNo(EN_LIFE_SEQ_NO).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    Common.DLog.log(TAG, "ResponseCode:" + response.code());

                    if (response.code() == 200 && response.isSuccessful()) {
                        Common.DLog.log(TAG, "*** apiInterface.todoEnLifeSeqNo " + " ***");

                        String enLifeSeqNo = response.body();

                        // 결과 처리
                        try {
                            // If encoding throws, OUT_LSN keeps its earlier value and
                            // MoveLoginSuccess still runs.
                            OUT_LSN = encrypt.encrypt_id(enLifeSeqNo);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // 다음 화면으로 이동
                        MoveLoginSuccess();
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    makeToast(getResources().getString(R.string.err_fault_server));
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void MoveLoginSuccess() {

        try {
            // The local database lives in the app files directory; its absence sends the user to
            // DBDownload instead of PasswordCheck.
            File f = new File(this.getFilesDir().getCanonicalPath(), DB_NAME);

            // Both branches do the same work and differ only in the mode handed to goPWD: MODE 1
            // sends 2, and any other MODE sends 0.
            if(MODE == 1){
                if(!f.exists()){
                    DBDownload();
                } else {
                    // The lookup happens before setPREF, so a first-time user reaches
                    // PasswordCheck with the code that existed before the insert.
                    USER_CODE = QAdapter.getUserCode(enc_id, OUT_LSN);
                    Common.dataUpAndDownloading(this, USER_CODE, PREF.getString("my_lang", Locale.getDefault().getISO3Language()));

                    if(!OUT_LSN.equals("0")) {
                        setPREF();
                    }
                    goPWD(2, USER_CODE);
				}
			}
			else{
				if(!f.exists()) {
					DBDownload();
				} else {
					USER_CODE = QAdapter.getUserCode(enc_id, OUT_LSN);
					Common.dataUpAndDownloading(this, USER_CODE, PREF.getString("my_lang", Locale.getDefault().getISO3Language()));

					if(!OUT_LSN.equals("0")) {
						setPREF();
					}
					goPWD(0, USER_CODE);
				}
			}
        } catch (Exception e) {
            Log.v(TAG, String.valueOf(e));
            makeToast(getResources().getString(R.string.err_fault_server));
        }
    }

    /**
     * Inserts ("I") or updates ("U") the local user row depending on whether getUserCode found
     * one. It then records the login date (yyyy-MM-dd), encoded ID and both sequence numbers in
     * "user_info".
     */
    public void setPREF() {

        USER_CODE = QAdapter.getUserCode(enc_id, OUT_LSN);
        if (USER_CODE <= 0) {
            QAdapter.setUserInfo(enc_id, OUT_NAME, OUT_LSN, "I");
        } else {
            QAdapter.setUserInfo(enc_id, OUT_NAME, OUT_LSN, "U");
        }

        String mDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        SharedPreferences prefs = getSharedPreferences("user_info", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("last_login", mDate);
        editor.putString("last_id", enc_id);
        editor.putString("LIFE_SEQ_NO", OUT_LSN);
        editor.putString("EN_LIFE_SEQ_NO", EN_LIFE_SEQ_NO);
        editor.apply();
    }

    /**
     * Hands the login result and the widget extras to PasswordCheck. With CLEAR_TOP and SINGLE_TOP
     * plus finish(), the login screen leaves the back stack.
     */
    public void goPWD(int flag, int userCode) {

        Intent intent = new Intent(this, PasswordCheck.class);
        intent.putExtra("MODE", flag);
        intent.putExtra("CODE", userCode);
        intent.putExtra("widget", isWidget);
        intent.putExtra("widgetid", widgetid);
        intent.putExtra("menu", menu);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Asks the user to download. Confirming resets "db_down" to "N", runs MyApp.InitializeApp and
     * shows the completion toast after it returns, while Exit closes the screen.
     */
    public void DBDownload() {

        mDialog = new CustomDialog(this);
        mDialog.setTitle(getResources().getString(R.string.dt_notice));
        mDialog.setMessage(getResources().getString(R.string.msg_start));
        mDialog.setPositiveButton(getResources().getString(R.string.btn_down), view -> {
            PREF.edit().putString("db_down", "N").apply();

            MyApp.getInstance().InitializeApp();

            Toast.makeText(Login_old.this, getResources().getString(R.string.download_complete), Toast.LENGTH_SHORT).show();
        });
        mDialog.setNegativeButton(getResources().getString(R.string.btn_exit), view -> {
            finish();
        });
        mDialog.show();

        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        //Build the request
        NetworkRequest networkRequest = new NetworkRequest.Builder().build();

        //Link to network callback
        if (mNetworkCallback != null) connMgr.unregisterNetworkCallback(mNetworkCallback); // 이전 콜백은 해제
        // The callback's onAvailable is empty, so registering it has no effect on the login flow.
        mNetworkCallback = new ConnectivityManager.NetworkCallback() {

            @Override
            public void onAvailable(Network network) {
            }
        };

        //Register the callback
        connMgr.registerNetworkCallback(networkRequest, mNetworkCallback);
    }

    /**
     * Shows a short toast centred on the screen.
     */
    public void makeToast(String ToastDisplayStr) {

        _toast = Toast.makeText(this, ToastDisplayStr, Toast.LENGTH_SHORT);
        _toast.setGravity(Gravity.CENTER, 0, 0);
        _toast.show();
    }

    /**
     * The first press shows the exit hint and starts a 3000 ms window, and a second press inside
     * it finishes and kills the process. For example, presses at 0 and 2000 ms exit, while a
     * second press at 4000 ms resets the window and shows the hint again.
     */
    @Override
    public void onBackPressed() {
        back_END = System.currentTimeMillis();
        if (back_END - back_START > 3000) {
            press_BACK = false;
        }
        if (!press_BACK) {
            press_BACK = true;
            back_START = System.currentTimeMillis();
            makeToast(getResources().getString(R.string.msg_exit));
        } else {
            finish();
            Process.killProcess(Process.myPid());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the callback from DBDownload, if one was registered.
        if (mNetworkCallback != null) {
            ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            connMgr.unregisterNetworkCallback(mNetworkCallback);
        }
    }

    /**
     * Finishes the activity when the device is judged offline.
     */
    private final BroadcastReceiver connReceiver = new BroadcastReceiver() {
        // 마지막으로 확인된 연결 상태 (활성 네트워크가 없으면 이전 값 유지)
        boolean isConnected;

        @Override
        public void onReceive(Context context, Intent intent) {

            ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            if(connMgr != null) {
                // Below API 23 the legacy NetworkInfo check is used; from API 23 only cellular or
                // Wi-Fi transport counts, so an active network with neither, such as Ethernet
                // alone, sets isConnected to false.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    NetworkInfo netInfo = connMgr.getActiveNetworkInfo();
                    isConnected = netInfo != null && netInfo.isConnected();
                } else {
                    Network nw = connMgr.getActiveNetwork();
                    if (nw != null) {
                        NetworkCapabilities actNw = connMgr.getNetworkCapabilities(nw);
                        isConnected = actNw.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) || actNw.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
                    }
                }
            }

            // isConnected starts false, so if no value has been set yet, this check closes the
            // screen.
            if (!isConnected) {
                finish();
            }
        }
    };
}
