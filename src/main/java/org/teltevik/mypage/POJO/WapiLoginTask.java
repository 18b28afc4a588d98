/*
 * Gson fills these public string fields from upper-case JSON keys, each matched exactly by its
 * SerializedName annotation.
 */
package org.teltevik.mypage.POJO;

import com.google.gson.annotations.SerializedName;

public class WapiLoginTask {
    /**
     * Gson leaves a field null when its key is absent from the parsed JSON.
     */
    @SerializedName("TOKEN")
    public  String TOKEN;
    @SerializedName("EN_LIFE_SEQ_NO")
    public  String EN_LIFE_SEQ_NO;
    @SerializedName("LMS_LEVEL_YN")
    public  String LMS_LEVEL_YN;
    @SerializedName("ERROR_MSG")
    public  String ERROR_MSG;
    @SerializedName("SAINT_NM")
    public  String SAINT_NM;
    @SerializedName("OUT_MSG_TXT")
    public  String OUT_MSG_TXT;
}
