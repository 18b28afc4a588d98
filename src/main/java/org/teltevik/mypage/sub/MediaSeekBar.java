/*
 * A seek bar that mirrors a media controller: its maximum is the current track's duration and its
 * progress is the playback position. Both are refreshed on every controller callback and once a
 * second while playing. Dragging stops those refreshes from moving the thumb, and releasing it
 * seeks the controller to the chosen point. setMediaController attaches a controller, and
 * disconnectController detaches it and cancels the timer.
 */
package org.teltevik.mypage.sub;

import android.content.Context;
import android.os.SystemClock;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

import org.teltevik.mypage.SermonTape_Con;

/**
 * 미디어 컨트롤러의 재생 길이와 위치를 따라가는 SeekBar (사용자가 옮기면 그 위치로 탐색한다)
 * **/
public class MediaSeekBar extends AppCompatSeekBar {
    private SermonTape_Con mActivity;
    private MediaControllerCompat mMediaController;
    /**
     * True while the user holds the thumb; updateProgress then leaves the progress alone.
     */
    private boolean mIsTracking = false;

    private final MediaControllerCompat.Callback mControllerCallback = new MediaControllerCompat.Callback() {
        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            updateProgress();
        }

        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) {
            updateProgress();
        }
    };

    // 재생 중에는 1초마다 위치를 갱신한다
    private final Runnable mUpdateProgressTask = this::updateProgress;

    private final OnSeekBarChangeListener mOnSeekBarChangeListener = new OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (null != mActivity) {
                // Fires for programmatic and user changes alike, so the activity's time text
                // follows both playback and dragging.
                mActivity.updateCurrentPlaytime();
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            mIsTracking = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            mIsTracking = false;
            if (null != mMediaController) {
                mMediaController.getTransportControls().seekTo(getProgress());
            }
        }
    };

    public MediaSeekBar(Context context) {
        super(context);
        setOnSeekBarChangeListener(mOnSeekBarChangeListener);
    }

    public MediaSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnSeekBarChangeListener(mOnSeekBarChangeListener);
    }

    public MediaSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnSeekBarChangeListener(mOnSeekBarChangeListener);
    }

    public void setMediaController(SermonTape_Con activity, MediaControllerCompat mediaController) {
        // Detaches any earlier controller first, so only one controller holds this callback. The
        // bar is not refreshed until that controller's next callback or an explicit
        // updateProgress.
        disconnectController();
        mActivity = activity;
        mMediaController = mediaController;
        mMediaController.registerCallback(mControllerCallback);
    }

    public void updateProgress() {
        // Cancelling first keeps at most one task pending, since each call made while playing
        // posts a new one.
        removeCallbacks(mUpdateProgressTask);
        if (null == mMediaController) {
            return;
        }

        MediaMetadataCompat metadata = mMediaController.getMetadata();
        // Missing metadata gives a maximum of 0.
        setMax(null != metadata ? (int) metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION) : 0);

        PlaybackStateCompat state = mMediaController.getPlaybackState();
        if (null == state) {
            return;
        }
        long position = state.getPosition();
        if (state.getState() == PlaybackStateCompat.STATE_PLAYING) {
            // The stored position is stale by the time since its last update. Example: position
            // 30000 ms, updated 2500 ms ago at speed 1.0, gives 32500.
            position += (long) ((SystemClock.elapsedRealtime() - state.getLastPositionUpdateTime()) * state.getPlaybackSpeed());
            postDelayed(mUpdateProgressTask, 1000);
        }
        if (!mIsTracking) {
            setProgress((int) position);
        }
    }

    public void disconnectController() {
        removeCallbacks(mUpdateProgressTask);
        if (null != mMediaController) {
            mMediaController.unregisterCallback(mControllerCallback);
            mMediaController = null;
        }
    }
}
