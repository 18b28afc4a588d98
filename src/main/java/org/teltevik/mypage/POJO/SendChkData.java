/*
 * Gson result of getChkData, reading DATA_EXISTS_YN and DATA_MEDIA_SERMON_YN as plain strings.
 */
package org.teltevik.mypage.POJO;

import com.google.gson.annotations.SerializedName;

public class SendChkData {
    @SerializedName("DATA_EXISTS_YN")
    public String data_exists_yn;
    @SerializedName("DATA_MEDIA_SERMON_YN")
    public String data_media_sermon_yn;

}
