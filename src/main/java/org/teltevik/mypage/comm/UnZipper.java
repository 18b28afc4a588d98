/*
 * Extracts a zip archive so its entries end up as files in the app's private files directory,
 * either on an AsyncTask behind a spinner (unzipThread) or synchronously on the caller's thread
 * (unzip). The background path counts failed entries. It deletes the archive only when there are
 * no failures, otherwise it shows an error dialog. It then tells Observers and closes the calling
 * activity. The two paths share the context in ct and the destination path, and the dialog state
 * is shared between doInBackground and onPostExecute.
 */
package org.teltevik.mypage.comm;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Observable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.IOUtils;
import org.teltevik.mypage.R;
import org.teltevik.mypage.sub.CustomDialog;
import org.teltevik.mypage.sub.CustomProgressDialog;
import org.teltevik.mypage.sub.MySeasonImageDownload;

public class UnZipper extends Observable {
	private static final String TAG = "UnZipper";
	
	//경로관련
	private String mFileName;
	private final String mFilePath;
	private final String mDestinationPath;

	/**
	 * Holds only the message of the most recent failed entry; earlier failures are overwritten.
	 */
	private String unzipErrMsg = "";

	//메세지처리관련
	private CustomProgressDialog dialog;
	/**
	 * Stays null unless some entry failed; onPostExecute uses that to decide whether it closes the
	 * activity itself.
	 */
	private CustomDialog errorDialog; //압축 풀기 오류 알림
	private Context ct;
	
	//생성자
	public UnZipper(Context context, String source, String destination) {
		this.ct = context;
		mFilePath = source;
		mDestinationPath = destination;
		Log.v(TAG,"Unzipping(Context)");
	}

	/**
	 * With the application context, unzipThread cannot be used, because the task casts ct to an
	 * Activity; call unzip instead.
	 */
	public UnZipper(String source, String destination) {
		this.ct = MyApp.getAppContext(); //화면 없이 풀 때는 앱의 files 폴더로
		mFilePath = source;
		mDestinationPath = destination;
		// An empty suffix makes dirChecker create mDestinationPath itself.
		dirChecker("");
		Log.v(TAG,"Unzipping(filePath)");
	}

	//필드 getter
	public String getFileName() { return mFileName; }
	public String getFilePath() { return mFilePath; }
	public String getDestinationPath() { return mDestinationPath; }
	
	/**
	 * Requires ct to be a MySeasonImageDownload activity, since onPostExecute casts it to that
	 * type.
	 */
	public void unzipThread() {
		UnZipTask unzipTask = new UnZipTask();
		unzipTask.execute(mFilePath, mDestinationPath); //asynctask 실행
	}

	private class UnZipTask extends AsyncTask<String, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			dialog = new CustomProgressDialog(ct, CustomProgressDialog.MODE_SPINNER);
			dialog.setMessage(ct.getString(R.string.msg_unzip));
			dialog.setCancelable(true);
			dialog.show();
		}

		@Override
		//unzipping
		protected Boolean doInBackground(String... params) {
			String filePath = params[0]; //원본zip파일
			String destinationPath = params[1]; //unzip될 폴더명

			File archive = new File(filePath);
			// The result is ignored by onPostExecute, so a missing archive still ends with
			// setResult(1) and finish.
			if (!archive.exists()) {
				return false;
			}
			try {
				ZipFile zipfile = new ZipFile(archive,ZipFile.OPEN_READ);

				int errors = 0;
				for (Enumeration<? extends ZipEntry> e = zipfile.entries(); e.hasMoreElements();) {
					ZipEntry entry = e.nextElement();
					//1개의 zip파일은 여러개의 zip entry를 포함하고 있다.
					//각 zip entry 별 압축을 푼다. 저장될 위치는 "filesystem"이다.
					boolean chk = unzipEntry(zipfile, entry, destinationPath);
					if (!chk) errors++;
				}

				if (errors == 0) {
					// The archive is kept if even one entry failed.
					new File(filePath).delete(); //zip파일 삭제
				} else {
					final String title = ct.getResources().getString(R.string.msg_unzipError) 
							+ " (" + Integer.toString(errors) + " errors.)";//압축푸는데 실패한 항목수 
					((Activity) ct).runOnUiThread(() -> { //알림창은 UI 스레드에서 띄우고, 닫으면 화면도 닫는다
						errorDialog = new CustomDialog(ct);

						errorDialog.setTitle(title);
						errorDialog.setMessage(unzipErrMsg);
						errorDialog.setCancelable(false);
						errorDialog.setNegativeButton(ct.getResources().getString(R.string.btn_close), v -> ((Activity) ct).finish());
						errorDialog.show();
					});
				}
			} catch (Exception e) {
				// Any IOException thrown out of unzipEntry, such as failing to open an entry,
				// aborts the whole loop here.
				Log.e(TAG,"Error while extracting file " + archive, e);
				return false;
			}
			
			return true;
		}
	    @Override
	    protected void onPostExecute(Boolean result) {
			dialog.dismiss(); //진행막대 닫기
			
			// notifyObservers does nothing unless setChanged was called first.
			UnZipper.this.setChanged();
			UnZipper.this.notifyObservers();
			//해당 엑티비티에 unzip결과 알림
			MySeasonImageDownload activity = (MySeasonImageDownload) ct;
			activity.setResult(1);
			// When an error dialog is showing, its close button finishes the activity instead.
			if (errorDialog == null) activity.finish(); //오류 알림이 있으면 그 닫기에서 닫는다
	    }
	    @Override
	    protected void onCancelled() {
	    }

		private boolean unzipEntry(ZipFile zipfile, ZipEntry entry, String destinationPath) throws IOException {
			//1. unzip된 파일 생성 및 output스트림 열기
			File outputFile = new File(destinationPath, entry.getName());
			Log.v(TAG, "Extracting: " + entry);
			// openFileOutput takes only the last path segment, so "a/b.png" is written as "b.png"
			// in the files directory, and destinationPath is never used as a directory.
			FileOutputStream output = ct.openFileOutput(outputFile.getName() , Context.MODE_PRIVATE);
			
			BufferedInputStream inputStream = new BufferedInputStream(zipfile.getInputStream(entry));
			BufferedOutputStream outputStream = new BufferedOutputStream(output);
			try {
				IOUtils.copy(inputStream, outputStream);
			} catch (Exception e){
				Log.v(TAG, e.getMessage());
				unzipErrMsg = e.getMessage();
				return false;
			}
			finally {
				outputStream.close();
				inputStream.close();
			}
			
			return true;
		}
	}
	
	private void dirChecker(String dir) {
		try {
			// dir is appended with no separator, so mDestinationPath needs a trailing slash for
			// subdirectories to land inside it.
			File f = new File(mDestinationPath + dir);
			if (!f.isDirectory()) f.mkdirs();
		} catch (Exception e) {
		}
	}
	/**
	 * extractPath only supplies a File name: directories are created under mDestinationPath and
	 * files go to the private files directory. Any exception returns false with whatever entries
	 * were already written left in place.
	 */
	public boolean unzip(String extractPath) {
		try  {
			FileInputStream fin = new FileInputStream(mFilePath);
			ZipInputStream zin = new ZipInputStream(fin);

			ZipEntry ze = null;
			while ((ze = zin.getNextEntry()) != null) {
				Log.v(TAG, "Unzipping " + ze.getName());

				File targetFile = new File(extractPath, ze.getName());
				if (ze.isDirectory()) {
					dirChecker(ze.getName());
				} else {
					FileOutputStream fout = ct.openFileOutput(targetFile.getName() , Context.MODE_PRIVATE);
					// Copies one byte per call until this entry's end, where read returns -1.
					for (int c = zin.read(); c != -1; c = zin.read()) fout.write(c);
					zin.closeEntry();
					fout.close();
				}
			}
			zin.close();

		} catch(Exception e) {
			Log.e(TAG, "Unzip", e);
			return false;
		}
		return true;
	}
}
