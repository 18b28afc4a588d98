/*
 * Callback base whose subclasses must handle playback state changes.
 */
package org.teltevik.mypage.sub;

import android.support.v4.media.session.PlaybackStateCompat;

public abstract class PlaybackInfoListener {
    public abstract void onPlaybackStateChange(PlaybackStateCompat state);
    /**
     * Optional hook; default does nothing.
     */
    public void onPlaybackCompleted() {
    }
}
