/*
 * Routes the launcher's request, taken from the intent's REFER_GB and Redirect_gb extras, to one
 * of three outcomes. It may build an address and hand it to an outside browser, start another
 * installed app (or its store page), or load the page inside its own WebView. The two routing
 * values are kept in fields because setTitle, startNewActivity and onBackPressed read them again
 * after onCreate sets them. The full-screen video fields mCustomView, customViewContainer and
 * customViewCallback are shared between the show and hide paths of the chrome client. The progress
 * dialog pd is opened by onCreate and closed by whichever WebView callback sees the page finish.
 */
package org.teltevik.mypage.sub;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import java.nio.charset.StandardCharsets;

import org.teltevik.mypage.R;
import org.teltevik.mypage.comm.Common;
import org.teltevik.mypage.comm.MyApp;

public class MypageWebView extends BaseActivity {
    /**
     * Package names used to launch or test for the outside browsers and the sibling apps that the
     * short REFER_GB codes stand for.
     */
    private final static String SAMSUNG_INTERNET_PACKAGE_NAME = "com.sec.android.app.sbrowser";
    private final static String SOMANG_APP_NAME = "org.teltevik.somang";
    private final static String WAPLE_APP_NAME = "org.teltevik.waple";
    private final static String PRAY_APP_NAME = "org.teltevik.prayDaily";
    private final static String MOTHERSLOVE_APP_NAME = "org.teltevik.heavenlymotherslove";
    private final static String HOPE366_APP_NAME = "org.teltevik.hope366";
    private WebView webview;
    private LinearLayout incHeader;
    /**
     * Set once in onCreate from the intent; later read by setTitle, startNewActivity and
     * onBackPressed to pick titles, network checks and back behaviour.
     */
    private String REFER_GB;
    /**
     * Only assigned on the MYPAGE, MM and MS paths and null otherwise, which is why every
     * comparison puts the literal first.
     */
    private String Redirect_gb;

    /**
     * Only created on the in-app WebView path; the early-exit paths in onCreate leave it null.
     */
    private CustomProgressDialog pd = null;

    private MyPageWebChromeClient mWebChromeClient;

    /**
     * Non-null exactly while a full-screen view from the page is attached to customViewContainer;
     * inCustomView tests this.
     */
    private View mCustomView;   // video 용 layout

    private FrameLayout customViewContainer;

    /**
     * Kept from onShowCustomView so onHideCustomView can tell the WebView the full-screen view is
     * gone.
     */
    private WebChromeClient.CustomViewCallback customViewCallback;

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weblinkscreen);
        // MYLANG may be absent, in which case LANG is null.
        SharedPreferences pref = getSharedPreferences("user_info", MODE_PRIVATE);
        String LANG = pref.getString("MYLANG", null);
        String url = "";
        String postData = null;
        Intent intent = getIntent();
        url = intent.getStringExtra("URL");
        REFER_GB = intent.getStringExtra("REFER_GB");
        if("MYPAGE".equals(REFER_GB)){
            String LIFE_SEQ_NO = intent.getStringExtra("LIFE_SEQ_NO");
            String LANG_GB = intent.getStringExtra("LANG_GB");
            Redirect_gb = intent.getStringExtra("Redirect_gb");
            // Example: LIFE_SEQ_NO "10", Redirect_gb "X" and LANG_GB "KOR" give
            // "USER_LIFE_SEQ_NO=10&REFER_GB=MYPAGE&REDIRECT_GB=X&LANG_GB=KOR", later sent as the
            // POST body.
            postData = "USER_LIFE_SEQ_NO=" + LIFE_SEQ_NO + "&REFER_GB=" + REFER_GB + "&REDIRECT_GB=" + Redirect_gb+ "&LANG_GB=" + LANG_GB;
            // Paired with stopPowerService in onDestroy.
            MyApp.getInstance().startPowerService();
        } else if("MM".equals(REFER_GB)){
            String LIFE_SEQ_NO = intent.getStringExtra("LIFE_SEQ_NO");
            String langGb = intent.getStringExtra("LANG_GB");
            Redirect_gb = intent.getStringExtra("Redirect_gb");
            // Example: a LIFE_SEQ_NO of "42" becomes "lsn=87" through EncLoginLsn.
            String lsn = "lsn=" + EncLoginLsn(LIFE_SEQ_NO);
            String myUrl = "";
            if ("FAITH_LIEF".equals(Redirect_gb)) {
                String lang = LANG;
                if (lang.equals("si") || lang.equals("or") || lang.equals("fr") || lang.equals("lo") || lang.equals("km") || lang.equals("th") || lang.equals("bn")) {
                    lang = "en";
                }

                if (lang.equals("zh")){
                    lang = "zh-hant/";
                } else if (lang.equalsIgnoreCase("cn")) {
                    lang = "zh-hans/";
                }

                myUrl = "https://portal.example/" + lang + "/faith-life/";

            } else if ("NEWSONG".equals(Redirect_gb)) {
                String lang = LANG;
                if ("zh".contains(lang)) {
                    lang = "zh_hk";
                }
                // site_lang becomes "cn" when lang is contained in "CN", and is otherwise lang as
                // it stands.
                myUrl = "https://music-portal.example/lsnlogin.auto?" + lsn + "&site_lang=" + ("CN".contains(lang) ? "cn" : lang);

                // On Samsung devices at Android 9 or later this page opens in Samsung Internet
                // instead, and returning here skips the Chrome hand-off below.
                if (Build.MANUFACTURER != null &&
                        Build.MANUFACTURER.equalsIgnoreCase("samsung") &&
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    mySamSungBrowser(myUrl);
                    finish();
                    return;
                }
            } else if ("MEDIA".equals(Redirect_gb)) {
                myUrl = "https://video-portal.example/lsnlogin.auto?" + lsn +"&language=" + LANG;
            } else if ("WORSHIP".equals(Redirect_gb)) {
                myUrl = "https://service.portal.example";
            } else if ("ONLINE_WORSHIP".equals(Redirect_gb)) {
                // An empty string is used when no token is stored, so the jwt parameter is then
                // blank.
                final String TOKEN =pref.getString("TOKEN", "") ;
                myUrl = "https://service.portal.example/auto-login?jwt="+TOKEN;
                if (!"ko".equals(LANG)) {
                    myUrl = "https://service.portal.example/" + LANG+"/auto-login?jwt="+TOKEN;
                }
            }else if ("TRUTH_SERMON".equals(Redirect_gb)) {
                String EN_LIFE_SEQ_NO = intent.getStringExtra("EN_LIFE_SEQ_NO");
                // Here the base address comes from the URL extra, and the already-encoded sequence
                // number is appended as a path part.
                myUrl = url + EN_LIFE_SEQ_NO + "?language_gb_sn=" + LANG;
            }
            else if ("CHRIST_AHAN".equals(Redirect_gb)) {
                String lang = LANG;
                if (lang.equals("ko")) {
                    lang = "";
                } else if (lang.equals("zh")) {
                    lang = "zh-hant/";
                } else if (lang.equalsIgnoreCase("cn")) {
                    lang = "zh-hans/";
                }else if (lang.equals("vi") ||
                        lang.equals("hi") ||
                        lang.equals("es") ||
                        lang.equals("ne") ||
                        lang.equals("pt") ||
                        lang.equals("de") ||
                        lang.equals("mn")) {
                } else {
                    lang = "en/";
                }
                myUrl = "https://biography.example/" + lang;
            } else if ("MOTHER".equals(Redirect_gb)) {
                // Same idea with a different set: Korean maps to the root, the listed codes are
                // kept, and any other code, such as "ja", becomes "en".
                String lang = LANG;
                if (lang.equals("ko")) {
                    lang = "";
                }else if (lang.equals("en") ||
                        lang.equals("es") ||
                        lang.equals("vi") ||
                        lang.equals("mn") ||
                        lang.equals("ne") ||
                        lang.equals("hi") ||
                        lang.equals("pt")
                ) {
                } else {
                    lang = "en";
                }
                myUrl = "https://profile.example/" + lang;
            } else if ("CHURCHOFGOD_WIKI".equals(Redirect_gb)) {
                String lang = LANG;
                if ("ko".equals(lang)) {
                    myUrl = "https://encyclopedia.example/";
                } else  {
                    myUrl = "https://encyclopedia.example/" + lang;
                }
            } else if ("ONLINE_SOMANG_WEB".equals(Redirect_gb)) {
                // Korean keeps its code; the two listed groups both fall back to "en", and any
                // other code is used unchanged.
                String lang = LANG;
                if ("ko".equals(LANG)) {

                } else {
                    if (lang.equals("si") || lang.equals("or") || lang.equals("fr") || lang.equals("zh") || lang.equals("lo") || lang.equals("km") || lang.equals("th") || lang.equals("bn")) {
                        lang = "en";
                    }else if (lang.equals("de") || lang.equals("ru") || lang.equals("hi") || lang.equals("mn")){
                        lang = "en";
                    }
                }
                String TOKEN =pref.getString("TOKEN", "") ;
                myUrl = "https://online.portal.example/" + lang +"?jwt="+TOKEN;
            } else if ("ONLINE_FLOWERLETTER_WEB".equals(Redirect_gb)) {
                String lang = LANG;
                if(lang != null) {
                    lang = lang.toLowerCase();
                } else {
                    lang = "en";
                }
                myUrl = "https://cards.portal.example/" + lang ;
            }
            // Every MM branch ends here, except the Samsung case that already returned above. A
            // Redirect_gb that matches none of the branches leaves myUrl empty.
            myChromeBrowser(myUrl);
            // Finishing inside onCreate ends the activity without onResume running, and the return
            // keeps the WebView setup below from running.
            finish();
            return;
        } else if ("MP".equals(REFER_GB)) {
            // The MP, MO, MW, ML and MH codes each open one sibling app by package name and then
            // close this screen.
            startNewActivity(this, PRAY_APP_NAME);
            finish();
            return;
        } else if ("MO".equals(REFER_GB)) {
            startNewActivity(this, SOMANG_APP_NAME);
            finish();
            return;
        } else if ("MW".equals(REFER_GB)) {
            startNewActivity(this, WAPLE_APP_NAME);
            finish();
            return;
        } else if ("ML".equals(REFER_GB)) {
            startNewActivity(this, MOTHERSLOVE_APP_NAME);
            finish();
            return;
        } else if ("MH".equals(REFER_GB)) {
            startNewActivity(this, HOPE366_APP_NAME);
            finish();
            return;
        } else if ("MS".equals(REFER_GB)) {
            String EN_LIFE_SEQ_NO = intent.getStringExtra("EN_LIFE_SEQ_NO");
            url = url + "?enLsn=" + EN_LIFE_SEQ_NO;
            Redirect_gb = intent.getStringExtra("Redirect_gb");
            // This manufacturer test is case-sensitive, unlike the NEWSONG test above, so only the
            // exact string "samsung" selects Samsung Internet.
            if ("WEB_PAGE_SERMON".equals(Redirect_gb) &&
                    "samsung".equals(Build.MANUFACTURER) &&
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                mySamSungBrowser(url);
            } else {
                myChromeBrowser(url);
            }
            finish();
            return;
        }
        // Reached for MYPAGE and for any other REFER_GB value, including null, that none of the
        // branches above handled.
        customViewContainer = (FrameLayout) findViewById(R.id.customViewContainer);
        webview = (WebView) findViewById(R.id.webViewHolder);
        // The dialog is shown before loading starts and is dismissed from onPageFinished or
        // onProgressChanged, depending on which client is installed.
        pd = new CustomProgressDialog(this, CustomProgressDialog.MODE_SPINNER);
        pd.setMessage("Please wait. Loading...");
        pd.show();
        incHeader = (LinearLayout) findViewById(R.id.inc_header);

        setTitle();
        if (Common.NetworkChk(this)) {

            webview.getSettings().setMediaPlaybackRequiresUserGesture(false);
            webview.getSettings().setLoadsImagesAutomatically(true);
            webview.getSettings().setJavaScriptEnabled(true);
            webview.getSettings().setDomStorageEnabled(true);  //DOM Storage를 사용한다
            webview.getSettings().setUseWideViewPort(true); // wide viewport 설정
            webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); //캐시를 사용하지 않는다
            webview.getSettings().setLightTouchEnabled(true);
            webview.getSettings().setAllowFileAccess(true);  //파일 액세스를 사용한다.
            webview.getSettings().setPluginState(WebSettings.PluginState.ON);
            webview.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
            webview.getSettings().setLoadWithOverviewMode(true);
            webview.getSettings().setSaveFormData(true);
            // A 1 percent scale, combined with wide viewport and overview mode, makes the WebView
            // start at its smallest allowed zoom so the page's full width fits.
            webview.setInitialScale(1);
            if ("NEWSONG".equals(Redirect_gb) || "WELOVE".equals(REFER_GB)) {

                String LANG_GB = intent.getStringExtra("LANG_GB");
                //web 링크 페이지
                if ("NEWSONG".equals(Redirect_gb) && !"KOR".equals(LANG_GB)) {
                    //확대 축소를 사용하겠다는 의미
                    webview.getSettings().setBuiltInZoomControls(true);
                    //줌 컨트롤러를 보이게 할건지 말건지
                    webview.getSettings().setDisplayZoomControls(false);
                }
                // No chrome client is set on this path, so this client's onPageFinished is what
                // closes the progress dialog.
                webview.setWebViewClient(new MyPageWebViewClient());
            } else {
                //URL Loading
                webview.setWebViewClient(new WebViewClient());
                // The plain WebViewClient keeps link navigation inside the WebView, and
                // MyPageChromeClient closes the dialog when progress reaches 100.
                webview.setWebChromeClient(new MyPageChromeClient());
            }

            if ("SERMON".equals(Redirect_gb)) {

            }

            if ("MYPAGE".equals(REFER_GB) || "MM".equals(REFER_GB)) {
                // postData is only built on the MYPAGE and MM paths, which are exactly the cases
                // that reach this POST.
                webview.postUrl(url, postData.getBytes(StandardCharsets.UTF_8));
            } else {
                webview.loadUrl(url);
            }

            // Returning false leaves every touch for the WebView's own handling.
            webview.setOnTouchListener((v, event) -> {//OnTouchListener 안의 onTouch 메서드 실행
                return false;
            });
        } else {
            makeToast(getResources().getString(R.string.err_network));
        }

        // Remote DevTools inspection of the page is switched on only when the app is built
        // debuggable.
        if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) { // 디버그 빌드에서만
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }

    /**
     * The first matching rule sets the title; when none matches, the text from the layout stays.
     * It must run after REFER_GB and Redirect_gb are read.
     */
    private void setTitle() {
        //상태체크
        TextView txt = (TextView) findViewById(R.id.txt_title);
        if ("MM".equals(REFER_GB)) {
            txt.setText(getResources().getString(R.string.tt_my_memo));
        } else if ("NEWSONG".equals(Redirect_gb)) {
            txt.setText(getResources().getString(R.string.tt_newsong_world));
        } else if ("SERMON".equals(Redirect_gb)) {
            txt.setText(getResources().getString(R.string.tt_watvmediaSermon1));
        } else if ("WELOVE".equals(REFER_GB)) {
            txt.setText(getResources().getString(R.string.tt_neighborh_with));
        }
        this.setHeaderHomeBtn();
    }

    private void setHeaderHomeBtn() {
        TextView btn = (TextView) findViewById(R.id.bt_prev);
        // Only the back button is shown, and it closes the screen. The home button is hidden but
        // still gets the same listener.
        btn.setVisibility(View.VISIBLE);
        btn.setOnClickListener(v -> {
            // 이전 화면으로 이동...
            finish();
        });
        btn = (TextView) findViewById(R.id.bt_gohome);
        btn.setVisibility(View.GONE);
        btn.setOnClickListener(v -> {
            // 이전 화면으로 이동...
            finish();
        });
    }


    public boolean inCustomView()
    {
        return (mCustomView != null);
    }

    public void hideCustomView()
    {
        // Goes through the chrome client so the header and WebView are restored and the page's
        // callback is told.
        mWebChromeClient.onHideCustomView();
    }


    @Override
    public void onResume()
    {
        super.onResume();
        // Forwarding the lifecycle lets the WebView resume the processing it paused in onPause,
        // such as animations.
        webview.onResume();

    }


    @Override
    public void onPause()
    {
        super.onPause();
        webview.onPause();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // Leaves full-screen video once the activity is no longer visible.
        if (inCustomView())
        {
            hideCustomView();
        }
    }

    @Override
    public void onDestroy()
    {
        // The null check matters because the early-exit paths finish inside onCreate before
        // webview is assigned, and onDestroy still runs for them.
        if (webview != null) {
            webview.stopLoading();
            // The clients are detached before destroy so no late callback reaches this finished
            // activity.
            webview.setWebChromeClient(null);
            webview.setWebViewClient(null);
            webview.destroy();
            webview = null;
        }
        // Runs on every path, including those that never started the service.
        MyApp.getInstance().stopPowerService();
        super.onDestroy();
    }


    /************* Web For Chrome client Start *******************/
    private class AndroidBridge {
        @JavascriptInterface
        public void notifyVideoEnd() // 자바스크립트로 부터 호출될 함수
        {
            // 이 콜백은 JavaScript Thread 에서 실행됩니다.
            // 따라서 UI 작업을 할 경우 UiThread 를 통해서 처리해야 합니다.
            runOnUiThread(() -> {
                if (inCustomView()) {
                    hideCustomView();
                }
            });
        }
    }

    /**
     * Shows full-screen video from the page in customViewContainer in place of the header and
     * WebView, and ends it on player completion or on a signal from injected script.
     */
    private class MyPageWebChromeClient extends WebChromeClient implements MediaPlayer.OnPreparedListener,MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener
    {
        // 동영상 웹뷰 프레그먼트 재생시 필요
        private View mVideoProgressView;

        /**
         * Overload that also takes an orientation; the orientation is ignored and the call is
         * forwarded.
         */
        public void onShowCustomView (View view, int requestedOrientation, WebChromeClient.CustomViewCallback callback)
        {
            onShowCustomView(view, callback);
        }
        @Override
        public void onShowCustomView(View view, CustomViewCallback customViewCallback)
        {

            // Only one full-screen view at a time: a second request while one is showing is
            // declined at once through its own callback.
            if (mCustomView != null)
            {
                customViewCallback.onCustomViewHidden();
                return;
            }

            // 1. Stash the current state
            mCustomView = view;

            // 2. Change the state of the window
            // 3. Add the custom view to the view hierarchy
            // 4. Stash the custom view callback

            incHeader.setVisibility(View.GONE);			// HEADER 의 visibility GONE 한다.
            webview.setVisibility(View.GONE);
            customViewContainer.setVisibility(View.VISIBLE);
            customViewContainer.setBackgroundColor(Color.BLACK);
            customViewContainer.addView(view);
            // Stored on the activity so onHideCustomView can report back later.
            MypageWebView.this.customViewCallback = customViewCallback;

            // Assumes the view given by the WebView is a FrameLayout and inspects its focused
            // child to choose how video end is detected.
            FrameLayout overlayView = (FrameLayout) view;
            View focusedChild = overlayView.getFocusedChild();

            // A native VideoView reports its player events to this client directly.
            if (focusedChild instanceof VideoView) {
                VideoView videoView = (VideoView) focusedChild;

                videoView.setOnPreparedListener(this);
                videoView.setOnCompletionListener(this);
                videoView.setOnErrorListener(this);
            } else if (webview != null && webview.getSettings().getJavaScriptEnabled()) {

                    // For a SurfaceView, a script is injected instead, because only the page can
                    // see the HTML video element ending.
                    if (focusedChild instanceof SurfaceView) {
                        // 영상이 끝나면 notifyVideoEnd 를 호출하도록 ended 리스너를 등록한다
                        String js = "javascript:var _ytrp_html5_video_last;";
                        js += "var _ytrp_html5_video = document.getElementsByTagName('video')[0];";
                        js += "if (_ytrp_html5_video != undefined && _ytrp_html5_video != _ytrp_html5_video_last) {";
                        {
                            js += "_ytrp_html5_video_last = _ytrp_html5_video;";
                            js += "function _ytrp_html5_video_ended() {";
                            {
                                // The ended handler calls notifyVideoEnd through the
                                // window.android2 object.
                                js += "window.android2.notifyVideoEnd();";

                            }
                            js += "}";
                            js += "_ytrp_html5_video.addEventListener('ended', _ytrp_html5_video_ended);";
                        }
                        js += "}";

                        // A javascript: URL runs the script in the current page rather than
                        // navigating away.
                        webview.loadUrl(js);
                    }
                }
        }
        /**
         * Inflated on first request and then reused for every later video.
         */
        public View getVideoLoadingProgressView() {
            if (mVideoProgressView == null) {
                LayoutInflater inflater = LayoutInflater.from(MypageWebView.this);
                mVideoProgressView = inflater.inflate(R.layout.video_progress, null);
            }

            return mVideoProgressView;
        }
        @Override
        public void onHideCustomView()
        {
            super.onHideCustomView();

            // Nothing to undo when no full-screen view is showing.
            if (mCustomView == null)
                return;

            // Hide the custom view.
            // Remove the custom view from its container.
            // Show the content view.
            webview.setVisibility(View.VISIBLE);
            incHeader.setVisibility(View.VISIBLE);
            customViewContainer.setVisibility(View.GONE);
            mCustomView.setVisibility(View.GONE);
            customViewContainer.removeView(mCustomView);
            mCustomView = null;

            // Call back the provided custom view callback, and allow the client to clean up anything needed.
            customViewCallback.onCustomViewHidden();
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            // When the video finishes, full-screen mode closes automatically.
            onHideCustomView();
        }

        @Override
        public void onPrepared(MediaPlayer player) {
            // Once the player is ready the custom view is hidden, leaving the container in place.
            if (mCustomView != null) {
                mCustomView.setVisibility(View.GONE);
            }
        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {

            // Returning false marks the error as unhandled, so MediaPlayer then calls
            // onCompletion, which leaves full screen.
            return false;
        }
    }
    /************* Web For Chrome client end *******************/

    /****************** Web Link For Chorme Client Start  **********************/
    private class MyPageChromeClient extends WebChromeClient
    {

        public MyPageChromeClient()
        {

        }

        /**
         * Reopens the dialog whenever loading reports progress and closes it at 100; for example,
         * 40 shows it, and 100 shows it briefly and then dismisses it.
         */
        public void onProgressChanged(WebView view, int progress)
        {
            if (!pd.isShowing()) pd.show();
            if (progress == 100)
            {
                if (pd.isShowing())pd.dismiss();
            }
        }

    }

    private class MyPageWebViewClient extends WebViewClient
    {

        /**
         * Every link is loaded in this same WebView and true is returned, so the system browser is
         * never chosen. The listed download page is also opened in Chrome.
         */
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            view.loadUrl(url);
            if (!pd.isShowing()) pd.show();

            if(url.contains("http://music.portal.example/mobileWeb/MPdown.asp")){
                myChromeBrowser(url);
            }

            return true;
        }


        /**
         * Replaces the failed page with a short message, shows the network error and closes the
         * screen.
         */
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
        {
            view.loadData("<html>Server Response Error</html>", "text/html", null);
            makeToast(getResources().getString(R.string.err_network));
            finish();
        }

        public void onPageFinished(WebView view, String url)
        {
            // Closes the dialog opened by onCreate or by shouldOverrideUrlLoading.
            if (pd.isShowing()) pd.dismiss();
        }
    }
    /****************** Web Link For Chorme Client End  **********************/

    public void makeToast(String msg)
    {
        // A long, centered toast used for network and install messages.
        Toast toast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Steps run in order: an offline check, an audio-focus request for MYPAGE, leaving full-screen
     * video, and then history navigation.
     */
    @Override
    public void onBackPressed ()
    {
        if (! Common.NetworkChk(this)) {
            finish();
        }
        if ("MYPAGE".equals(REFER_GB)) {
            AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            // Requests transient focus on the music stream with a listener that ignores changes;
            // this asks other apps holding focus to pause or lower their sound.
            am.requestAudioFocus(focusChange -> {
                // default method
            }, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }

        if (inCustomView()) {
            hideCustomView();

        }
        if (webview.canGoBack()) {
            // When the page's original URL is contained in one of these addresses, for example
            // equals it, the screen closes instead of stepping back.
            if("http://broadcast.portal.example/mobileWeb/sermon/video.asp".contains(webview.getOriginalUrl())){
                finish();
                return;
            }
            if ("http://music.portal.example/mobileWeb/index.asp".contains(webview.getOriginalUrl())) {
                finish();
                return;
            }
            webview.goBack();
        } else {
            finish();
        }
    }

    /**
     * Opens the URL in Chrome as a new, cleared task. When Chrome is missing or disabled, the
     * store app is tried first and then the store web page if no store app handles the intent.
     */
    private void myChromeBrowser(String url) {
        if(isChromeInstalled(getPackageManager())){
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            intent.setPackage("com.android.chrome");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        }else {
            Toast.makeText(this, getResources().getString(R.string.msg_requestChrome), Toast.LENGTH_LONG).show();
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse ("market://details?id=com.android.chrome"));
                intent.setPackage("com.android.vending");
                startActivity(intent);
            } catch (android.content.ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=com.android.chrome")));
            }
        }
    }

    /**
     * A package that is installed but disabled counts as not installed, because info.enabled is
     * returned.
     */
    private boolean isChromeInstalled(PackageManager packageManager) {
        ApplicationInfo  info = null;
        try {
            info = packageManager.getApplicationInfo("com.android.chrome", 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        return info.enabled;
    }

    /**
     * An installed app is launched directly. Otherwise its store page is opened, which needs a
     * network. ML and MH also need a network when the app is installed.
     */
    public void startNewActivity(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            if (!Common.NetworkChk(this)) {
                makeToast(getResources().getString(R.string.err_network));
                return;
            }
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + packageName));
        }else {
            // For example, with the app installed but the device offline, ML and MH stop here with
            // a toast, while MP, MO and MW still launch.
            if ("ML".equals(REFER_GB) || "MH".equals(REFER_GB)) {
                if (!Common.NetworkChk(this)) {
                    makeToast(getResources().getString(R.string.err_network));
                    return;
                }
            }
        }
        // NEW_TASK is needed to start from a plain Context, and CLEAR_TASK starts the target in a
        // fresh task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The intent is only started when some activity resolves it; if none does, the user gets
        // the install message instead.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            try {
                context.startActivity(intent);

            } catch (android.content.ActivityNotFoundException anfe) {
                // Falls back to the store's web page if starting the intent still fails.
                Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                if (browser.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(browser);
                } else {
                    makeToast(" Not Install App, please install App...");
                }
            }
        } else {
            makeToast(" Not Install App, please install App...");
        }
    }

    /**
     * Same pattern as myChromeBrowser, using the Samsung Internet package and its store entries.
     */
    private void mySamSungBrowser(String url) {
        if(isBrowserInstalled(getPackageManager(), SAMSUNG_INTERNET_PACKAGE_NAME)){
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            intent.setPackage(SAMSUNG_INTERNET_PACKAGE_NAME);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        }else {
            Toast.makeText(this, getResources().getString(R.string.msg_requestSamsung), Toast.LENGTH_LONG).show();
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse ("market://details?id="+SAMSUNG_INTERNET_PACKAGE_NAME));
                intent.setPackage("com.android.vending");
                startActivity(intent);
            } catch (android.content.ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id="+SAMSUNG_INTERNET_PACKAGE_NAME)));
            }
        }
    }

    /**
     * General form of isChromeInstalled for any package; a disabled package also returns false.
     */
    private boolean isBrowserInstalled(PackageManager packageManager, String browerPackage) {
        ApplicationInfo  info = null;
        try {
            info = packageManager.getApplicationInfo(browerPackage, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        return info.enabled;
    }
    private String EncLoginLsn(String str) {
        // Doubles the number and adds 3, so "42" gives "87". Integer.parseInt throws
        // NumberFormatException for null or non-numeric input, and a product beyond the int range
        // wraps around.
        return Integer.toString( (Integer.parseInt(str) * 2) + 3 );
    }
}
