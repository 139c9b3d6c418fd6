/*
 * Fills in thumbnail bitmaps for a list of NewsModel items on a background thread. For each item
 * with a non-empty thumbnail URL, doInBackground tries a file under FILE_DIR/path named after the
 * URL's last segment, then downloads from Url.picHost. It stores any bitmap on the model with
 * setM_imgNewsImage and then publishes progress. onProgressUpdate only calls refresh on the
 * TaskInterface, so the listener must read the images back from the same models it passed in.
 * setPath must be called before execute to enable the local lookup.
 */
package com.torvitix.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import com.torvitix.MyApplication;
import com.torvitix.connect.Url;
import com.torvitix.model.NewsModel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

public class NewsImageLoadTask extends AsyncTask<Void, Void, Void> {
	private ArrayList<NewsModel> newsList;
	private Bitmap bitmap;
	private TaskInterface listener;
	private NewsModel news;
	private static final String TAG = "NewsImageLoadTask";
	private String path;

	public NewsImageLoadTask( ArrayList<NewsModel> list,TaskInterface listener) {
		this.listener = listener;
		this.newsList = list;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Void doInBackground(Void... params) {
		
		if(newsList!=null&&!newsList.isEmpty()){
			
		    for(int i=0;i<newsList.size();i++){
		    	// Reset for each item, so a previous item's bitmap is never stored on this one.
		    	bitmap = null;
		    	news=newsList.get(i);
		        if(news.getM_strThumbnailUrl() == null||news.getM_strThumbnailUrl().equals("")){
		        	continue;
		        }
		        // try the locally cached thumbnail first
		        if(path!=null&&news.getM_strThumbnailUrl()!=null){
		        	
					// "pics/n1.png" gives index 4, so the local file is FILE_DIR/path/n1.png.
					int index=news.getM_strThumbnailUrl().lastIndexOf("/");
					if(index!=-1){
						String temp=news.getM_strThumbnailUrl().substring(index+1);
						bitmap =  BitmapFactory.decodeFile(MyApplication.FILE_DIR+File.separator+path+File.separator+temp);
					}
				}
		        
				if (bitmap == null) {
					
					Log.i(TAG, "pic==================" + newsList.get(i).getM_strThumbnailUrl());
					
					bitmap = loadImageFromUrl(Url.picHost + 
							news.getM_strThumbnailUrl());
				}
				// A failed load leaves the model's existing image in place.
				if(bitmap != null){
					newsList.get(i).setM_imgNewsImage(bitmap);
				}
				// Runs for every item that got this far, even when no image was found; skipped
				// URLs publish nothing.
				publishProgress();
			}
		}

		return null;
	}
	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	@Override
	protected void onPostExecute(Void result) {
		
		super.onPostExecute(result);
	}

	@Override
	protected void onProgressUpdate(Void... values) {
		
		if (isCancelled()) {

		} else {

			if (listener != null) {

				listener.refresh();
			}
		}
	}

	@Override
	protected void onCancelled() {
		
		super.onCancelled();
	}

	/**
	 * Returns the decoded image, or null when the download throws or the bytes don't decode. Once
	 * the stream is opened, it is closed either way.
	 */
	public Bitmap loadImageFromUrl(String url) {
		Bitmap bitmap = null;
		Log.i(TAG, "GetImage=========1======" + url);
		try {
			InputStream inputStream = new URL(url).openStream();
			byte[] b = new byte[1024];
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			int tmp = 0;
			try {
				while ((tmp = inputStream.read(b, 0, b.length)) > 0) {
					bos.write(b, 0, tmp);
				}
			} finally {
				inputStream.close();
			}
			byte[] datas = bos.toByteArray();
			bitmap = BitmapFactory.decodeByteArray(datas, 0,
					datas.length);
			Log.i(TAG, "GetImage========2=======" + (bitmap == null));

			
			
		} catch (Exception e) {
			Log.i(TAG, "Error:" + "GetImage=========3======" + e.getMessage());
			e.printStackTrace();
		}

		return bitmap;
	}
}
