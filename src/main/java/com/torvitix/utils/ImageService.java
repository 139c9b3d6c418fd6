/*
 * Downloads a URL fully into a byte array over a single GET connection, which is disconnected
 * afterwards whether or not the request succeeds.
 */
package com.torvitix.utils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageService {

	/**
	 * GETs url and returns the body. A status other than 200 throws IOException.
	 */
	public static byte[] getImage(String path) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
		try {
			// Limits only the connect phase, to 5 seconds. No read timeout is set here.
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("GET");
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode() + " for " + path);
			}
			// readAll closes the response stream once the body has been read.
			return FileUtils.readAll(conn.getInputStream());
		} finally {
			conn.disconnect();
		}
	}
}
