/*
 * Collects a six-digit numeric PIN through a masked EditText and mirrors each keystroke onto six
 * icon-and-digit slots, animating the icon of the newest slot. When the sixth digit's animation
 * ends, MODE 0 sends the PIN with the stored encrypted member number to the server and, if
 * accepted, stores it locally through QAdapter under CODE, while MODE 2 compares it with the PIN
 * QAdapter already holds. A match leaves for Main and a rejection resets the slots through
 * initView. saveValues must run before either check, because the async server callback reads
 * input_pwd rather than the field, and the text watcher relies on prevLength and prevIndex
 * carrying over from the previous change.
 */
package org.teltevik.mypage;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.teltevik.mypage.POJO.WapiApiRespone;
import org.teltevik.mypage.comm.APIClient;
import org.teltevik.mypage.comm.APIInterface;
import org.teltevik.mypage.comm.Common;
import org.teltevik.mypage.comm.QAdapter;
import org.teltevik.mypage.sub.BaseActivity;
import org.teltevik.mypage.sub.PasswordIconInterpolator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/*

 비밀번호 관련
  MODE == 0 이면 SetPwd, MODE == 2 이면 ChkPwd

  SetPwd
  	- 서버 확인 후 비밀번호 저장(QAdapter)
  
  ChkPwd
  	- 저장된 비밀번호와 비교

*/

public class PasswordCheck extends BaseActivity {

    /**
     * Log tag passed to Common.DLog and Log.v.
     */
    private final String TAG                    = PasswordCheck.class.getSimpleName();
    private Intent mMainIntent;
    private SharedPreferences PREF;

    private EditText mEditText;

    /**
     * Read from the intent in onCreate; any value other than 0 or 2 means the sixth digit starts
     * neither check.
     */
    private int MODE                            = 0;                                            // 0:SetPwd, 2:ChkPwd

    private String isVisiblePasswordString;
    /**
     * Holds only the most recent toast, since makeToast replaces it on every call.
     */
    private static Toast _toast;
    
    /**
     * Filled by saveValues just before a check and read again inside the server callback, so the
     * 403 notice shows the PIN that was sent even after initView has emptied the field.
     */
    private String input_pwd;
    /**
     * Taken from the intent, or looked up through QAdapter in onCreate when the extra is missing
     * or 0; used as the key for storing and reading the local PIN.
     */
    private int CODE = 0;

    /**
     * Set to 1 in onCreate when MODE is 0, otherwise left at 0.
     */
    public int PWD_STEP                         = 0;
	//------------------------------------------------------------------------------------------------------------------------

	// API Interface
	private APIInterface apiInterface;

	// Animation START
    private PasswordIconInterpolator interpolator;

    //instance of animation
    private Animation anim_2;

    //instance of imageview
    private ImageView iv_pwd1;
    private ImageView iv_pwd2;

    private ImageView iv_pwd3;
    private ImageView iv_pwd4;

    private ImageView iv_pwd5;
    private ImageView iv_pwd6;

    /**
     * Each of these shows the most recently typed digit under its icon, unless the system hides
     * password characters.
     */
    private TextView tv_password1;
    private TextView tv_password2;
    private TextView tv_password3;
    private TextView tv_password4;
    private TextView tv_password5;
    private TextView tv_password6;

    //current length of password entered
    private int currentLength;

    // Icon에 포커스를 주기위해 사용되는 index
    private ArrayList<PasswordCheck.PasswordIconLayout> passwordIconArray = null;
    // 현재 포커스가 전달된 index
    private int currentIndex = -1;
    // 이전 포커스를 가지고 있었던 index
    private int prevIndex = -1;

    /**
     * Field length at the previous text change; comparing it with the new length tells an added
     * digit from a deleted one.
     */
    private int prevLength;

	// Animation END

    //-------------------------------------------------------------------------------------------------------------

	/*
     * 입력위치로 바로 이동 하기 위해.
     * */
    private static class PasswordIconLayout {
        /**
         * Pairs one slot's digit text with its icon; the list index equals the digit position
         * minus one.
         */
        TextView textView;
        ImageView imageView;
        PasswordIconLayout(TextView tv, ImageView iv) {
            this.textView = tv;
            this.imageView = iv;
        }
    }

    /**
     * Reads MODE and CODE, enforces automatic time, resolves CODE if needed, binds the six slots
     * and registers the watcher that drives the checks.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pwd_chk);

		
		// API サーバーインターフェス作成
		this.apiInterface = APIClient.getClient("https://api.example/").create(APIInterface.class);

        // Private preferences that supply last_id, LIFE_SEQ_NO and the encrypted EN_LIFE_SEQ_NO
        // sent to the server.
        this.PREF = getSharedPreferences( "user_info", Context.MODE_PRIVATE );

        Intent intent = getIntent();
        this.MODE = intent.getIntExtra("MODE", 0);               // 0:SetPwd, 2:ChkPwd
        this.CODE = intent.getIntExtra("CODE", 0);               //
        // Runs before any view setup, and only does anything when a network connection is
        // reported.
        this.ChkSystemClock();

        // Built once and reused by goMain for both the set and the check path.
        this.mMainIntent = new Intent( PasswordCheck.this, Main.class );

        // 비밀번호 등록 여부에 따라
        if (MODE==0) PWD_STEP = 1;

        // With no CODE in the intent, the user code comes from QAdapter using the saved id and
        // member number, each defaulting to an empty string when absent from preferences.
        if (CODE==0) {
            // QAdapter의 member 정보에서 가져오기
            String lastId = this.PREF.getString("last_id", "");
            String life_seq_no = this.PREF.getString("LIFE_SEQ_NO", "");
            CODE = QAdapter.getUserCode(lastId, life_seq_no);
        }

        mEditText = findViewById(R.id.pwd01);
        // Numeric password input so the keyboard offers digits, while the transformation keeps the
        // field itself masked.
        mEditText.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        mEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        mEditText.setSelected(true);
        mEditText.requestFocus();

        iv_pwd1 = findViewById(R.id.iv_pwd1);
        iv_pwd2 = findViewById(R.id.iv_pwd2);
        iv_pwd3 = findViewById(R.id.iv_pwd3);
        iv_pwd4 = findViewById(R.id.iv_pwd4);
        iv_pwd5 = findViewById(R.id.iv_pwd5);
        iv_pwd6 = findViewById(R.id.iv_pwd6);
        tv_password1 = findViewById(R.id.tv_password1);
        tv_password2 = findViewById(R.id.tv_password2);
        tv_password3 = findViewById(R.id.tv_password3);
        tv_password4 = findViewById(R.id.tv_password4);
        tv_password5 = findViewById(R.id.tv_password5);
        tv_password6 = findViewById(R.id.tv_password6);

        // Insertion order fixes the slot index, so the digit at position n always lands in element
        // n-1.
        passwordIconArray = new ArrayList<>();
        passwordIconArray.add(new PasswordIconLayout(tv_password1, iv_pwd1));
        passwordIconArray.add(new PasswordIconLayout(tv_password2, iv_pwd2));
        passwordIconArray.add(new PasswordIconLayout(tv_password3, iv_pwd3));
        passwordIconArray.add(new PasswordIconLayout(tv_password4, iv_pwd4));
        passwordIconArray.add(new PasswordIconLayout(tv_password5, iv_pwd5));
        passwordIconArray.add(new PasswordIconLayout(tv_password6, iv_pwd6));

        // 패스워드 비지블 설정가져오기
        isVisiblePasswordString =  Settings.System.getString(getContentResolver(),   Settings.System.TEXT_SHOW_PASSWORD);

        // The setting can be null when it was never written, in which case the digit texts stay
        // visible; only the value "0" hides all six.
        if (isVisiblePasswordString != null) {
            if ( isVisiblePasswordString.equals("0")) { // 패스워드 보이기 설정값이 0이면 패스워드가 안보이게 설정해 놓은 경우임
                tv_password1.setVisibility(View.GONE);
                tv_password2.setVisibility(View.GONE);
                tv_password3.setVisibility(View.GONE);
                tv_password4.setVisibility(View.GONE);
                tv_password5.setVisibility(View.GONE);
                tv_password6.setVisibility(View.GONE);
            }
        }

        LinearLayout topLayout = findViewById(R.id.ll_pwd);
        // Tapping the slot row puts focus back on the field and toggles the soft keyboard so more
        // digits can be typed.
        topLayout.setOnClickListener(v -> {
            mEditText.requestFocus();
            InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        });

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // A new interpolator and animation are built on every change, so each slot gets
                // its own instance and a listener set for one digit does not carry over to the
                // next.
                interpolator = new PasswordIconInterpolator();
                interpolator.setAmplitude(0.2);
                interpolator.setFrequency(20);
                anim_2 = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.pwd_icon);
                anim_2.setInterpolator(interpolator);

                String str = String.valueOf(charSequence);
                currentLength=charSequence.length();

                // Equal lengths, such as replacing one digit with another, fall through both
                // branches and change no slot.
                if (currentLength > prevLength) {
                    // After entering a key
                    if (currentLength == 6) {
                        anim_2.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                            	if (MODE == 0) { // 비밀번호 설정
									SetPwd();
								} else if (MODE == 2) { // 비밀번호 확인
									ChkPwd();
								}

                                anim_2.setAnimationListener(null);
                            }
                        });
                    }

                    TextView prevTv = null;

                    // 포커스를 지정한다.(Icon)
                    currentIndex = currentLength - 1;
                    // The new digit's slot comes from the length: typing the third digit gives
                    // length 3 and index 2.
                    ImageView iv = passwordIconArray.get(currentIndex).imageView;

                    TextView tv = passwordIconArray.get(currentIndex).textView;
                    // Only the newest digit stays visible, so the previous slot's text is cleared;
                    // an out-of-range prevIndex, such as -1 when two characters arrive at once
                    // into an empty field, is caught and leaves prevTv null.
                    try {
                        if (currentIndex > 0) {
                            prevTv = passwordIconArray.get(prevIndex).textView;
                        }
                    } catch (IndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }

                    iv.setImageResource(R.drawable.icon_password_sheep1);
                    iv.startAnimation(anim_2);

                    // 포커스를 지정한다.(TextView)
                    tv.setText(String.valueOf(str.substring(currentLength - 1, currentLength)));
                    if (prevTv != null) {
                        prevTv.setText("");
                    }
                    prevLength = currentLength;
                    prevIndex = currentIndex;

                } else if(currentLength < prevLength) {
                    // After delete a key [DEL] key
                    // back to original status

                    TextView prevTv = null;
                    // 포커스를 지정한다.(Icon)
                    currentIndex = currentLength - 1;
                    // prevIndex is the slot of the digit that was removed: deleting from "123" to
                    // "12" clears and resets slot 2, then slot 1 shows "2" again.
                    ImageView iv = passwordIconArray.get(prevIndex).imageView;
                    TextView tv = passwordIconArray.get(prevIndex).textView;

                    // After deleting the only digit, currentIndex is -1 and no earlier slot gets
                    // its text back.
                    if (currentIndex != -1) {
                        prevTv = passwordIconArray.get(currentIndex).textView;
                    }

                    iv.setImageResource(R.drawable.icon_password_no_input1);

                    // 포커스를 지정한다.(TextView)
                    tv.setText("");
                    if (prevTv != null) {
                        prevTv.setText(String.valueOf(str.substring(currentLength - 1, currentLength)));
                    }

                    prevLength = currentLength;
                    prevIndex = currentIndex;
                }
            }
            @Override
            public void afterTextChanged(Editable editable) {}
        });
    }


    /*	입력 아이콘 초기화 */
    private void initView() {
        // We Reset pin code Animation
        for (PasswordCheck.PasswordIconLayout passwordIcon: passwordIconArray) {
            // Icons and texts are reset here directly because clearing the field below triggers
            // neither watcher branch.
            passwordIcon.imageView.setImageResource(R.drawable.icon_password_no_input1);
            passwordIcon.textView.setText("");
        }

        // Zeroed before clearing the text, so the resulting change sees equal lengths of 0 and
        // does nothing.
        prevLength = 0;
        mEditText.setText(null);
        mEditText.requestFocus();
    }


    /**
     * Runs only with exactly six digits; when the network check fails, a toast appears and the
     * field keeps its digits.
     */
    public void SetPwd() {
    	if (isLengthOK(mEditText)) {
            saveValues();

            if(Common.NetworkChk(this)) {
                verifyPin();
            } else {
                makeToast( getResources().getString(R.string.err_network) );
            }
		}
	}


    /**
     * Sends the encrypted member number from preferences, empty if missing, with the entered PIN,
     * and handles the outcome asynchronously by HTTP status.
     */
    private void verifyPin() {
        try {
            // 암호화된 회원번호
            String en_life_seq_no = this.PREF.getString("EN_LIFE_SEQ_NO", "");

            Call<WapiApiRespone> call = this.apiInterface.todoVerifyPin( en_life_seq_no, input_pwd );

            call.enqueue(new Callback<WapiApiRespone>() {
                @Override
                public void onResponse(Call<WapiApiRespone> call, Response<WapiApiRespone> reponse) {

                    Common.DLog.log(TAG, "*** apiInterface.todoVerifyPin  ***");
                    Common.DLog.log(TAG, "ResponseCode:" + reponse.code() );
                    Common.DLog.log(TAG, "ResponseMessage:" + reponse.message() );

                    try {
                        // HTTP 200 branches again on the body's resultCode: 200 stores the PIN
                        // locally and opens Main, -1 shows a dialog that resets the slots, and any
                        // other code does nothing visible.
                        switch (reponse.code()) {
                            case 200:
                                if (reponse.isSuccessful()) {
                                    try {
                                        // API 결과 리턴
                                        final WapiApiRespone responeData = reponse.body();

                                        Log.d("API_RESPONSE", "Code: " + responeData.resultCode);
                                        Log.d("API_RESPONSE", "Message: " + responeData.resultMessage);

                                        // A null body throws here and is reported by the inner
                                        // catch as a server-fault toast.
                                        if (responeData.resultCode == 200) {
                                            // DB 저장
                                            QAdapter.setUserPassword(CODE, input_pwd);
                                            goMain();

                                        } else if (responeData.resultCode == -1) {
                                            // 암호가 없음 = 최초 설정해야 함
                                            TextView settingText = (TextView) getLayoutInflater().inflate(android.R.layout.simple_list_item_1, null);
                                            settingText.setText(getString(R.string.password_setting));
                                            settingText.setTextColor(Color.BLUE);
                                            new AlertDialog.Builder(PasswordCheck.this).setTitle(getString(R.string.ntc_pwd_ok)).setView(settingText).setCancelable(false).setPositiveButton(getString(R.string.btn_confirm), (dialog, which) -> {
                                                initView();
                                            }).show();
                                        }
                                    } catch(Exception e) {
                                        makeToast(getResources().getString(R.string.err_fault_server) + " : " + e.getMessage());
                                    }
                                }
                                break;
                            // A status of -1 gets the same non-cancellable reset dialog as
                            // resultCode -1 inside a 200 reply.
                            case -1:
                                // 암호가 없음 = 최초 설정해야 함
                                TextView cmessage = (TextView) getLayoutInflater().inflate(android.R.layout.simple_list_item_1, null);
                                cmessage.setText(getString(R.string.password_setting));
                                cmessage.setTextColor(Color.BLUE);
                                new AlertDialog.Builder(PasswordCheck.this).setTitle(getString(R.string.ntc_pwd_ok)).setView(cmessage).setCancelable(false).setPositiveButton(getString(R.string.btn_confirm), (dialog, which) -> {
                                    initView();
                                }).show();
                                break;
                            case 403:
                                try {
                                    WapiApiRespone errorResponse = null;
                                    if (reponse.errorBody() != null) {
                                        Gson gson = new Gson();
                                        // The error body is parsed as the same response type, so
                                        // its resultMessage can be shown; a missing message falls
                                        // back to a string resource.
                                        errorResponse = gson.fromJson(reponse.errorBody().charStream(), WapiApiRespone.class);
                                    }

                                    String msgString = errorResponse != null && errorResponse.resultMessage != null ? errorResponse.resultMessage : getString(R.string.err_log_pw);
                                    makeToast( msgString );
                                } catch (Exception e) {
                                    makeToast( getResources().getString(R.string.err_fault_server) + " : " + e.getMessage() );
                                }

                                // Display
                                TextView pwdNotice1 = (TextView) findViewById(R.id.pwd_notice1);
                                // The error text is used as a format string with the quoted PIN,
                                // so input 123456 is inserted as '123456'; the slots are then
                                // reset.
                                pwdNotice1.setText(String.format(getString(R.string.err_log_pw), "'" + input_pwd + "'"));
                                pwdNotice1.setTextColor(Color.RED);
                                initView();
                                break;
                            case 429:
                                TextView alertText = (TextView) getLayoutInflater().inflate(android.R.layout.simple_list_item_1, null);
                                alertText.setText(getString(R.string.password_over));
                                alertText.setTextColor(Color.RED);
                                // Too many attempts: confirming sends the user to Login with mode
                                // 0 and finishes this screen.
                                new AlertDialog.Builder(PasswordCheck.this).setTitle(getString(R.string.ntc_pwd_ok)).setView(alertText).setCancelable(false).setPositiveButton(getString(R.string.btn_confirm), (dialog, which) -> {
                                    // 회원 아웃
                                    MoveLogin(0);
                                }).show();
                                break;
                            case 500:
                                makeToast( getResources().getString(R.string.err_fault_server) + " : " + reponse.message() );
                                break;
                            default:
                                // 에러 처리
                                makeToast("Unexpected response from server:" + reponse.message());
                                break;
                        }
                    } catch (Exception e) {
                        // Any exception while handling the reply, including a failed dialog or
                        // view lookup, becomes a server-fault toast.
                        makeToast( getResources().getString(R.string.err_fault_server) + " : " + e.getMessage() );
                    }
                }

                @Override
                public void onFailure(Call<WapiApiRespone> call, Throwable t) {
                    // Transport or conversion failures only show a toast and leave the typed
                    // digits in place.
                    makeToast( getResources().getString(R.string.err_fault_server) + " : " + t.getMessage() );
                }
            });
        } catch (Exception e) {
            // Exceptions while creating or enqueueing the call are only printed.
            e.printStackTrace();
        }
    }

    /**
     * Sends the same request but decides only on the body's resultCode within HTTP 200: 200 stores
     * the PIN and opens Main, 500 and 429 act as in verifyPin, and any other code shows the
     * wrong-PIN notice and resets; non-200 statuses change nothing.
     */
    private void verifyPin_old() {
        try {
            // 암호화된 회원번호
            String en_life_seq_no = this.PREF.getString("EN_LIFE_SEQ_NO", "");
            Call<WapiApiRespone> call = this.apiInterface.todoVerifyPin( en_life_seq_no, input_pwd );

            call.enqueue(new Callback<WapiApiRespone>() {
                @Override
                public void onResponse(Call<WapiApiRespone> call, Response<WapiApiRespone> reponse) {
                    Common.DLog.log(TAG, "ResponseCode:" + reponse.code() );
                    switch (reponse.code()) {
                        case 200:
                            if (reponse.isSuccessful()) {
                                Common.DLog.log(TAG, "*** apiInterface.todoVerifyPin  ***");

                                try {
                                    // API 결과 리턴
                                    final WapiApiRespone responeData = reponse.body();

                                    Log.d("API_RESPONSE", "Code: " + responeData.resultCode);
                                    Log.d("API_RESPONSE", "Message: " + responeData.resultMessage);

                                    if (responeData.resultCode == 200) {
                                        // DB 저장
                                        QAdapter.setUserPassword(CODE, input_pwd);
                                        goMain();

                                    } else if (responeData.resultCode == 500) {
                                        makeToast( getResources().getString(R.string.err_fault_server) + " : " + responeData.resultMessage );
                                    } else if (responeData.resultCode == 429) {
                                        TextView alertText = (TextView) getLayoutInflater().inflate(android.R.layout.simple_list_item_1, null);
                                        alertText.setText(getString(R.string.password_over));
                                        alertText.setTextColor(Color.RED);
                                        new AlertDialog.Builder(PasswordCheck.this).setTitle(getString(R.string.ntc_pwd_ok)).setView(alertText).setCancelable(false).setPositiveButton(getString(R.string.btn_confirm), (dialog, which) -> {
                                            // 회원 아웃
                                            MoveLogin(0);
                                        }).show();
                                    } else {
                                        TextView pwdNotice1 = (TextView) findViewById(R.id.pwd_notice1);
                                        pwdNotice1.setText(String.format(getString(R.string.err_log_pw), "'" + input_pwd + "'"));
                                        pwdNotice1.setTextColor(Color.RED);
                                        initView();
                                    }
                                } catch(Exception e) {
                                    makeToast(getResources().getString(R.string.err_fault_server) + " : " + e.getMessage());
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onFailure(Call<WapiApiRespone> call, Throwable t) {
                    makeToast( getResources().getString(R.string.err_fault_server) + " : " + t.getMessage() );
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	public void ChkPwd() {
		if (isLengthOK(mEditText)) {
            saveValues();

            // Local check against the PIN QAdapter stored under CODE; no network is involved.
            if (QAdapter.getUserPassword(CODE).equals(input_pwd)) {
				goMain();
			} else {
                // Slots are reset before the toast so the user can retype right away.
                initView();
                // 안드로이드 기본 토스트
                makeToast( getResources().getString(R.string.err_log_pw1));
			}
		}
	}

    public boolean isLengthOK(EditText ed) {
    	// True only for exactly six characters; a null EditText gives false.
    	if (ed != null && ed.getText().toString().length() == 6 ) {
    		return true;
    	}
    	return false;
    }

	public void saveValues() {
		// Copies the field into input_pwd so later steps use the value as it was at check time.
		this.input_pwd = mEditText.getText().toString();
	}

    public void MoveLogin(int mode) {
		// The mode is passed on as the MODE extra, and finishing keeps Back from returning to this
		// screen.
		Intent intent = new Intent(PasswordCheck.this, Login.class);
        intent.putExtra("MODE", mode);
		startActivity(intent); 
		finish();
	}

    public void goMain() {
		// Hides the keyboard before leaving so it does not remain over Main.
		InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
		// CLEAR_TOP brings an existing Main in the task forward and removes activities above it.
		mMainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(mMainIntent);
		finish();
	}
	

    /**
     * Only with a network connection, switches automatic time on when it is not already 1;
     * exceptions from reading or writing the setting are caught and logged.
     */
    private void ChkSystemClock() {
        if(Common.NetworkChk(this)) { // Connected to the Internet
		    try {
		    	// 자동(ON:1/OFF:0)으로 설정되어 있으면 1이어야 한다
		        if (Settings.System.getInt(getContentResolver(), Settings.System.AUTO_TIME) != 1) { 
		        	// 자동으로 설정한다.
		        	Settings.System.putInt(getContentResolver(), Settings.System.AUTO_TIME, 1);                          
		        }
		    } catch (Exception e) {
		        Log.v(TAG, e.getMessage());
		    }
		}
	}	



    public void makeToast(String str)
    {
        // Long, centered toast, kept in the static field.
        _toast =  Toast.makeText(this, str, Toast.LENGTH_LONG);
        _toast.setGravity(Gravity.CENTER, 0, 0);
        _toast.show();
    }

    /********************************
     * 		Activity Control		*
     ********************************/
    @Override
    public void onResume() {
        // These lifecycle overrides only pass through to BaseActivity.
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }	

}
