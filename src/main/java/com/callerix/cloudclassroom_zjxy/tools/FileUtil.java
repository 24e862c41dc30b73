/*
 * File helpers for checking JSON, reading text, summing the size of the download folders and
 * emptying an old folder. The reading and size helpers turn errors into null or a plain file
 * length instead of throwing.
 */
package com.callerix.cloudclassroom_zjxy.tools;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.callerix.cloudclassroom_zjxy.MyApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil {

	/**
	 * True for a JSON object or array; false for null, plain words or numbers.
	 */
	public static boolean isJson(String text) {
		if (text == null) {
			return false;
		}
		try {
			JsonElement json = JsonParser.parseString(text);
			return json.isJsonObject() || json.isJsonArray();
		} catch (JsonParseException e) {
			return false;
		}
	}

	/**
	 * The file's text (UTF-8), or null when it can't be read.
	 */
	public static String ReadTxtFile(String path) {
		try {
			// FileNotFoundException is an IOException, so a missing path also returns null.
			InputStream in = new FileInputStream(path);
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
				// The whole file is held in memory twice, as bytes and then as text; invalid UTF-8
				// sequences become replacement characters.
				return new String(out.toByteArray(), "UTF-8");
			} finally {
				// Closed in finally, so the stream is released even when reading fails.
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}

	public static boolean isExists(String path) {
		return new File(path).exists();
	}

	/**
	 * Bytes of the user's downloaded resources and courses.
	 */
	public static long getFileSize() {
		return size(new File(MyApplication.getResourceDir()))
				+ size(new File(MyApplication.getUserCourseDir()));
	}

	private static long size(File file) {
		// listFiles returns null for a plain file and for a missing or unreadable folder, so those
		// cases count the file's own length, which is 0 when it is missing.
		File[] files = file.listFiles();
		if (files == null) {
			return file.length();
		}
		long size = 0;
		for (File f : files) {
			size += size(f);
		}
		return size;
	}

	/**
	 * Removes what lies in the folder of the app's former name (MyApplication.deleteFile).
	 */
	public static void deleteApp(Context context) {
		// A null or missing folder gives no entries and nothing is deleted; only the folder's
		// contents are removed, not the folder itself.
		File[] files = MyApplication.deleteFile == null ? null : MyApplication.deleteFile.listFiles();
		if (files != null) {
			for (File f : files) {
				delete(f);
			}
		}
	}

	private static void delete(File file) {
		// Depth-first, because File.delete fails on a non-empty folder, so children must go before
		// their parent; failed deletes are ignored.
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				delete(f);
			}
		}
		file.delete();
	}
}
