/*
 * Helpers shared by the lists: where downloaded lists and lesson images are stored, and reading a
 * JSON file. Errors are thrown to the callers, which catch them.
 */
package com.sysatra.kidsdrawingcartoons;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

	/** The app's own files folder. */
	public static File getStoragePath(Context context){
		return context.getFilesDir();
	}

	/** Reads the whole stream as UTF-8 text, closes it and parses the JSON object. */
	public static JSONObject parseJSONFile(InputStream in) throws IOException, JSONException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			copyStream(in, out);
		} finally {
			in.close();
		}
		return new JSONObject(out.toString("UTF-8"));
	}

	/** Copies the stream to its end; closing both is left to the caller. */
	public static void copyStream(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1){
			out.write(buffer, 0, len);
		}
	}
}
