/*
 * Downloads one image in the background, saves its raw bytes under a "mid/miid" folder through
 * Utils.SavaImage, decodes them into a Bitmap, and hands the Bitmap and its page number to the
 * listener on the UI thread. doInBackground stores the result in the bitmap field, and
 * onProgressUpdate reads it from there. setMid and setMiid must be called before execute, because
 * the folder path is built from them at download time. A failed download still reaches the
 * listener, with a null Bitmap.
 */
package com.torvitix.connect;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import com.torvitix.utils.OriginalTaskInterface;
import com.torvitix.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;

/**
 * 文件名: OriginalImageLoadTask.java
 *
 * 说明: 读取原图
 */
public class OriginalImageLoadTask extends AsyncTask<Void, Void, Void> {

	private String url;
	private int page;

 	/**
 	 * Written on the background thread in doInBackground and read on the UI thread in
 	 * onProgressUpdate.
 	 */
 	private Bitmap bitmap;
	private OriginalTaskInterface listener;
	/**
	 * Joined with miid as "mid/miid" to form the folder that downloaded images are saved under.
	 */
	private String mid;
	private String miid;
	
	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public String getMiid() {
		return miid;
	}

	public void setMiid(String miid) {
		this.miid = miid;
	}
	/**
	 * url is a path relative to Url.picHost, and page is passed back unchanged to the listener so
	 * it knows which slot to fill.
	 */
	public OriginalImageLoadTask(String url, int page,
			OriginalTaskInterface listener) {
 		this.listener = listener;
		this.url = url;
		this.page = page;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Void doInBackground(Void... params) {
		// With a null url nothing is published, so the listener is never called.
		if (url != null) {

			Bitmap bmp = loadImageFromUrl(Url.picHost+url);

			Log.i("bitmap=========================", (bmp != null) + "");
 
			bitmap = bmp;

 			// Delivery uses publishProgress so that onProgressUpdate runs the callback on the UI
 			// thread; onPostExecute does no extra work.
 			publishProgress();
		} 
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
	}

	@Override
	protected void onProgressUpdate(Void... values) {
 
		 
			// If the task was cancelled while downloading, the listener is not called.
			if (!isCancelled() && listener != null) {
				listener.refresh(page, bitmap);
			} 
	 
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	/**
	 * Reads the whole response into memory in 1024-byte chunks, saves the bytes, then decodes
	 * them. Returns null on any exception, on an empty body, or when BitmapFactory cannot decode
	 * the data.
	 */
	public Bitmap loadImageFromUrl(String url) {

		Bitmap bitmap = null;
		Log.i("GetImage===============", "" + url);
		try {

			InputStream inStream = new URL(url).openStream();

			byte[] buffer = new byte[1024];

			int len = 0;

			ByteArrayOutputStream bOut = new ByteArrayOutputStream();

			try {
				while ((len = inStream.read(buffer, 0, buffer.length)) > 0) {

					bOut.write(buffer, 0, len);

				}
			} finally {
				// The finally block closes the stream even when a read throws.
				inStream.close();
			}
			byte[] datas = bOut.toByteArray();

			String imgName = url;
			if (imgName != null) {
				int i = imgName.lastIndexOf("/");
				if (i != -1) {
					imgName = imgName.substring(i + 1);
				}
			}
			if (datas != null && datas.length > 0) {

				// The bytes are written to disk before decoding, so the file is kept even if
				// decoding fails.
				Utils.SavaImage(mid +  File.separator +miid, imgName, datas);
				bitmap = BitmapFactory.decodeByteArray(datas, 0, datas.length);

			}
			Log.i("GetImage===============", (bitmap == null) + "");
		} catch (Exception ex) {

			Log.i("GetImage===============", "Error:" + ex.getMessage());
			ex.printStackTrace();
			bitmap = null;
		}

		return bitmap;

	}
	/**
	 * Same download and save as loadImageFromUrl but returns the raw bytes without decoding. An
	 * empty body gives an empty array; null is returned only when an exception is caught.
	 */
	public byte[] loadImageByteFromUrl(String url) {

		Log.i("GetImage===============", "" + url);
		byte[] datas=null;
		try {

			InputStream inStream = new URL(url).openStream();

			byte[] buffer = new byte[1024];

			int len = 0;

			ByteArrayOutputStream bOut = new ByteArrayOutputStream();

			try {
				while ((len = inStream.read(buffer, 0, buffer.length)) > 0) {

					bOut.write(buffer, 0, len);

				}
			} finally {
				inStream.close();
			}
			datas = bOut.toByteArray();

			String imgName = url;
			if (imgName != null) {
				int i = imgName.lastIndexOf("/");
				if (i != -1) {
					imgName = imgName.substring(i + 1);
				}
			}
			if (datas != null && datas.length > 0) {

				Utils.SavaImage(mid +  File.separator +miid, imgName, datas);

			}
			Log.i("GetImage===============", (bitmap == null) + "");
		} catch (Exception ex) {

			Log.i("GetImage===============", "Error:" + ex.getMessage());
			ex.printStackTrace();
			datas = null;
		}

		return datas;

	}

}
