/*
 * Posts the stored id and password, plus a fixed refer_gb value, to a login URL on a background
 * thread; the response text is kept in outMMLsn and the task returns 1, or -1 if the request
 * throws.
 */
package org.teltevik.mypage;

import android.content.ContentValues;
import android.os.AsyncTask;

import org.teltevik.mypage.sub.RequestHttpURLConnection;

public class GetLSNTask extends AsyncTask<Integer, Integer, Integer> {
	public String userId = "";
    public String userPwd = "";

    public String outMMLsn = "";


	@Override
	protected Integer doInBackground(Integer... params) {

		// Stays -1 unless the request below returns without throwing.
		int resultVal = -1;

		try {

			final String mmUrl = "https://mm.service.example/loginm";
			RequestHttpURLConnection requestHttpURLConnection = new RequestHttpURLConnection();

			ContentValues values = new ContentValues();
			
			values.put("id", this.userId);
			values.put("password", this.userPwd);
            values.put("refer_gb", "mm");
			
			this.outMMLsn = requestHttpURLConnection.request(mmUrl, values);

			resultVal = 1;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return resultVal;
	}

}
