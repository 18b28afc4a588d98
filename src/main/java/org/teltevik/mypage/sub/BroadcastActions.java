/*
 * Each action value is the same as its constant's name, so senders and receivers match on these
 * exact strings.
 */
package org.teltevik.mypage.sub;

/**
 * 로컬브로드 액션 모아두는 클래스
 * **/
public class BroadcastActions {
    public static final String DATA_SYNC_COMPLETE = "DATA_SYNC_COMPLETE";
    public static final String CONTENT_DOWNLOAD_PROGRESS = "CONTENT_DOWNLOAD_PROGRESS";

    public static final String SEASON_IMAGE_DOWNLOAD_PROGERSS = "SEASON_IMAGE_DOWNLOAD_PROGERSS";
}
