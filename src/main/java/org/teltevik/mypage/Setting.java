/*
 * Shows the settings screen, filled from the "user_info" preferences: the masked login id, the
 * days left for auto-login, the chosen language and the app version. It also offers data reset,
 * logout, language selection and server sync. Reset and logout both call resetLoginInfo and then
 * signOut, which returns to Main and finishes this screen. Reset also first replaces the local
 * database file with the copy bundled in assets. Whichever confirmation dialog was opened last is
 * kept in a field, so onStop and onDestroy can dismiss it.
 */
package org.teltevik.mypage;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.teltevik.mypage.comm.Common;
import org.teltevik.mypage.comm.DBManagerStatic;
import org.teltevik.mypage.comm.QAdapter;
import org.teltevik.mypage.comm.StringEncrypter;
import org.teltevik.mypage.sub.BaseActivity;
import org.teltevik.mypage.sub.CustomDialog;

public class Setting extends BaseActivity {
    private final String TAG = "Setting";
    /**
     * Assigned at the start of onCreate; resetLoginInfo, initDBFile and every click handler read
     * it, so none of them may run before onCreate.
     */
    private SharedPreferences PREF;


    /**
     * Each click handler overwrites this with a new dialog, so only the latest one is dismissed by
     * the lifecycle callbacks.
     */
    private CustomDialog dialog;
    /**
     * Read once in onCreate with "KOR" as the default; the sync handler appends it to "WATV_" and
     * passes it to the download.
     */
    private String MY_LANG = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PREF = getSharedPreferences("user_info",MODE_PRIVATE);
        String lastId = PREF.getString("last_id", ""); // 최근 로그인 id
        String LIFE_SEQ_NO = PREF.getString("LIFE_SEQ_NO", ""); // 평생번호
        String last_login = PREF.getString("last_login", ""); // 최근 로그인
        MY_LANG = PREF.getString("my_lang", "KOR");

        setContentView(R.layout.setting);
        setHeaderHomeBtn();

        // Starts as the stored value so that, if decryption throws, the raw stored string is still
        // masked and shown.
        String decSTR = lastId;
        try {
            StringEncrypter crypt = new StringEncrypter();
            decSTR = crypt.decrypt(lastId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        TextView tv_setting_id = findViewById(R.id.tv_setting_id);
        // Masking examples: "user1234" (8 chars) shows "user****"; "abc" shows "a**"; a single "a"
        // gives max(0, -1) = 0, so only "**" is shown.
        if (decSTR.length() > 4) {
            tv_setting_id.setText(decSTR.subSequence(0, (decSTR.length() - 4)) + "****");
        } else if (!"".equals(decSTR)) {
            tv_setting_id.setText(decSTR.subSequence(0, Math.max(0, decSTR.length() - 2)) + "**");
        } else
            tv_setting_id.setText("");

        RelativeLayout rl_data_init = findViewById(R.id.rl_data_init);
        rl_data_init.setOnClickListener(view -> {
            dialog = new CustomDialog(Setting.this);
            dialog.setTitle(R.string.dt_notice);
            dialog.setMessage(R.string.tt_datacler_comment);
            // 확인 버튼을 눌러서 종료한다.
            dialog.setPositiveButton(R.string.tt_data_clear, view1 -> {
                Log.v(TAG, "Clear");
                resetLoginInfo(); // 로그인정보 초기화
                initDBFile(); // mypage.db 파일 다시 복사
                signOut(2);
            });

            dialog.setNegativeButton(R.string.btn_cancel, null);
            dialog.show();
        });

        RelativeLayout rl_logout = findViewById(R.id.rl_logout);
        rl_logout.setOnClickListener(view -> {
            dialog = new CustomDialog(Setting.this);
            dialog.setTitle(R.string.dt_notice);
            dialog.setMessage(R.string.msg_logout_cofirm);
            // 확인 버튼을 눌러서 종료한다.
            dialog.setPositiveButton(R.string.btn_confirm, view12 -> {
                // 성공 실패 여부는 상관 없이 흐름 그대로 로그아웃
                if (DBManagerStatic.IsInitialized()) {
                    DBManagerStatic.Drop("T_TAPE_LIST_MEM");
                }

                makeToast(getResources().getString(R.string.msg_logout_fin));

                resetLoginInfo(); // 로그인정보 초기화
                signOut(2);

                dialog.dismiss();
            });

            dialog.setNegativeButton(R.string.btn_cancel, view13 -> dialog.dismiss());
            dialog.show();
        });

        // The same day count fills both the formatted auto-login text and the "D-n" badge.
        int i_d_day = Common.calculateRemainingDays(last_login);
        TextView tx_logout_day = (TextView)findViewById(R.id.tx_logout_day);
        tx_logout_day.setText(getString(R.string.auto_login,i_d_day));  // 자동로그인 남은 기간 표시
        TextView tv_d_day = (TextView)findViewById(R.id.tv_d_day);
        tv_d_day.setText("D-" + i_d_day);

        TextView tv_lang_current = findViewById(R.id.tv_lang_current);
        // With no stored selection, the literal "Empty" is displayed.
        String lang = PREF.getString("selected_lang", "Empty");
        tv_lang_current.setText(lang);

        RelativeLayout rl_select_lang = findViewById(R.id.rl_select_lang);
        rl_select_lang.setOnClickListener(view -> {
            Intent intent = new Intent(Setting.this, SelectLanguage.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Request code 3000 is matched in onActivityResult.
            startActivityForResult(intent, 3000);
        });

         RelativeLayout rl_data_sync = findViewById(R.id.rl_data_sync);
         rl_data_sync.setOnClickListener(view -> {
             // When offline, only an error dialog is shown and nothing is reset.
             if (Common.NetworkChk(Setting.this)) {
                 dialog = new CustomDialog(Setting.this);
                 dialog.setTitle(getResources().getString(R.string.dt_notice));
                 dialog.setMessage(getResources().getString(R.string.msg_data_sync));
                 dialog.setPositiveButton(getResources().getString(R.string.btn_yes), view13 -> {
                     // The user code comes from the stored (still encrypted) id and the lifetime
                     // number captured in onCreate, not from the decrypted decSTR.
                     int user_code = QAdapter.getUserCode(lastId, LIFE_SEQ_NO);
                     QAdapter.set_dataVerSync(user_code);
                     QAdapter.resetDataVersionChk(0,"WATV_" + MY_LANG);
                     SharedPreferences pref = getSharedPreferences("user_info", MODE_PRIVATE);
                     SharedPreferences.Editor editor = pref.edit();
                     // Overwrites lv_get and lastEvalTimeStamp with fixed values before the
                     // up/download starts; this screen then finishes without waiting for it.
                     editor.putString("lv_get", "2013-07-07");
                     editor.putString("lastEvalTimeStamp", "1980-01-01");
                     editor.apply();
                     Common.dataUpAndDownloading(Setting.this, user_code, MY_LANG);
                     finish();
                 });
                 dialog.setNegativeButton(getResources().getString(R.string.btn_no), null);
                 dialog.show();
             } else {
                 dialog = new CustomDialog(Setting.this);
                 dialog.setTitle(getResources().getString(R.string.dt_notice));
                 dialog.setMessage(getResources().getString(R.string.err_network_sync));
                 dialog.setPositiveButton(getResources().getString(R.string.btn_confirm), null);
                 dialog.show();
             }
         });

        TextView tv_setting_version = findViewById(R.id.tv_setting_version);
        try {
            // If the package lookup fails, the exception is only printed and the version text
            // keeps its layout default.
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            tv_setting_version.setText(packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }


    private void setHeaderHomeBtn() {
        TextView title = (TextView) findViewById(R.id.txt_title);
        title.setText(getResources().getString(R.string.tt_setting));
        TextView prev = findViewById(R.id.bt_prev);
        prev.setVisibility(View.VISIBLE);
        prev.setOnClickListener(view -> finish());
    }

    /**
     * Clears the stored password for the current user code, then wipes the preferences and
     * restores only the language and saved-id settings. Every value to keep is read before the
     * clear, because the clear removes it.
     */
    private void resetLoginInfo() {
        String old_user_info = PREF.getString("last_id", ""); // 최근 로그인 id
        String old_LIFE_SEQ_NO = PREF.getString("LIFE_SEQ_NO", ""); // 평생번호

        // 기존 비밀번호 모두 초기화
        int old_user_code = QAdapter.getUserCode(old_user_info, old_LIFE_SEQ_NO);
        QAdapter.setUserPassword(old_user_code, "");

        // Editor.clear() is applied before the puts made on the same editor, whatever the call
        // order. So the four emptied keys below are still written, as empty strings, after the
        // wipe.
        SharedPreferences.Editor editor = PREF.edit();
        editor.putString("last_login", ""); // 최근 로그인 시간 초기화
        editor.putString("last_id", "");  // 최근 로그인 id 초기화
        editor.putString("TOKEN", "");
        editor.putString("LMS_WMC_YN", "");

        String LANG = PREF.getString("MYLANG", null);
        String MY_LANG = PREF.getString("my_lang", "KOR");
        String save_id_check_yn = PREF.getString("ID_Save_Check", "");
        // The saved id survives only when ID_Save_Check is "Checked"; otherwise User_ID is
        // restored as an empty string.
        String userId = "Checked".equals(save_id_check_yn) ? PREF.getString("User_ID", "") : "";

        // 변수 초기화 후 언어와 저장된 ID 설정만 복원
        editor.clear().apply();

        // MYLANG is rebuilt through QAdapter.langName from the value read before the wipe, which
        // may be null.
        editor.putString("MYLANG", QAdapter.langName(PREF, LANG)).apply();
        editor.putString("my_lang", MY_LANG).apply();
        editor.putString("ID_Save_Check", save_id_check_yn).apply();
        editor.putString("User_ID", userId).apply();
    }

    /**
     * pos travels to Main as the "menu" extra together with finish=true; CLEAR_TOP removes the
     * activities above an existing Main.
     */
    private void signOut(int pos) {
        Intent intent = new Intent(Setting.this, Main.class);
        intent.putExtra("finish", true);
        intent.putExtra("menu", pos);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }


    /**
     * Deletes any mypage.db in the app files directory and copies the bundled asset over it. On
     * success it records the DB version and sets db_down to "Y". The finally block runs the
     * encryption copy only when db_down is "Y". On the reset path resetLoginInfo has just cleared
     * the preferences, so a failed copy reads the default "N" and skips it.
     */
    private void initDBFile() {
        File destFile = null;
        try {
            InputStream is;
            File file;

            file = new File(getFilesDir().getCanonicalPath(), "mypage.db");
            destFile = file;
            if (file.exists()) file.delete();

            is = getAssets().open("mypage.db");
            BufferedInputStream inputStream = new BufferedInputStream(is);

            FileOutputStream fos = new FileOutputStream(file);
            BufferedOutputStream outputStream = new BufferedOutputStream(fos);
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at end of stream; the last chunk may be shorter than 1024 bytes, so
            // only length bytes are written.
            while ((length = inputStream.read(buffer, 0, buffer.length)) != -1) {
                outputStream.write(buffer, 0, length);
            }
            outputStream.flush();

            fos.close();
            outputStream.close();

            is.close();
            inputStream.close();

            QAdapter.setDBVersion();

            SharedPreferences.Editor edit = PREF.edit();
            edit.putString("db_down", "Y");
            edit.apply();

        } catch (IOException e) {
            // The partly written destination file is deleted, so a truncated database is not left
            // in place.
            e.printStackTrace();
            destFile.delete();
        } finally {
            if ("Y".equals(PREF.getString("db_down", "N"))) {
                Common.dbCopyAfterEncryption();
            }
        }
    }

    /**
     * Shows a short toast centred on the screen.
     */
    public void makeToast(String message) {
        Toast toast = Toast.makeText(Setting.this, message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismissing here keeps an open dialog from staying attached once the activity is no
        // longer visible.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result 1 from the language screen is passed on to this screen's caller and closes it;
        // any other result sets 0 and keeps this screen open.
        if (requestCode == 3000) {
            if (resultCode == 1) {
                setResult(1);
                finish();
            } else {
                setResult(0);
            }
        }
    }
}
