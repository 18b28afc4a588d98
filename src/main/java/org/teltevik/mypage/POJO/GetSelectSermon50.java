/*
 * Gson target carrying only the OUT_EVAL_PASS_LIST value, as an unparsed string.
 */
package org.teltevik.mypage.POJO;

import com.google.gson.annotations.SerializedName;

public class GetSelectSermon50 {
    @SerializedName("OUT_EVAL_PASS_LIST")
    public String out_eval_pass_list;

}
