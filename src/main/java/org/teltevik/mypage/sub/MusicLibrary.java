/*
 * A process-wide store of playable items keyed by media id, each holding metadata with the URL
 * under the media URI key, plus a separate album art resource id. Entries are added and removed
 * through static methods, and getMediaItems lists them as playable browser items in insertion
 * order. getMetadata builds a version with album art on demand.
 */
package org.teltevik.mypage.sub;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 재생 큐에 올라간 음성설교 목록 (미디어 ID -> 메타데이터, URL 은 METADATA_KEY_MEDIA_URI 에 둔다)
 * **/
public class MusicLibrary {

    // 되감기 / 빨리감기 단위 (초)
    public static int sSeekTimeUnit = 10;

    /**
     * Insertion-ordered, so getMediaItems follows the order items were added; re-adding an
     * existing id replaces its metadata but keeps its place.
     */
    private static final LinkedHashMap<String, MediaMetadataCompat> music = new LinkedHashMap<>();
    /**
     * Kept in step with music by createMediaMetadataCompat and removeItem, so every id in music
     * has an entry here.
     */
    private static final HashMap<String, Integer> albumRes = new HashMap<>();

    public static String getRoot() {
        return "root";
    }

    public static boolean isContainItem(String mediaId) {
        return music.containsKey(mediaId);
    }

    public static void createMediaMetadataCompat(String mediaId, String title, String artist, String album, String genre,
                                                 String url, long durationMillis, int albumArtResId, String albumArtResName) {
        music.put(mediaId,
                new MediaMetadataCompat.Builder()
                        .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, mediaId)
                        .putString(MediaMetadataCompat.METADATA_KEY_TITLE, title)
                        .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, artist)
                        .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, album)
                        .putString(MediaMetadataCompat.METADATA_KEY_GENRE, genre)
                        .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI, url)
                        .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, durationMillis)
                        .build());
        albumRes.put(mediaId, albumArtResId);
    }

    public static void removeItem(String mediaId) {
        music.remove(mediaId);
        albumRes.remove(mediaId);
    }

    public static String getMusicUrl(String mediaId) {
        // Returns null for an unknown id.
        return music.containsKey(mediaId) ? music.get(mediaId).getString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI) : null;
    }

    public static List<MediaBrowserCompat.MediaItem> getMediaItems() {
        List<MediaBrowserCompat.MediaItem> result = new ArrayList<>();
        for (MediaMetadataCompat metadata : music.values()) {
            result.add(new MediaBrowserCompat.MediaItem(metadata.getDescription(), MediaBrowserCompat.MediaItem.FLAG_PLAYABLE));
        }
        return result;
    }

    public static MediaMetadataCompat getMetadata(Context context, String mediaId) {
        MediaMetadataCompat metadata = music.get(mediaId);
        if (null == metadata) {
            return null;
        }

        // 앨범 아트는 비트맵 리소스일 때만 붙인다
        Bitmap albumArt = BitmapFactory.decodeResource(context.getResources(), albumRes.get(mediaId));
        if (null == albumArt) {
            return metadata;
        }
        // Builds a copy, so the stored entry never holds the bitmap.
        return new MediaMetadataCompat.Builder(metadata)
                .putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, albumArt)
                .build();
    }
}
