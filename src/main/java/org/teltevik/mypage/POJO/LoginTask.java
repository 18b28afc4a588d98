/*
 * Gson target whose six String fields reuse the exact upper-case JSON key names, so the
 * annotations and field names match one for one. Keys absent from the JSON leave their fields
 * null.
 */
package org.teltevik.mypage.POJO;

import com.google.gson.annotations.SerializedName;

public class LoginTask {
    @SerializedName("OUT_RESULT")
    public String OUT_RESULT;
    @SerializedName("OUT_CHINA_YN")
    public String OUT_CHINA_YN;
    @SerializedName("OUT_NAME")
    public String OUT_NAME;
    @SerializedName("OUT_LIFE_SEQ_NO")
    public String OUT_LIFE_SEQ_NO;
    @SerializedName("OUT_MYMEMO_YN")
    public String OUT_MYMEMO_YN;

    @SerializedName("OUT_MSG")
    public String OUT_MSG;
}
