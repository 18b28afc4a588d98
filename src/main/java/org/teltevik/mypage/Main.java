/*
 * Main screen activity that loads the current user's level, season and four capsule stages, shows
 * them in a level pager and progress rows, and links out to checklist screens and web pages.
 * onCreate reads identity and language from the "user_info" preferences, fills progress from the
 * local QAdapter store, then asks the server for level data. A successful reply drives
 * makeViewPager, badges, capsules and saved preferences, while a failure falls back to
 * setVisual_error and today's local records. Checklist screens open through moveAct and
 * ActivityResultLauncher callbacks that relight buttons and refresh percentages, and every web
 * link goes through getWebViewCall. State shared across these paths lives in the user_info and
 * level_info preferences and in fields such as mLevel, mSeason and mCurrentPosition.
 */
package org.teltevik.mypage;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

import org.teltevik.mypage.POJO.LevelData;
import org.teltevik.mypage.POJO.SendChkData;
import org.teltevik.mypage.comm.APIInterface;
import org.teltevik.mypage.comm.Common;
import org.teltevik.mypage.comm.MyApp;
import org.teltevik.mypage.comm.QAdapter;
import org.teltevik.mypage.comm.StringEncrypter;
import org.teltevik.mypage.sub.CustomDialog;
import org.teltevik.mypage.sub.MainViewPagerAdapter;
import org.teltevik.mypage.sub.MusicService;
import org.teltevik.mypage.sub.MypageWebView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Main extends FragmentActivity {


	private static final String TAG = "Main";

	/**
	 * Notice dialog built from the message in the level-data reply; kept in a field so the
	 * runnable posted later can show it.
	 */
	private CustomDialog mDialog = null;
	/**
	 * The "user_info" preferences. attachBaseContext sets this first, because it runs before
	 * onCreate, and onCreate then reassigns it from the activity context.
	 */
	private SharedPreferences PREF;

	/**
	 * The four checklist buttons. Each switches to its "on" image when the server flags, today's
	 * local records or a returned result show that item done.
	 */
	private ImageButton ib_faith;
	private ImageButton ib_bible;
	private ImageButton ib_truth;
	private ImageButton ib_tape;
	/**
	 * Progress bars and percentage labels for the third and fourth rows, written by
	 * updateAllProgressBars. For non-Korean languages the fourth row tracks truth book "2" instead
	 * of tapes.
	 */
	private ProgressBar pb_truth;
	private ProgressBar pb_tape;
	private TextView txt_truth;
	private TextView txt_tape;

	/**
	 * Static, so it holds only the most recently shown toast.
	 */
	private static Toast _toast;

	/**
	 * Back-press timestamps in milliseconds; onBackProcess uses them for the two-second exit
	 * confirmation.
	 */
	private long back_START;
	private long back_END;
	private boolean press_BACK = false;
	/**
	 * Set when the media page opens (getWebViewCall case 5). onResume consumes it once to re-query
	 * the media-sermon flag.
	 */
	private boolean mNeedCheckMediaSermon = false;

	/**
	 * Identity and content language read in onCreate. MY_LANG is a three-letter code such as "KOR"
	 * and is passed to every checklist screen and store query.
	 */
	private int USER_CODE;
	private String MY_LANG;
	private String USER_NAME;
	/**
	 * Version stamps read from the local store and sent unchanged with the check-data request in
	 * checkMediaSermonWatching.
	 */
	private String ChecklistVerUTC;
	private String ContentsVerUTC;
	/**
	 * Set from the server reply or from the fallback in setVisual_error; makeViewPager derives the
	 * starting page from them.
	 */
	private int mLevel;
	private int mSeason;

	private MainViewPagerAdapter mViewPagerAdapter;
	private ViewPager mViewPager;
	private Handler mHandler;
	/**
	 * Index of the page the pager shows. It is updated on selection and picks the fragment whose
	 * video is shown or hidden.
	 */
	private int mCurrentPosition;

	/**
	 * Receiver for DATA_SYNC_COMPLETE. It is non-null only between registration in onCreate and
	 * onDestroy.
	 */
	private BroadcastReceiver mReceiver;

	private LinearLayout sword_area;

	// 페이지 선택 완료 메시지 및 화면별 요청코드
	private final int PAGE_SELECT_COMPLETE = 100;
	/**
	 * Each checklist code maps a screen to its launcher in moveAct and to a branch of
	 * onActivityResult. The setting and season-download codes are handled only in
	 * onActivityResult.
	 */
	private final int REQUEST_CODE_FAITH = 100;
	private final int REQUEST_CODE_BIBLE = 200;
	private final int REQUEST_CODE_TRUTH = 300;
	private final int REQUEST_CODE_TAPE = 400;
	private final int REQUEST_CODE_SETTING = 500;
	private final int REQUEST_CODE_MY_SEASON_DOWNLOAD = 600;

	/**
	 * Receives one select_content event per onActivityResult call.
	 */
	private FirebaseAnalytics mFirebaseAnalytics;

	/**
	 * Wraps the base context with the locale stored under "MYLANG" (default "en") so resources
	 * resolve in that language. "CN" becomes language "zh" with country "CN"; any other value is
	 * used as the language code as is. This key is separate from "my_lang", which onCreate reads
	 * for content.
	 */
	@Override
	protected void attachBaseContext(Context newBase) {
		PREF = newBase.getSharedPreferences("user_info", Activity.MODE_PRIVATE);
		String lang = PREF.getString("MYLANG", "en");
		Locale locale = "CN".equals(lang) ? new Locale("zh", lang) : new Locale(lang);
		super.attachBaseContext(org.teltevik.mypage.sub.ContextWrapper.wrap(newBase, locale));
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

// Obtain the FirebaseAnalytics instance.
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

		setContentView(R.layout.main);

		MyApp application = MyApp.getInstance();
		APIInterface apiInterface = application.getApiInterface();

		PREF = getSharedPreferences("user_info", Activity.MODE_PRIVATE);

		// last_id and EN_LIFE_SEQ_NO resolve the local user code. An empty EN_LIFE_SEQ_NO also
		// skips the server level request below.
		String last_id = PREF.getString("last_id", "");
		String enLifeSeqNoApp = PREF.getString("EN_LIFE_SEQ_NO", "");
		MY_LANG = PREF.getString("my_lang", "KOR");
		USER_CODE = QAdapter.getUserCode(last_id, enLifeSeqNoApp);
		USER_NAME = QAdapter.getUserName(USER_CODE);

		// The checklist version is per user. The contents version uses user code 0 with a
		// per-language key, for example "CONTENTS_KOR".
		ChecklistVerUTC = QAdapter.getDataVersionChk(USER_CODE, "MYCHECKLIST_SYNC");
		ContentsVerUTC = QAdapter.getDataVersionChk(0, "CONTENTS_" + MY_LANG);

		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("DATA_SYNC_COMPLETE");
		// Handles only DATA_SYNC_COMPLETE, treating a null action as an empty string so the equals
		// check cannot throw.
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {

				String action = intent.getAction() != null ? intent.getAction() : "";
				if (action.equals("DATA_SYNC_COMPLETE")) {
					// When both preferences still hold these fixed values, the whole activity is
					// recreated; otherwise only the scroll content is redrawn. In both cases
					// progress is re-read from the store afterwards.
					if ("2013-07-07".equals(PREF.getString("lv_get", "")) && "1980-01-01".equals(PREF.getString("lastEvalTimeStamp", ""))) {
						recreate();
					}
					else {
						runOnUiThread(() -> {
							View targetView = findViewById(R.id.sv_main);
							if (targetView != null) {
								targetView.invalidate();
								targetView.requestLayout();
							}
						});
					}
					// 서비스 데이터 동기화가 끝나면 진행률을 다시 갱신
					updateAllProgressBars();
				}
			}
		};
		// RECEIVER_NOT_EXPORTED limits the receiver to broadcasts from this app. The older
		// overload takes no flags argument.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			registerReceiver(mReceiver, intentFilter, RECEIVER_NOT_EXPORTED);
		}
		else {
			registerReceiver(mReceiver, intentFilter);
		}


		ib_faith = findViewById(R.id.btn_faith);
		ib_faith.setOnClickListener(v -> moveAct(MyFaithCheck_Main.class, REQUEST_CODE_FAITH));
		// Today's faith-check row. Element 4 becomes the caption; when no row exists, the caption
		// keeps its layout text.
		String[] myFaithCheckToday = QAdapter.getMyFaithCheckTodayInfo(this, MY_LANG);
		TextView txt_link_faith_desc = findViewById(R.id.txt_link_faith_desc);
		if (myFaithCheckToday != null) {
			txt_link_faith_desc.setText(myFaithCheckToday[4]);
		}

		ib_bible = findViewById(R.id.btn_bible);
		ib_bible.setOnClickListener(v -> moveAct(BibleCheck.class, REQUEST_CODE_BIBLE));

		// Bible progress is filled from the local store right away, before any server reply.
		int bibleReadingProgression = QAdapter.getBibleReadingProgression(USER_CODE, MY_LANG);
		((ProgressBar) findViewById(R.id.progBible)).setProgress(bibleReadingProgression);
		((TextView) findViewById(R.id.txt_link_bible_num)).setText(bibleReadingProgression + "%");

		ib_truth = findViewById(R.id.btn_truth);
		// Korean opens TruthCheck without a book selector. Other languages pass "1" as Truth_GB,
		// the same book updateAllProgressBars uses for the third row.
		ib_truth.setOnClickListener(v -> {
			if ("KOR".equals(MY_LANG)) {
				moveAct(TruthCheck.class, REQUEST_CODE_TRUTH);
			}
			else {
				moveAct(TruthCheck.class, "1", REQUEST_CODE_TRUTH);
			}
		});

		pb_truth = findViewById(R.id.progTruth);
		txt_truth = findViewById(R.id.txt_link_truth_num);

		ib_tape = findViewById(R.id.btn_tape);
		// In Korean the fourth button opens the tape checklist. In other languages it becomes a
		// second truth-book button that opens TruthCheck with Truth_GB "2".
		if ("KOR".equals(MY_LANG)) {
			ib_tape.setOnClickListener(v -> moveAct(SermonTapeCheck.class, REQUEST_CODE_TAPE));
		}
		else {
			ib_tape.setImageResource(R.drawable.ico_main_truthbook);
			ib_tape.setOnClickListener(v -> moveAct(TruthCheck.class, "2", REQUEST_CODE_TAPE));
		}

		pb_tape = findViewById(R.id.progTape);
		txt_tape = findViewById(R.id.txt_link_tape_num);

		updateAllProgressBars();

		// Registered in onCreate, before the activity starts, as registerForActivityResult
		// requires. A result code of 1 rebuilds the pager only if the current level's video is on
		// disk. Season 3 uses its own list and every other season the season 4 list; the index
		// mLevel - 1 needs mLevel between 1 and the list length.
		final ActivityResultLauncher<Intent> seasonDownloadResultLauncher = registerForActivityResult(
				new ActivityResultContracts.StartActivityForResult(), result -> {
					int resultcode = result.getResultCode();
					if (resultcode == 1) {
						String[] seasonVideos = null;
						if (mSeason == 3) {
							seasonVideos = getResources().getStringArray(R.array.main_season3_video);
						}
						else {
							seasonVideos = getResources().getStringArray(R.array.main_season4_video);
						}

						File mediaFile = new File(getFilesDir(), seasonVideos[mLevel - 1]);

						if (mediaFile.exists()) {
							mViewPagerAdapter = new MainViewPagerAdapter(getSupportFragmentManager(), mLevel, mSeason, USER_NAME, MY_LANG);
							mViewPager.setAdapter(mViewPagerAdapter);
							mViewPager.setCurrentItem(mCurrentPosition);
						}
					}
				});

		// 레벨 정보 조회
		if (!enLifeSeqNoApp.isEmpty()) {
			// Runs only when EN_LIFE_SEQ_NO is present; without it, neither the success path nor
			// setVisual_error builds the pager from here.
			apiInterface.getLevelData(enLifeSeqNoApp, "0", Common.getUTCTimeDiff(), MY_LANG).enqueue(new Callback<LevelData>() {
				@Override
				public void onResponse(@NonNull Call<LevelData> call, @NonNull Response<LevelData> response) {
					Common.DLog.log(TAG, "ResponseCode:" + response.code());
					// Any code other than 200 leaves the screen unchanged, and no fallback runs
					// for it.
					if (response.code() == 200) {
						LevelData data;
						if (response.isSuccessful()) {
							data = response.body();
							String out_season = data.out_season;        //시즌
							String out_level = data.out_level;          //레벨
							String out_capsule1 = data.out_capsule1;    //신앙
							String out_capsule2 = data.out_capsule2;    //말씀
							String out_capsule3 = data.out_capsule3;    //진리록
							String out_capsule4 = data.out_capsule4;    //진리테잎
							String out_msg = data.out_msg;              //공지글
							String out_notice_chk = data.out_notice_chk; //새로운 공지 확인
							String out_daily_sync_chk = data.out_daily_sync_chk; //체크리스트 sync여부(당일)

							SharedPreferences prefLevel = Main.this.getSharedPreferences("level_info", Activity.MODE_PRIVATE);
							// A null season or level falls back to the last values saved in
							// level_info, defaulting to "1". parseInt throws on non-numeric text.
							mSeason = Integer.parseInt((out_season == null) ? prefLevel.getString("lv_season", "1") : out_season);
							mLevel = Integer.parseInt((out_level == null) ? prefLevel.getString("lv_level", "1") : out_level);

							//뷰페이져 만들기
							makeViewPager();

							// 4시즌 이후의 배지 정보 추가
							if (mSeason > 4) {
								season5Over(mSeason);
							}

							String[] sync_chk = new String[6];
							Arrays.fill(sync_chk, "0"); //전부 0으로 초기화

							// The flag list is split on commas, and fields 1 to 5 are read below,
							// so it must hold at least six fields. A null list is treated as six
							// zeros.
							if (out_daily_sync_chk != null) {
								sync_chk = out_daily_sync_chk.split(",");
							}
							else {
								sync_chk = "0,0,0,0,0,0".split(",");
							}

							// VALUES[2] 신앙
							if ("1".equals(sync_chk[2])) {
								ib_faith.setImageResource(R.drawable.ico_main_faith_on);
							}

							// VALUES[1] 말씀
							if ("1".equals(sync_chk[1])) {
								ib_bible.setImageResource(R.drawable.ico_main_bible_on);
							}

							// VALUES[3] 진리록
							if ("1".equals(sync_chk[3])) {
								ib_truth.setImageResource(R.drawable.ico_main_truthbook_on);
							}

							// VALUES[4], VALUES[5] 진리테잎
							if ("1".equals(sync_chk[4]) || "1".equals(sync_chk[5])) {
								if ("KOR".equals(MY_LANG)) {
									ib_tape.setImageResource(R.drawable.ico_main_tape_on);
								}
								else {
									ib_tape.setImageResource(R.drawable.ico_main_truthbook_on);
								}
							}

							//공지글 보이기
							if (out_msg != null && !out_msg.isEmpty()) {
								// Messages of five characters or fewer are not shown. Every
								// "@NAME" is replaced by the user's name before display.
								if (out_msg.length() > 5) {
									out_msg = out_msg.replaceAll("@NAME", USER_NAME);

									mDialog = new CustomDialog(Main.this);
									mDialog.setTitle(getResources().getString(R.string.dt_notice));
									mDialog.setMessage(out_msg);
									mDialog.setPositiveButton(getResources().getString(R.string.btn_confirm), null);
									// Clearing FLAG_DIM_BEHIND shows the dialog without darkening
									// the screen behind it.
									mDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

									runOnUiThread(() -> {
										// Skipped while the activity is finishing, so the dialog
										// is never attached to a window that is going away.
										if (!Main.this.isFinishing()) {
											mDialog.show();
										}
									});
								}
							}

							if (out_notice_chk != null) {
								// Only values starting with "2" are stored as the remote notice
								// stamp. setNoticeButtonImage then compares that stamp with the
								// local one.
								if (out_notice_chk.length() > 0 && out_notice_chk.startsWith("2")) {
									SharedPreferences.Editor editor = PREF.edit();
									editor.putString("remote_notice_dt", out_notice_chk.trim());
									editor.apply();
								}

							}
							setNoticeButtonImage();

							//카프셀 업데이트
							int capsule1 = Integer.parseInt((out_capsule1 != null) ? out_capsule1 : "1");
							int capsule2 = Integer.parseInt((out_capsule2 != null) ? out_capsule2 : "1");
							int capsule3 = Integer.parseInt((out_capsule3 != null) ? out_capsule3 : "1");
							int capsule4 = Integer.parseInt((out_capsule4 != null) ? out_capsule4 : "1");

							int[] capsuleLevel = new int[4];
							capsuleLevel[0] = capsule1;
							capsuleLevel[1] = capsule2;
							capsuleLevel[2] = capsule3;
							capsuleLevel[3] = capsule4;

							setCapsuleProgression(capsuleLevel);

							// 3시즌 이상이면 시즌별 마이비디오 이미지 다운로드
							if (mSeason >= 3) {
								String fileName;

								if (mSeason == 3) {
									fileName = "level3_video1.mp4";
								}
								else {
									fileName = "level4_video1.mp4";
								}

								File mediaFile = new File(getFilesDir(), fileName);

								if (!mediaFile.exists()) {
									Intent intent = new Intent(Main.this, org.teltevik.mypage.sub.MySeasonImageDownload.class);
									intent.putExtra("int_season", mSeason);
									seasonDownloadResultLauncher.launch(intent);
								}
							}

							//레벨 및 카프셀 DB에 업데이트
							if ((out_level != null && out_season != null)) {
								// The local store is updated only when both level and season
								// arrived, since both are parsed here.
								QAdapter.setUserLevel(USER_CODE, Integer.parseInt(out_level), Integer.parseInt(out_season), capsuleLevel);
							}

							// preference 업데이트
							SharedPreferences.Editor editor = PREF.edit();
							// lv_get records the date of this successful fetch. lv_daily_sync_chk
							// joins today's date with the raw flag list, so a null list is stored
							// as the text "null" after the date.
							editor.putString("lv_get", Common.getDate());
							editor.putString("lv_season", out_season != null ? out_season : "1");
							editor.putString("lv_daily_sync_chk", Common.getNowYYYYMMDD2() + out_daily_sync_chk);
							editor.apply();

							// level_info holds the fallback values read by setVisual_error and by
							// the null branches above. A null capsule value passed to putString
							// removes that key, so later reads fall back to "1".
							SharedPreferences.Editor editor1 = prefLevel.edit();
							if (out_season != null && out_level != null) {
								editor1.putString("lv_season", out_season);
								editor1.putString("lv_level", out_level);
							}
							editor1.putString("lv_capsule1", out_capsule1);
							editor1.putString("lv_capsule2", out_capsule2);
							editor1.putString("lv_capsule3", out_capsule3);
							editor1.putString("lv_capsule4", out_capsule4);
							editor1.apply();
						}
						else {
							setVisual_error();
						}
					}
				}

				@Override
				public void onFailure(@NonNull Call<LevelData> call, @NonNull Throwable t) {
					// Records a server error in the shared flag, rebuilds the pager and capsules
					// from local data through setVisual_error, then lights each button from
					// today's locally saved records.
					Common.DLog.log(TAG, "onFailure:" + t.getMessage());
					Common.SERVER_ERR = true;
					setVisual_error();

					//신앙표 db가 있는지 확인하여 버튼 이미지 변경
					String[] myFaithCheckToday = QAdapter.getMyFaithCheckTodayInfo(Main.this, MY_LANG);
					TextView txt_link_faith_desc = findViewById(R.id.txt_link_faith_desc);
					if (myFaithCheckToday != null) {
						txt_link_faith_desc.setText(myFaithCheckToday[4]);
					}
					String[] myFaithSave = QAdapter.getMyFaithSaveInfo(Calendar.getInstance().getTime());

					if (myFaithSave != null && myFaithCheckToday != null) {
						// The daily count comes from element 3 of today's faith row, with null
						// counted as 0. The button lights when field 1 of the day's saved list is
						// not "0", or when fields 0 and 1 are equal.
						String daily_faith_cnt = myFaithCheckToday[3];
						if (daily_faith_cnt == null) {
							daily_faith_cnt = "0";
						}

						String dt = myFaithSave[0];                     //신앙체크표 최종저장일자
						String sync_chk_cnt = myFaithSave[1];           //당일저장개수
						String[] sync_chk = QAdapter.getMyDailyFaithCheckList(USER_CODE, dt, Integer.parseInt(sync_chk_cnt), Integer.parseInt(daily_faith_cnt), MY_LANG);

						if (sync_chk != null && (!"0".equals(sync_chk[1]) || sync_chk[0].equals(sync_chk[1]))) {
							ib_faith.setImageResource(R.drawable.ico_main_faith_on);
						}
					}

					//말씀표 업데이트
					String[] reading_bible_info = QAdapter.get_bible_today(USER_CODE, Common.getDate());
					if (reading_bible_info != null && reading_bible_info.length > 0) {
						if (reading_bible_info[2] != null) {
							ib_bible.setImageResource(R.drawable.ico_main_bible_on);
						}
					}

					//진리록 업데이트
					String[] reading_truth_info = QAdapter.get_truth_today(USER_CODE, Common.getDate(), MY_LANG, "1");
					if (reading_truth_info != null && reading_truth_info.length > 0) {
						if (reading_truth_info[2] != null) {
							ib_truth.setImageResource(R.drawable.ico_main_truthbook_on);
						}
					}

					//진리테잎
					if ("KOR".equals(MY_LANG)) {
						String[] reading_tape_info = QAdapter.get_tape_today(USER_CODE, Common.getDate());
						if (reading_tape_info != null && reading_tape_info.length > 0) {
							if (reading_tape_info[2].length() > 0) {
								ib_tape.setImageResource(R.drawable.ico_main_tape_on);
							}
						}
					}
					else {
						String[] reading_tape_info = QAdapter.get_truth_today(USER_CODE, Common.getDate(), MY_LANG, "2");
						if (reading_tape_info != null && reading_tape_info.length > 0) {
							if (reading_tape_info[2] != null) {
								ib_tape.setImageResource(R.drawable.ico_main_truthbook_on);
							}
						}
					}

				}
			});
		}

		// mypage 신곡찬양
		RelativeLayout newsong_world = findViewById(R.id.newsong_world);
		// The listener is wired, but this row and its arrow are hidden right after, so taps cannot
		// reach it while they stay GONE.
		newsong_world.setOnClickListener(v -> {
			if (Common.NetworkChk(Main.this))
				getWebViewCall(4);
			else
				makeToast(getResources().getString(R.string.err_network));

		});
		newsong_world.setVisibility(View.GONE);

		ImageButton btn_main_arrow4 = findViewById(R.id.btn_main_arrow4);
		btn_main_arrow4.setOnClickListener(v -> {
			if (Common.NetworkChk(Main.this))
				getWebViewCall(4);
			else
				makeToast(getResources().getString(R.string.err_network));

		});
		btn_main_arrow4.setVisibility(View.GONE);


		// 미디어
		RelativeLayout wavt_media = findViewById(R.id.wavt_media);
		// Rows that load remote content check connectivity first and show the network error toast
		// instead of opening the page. The prayer, fellowship, waple and campaign rows below open
		// without this check.
		wavt_media.setOnClickListener(v -> {
			if (Common.NetworkChk(Main.this))
				getWebViewCall(5);
			else
				makeToast(getResources().getString(R.string.err_network));
		});

		ImageButton btn_main_arrow5 = findViewById(R.id.btn_main_arrow5);
		btn_main_arrow5.setOnClickListener(v -> {
			if (Common.NetworkChk(Main.this))
				getWebViewCall(5);
			else
				makeToast(getResources().getString(R.string.err_network));
		});


		//   mypage 기도
		LinearLayout watv_pray = findViewById(R.id.watv_pray);
		watv_pray.setOnClickListener(v -> getWebViewCall(8));

		ImageButton btn_main_arrow7 = findViewById(R.id.btn_main_arrow7);
		btn_main_arrow7.setOnClickListener(v -> getWebViewCall(8));


		//   mypage 소망교제
		LinearLayout watv_somang = findViewById(R.id.watv_somang);
		watv_somang.setOnClickListener(v -> getWebViewCall(13));

		ImageButton watv_btn_main_somang = findViewById(R.id.btn_main_somang);
		watv_btn_main_somang.setOnClickListener(v -> getWebViewCall(13));


		// mypage 와플
		LinearLayout watv_waple = findViewById(R.id.watv_waple);
		watv_waple.setOnClickListener(v -> getWebViewCall(15));

		ImageButton btn_main_arrow15 = findViewById(R.id.btn_main_arrow15);
		btn_main_arrow15.setOnClickListener(v -> getWebViewCall(15));

		// mypage - 어머니의사랑과평화
		LinearLayout motherslove_peace = findViewById(R.id.motherslove_peace);
		motherslove_peace.setOnClickListener(v -> getWebViewCall(16));

		ImageButton btn_mother_arrow17 = findViewById(R.id.btn_mother_arrow17);
		btn_mother_arrow17.setOnClickListener(v -> getWebViewCall(16));

		// mypage - 일본어 hope 366
		LinearLayout hope366_campain = findViewById(R.id.hope366_campain);
		hope366_campain.setOnClickListener(v -> getWebViewCall(17));

		ImageButton btn_hope_arrow18 = findViewById(R.id.btn_hope_arrow18);
		btn_hope_arrow18.setOnClickListener(v -> getWebViewCall(17));


		// 와플 부가설명 색상변경
		TextView txt_watv_waple = findViewById(R.id.txt_watv_waple);
		String app_waple = getString(R.string.app_waple);
		String app_waple1 = getString(R.string.app_waple1);
		String tmpTxt;
		tmpTxt = app_waple + " " + app_waple1;

		SpannableString ss = new SpannableString(tmpTxt);
		// The first span colours the first string and the second span colours everything after the
		// joining space. With "abc" and "de", the text is "abc de": the first span covers 0 to 3
		// and the second covers 4 to 6, leaving the space uncoloured.
		ss.setSpan(new ForegroundColorSpan(Color.parseColor("#3342FF")), 0, app_waple.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), app_waple.length() + 1, tmpTxt.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		txt_watv_waple.setText(ss);

		// mypage 온라인소망교제


		LinearLayout watv_somang_web = findViewById(R.id.watv_somang_web);
		watv_somang_web.setOnClickListener(v -> {
			if (Common.NetworkChk(Main.this))
				getWebViewCall(14);
			else
				makeToast(getResources().getString(R.string.err_network));
		});

		ImageButton btn_main_somang_web = findViewById(R.id.btn_main_somang_web);
		btn_main_somang_web.setOnClickListener(v -> {
			if (Common.NetworkChk(Main.this))
				getWebViewCall(14);
			else
				makeToast(getResources().getString(R.string.err_network));
		});


		//   mypage 진리의설교
		LinearLayout truth_sermon = findViewById(R.id.truth_sermon);
		truth_sermon.setOnClickListener(v -> {
			if (Common.NetworkChk(Main.this))
				getWebViewCall(9);
			else
				makeToast(getResources().getString(R.string.err_network));
		});

		ImageButton btn_main_arrow12 = findViewById(R.id.btn_main_arrow12);
		btn_main_arrow12.setOnClickListener(v -> {
			if (Common.NetworkChk(Main.this))
				getWebViewCall(9);
			else
				makeToast(getResources().getString(R.string.err_network));
		});


		// 기독교대백과
		LinearLayout christ_cite = findViewById(R.id.christ_site);
		christ_cite.setOnClickListener(v -> {
			if (Common.NetworkChk(Main.this))
				getWebViewCall(10);
			else
				makeToast(getResources().getString(R.string.err_network));
		});

		ImageButton btn_main_arrow13 = findViewById(R.id.btn_main_arrow13);
		btn_main_arrow13.setOnClickListener(v -> {
			if (Common.NetworkChk(Main.this))
				getWebViewCall(10);
			else
				makeToast(getResources().getString(R.string.err_network));
		});


		// 어머니의 가르침 사이트(mother's site)
		LinearLayout mother_site = findViewById(R.id.mother_site);
		mother_site.setOnClickListener(v -> {
			if (Common.NetworkChk(Main.this))
				getWebViewCall(12);
			else
				makeToast(getResources().getString(R.string.err_network));

		});

		ImageButton btn_mother_arrow13 = findViewById(R.id.btn_mother_arrow13);
		btn_mother_arrow13.setOnClickListener(v -> {
			if (Common.NetworkChk(Main.this))
				getWebViewCall(12);
			else
				makeToast(getResources().getString(R.string.err_network));
		});


		// 하나님의 교회 위키
		LinearLayout churchofgod_wiki = findViewById(R.id.churchofgod_wiki);
		churchofgod_wiki.setOnClickListener(v -> {
			if (Common.NetworkChk(Main.this))
				getWebViewCall(11);
			else
				makeToast(getResources().getString(R.string.err_network));

		});

		ImageButton btn_main_arrow14 = findViewById(R.id.btn_main_arrow14);
		btn_main_arrow14.setOnClickListener(v -> {
			if (Common.NetworkChk(Main.this))
				getWebViewCall(11);
			else
				makeToast(getResources().getString(R.string.err_network));
		});

		// 위키는 지정된 언어에서만 표시
		if (!"KOR".equals(MY_LANG) && !"ENG".equals(MY_LANG) && !"SPA".equals(MY_LANG) && !"VIE".equals(MY_LANG) && !"NEP".equals(MY_LANG) && !"POR".equals(MY_LANG)) {
			churchofgod_wiki.setVisibility(View.GONE);
		}

		// A value of "N" hides the row that opens index 14. Any other value, including an absent
		// key, keeps it.
		if ("N".equals(PREF.getString("LMS_WMC_YN", ""))) {
			watv_somang_web.setVisibility(View.GONE);
		}


		// 꽃편지
		LinearLayout flowerletter = findViewById(R.id.flowerletter);
		flowerletter.setOnClickListener(v -> {
			if (Common.NetworkChk(Main.this))
				getWebViewCall(18);
			else
				makeToast(getResources().getString(R.string.err_network));
		});

		ImageButton btn_main_arrow16 = findViewById(R.id.btn_main_arrow16);
		btn_main_arrow16.setOnClickListener(v -> {
			if (Common.NetworkChk(Main.this))
				getWebViewCall(18);
			else
				makeToast(getResources().getString(R.string.err_network));
		});


		// 공지사항
		TextView bt_notice = findViewById(R.id.bt_notice);
		// Russian and Khmer get a smaller label size on the notice button.
		if ("RUS".equals(MY_LANG) || "KHM".equals(MY_LANG)) {
			bt_notice.setTextSize(11.0f);
		}

		bt_notice.setOnClickListener(v -> {

			// Each tap builds a new untitled dialog with its own WebView that loads the notice
			// page for the current language.
			final Dialog dlgPopup = new Dialog(Main.this);
			boolean bAbleUrl = true;

			dlgPopup.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dlgPopup.setContentView(R.layout.main_notice);
			final WebView mWebView = dlgPopup.findViewById(R.id.webview);

			if (Common.NetworkChk(Main.this)) {
				mWebView.clearCache(true);
				mWebView.loadUrl(Common.getNoticeURL(MY_LANG));
				mWebView.setWebViewClient(new NoticeWebViewClient());

				//로컬과 서버의 공지일자를 비교하여 공지글이 새로 등록이 되었는지 확인
				if (SetNoticeDt()) {
					setNoticeButtonImage(); //안읽었더라면 버튼 이미지 변경
				}

			}
			else {
				makeToast(getResources().getString(R.string.err_network));
				bAbleUrl = false;
			}

			TextView bt_close = dlgPopup.findViewById(R.id.bt_close);
			// Closing dismisses the dialog and, from Android N on, also destroys its WebView.
			bt_close.setOnClickListener(v1 -> {
				dlgPopup.dismiss();
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					mWebView.destroy();
				}
			});

			// Without a network connection the dialog is never shown, only dismissed after the
			// toast.
			if (bAbleUrl)
				dlgPopup.show();
			else
				dlgPopup.dismiss();

			// Safe Browsing is switched off for this WebView. The setting exists only from API 26,
			// hence the version check.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				WebSettings settings = mWebView.getSettings();
				settings.setSafeBrowsingEnabled(false);
			}

		});


		// 환경설정 화면
		final ActivityResultLauncher<Intent> settingActivityResultLauncher = registerForActivityResult(
				new ActivityResultContracts.StartActivityForResult(), result -> {

					// Result code 1 finishes this screen and restarts it with its original intent,
					// so everything read in attachBaseContext and onCreate is read again.
					int resultcode = result.getResultCode();
					// 결과값이 1이면 화면 재시작
					if (resultcode == 1) {
						Intent intent = getIntent();
						finish();
						startActivity(intent);
					}
				});


		ImageButton btn_setting = findViewById(R.id.bt_setting);
		btn_setting.setOnClickListener(v -> {
			Intent intent = new Intent(Main.this, Setting.class);
			// FLAG_ACTIVITY_CLEAR_TOP clears any activities stacked above an existing Setting
			// instance in this task, rather than adding a second one on top.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			settingActivityResultLauncher.launch(intent);
		});


		//진리의교훈
		String TeachingMessage = QAdapter.getTeaching(MY_LANG);
		// Removes the literal two-character backslash-n sequence from the stored text, not real
		// line breaks. A null teaching shows as empty.
		if (TeachingMessage != null) TeachingMessage = TeachingMessage.replace("\\n", "");
		else TeachingMessage = "";

		TextView txt_teaching = findViewById(R.id.txt_teaching);
		txt_teaching.setText(TeachingMessage);
		txt_teaching.setOnClickListener(v -> {
			Intent intent = new Intent(Main.this, MotherTeaching.class);
			intent.putExtra("MY_LANG", MY_LANG);
			startActivity(intent);
		});

		// finish 요청이 있으면 비밀번호 확인 또는 로그인 화면으로 이동
		if (getIntent().getBooleanExtra("finish", false)) {
			// The "menu" extra 1 goes to the password check; any other value, default 2, goes to
			// login. finish() then closes this screen, and the else branch's wiring is skipped.
			if (getIntent().getIntExtra("menu", 2) == 1) {
				Intent intent1 = new Intent(Main.this, PasswordCheck.class);
				intent1.putExtra("MODE", 0);
				startActivity(intent1);
			}
			else {
				Intent intent1 = new Intent(Main.this, Login.class);
				intent1.putExtra("MODE", 0);
				startActivity(intent1);
			}
			finish();
		}
		else {
			sword_area = findViewById(R.id.sword_area);
			sword_area.setOnClickListener(v -> moveAct(MySword_CheckTable.class));

			ImageButton btn_sword = findViewById(R.id.btn_main_arrow6);
			btn_sword.setOnClickListener(v -> moveAct(MySword_CheckTable.class));


			// 온라인예배
			RelativeLayout onlineWorship = findViewById(R.id.online_worship);
			onlineWorship.setOnClickListener(v -> {
				if (Common.NetworkChk(Main.this)) getWebViewCall(7);
				else makeToast(getResources().getString(R.string.err_network));
			});
			ImageButton btn_online_worship = findViewById(R.id.btn_main_arrow11);
			btn_online_worship.setOnClickListener(v -> {
				if (Common.NetworkChk(Main.this)) getWebViewCall(7);
				else makeToast(getResources().getString(R.string.err_network));
			});


			// 행복한 가정
			RelativeLayout happy_family = findViewById(R.id.happy_family);
			happy_family.setOnClickListener(v -> {
				if (Common.NetworkChk(Main.this)) getWebViewCall(2);
				else makeToast(getResources().getString(R.string.err_network));
			});
			ImageButton btn_happy_family = findViewById(R.id.btn_main_arrow1);
			btn_happy_family.setOnClickListener(v -> {
				if (Common.NetworkChk(Main.this)) getWebViewCall(2);
				else makeToast(getResources().getString(R.string.err_network));
			});

			// The notice button is refreshed here only when no server error has been recorded. A
			// successful level-data reply refreshes it again.
			if (!Common.SERVER_ERR) {
				setNoticeButtonImage();
				Common.DLog.log(TAG, PREF.getString("watv_today_sync", ""));
			}
		}
	}


	@Override
	public void onResume() {
		super.onResume();

		// mkdirs also creates missing parent directories; its result is ignored.
		File fileList = new File("/data//data/org.teltevik.mypage//files/");
		if (!fileList.exists()) {
			fileList.mkdirs();
		}

		// A stored "Y" from the last media check lights the fourth button on each resume.
		String IS_TAPE = PREF.getString("OUT_MEDIA_SERMON_YN", "N");
		if ("Y".equals(IS_TAPE)) {
			ImageButton tapeBtn = findViewById(R.id.btn_tape);
			if ("KOR".equals(MY_LANG)) {
				tapeBtn.setImageResource(R.drawable.ico_main_tape_on);
			}
			else {
				tapeBtn.setImageResource(R.drawable.ico_main_truthbook_on);
			}
		}

		// These four languages use an alternate label for the faith row.
		if ("SPA".equals(MY_LANG) || "POR".equals(MY_LANG) || "LAO".equals(MY_LANG) || "DEU".equals(MY_LANG)) {
			TextView tv_txt_link_faith = findViewById(R.id.txt_link_faith);
			tv_txt_link_faith.setText(getResources().getString(R.string.mf_faithcheck2));
		}

		// The flag is cleared before the request, so one return from the media page triggers
		// exactly one check.
		if (mNeedCheckMediaSermon) {
			mNeedCheckMediaSermon = false;
			checkMediaSermonWatching();
		}
	}

	/**
	 * Builds a fresh adapter for the current level and season, attaches the parallax transformer
	 * and a page listener, and jumps to the current level's page. mLevel and mSeason must be set
	 * first. Each call adds another page listener to the pager and replaces mHandler.
	 */
	private void makeViewPager() {
		mViewPager = findViewById(R.id.vp_main);
		mViewPagerAdapter = new MainViewPagerAdapter(getSupportFragmentManager(), mLevel, mSeason, USER_NAME, MY_LANG);
		mViewPager.setAdapter(mViewPagerAdapter);

		mViewPager.setPageTransformer(false, new ParallaxPageTransformer());

		ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				mCurrentPosition = position;
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				switch (state) {
					case ViewPager.SCROLL_STATE_IDLE:
						// Once scrolling settles, the current page's video is shown after one
						// second. Starting a drag hides it and cancels any pending show, so quick
						// swipes never start a video.
						mHandler.sendEmptyMessageDelayed(PAGE_SELECT_COMPLETE, 1000);
						break;
					case ViewPager.SCROLL_STATE_DRAGGING:
						mViewPagerAdapter.getFragment(mCurrentPosition).invisibleVideo();
						mHandler.removeMessages(PAGE_SELECT_COMPLETE);
						break;
				}
			}
		};
		mViewPager.addOnPageChangeListener(listener);

		// Created before any scroll can happen, since the listener uses it only from scroll-state
		// callbacks. Returning false lets the Handler also run its own handleMessage.
		mHandler = new Handler(msg -> {
			switch (msg.what) {
				case PAGE_SELECT_COMPLETE:
					mViewPagerAdapter.getFragment(mCurrentPosition).visibleVideo();
					break;
			}
			return false;
		});


		// Seasons 1 to 4 have 12 pages each, so season 2, level 3 gives 12 * 1 + 3 - 1 = 14. Above
		// season 4, every season starts at index 36, so season 6, level 2 gives 36 + 2 - 1 = 37.
		int tmpPosition = 0;
		// 4시즌까지는 시즌당 12레벨, 그 이후는 3 * 12 = 36 + 현재 레벨
		if (mSeason > 4) {
			tmpPosition = 36 + mLevel - 1;
		}
		else {
			tmpPosition = (12 * (mSeason - 1) + mLevel) - 1;
		}
		mCurrentPosition = tmpPosition;

		mViewPager.setCurrentItem(tmpPosition);
	}

	/**
	 * Re-asks the server for check data after the media page, stores the media-sermon flag, and
	 * lights the fourth button when it is "Y". Failures are only logged.
	 */
	private void checkMediaSermonWatching() {
		MyApp application = MyApp.getInstance();
		APIInterface apiInterface = application.getApiInterface();
		apiInterface.getChkData(PREF.getString("EN_LIFE_SEQ_NO", ""), MY_LANG, Common.getUTCTimeDiff(), ChecklistVerUTC, ContentsVerUTC).enqueue(new Callback<SendChkData>() {
			@Override
			public void onResponse(@NonNull Call<SendChkData> call, @NonNull Response<SendChkData> response) {
				Common.DLog.log(TAG, "ResponseCode:" + response.code());
				if (response.code() == 200) {
					SendChkData data;

					if (response.isSuccessful()) {
						data = response.body();

						try {
							String data_media_sermon_yn = data.data_media_sermon_yn;

							// preference 업데이트
							SharedPreferences.Editor editor = PREF.edit();
							// The flag is stored before it is compared, so onResume can relight
							// the button on later visits. A null flag makes equals throw, and the
							// catch only logs it.
							editor.putString("OUT_MEDIA_SERMON_YN", data_media_sermon_yn);
							editor.apply();

							if (data_media_sermon_yn.equals("Y")) {
								if ("KOR".equals(MY_LANG)) {
									ib_tape.setImageResource(R.drawable.ico_main_tape_on);
								}
								else {
									ib_tape.setImageResource(R.drawable.ico_main_truthbook_on);
								}
							}
						}
						catch (Exception e) {
							Common.DLog.log(TAG, e.getMessage());
						}
					}
				}
			}

			@Override
			public void onFailure(@NonNull Call<SendChkData> call, @NonNull Throwable t) {
				Common.DLog.log(TAG, "onFailure:" + t.getMessage());
			}
		});
	}

	/**
	 * Opens a screen with the user code and language but no result callback; here it is used for
	 * the sword checklist.
	 */
	public void moveAct(Class<?> cls) {
		Intent intent = new Intent(Main.this, cls);
		intent.putExtra("USER_CD", USER_CODE);
		intent.putExtra("MY_LANG", MY_LANG);
		startActivity(intent);
	}

	/**
	 * Adds the Truth_GB book selector and launches through the truth or tape launcher. Any other
	 * request code builds the intent but opens nothing.
	 */
	public void moveAct(Class<?> cls, String truth_gb, int REQUEST_CODE) {
		Intent intent = new Intent(Main.this, cls);
		intent.putExtra("USER_CD", USER_CODE);
		intent.putExtra("MY_LANG", MY_LANG);
		intent.putExtra("Truth_GB", truth_gb);

		switch (REQUEST_CODE) {
			case REQUEST_CODE_TRUTH:
				truthActivityResultLauncher.launch(intent);
				break;
			case REQUEST_CODE_TAPE:
				tapeActivityResultLauncher.launch(intent);
				break;
		}
	}

	// 데이터 넘기고 결과값 획득
	final ActivityResultLauncher<Intent> truthActivityResultLauncher = registerForActivityResult(
			new ActivityResultContracts.StartActivityForResult(), result -> {

				//진리록 달성 시 버튼 이미지와 진행률 갱신
				if (result.getResultCode() == TruthCheck_Sub.RESULT_CODE_TRUTH_READING_DATA_SAVING_COMPLETE) {
					// Only the save-complete code lights the button and re-reads progress for book
					// "1". Any other result, such as a plain back, leaves the row unchanged.
					ib_truth.setImageResource(R.drawable.ico_main_truthbook_on);
					int progress = QAdapter.getTruthBookReadingProgression(USER_CODE, MY_LANG, "1");
					((ProgressBar) Main.this.findViewById(R.id.progTruth)).setProgress(progress);
					((TextView) Main.this.findViewById(R.id.txt_link_truth_num)).setText(progress + "%");
				}
			});

	// 데이터 넘기고 결과값 획득
	final ActivityResultLauncher<Intent> tapeActivityResultLauncher = registerForActivityResult(
			new ActivityResultContracts.StartActivityForResult(), result -> {

				// These launchers are field initializers, so they are registered during
				// construction, before the activity starts. Java rejects duplicate case constants,
				// so the three completion codes are distinct. The truth code arrives when this row
				// opened TruthCheck with book "2" in non-Korean languages.
				switch (result.getResultCode()) {
					case SermonTape_Sub.RESULT_CODE_TAPE_LISTENING_DATA_SAVING_COMPLETE:
					case SermonTape_Con.RESULT_CODE_TAPE_LISTENING_DATA_SAVING_COMPLETE: //진리테잎 청취
						ib_tape.setImageResource(R.drawable.ico_main_tape_on);
						int progress = QAdapter.getTapeListeningProgression(USER_CODE);
						((ProgressBar) Main.this.findViewById(R.id.progTape)).setProgress(progress);
						((TextView) Main.this.findViewById(R.id.txt_link_tape_num)).setText(progress + "%");
						break;
					case TruthCheck_Sub.RESULT_CODE_TRUTH_READING_DATA_SAVING_COMPLETE: //진리록 달성
						ib_tape.setImageResource(R.drawable.ico_main_truthbook_on);
						int progressTruth = QAdapter.getTruthBookReadingProgression(USER_CODE, MY_LANG, "2");
						((ProgressBar) Main.this.findViewById(R.id.progTape)).setProgress(progressTruth);
						((TextView) Main.this.findViewById(R.id.txt_link_tape_num)).setText(progressTruth + "%");
						break;
				}
			});

	// 데이터 넘기고 결과값 획득
	final ActivityResultLauncher<Intent> faithActivityResultLauncher = registerForActivityResult(
			new ActivityResultContracts.StartActivityForResult(), result -> {

				//신앙표 달성 시 버튼 이미지 갱신
				if (result.getResultCode() == MyFaithCheck.RESULT_CODE_FAITH_CHECK_COMPLETED) {
					// Only the faith completion code lights the faith button; progress is not
					// recomputed for this row.
					ib_faith.setImageResource(R.drawable.ico_main_faith_on);
				}
			});

	// 데이터 넘기고 결과값 획득
	final ActivityResultLauncher<Intent> bibleActivityResultLauncher = registerForActivityResult(
			new ActivityResultContracts.StartActivityForResult(), result -> {

				//말씀표 달성 시 버튼 이미지와 진행률 갱신
				if (result.getResultCode() == BibleCheck_Sub.RESULT_CODE_BIBLE_READING_DATA_SAVING_COMPLETE) {
					ib_bible.setImageResource(R.drawable.ico_main_bible_on);
					int bibleReadingProgression = QAdapter.getBibleReadingProgression(USER_CODE, MY_LANG);
					((ProgressBar) Main.this.findViewById(R.id.progBible)).setProgress(bibleReadingProgression);
					((TextView) Main.this.findViewById(R.id.txt_link_bible_num)).setText(bibleReadingProgression + "%");
				}
			});

	/**
	 * Picks the launcher whose callback refreshes the matching row. A code outside these four
	 * opens nothing.
	 */
	public void moveAct(Class<?> cls, final int REQUEST_CODE) {
		Intent intent = new Intent(Main.this, cls);
		intent.putExtra("USER_CD", USER_CODE);
		intent.putExtra("MY_LANG", MY_LANG);

		// 요청코드에 맞는 런처로 화면 호출
		switch (REQUEST_CODE) {
			case REQUEST_CODE_FAITH:
				faithActivityResultLauncher.launch(intent);
				break;
			case REQUEST_CODE_BIBLE:
				bibleActivityResultLauncher.launch(intent);
				break;
			case REQUEST_CODE_TRUTH:
				truthActivityResultLauncher.launch(intent);
				break;
			case REQUEST_CODE_TAPE:
				tapeActivityResultLauncher.launch(intent);
				break;
		}
	}

	/**
	 * Fallback used when level data cannot come from the server. Level (element 0) and season
	 * (element 1) come from the local store, or from level_info when both stored values are at
	 * most 1; a null store result gives level 1, season 1. It then builds the pager, adds badges
	 * for seasons above 4, and sets capsules.
	 */
	public void setVisual_error() {
		SharedPreferences prefLevel = getSharedPreferences("level_info", Activity.MODE_PRIVATE);

		int[] lv_tmp = QAdapter.getUserLevel(USER_CODE);

		if (lv_tmp != null) {
			if (lv_tmp[1] <= 1 && lv_tmp[0] <= 1) {
				lv_tmp = new int[2];

				lv_tmp[0] = Integer.parseInt(prefLevel.getString("lv_level", "1"));
				lv_tmp[1] = Integer.parseInt(prefLevel.getString("lv_season", "1"));
			}
		}

		mLevel = (lv_tmp != null) ? lv_tmp[0] : 1; //본래 레벨 초기화
		mSeason = (lv_tmp != null) ? lv_tmp[1] : 1; //본래 시즌 초기화

		//뷰페이져 만들기
		makeViewPager();

		// 4시즌 이후의 배지 정보 추가
		if (mSeason > 4) {
			season5Over(mSeason);
		}

		int[] capsule_tmp = QAdapter.getUserCapsuleLevel(USER_CODE);
		if (capsule_tmp != null) {
			// If any capsule stage is 0 or below, all four are replaced by the level_info values.
			// When the store returns null, the capsule icons are left untouched.
			if ((capsule_tmp[0] <= 0 || capsule_tmp[1] <= 0 || capsule_tmp[2] <= 0 || capsule_tmp[3] <= 0)) {
				capsule_tmp = new int[4];
				capsule_tmp[0] = Integer.parseInt(prefLevel.getString("lv_capsule1", "1"));
				capsule_tmp[1] = Integer.parseInt(prefLevel.getString("lv_capsule2", "1"));
				capsule_tmp[2] = Integer.parseInt(prefLevel.getString("lv_capsule3", "1"));
				capsule_tmp[3] = Integer.parseInt(prefLevel.getString("lv_capsule4", "1"));
			}
			setCapsuleProgression(capsule_tmp);
		}
	}


	/**
	 * 4시즌 이후의 배지 정보 추가
	 *
	 * @param season 시즌
	 */
	private void season5Over(int season) {
		//배지 표시 생성
		RecyclerView rv_badge = findViewById(R.id.rv_badge);

		// Shows a horizontal row of ten badge slots; it is called only for seasons above 4.
		rv_badge.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
		rv_badge.setVisibility(View.VISIBLE);

		ArrayList<BadgeInfo> arrayList = setBadgeInfo(season);
		rv_badge.setAdapter(new BadgeAdapter(arrayList));
	}

	// RecyclerView 어댑터 클래스
	private static class BadgeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		/**
		 * The ten entries from setBadgeInfo, kept as passed without copying.
		 */
		private final ArrayList<BadgeInfo> mArrayList;

		BadgeAdapter(ArrayList<BadgeInfo> arrayList) {

			mArrayList = arrayList;
		}

		@NonNull
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext())
			                          .inflate(R.layout.badge_item, parent, false);
			return new BadgeViewHolder(view);
		}

		@SuppressLint("SetTextI18n")
		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			BadgeViewHolder badgeViewHolder = (BadgeViewHolder) holder;
			BadgeInfo badgeInfo = mArrayList.get(position);
			// A name ID of 0 marks an empty slot and clears the label; the image is placed above
			// the text.
			if (badgeInfo.getNameID() != 0) {
				badgeViewHolder.tv_badge.setText(badgeInfo.getNameID());
			}
			else {
				badgeViewHolder.tv_badge.setText("");
			}
			badgeViewHolder.tv_badge.setCompoundDrawablesWithIntrinsicBounds(0, badgeInfo.getImageID(), 0, 0);
		}

		@Override
		public int getItemCount() {
			return mArrayList.size();
		}

		private static class BadgeViewHolder extends RecyclerView.ViewHolder {
			private final TextView tv_badge;

			BadgeViewHolder(View itemView) {
				super(itemView);
				tv_badge = itemView.findViewById(R.id.tv_badge);
			}
		}
	}

	//배지 RviewItem 정보
	private static class BadgeInfo {
		/**
		 * Resource IDs; a nameID of 0 means the slot has no label.
		 */
		private int imageID;
		private int nameID;

		private BadgeInfo() {
			// no-op
		}

		private int getImageID() {
			return imageID;
		}

		private void setImageID(int imageID) {
			this.imageID = imageID;
		}

		private int getNameID() {
			return nameID;
		}

		private void setNameID(int nameID) {
			this.nameID = nameID;
		}
	}

	/**
	 * Works out how many of ten slots show earned badges. Starting from 19, the threshold drops by
	 * 2 above 12, by 3 at exactly 11, and by 1 otherwise. Each time the season is at or below the
	 * threshold, one slot is removed. For season 5, the threshold goes 19, 17, 15, 13, 11, 8, 7,
	 * 6, 5, 4, so one badge shows. Season 19 shows nine badges, and season 20 or more shows all
	 * ten.
	 */
	private ArrayList<BadgeInfo> setBadgeInfo(int season) {
		ArrayList<BadgeInfo> arrayList = new ArrayList<>();
		int leave = 10; //10개 화면
		int season_badge = 19; //시즌별 표시 배지 수 계산 기준값
		int badge = 1;

		for (int i = 0; i < 10; i++) { // 10개만 보여지도록

			if (season <= season_badge) {
				if (season_badge > 12) season_badge -= 2;
				else if (season_badge == 11) season_badge -= 3;
				else season_badge -= 1;
				leave -= 1;
			}

			else break;
		}

		// Earned badges fill the first slots in order as badge1, badge2 and so on; the rest get
		// the empty image with no label.
		for (int i = 0; i < 10; i++) {
			//기본 상태 안 보임
			BadgeInfo badgeInfo = new BadgeInfo();

			// 보여주기 시작
			if (leave != 0) {
				// getIdentifier returns 0 when no resource has that name, which leaves the slot
				// without an image or label.
				badgeInfo.setImageID(getResources().getIdentifier("badge" + badge, "drawable", getPackageName()));
				badgeInfo.setNameID(getResources().getIdentifier("badge" + badge, "string", getPackageName()));
				leave -= 1;
				badge++;
			}
			else {
				badgeInfo.setImageID(R.drawable.badge_none);
				badgeInfo.setNameID(0);
			}
			arrayList.add(badgeInfo);
		}
		return arrayList;
	}

	/**
	 * Keeps the level image and user-info block still while the page slides. Within one page width
	 * of the centre, they are shifted by exactly the opposite of the page's own offset. Pages
	 * further away are only reset to full opacity.
	 */
	public static class ParallaxPageTransformer implements ViewPager.PageTransformer {

		public void transformPage(@NonNull View view, float position) {

			ImageView levelImageView = view.findViewById(R.id.iv_level_image);
			RelativeLayout layout = view.findViewById(R.id.rl_user_info);

			int pageWidth = view.getWidth();

			if (position < -1) { // [-Infinity,-1)
				view.setAlpha(1);
			}
			else if (position <= 1) { // [-1,1]
				// With position 0.5 and a width of 1080, xPos is -540, which cancels the half-page
				// slide to the right.
				float xPos = -position * pageWidth;

				levelImageView.setTranslationX(xPos);
				layout.setTranslationX(xPos);
			}
			else { // (1,+Infinity]
				view.setAlpha(1);
			}
		}
	}


	/**
	 * Opens the in-app web screen with the decrypted lifetime number, the language and a pair of
	 * routing codes chosen by idx. Cases 4, 5 and 9 also pass a URL. Any idx not listed still
	 * opens the screen with only the number and language.
	 */
	private void getWebViewCall(int idx) {
		Intent intent = null;
		try {
			StringEncrypter crypt = new StringEncrypter();
			String LIFE_SEQ_NO = PREF.getString("LIFE_SEQ_NO", "");
			// If decryption throws, the catch shows the retry toast and returns, so no page opens.
			LIFE_SEQ_NO = crypt.decrypt(LIFE_SEQ_NO);
			intent = new Intent(Main.this, MypageWebView.class);
			intent.putExtra("LIFE_SEQ_NO", LIFE_SEQ_NO);
			intent.putExtra("LANG_GB", MY_LANG);

			switch (idx) {

				case 2:
					// 행복가정
					intent.putExtra("REFER_GB", "MM");
					intent.putExtra("Redirect_gb", "FAITH_LIEF");
					break;
				case 4:
					// 신곡찬양
					intent.putExtra("REFER_GB", "MM");
					intent.putExtra("Redirect_gb", "NEWSONG");
					intent.putExtra("URL", "https://portal-a.example/lsnlogin.auto");
					break;
				case 5:
					// 무료방송
					intent.putExtra("REFER_GB", "MM");
					intent.putExtra("Redirect_gb", "MEDIA");
					intent.putExtra("URL", "https://portal-b.example/lsnlogin.auto");
					// Marks that onResume must re-check the media-sermon flag when the user
					// returns.
					mNeedCheckMediaSermon = true;
					break;
				case 6:
					// 예배, 특별집회 동영상
					intent.putExtra("REFER_GB", "MM");
					intent.putExtra("Redirect_gb", "WORSHIP");
					break;
				case 7:
					// 온라인 워십
					intent.putExtra("REFER_GB", "MM");
					intent.putExtra("Redirect_gb", "ONLINE_WORSHIP");
					break;
				case 8:
					// 온라인 기도
					intent.putExtra("REFER_GB", "MP");
					intent.putExtra("Redirect_gb", "ONLINE_PRAYER");
					break;
				case 9:
					// 진리의 설교 오디오북
					String EN_LIFE_SEQ_NO = PREF.getString("EN_LIFE_SEQ_NO", "");
					intent.putExtra("REFER_GB", "MM");
					intent.putExtra("Redirect_gb", "TRUTH_SERMON");
					intent.putExtra("URL", "https://portal-c.example/mypage/login/");
					intent.putExtra("EN_LIFE_SEQ_NO", EN_LIFE_SEQ_NO);
					break;
				case 10:
					//기독교 대백과사전
					intent.putExtra("REFER_GB", "MM");
					intent.putExtra("Redirect_gb", "CHRIST_AHAN");
					break;
				case 11:
					// 하나님의 교회 위키
					intent.putExtra("REFER_GB", "MM");
					intent.putExtra("Redirect_gb", "CHURCHOFGOD_WIKI");
					break;
				case 12:
					// 어머니의 가르침
					intent.putExtra("REFER_GB", "MM");
					intent.putExtra("Redirect_gb", "MOTHER");
					break;
				case 13:
					// 온라인 소망교제
					intent.putExtra("REFER_GB", "MO");
					intent.putExtra("Redirect_gb", "ONLINE_SOMANG");
					break;
				case 14:
					// 온라인 소망교제(웹)
					intent.putExtra("REFER_GB", "MM");
					intent.putExtra("Redirect_gb", "ONLINE_SOMANG_WEB");
					break;
				case 15:
					// 와플
					intent.putExtra("REFER_GB", "MW");
					intent.putExtra("Redirect_gb", "WAPLE");
					break;
				case 16:
					// 어머니의 사랑과 평화 캠페인
					intent.putExtra("REFER_GB", "ML");
					intent.putExtra("Redirect_gb", "MOTHER_LOVE");
					break;
				case 17:
					// 일본어 캠페인 hope 366
					intent.putExtra("REFER_GB", "MH");
					intent.putExtra("Redirect_gb", "HOPE_366");
					break;
				case 18:
					// 꽃편지
					intent.putExtra("REFER_GB", "MM");
					intent.putExtra("Redirect_gb", "ONLINE_FLOWERLETTER_WEB");
					break;
			}


		}
		catch (Exception e) {
			Common.DLog.log(TAG, e.getMessage());
			makeToast(getResources().getString(R.string.err_again));	// 저장된 평생번호를 읽지 못하면 화면을 열지 않는다
			return;
		}

		startActivity(intent);
	}


	/**
	 * Sets the stage image above each of the four capsule labels, in the order faith, bible,
	 * truth, tape. The array needs at least four entries; a null array shows stage 1 everywhere.
	 */
	public void setCapsuleProgression(int[] out_capsule) {

		TextView text = null;
		String resName = null;
		int resId = 0;

		for (int i = 0; i < 4; i++) {
			// 값이 0으로 올라오면 1로 보정
			String capsuleFix;
			// A stage of 0 is shown as stage 1.
			if (out_capsule != null && out_capsule[i] == 0) {
				capsuleFix = "1";
			}
			else {
				capsuleFix = String.valueOf((out_capsule != null) ? out_capsule[i] : 1);
			}

			switch (i) {
				case 0: // 신앙
					text = findViewById(R.id.txt_faith);
					resName = "prg_main_faith" + capsuleFix;
					break;

				case 1: // 말씀
					text = findViewById(R.id.txt_bible);
					resName = "prg_main_bible" + capsuleFix;
					break;

				case 2: // 진리록
					text = findViewById(R.id.txt_truth);
					resName = "prg_main_truth" + capsuleFix;
					break;

				case 3: // 진리테잎
					text = findViewById(R.id.txt_tape);
					resName = "prg_main_tape" + capsuleFix;
					break;
			}

			// For example, a bible stage of 3 looks up drawable "prg_main_bible3". An unknown name
			// yields 0, which removes the image.
			resId = getResources().getIdentifier(resName, "drawable", getPackageName());
			text.setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);
		}
	}


	/**
	 * Shows the read-state background when the remote and local notice stamps match, and the
	 * new-notice background otherwise. When neither stamp is stored, both defaults are equal, so
	 * the button shows as read.
	 */
	private void setNoticeButtonImage() {
		String local_notice_dt = PREF.getString("local_notice_dt", "201308230");
		String remote_notice_dt = PREF.getString("remote_notice_dt", "201308230");
		TextView bt_notice = findViewById(R.id.bt_notice);
		if (remote_notice_dt != null && remote_notice_dt.equals(local_notice_dt)) {
			bt_notice.setBackgroundResource(R.drawable.btn_notice);
		}
		else {
			bt_notice.setBackgroundResource(R.drawable.btn_notice_n);
		}
	}


	/**
	 * Copies the remote stamp into local when they differ and returns true; it returns false when
	 * they already match.
	 */
	private boolean SetNoticeDt() {
		String local_notice_dt = PREF.getString("local_notice_dt", "201308230");
		String remote_notice_dt = PREF.getString("remote_notice_dt", "201308230");

		if (local_notice_dt != null && !local_notice_dt.equals(remote_notice_dt)) {
			SharedPreferences.Editor editor = PREF.edit();
			editor.putString("local_notice_dt", remote_notice_dt);
			editor.apply();
			return true;
		}

		return false;
	}

	/**
	 * Shows a long toast centred on the screen.
	 */
	public void makeToast(String msg) {
		_toast = Toast.makeText(Main.this, msg, Toast.LENGTH_LONG);
		_toast.setGravity(Gravity.CENTER, 0, 0);
		_toast.show();
	}


	@Override
	public void onBackPressed() {
		onBackProcess();
	}

	/**
	 * The first press shows the exit toast and starts a two-second window, and a second press
	 * inside it exits. A press after more than 2000 ms resets the flag, so it counts as a first
	 * press again.
	 */
	private void onBackProcess() {
		back_END = System.currentTimeMillis();

		if ((back_END - back_START) > 2000) {
			press_BACK = false;
		}

		if (!press_BACK) {
			press_BACK = true;
			back_START = System.currentTimeMillis();
			makeToast(getResources().getString(R.string.msg_exit));
		}
		else {
			// With the sermon player running, only this activity finishes. Otherwise the power
			// service is stopped, every activity in the task is finished, and the process exits.
			if (!MusicService.sIsSermonPlayerRunning) {
				MyApp.getInstance().stopPowerService();
				finishAffinity();
				System.runFinalization();
				System.exit(0);
			}
			else {
				finish();
			}
		}
	}


	/**
	 * Re-reads the third and fourth row percentages from the store and applies them on the UI
	 * thread. The fourth row uses tape progress in Korean and truth book "2" progress otherwise.
	 */
	private void updateAllProgressBars() {
		// 현재 사용자 번호를 이용해서 진행률값을 구해 화면에 표시
		final int _progTruth = QAdapter.getTruthBookReadingProgression(USER_CODE, MY_LANG, "1");
		final int _progTape = "KOR".equals(MY_LANG) ? QAdapter.getTapeListeningProgression(USER_CODE) :
				QAdapter.getTruthBookReadingProgression(USER_CODE, MY_LANG, "2");

		runOnUiThread(() -> {
			pb_truth.setProgress(_progTruth);
			txt_truth.setText(_progTruth + "%");

			pb_tape.setProgress(_progTape);
			txt_tape.setText(_progTape + "%");
		});
	}


	/**
	 * Keeps notice links inside the dialog's WebView and replaces the page with an empty document
	 * on a main-page error.
	 */
	private class NoticeWebViewClient extends WebViewClient {

		/**
		 * Returning true after loadUrl means every link opens in this same WebView instead of an
		 * external browser.
		 */
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

		@SuppressLint("NewApi")
		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
			view.loadUrl(request.getUrl().toString());
			return true;
		}

		/**
		 * Shows a blank page and the network toast instead of the WebView's own error page.
		 */
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			view.loadData("<html></html>", "text/html", null);
			makeToast(getResources().getString(R.string.err_network));
		}

		@TargetApi(android.os.Build.VERSION_CODES.M)
		public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError rerr) {
			// Redirect to deprecated method, so you can use it in all SDK versions
			// 그 메서드처럼 페이지 자체의 오류만 넘긴다 (이미지, 스크립트 하나가 실패해도 공지를 지우지 않는다)
			if (req.isForMainFrame()) onReceivedError(view, rerr.getErrorCode(), rerr.getDescription().toString(), req.getUrl().toString());
		}
	}


	// 하단 모든 로직 리소스가 해제

	@Override
	public void onDestroy() {
		// Deletes the two WebView database files and unregisters the receiver. Nulling the field
		// prevents a second unregister call, which would throw.
		super.onDestroy();
		deleteDatabase("webview.db");
		deleteDatabase("webviewCache.db");
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
			mReceiver = null;
		}
	}

	/**
	 * Handles results for screens started with numeric request codes, updating the matching row.
	 * It then logs one select_content analytics event named after the request code. Unmatched
	 * codes are logged as "WATV_MYPAGE_MAIN".
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 메인화면 이벤트 발생을 로그에 기록(유입경로)
		String str_request_code;
		switch (requestCode) {
			case REQUEST_CODE_FAITH:
				str_request_code = "REQUEST_CODE_FAITH";
				if (resultCode == MyFaithCheck.RESULT_CODE_FAITH_CHECK_COMPLETED) { //신앙표 달성
					ib_faith.setImageResource(R.drawable.ico_main_faith_on);
				}
				break;

			case REQUEST_CODE_BIBLE:
				str_request_code = "REQUEST_CODE_BIBLE";
				if (resultCode == BibleCheck_Sub.RESULT_CODE_BIBLE_READING_DATA_SAVING_COMPLETE) {
					ib_bible.setImageResource(R.drawable.ico_main_bible_on);
					int bibleReadingProgression = QAdapter.getBibleReadingProgression(USER_CODE, MY_LANG);
					((ProgressBar) Main.this.findViewById(R.id.progBible)).setProgress(bibleReadingProgression);
					((TextView) Main.this.findViewById(R.id.txt_link_bible_num)).setText(bibleReadingProgression + "%");
				}
				break;

			case REQUEST_CODE_TRUTH:
				str_request_code = "REQUEST_CODE_TRUTH";
				if (resultCode == TruthCheck_Sub.RESULT_CODE_TRUTH_READING_DATA_SAVING_COMPLETE) {
					ib_truth.setImageResource(R.drawable.ico_main_truthbook_on);
					int progress = QAdapter.getTruthBookReadingProgression(USER_CODE, MY_LANG, "1");
					((ProgressBar) Main.this.findViewById(R.id.progTruth)).setProgress(progress);
					((TextView) Main.this.findViewById(R.id.txt_link_truth_num)).setText(progress + "%");
				}
				break;

			case REQUEST_CODE_TAPE:
				str_request_code = "REQUEST_CODE_TAPE";
				switch (resultCode) {
					case SermonTape_Sub.RESULT_CODE_TAPE_LISTENING_DATA_SAVING_COMPLETE:
					case SermonTape_Con.RESULT_CODE_TAPE_LISTENING_DATA_SAVING_COMPLETE: //진리테잎 청취
						ib_tape.setImageResource(R.drawable.ico_main_tape_on);
						int progress = QAdapter.getTapeListeningProgression(USER_CODE);
						((ProgressBar) Main.this.findViewById(R.id.progTape)).setProgress(progress);
						((TextView) Main.this.findViewById(R.id.txt_link_tape_num)).setText(progress + "%");
						break;
					case TruthCheck_Sub.RESULT_CODE_TRUTH_READING_DATA_SAVING_COMPLETE: //진리록 달성
						ib_tape.setImageResource(R.drawable.ico_main_truthbook_on);
						int progressTruth = QAdapter.getTruthBookReadingProgression(USER_CODE, MY_LANG, "2");
						((ProgressBar) Main.this.findViewById(R.id.progTape)).setProgress(progressTruth);
						((TextView) Main.this.findViewById(R.id.txt_link_tape_num)).setText(progressTruth + "%");
						break;
				}
				break;

			case REQUEST_CODE_SETTING:
				str_request_code = "REQUEST_CODE_SETTING";
				if (resultCode == 1) {
					Intent intent = getIntent();
					finish();
					startActivity(intent);
				}
				break;

			case REQUEST_CODE_MY_SEASON_DOWNLOAD:
				str_request_code = "REQUEST_CODE_MY_SEASON_DOWNLOAD";
				if (resultCode == 1) {
					String[] seasonVideos;
					if (mSeason == 3) {
						seasonVideos = getResources().getStringArray(R.array.main_season3_video);
					}
					else {
						seasonVideos = getResources().getStringArray(R.array.main_season4_video);
					}

					// The video name is taken at index mLevel - 1 and looked up under the files
					// directory path; the pager is rebuilt only if that file exists.
					File mediaFile = new File("/data//data/org.teltevik.mypage//files/" + seasonVideos[mLevel - 1]);

					if (mediaFile.exists()) {
						mViewPagerAdapter = new MainViewPagerAdapter(getSupportFragmentManager(), mLevel, mSeason, USER_NAME, MY_LANG);
						mViewPager.setAdapter(mViewPagerAdapter);
						mViewPager.setCurrentItem(mCurrentPosition);
					}
				}
				break;

			default:
				str_request_code = "WATV_MYPAGE_MAIN";
				break;
		}

// 기록 로그(item_id: WATV_MYPAGE_MAIN/REQUEST_CODE_BIBLE/REQUEST_CODE_TRUTH/.....)
		Bundle mBundle = new Bundle();
		mBundle.putString("item_id", str_request_code);
		mBundle.putString("item_name", "MYPAGE_MAIN");
		mBundle.putString("content_type", "MYPAGE_ITEM");
		mFirebaseAnalytics.logEvent("select_content", mBundle);
	}

}
