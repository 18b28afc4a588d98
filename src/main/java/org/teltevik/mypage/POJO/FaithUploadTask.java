/*
 * Gson target whose result field receives the OUT_RESULT response key.
 */
package org.teltevik.mypage.POJO;

import com.google.gson.annotations.SerializedName;

public class FaithUploadTask {
    @SerializedName("OUT_RESULT")
    public String result;
}
