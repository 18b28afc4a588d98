/*
 * Gson fills resultCode and resultMessage from the JSON keys of the same name.
 */
package org.teltevik.mypage.POJO;

import com.google.gson.annotations.SerializedName;

public class WapiApiRespone {
    @SerializedName("resultCode")
    public int resultCode;
    @SerializedName("resultMessage")
    public String resultMessage;
}
