/*
 * Small file and text helpers: writing a string to a path, URL-encoding and decoding with UTF-8,
 * sizing a file in whole megabytes, and turning a file into a content URI through the support
 * FileProvider.
 */
package com.miladex.util;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;


import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class FileUtils {
	/**
	 * Writes to fileName exactly as given (the context is not used), replacing any existing file;
	 * when opening or writing fails, it returns null instead of throwing.
	 */
	public static File writeFile(Context context, String fileName, String content) {
		File file = null;
		try {
			file = new File(fileName);
			FileOutputStream fos = new FileOutputStream(fileName);

			try {
				// getBytes with no argument uses the platform default charset.
				fos.write(content.getBytes());
			} finally {
				fos.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			file = null;
		}
		return file;
	}

    public static String encode(String str) {
	    try {
	        str = URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Logger2.logError(e.toString());
        }
        return str;
    }

	public static String decode(String str) {
        try {
            str = URLDecoder.decode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Logger2.logError(e.toString());
        }
        return str;
	}

	public static int getSizeMb(File file) {
		// Integer division truncates, so 1,572,864 bytes (1.5 MiB) gives 1, and anything under
		// 1,048,576 bytes gives 0.
		return (int) (file.length() / 1024 / 1024);
	}

	public static Uri getUriForFile(Context context, File file) {
        // The authority must match a provider declared in the app manifest, or FileProvider throws
        // IllegalArgumentException.
        return FileProvider.getUriForFile(context, "cn.trackview.findphone.provider", file);
	}
}
