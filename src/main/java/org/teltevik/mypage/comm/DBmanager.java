/*
 * SQLiteOpenHelper subclass whose openDB bypasses the helper's own open logic. openDB opens
 * mypage.db directly from the app's files directory, using MyApp's context. onCreate and onUpgrade
 * are empty, so no schema is created here. close shuts both the database returned by openDB and
 * the helper.
 */
package org.teltevik.mypage.comm;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

public class DBmanager extends SQLiteOpenHelper {

	private static final String DB_NAME = "mypage.db";
	private SQLiteDatabase myDataBase;

	public DBmanager(Context context) {
		super(context, DB_NAME, null, 1);

	}
	
	public SQLiteDatabase openDB()throws SQLException{

		String szDataPath = "";

		try{

			// getCanonicalPath can throw IOException; if it does, the code falls back to a fixed
			// path under the app's data directory.
			szDataPath = new File(MyApp.getAppContext().getFilesDir(), DB_NAME).getCanonicalPath();

		}catch(Exception e){

			e.printStackTrace();
			szDataPath = "/data//data/org.teltevik.mypage//files/"+ DB_NAME;
		}
		// OPEN_READWRITE without the CREATE_IF_NECESSARY flag fails when the file is missing. Each
		// call also opens a new handle and overwrites the stored reference.
		myDataBase = SQLiteDatabase.openDatabase(szDataPath , null, SQLiteDatabase.OPEN_READWRITE);
		return myDataBase;

	}
	
	@Override
	public synchronized void close() {

	    // Closes only the handle from the latest openDB call before closing the helper.
	    if(myDataBase != null)
		    myDataBase.close();

	    super.close();

	}
	

	

	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
