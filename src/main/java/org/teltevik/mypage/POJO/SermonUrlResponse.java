/*
 * Gson result of getUrlTask, where OUT_MP3URL and OUT_MSG land in outMp3Url and outMsg.
 */
package org.teltevik.mypage.POJO;

import com.google.gson.annotations.SerializedName;

public class SermonUrlResponse {
    @SerializedName("OUT_MP3URL")
    public String outMp3Url;

    @SerializedName("OUT_MSG")
    public String outMsg;
}
