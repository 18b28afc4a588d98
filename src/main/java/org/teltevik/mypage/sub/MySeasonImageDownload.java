/*
 * Keeps the screen on while a season zip file is downloaded into the app's files folder on a
 * background task, with a horizontal progress dialog showing the percent and the sizes in KB. The
 * "int_season" extra selects the file, and the same name is used for the request and the local
 * file. A good download is handed to UnZipper, which extracts it into the files folder; any failed
 * response or IO error just closes the screen.
 */
package org.teltevik.mypage.sub;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.WindowManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;

import org.teltevik.mypage.R;
import org.teltevik.mypage.comm.APIClient;
import org.teltevik.mypage.comm.APIInterface;
import org.teltevik.mypage.comm.Common;
import org.teltevik.mypage.comm.UnZipper;

import retrofit2.Response;

/**
 * 시즌 3기 이상 나의 이미지(영상) 다운로드
 * zip 파일을 받아 files 폴더에 풀고, UnZipper 가 결과(1)를 돌려주고 화면을 닫는다.
 */
public class MySeasonImageDownload extends BaseActivity {
	private CustomProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );

		// Defaults to 3 when the extra is missing; any value other than 3 selects the other file.
		int season = getIntent().getIntExtra("int_season", 3);
		String zipFileName = (season == 3) ? Common.SEASON3_WATV_VIDEO : Common.SERSON4OVER_WATV_VIDEO;

		mProgressDialog = new CustomProgressDialog(this);
		mProgressDialog.setStyle(CustomProgressDialog.MODE_HORIZONTAL);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setMessage(getString(R.string.msg_downloading));
		mProgressDialog.setProgress(0);
		mProgressDialog.setMax(100);
		mProgressDialog.show();

		new SeasonDownloadTask().execute(zipFileName);
	}

	private class SeasonDownloadTask extends AsyncTask<String, Integer, Boolean> {
		File downloadFile;

		@Override
		protected Boolean doInBackground(String... params) {
			downloadFile = new File(getFilesDir(), params[0]);
			try {
				APIInterface apiInterface = APIClient.getClient(Common.SEASON3_WATV_REMOTE_VIDEO).create(APIInterface.class);
				// execute() is the blocking call, which is why it runs inside doInBackground.
				Response<ResponseBody> response = apiInterface.seasonImageDownloadTask(params[0]).execute();
				if (!response.isSuccessful()) {
					return false;
				}

				ResponseBody body = response.body();
				// Progress is published only while the length is positive, so for a body whose
				// length is not known the dialog stays at 0.
				long totalSize = body.contentLength();
				long downloadedSize = 0;
				InputStream inputStream = body.byteStream();
				FileOutputStream fileOutput = new FileOutputStream(downloadFile);
				byte[] buffer = new byte[4096];
				int bufferLength;
				// read returns -1 at the end of the stream, which ends the loop.
				while ((bufferLength = inputStream.read(buffer)) > 0) {
					fileOutput.write(buffer, 0, bufferLength);
					downloadedSize += bufferLength;
					if (totalSize > 0) {
						// With 2,097,152 of 4,194,304 bytes received it publishes 50, 2048 and
						// 4096, the order onProgressUpdate reads.
						publishProgress((int) (downloadedSize * 100L / totalSize), (int) (downloadedSize / 1024), (int) (totalSize / 1024));
					}
				}
				fileOutput.close();
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
			return true;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			mProgressDialog.setTotalFileSize(values[2]);
			mProgressDialog.setCurrentFileSize(values[1]);
			mProgressDialog.setProgress(values[0]);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// The dialog is dismissed first in both outcomes, before unzipping starts or the
			// activity finishes.
			mProgressDialog.dismiss();
			if (result) {
				//압축 풀기 (끝나면 UnZipper 가 setResult(1), finish())
				new UnZipper(MySeasonImageDownload.this, downloadFile.getPath(), getFilesDir().getPath()).unzipThread();
			} else {
				finish();
			}
		}
	}
}
