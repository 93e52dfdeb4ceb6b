/*
 * Static file helpers that log failures and return false or null instead of throwing.
 * writeBytesToFile feeds writeStreamToFile, so both share its directory creation, chunked copy and
 * stream closing.
 */
package com.android.ebaoxian.insurance.util;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Static helpers for the app's data directory and its files.
 */
public class FileUtils {

	/**
	 * The app's data directory with a trailing "/"; databases/ebaoxian.db under it is the
	 * database InsuranceDbHelper opens.
	 */
	public static String getAppDataDir(Context context) {
		return context.getApplicationInfo().dataDir + "/";
	}

	/**
	 * Copies the stream into the file, making its parent directories, and closes both. A null
	 * stream or a write error gives false.
	 */
	public static Boolean writeStreamToFile(InputStream in, String path) {
		if (in == null) {
			return false;
		}
		OutputStream out = null;
		try {
			File file = new File(path);
			// The result of mkdirs is ignored. If the directory cannot be made, opening the file
			// throws FileNotFoundException, an IOException, and the method returns false.
			file.getParentFile().mkdirs();
			out = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			int count;
			// Copies in 4096-byte chunks until read returns -1 at the end of the stream.
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			return true;
		} catch (IOException e) {
			InsuranceUtils.logError("Insurance", e);
			return false;
		} finally {
			// Both streams are closed even after a failure, and close errors are ignored so they
			// never change the returned result.
			try {
				in.close();
			} catch (IOException e) {
			}
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Writes the bytes into the file, making its parent directories. A write error gives false.
	 */
	public static Boolean writeBytesToFile(byte[] data, String path) {
		return writeStreamToFile(new ByteArrayInputStream(data), path);
	}

	/**
	 * Reads the file as UTF-8; a missing or unreadable file gives null.
	 */
	public static String readFileToString(File file) {
		// A missing file returns null without logging; only read errors are logged.
		if (!file.exists()) {
			return null;
		}
		try {
			return InsuranceUtils.readStream(new FileInputStream(file));
		} catch (IOException e) {
			InsuranceUtils.logError("Insurance", e);
			return null;
		}
	}
}
