/*
 * Runs a four-digit PIN screen that, depending on the MODE extra, sets a new PIN, changes the
 * existing one or checks it before opening Main. Each keystroke passes through a TextWatcher that
 * updates four icon slots. When the fourth digit's animation ends, the watcher's listener
 * dispatches to SetPwd, EditPwd or ChkPwd by MODE. Those handlers share input_pwd, new_pwd and
 * PWD_STEP across entries, and read and store the PIN through QAdapter keyed by CODE. Each one
 * then either resets the entry with initView or finishes into Main. Side paths let the user log in
 * again or wipe login data and restore the bundled database, and both end on the Login screen.
 */
package org.teltevik.mypage;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.teltevik.mypage.comm.Common;
import org.teltevik.mypage.comm.QAdapter;
import org.teltevik.mypage.sub.BaseActivity;
import org.teltevik.mypage.sub.CustomDialog;
import org.teltevik.mypage.sub.PasswordIconInterpolator;

public class PasswordCheck_old extends BaseActivity {

    /**
     * Shared across instances; each makeToast call overwrites it with the newest toast.
     */
    private static Toast _toast;

    /**
     * Holds whichever CustomDialog was shown last (data clear or re-login) so onPause can dismiss
     * it.
     */
    private CustomDialog mDialog;
    private Button btnGoLogin;
    /**
     * Screen mode from the intent extra, 0, 1 or 2 as listed in onCreate. It picks the handler run
     * after the fourth digit and decides whether banned PINs are rejected.
     */
    private int MODE=0;
    /**
     * User key passed to QAdapter for reading and storing the PIN; 0 means it was not supplied,
     * and onCreate then replaces it.
     */
    private int CODE=0;
    /**
     * input_pwd is the latest complete entry, copied by saveValues. new_pwd keeps the first entry
     * of a new PIN so the next entry can be compared against it.
     */
    private String new_pwd, input_pwd;
    private EditText mEditText;
    private ImageView iv_pwd1, iv_pwd2, iv_pwd3, iv_pwd4;
    private TextView tv_password1, tv_password2, tv_password3, tv_password4;

    private Intent mMainIntent;
    private TextView pwd_notice;
    /**
     * Step within a multi-entry flow: 0 verifies the current PIN (edit mode), 1 takes the new PIN,
     * 2 confirms it. onCreate sets it to 1 for mode 0.
     */
    private int PWD_STEP=0;
    private final String TAG = "PwdCheck";

    /**
     * Length seen on the previous text change; comparing it with currentLength tells a typed digit
     * from a deletion.
     */
    private int prevLength;
    private int currentLength;
    private String isVisiblePasswordString;

    private Animation anim_2;
    private PasswordIconInterpolator interpolator;

    /**
     * The four slots in display order, so a text length of n maps to index n-1.
     */
    private ArrayList < PasswordIconLayout > passwordIconArray = null;
    /**
     * currentIndex is the slot of the last digit after a change, prevIndex the slot of the last
     * digit before it; -1 means empty.
     */
    private int currentIndex = -1;
    private int prevIndex = -1;

    private SharedPreferences PREF;

    /**
     * Pairs a slot's digit text with its icon so the watcher can update both by index.
     */
    private static class PasswordIconLayout{
        TextView textView;
        ImageView imageView;
        PasswordIconLayout(TextView tv, ImageView iv){
            textView = tv;
            imageView = iv;

        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pwd_chk_old);
        PREF = getSharedPreferences("user_info", MODE_PRIVATE);

        Intent mIntent = getIntent();
        // Missing extras default to 0, which is set-PIN mode.
        MODE = mIntent.getIntExtra("MODE", 0);
        CODE = mIntent.getIntExtra("CODE", 0);

        /*
        0: 비밀번호 설정
        1: 비밀번호 수정
        2: 비밀번호 확인
         */

        ChkSystemClock();

        mMainIntent = new Intent(this, Main.class);

        //Setting layout
        TextView tv = findViewById(R.id.txt_title);
        tv.setText(getResources().getString(R.string.tt_pwd));
        pwd_notice = findViewById(R.id.pwd_notice);


        // Every mode except 0 starts by asking for an existing PIN; mode 0 skips straight to step
        // 1.
        if (MODE != 0) {
            pwd_notice.setText(getResources().getString(R.string.ntc_input_pwd));
        } else {
            pwd_notice.setText(getResources().getString(R.string.ntc_set_pwd));
            PWD_STEP = 1;
        }
        // Falls back to deriving the code from the last logged-in id and LIFE_SEQ_NO in
        // preferences, passing empty strings when they are absent.
        if (CODE == 0) CODE = QAdapter.getUserCode(PREF.getString("last_id", ""), PREF.getString("LIFE_SEQ_NO", ""));

        switch (MODE) {
            case 0:
            case 2:
                Button btnDataClear = findViewById(R.id.btn_dataclear);
                btnDataClear.setVisibility(View.VISIBLE);
                // Data clear first wipes login preferences, then replaces the local database from
                // assets, then returns to Login. Because resetLoginInfo runs before initDBFile,
                // db_down is removed first, so initDBFile's own result decides whether encryption
                // follows.
                btnDataClear.setOnClickListener(v -> {
                    mDialog = new CustomDialog(PasswordCheck_old.this);
                    mDialog.setTitle(R.string.dt_notice);
                    mDialog.setMessage(R.string.tt_datacler_comment);
                    mDialog.setPositiveButton(R.string.tt_data_clear, v1 -> {
                        Log.v("PwdCheck", "Clear");
                        resetLoginInfo("2");
                        initDBFile();
                        MoveLogin(0);
                    });
                    mDialog.setNegativeButton(R.string.btn_cancel, null);
                    mDialog.show();
                });
                break;
            // In edit mode the data-clear button is hidden and the re-login button is centred in
            // its place.
            case 1:
                btnDataClear = findViewById(R.id.btn_dataclear);
                btnDataClear.setVisibility(View.GONE);
                btnGoLogin = findViewById(R.id.btn_gologin);
                btnGoLogin.setGravity(Gravity.CENTER);
                break;

        }
        mEditText = findViewById(R.id.pwd01);
        // Numeric password input keeps the entry to digits. The transformation masks the field
        // itself, while the slot text views show the digits.
        mEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        mEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        mEditText.setSelected(true);
        mEditText.requestFocus();

        // password length indicator icons
        iv_pwd1 = findViewById(R.id.iv_pwd1);
        iv_pwd2 = findViewById(R.id.iv_pwd2);
        iv_pwd3 = findViewById(R.id.iv_pwd3);
        iv_pwd4 = findViewById(R.id.iv_pwd4);

        tv_password1 = findViewById(R.id.tv_password1);
        tv_password2 = findViewById(R.id.tv_password2);
        tv_password3 = findViewById(R.id.tv_password3);
        tv_password4 = findViewById(R.id.tv_password4);

        passwordIconArray = new ArrayList<>();
        passwordIconArray.add(new PasswordIconLayout(tv_password1, iv_pwd1));
        passwordIconArray.add(new PasswordIconLayout(tv_password2, iv_pwd2));
        passwordIconArray.add(new PasswordIconLayout(tv_password3, iv_pwd3));
        passwordIconArray.add(new PasswordIconLayout(tv_password4, iv_pwd4));

        isVisiblePasswordString  = Settings.System.getString(getContentResolver(), Settings.System.TEXT_SHOW_PASSWORD);
        // When the system setting for showing typed password characters is "0", the digit text
        // views are hidden and only the icons remain; a null or any other value keeps them shown.
        if (isVisiblePasswordString != null && isVisiblePasswordString.equals("0")){
            tv_password1.setVisibility(View.GONE);
            tv_password2.setVisibility(View.GONE);
            tv_password3.setVisibility(View.GONE);
            tv_password4.setVisibility(View.GONE);
        }

        LinearLayout ll_pwd = findViewById(R.id.ll_pwd);
        // Tapping the slot row refocuses the entry field and toggles the soft keyboard, so the
        // user can type by touching the icons.
        ll_pwd.setOnClickListener(v -> {
            mEditText.requestFocus();
            // 소프트 키보드를 보이게 한다
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

        });

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // A fresh interpolator and animation are built on every change, so the listener
                // attached for the fourth digit belongs only to that animation.
                interpolator = new PasswordIconInterpolator();
                interpolator.setAmplitude(0.2);
                interpolator.setFrequency(20);

                anim_2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.pwd_icon);
                anim_2.setInterpolator(interpolator);

                String txtStr = String.valueOf(s);
                currentLength = s.length();
                TextView tv, prevTv = null;

                // Typing: with "12" entered, currentLength 2 gives currentIndex 1. Slot 1's icon
                // animates and shows "2", while slot prevIndex 0 has its digit cleared, so only
                // the newest digit stays visible.
                if (currentLength > prevLength) { // pwd input

                    // The PIN is handled only after the fourth icon's animation ends, so the user
                    // sees the last slot fill before the field is checked or cleared. The listener
                    // removes itself afterwards.
                    if(currentLength == 4){
                        anim_2.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {}
                            @Override
                            public void onAnimationRepeat(Animation animation) {}
                            @Override
                            public void onAnimationEnd(Animation animation) {
                                switch (MODE) {
                                    case 0:
                                        SetPwd();
                                        break;
                                    case 1:
                                        EditPwd();
                                        break;
                                    case 2:
                                        ChkPwd();
                                        break;
                                }
                                anim_2.setAnimationListener(null);
                            }
                        });
                    }
                    currentIndex = currentLength - 1;
                    ImageView iv = passwordIconArray.get(currentIndex).imageView;
                    tv = passwordIconArray.get(currentIndex).textView;
                    // For the first digit currentIndex is 0, so no earlier slot is cleared; the
                    // catch covers a prevIndex outside the list.
                    try {
                        if (currentIndex > 0) prevTv = passwordIconArray.get(prevIndex).textView;
                    } catch (IndexOutOfBoundsException e){
                        e.printStackTrace();
                    }

                    iv.setImageResource(R.drawable.icon_password_sheep);
                    iv.startAnimation(anim_2);
                    tv.setText(txtStr.substring(currentLength - 1, currentLength));
                    if (prevTv != null) prevTv.setText("");
                    // Both trackers change only inside a branch, so a change that keeps the same
                    // length leaves them as they were.
                    prevLength = currentLength;
                    prevIndex = currentIndex;

                    //back space삭제
                } else if (currentLength < prevLength) {

                    // Deleting: going from "12" to "1" makes currentIndex 0. Slot 1 (prevIndex)
                    // gets the empty icon and loses its digit, and slot 0 shows "1" again.
                    // Deleting the only digit gives currentIndex -1, so no slot is refilled.
                    currentIndex = currentLength - 1;
                    ImageView iv = passwordIconArray.get(prevIndex).imageView;
                    tv = passwordIconArray.get(prevIndex).textView;
                    if (currentIndex != -1) prevTv = passwordIconArray.get(currentIndex).textView;
                    iv.setImageResource(R.drawable.icon_password_no_input);
                    tv.setText("");
                    if (prevTv != null) prevTv.setText(txtStr.substring(currentLength - 1, currentLength));
                    prevLength = currentLength;
                    prevIndex = currentIndex;
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }
        });
        btnGoLogin = findViewById(R.id.btn_gologin);
        btnGoLogin.setOnClickListener(v -> alertReLogin());
    }

    // 입력 초기화
    private void initView() {
        // Resets all four slots directly. prevLength is zeroed before the text is cleared, so the
        // watcher sees no drop in length and skips its deletion branch for the emptied field.
        for(PasswordIconLayout pl : passwordIconArray){
            pl.imageView.setImageResource(R.drawable.icon_password_no_input);
            pl.textView.setText("");
        }
        prevLength = 0;
        mEditText.setText(null);
        mEditText.requestFocus();
    }

    // 재로그인 여부
    private void alertReLogin() {
        // Confirming clears login preferences and opens Login; cancelling only closes the dialog.
        mDialog = new CustomDialog(PasswordCheck_old.this);
        mDialog.setTitle(R.string.dt_notice);
        mDialog.setMessage(R.string.msg_relogin_cofirm);
        mDialog.setPositiveButton(R.string.btn_confirm, v -> {
            resetLoginInfo("1");
            MoveLogin(0);
            mDialog.cancel();
        });
        mDialog.setNegativeButton(R.string.btn_cancel, null);
        mDialog.show();
    }

    public void MoveLogin(int Chk) {
        // Passes Chk to Login as MODE. CLEAR_TOP with SINGLE_TOP reuses a Login already in the
        // stack and drops the activities above it. NO_HISTORY keeps Login out of the back stack
        // once the user leaves it, and this screen is finished.
        Intent ci = new Intent(this, Login.class);
        ci.putExtra("MODE", Chk);
        ci.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(ci);
        PasswordCheck_old.this.finish();
    }

    private void resetLoginInfo(String mode) {
        // The values to keep are read before clear, because clear removes every key in user_info
        // once applied.
        SharedPreferences sharedPref = getSharedPreferences("user_info", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();

        editor.putString("last_login", "");
        editor.putString("last_id", "");
        editor.putString("TOKEN", "");
        editor.putString("LMS_WMC_YN", "");
        String lang = sharedPref.getString("MYLANG", Locale.getDefault().getLanguage());
        String myLang = sharedPref.getString("my_lang", "KOR");
        String idsave_check = sharedPref.getString("ID_Save_Check", "");
        String user_id = "";
        if ("Checked".equals(idsave_check)) {
            user_id = sharedPref.getString("User_ID", "");
        }
        // The clear is applied first. Then the language values and the ID-save flag are written
        // back, and User_ID too, but only if that flag was "Checked"; otherwise User_ID is stored
        // as an empty string.
        editor.clear();
        if ("1".equals(mode)) {
        } else if ("2".equals(mode)) {
        }
        editor.apply();
        // MYLANG falls back to the device language when absent and is normalised through
        // QAdapter.langName; my_lang falls back to "KOR".
        editor.putString("MYLANG", QAdapter.langName(sharedPref, lang)).apply();
        editor.putString("my_lang", myLang).apply();
        editor.putString("ID_Save_Check", idsave_check).apply();
        editor.putString("User_ID", user_id).apply();
    }

    /**
     * Runs after four digits in mode 0, and a banned PIN resets the entry at any step. Step 1
     * keeps the entry in new_pwd and asks again. Step 2 stores new_pwd for CODE and opens Main
     * only if the second entry matches; otherwise it clears the entry and stays on step 2, so only
     * the confirmation is retried.
     */
    public void SetPwd() {
        if (isLengthOK(mEditText)) {
            saveValues();

            // 비밀번호 생성
            if (chkProhibitNumber()) {
                initView();
                makeToast(getResources().getString(R.string.err_number));
            } else {

                switch (PWD_STEP) {
                    case 0:
                        pwd_notice.setText(getResources().getString(R.string.ntc_new_pwd));
                        initView();
                        PWD_STEP = 1;
                        break;

                    case 1:
                        pwd_notice.setText(getResources().getString(R.string.ntc_more_pwd));
                        new_pwd = mEditText.getText().toString();
                        initView();
                        PWD_STEP = 2;
                        break;

                    case 2:
                        if (input_pwd.equals(new_pwd)) {
                            makeToast(getResources().getString(R.string.ntc_set_pwd_ok));
                            QAdapter.setUserPassword(CODE, this.new_pwd);
                            goMain();
                        } else {
                            initView();
                            makeToast(getResources().getString(R.string.err_log_pw));
                        }
                        break;
                }
            }
        }
    }
    /**
     * Step 0 compares the entry with the stored PIN for CODE before moving to step 1. The
     * banned-PIN check is skipped there, so an existing PIN is accepted as it is. Steps 1 and 2
     * then collect and confirm the new PIN as in SetPwd.
     */
    public void EditPwd() {
        if (isLengthOK(mEditText)) {
            saveValues();

            if (PWD_STEP > 0 && chkProhibitNumber()) {
                initView();
                makeToast(getResources().getString(R.string.err_number));
                return;
            }
            switch (PWD_STEP) {
                case 0:
                    if (QAdapter.getUserPassword(CODE).equals(input_pwd)) {
                        pwd_notice.setText(getResources().getString(R.string.ntc_new_pwd));
                        initView();
                        PWD_STEP = 1;
                    } else {
                        initView();
                        makeToast(getResources().getString(R.string.err_log_pw));
                    }
                    break;

                case 1:
                    pwd_notice.setText(getResources().getString(R.string.ntc_more_pwd));
                    new_pwd = mEditText.getText().toString();
                    initView();
                    PWD_STEP = 2;
                    break;
                case 2:
                    if (input_pwd.equals(new_pwd)) {
                        makeToast(getResources().getString(R.string.ntc_edit_pwd_ok));
                        QAdapter.setUserPassword(CODE, this.new_pwd);
                        goMain();
                    } else {
                        initView();
                        makeToast(getResources().getString(R.string.err_log_pw));
                    }
                    break;
            }
        }
    }
    /**
     * Opens Main only when the entry equals the stored PIN for CODE; otherwise the entry is
     * cleared with an error toast. With MODE 2, chkProhibitNumber always returns false, so only
     * the comparison decides.
     */
    public void ChkPwd() {
        if (isLengthOK(mEditText)) {
            saveValues();
            if (chkProhibitNumber()) {
                initView();
                makeToast(getResources().getString(R.string.err_number));
            } else if (QAdapter.getUserPassword(CODE).equals(input_pwd)) {
                goMain();
            } else {
                initView();
                makeToast(getResources().getString(R.string.err_log_pw));
            }
        }
    }

    /**
     * Returns false for a null field or for any length other than exactly 4, and each handler then
     * does nothing.
     */
    public boolean isLengthOK(EditText et) {
        return et != null && et.getText().toString().length() == 4;
    }

    public void saveValues() {
        input_pwd = mEditText.getText().toString();
    }
    public boolean chkProhibitNumber() {
        // Fixed list of rejected PINs, matched by exact string equality against input_pwd.
        String[] prohibit_num = {"1925", "9125", "1948", "1004", "0000", "1111", "2222", "3333", "4444", "5555", "6666", "7777", "8888", "9999","1234","5678","0101","1440"};
        // The list applies only in modes 0 and 1, where a new PIN is chosen; any other MODE
        // returns false.
        if (MODE == 0 || MODE == 1) {
            for (String aProhibit_num : prohibit_num) {
                if (input_pwd.equals(aProhibit_num)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void goNextStage() {
        // Hides the keyboard before leaving, then opens Main with CLEAR_TOP so activities above an
        // existing Main are removed, and finishes this screen.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        mMainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(mMainIntent);
        PasswordCheck_old.this.finish();
    }

    public void goMain() {

        // Same sequence as goNextStage; this is the path taken after a successful PIN entry in
        // every mode.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        mMainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(mMainIntent);
        PasswordCheck_old.this.finish();

    }

    /**
     * Sends a blocking HEAD request, so it must run off the main thread, as in
     * CheckSiteReachabilityTask. It returns true only for a 2xx response and false on any
     * IOException; try-with-resources closes the response.
     */
    public boolean isSiteReachable(String url) {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .head()
                .build();

        try (Response response = client.newCall(request).execute()) {
            return response.isSuccessful();
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Runs the reachability check in the background with the URL as the first parameter. Back on
     * the main thread it either shows the unreachable dialog or continues to Main.
     */
    private class CheckSiteReachabilityTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {
            return isSiteReachable(params[0]);
        }

        @Override
        protected void onPostExecute(Boolean isReachable) {
            if (!isReachable) {
                showModal(PasswordCheck_old.this, "Mypage Unreachable", "The Mypage is currently unreachable. Please try again later.");
            } else {
                goNextStage();
            }
        }
    }

    /**
     * Pressing OK dismisses the dialog and also finishes this activity, so an unreachable result
     * ends the screen.
     */
    public void showModal(Context context, String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        PasswordCheck_old.this.finish();
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    /**
     * Only when the network check passes, this turns on automatic time if the system setting is
     * off. Any exception, such as a missing setting or a rejected write, is logged and the screen
     * carries on.
     */
    private void ChkSystemClock() {
        if (Common.NetworkChk(this)) {
            try {
                int isAutoTime = android.provider.Settings.System.getInt(
                        getContentResolver(), Settings.System.AUTO_TIME);
                if (isAutoTime != 1)
                    android.provider.Settings.System.putInt(getContentResolver(),
                            Settings.System.AUTO_TIME, 1);
            } catch (Exception e) {
                Log.v(TAG, e.getMessage());
            }
        }
    }

    /**
     * Shows a long toast centred on screen.
     */
    public void makeToast(String msg) {
        _toast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
        _toast.setGravity(Gravity.CENTER, 0, 0);
        _toast.show();
    }

    /**
     * Replaces mypage.db in internal storage with the copy bundled in assets, copying 1024 bytes
     * at a time. On success it updates the DB version through QAdapter and sets db_down to "Y". On
     * an IOException the partial file is deleted.
     */
    private void initDBFile() {
        InputStream is = null;
        FileOutputStream fos = null;
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;
        File saveFile = null;
        try {
            saveFile = new File(getFilesDir().getCanonicalPath(), "mypage.db");
            if (saveFile.exists()) saveFile.delete();
            is = getAssets().open("mypage.db");
            bis = new BufferedInputStream(is);
            fos = new FileOutputStream(saveFile);
            bos = new BufferedOutputStream(fos);
            int read;
            byte[] buf = new byte[1024];
            while ((read = bis.read(buf, 0, 1024)) != -1) {
                bos.write(buf, 0, read);
            }
            bos.flush();
            fos.close();
            bos.close();
            is.close();
            bis.close();
            QAdapter.setDBVersion();
            SharedPreferences.Editor editor = PREF.edit();
            editor.putString("db_down", "Y");
            editor.apply();
        } catch (IOException e) {
            e.printStackTrace();
            saveFile.delete();
        } finally {
            // The encryption copy runs only when db_down reads "Y". In the data-clear path the
            // flag was removed just before, so a failed copy leaves the default "N" and skips it.
            if ("Y".equals(PREF.getString("db_down", "N")))
                Common.dbCopyAfterEncryption();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismisses any open dialog when the screen pauses and drops the reference, so a later
        // pause does not act on it again.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
