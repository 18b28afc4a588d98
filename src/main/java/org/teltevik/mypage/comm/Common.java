/*
 * Static constants and helpers shared across an Android app. It holds endpoint URLs, menu codes
 * and date arithmetic over "yyyy-MM-dd" strings. It checks connectivity and loads SQL script
 * assets into the database opened by DBmanager, one statement per line. After a successful load, a
 * loader calls QAdapter.setDBEncryption for menu codes, sometimes calls
 * QAdapter.set_db_encryption, and stores "YES" under a key in the "user_info" SharedPreferences.
 * The remaining helpers drive vector animations, parse HTML, set margins, start data sync and look
 * up a local IP address. Public static non-final fields such as the check flags act as
 * process-wide shared state.
 */
package org.teltevik.mypage.comm;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.vectordrawable.graphics.drawable.Animatable2Compat;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import org.teltevik.mypage.R;

public class Common {

  /**
   * Log tag used by the helpers here; it is public and non-final, so any code can reassign it.
   */
  public static String TAG = "Common";

  public static final String BASE_URL = "https://app-login.example/APP/Android/";
  public static final String HTTP_URL = BASE_URL + "MyPage/";

  public static final String GET_LSN_URL = "https://account.example/loginm";    //주간 이슈 가져오기

  /**
   * Length of the countdown window used by calculateRemainingDays, which counts from LIMIT_DAYS -
   * 1 (29) down to 0.
   */
  public static final int LIMIT_DAYS = 30;

  public static boolean Sermon_Check = false;

  public static final String WATV_MEDIA = "https://video-portal.example/lsnlogin.auto";          //설교 보기
  public static final String WATV_NEWSONG = "https://music-portal.example/lsnlogin.auto";      // 새노래 보기
  public static final String WATV_SERMON = "https://signin.example/signin/sign_confirm.asp";      // 설교 원본 보기
  public static final String WATV_WORSHIP = "https://service-portal.example";      // 예배 웹사이트 주소


  public static final String MEDIA_SERMON_ENG = "http://en.mobile-site.example/mobileweb/sermon/index.asp";     // 영문
  public static final String MEDIA_SERMON_KOR = "http://kr.mobile-site.example/mobileweb/sermon/video.asp";      // 한글
  public static final String MEDIA_SERMON_SPA = "http://es.mobile-site.example/mobileweb/sermon/index.asp"; // 스페인어
  public static final String MEDIA_SERMON_CHI = "http://zh.mobile-site.example/mobileweb/sermon/index.asp";
  public static final String MEDIA_SERMON_VIE = "http://vi.mobile-site.example/mobileweb/sermon/index.asp";      // 베트남어

  public static final String MEDIA_SERMON_POR = "http://pt.mobile-site.example/mobileweb/sermon/index.asp"; // 포르투갈어


  public static final int TABLE_TAPE_LIST_GUBUN = 300;

  public static final String DB_UPDATE_DT = "2013-07-08";
  public static final String DB_UPDATE_DT2 = "2013-08-21";

  // notice URL
  public static final String NOTICE_URL_KOR = "http://files.example/MyPage/Notice/Android/notice_android.html";
  public static final String NOTICE_70URL_KOR = "http://files.example/MyPage/Notice/Android/notice_android_70.html"; // 70 설교 DB 공지

  /**
   * Prefix of the per-language notice address; getNoticeURL builds the same shape inline as prefix
   * + lowercase code + ".html".
   */
  public static final String NOTICE_URL = "http://files.example/MyPage/Notice/Android/notice_android_";    //해외지원

  public static final String NOTICE_70URL = "http://files.example/MyPage/Notice/Android/notice_android_70_"; // 70 설교 DB 공지
    
  public static final String WWW_MM_URL = "https://account.example"; // 계정 만들기

  /**
   * These menu codes double as the gubun values that the SQL loaders below pass to
   * QAdapter.setDBEncryption.
   */
  public static final int MENU_TBOOK = 1; // 따라 읽기
  public static final int MENU_TAPE = 2; // 다시듣기
  public static final int MENU_TBOOK_CHAPLIST = 3; // 따라 읽기 목차 리스트.

  public static final int MENU_FAITH = 50; //     MY
  public static final int MENU_BIBLE = 60; // BIBLE
  public static final int MENU_SERMON = 70; //SERMON
  public static final int MENU_B_PAN = 65; //BIBLE PAN

  public static final int MENU_CHECKLIST = 100; // 신앙점검 메인메뉴

  public static final int MENU_WATV = 200;
  public static final int MENU_FAITHCKECK_LIST = 400; //신홍지 Q
  public static final int MENU_FAITHCKECK_GROUP = 500; // 신홍지 Q
  public static final int MENU_MOTHERS_TEACHING = 600; //어미의 진리 말씀

  public static final String PLAY_STORE_INSTALL = "market://details?id=org.teltevik.mypage"; // package name

  public static boolean WIFI_NOTICE_Check = false;

  /**
   * A fixed string, not resolved from a Context, so it does not follow the device's actual data
   * directory.
   */
  public static final String APP_PATH = "/data/" + "org.teltevik.mypage" + "/";

  public static final String APP_WATV_PATH = APP_PATH + "watvcontent/";  // 사용중지

  public static final String REMOTE_WATV_PATH =  "http://files.example/FTP_Upload/MYPAGE/";
  public static final String REMOTE_WATV_VERCHK_FILENM =  "ChkWatvDownload.jsp"; // 실제 파일이 올라 가있어야 함.. 한줄 내용만 넣어 놓음.. ^^

  // 마이페이지 시즌 3기 영상 비디오 다운로드
  public static final String SEASON3_WATV_VIDEO = "level3_video.zip";
  // 마이페이지 시즌 4기 30일 완료시 - 비디오 업데이트
  public static final String SERSON4OVER_WATV_VIDEO = "level4_video.zip";
  public static final String SEASON3_WATV_REMOTE_VIDEO = "http://files.example/MyPage/Data/";

  // 시즌3기 비디오 설정
  public static final String SEASON_VIDEO_FILE = "level3_video1.mp4";
  // 시즌4기 비디오 설정
  public static final String SERSON4OVER_VIDEO_FILE = "level4_video1.mp4";
  public static final String CHRIST_AHAN = "https://site-one.example/";
  public static final String TRUTH_SERMON = "https://audio-portal.example/mypage/login/";
  public static final String CHURCHOFGOD_WIKI = "https://site-three.example/";
  public static final String MOTHER = "https://site-two.example/";

  public static final String WAPI_BASE_URL = "https://api.example/";

  public static final String SEASON_DEFAULT_PATH = "/data/" + "/data/org.teltevik.mypage/" + "/files/";
  public static final String SEASON_CACHE_PATH = "/data/" + "/data/org.teltevik.mypage/" + "/cache/";

  // notification channels
  public static String NOTIFICATION_CHANNEL_POWER_MANAGER = "POWER_MANAGER";
  public static String NOTIFICATION_CHANNEL_DOWNLOAD_MANAGER = "DOWNLOAD_MANAGER";
  public static String NOTIFICATION_CHANNEL_AUDIO_PLAYER = "SERMON_AUDIO_PLAYER";


  public static boolean SERVER_ERR = false;

  /**
   * Returns the default zone's offset from UTC in milliseconds at the given instant, so daylight
   * saving in effect at that instant is included; it logs the zone name and ID on every call.
   */
  public static int getTimeOffSet(long date){
    TimeZone tz = TimeZone.getDefault();
    Log.v(TAG,"getDisplayName()==> " + tz.getDisplayName() + " tz.getID() ==> " + tz.getID() );
    return tz.getOffset(date);
  }

  /**
   * Integer division by 3,600,000 yields whole hours and truncates toward zero: an offset of +5:30
   * (19,800,000 ms) gives "5", and -3:30 gives "-3".
   */
  public static String getUTCTimeDiff(){

    Date today = new Date();
    String utcTimeDiff = String.valueOf(Common.getTimeOffSet(today.getTime()) / 3600000);
    Log.v(TAG,"utcTimeDiff==> " + utcTimeDiff );
    return utcTimeDiff;
  }

  /**
   * Reports true whenever an active network object exists. It does not check that the network is
   * connected or which transport it uses. Below API 23 it looks at NetworkInfo, from 23 on at
   * getActiveNetwork.
   */
  boolean isOnline(Context c) {

    boolean connected = false;
    ConnectivityManager cm = (ConnectivityManager)c.getSystemService(Context.CONNECTIVITY_SERVICE);
    if(cm != null){
      if (Build.VERSION.SDK_INT < 23)
      {
        final NetworkInfo ni = cm.getActiveNetworkInfo();

        if(ni != null) {
          connected = true;
        }
      }else {
        final Network n = cm.getActiveNetwork();

        if (n != null) {
          connected = true;
        }
      }
    }

    return connected;
  }

  /**
   * Stricter than isOnline: it requires a Wi-Fi or cellular transport, so Ethernet or Bluetooth
   * networks yield false. Below API 23 the network must also report isConnected.
   */
  public static boolean NetworkChk(Context context) {

    boolean isOnline = false;
    // check network connection
    ConnectivityManager cm =
        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    if(cm != null) {
      if (Build.VERSION.SDK_INT < 23) {
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni != null){
          if(ni.isConnected()) {
            if(ni.getType() == ConnectivityManager.TYPE_WIFI
                || ni.getType() == ConnectivityManager.TYPE_MOBILE) {
              isOnline = true;
            }
          }
        }
      } else {
        final Network n = cm.getActiveNetwork();
        NetworkCapabilities capabilities
            = cm.getNetworkCapabilities(n);
        if (capabilities != null){
          if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
              capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            isOnline = true;
          }
        }
      }
    }
    return isOnline;

  }

  /**
   * Returns the whole days from toCompare to today, positive when the date is in the past. A date
   * nine days ago gives 9, and a future date gives a negative number.
   */
  public static int compareDate(String toCompare){
    Date today = new Date(); // 현재날짜 구하기.

    // 문자열 날짜로 날짜 비교.
    String dateFormat  = "yyyy-MM-dd";
    SimpleDateFormat simpleDate = new SimpleDateFormat(dateFormat);
    String now = simpleDate.format(today);
    long calDate = 0;
    try {
      // Formatting today and parsing it back drops the time of day, so both dates sit at local
      // midnight before they are subtracted.
      today = simpleDate.parse(now);
      Date compareDate = simpleDate.parse(toCompare);
      calDate = today.getTime() - compareDate.getTime();

    } catch (ParseException e) {
      e.printStackTrace();
      // An unparseable date yields 100, well beyond LIMIT_DAYS.
      return 100;
    }
    return (int) (calDate / (24 * 60 * 60 * 1000));
  }

  /**
   * Counts down the days left in a LIMIT_DAYS window that starts at the given date.
   */
  public static int calculateRemainingDays(
      @NonNull String compareDateString
  ) {
    // An empty string means no start date yet, which gives the full 29 days.
    if (compareDateString.isEmpty()) {
      return Common.LIMIT_DAYS - 1;
    }

    try {
      final String dateFormat = "yyyy-MM-dd";
      SimpleDateFormat dateFormatter = new SimpleDateFormat(dateFormat, Locale.getDefault());
      Date compareDate = dateFormatter.parse(compareDateString);
      if (compareDate != null) {
        // 오늘 날짜
        Date today = Calendar.getInstance().getTime();
        // The current time, with its hours, is compared against the parsed date at midnight, and
        // toDays truncates. Three days and some hours after the start give daysPassed 3 and a
        // result of 29 - 3 = 26.
        long differenceInMillis = today.getTime() - compareDate.getTime();
        long daysPassed = TimeUnit.MILLISECONDS.toDays(differenceInMillis);
        // Past the window the result is clamped to 0. For a future date daysPassed is negative, so
        // the result can exceed 29: one and a half days ahead truncates to -1 and gives 30.
        long remainingDays = (Common.LIMIT_DAYS - 1) - daysPassed;
        if (remainingDays < 0)
          remainingDays = 0;

        return (int) remainingDays;
      }

    } catch (Exception ex) {
      ex.printStackTrace();
    }
    // Reached when parsing fails or yields null; both fall back to the full window.
    return Common.LIMIT_DAYS - 1;
  }

  /**
   * Returns the first date minus the second in whole days. A first date seven days after the
   * second gives 7, the reverse gives -7, and a parse failure gives 0.
   */
  public static int compareDate2(String toCompare,String toCompare2){
    // 문자열 날짜로 날짜 비교.
    String dateFormat  = "yyyy-MM-dd";
    SimpleDateFormat simpleDate = new SimpleDateFormat(dateFormat);

    long diffDate = 0;

    try {

      Date compareDate1 = simpleDate.parse(toCompare);
      Date compareDate2 = simpleDate.parse(toCompare2);

      diffDate = compareDate1.getTime() - compareDate2.getTime();

    } catch (ParseException e) {
      e.printStackTrace();
      return 0;
    }
    return (int) (diffDate / (24 * 60 * 60 * 1000));
  }

  /**
   * Reformats a "yyyy-MM-dd" string into the pattern held in the R.string.mf_date_format resource.
   * It needs MyApp.getAppContext() to be available and returns "" when parsing fails.
   */
  public static String convertYYYYMMDD(String toCompare){
    String returnValue = "";
    String dateFormat  = "yyyy-MM-dd";
    SimpleDateFormat simpleDate = new SimpleDateFormat(dateFormat);
    Date date = null;
    try {
      date = simpleDate.parse(toCompare);
    } catch (ParseException e) {
      e.printStackTrace();
    }

    SimpleDateFormat dateFormat2 = new SimpleDateFormat(
        MyApp.getAppContext().getResources().getString(R.string.mf_date_format)
    );

    if (date != null) {
      returnValue = dateFormat2.format(date);
    }

    return returnValue;
  }
  
  /**
   * Today's local date in the same "yyyy-MM-dd" form that compareDate, compareDate2 and
   * calculateRemainingDays parse.
   */
  public static String getDate(){
    Date today = new Date(); // 현재날짜 구하기.

    String dateFormat  = "yyyy-MM-dd";
    SimpleDateFormat simpleDate = new SimpleDateFormat(dateFormat);
    return simpleDate.format(today);
  }
  /**
   * Year and month with no separator, six digits long.
   */
  public static String getNowYYYYMM(){
    Date today = new Date();
    SimpleDateFormat formatter = new SimpleDateFormat("yyyyMM");
    return formatter.format(today);
  }

  /**
   * Today in the resource-defined pattern that convertYYYYMMDD also uses.
   */
  public static String getNowYYYYMMDD(){
    Date today = new Date();
    SimpleDateFormat formatter = new SimpleDateFormat(
        MyApp.getAppContext().getResources().getString(R.string.mf_date_format));
    return formatter.format(today);
  }
  public static String getNowYYYYMMDD2(){
    Date today = new Date();
    SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
    return formatter.format(today);
  }

  /**
   * 유럽 언어 날짜 형태 변환
   * @param code 3자리 lang code
   * @return 오늘 날짜 (DEU: dd.MM.yyyy, FRE: dd/MM/yyyy, 그 외: yyyy/MM/dd)
   */
  public static String getNowYYYYMMDD3(String code){
    Date today = new Date();
    SimpleDateFormat formatter = null;
    // The code is compared case-sensitively, so "deu" or "fre" falls through to the yyyy/MM/dd
    // default.
    if ("DEU".equals(code)) {
      formatter = new SimpleDateFormat("dd.MM.yyyy"); //독일
    } else if ("FRE".equals(code)) {
      formatter = new SimpleDateFormat("dd/MM/yyyy"); //프랑스
    } else {
      formatter = new SimpleDateFormat("yyyy/MM/dd");
    }
    return formatter.format(today);
  }    
  
  /**
   * MMM renders the month as an abbreviated name in the given locale, so the text differs by
   * language.
   */
  public static String localizeDate(Locale locale){
    
    Date today = new Date(); // 현재날짜 구하기.
    SimpleDateFormat dateFrmt  = new SimpleDateFormat("yyyy-MMM-dd",locale);
    return dateFrmt.format(today);
    
    
  }
  
  /**
   * Places the delimiter only between elements. An empty array gives "", and a null element is
   * appended as the text "null".
   */
  public static String arrayJoin(String delimiter,String []stringArray){
    String arrayString="";
    int arraySize = stringArray.length;
    for(int a=0; a < arraySize; a++){
      arrayString += stringArray[a];
      if(a < arraySize-1){
        arrayString += delimiter;
      }
    }
    return arrayString;
  }

  /**
   * TEACHING TAPE/CHAPLIST TIME STAMP 용 한국시간 기준.
   */
  public static String getDateTime_Korea(){
    // Formats the current instant in the Asia/Seoul zone whatever the device zone is.
    Date today = new Date(); // 현재날짜 구하기.
    
    String dateFormat  = "yyyy-MM-dd HH:mm:ss";
    
    String now = "";
    
    SimpleDateFormat korSimpleDate = new SimpleDateFormat(dateFormat);
    korSimpleDate.setTimeZone(TimeZone.getTimeZone("Asia/Seoul"));
    
    now = korSimpleDate.format(today); // 한국시간 기준
    
    return now;
  }
  
  /**
   * TAPE/CHAPLIS TIME STAMP 용
   */
  public static int getDateTimeMills(){
    // Returns epoch seconds as an int, or 0 if parsing fails.
    int returnValue = 0;    
    long calDate = 0;
    
    String nowDate = getDateTime_Korea();
        
    String dateFormat  = "yyyy-MM-dd HH:mm:ss";
    // This formatter uses the device's default zone, so the Seoul wall-clock text is read back as
    // local time. On a device at UTC the result runs 9 × 3600 = 32,400 seconds ahead of the true
    // epoch seconds, and on a device set to Seoul it matches.
    SimpleDateFormat simpleDate = new SimpleDateFormat(dateFormat);
    
    Calendar c = Calendar.getInstance();
    try { 
          c.setTime(simpleDate.parse(nowDate));
          calDate = c.getTimeInMillis();
          // Dividing by 1000 turns milliseconds into seconds so the value fits the int cast, which
          // holds up to 2,147,483,647 seconds.
          calDate = calDate / 1000;  // 1000으로 나눠서 사용했음 
          returnValue = (int)calDate;
          
          } catch (ParseException e) {
      e.printStackTrace();
    }
    return returnValue;
  }
  
  /**
   * The delimiter is a regular expression, since String.split is used, and trailing empty strings
   * are dropped. A null source or an invalid pattern, whose exception is caught, yields null.
   */
  public static String [] splite_Value(String _src,String _delim){
    
    String [] returnValue = null;
    
    
    if(_src == null){
      
      return null;
    }
    
    try {
        
        returnValue = _src.split(_delim);
    } catch (Exception e) {
        return null;
    }

    return returnValue;
    
  }
  
  // 공지사항을 다국어에 맞게 지정해주자...
  public static String getNoticeURL(String alphabet_3){
    String result = "http://files.example/MyPage/Notice/Android/notice_android.html";
    // A null code returns the default address directly, without passing it through
    // APIClient.getServerUrl as the other paths do.
    if(alphabet_3 == null) return result;
    
    
    try {
      
      if("KOR".equals(alphabet_3)){
        
        result = "http://files.example/MyPage/Notice/Android/notice_android.html";  
      } else {
        result = "http://files.example/MyPage/Notice/Android/notice_android_"+ alphabet_3.toLowerCase() + ".html";
      }
    } catch (Exception e) {
      result = "http://files.example/MyPage/Notice/Android/notice_android.html";
    }
        
    return APIClient.getServerUrl(result);
  }
  
  // 70설교 업데이트관련 공지사항을 다국어에 맞게 지정해주자...
  public static String get70NoticeURL(String alphabet_3){
    String result = "http://files.example/MyPage/Notice/Android/notice_android_70.html";
    if(alphabet_3 == null) return result;
    
    try {
      
      if("KOR".equals(alphabet_3)){
        
        result = "http://files.example/MyPage/Notice/Android/notice_android_70.html";
      } else {
        
        result = "http://files.example/MyPage/Notice/Android/notice_android_70_"+ alphabet_3.toLowerCase() + ".html";          
      }
    } catch (Exception e) {
      result = "http://files.example/MyPage/Notice/Android/notice_android_70.html";
    }
        
    return APIClient.getServerUrl(result);    
  }
  
  // 언어별 설교 웹사이트 지정... 그 외 언어는 한글 사이트
  public static String getWATVMediaSermonURL(String alphabet_3){
    String result = "http://kr.mobile-site.example/mobileweb/sermon/video.asp";
    if(alphabet_3 == null) return result;
    
    try {
      
      if("KOR".equals(alphabet_3)){
        
        result = "http://kr.mobile-site.example/mobileweb/sermon/video.asp";
        
      } else if("ENG".equals(alphabet_3)){
        
        result = "http://en.mobile-site.example/mobileweb/sermon/index.asp";
        
      }  else if("CHI".equals(alphabet_3)){
        
        result = "http://zh.mobile-site.example/mobileweb/sermon/index.asp";
        
      } else if("SPA".equals(alphabet_3)){
        
        result = "http://es.mobile-site.example/mobileweb/sermon/index.asp";
        
      } else if("VIE".equals(alphabet_3)){
        
        result = "http://vi.mobile-site.example/mobileweb/sermon/index.asp";
        
      } else if("POR".equals(alphabet_3)){ 
        
        result = "http://pt.mobile-site.example/mobileweb/sermon/index.asp";
      }
      
    } catch (Exception e) {
      result = "http://kr.mobile-site.example/mobileweb/sermon/video.asp";
    }
        
    return result;    
  }
  
  // WebView 에서 url 로 POST 전송하는 스크립트 생성
  public static String getUrlPost(String url,String seq_no){
    String contents = "";
    
    // url and seq_no are placed verbatim inside single-quoted JavaScript literals, so they must
    // not contain a single quote or backslash.
    contents = 
        "javascript:" +
        "var to = '" + url + "';" +

        "var p = {life_seq_no:'" + seq_no + "',m_gubun:'mypage'};"
        + "var sendForm = document.createElement('form');"
        + "sendForm.method='post' ;"
        + "sendForm.action = to;"

        + "for (var k in p) {"
        + "var inputElement = document.createElement('input') ;"
        + "inputElement.setAttribute('type', 'hidden');"
        + "inputElement.setAttribute('name', k) ;"
        + "inputElement.setAttribute('value', p[k]);"
        + "sendForm.appendChild(inputElement) ;}"
        + "document.body.appendChild(sendForm) ;"
        + "sendForm.submit() ;"
        + "document.body.removeChild(sendForm) ;";

    return contents;
  }


  /**
   * Runs every line of the asset file as one SQL statement inside a single transaction and counts
   * the statements. Encryption and the preference flag follow only when the count is positive.
   */
  public static void insertMyLangData(Context context, String file_name, String pref_str) {

    AssetManager assetmg = context.getAssets();

    DBmanager dm = new DBmanager(null);
    SQLiteDatabase db = dm.openDB();

    int returnValue = 0;
    BufferedReader br = null;
    try {
      InputStream is = assetmg.open(file_name);
      br = new BufferedReader(new InputStreamReader(is));

      // One transaction covers the whole file, so the statements take effect together or not at
      // all.
      db.beginTransaction();
      
      while( br.ready() ){
        db.execSQL(br.readLine());
        returnValue++;
      }
      
      db.setTransactionSuccessful();
      br.close();
    } catch (IOException e) {
      e.printStackTrace();
      // Any failure resets the count so that the finally block neither encrypts nor marks the load
      // as done.
      returnValue = 0; // 되돌린 적용은 완료로 두지 않는다
    } catch (Exception e) {
      e.printStackTrace();
      returnValue = 0;
    } finally {
      // Ending the transaction without setTransactionSuccessful rolls back every statement run so
      // far.
      db.endTransaction();

      if (db != null)
        db.close();

      // An empty asset also leaves the count at 0, so no flag is written and nothing is encrypted.
      if (returnValue > 0) {
        
        // The MENU_MOTHERS_TEACHING code is set before set_db_encryption runs, and the four other
        // codes are set after it. dbCopyAfterEncryption repeats this order.
        QAdapter.setDBEncryption(Common.MENU_MOTHERS_TEACHING);
        QAdapter.set_db_encryption();

        // 신앙점검, 따라 읽기 DB 암호화
        QAdapter.setDBEncryption(Common.MENU_FAITHCKECK_GROUP);
        QAdapter.setDBEncryption(Common.MENU_FAITHCKECK_LIST);
        QAdapter.setDBEncryption(Common.MENU_TBOOK);
        QAdapter.setDBEncryption(Common.MENU_TBOOK_CHAPLIST);

        SharedPreferences pref = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(pref_str, "YES");
        editor.apply();
      }
    }
  }

  /**
   * Runs the same encryption sequence as a successful insertMyLangData, without loading any SQL
   * first.
   */
  public static void dbCopyAfterEncryption(){

    QAdapter.setDBEncryption(Common.MENU_MOTHERS_TEACHING);
    QAdapter.set_db_encryption();

    // 신앙점검, 따라 읽기 DB 암호화
    QAdapter.setDBEncryption(Common.MENU_FAITHCKECK_GROUP);
    QAdapter.setDBEncryption(Common.MENU_FAITHCKECK_LIST);
    QAdapter.setDBEncryption(Common.MENU_TBOOK);
    QAdapter.setDBEncryption(Common.MENU_TBOOK_CHAPLIST);
  }

  /**
   * Runs one SQL statement in a transaction. It stores "YES" under pref_value only when no
   * SQLException occurred, and any other exception type propagates.
   */
  public static void dbQueryProcess(Context context, String sql, String pref_value) {
    boolean flag = false;
    
    DBmanager dm = new DBmanager(null);
    SQLiteDatabase db = dm.openDB();
    try {
        db.beginTransaction();
        db.execSQL(sql);
        db.setTransactionSuccessful();
        flag = true;
    } catch (SQLException e) {
        e.printStackTrace();
        flag = false;
    } finally {
        db.endTransaction();
    }
    db.close();

    if (flag) {
        SharedPreferences pref = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(pref_value, "YES");
        editor.apply();
    }
  }
  
  /**
   * General form of insertMyLangData. The codes in gubunList, if any, each go to
   * QAdapter.setDBEncryption, and set_db_encryption runs only when isEncryptionUse is exactly "Y".
   * The asset is loaded in one transaction, and the flag under pref_str is written only when at
   * least one statement succeeded.
   */
  public static void commonSqliteData(Context context, String file_name, String pref_str, List<Integer> gubunList, String isEncryptionUse){
    AssetManager assetmg = context.getAssets();
    
    DBmanager dm = new DBmanager(null);
    SQLiteDatabase db = dm.openDB();
        
    int returnValue = 0;
    
    BufferedReader br = null;
    
    try{
    InputStream is = assetmg.open(file_name);
    br = new BufferedReader(new InputStreamReader(is));
    
  // 트랜잭션 적용
    db.beginTransaction();
    while( br.ready() ){
    db.execSQL(br.readLine());
    returnValue++;
    }
    
    db.setTransactionSuccessful();
    // The transaction is ended here on success. The finally block checks inTransaction so it ends
    // the transaction only after a failure, which rolls it back, and never ends it twice.
    db.endTransaction();
    
    br.close();
    
    } catch (IOException e) {
    e.printStackTrace();
    returnValue = 0; // 되돌린 적용은 완료로 두지 않는다
    } catch (Exception e) {
    e.printStackTrace();
    returnValue = 0;
    } finally{
    if(db != null && db.inTransaction()) db.endTransaction(); // 도중에 실패하면 트랜잭션을 되돌린다
    if(db != null) db.close();
    
    if(returnValue > 0){
    
    if(gubunList != null && gubunList.size() > 0){
        for (Integer gubun : gubunList) {
            QAdapter.setDBEncryption(gubun);
        }
    }
    
    if("Y".equals(isEncryptionUse)){
    
    QAdapter.set_db_encryption();   // 암호화 영역이 있을때만 사용
    }
    
    SharedPreferences pref = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = pref.edit();
    editor.putString(pref_str, "YES");
    editor.apply();
    }
    }
  }

   /**
     * asset SQL 파일을 트랜잭션 없이 실행
     * */
  public static void commonSqliteDataModify(Context context, String file_name, String pref_str, int gubun){
    AssetManager assetmg = context.getAssets();
    
    DBmanager dm = new DBmanager(null);
    SQLiteDatabase db = dm.openDB();
        
    int returnValue = 0;
    
    BufferedReader br = null;
    
    try{
    InputStream is = assetmg.open(file_name);
    br = new BufferedReader(new InputStreamReader(is));
    
    while( br.ready() ){
      db.execSQL(br.readLine());
      returnValue++;
    }
    
    br.close();
    
    } catch (IOException e) {
    e.printStackTrace();
    } catch (Exception e) {
    e.printStackTrace();
    } finally{
    if(db != null) db.close();
    
    if(returnValue > 0){
    
      QAdapter.setDBEncryption(gubun);
      QAdapter.setDBEncryption(Common.MENU_TBOOK);
          SharedPreferences pref = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
          SharedPreferences.Editor editor = pref.edit();
          editor.putString(pref_str, "YES");
          editor.apply();
    }
    }
  }
  
  /**
   * Loads the fixed T_CALENDAR.sql asset in one transaction. It writes no preference flag and does
   * no encryption. Only IOException and SQLException are caught, and the finally block still
   * closes the database for other errors.
   */
  public static void insertT_CALENDAR_Data(Context context){
  AssetManager assetmg = context.getAssets();
  
  DBmanager dm = new DBmanager(null);
  SQLiteDatabase db = dm.openDB();
      
  BufferedReader br = null;
  
  try{
  InputStream is = assetmg.open("T_CALENDAR.sql");
  br = new BufferedReader(new InputStreamReader(is));
  
  // 트랜잭션 적용
  db.beginTransaction();
  while( br.ready() ){
  db.execSQL(br.readLine());
  }
  
  db.setTransactionSuccessful();
  db.endTransaction();
  
  br.close();
  
  } catch (IOException | SQLException e) {
  e.printStackTrace();
  } finally{
  if(db != null && db.inTransaction()) db.endTransaction(); // 도중에 실패하면 트랜잭션을 되돌린다
  if(db != null) db.close();
  }  
  }

  /**
   * Sets USE_YN to "1" on the T_LANG_INFO row whose _id equals lang_id and leaves the other rows
   * unchanged. It returns true even when no row matched, because the update count is not checked,
   * and false only on an exception.
   */
  public static boolean changeLanguageUsing(int lang_id){
    
    boolean return_flag = false;
    
    SQLiteDatabase dbEdit = null;
    
    try {
        DBmanager dm = new DBmanager(null);
        dbEdit = dm.openDB();
        ContentValues values = new ContentValues();

        values.put("USE_YN", "1");
        dbEdit.update("T_LANG_INFO", values, "_id =?", new String[]{String.valueOf(lang_id)});
        return_flag = true;

    } catch (Exception e) {

        return_flag = false;

    } finally {

        if (dbEdit != null)
            dbEdit.close();
    }    
    
    return return_flag;
    
  }
  
  /**
   * SQLite 테이블 존재여부 확인 할 때 사용
   * @param tableName 확인할 테이블 이름
   * @return 존재하면 true
   */
  public static boolean isTableExists(Context context, String tableName) {
    // 파라미터 체크
    if (tableName == null) {
      return false;
    }
  
    SQLiteDatabase db = null;
    Cursor cursor = null;
  
    int cnt = 0;
  
    try {
  
      DBmanager dm = new DBmanager(null);
      db = dm.openDB();
  
      // 테이블 존재하는지 select
      String query = "SELECT 1 FROM sqlite_master WHERE type = 'table' AND name = ?";
      cursor = db.rawQuery(query, new String[]{tableName});
  
      if (cursor.moveToFirst()) {
        cnt = cursor.getInt(0);
      }
    } catch (Exception e) {
      e.printStackTrace();
  
    } finally {
      if (cursor != null)
        cursor.close();
      if (db != null)
        db.close();
    }
  
    return cnt > 0;
  }

  /**
   * Logging sink whose log method discards its arguments, so calls through it print nothing.
   */
  public static class DLog {
    public static void log(String tag, String msg) {
      // 로그 출력 안 함
    }
  }


/**
 * method : response body to string
 * DESC   : return string without line breaks and separators
 */
public static String responseBodyToString(
    @NonNull
    ResponseBody responseBody
) throws IOException {
  return responseBody.string().replaceAll("\\r\\n|\\r|\\n|\\p{Z}", "");
}

/** method : 사용자 라이프 체크 리스트 / 콘텐츠 데이터 업/다운 로딩 서비스 실행
 * */
public static void dataUpAndDownloading(
    Context context,
    int userCd,
    String langCode
) {

  if (Common.NetworkChk(context)) {
    String dataVerChkUser = QAdapter.getDataVersionChk(userCd, "MYCHECKLIST_SYNC");
    String dataVerChkContents = QAdapter.getDataVersionChk(0, ("CONTENTS_" + langCode));

    Intent intent = new Intent(context, DataSyncService.class);
    intent.putExtra("checkUserUtc", dataVerChkUser);
    intent.putExtra("contentUtc", dataVerChkContents);

    // From Android O on, the work is enqueued on DataSyncJobService. Older versions start
    // DataSyncService directly.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      Intent jobIntent = new Intent(context, DataSyncJobService.class);
      jobIntent.putExtra("checkUserUtc", dataVerChkUser);
      jobIntent.putExtra("contentUtc", dataVerChkContents);
      DataSyncJobService.enqueueWork(context, jobIntent);
    }
    else {
      context.startService(intent);
    }

  }

}

  /**
   * Shows the drawable and starts it if it is animated. Above API 23 it expects the framework
   * AnimatedVectorDrawable and otherwise the compat class. A drawable of any other type stays
   * static.
   */
  public static void startVectorAnimation(final ImageView imageView, @DrawableRes int animated){
    imageView.setImageResource(animated);
    Drawable drawable = imageView.getDrawable();
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
      if (drawable instanceof AnimatedVectorDrawable) {
        AnimatedVectorDrawable animation = (AnimatedVectorDrawable) drawable;
        animation.start();
      }
    } else {
      if (drawable instanceof AnimatedVectorDrawableCompat) {
        AnimatedVectorDrawableCompat animation = (AnimatedVectorDrawableCompat) drawable;
        animation.start();
      }
    }
  }

  /**
   * Like the two-argument form, but when the animation ends it shows resultResId, or clears the
   * image when resultResId is 0.
   */
  public static void startVectorAnimation(final ImageView imageView, @DrawableRes int animated, final int resultResId){

    imageView.setImageResource(animated);

    Drawable drawable = imageView.getDrawable();
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
      if (drawable instanceof AnimatedVectorDrawable) {
        AnimatedVectorDrawable animation = (AnimatedVectorDrawable) drawable;
        animation.registerAnimationCallback(new Animatable2.AnimationCallback() {
          @Override
          public void onAnimationEnd(Drawable drawable) {
            if(resultResId != 0) {
              imageView.setImageResource(resultResId);
            } else {
              imageView.setImageDrawable(null);
            }
          }
          
        });

        animation.start();
      }
    } else {
      if (drawable instanceof AnimatedVectorDrawableCompat) {
        AnimatedVectorDrawableCompat animation = (AnimatedVectorDrawableCompat) drawable;
        animation.registerAnimationCallback(new Animatable2Compat.AnimationCallback() {
          @Override
          public void onAnimationEnd(Drawable drawable) {
              if (resultResId != 0) {
                  imageView.setImageResource(resultResId);
              } else {
                  imageView.setImageDrawable(null);
              }
          }
        });
        animation.start();
      }
    }
  }

  /**
   * Null gives an empty span instead of failing. From API 24 on, FROM_HTML_MODE_LEGACY is passed
   * to keep the older separation of block elements.
   */
  public static Spanned fromHtml(String msg) {
    if (msg == null)
      return new SpannableString("");

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

      return Html.fromHtml(msg, Html.FROM_HTML_MODE_LEGACY);
    } else {
      return Html.fromHtml(msg);
    }
  }

  /**
   * The arguments arrive as left, right, top, bottom and are reordered into setMargins' left, top,
   * right, bottom. The view's layout params must be MarginLayoutParams.
   */
  public static void setMargin(final View view, int left, int right, int top, int bottom) {
    ViewGroup.MarginLayoutParams lp
            = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
    lp.setMargins(left, top, right, bottom);
    view.setLayoutParams(lp);
  }

  /**
   * Keeps maxLength - 2 characters and adds "..", so the result is exactly maxLength long:
   * "abcdefgh" with 5 becomes "abc..". When msg is longer than maxLength, maxLength must be at
   * least 2.
   */
  public static String abbreviateString(String msg, final int maxLength) {
    if (msg.length() <= maxLength) {
      return msg;
    }
    else {
      return msg.substring(0, maxLength - 2) + "..";
    }
  }

  /**
   * Get IP address from first non-localhost interface
   * @return ip address or null
   */
  public static String getLocalIpAddress() {
    try {
      for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
        NetworkInterface intf = en.nextElement();
        for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
          InetAddress inetAddress = enumIpAddr.nextElement();
          if (!inetAddress.isLoopbackAddress()) {
            String ip = inetAddress.getHostAddress();
            Log.i(Common.TAG, "***** IP="+ ip);
            return ip;
          }
        }
      }
    } catch (SocketException ex) {
      Log.e(TAG, ex.toString());
    }
    return null;
  }

  /**
   * Restricted to non-loopback IPv4 addresses.
   */
  @Nullable
  public static String getNetworkInterfaceIpAddress()
  {
    String ipAddress = null;

    try {
      for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
        NetworkInterface intf = en.nextElement();
        for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
          InetAddress inetAddress = enumIpAddr.nextElement();
          if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
            String hostAddress = inetAddress.getHostAddress();
            if (!TextUtils.isEmpty(hostAddress)) {
              ipAddress = hostAddress;
              // break leaves only the inner loop, so later interfaces keep replacing ipAddress.
              // The result is the first matching address of the last interface that has one, or
              // null if none does.
              break;
            }
          }
        }
      }
    }
    catch (Exception ex) {
      Log.e("IP Address", "Error occurred while getting local IP address", ex);
    }

    return ipAddress;
  }


}
