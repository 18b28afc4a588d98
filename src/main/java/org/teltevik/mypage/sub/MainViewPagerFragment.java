/*
 * Shows one page of a level pager. From the page position it derives a season from 1 to 4 and a
 * level within that season, loads and downsamples that level's drawable, and fills the season,
 * level and name texts, whose wording and placement depend on a three-letter uppercase language
 * code. For seasons 3 and 4 it plays a looping video from app storage. newInstance packs the
 * arguments into a Bundle, onCreate copies them into fields, and onCreateView uses those fields.
 * The surface callback owns the MediaPlayer, and the visibility flag decides whether the video is
 * revealed when its first frame renders.
 */
package org.teltevik.mypage.sub;

import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.io.File;

import org.teltevik.mypage.R;

public class MainViewPagerFragment extends Fragment {
    /**
     * Page index: 0–11 map to season 1, 12–23 to season 2, 24–35 to season 3, and everything from
     * 36 on to season 4.
     */
    private int mPosition;
    private String mUserName;
    /**
     * Season and level shown as text; these are separate from the season and level computed from
     * mPosition.
     */
    private int mSeason;
    private String mISO3UpperLanguage;
    private int mLevel;
    private MediaPlayer mPlayer;
    private SurfaceView mSvVideo;
    /**
     * Set from setMenuVisibility and read by the video info listener when the first frame renders.
     */
    private boolean mIsUserVisible;

    /**
     * Keeping the values in the arguments Bundle lets the system recreate the fragment with the
     * same values.
     */
    public static MainViewPagerFragment newInstance(int position, String userName, int season, String iso3UpperLanguage, int level) {
        MainViewPagerFragment fragment = new MainViewPagerFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putString("userName", userName);
        args.putInt("season", season);
        args.putString("ISO3UpperLanguage", iso3UpperLanguage);
        args.putInt("level", level);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setMenuVisibility(boolean visible) {
        super.setMenuVisibility(visible);

        // Recorded so the video is revealed on its first frame only when the host has marked this
        // fragment's menu visible.
        mIsUserVisible = visible;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, position 1 gives season 1, level index 1 and drawable level1_image2,
        // with an empty name and language code.
        if (getArguments() != null) {
            mPosition = getArguments().getInt("position");
            mUserName = getArguments().getString("userName");
            mSeason = getArguments().getInt("season");
            mISO3UpperLanguage = getArguments().getString("ISO3UpperLanguage");
            mLevel = getArguments().getInt("level");
        } else {
            mPosition = 1;
            mUserName = "";
            mSeason = 1;
            mISO3UpperLanguage = "";
            mLevel = 1;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_display_fragment, container, false);
        int mSeasonNp;
        // Example: position 25 gives season 3, since it is not below 24 but is below 36.
        if (mPosition < 12) {
            mSeasonNp = 1;
        } else if (mPosition < 24) {
            mSeasonNp = 2;
        } else if (mPosition < 36) {
            mSeasonNp = 3;
        } else {
            mSeasonNp = 4;
        }
        // Example: position 13 gives season 2 and mLevelNp 13 − 12 = 1, used as the array index;
        // mLevelImgNo is 2, so the drawable name is "level2_image2".
        int mLevelNp = mPosition - 12 * (mSeasonNp - 1);
        int mLevelImgNo = mLevelNp + 1;
        ImageView iv_main_level_image = (ImageView) view.findViewById(R.id.iv_level_image);

        TextView txt_season1 = (TextView) view.findViewById(R.id.tv_season_number);
        TextView txt_season2 = (TextView) view.findViewById(R.id.txt_season2);

        TextView txt_level = (TextView) view.findViewById(R.id.tv_level_number);

        TextView txt_user_name;
        txt_user_name = (TextView) view.findViewById(R.id.tv_main_user_name);
        TextView txt_level_name;
        txt_level_name = (TextView) view.findViewById(R.id.tv_main_image_name);

        TextView txt_level_name1;
        txt_level_name1 = (TextView) view.findViewById(R.id.tv_main_image_name1);

        String levelImageName = "level" + mSeasonNp + "_image" + mLevelImgNo;
        int imageId = getResources().getIdentifier(levelImageName, "drawable", getActivity() != null ? getActivity().getPackageName() : "");
        BitmapFactory.Options option = new BitmapFactory.Options();
        // The first pass reads only the dimensions into outWidth and outHeight and allocates no
        // bitmap.
        option.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), imageId, option);
        // Above API 25 the target equals the image's own size, so calculateInSampleSize returns 1
        // and the image decodes at full size. At API 25 and below it is halved until it fits
        // 620x500.
        option.inSampleSize = (Build.VERSION.SDK_INT > 25) ? calculateInSampleSize(option, option.outWidth, option.outHeight) : calculateInSampleSize(option, 620, 500);
        try {
            // The second pass decodes the pixels with the chosen inSampleSize.
            option.inJustDecodeBounds = false;
            iv_main_level_image.setImageBitmap(BitmapFactory.decodeResource(getResources(), imageId, option));
        } catch(Exception ex){
            ex.printStackTrace();
        }

        // For RUS the season word comes before the number; every other code puts the number first.
        if("RUS".equals(mISO3UpperLanguage)) {
            txt_season1.setText(R.string.season);
            txt_season2.setText(String.valueOf(mSeason));
        } else {
            txt_season1.setText(String.valueOf(mSeason));
            txt_season2.setText(R.string.season);
        }

        txt_level.setText(String.valueOf(mLevel));

        switch (mSeasonNp) {
            case 1:
                // For SPA, POR, VIE, LAO, KHM and FRE the label is main_mytree, a space, then the
                // name. For SIN it is a newline then main_mytree with no name. Otherwise it is the
                // name followed directly by main_mytree.
                txt_user_name.setText(("SPA".equals(mISO3UpperLanguage) ||"POR".equals(mISO3UpperLanguage) ||"VIE".equals(mISO3UpperLanguage) ||"LAO".equals(mISO3UpperLanguage)|| "KHM".equals(mISO3UpperLanguage) ||"FRE".equals(mISO3UpperLanguage)) ? getResources().getString(R.string.main_mytree) + " " + mUserName: "SIN".equals(mISO3UpperLanguage)? "\n" + getResources().getString(R.string.main_mytree) : mUserName + getResources().getString(R.string.main_mytree));
                break;
            case 2:
                // Season 2 level names, indexed by mLevelNp from 0 to 11 for positions 12 to 23.
                String[] alist2 = getResources().getStringArray(R.array.main_season2_level_name);

                // For these codes the level name, honor text and user name all go into one view,
                // so the user-name view is cleared.
                if ("SPA".equals(mISO3UpperLanguage) ||"POR".equals(mISO3UpperLanguage) ||"VIE".equals(mISO3UpperLanguage) ||"LAO".equals(mISO3UpperLanguage) || "KHM".equals(mISO3UpperLanguage) ||"FRE".equals(mISO3UpperLanguage)) {
                    txt_user_name.setText("");
                    txt_level_name.setText(alist2[mLevelNp] + " " + getResources().getString(R.string.main_honor) + " " + mUserName);
                } else {
                    // 힌디어는 main_honor_2 사용
                    if("HIN".equals(mISO3UpperLanguage)) {
                        txt_user_name.setText(mUserName + getResources().getString(R.string.main_honor_2));
                        txt_level_name.setText(alist2[mLevelNp]);
                    } else  if("SIN".equals(mISO3UpperLanguage)) {
                        // For SIN the user-name view holds only a newline, and the user name is
                        // not shown.
                        txt_user_name.setText("\n");
                        txt_level_name.setText(alist2[mLevelNp]);

                    } else {
                        txt_user_name.setText(mUserName + getResources().getString(R.string.main_honor));
                        // 독일어만 문구 줄바꿈하면서 txt_level_name1 사용
                        if("DEU".equals(mISO3UpperLanguage)){
                            txt_level_name1.setText(alist2[mLevelNp]);
                        } else {
                            txt_level_name.setText(alist2[mLevelNp]);
                        }
                    }
                }
                break;
            case 3:
                String[] alist3 = getResources().getStringArray(R.array.main_season3_level_name);

                // Same layout rules as season 2, except that HIN and DEU get no special branch
                // here and fall into the last one.
                if ("SPA".equals(mISO3UpperLanguage) ||"POR".equals(mISO3UpperLanguage) ||"VIE".equals(mISO3UpperLanguage) ||"LAO".equals(mISO3UpperLanguage)|| "KHM".equals(mISO3UpperLanguage) ||"FRE".equals(mISO3UpperLanguage)) {
                    txt_user_name.setText("");
                    txt_level_name.setText(alist3[mLevelNp] + " " + getResources().getString(R.string.main_honor) + " " + mUserName);
                } else if("SIN".equals(mISO3UpperLanguage)) {
                    txt_user_name.setText("\n");
                    txt_level_name.setText(alist3[mLevelNp]);
                } else {
                    txt_user_name.setText(mUserName + getResources().getString(R.string.main_honor));
                    txt_level_name.setText(alist3[mLevelNp]);
                }
                break;
            default:
                String[] alist4 = getResources().getStringArray(R.array.main_season4_level_name);

                // POR is left out of this list because its own branch below puts a line break
                // between the level name and the honor text.
                if ("SPA".equals(mISO3UpperLanguage) ||"VIE".equals(mISO3UpperLanguage) ||"LAO".equals(mISO3UpperLanguage) || "KHM".equals(mISO3UpperLanguage) ||"FRE".equals(mISO3UpperLanguage)) {
                    txt_user_name.setText("");
                    txt_level_name.setText(alist4[mLevelNp] + " " + getResources().getString(R.string.main_honor) + " " + mUserName);
                } else {
                    if ("POR".equals(mISO3UpperLanguage)) {
                        txt_user_name.setText("");
                        txt_level_name.setText(alist4[mLevelNp] + "\n" + getResources().getString(R.string.main_honor) + " " + mUserName);
                    // 힌디어는 main_honor_2 사용
                    } else if ("HIN".equals(mISO3UpperLanguage)) {
                        txt_user_name.setText(mUserName + getResources().getString(R.string.main_honor_2));
                        txt_level_name.setText(alist4[mLevelNp]);
                    } else if ("SIN".equals(mISO3UpperLanguage)) {
                        txt_user_name.setText("\n");
                        txt_level_name.setText(alist4[mLevelNp]);
                    } else {
                        txt_user_name.setText(mUserName + getResources().getString(R.string.main_honor));
                        // 독일어만 문구 줄바꿈하면서 txt_level_name1 사용
                        if ("DEU".equals(mISO3UpperLanguage)) {
                            txt_level_name1.setText(alist4[mLevelNp]);
                        } else {
                            // 배열 인덱스가 유효한지 체크
                        if (mLevelNp >= 0 && mLevelNp < alist4.length) {
                        txt_level_name.setText(alist4[mLevelNp]);

                        } else {
                        // 에러 로그
                        android.util.Log.e("MainViewPageFragment", "Invalid level: " + mLevelImgNo + ", array length: " + alist4.length);
                        // 기본 텍스트 설정
                        txt_level_name.setText("");
                        }
                        }
                    }
                }
                break;
        }

        // Only seasons 3 and 4 have videos; this level's file name comes from that season's video
        // array and is looked up in the app's internal files directory.
        if (mSeasonNp >= 3) {
            String[] alist5 = getResources().getStringArray((mSeasonNp == 3) ?
                    R.array.main_season3_video : R.array.main_season4_video);
            File videoFile = new File(requireContext().getFilesDir(), alist5[mLevelNp]);

            // When the file is absent, no callback is added and no player is created, so
            // invisibleVideo and visibleVideo do nothing.
            if (videoFile.exists()) {
                mSvVideo = view.findViewById(R.id.sv_level_video);
                // The player lives as long as the surface: it is built in surfaceCreated and
                // released in surfaceDestroyed.
                mSvVideo.getHolder().addCallback(new SurfaceHolder.Callback() {

                    @Override
                    public void surfaceCreated(SurfaceHolder holder) {

                        try {
                            mPlayer = new MediaPlayer();
                            mPlayer.setDataSource(videoFile.getPath());
                            mPlayer.setLooping(true);
                            // Playback starts only after asynchronous preparation finishes, and
                            // the info listener is attached at that point so it catches the
                            // first-frame event.
                            mPlayer.setOnPreparedListener(mediaPlayer -> {
                                mediaPlayer.setOnInfoListener((mediaPlayer1, what, extra) -> {
                                    // The first rendered frame reveals the surface only when this
                                    // page is marked visible; otherwise revealing is left to a
                                    // later visibleVideo call.
                                    if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START && mIsUserVisible) {
                                        visibleVideo();
                                    }
                                    return true;
                                });
                                mPlayer.start();
                            });

                            mPlayer.setDisplay(holder);
                            // prepareAsync returns at once; the prepared listener set above runs
                            // when the player is ready.
                            mPlayer.prepareAsync();
                        } catch (Exception e) {
                        }

                    }

                    @Override
                    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

                    }

                    @Override
                    public void surfaceDestroyed(SurfaceHolder holder) {
                        // Nulling the field after release makes visibleVideo and invisibleVideo
                        // no-ops until a new surface builds a new player.
                        if (mPlayer != null) {
                            mPlayer.release();
                            mPlayer = null;
                        }
                    }
                });

            }
        } else {
            // Seasons 1 and 2 hide the video view with GONE, so it takes no layout space.
            mSvVideo = view.findViewById(R.id.sv_level_video);
            mSvVideo.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void invisibleVideo() {
        if (mPlayer != null) {
            // Hiding through alpha instead of visibility keeps the surface, and with it the
            // player, alive.
            mSvVideo.setAlpha(0f);
        }
    }

    /**
     * Called by the info listener on the first frame and public for outside callers; it does
     * nothing while no player exists.
     */
    public void visibleVideo() {
        if (mPlayer != null) {
            mSvVideo.setAlpha(1f);
        }
    }

    // 이미지 사이즈 조절
    private int calculateInSampleSize(BitmapFactory.Options option, int width, int height) {
        // The size is halved with integer division and the scale doubled until both dimensions
        // fit, so the result is a power of two. Example: 2480x2000 with a 620x500 target becomes
        // 1240x1000 with scale 2, then 620x500 with scale 4, and 4 is returned.
        int scaleSize = 1;
        int imgHeight = option.outHeight;
        int imgWidth = option.outWidth;

        while (true) {
            if (width >= imgWidth && height >= imgHeight) {
                break;
            } else {
                imgWidth /= 2;
                imgHeight /= 2;
                scaleSize *= 2;
            }
        }
        return scaleSize;
    }
}
