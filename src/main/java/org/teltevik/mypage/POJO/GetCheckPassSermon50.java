/*
 * Gson target mapping OUT_EVAL_PASS_LIST and OUT_LAST_TIME_STAMP to string fields; missing keys
 * stay null.
 */
package org.teltevik.mypage.POJO;

import com.google.gson.annotations.SerializedName;

public class GetCheckPassSermon50 {
    @SerializedName("OUT_EVAL_PASS_LIST")
    public String out_eval_pass_list;
    @SerializedName("OUT_LAST_TIME_STAMP")
    public String out_last_time_stamp;
}
