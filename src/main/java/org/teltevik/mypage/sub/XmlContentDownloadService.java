/*
 * Downloads a named XML content file from the server, saves it under the app's private files
 * directory and reports progress through local broadcasts. The intent's file name drives both the
 * request and the local file name, so an existing file with that name is overwritten. The download
 * runs synchronously on the service's worker thread, and downloadFile streams the body to disk,
 * calling sendProgress as the percentage changes and once more when it finishes.
 */
package org.teltevik.mypage.sub;

import android.app.IntentService;
import android.content.Intent;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

import org.teltevik.mypage.comm.APIClient;
import org.teltevik.mypage.comm.APIInterface;
import org.teltevik.mypage.comm.Common;

import retrofit2.Response;

/**
 * WATV 컨텐츠 XML 파일(xml_file_name)을 서버(Common.REMOTE_WATV_PATH)에서 받아 getFilesDir() 에 저장하고
 * 진행 상황을 로컬 브로드캐스트(CONTENT_DOWNLOAD_PROGRESS, extra "download")로 알린다.
 **/
public class XmlContentDownloadService extends IntentService {

    public XmlContentDownloadService() {
        super("Xml Content Download Service");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if (intent == null) {
            return;
        }
        String fileName = intent.getStringExtra("xml_file_name");

        // getClient 에서 APIClient.getServerUrl 적용
        APIInterface apiInterface = APIClient.getClient(Common.REMOTE_WATV_PATH).create(APIInterface.class);
        try {
            // execute() blocks, which is acceptable here because onHandleIntent runs off the main
            // thread.
            Response<ResponseBody> response = apiInterface.watvDownloadTask(fileName).execute();
            // An unsuccessful response or an empty body writes no file and sends no broadcast.
            if (response.isSuccessful() && response.body() != null) {
                downloadFile(response.body(), new File(getFilesDir(), fileName));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void downloadFile(ResponseBody body, File outputFile) throws IOException {
        long fileSize = body.contentLength();
        // Sizes are reported in KB, so an unknown length (-1) becomes 0 here.
        int totalFileSize = (int) (fileSize / 1024);

        InputStream bis = new BufferedInputStream(body.byteStream(), 1024 * 8);
        OutputStream output = new FileOutputStream(outputFile);

        byte[] data = new byte[1024 * 4];
        long total = 0;
        int lastProgress = -1;
        int count;
        while ((count = bis.read(data)) != -1) {
            output.write(data, 0, count);
            total += count;

            // For example, with fileSize 10240 and 4096 bytes read, progress is 409600 / 10240 =
            // 40; an unknown length keeps progress at 0.
            int progress = fileSize > 0 ? (int) ((total * 100) / fileSize) : 0;
            // Progress is sent only when the percentage changes, and 100 is held back here so that
            // completion is broadcast exactly once, after the file is flushed and closed.
            if (progress != lastProgress && progress < 100) {
                sendProgress(progress, (int) (total / 1024), totalFileSize);
                lastProgress = progress;
            }
        }
        output.flush();
        output.close();
        bis.close();

        // 완료
        sendProgress(100, (int) (total / 1024), (int) (total / 1024));
    }

    private void sendProgress(int progress, int currentFileSize, int totalFileSize) {
        Download download = new Download();
        download.setProgress(progress);
        download.setCurrentFileSize(currentFileSize);
        download.setTotalFileSize(totalFileSize);

        Intent intent = new Intent(BroadcastActions.CONTENT_DOWNLOAD_PROGRESS);
        intent.putExtra("download", download);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
