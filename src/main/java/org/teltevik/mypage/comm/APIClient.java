/*
 * Builds Retrofit instances and can point them at another server given by the mypage.server system
 * property. getClient passes its argument through getServerUrl, so with the property unset it uses
 * the given URL unchanged.
 */
package org.teltevik.mypage.comm;

import android.os.Handler;
import android.os.Looper;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class APIClient {

    public static Retrofit getClient(String baseUrl) {
        OkHttpClient client = new OkHttpClient.Builder().build();

        // Converters are tried in the order added: scalars come first so Call<String> gets the raw
        // body, and Gson comes last because it accepts any type.
        return new Retrofit.Builder()
                .baseUrl(getServerUrl(baseUrl))
                .addConverterFactory(ScalarsConverterFactory.create())   // Call<String>
                .addConverterFactory(GsonConverterFactory.create())      // POJO
                .client(client)
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)   // 응답은 메인 스레드에서 (Android 의 기본)
                .build();
    }

    // 서버 대체(stand-in)를 가리키게 함: -Dmypage.server=http://127.0.0.1:8080 이면 url 의 scheme+host+port 를 바꾸고 path, query 는 그대로 둔다.
    // 설정이 없으면 url 그대로
    public static String getServerUrl(String url) {
        String server = System.getProperty("mypage.server");
        if (server == null || server.isEmpty() || url == null) {
            return url;
        }
        int start = url.indexOf("://");
        if (start < 0) {
            return url;
        }
        int end = start + 3;
        // Scans from just past "://" to the first '/', '?' or '#', so end marks where the scheme,
        // host and port stop; a URL with none of these keeps no suffix and becomes the property
        // value alone.
        while (end < url.length() && "/?#".indexOf(url.charAt(end)) < 0) {
            end++;
        }
        if (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        return server + url.substring(end);
    }
}
