/*
 * Loads one bitmap per URL of a list on a background thread and hands each to a
 * MyTextView.ImageLoadTaskListener by its list position. For every non-empty URL, doInBackground
 * first tries a local file in the folder set by setImgPath, then downloads from Url.picHost. Each
 * attempt calls publishProgress with the position, and onProgressUpdate passes only non-null
 * bitmaps on, on the UI thread. setImgPath must be called before execute, or the local lookup is
 * skipped.
 */
package com.torvitix.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import com.torvitix.MyApplication;
import com.torvitix.baokanzazhi.MyTextView;
import com.torvitix.connect.Url;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

public class ImageLoadTask extends AsyncTask<Void, Integer, Void> {
	private ArrayList<String> imgUrl;
	private MyTextView.ImageLoadTaskListener listener;
	private Bitmap[] bitmaps;
	private String path;
	public ImageLoadTask(ArrayList<String> url,MyTextView.ImageLoadTaskListener listener) {
		this.imgUrl = url;
		this.listener=listener;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Void doInBackground(Void... params) {
		if(imgUrl!=null){
			if(!imgUrl.isEmpty()){
				// Slots line up with imgUrl positions, so a null or empty URL leaves its slot
				// null.
				bitmaps=new Bitmap[imgUrl.size()];
				for(int i=0;i<imgUrl.size();i++){
					if(imgUrl.get(i)==null||imgUrl.get(i).equals("")){
						continue;
					}
					// try the locally cached copy first
					if(path!=null&&imgUrl.get(i)!=null){
						// The file name is the text after the last slash: "img/a/b.jpg" gives
						// index 5 and "b.jpg", read from FILE_DIR/path/b.jpg.
						int index=imgUrl.get(i).lastIndexOf("/");
						if(index!=-1){
							String temp=imgUrl.get(i).substring(index+1);
							Log.i("path=========================", MyApplication.FILE_DIR+File.separator+path+File.separator+temp);
							bitmaps[i] =  BitmapFactory.decodeFile(MyApplication.FILE_DIR+File.separator+path+File.separator+temp);
							publishProgress(i);
						}
					}
					// A missing or undecodable local file leaves the slot null, so the image is
					// then fetched over the network.
					if(bitmaps[i] == null){
						loadImageFromUrl(Url.picHost + imgUrl.get(i), i);
					}
				}
			}
		}
		
		return null;

	}

	@Override
	protected void onCancelled() {
	
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);

	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		
		if(isCancelled()){
			
		}else{
			
			if(listener!=null){
				if(bitmaps!=null){
					// The bounds and null checks drop positions whose decode failed, so the
					// listener never gets a null bitmap.
					if(bitmaps.length>values[0]){
						if(bitmaps[values[0]]!=null){
							listener.refresh(values[0],bitmaps[values[0]]);
						}
					}
				}
				
			}
		}
		
	}
	public void setImgPath(String path){
		this.path=path;
	}

	/**
	 * Reads the whole response in 1024-byte chunks, decodes it and publishes the index. Any
	 * exception is logged, leaves the slot null and publishes nothing.
	 */
	public void loadImageFromUrl(String url,int index) {
		Bitmap bitmap;
		Log.i("url===============", ""+url);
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
			Log.i("GetImage===============", ""+(bitmap==null));
			bitmaps[index]=bitmap;
			publishProgress(index);
		} catch (Exception e) {
			Log.i("GetImage===============", "Error:" + e.getMessage());
			e.printStackTrace();
		}
	}

}
