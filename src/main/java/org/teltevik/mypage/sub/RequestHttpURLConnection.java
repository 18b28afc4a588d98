/*
 * Sends a form-urlencoded POST and returns the response body, or null on a non-200 status or any
 * IOException. The body is built first, then the connection is opened, written and read, and it is
 * disconnected in finally on every path.
 */
package org.teltevik.mypage.sub;

import android.content.ContentValues;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * 파라미터를 POST(form-urlencoded)로 보내고 응답 본문을 돌려준다. 실패하면 null
 **/
public class RequestHttpURLConnection {

    /**
     * Blocking network I/O: Android throws on the main thread, so this must be called from a
     * background thread.
     */
    public String request(String _url, ContentValues _params) {
        HttpURLConnection urlConn = null;

        // 파라미터 : key1=value1&key2=value2
        StringBuilder sbParams = new StringBuilder();
        try {
            if (_params != null) {
                for (Map.Entry<String, Object> parameter : _params.valueSet()) {
                    if (sbParams.length() > 0) {
                        sbParams.append("&");
                    }
                    // Null values become empty strings, giving for example a=&b=2. Only values are
                    // URL-encoded; keys are appended as given.
                    String value = parameter.getValue() == null ? "" : parameter.getValue().toString();
                    sbParams.append(parameter.getKey()).append("=").append(URLEncoder.encode(value, "UTF-8"));
                }
            }

            URL url = new URL(_url);
            urlConn = (HttpURLConnection) url.openConnection();
            urlConn.setRequestMethod("POST");
            urlConn.setRequestProperty("Accept-Charset", "UTF-8");
            urlConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            // Required before getOutputStream, which sends the body; null or empty params still
            // send an empty body.
            urlConn.setDoOutput(true);

            OutputStream os = urlConn.getOutputStream();
            os.write(sbParams.toString().getBytes(StandardCharsets.UTF_8));
            os.flush();
            os.close();

            // Any status other than 200, including other 2xx codes, yields null without the body
            // being read.
            if (urlConn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }

            BufferedReader reader = new BufferedReader(new InputStreamReader(urlConn.getInputStream(), StandardCharsets.UTF_8));
            StringBuilder page = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine strips line breaks, so a multi-line body comes back joined into one
                // line.
                page.append(line);
            }
            reader.close();

            return page.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (urlConn != null) {
                urlConn.disconnect();
            }
        }
        return null;
    }
}
