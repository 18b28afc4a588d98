/*
 * Application subclass that holds a process-wide instance and an API interface built from
 * APIClient. When InitializeApp is called, it prepares local storage: it copies the bundled
 * database out of assets if absent, runs version-gated language data scripts, creates notification
 * channels, fills calendar data and picks an initial language on first run. The user_info
 * preferences carry state between these steps and across launches, such as db_down,
 * last_known_version, the *_APPLY flags and both language keys. onCreate must run before
 * InitializeApp, because it sets PREF and the static instance. startPowerService and
 * stopPowerService pair through one stored Intent and an in-memory flag.
 */
package org.teltevik.mypage.comm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Build;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import org.apache.commons.io.IOUtils;
import org.teltevik.mypage.R;
import org.teltevik.mypage.sub.WebViewService;

public class MyApp extends MultiDexApplication {

    /**
     * Set in onCreate; getInstance and getAppContext return null if they are called before then.
     */
    private static MyApp mInstance;
    private APIInterface mApiInterface;

    /**
     * Opens the same user_info file that StaticDBLoader reads, so values written here are visible
     * there; null until onCreate.
     */
    private SharedPreferences PREF;

    /**
     * Guards against starting WebViewService twice; it is kept only in memory, so it is false
     * again after the process restarts.
     */
    private boolean isRunningPowerService = false;
    private Intent mPowerManagerServiceIntent;

    public static final String LAST_KNOWN_VERSION_PREF = "last_known_version";

    /**
     * Y once the database file is known to exist in the files directory; InitializeApp first
     * replaces the default N with the stored db_down value.
     */
    private String DB_DOWN="N";

    @Override
    public void onCreate() {
        super.onCreate();

        // Initialize SharedPreferences
        PREF = getSharedPreferences("user_info", MODE_PRIVATE);

        mInstance = this;

        // Built once per process; every caller of getApiInterface shares this instance.
        mApiInterface = APIClient.getClient("https://api.service.example/").create(APIInterface.class);

        // set dex output directory to read-only
        MyApp.setDexOutputDirReadOnly(this);
    }


    /**
     * Sets the dex output directory to read-only.
     * @param context App Context
     */
    public static void setDexOutputDirReadOnly(Context context) {
        // setReadOnly reports a refusal by returning false rather than throwing, so both outcomes
        // are only logged; a SecurityException is caught and logged too.
        File codeCacheDir = context.getCodeCacheDir();

        try {
            if (codeCacheDir != null && codeCacheDir.exists()) {
                //read-only
                if(codeCacheDir.setReadOnly()) {
                    Log.i("DexOutputHandler", "Dex output directory set to read-only.");
                } else {
                    Log.e("DexOutputHandler", "Failed to set dex output directory to read-only.");
                }
            } else {
                Log.e("DexOutputHandler", "Dex output directory does not exist or is null.");
            }
        } catch (SecurityException e) {
            Log.e("DexOutputHandler", "Failed to set read-only: " + e.getMessage());
        }
    }

    /**
     * chkDBFile runs before needDbUpgrade and the calendar check, so the database file is in place
     * before they insert data.
     */
    public void InitializeApp(){

        // Restores the flag saved by an earlier copy; if nothing is stored, the current field
        // value N is kept.
        DB_DOWN = PREF.getString("db_down", DB_DOWN);

        InitializeDir();
        chkDBFile();
        needDbUpgrade();

        createNotificationChannel();

        // Final Calendar Check
        if(!QAdapter.isCalendarUpdated())
            Common.insertT_CALENDAR_Data(this);

        if("".equals(PREF.getString("MYLANG",""))) {
            // first start of app or after delete app data
            Locale l;
            // API 24 added a locale list whose first entry is the user's top choice; older
            // releases only expose the default locale.
            if(Build.VERSION.SDK_INT >= 24)
                l = getResources().getConfiguration().getLocales().get(0);
            else
                l = Locale.getDefault();

            String myLAng = l.getLanguage();
            // The two-letter code goes to QAdapter.langName, and its result is saved as MYLANG;
            // the three-letter code built next is saved separately as my_lang.
            String langCode = QAdapter.langName(PREF, myLAng);
            // Example: a French locale gives getISO3Language fra, uppercased to FRA, which is
            // mapped to FRE below.
            myLAng = l.getISO3Language().toUpperCase(l);

            // Chinese is split by country: zh_CN becomes ZHO and any other zh locale, such as
            // zh_TW, becomes CHI, replacing the ISO3 value.
            if (l.getLanguage().equals("zh")) {
                if (l.getCountry().equalsIgnoreCase("CN")) {
                    myLAng = "ZHO";
                } else {
                    myLAng = "CHI";
                }
            }
            // These renames turn ISO3 codes into the codes this app stores; JPN likewise becomes
            // JPA.
            if(myLAng.equals("FRA")) myLAng = "FRE";
            if(myLAng.equals("JPN")) myLAng = "JPA";

            SharedPreferences.Editor editor = PREF.edit();
            editor.putString("my_lang", myLAng);
            editor.putString("MYLANG", langCode);
            editor.apply();
        }
    }

    private void InitializeDir(){
        File file = new File("/data//data/org.teltevik.mypage//files/");
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * Copies the bundled mypage.db asset into getFilesDir when it is missing; any exception,
     * including one from getCanonicalPath, is printed and swallowed.
     */
    public void chkDBFile(){
        try {
            String fileName = "mypage.db";
            File outFile = new File(this.getFilesDir().getCanonicalPath(), fileName);

            if (!outFile.exists()) {
                AssetManager assetManager = this.getAssets();
                BufferedInputStream inputStream = null;
                InputStream in = null;
                FileOutputStream outputStream = null;
                BufferedOutputStream bufferedOutputStream = null;
                try {
                    in = assetManager.open(fileName);
                    inputStream = new BufferedInputStream(in);
                    outputStream = new FileOutputStream(outFile);
                    bufferedOutputStream = new BufferedOutputStream(outputStream);
                    int read = -1;
                    // Copies in 1 KB chunks; read returns the byte count, and -1 at the end of the
                    // asset ends the loop.
                    byte[] buffer = new byte[1024];
                    while ((read = inputStream.read(buffer, 0, 1024)) != -1) {
                        bufferedOutputStream.write(buffer, 0, read);
                    }
                    bufferedOutputStream.flush();
                    outputStream.close();
                    bufferedOutputStream.close();
                    in.close();
                    inputStream.close();
                    // Set only after all bytes are written and the streams are closed, then
                    // persisted as db_down so later launches see it.
                    DB_DOWN = "Y";
                    QAdapter.setDBVersion();
                    SharedPreferences.Editor editor = PREF.edit();
                    editor.putString("db_down", "Y");
                    editor.apply();
                } catch (IOException e) {
                    e.printStackTrace();
                    IOUtils.closeQuietly(in); //close the streams left open by the failure
                    IOUtils.closeQuietly(outputStream);
                    outFile.delete(); //if copy fails, remove the partially copied db file
                } finally {
                    // DB_DOWN may already be Y from the stored db_down value, so this runs after a
                    // successful copy and also whenever the stored flag was Y; it is not reached
                    // when the file already existed.
                    if("Y".equals(DB_DOWN)) {
                        Common.dbCopyAfterEncryption();
                    }
                }
            } else {
                // An existing file is only marked present; it is neither copied nor passed to
                // dbCopyAfterEncryption.
                DB_DOWN = "Y";
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Runs one-time data steps keyed to the version code stored on the previous launch; the
     * finally block saves the current code on every path.
     */
    private void needDbUpgrade() {
        // Applies resource updates depending on the last known version code

        int versionCode = 0;
        try {
            // check app version code
            PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            if (android.os.Build.VERSION.SDK_INT >= 28) {
                // The cast keeps only the low 32 bits of the long version code.
                versionCode = (int) pinfo.getLongVersionCode();
            } else {
                versionCode = pinfo.versionCode;
            }

            // 0 means no version was ever stored, as on the first run after install or after app
            // data is cleared.
            int lastKnownVersion = PREF.getInt(LAST_KNOWN_VERSION_PREF, 0);

            // If this is the first run, only set the initial lv_get date
            if (lastKnownVersion == 0) {
                SharedPreferences.Editor editor = PREF.edit();
                editor.putString("lv_get", "2013-07-07");
                editor.apply();
                // The return still passes through finally, which stores the current version, so
                // the next launch takes the upgrade path instead.
                return;
            } else {
                if (lastKnownVersion < 140) {
                    SharedPreferences.Editor editor = PREF.edit();
                    editor.putString("last_login", "");
                    editor.apply();
                }
            }

            // Each script runs when the previous version is below its threshold and its flag key
            // is still NO, the default. Example: upgrading from 143 skips JPA and considers CHI,
            // ZHO and LANG_INFO, each only if its flag is NO.
            if(lastKnownVersion <141 && "NO".equals(PREF.getString("JPA_APPLY", "NO"))) {
                Common.insertMyLangData(getApplicationContext(),"JPA_LANG.sql", "JPA_APPLY");
            }
            if(lastKnownVersion < 144 && "NO".equals(PREF.getString("CHI_APPLY", "NO"))) {
                Common.insertMyLangData(getApplicationContext(),"CHI_LANG.sql", "CHI_APPLY");
            }
            if(lastKnownVersion < 146 && "NO".equals(PREF.getString("ZHO_APPLY", "NO"))) {
                Common.insertMyLangData(getApplicationContext(),"ZHO_LANG.sql", "ZHO_APPLY");
            }
            if(lastKnownVersion < 147 && "NO".equals(PREF.getString("LANG_INFO_APPLY", "NO"))) {
                Common.insertMyLangData(getApplicationContext(),"T_LANG_INFO.sql", "LANG_INFO_APPLY");
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, versionCode stays 0 and finally stores 0, so the next
            // launch is treated as a first run again.
            e.printStackTrace();
        } finally {
            // Update the stored last known version code
            SharedPreferences.Editor editor = PREF.edit();
            editor.putInt(LAST_KNOWN_VERSION_PREF, versionCode);
            editor.apply();
        }
    }

    /**
     * Each channel is created only if its id is absent. Android keeps a channel's importance and
     * sound once it exists, so changing these settings here does not reach installs that already
     * have the channel.
     */
    private void createNotificationChannel() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if(manager.getNotificationChannel(Common.NOTIFICATION_CHANNEL_POWER_MANAGER) == null) {
                //Notification Channel 설정
                NotificationChannel powerManagerchannel = new NotificationChannel(Common.NOTIFICATION_CHANNEL_POWER_MANAGER,
                        getResources().getString(R.string.power_manager),
                        NotificationManager.IMPORTANCE_LOW);
                powerManagerchannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                manager.createNotificationChannel(powerManagerchannel);
            }

            if (manager.getNotificationChannel(Common.NOTIFICATION_CHANNEL_DOWNLOAD_MANAGER) == null) {
                //Notification Channel 설정
                NotificationChannel downloadManagerChannel = new NotificationChannel(Common.NOTIFICATION_CHANNEL_DOWNLOAD_MANAGER,
                        getResources().getString(R.string.download_manager),
                        NotificationManager.IMPORTANCE_LOW);
                downloadManagerChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                manager.createNotificationChannel(downloadManagerChannel);
            }

            if(manager.getNotificationChannel(Common.NOTIFICATION_CHANNEL_AUDIO_PLAYER) == null) {
                //Notification Channel 설정
                NotificationChannel audioPlayChannel = new NotificationChannel(Common.NOTIFICATION_CHANNEL_AUDIO_PLAYER,
                        getResources().getString(R.string.sermon_auido_player),
                        NotificationManager.IMPORTANCE_HIGH);
                audioPlayChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                // no sound and no vibration
                audioPlayChannel.setSound(null, null);
                audioPlayChannel.enableVibration(false);
                manager.createNotificationChannel(audioPlayChannel);
            }
        }
    }

    /**
     * Returns the Application itself as a Context; null until onCreate has run.
     */
    public static synchronized Context getAppContext() {
        return mInstance;
    }

    public static MyApp getInstance() {
        return mInstance;
    }

    public APIInterface getApiInterface() {
        return mApiInterface;
    }

    public void startPowerService() {
        if(!isRunningPowerService) {
            // The Intent is kept so that stopPowerService stops the same component; setPackage
            // limits it to this app.
            mPowerManagerServiceIntent = new Intent(getApplicationContext(), WebViewService.class);
            mPowerManagerServiceIntent.setPackage(getPackageName());

            startService(mPowerManagerServiceIntent);
            isRunningPowerService = true;
        }
    }

    public void stopPowerService() {
        // Does nothing unless this instance started the service, since only startPowerService sets
        // the flag.
        if(isRunningPowerService) {
            stopService(mPowerManagerServiceIntent);
            isRunningPowerService = false;
        }
    }
}
