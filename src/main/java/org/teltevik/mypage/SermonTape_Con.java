/*
 * Shows one sermon tape and plays it through a media browser connection to MusicService, and lets
 * the user record that they finished listening to it. On creation it reads the tape from the
 * launching intent and checks whether MusicLibrary already holds that tape. If it does, the
 * activity connects straight away. If not, it asks the server for the audio URL, builds the tape's
 * metadata and then connects. Once connected, MediaBrowserConnection and MediaBrowserListener keep
 * the play/pause icon, the seek bar and the fields mIsPlaying and mIsSame in step with the
 * session; onDestroy takes the tape back out of the queue when it is not the one in use.
 */
package org.teltevik.mypage;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.transition.AutoTransition;
import android.transition.Transition;
import android.transition.TransitionManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.teltevik.mypage.POJO.ChkTapeListen;
import org.teltevik.mypage.POJO.SermonUrlResponse;
import org.teltevik.mypage.comm.Common;
import org.teltevik.mypage.comm.MyApp;
import org.teltevik.mypage.comm.QAdapter;
import org.teltevik.mypage.comm.QAdapter_MEM;
import org.teltevik.mypage.sub.BaseActivity;
import org.teltevik.mypage.sub.MediaBrowserHelper;
import org.teltevik.mypage.sub.MediaSeekBar;
import org.teltevik.mypage.sub.MusicLibrary;
import org.teltevik.mypage.sub.MusicService;
import org.teltevik.mypage.sub.MypageWebView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SermonTape_Con extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "SermonTape_Con";

    /**
     * Result code passed to setResult only after the server returned a listen count and the local
     * tables were updated, so the caller can tell that a save happened.
     */
    public static final int RESULT_CODE_TAPE_LISTENING_DATA_SAVING_COMPLETE = 204;

    private ImageView mIbPlayPause;
    private ImageButton mIbRewind, mIbForward;
    private Button mBtConfirmListening;
    private TextView mTvCurrantPlayTime;
    private MediaSeekBar mSeekBar;
    private ConstraintLayout mClContainer;
    private Group mPlayerViewGroup;
    private ProgressBar mPbLoading;

    private MediaBrowserHelper mMediaBrowserHelper;

    /**
     * Makes MediaBrowserListener skip the first playback-state callback, because onConnected has
     * already set the icon from the state it read.
     */
    private boolean mIsFirstLoad = true;

    /**
     * Public and static, so its value outlives this activity instance; onClick sets it to true
     * just before it skips the session from another item to this tape.
     */
    public static boolean sSkipToNextInSermonActivity = false;
    private boolean mIsPlaying = false;
    /**
     * True when this tape's index is already in MusicLibrary, or after onClick has moved the
     * session onto it. It decides whether seek and skip controls are enabled, and whether
     * onConnected trusts the session's playing state.
     */
    private boolean mIsSame = false;

    private String mGrpNumber, mTapeTitle, mTapeLength, mPageTitle;
    private String mTapeUrl, mTapeIndexString;
    private int mTapeNumber;

    /**
     * User code that QAdapter derives from the stored login id and LIFE_SEQ_NO; it is used for
     * local tape lookups and passed on to SermonTapeCheck.
     */
    private int USER_CD;
    private SharedPreferences PREF;
    private Toast _toast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run first, because the queue check below and every later view setup read the fields
        // it fills.
        processIntent();

        boolean isNetworkConnected = Common.NetworkChk(this);

        // The assignment inside the condition stores the queue check in mIsSame, and both branches
        // below depend on it. Only when the tape is not cached and there is no network does the
        // activity stop at this point: the dialog ends it by OK or by cancel, and no layout is
        // inflated.
        if(!(mIsSame = MusicLibrary.isContainItem(mTapeIndexString)) && !isNetworkConnected) { // 음성설교는 큐에 없고 네트워크도 연결되지 않았다면
            new AlertDialog.Builder(this)
                    .setTitle(R.string.app_name)
                    .setMessage(R.string.err_network_notape)
                    .setPositiveButton(R.string.btn_confirm, (dialog, which) -> finish())
                    .setOnCancelListener(dialog -> finish())
                    .show();
            return;
        }

        setContentView(R.layout.sermon_tape_con);

        mClContainer = findViewById(R.id.cl_container);
        mPlayerViewGroup = findViewById(R.id.player_group);
        mPbLoading = findViewById(R.id.pb_loading);

        mIbPlayPause = findViewById(R.id.ib_play_pause);
        mIbRewind = findViewById(R.id.ib_rewind);
        mIbForward = findViewById(R.id.ib_forward);
        mSeekBar = findViewById(R.id.seekBarTape);
        // Starts disabled; setClickListener turns it on once a connection shows the tape can be
        // controlled.
        mSeekBar.setEnabled(false);
        mTvCurrantPlayTime = findViewById(R.id.tv_play_time);
        mBtConfirmListening = findViewById(R.id.tape_fin);

        PREF = getSharedPreferences("user_info", Context.MODE_PRIVATE);
        USER_CD = QAdapter.getUserCode(PREF.getString("last_id", ""), PREF.getString("LIFE_SEQ_NO", ""));

        // For a cached tape the helper is created here, but it is not started until the activity's
        // own onStart runs. The confirm button only appears when the network can reach the save
        // request.
        if(mIsSame) { // 음성설교가 이미 큐에 있다면
            mMediaBrowserHelper = new MediaBrowserConnection(this);
            mMediaBrowserHelper.registerCallback(new MediaBrowserListener());
            if(isNetworkConnected) {
                mBtConfirmListening.setVisibility(View.VISIBLE);
            } else {
                makeToast(getResources().getString(R.string.err_network_notape));
            }
        } else {
            // When the tape is not cached, the player depends on this request. Until the response
            // arrives, mMediaBrowserHelper stays null, so onStart and onDestroy do nothing with
            // it.
            Call<SermonUrlResponse> tapeUrlResCall = MyApp.getInstance().getApiInterface().getUrlTask(mTapeIndexString);

            tapeUrlResCall.enqueue(new Callback<SermonUrlResponse>() {
                @Override
                public void onResponse(Call<SermonUrlResponse> call, Response<SermonUrlResponse> response) {
                    // Prevents the helper and its callback from being created for an activity that
                    // has already been torn down.
                    if (isDestroyed()) return; // 답이 오기 전에 화면을 떠났다면 플레이어를 만들지 않는다.
                    if (response.isSuccessful()) {
                        Common.DLog.log(TAG, "ResponseCode:" + response.code());
                        if (response.code() == 200) {
                            try {
                                if (response.body() != null && response.isSuccessful()) {
                                    SermonUrlResponse sermonUrlResponse = response.body();
                                    mTapeUrl = sermonUrlResponse.outMp3Url;

                                    long durationMillis = 0;

                                    // Parses "H:MM:SS" into milliseconds. For example, "1:02:05"
                                    // gives 3600000 + 120000 + 5000 = 3725000. A value with fewer
                                    // than three parts, such as "45:10", makes tokens[2] throw, so
                                    // the duration stays 0. A null length also leaves it at 0.
                                    if (null != mTapeLength) {
                                        try {
                                            String[] tokens = mTapeLength.split(":");
                                            int secondsToMs = Integer.parseInt(tokens[2]) * 1000;
                                            int minutesToMs = Integer.parseInt(tokens[1]) * 60 * 1000;
                                            int hoursToMs = Integer.parseInt(tokens[0]) * 3600 * 1000;
                                            durationMillis = hoursToMs + minutesToMs + secondsToMs;
                                        } catch (RuntimeException e) { // "시:분:초"로 읽을 수 없는 길이는 길이 없이(0) 재생한다.
                                            durationMillis = 0;
                                        }
                                    }

                                    // Registers this tape under its index string, with the fetched
                                    // URL and the parsed duration, before the browser connection
                                    // below is made.
                                    MusicLibrary.createMediaMetadataCompat(mTapeIndexString, mTapeTitle, mPageTitle, mPageTitle, "genre", mTapeUrl, durationMillis, R.drawable.notification_background, "albumArtResName");

                                    mMediaBrowserHelper = new MediaBrowserConnection(SermonTape_Con.this);
                                    mMediaBrowserHelper.registerCallback(new MediaBrowserListener());
                                    // Started here directly, because this response arrives after
                                    // the activity's onStart has already passed over a null
                                    // helper.
                                    mMediaBrowserHelper.onStart();

                                    mBtConfirmListening.setVisibility(View.VISIBLE);
                                    return;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // 플레이어를 만들지 못한 답 (오류 코드, 빈 본문)은 서버 오류로 알린다.
                    makeToast(getResources().getString(R.string.err_fault_server));
                }

                @Override
                public void onFailure(Call<SermonUrlResponse> call, Throwable t) {
                    makeToast(getResources().getString(R.string.err_fault_server));
                }
            });
        }

        TextView txt_in_title1 = findViewById(R.id.txt_in_title1);
        txt_in_title1.setText(Common.fromHtml("<font color='#6A2F45'>설교를 청취할 때</font><font color='#D7545F'> 끊김 현상</font><font color='#6A2F45'>이 발생한다면?</font>"));

        Button bt_audio_sermon_auto = findViewById(R.id.audio_sermon_auto);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From API 23 the button uses a customised drawable. Older levels get a plain icon
            // with explicit padding, as the comment below says.
            bt_audio_sermon_auto.setCompoundDrawablesWithIntrinsicBounds(R.drawable.drawable_left_image_customise, 0, 0, 0);
        } else {
            // API 23 미만에서는 아이콘과 패딩을 직접 설정한다.
            bt_audio_sermon_auto.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_audio2, 0, 0, 0);
            bt_audio_sermon_auto.setPadding(20, 5, 20, 5);
            bt_audio_sermon_auto.setCompoundDrawablePadding(20);
        }
        // Checks the network again at click time, because the state seen during onCreate may no
        // longer hold.
        bt_audio_sermon_auto.setOnClickListener(view -> {
            if (Common.NetworkChk(this)) {
                getWebViewCall();
            } else {
                Toast toast = Toast.makeText(this, getResources().getString(R.string.err_network), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });

        // 탭 이름 설정
        TextView title = findViewById(R.id.txt_title);
        title.setText(getResources().getString(R.string.tt_tape));


        TextView prevButton = findViewById(R.id.bt_prev);
        prevButton.setVisibility(View.VISIBLE);
        prevButton.setOnClickListener(view -> finish());

        TextView homeButton = findViewById(R.id.bt_gohome);
        homeButton.setVisibility(View.VISIBLE);
        // FLAG_ACTIVITY_CLEAR_TOP brings back an existing Main instead of stacking a new one, and
        // this screen then finishes. The transition call is picked by API level because
        // overrideActivityTransition exists only from 34.
        homeButton.setOnClickListener(view -> {
            Intent intent = new Intent(SermonTape_Con.this, Main.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                //상위 버전 대응 - 34 (UPSIDE_DOWN_CAKE)
                overrideActivityTransition(OVERRIDE_TRANSITION_OPEN, R.anim.left_in_animation, R.anim.left_out_animation);
            } else {
                //기타 버전 대응
                overridePendingTransition(R.anim.left_in_animation, R.anim.left_out_animation);
            }
            finish();
        });

        TextView title2 = findViewById(R.id.txt_in_title);
        title2.setText(mPageTitle);


        // 가이드 설정
        TextView guideTxt = findViewById(R.id.guide_txt);
        guideTxt.setText(Common.fromHtml(getString(R.string.guide_sc3)));

        // 탐색 시간 단위 설정 (5초 / 10초)
        MusicLibrary.sSeekTimeUnit = PREF.getInt("SeekTimeUnit", 10);
        SwitchCompat swTimeSetting = findViewById(R.id.switch_time_setting);
        swTimeSetting.setChecked(MusicLibrary.sSeekTimeUnit != 10);

        setSeekTime(MusicLibrary.sSeekTimeUnit);

        swTimeSetting.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (isChecked) {
                MusicLibrary.sSeekTimeUnit = 5;
            } else {
                MusicLibrary.sSeekTimeUnit = 10;
            }

            // The new unit is saved before the broadcast goes out, so any receiver that reads the
            // preference sees the new value. The "SeekTimeUnitChanged" action tells receivers to
            // pick it up.
            PREF.edit().putInt("SeekTimeUnit", MusicLibrary.sSeekTimeUnit).apply();
            setSeekTime(MusicLibrary.sSeekTimeUnit);
            Intent intentSeekTimeUnitChanged = new Intent();
            intentSeekTimeUnitChanged.setAction("SeekTimeUnitChanged");
            sendBroadcast(intentSeekTimeUnitChanged);
        });


        mBtConfirmListening.setOnClickListener(view -> {
            // 저장 요청 중에는 다시 누를 수 없고, 저장되지 않으면 다시 누를 수 있다.
            mBtConfirmListening.setEnabled(false);

            if (Common.NetworkChk(this)) {
                // Sends the encrypted sequence number and this tape's index; the server answers
                // with outMyCnt, the listen count.
                Call<ChkTapeListen> tapeListeningDataSavindTaskCall = MyApp.getInstance().getApiInterface().tapeListeningDataSavindTask(PREF.getString("EN_LIFE_SEQ_NO", ""), mTapeIndexString);
                tapeListeningDataSavindTaskCall.enqueue(new Callback<ChkTapeListen>() {
                    @Override
                    public void onResponse(Call<ChkTapeListen> call, Response<ChkTapeListen> response) {
                        Common.DLog.log(TAG, "ResponseCode:" + response.code());
                        // Re-enabled on every response. The success path below disables it again
                        // after marking the tape as finished.
                        mBtConfirmListening.setEnabled(true);

                        if (response.code() == 200) {
                            if (response.isSuccessful()) {
                                try {
                                    String cnt = response.body().outMyCnt;

                                    if (!cnt.isEmpty()) {
                                        if (cnt.length() >= 1) {
                                            // A count that is not numeric throws here, the catch
                                            // below absorbs it, and the button stays usable.
                                            int intCnt = Integer.parseInt(cnt);
                                            // The returned flag only chooses between the two
                                            // toasts below. The result code and the finished look
                                            // are applied either way.
                                            boolean flag = QAdapter.set_tape_listen(mTapeNumber, intCnt, USER_CD, "Y");

                                            setResult(RESULT_CODE_TAPE_LISTENING_DATA_SAVING_COMPLETE);

                                            // 서버가 저장한 뒤에 청취 완료로 표시한다.
                                            mBtConfirmListening.setBackgroundResource(R.drawable.btn_tape_fin);
                                            mBtConfirmListening.setText (getResources().getString(R.string.sc_fin));
                                            mBtConfirmListening.setTextColor (Color.parseColor("#919baa"));
                                            mBtConfirmListening.setShadowLayer(1, 0, -1, Color.WHITE);
                                            mBtConfirmListening.setEnabled(false);

                                            // 음성설교 청취 처리 후 DB 반영
                                            QAdapter_MEM.setUpdateCnt(mTapeNumber, intCnt);

                                            if (flag) {
                                                makeToast(getResources().getString(R.string.msg_save_fin));
                                            } else {
                                                makeToast(getResources().getString(R.string.err_again));
                                            }


                                        }

                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }


                            }
                        }

                    }

                    @Override
                    public void onFailure(Call<ChkTapeListen> call, Throwable t) {
                        mBtConfirmListening.setEnabled(true);
                        makeToast(getResources().getString(R.string.err_fault_server));
                    }
                });

            } else {
                // No network means no request was sent, so the button is enabled again right away.
                mBtConfirmListening.setEnabled(true);
                makeToast(getResources().getString(R.string.err_network_chtape));
            }
        });

        Button btListChange = findViewById(R.id.tape_list);
        //설교 목록 버튼 이동 후 activity 전환
        btListChange.setOnClickListener(view -> {


            // CLEAR_TOP returns to an existing list screen. This activity finishes after it, so
            // going back does not return here.
            Intent intent = new Intent(SermonTape_Con.this, SermonTapeCheck.class);
            intent.putExtra("USER_CD", USER_CD);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                //상위 버전 대응 - 34 (UPSIDE_DOWN_CAKE)
                overrideActivityTransition(OVERRIDE_TRANSITION_OPEN, R.anim.left_in_animation, R.anim.left_out_animation);
            } else {
                //기타 버전 대응
                overridePendingTransition(R.anim.left_in_animation, R.anim.left_out_animation);
            }

            SermonTape_Con.this.finish();
        });

        // Local lookup by tape number and user code. Element 0 is shown before the "number" label
        // and element 1 holds the summary text.
        String[] result = QAdapter.get_tape_content(mTapeNumber, USER_CD);

        TextView tape_title = findViewById(R.id.tape_title);
        tape_title.setText(mTapeTitle);

        TextView tape_kind = findViewById(R.id.tape_kind);
        tape_kind.setText(mGrpNumber + " > " + result[0] + getResources().getString(R.string.tt_number));

        TextView tape_time = findViewById(R.id.tape_time);
        tape_time.setText(mTapeLength);

        TextView tape_summary = findViewById(R.id.tape_summary);
        if(result[1]!=null && !result[1].isEmpty()){
            // Turns literal backslash sequences such as "\\r\\n" into real line breaks, removes
            // carriage returns, then adds blank lines after sentence ends, closing brackets and
            // closing quotes. For example, "Grace. Faith" becomes "Grace.\n\nFaith", and "- item"
            // gets a line break before the dash.
            tape_summary.setText(result[1].replace("\\r\\n", "\n").replace("\\n","\n").replace("\r","").replace(". ",".\n\n").replace("] ", "]\n\n").replace("]\n","]\n\n")
                    .replace("” ","”\n\n").replace("”\n","”\n\n").replace("- ","\n- ").replace(") (",")\n("));
        }else{
            tape_summary.setText("");
        }
    }

    /**
     * Without a stored EN_LIFE_SEQ_NO it shows a prompt and opens Login in mode 1. With one, it
     * opens MypageWebView with that value and the refer and redirect extras. Any exception is
     * logged and the user is not told.
     */
    private void getWebViewCall(){
        try {
            String enLifeSeqNo = getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("EN_LIFE_SEQ_NO", "");

            // The default passed to getString is "", so an empty string here means the user is not
            // logged in.
            if ("".equals(enLifeSeqNo) || enLifeSeqNo.length() == 0) {
                //로그인창
                Toast.makeText(this, "[SAMPLE 오디오 설교]로 바로가기 위해서 [로그인]을 해주시기 바랍니다.", Toast.LENGTH_LONG).show();

                Intent intent3 = new Intent(this, Login.class);
                intent3.putExtra("MODE", 1);
                startActivity(intent3);
            } else {
                Intent intent4 = new Intent(this, MypageWebView.class);
                intent4.putExtra("EN_LIFE_SEQ_NO", enLifeSeqNo);
                intent4.putExtra("REFER_GB", "MS");
                intent4.putExtra("Redirect_gb", "WEB_PAGE_SERMON");
                intent4.putExtra("URL", "https://login.sample-site.example/signin/sign_confirm.asp");
                startActivity(intent4);
            }
        } catch (Exception ex){
            Log.d("SermonTapeCheck.class", ex.getMessage());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Only the cached-tape path has a helper at this point; in the other path it is still null
        // until the URL response creates and starts it.
        if (null != mMediaBrowserHelper) {
            mMediaBrowserHelper.onStart();
        }
    }

    /**
     * Keeps the latest toast in _toast and shows it centred for a short time.
     */
    public void makeToast(String m_str){
        _toast = Toast.makeText(this, m_str, Toast.LENGTH_SHORT);
        _toast.setGravity(Gravity.CENTER, 0, 0);
        _toast.show();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Common.DLog.log(TAG, "***  SermonTape_Con DESTROY   ***");

        // Cleanup only happens when a helper exists, which is never the case if the URL request
        // failed or the network dialog ended the activity.
        if (null != mMediaBrowserHelper) {
            MediaControllerCompat controller = mMediaBrowserHelper.getMediaController();

            if (null == controller) {
                makeToast("미디어 컨트롤러가 존재 하지 않습니다.");
            } else {
                MediaMetadataCompat metadata = controller.getMetadata();

                if (null != metadata) {
                    String nowPlayId = metadata.getDescription().getMediaId();

                    // Removes this tape from the queue when the session has a current item and
                    // either reports no playback state or is on a different media id. When this
                    // tape is the current item and has a state, it stays queued.
                    if (null != nowPlayId
                            && (null == controller.getPlaybackState() || !mTapeIndexString.equals(nowPlayId))) {
                        MediaMetadataCompat tapeMetadata = MusicLibrary.getMetadata(SermonTape_Con.this, mTapeIndexString);
                        if (null != tapeMetadata) {
                            controller.removeQueueItem(tapeMetadata.getDescription());
                        }
                    }
                }
            }

            // The seek bar lets go of the controller before the connection is stopped and the
            // helper is cleared.
            if (null != mSeekBar) {
                mSeekBar.disconnectController();
            }

            if (null != mMediaBrowserHelper) {
                mMediaBrowserHelper.onStop();
                mMediaBrowserHelper = null;
            }
        }
    }

    /**
     * Seeking and the rewind and forward buttons are enabled only once this tape is the session's
     * item. Play/pause is always wired.
     */
    private void setClickListener() {
        if(mIsSame) {
            mSeekBar.setEnabled(true);
            mIbRewind.setOnClickListener(this);
            mIbForward.setOnClickListener(this);
        }

        mIbPlayPause.setOnClickListener(this);
    }

    /**
     * The andPause argument also enables seeking when the session has no playback state yet;
     * onConnected passes that as true.
     */
    private void setClickListener(boolean andPause) {
        if(mIsSame || andPause) {
            mSeekBar.setEnabled(true);
            mIbRewind.setOnClickListener(this);
            mIbForward.setOnClickListener(this);
        }

        mIbPlayPause.setOnClickListener(this);
    }

    /**
     * Formats the seek bar's progress in milliseconds as H:MM:SS. For example, 3725000 gives 1
     * hour, 62 % 60 = 2 minutes and 3725 % 60 = 5 seconds, so "1:02:05".
     */
    public void updateCurrentPlaytime() {
        int time = mSeekBar.getProgress();
        String finalOutput = String.format("%1d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(time),
                TimeUnit.MILLISECONDS.toMinutes(time) % TimeUnit.HOURS.toMinutes(1),
                TimeUnit.MILLISECONDS.toSeconds(time) % TimeUnit.MINUTES.toSeconds(1));
        mTvCurrantPlayTime.setText(finalOutput);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.ib_play_pause) {
            if (null != mMediaBrowserHelper) {
                MediaControllerCompat controller = mMediaBrowserHelper.getMediaController();

                if (null == controller) {
                    makeToast("오디오 컨트롤러가 아직 연결되지 않았습니다.");
                    return;
                } else {
                    MediaMetadataCompat metadata = controller.getMetadata();

                    if (null == metadata) {
                        makeToast("현재 재생 중인 미디어가 없습니다.");
                        return;
                    } else {
                        MediaDescriptionCompat description = metadata.getDescription();

                        if (null == description) {
                            makeToast("미디어 설명을 가져올 수 없습니다.");
                            return;
                        } else {
                            String nowPlayId = description.getMediaId();

                            // When another tape is current, the session skips to the next item and
                            // the old description is removed from the queue. mIsSame is then set
                            // so setClickListener enables seeking. Otherwise the button toggles
                            // between pause and play based on mIsPlaying.
                            if (null != nowPlayId && !mTapeIndexString.equals(nowPlayId)) {
                                // 다른 음성설교가 재생 중이면 이 설교로 넘기고 이전 항목은 큐에서 제거한다.
                                sSkipToNextInSermonActivity = true;
                                mMediaBrowserHelper.getTransportControls().skipToNext();
                                controller.removeQueueItem(description);
                                mIsSame = true;
                                setClickListener();
                            } else {
                                if (mIsPlaying) {
                                    mMediaBrowserHelper.getTransportControls().pause();
                                } else {
                                    mMediaBrowserHelper.getTransportControls().play();
                                }
                            }
                        }
                    }
                }
            }
        } else if (id == R.id.ib_rewind) {
            // These buttons are wired only by setClickListener, which runs from onConnected, so
            // the helper is set whenever this is reached.
            mMediaBrowserHelper.getTransportControls().rewind();
        } else if (id == R.id.ib_forward) {
            mMediaBrowserHelper.getTransportControls().fastForward();
        }
    }


    /**
     * Connects to MusicService. When the connection comes up it syncs the controls with the
     * session; when the children load it queues them and prepares playback.
     */
    private class MediaBrowserConnection extends MediaBrowserHelper {
        MediaBrowserConnection(Context context) {
            super(context, MusicService.class);
        }

        @Override
        protected void onConnected(@NonNull MediaControllerCompat mediaController) {
            PlaybackStateCompat playbackState = mediaController.getPlaybackState();

            // The session only counts as playing this screen's tape when the tape was already
            // cached (mIsSame). For a freshly fetched tape the icon starts as play, even if
            // something else is playing.
            mIsPlaying = mIsSame && null != playbackState && playbackState.getState() == PlaybackStateCompat.STATE_PLAYING;

            if (mIsPlaying) {
                mIbPlayPause.setImageResource(R.drawable.vector_pause);
            } else {
                mIbPlayPause.setImageResource(R.drawable.vector_play);
            }

            mSeekBar.setMediaController(SermonTape_Con.this, mediaController);

            // Progress is pulled only for a cached tape. Otherwise the label shows whatever the
            // seek bar currently holds.
            if (mIsSame)
                mSeekBar.updateProgress();
            updateCurrentPlaytime();

            setClickListener(null == playbackState);

            Transition transition = new AutoTransition();
            // The fade animation is used only for a tape that had to be fetched, where the loading
            // spinner was visible for a while.
            if(!mIsSame) {
                transition.setDuration(200);
                TransitionManager.beginDelayedTransition(mClContainer, transition);
            }
            mPbLoading.setVisibility(View.GONE);
            mPlayerViewGroup.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onChildrenLoaded(@NonNull String parentId, @NonNull List<MediaBrowserCompat.MediaItem> children) {
            super.onChildrenLoaded(parentId, children);

            final MediaControllerCompat mediaController = getMediaController();

            // Adds every child the service lists to the controller's queue, in the given order,
            // and then asks the session to prepare.
            for (MediaBrowserCompat.MediaItem mediaItem : children) {
                mediaController.addQueueItem(mediaItem.getDescription());
            }

            mediaController.getTransportControls().prepare();
        }

    }

    /**
     * Follows session callbacks. Only playback-state changes affect the UI; the other callbacks
     * just log.
     */
    private class MediaBrowserListener extends MediaControllerCompat.Callback {

        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat playbackState) {

            // 첫 번째 상태 변경은 무시한다.
            if (mIsFirstLoad) {
                mIsFirstLoad = false;
                return;
            }

            boolean nowPlaying = playbackState != null && playbackState.getState() == PlaybackStateCompat.STATE_PLAYING;

            // An animated vector is played only when the playing state actually flips. A repeated
            // state only sets the static icon, so the animation does not replay.
            if (mIsPlaying != nowPlaying) {
                if (nowPlaying) {
                    Common.startVectorAnimation(mIbPlayPause,
                            R.drawable.vector_play_to_pause,
                            R.drawable.vector_pause);
                } else {
                    Common.startVectorAnimation(mIbPlayPause,
                            R.drawable.vector_pause_to_play,
                            R.drawable.vector_play);
                }
            } else {
                if (nowPlaying) {
                    mIbPlayPause.setImageResource(R.drawable.vector_pause);
                } else {
                    mIbPlayPause.setImageResource(R.drawable.vector_play);
                }
            }

            mIsPlaying = nowPlaying;
        }

        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) {
            Log.d("SermonTap_Con.java", "onMetadataChanged");
        }

        @Override
        public void onSessionDestroyed() {
            super.onSessionDestroyed();
            Log.d("SermonTap_Con.java", "onSessionDestroyed");
        }

        @Override
        public void onQueueChanged(List<MediaSessionCompat.QueueItem> queue) {
            super.onQueueChanged(queue);
            Log.d("SermonTap_Con.java", "onQueueChanged");
        }
    }

    /**
     * Shows the seek unit on both buttons, for example "10s" or "5s".
     */
    private void setSeekTime(int seekTimeUnit) {
        TextView tvRewind = findViewById(R.id.tv_rewind);
        TextView tvForward = findViewById(R.id.tv_forward);

        tvRewind.setText(seekTimeUnit + "s");
        tvForward.setText(seekTimeUnit + "s");
    }

    private void processIntent() {
        Intent intent = getIntent();

        mGrpNumber = intent.getStringExtra("GRP_NM");
        // A missing TAPE_NO defaults to 0, so the index string becomes "0"; this string is the
        // media id used in the queue and in server calls.
        mTapeNumber = intent.getIntExtra("TAPE_NO", 0);
        mTapeTitle = intent.getStringExtra("TAPE_TITLE");
        mTapeLength = intent.getStringExtra("TAPE_TIME");
        mPageTitle = intent.getStringExtra("PAGE_TITLE");

        mTapeIndexString = String.valueOf(mTapeNumber);
    }
}
