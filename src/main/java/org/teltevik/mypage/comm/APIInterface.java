/*
 * Retrofit service description in which each method returns a Call that the caller must execute or
 * enqueue before any request is sent. Relative paths resolve against the base URL of whichever
 * Retrofit instance creates the service. Methods marked FormUrlEncoded send their Field arguments
 * as an application/x-www-form-urlencoded POST body. Typed results are converted by the instance's
 * converters into the POJO classes, while ResponseBody results hand back the raw bytes. Several
 * endpoints share the enLifeSeqNo and utcTimeDiff form fields, so callers pass the same identifier
 * and offset strings to each of them.
 */
package org.teltevik.mypage.comm;

import okhttp3.ResponseBody;

import org.teltevik.mypage.POJO.ChkTapeListen;
import org.teltevik.mypage.POJO.GetSelectSermon70;
import org.teltevik.mypage.POJO.LevelData;
import org.teltevik.mypage.POJO.SendChkData;
import org.teltevik.mypage.POJO.SermonUrlResponse;
import org.teltevik.mypage.POJO.WapiApiRespone;
import org.teltevik.mypage.POJO.WapiLoginTask;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Streaming;

public interface APIInterface {

    /**
     * Posts the identifier and PIN as form fields and maps the JSON reply into resultCode and
     * resultMessage.
     */
    @FormUrlEncoded
    @POST("auth/verify-pin")
    Call<WapiApiRespone> todoVerifyPin(
            @Field("enLifeSeqNo") String enLifeSeqNo,
            @Field("pin") String pin
    );

    /**
     * Returning Call<String> works only if the Retrofit instance has a converter able to produce a
     * String from the body.
     */
    @GET("MyPage/VersionInfo.jsp")
    Call<String>  doGetVersion();

    /**
     * All seven login values travel as form fields; Retrofit drops a Field whose value is null
     * instead of sending it empty.
     */
    @FormUrlEncoded
    @POST("login/watv")
    Call<WapiLoginTask> todoTryLogin(@Field("id") String id,
                                     @Field("pwd") String Pwd,
                                     @Field("language_gb_sn") String languageGbSn,
                                     @Field("browser") String  browser,
                                     @Field("userip") String userip,
                                     @Field("os") String os,
                                     @Field("site_gb") String siteGb
    );

    /**
     * The argument is substituted into the URL path segment, and Retrofit URL-encodes it there
     * because encoded is left false.
     */
    @GET("decrypt/{EN_LIFE_SEQ_NO}")
    @Streaming
    Call<String> todoEnLifeSeqNo(@Path("EN_LIFE_SEQ_NO") String str);

    // 서버의 태이프 목록 데이터 가져오기
    @GET("{ZIM_FILE_NM}")
    @Streaming
    Call<ResponseBody> watvDownloadTask(@Path("ZIM_FILE_NM")String str);

    // 나의 이미지 다운로드
    @GET("{seasonFileName}")
    @Streaming
    Call<ResponseBody> seasonImageDownloadTask(@Path("seasonFileName")String str);

    // 설교 MP3 URL 조회
    @FormUrlEncoded
    @POST("mypage/getUrlTask")
    Call<SermonUrlResponse> getUrlTask(@Field("masterNo") String masterNo);

    // 등제상황, 개인화면 표출
    @FormUrlEncoded
    @POST("mypage/checkMyLevel")
    Call<LevelData> getLevelData(@Field("enLifeSeqNo") String enLifeSeqNo,
                                 @Field("osType") String osType,
                                 @Field("utcTimeDiff") String utcTimeDiff,
                                 @Field("language_gb") String languageGb);

    // 기록된 설교 체크 서비스
    @FormUrlEncoded
    @POST("mypage/sermon70")
    Call<GetSelectSermon70> getSelectSermon70(@Field("enLifeSeqNo") String enLifeSeqNo);

    //오디오셋 듣기후 카운트
    @FormUrlEncoded
    @POST("mypage/chkTapeListen")
    Call<ChkTapeListen> tapeListeningDataSavindTask(@Field("enLifeSeqNo") String enLifeSeqNo,
                                                    @Field("masterNo") String masterNo );

    //자습 Note 변경분 가져오기
    @FormUrlEncoded
    @POST("mypage/dataSync")
    Call<ResponseBody> readXml(
            @Field("enLifeSeqNo") String enLifeSeqNo,
            @Field("userCd") String userCd,
            @Field("lang") String lang,
            @Field("lastUserUTC") String lastUserUTC,
            @Field("lastListUTC") String lastListUTC,
            @Field("xmldata") String xmldata,
            @Field("xmldata_bible") String xmldata_bible,
            @Field("xmldata_mypan") String xmldata_mypan,
            @Field("xmldata_sermon") String xmldata_sermon,
            @Field("utcTimeDiff") String utcTimeDiff
    );

    /**
     * Uploads the xmldata string with the identifier and UTC offset; the raw ResponseBody must be
     * read and closed by the caller.
     */
    @FormUrlEncoded
    @POST("mypage/UploadMyFaithData")
    Call<ResponseBody> faithCheckDataUploadingTask(@Field("enLifeSeqNo") String enLifeSeqNo,
                                       @Field("xmldata") String xmldata,
                                       @Field("utcTimeDiff") String utcTimeDiff);
    /**
     * Builds exactly the same request as faithCheckDataUploadingTask: same endpoint and same three
     * fields.
     */
    @FormUrlEncoded
    @POST("mypage/UploadMyFaithData")
    Call<ResponseBody> sendData(@Field("enLifeSeqNo") String enLifeSeqNo,
                                @Field("xmldata") String xmldata,
                                @Field("utcTimeDiff") String utcTimeDiff
                                );

    /**
     * Sends the identifier, language and the two last-sync UTC stamps, and gets back a SendChkData
     * result.
     */
    @FormUrlEncoded
    @POST("mypage/sendChkData")
    Call<SendChkData> getChkData(@Field("enLifeSeqNo") String enLifeSeqNo,
                                 @Field("lang") String lang,
                                 @Field("utcTimeDiff") String utcTimeDiff,
                                 @Field("lastUserUTC") String lastUserUTC,
                                 @Field("lastListUTC") String lastListUTC

    );

}
