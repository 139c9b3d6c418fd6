/*
 * Whole-file text helpers. Reading collects every byte and then decodes it as UTF-8; writing
 * encodes the text and replaces the file's content. Both close their stream even when an
 * IOException is thrown.
 */
package com.torvitix.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads and writes whole text files in UTF-8.
 */
public class FileUtils {

	public static String readTextFile(File file) throws IOException {
		return new String(readAll(new FileInputStream(file)), "UTF-8");
	}

	/**
	 * Reads the stream to its end and closes it.
	 */
	static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			// read returns -1 only at end of stream, and len may be less than the buffer size, so
			// only len bytes are copied each time.
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	public static void writeTextFile(File file, String str) throws IOException {
		// FileOutputStream truncates an existing file, so the old text is replaced rather than
		// appended to.
		OutputStream out = new FileOutputStream(file);
		try {
			out.write(str.getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}
}
