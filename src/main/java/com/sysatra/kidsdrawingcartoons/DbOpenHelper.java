/*
 * Opens the lessons database. The database ships as assets/lessons.db; createDataBase copies it to
 * the app's database path once, so that getReadableDatabase opens the bundled data.
 */
package com.sysatra.kidsdrawingcartoons;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DbOpenHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "lessons.db";
	private static final int DB_VERSION = 1;

	private Context context;

	public DbOpenHelper(Context context){
		super(context, DB_NAME, null, DB_VERSION);
		this.context = context;
	}

	public void createDataBase(){
		File dbFile = context.getDatabasePath(DB_NAME);
		if (dbFile.exists()){
			return;
		}
		try {
			dbFile.getParentFile().mkdirs();
			InputStream in = context.getAssets().open(DB_NAME);
			OutputStream out = new FileOutputStream(dbFile);
			Utils.copyStream(in, out);
			in.close();
			out.close();
		} catch (IOException e) {
			Log.e("DB", "copy of "+DB_NAME+" failed", e);
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The tables come with the bundled file.
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
