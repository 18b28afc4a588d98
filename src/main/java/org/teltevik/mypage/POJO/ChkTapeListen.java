/*
 * Gson target holding the response's OUT_MY_CNT value as text.
 */
package org.teltevik.mypage.POJO;

import com.google.gson.annotations.SerializedName;

public class ChkTapeListen {
    @SerializedName("OUT_MY_CNT")
    public String outMyCnt;
}
