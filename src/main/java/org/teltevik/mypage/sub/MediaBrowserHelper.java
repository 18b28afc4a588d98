/*
 * Connects to a media browser service, builds a media controller from the session token once
 * connected, and fans the controller's callbacks out to every callback registered here. Call
 * onStart to connect and onStop to unregister and disconnect; the controller exists only between
 * the connection callback and onStop. On connection the current metadata and playback state are
 * first pushed to the registered callbacks, and then the subclass hooks onConnected and
 * onChildrenLoaded run.
 */
package org.teltevik.mypage.sub;

import android.content.ComponentName;
import android.content.Context;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.annotation.NonNull;
import androidx.media.MediaBrowserServiceCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * MediaBrowserServiceCompat 에 연결하고 MediaControllerCompat 를 만들어 콜백을 전달한다
 * **/
public class MediaBrowserHelper {
    private final Context mContext;
    private final Class<? extends MediaBrowserServiceCompat> mMediaBrowserServiceClass;

    /**
     * Listeners that receive the forwarded controller events; they are never removed, and a
     * callback added twice is called twice.
     */
    private final List<MediaControllerCompat.Callback> mCallbackList = new ArrayList<>();
    private final MediaControllerCallback mMediaControllerCallback = new MediaControllerCallback();

    private MediaBrowserCompat mMediaBrowser;
    private MediaControllerCompat mMediaController;

    public MediaBrowserHelper(Context context, Class<? extends MediaBrowserServiceCompat> serviceClass) {
        mContext = context;
        mMediaBrowserServiceClass = serviceClass;
    }

    public void onStart() {
        // A second onStart without an onStop keeps the existing connection instead of opening
        // another.
        if (null == mMediaBrowser) {
            mMediaBrowser = new MediaBrowserCompat(mContext, new ComponentName(mContext, mMediaBrowserServiceClass),
                    new MediaBrowserConnectionCallback(), null);
            mMediaBrowser.connect();
        }
    }

    public void onStop() {
        if (null != mMediaController) {
            mMediaController.unregisterCallback(mMediaControllerCallback);
            // Nulling both fields lets the next onStart build a new browser and controller.
            mMediaController = null;
        }
        if (null != mMediaBrowser) {
            mMediaBrowser.disconnect();
            mMediaBrowser = null;
        }
    }

    /**
     * Empty hooks for subclasses: this one runs after the initial state push, and onChildrenLoaded
     * runs whenever the root's children load.
     */
    protected void onConnected(@NonNull MediaControllerCompat mediaController) {
    }

    protected void onChildrenLoaded(@NonNull String parentId, @NonNull List<MediaBrowserCompat.MediaItem> children) {
    }

    public MediaControllerCompat getMediaController() {
        return mMediaController;
    }

    /**
     * Only valid while connected; before the connection callback and after onStop,
     * mMediaController is null.
     */
    public MediaControllerCompat.TransportControls getTransportControls() {
        return mMediaController.getTransportControls();
    }

    public void registerCallback(MediaControllerCompat.Callback callback) {
        mCallbackList.add(callback);
    }

    private class MediaBrowserConnectionCallback extends MediaBrowserCompat.ConnectionCallback {
        @Override
        public void onConnected() {
            mMediaController = new MediaControllerCompat(mContext, mMediaBrowser.getSessionToken());
            mMediaController.registerCallback(mMediaControllerCallback);

            // 현재 상태를 먼저 한 번 알린다
            mMediaControllerCallback.onMetadataChanged(mMediaController.getMetadata());
            mMediaControllerCallback.onPlaybackStateChanged(mMediaController.getPlaybackState());

            MediaBrowserHelper.this.onConnected(mMediaController);

            // Subscribes to the browser's root id and forwards each list of children to the
            // onChildrenLoaded hook.
            mMediaBrowser.subscribe(mMediaBrowser.getRoot(), new MediaBrowserCompat.SubscriptionCallback() {
                @Override
                public void onChildrenLoaded(@NonNull String parentId, @NonNull List<MediaBrowserCompat.MediaItem> children) {
                    MediaBrowserHelper.this.onChildrenLoaded(parentId, children);
                }
            });
        }
    }

    private class MediaControllerCallback extends MediaControllerCompat.Callback {
        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) {
            for (MediaControllerCompat.Callback callback : mCallbackList) {
                callback.onMetadataChanged(metadata);
            }
        }

        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            for (MediaControllerCompat.Callback callback : mCallbackList) {
                callback.onPlaybackStateChanged(state);
            }
        }

        @Override
        public void onQueueChanged(List<MediaSessionCompat.QueueItem> queue) {
            for (MediaControllerCompat.Callback callback : mCallbackList) {
                callback.onQueueChanged(queue);
            }
        }

        @Override
        public void onSessionDestroyed() {
            for (MediaControllerCompat.Callback callback : mCallbackList) {
                callback.onSessionDestroyed();
            }
        }
    }
}
