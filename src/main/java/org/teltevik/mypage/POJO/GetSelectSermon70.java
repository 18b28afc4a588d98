/*
 * Gson result of getSelectSermon70 in APIInterface, holding OUT_APPLY_BATCH and OUT_EVAL_PASS_LIST
 * as raw strings.
 */
package org.teltevik.mypage.POJO;

import com.google.gson.annotations.SerializedName;

public class GetSelectSermon70 {
    @SerializedName("OUT_APPLY_BATCH")
    public  String out_apply_batch;
    @SerializedName("OUT_EVAL_PASS_LIST")
    public  String out_eval_pass_list;
}
