/*
 * Gson target that reads the OUT_MYMEMO_YN response key into a string.
 */
package org.teltevik.mypage.POJO;

import com.google.gson.annotations.SerializedName;

public class GetMymemo {
    @SerializedName("OUT_MYMEMO_YN")
    public String out_mymemo_yn;
}
