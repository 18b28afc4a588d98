/*
 * Gson result of getLevelData in APIInterface, where each OUT_ response key maps to one String
 * field. Every value therefore arrives as text, and any key missing from the JSON leaves its field
 * null. Callers must parse and null-check the values themselves.
 */
package org.teltevik.mypage.POJO;

import com.google.gson.annotations.SerializedName;

public class LevelData {
    @SerializedName("OUT_LEVEL")
    public String out_level;
    @SerializedName("OUT_SEASON")
    public String out_season;
    @SerializedName("OUT_CAPSULE1")
    public String out_capsule1;
    @SerializedName("OUT_CAPSULE2")
    public String out_capsule2;
    @SerializedName("OUT_CAPSULE3")
    public String out_capsule3;
    @SerializedName("OUT_CAPSULE4")
    public String out_capsule4;
    @SerializedName("OUT_NOTICE_CHK")
    public String out_notice_chk;
    @SerializedName("OUT_DAILY_SYNC_CHK")
    public String out_daily_sync_chk;
    @SerializedName("OUT_MSG")
    public String out_msg;
}
