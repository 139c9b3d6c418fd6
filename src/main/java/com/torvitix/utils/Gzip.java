/*
 * Inflates a compressed byte array completely into memory, choosing the decoder from the first
 * bytes that follow an optional length prefix.
 */
package com.torvitix.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

public class Gzip {

	/**
	 * Decompresses data. A leading 4-byte big-endian length equal to the rest of the array is
	 * skipped. Data starting with the gzip magic 1f8b is read as gzip, anything else as zlib.
	 */
	public static byte[] inflate(byte[] data) throws IOException {
		int off = 0;
		if (data.length >= 4) {
			// Example: bytes 0,0,0,10 followed by 10 more give len 10, which equals 14 - 4, so the
			// prefix is skipped. Any other value leaves off at 0, and those four bytes go to the
			// decoder.
			int len = ((data[0] & 0xff) << 24) | ((data[1] & 0xff) << 16)
					| ((data[2] & 0xff) << 8) | (data[3] & 0xff);
			if (len == data.length - 4) {
				off = 4;
			}
		}
		ByteArrayInputStream bis = new ByteArrayInputStream(data, off, data.length - off);
		InputStream in;
		// The magic test needs at least two bytes. Shorter input is handed to InflaterInputStream.
		if (data.length - off >= 2 && (data[off] & 0xff) == 0x1f
				&& (data[off + 1] & 0xff) == 0x8b) {
			in = new GZIPInputStream(bis);
		} else {
			in = new InflaterInputStream(bis);
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			// Closing the decoder also closes the array stream wrapped inside it.
			in.close();
		}
	}
}
