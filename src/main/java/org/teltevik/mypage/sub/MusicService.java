/*
 * Plays sermon audio from URLs with one MediaPlayer, controlled through a MediaSessionCompat and
 * shown in a media notification. The session callback keeps a queue and a current index; playing
 * prepares that item's metadata from MusicLibrary and hands it to playFromMedia, which builds a
 * player that starts itself once asynchronous preparation ends. Every change of playback state
 * goes through setNewState, which publishes a PlaybackStateCompat to the session;
 * MediaPlayerListener then moves the service into or out of the foreground and refreshes the
 * notification. Notification buttons send media-button intents back to onStartCommand, and a seek
 * asked for before the player is ready is stored in mStartPosition and applied when it becomes
 * ready.
 */
package org.teltevik.mypage.sub;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.media.MediaBrowserServiceCompat;
import androidx.media.session.MediaButtonReceiver;

import java.util.ArrayList;
import java.util.List;

import org.teltevik.mypage.ApiCompat;
import org.teltevik.mypage.R;
import org.teltevik.mypage.SermonTape_Con;
import org.teltevik.mypage.comm.Common;

/**
 * 음성설교 재생 서비스 (MediaPlayer 로 설교 URL 을 재생하고 미디어 세션과 알림으로 상태를 알린다)
 * **/
public class MusicService extends MediaBrowserServiceCompat {
    private static final String TAG = "MusicService";
    private static final int NOTIFICATION_ID = 412;

    /**
     * True from onCreate until onDestroy; a static, so other classes can test whether the service
     * currently exists.
     */
    public static boolean sIsSermonPlayerRunning = false;

    /**
     * The same action set is published with every state, whatever that state is.
     */
    private static final long PLAYBACK_ACTIONS = PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE
            | PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_STOP | PlaybackStateCompat.ACTION_SEEK_TO
            | PlaybackStateCompat.ACTION_REWIND | PlaybackStateCompat.ACTION_FAST_FORWARD;

    private MediaSessionCompat mSession;
    private PlaybackInfoListener mPlaybackInfoListener;
    /**
     * Set when playback first goes to the foreground and cleared on stop; the seek-unit receiver
     * reposts the notification only while it is true, which is also when mCurrentMedia is set.
     */
    private boolean mServiceInStartedState = false;
    private BroadcastReceiver mSeekTimeUnitReceiver;

    // 플레이어
    private MediaPlayer mMediaPlayer;
    private MediaMetadataCompat mCurrentMedia;
    private String mPlayerMediaId;
    /**
     * True only between onPrepared and the next release; every player call that needs a prepared
     * player checks it first.
     */
    private boolean mPlayerPrepared = false;
    /**
     * Milliseconds to seek to once the player is ready; onPrepare resets it to 0 when a different
     * item is prepared.
     */
    private long mStartPosition = 0;
    private int mState = PlaybackStateCompat.STATE_NONE;

    private AudioManager mAudioManager;
    private AudioFocusRequest mAudioFocusRequest;
    /**
     * Both permanent and transient loss pause, and pause gives up focus; a focus gain is not
     * handled, so playback does not resume by itself.
     */
    private final AudioManager.OnAudioFocusChangeListener mOnAudioFocusChangeListener = focusChange -> {
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
            pause();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        sIsSermonPlayerRunning = true;

        mSession = new MediaSessionCompat(this, TAG);
        mSession.setCallback(new MediaSessionCallback());
        // This flag makes the session deliver the add and remove queue commands handled below.
        mSession.setFlags(MediaSessionCompat.FLAG_HANDLES_QUEUE_COMMANDS);
        // Publishing the token lets MediaBrowser clients connect to this session.
        setSessionToken(mSession.getSessionToken());

        mPlaybackInfoListener = new MediaPlayerListener();
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // 탐색 시간 단위가 바뀌면 알림의 되감기/빨리감기 표시를 갱신한다
        mSeekTimeUnitReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (mServiceInStartedState) {
                    ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, getNotification());
                }
            }
        };
        // On API 26 and later the receiver is registered through ApiCompat as not exported; older
        // versions use the plain registerReceiver.
        IntentFilter filter = new IntentFilter("SeekTimeUnitChanged");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ApiCompat.registerReceiver(this, mSeekTimeUnitReceiver, filter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mSeekTimeUnitReceiver, filter);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 알림 버튼
        MediaButtonReceiver.handleIntent(mSession, intent);
        // The service is not recreated if the system kills it.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        sIsSermonPlayerRunning = false;
        // Unregistering first means no broadcast can repost a notification while stop releases the
        // player.
        unregisterReceiver(mSeekTimeUnitReceiver);
        stop();
        mSession.release();
    }

    @Override
    public BrowserRoot onGetRoot(@NonNull String clientPackageName, int clientUid, Bundle rootHints) {
        // Every client package receives the same root from MusicLibrary.
        return new BrowserRoot(MusicLibrary.getRoot(), null);
    }

    @Override
    public void onLoadChildren(@NonNull String parentMediaId, @NonNull Result<List<MediaBrowserCompat.MediaItem>> result) {
        result.sendResult(MusicLibrary.getMediaItems());
    }

    private class MediaSessionCallback extends MediaSessionCompat.Callback {
        /**
         * mQueueIndex is -1 while nothing has been queued and always points into mPlaylist
         * otherwise; mPreparedMedia caches the metadata for the current index until it is cleared.
         */
        private final List<MediaSessionCompat.QueueItem> mPlaylist = new ArrayList<>();
        private int mQueueIndex = -1;
        private MediaMetadataCompat mPreparedMedia;

        private int indexOf(String mediaId) {
            for (int i = 0; i < mPlaylist.size(); i++) {
                if (mPlaylist.get(i).getDescription().getMediaId().equals(mediaId)) {
                    return i;
                }
            }
            return -1;
        }

        @Override
        public void onAddQueueItem(MediaDescriptionCompat description) {
            // An id already queued is ignored, so the queue holds each media id once; the queue
            // item id is the description's hash code.
            if (indexOf(description.getMediaId()) >= 0) {
                return;
            }
            mPlaylist.add(new MediaSessionCompat.QueueItem(description, description.hashCode()));
            // Only the first item added moves the index from -1 to 0; later additions leave the
            // current item unchanged.
            mQueueIndex = (mQueueIndex == -1) ? 0 : mQueueIndex;
            mSession.setQueue(mPlaylist);
        }

        @Override
        public void onRemoveQueueItem(MediaDescriptionCompat description) {
            int index = indexOf(description.getMediaId());
            // The item is dropped from MusicLibrary before the queue check, so this also happens
            // when the id was never queued.
            MusicLibrary.removeItem(description.getMediaId());
            if (index < 0) {
                return;
            }
            mPlaylist.remove(index);
            if (index == mQueueIndex) {
                mPreparedMedia = null; // 지운 항목 대신 큐의 현재 항목을 다음 재생 때 준비한다
            }
            // With [A, B, C] at index 2, removing A gives index 1, still C; removing C at index 2
            // leaves size 2 and gives index 1, B; removing the only item gives 0 >= 0 and index
            // -1.
            if (index < mQueueIndex || mQueueIndex >= mPlaylist.size()) {
                mQueueIndex--;
            }
            mSession.setQueue(mPlaylist);
        }

        @Override
        public void onPrepare() {
            if (mQueueIndex < 0) {
                return;
            }
            String mediaId = mPlaylist.get(mQueueIndex).getDescription().getMediaId();
            // Preparing another item drops any seek position stored for the previous one.
            if (!mediaId.equals(mPlayerMediaId)) {
                mStartPosition = 0;
            }
            mPreparedMedia = MusicLibrary.getMetadata(MusicService.this, mediaId);
            mSession.setMetadata(mPreparedMedia);
            // The session is activated on the first prepare and deactivated in onStop.
            if (!mSession.isActive()) {
                mSession.setActive(true);
            }
        }

        @Override
        public void onPlay() {
            if (mQueueIndex < 0) {
                return;
            }
            // Play without an earlier prepare, or after the prepared item was removed or skipped,
            // prepares the current index first.
            if (null == mPreparedMedia) {
                onPrepare();
            }
            playFromMedia(mPreparedMedia);
        }

        @Override
        public void onPause() {
            pause();
        }

        @Override
        public void onStop() {
            stop();
            mSession.setActive(false);
        }

        // 다른 음성설교가 재생 중일 때 SermonTape_Con 이 큐의 다음 설교로 넘긴다
        @Override
        public void onSkipToNext() {
            // Skipping happens only while SermonTape_Con has set its flag, and the flag is cleared
            // so each setting allows one skip; the index wraps, so from 2 of 3 items it goes to 0.
            if (!SermonTape_Con.sSkipToNextInSermonActivity || mPlaylist.isEmpty()) {
                return;
            }
            SermonTape_Con.sSkipToNextInSermonActivity = false;
            mQueueIndex = (++mQueueIndex % mPlaylist.size());
            // Clearing the cache makes onPlay prepare the new index instead of replaying the old
            // metadata.
            mPreparedMedia = null;
            onPlay();
        }

        @Override
        public void onSeekTo(long pos) {
            seekTo(pos);
        }

        @Override
        public void onRewind() {
            // Rewinds by sSeekTimeUnit seconds and never below 0; with a unit of 10 at 4000 ms it
            // seeks to 0.
            seekTo(Math.max(0, getCurrentPosition() - MusicLibrary.sSeekTimeUnit * 1000L));
        }

        @Override
        public void onFastForward() {
            // The duration cap applies only to a prepared player; before that the position is
            // stored unclamped for onPrepared to use.
            long position = getCurrentPosition() + MusicLibrary.sSeekTimeUnit * 1000L;
            if (mPlayerPrepared) {
                position = Math.min(position, mMediaPlayer.getDuration());
            }
            seekTo(position);
        }
    }

    // ---- MediaPlayer ----

    private void playFromMedia(MediaMetadataCompat metadata) {
        String mediaId = metadata.getDescription().getMediaId();
        // For the item already loaded no new player is built: a prepared one resumes, and an
        // unprepared one will start from onPrepared.
        if (mediaId.equals(mPlayerMediaId) && null != mMediaPlayer) {
            if (mPlayerPrepared) {
                play();
            }
            return; // 아직 준비 중
        }

        // Any other item releases the old player and starts a fresh one.
        releasePlayer();
        mCurrentMedia = metadata;
        mPlayerMediaId = mediaId;
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .build());
        mMediaPlayer.setOnPreparedListener(mp -> {
            mPlayerPrepared = true;
            // A pending seek is applied before play so playback starts there, then cleared so it
            // is not reused.
            if (mStartPosition > 0) {
                mMediaPlayer.seekTo((int) mStartPosition);
                mStartPosition = 0;
            }
            play();
        });
        // Republishing the current state after a seek refreshes the position the session reports.
        mMediaPlayer.setOnSeekCompleteListener(mp -> setNewState(mState));
        // Reaching the end is published as paused, so the notification stays and the service keeps
        // running.
        mMediaPlayer.setOnCompletionListener(mp -> {
            mPlaybackInfoListener.onPlaybackCompleted();
            setNewState(PlaybackStateCompat.STATE_PAUSED);
        });
        // An error stops and releases the player; the STOPPED state stops the service, and
        // returning true marks the error as handled, so the completion listener is not called for
        // it.
        mMediaPlayer.setOnErrorListener((mp, what, extra) -> {
            Log.e(TAG, "MediaPlayer error " + what + ", " + extra);
            stop();
            return true;
        });
        try {
            mMediaPlayer.setDataSource(metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI));
            // prepareAsync returns at once and the prepared listener calls play later; any failure
            // here goes through stop.
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            stop();
        }
    }

    private void play() {
        // A play asked for during preparation is dropped, since onPrepared starts playback itself.
        if (null == mMediaPlayer || !mPlayerPrepared) {
            return;
        }
        requestAudioFocus();
        mMediaPlayer.start();
        setNewState(PlaybackStateCompat.STATE_PLAYING);
    }

    private void pause() {
        // Pausing anything but a playing player publishes nothing and leaves audio focus alone.
        if (null == mMediaPlayer || !mPlayerPrepared || !mMediaPlayer.isPlaying()) {
            return;
        }
        mMediaPlayer.pause();
        abandonAudioFocus();
        setNewState(PlaybackStateCompat.STATE_PAUSED);
    }

    private void stop() {
        if (null == mMediaPlayer) {
            return;
        }
        // Only a live player leads to STOPPED, and with it to stopForeground and stopSelf through
        // the listener.
        releasePlayer();
        abandonAudioFocus();
        setNewState(PlaybackStateCompat.STATE_STOPPED);
    }

    private void releasePlayer() {
        if (null != mMediaPlayer) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        // Cleared even when there is no player, so the next playFromMedia never takes the resume
        // path by mistake.
        mPlayerMediaId = null;
        mPlayerPrepared = false;
    }

    private long getCurrentPosition() {
        // Before preparation the position reported is the pending start position, so the session
        // shows where playback will begin.
        return mPlayerPrepared ? mMediaPlayer.getCurrentPosition() : mStartPosition;
    }

    private void seekTo(long position) {
        if (mPlayerPrepared) {
            // The position is in milliseconds and cast to int for MediaPlayer.
            mMediaPlayer.seekTo((int) position); // 상태는 탐색이 끝나면 알린다
        } else {
            mStartPosition = position; // 준비되면 이 위치부터 재생한다
        }
    }

    private void setNewState(int newState) {
        mState = newState;
        PlaybackStateCompat state = new PlaybackStateCompat.Builder()
                .setActions(PLAYBACK_ACTIONS)
                .setState(mState, getCurrentPosition(), 1.0f, SystemClock.elapsedRealtime())
                .build();
        mPlaybackInfoListener.onPlaybackStateChange(state);
    }

    private void requestAudioFocus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On API 26 and later the request object is stored because abandoning focus needs the
            // same object.
            mAudioFocusRequest = ApiCompat.audioFocusRequestBuilder(AudioManager.AUDIOFOCUS_GAIN)
                    .setOnAudioFocusChangeListener(mOnAudioFocusChangeListener)
                    .build();
            mAudioManager.requestAudioFocus(mAudioFocusRequest);
        } else {
            mAudioManager.requestAudioFocus(mOnAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    private void abandonAudioFocus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (null != mAudioFocusRequest) {
                mAudioManager.abandonAudioFocusRequest(mAudioFocusRequest);
            }
        } else {
            mAudioManager.abandonAudioFocus(mOnAudioFocusChangeListener);
        }
    }

    // ---- 알림 ----

    private PendingIntent mediaButtonIntent(int keyCode) {
        // Using the key code as request code keeps one PendingIntent per button; extras alone
        // would not tell them apart, and they would replace one another.
        Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        intent.setClass(this, MusicService.class);
        intent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        return PendingIntent.getService(this, keyCode, intent, PendingIntent.FLAG_IMMUTABLE);
    }

    private Notification getNotification() {
        // Needs mCurrentMedia, so it must not be called before playFromMedia has run.
        MediaDescriptionCompat description = mCurrentMedia.getDescription();
        boolean isPlaying = mState == PlaybackStateCompat.STATE_PLAYING;
        // With a seek unit of 10 both seek buttons are labelled "10s".
        String seekTime = MusicLibrary.sSeekTimeUnit + "s";

        return new NotificationCompat.Builder(this, Common.NOTIFICATION_CHANNEL_AUDIO_PLAYER)
                .setStyle(new androidx.media.app.NotificationCompat.MediaStyle()
                        .setMediaSession(mSession.getSessionToken())
                        .setShowActionsInCompactView(0, 1, 2))
                .setSmallIcon(R.drawable.icon)
                .setContentTitle(description.getTitle())
                .setContentText(description.getSubtitle())
                .setLargeIcon(description.getIconBitmap())
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setOnlyAlertOnce(true)
                .setDeleteIntent(mediaButtonIntent(KeyEvent.KEYCODE_MEDIA_STOP))
                .addAction(android.R.drawable.ic_media_rew, seekTime, mediaButtonIntent(KeyEvent.KEYCODE_MEDIA_REWIND))
                .addAction(isPlaying ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play,
                        getString(isPlaying ? R.string.sc_pause : R.string.sc_play),
                        mediaButtonIntent(isPlaying ? KeyEvent.KEYCODE_MEDIA_PAUSE : KeyEvent.KEYCODE_MEDIA_PLAY))
                .addAction(android.R.drawable.ic_media_ff, seekTime, mediaButtonIntent(KeyEvent.KEYCODE_MEDIA_FAST_FORWARD))
                .build();
    }

    private class MediaPlayerListener extends PlaybackInfoListener {
        @Override
        public void onPlaybackStateChange(PlaybackStateCompat state) {
            mSession.setPlaybackState(state);

            switch (state.getState()) {
                case PlaybackStateCompat.STATE_PLAYING:
                    // 재생 중에는 포그라운드 서비스로 둔다
                    if (!mServiceInStartedState) {
                        ContextCompat.startForegroundService(MusicService.this, new Intent(MusicService.this, MusicService.class));
                        mServiceInStartedState = true;
                    }
                    startForeground(NOTIFICATION_ID, getNotification());
                    break;
                case PlaybackStateCompat.STATE_PAUSED:
                    // Paused keeps the notification (false) but leaves the foreground, then
                    // reposts it so the button shows play.
                    stopForeground(false);
                    ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, getNotification());
                    break;
                case PlaybackStateCompat.STATE_STOPPED:
                    // Stopped removes the notification and stops the service; clearing the flag
                    // makes the next PLAYING start the service again.
                    stopForeground(true);
                    stopSelf();
                    mServiceInStartedState = false;
                    break;
            }
        }
    }
}
