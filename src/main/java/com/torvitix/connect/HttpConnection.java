/*
 * Runs one HTTP request per instance on whichever thread executes it, and reports progress to an
 * Android Handler. A caller creates the object with a Handler and adds GET or POST fields. It then
 * calls get, post, postWeibo, put, delete or bitmap, which records the method, the URL and a
 * caller-chosen event id, and pushes this Runnable to ConnectionManager. run() sends DID_START,
 * builds a fresh client, executes the request and reads the whole body into a byte array, then
 * sends DID_SUCCEED with the bytes or DID_ERROR with the exception. After either outcome it calls
 * ConnectionManager.didComplete, and every message carries the event id in both arg1 and arg2.
 */
package com.torvitix.connect;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class HttpConnection implements Runnable{

	private static final String TAG = HttpConnection.class.getSimpleName();
	/**
	 * Request kinds stored in method. BITMAP sends a GET, and in run its body also goes through
	 * processEntity, so the handler receives raw bytes.
	 */
	private static final byte GET = 0x00;
	private static final byte POST = 0x01;
	private static final byte PUT = 0x02;
	private static final byte DELETE = 0x03;
	private static final byte BITMAP = 0x04;
	private static final byte WEIBO_POST = 0x05;
	/**
	 * Form fields for POST, PUT and WEIBO_POST bodies. This is a list, so a repeated key is sent
	 * once per add.
	 */
	private ArrayList<NameValuePair> postParameter = new ArrayList<NameValuePair>();
	/**
	 * Query fields for GET only. This is a Hashtable, so adding a key again replaces its value,
	 * and it is set to null once addParameter has used it.
	 */
	private Hashtable<String, String> getParameter = new Hashtable<String, String>();
	private Handler handler;
	private String url;
	private int method;
	private HttpClient httpClient;
	/**
	 * Set by cancel() and checked between 1024-byte reads in processEntity.
	 */
	private boolean isCancelled;
	/**
	 * The caller's event id, echoed in arg1 and arg2 of every message so one handler can tell
	 * requests apart.
	 */
	private int connectEvent;
	/**
	 * Message.what codes that HttpHandler.handleMessage switches on.
	 */
	public final static byte DID_START = 0;
	public final static byte DID_ERROR = 1;
	public final static byte DID_SUCCEED = 2;


	public HttpConnection(Handler handler) {
		super();
		this.handler = handler;
	}
	
	/**
	 * Only GET rewrites the URL with the query fields. POST, PUT and WEIBO_POST send postParameter
	 * as a body in run, and DELETE sends neither.
	 */
	private void startHttpConnect(int method, String url, int event){
		this.method = method;
		this.url = url;
		if (method == GET) {
			this.url = addParameter(url);
		}
		Log.i("http-url==================",this.url);
		connectEvent = event;

		// Hands this Runnable to ConnectionManager; the network work happens only when run() is
		// executed.
		ConnectionManager.getInstance().push(this);
	}

	/**
	 * 执行Get请求
	 * @param url
	 * @param event
	 */
	public void get(String url, int event){
		startHttpConnect( GET, url, event);
	}
	
	
	public void post(String url, int event){
		startHttpConnect(POST, url, event);
	}
	
	public void postWeibo(String url, int event){
		startHttpConnect(WEIBO_POST, url, event);
	}
	
	/**
	 * 执行put请求
	 * @param url
	 * @param event
	 */
	public void put(String url, int event){
		startHttpConnect(PUT, url, event);
	}
	/**
	 * 执行delete请求
	 * @param url
	 * @param event
	 */
	public void delete(String url, int event){
		startHttpConnect(DELETE, url, event);
	}
	/**
	 * 以bitmap返回
	 * @param url
	 * @param event
	 */
	public void bitmap(String url, int event){
		startHttpConnect(BITMAP, url, event);
	}
	

	@Override
	public void run() {
		//开始请求
		handler.sendMessage(Message.obtain(handler, DID_START, connectEvent, connectEvent));
		// A new client is built for every request, with a 20000 ms connect timeout.
		httpClient = getNewHttpClient();
		HttpConnectionParams.setConnectionTimeout(
				httpClient.getParams(), 20000);
		
		
		try {
			HttpResponse response = null;
			switch (method) {
			case GET: {
				// 执行get请求
				response = httpClient.execute(new HttpGet(url));
				
				break;
			}
			case POST: {
				// 执行post请求
				HttpPost httpPost = new HttpPost(url);
				
					// Encodes the fields as a UTF-8 application/x-www-form-urlencoded body, e.g.
					// key k with value "a b" becomes k=a+b.
					httpPost.setEntity(new UrlEncodedFormEntity(postParameter, "UTF-8"));
		
				response = httpClient.execute(httpPost);
				
				break;
			}
			case PUT: {
				// 执行put请求
				HttpPut httpPut = new HttpPut(url);
				httpPut.setEntity(new UrlEncodedFormEntity(postParameter, "UTF-8"));
				
				response = httpClient.execute(httpPut);
				break;
			}
			case DELETE: {
				// 执行delete请求
				response = httpClient.execute(new HttpDelete(url));
				break;
			}
			case BITMAP: {
				// 执行bitmap
				response = httpClient.execute(new HttpGet(url));
				break;
			}
			case WEIBO_POST:
				//执行微博发布请求
				HttpPost httpPost = new HttpPost(url);
				// Same body as POST, but the content type is set explicitly and this request also
				// gets a 20000 ms socket read timeout on top of the connect timeout.
				httpPost.setHeader("Content-Type","application/x-www-form-urlencoded");
				httpPost.setEntity(new UrlEncodedFormEntity(postParameter, "UTF-8"));
				httpPost.getParams().setParameter("http.socket.timeout", new Integer(20000)); 			
				response = httpClient.execute(httpPost);
				break;
			// An unknown method leaves response null, so the getEntity call below throws and the
			// failure is reported as DID_ERROR.
			default:
				;
			}
			

			// 返回
			processEntity(response.getEntity());

		} catch (Exception e) {
			//错误传递
			Message message = Message.obtain(handler, DID_ERROR, connectEvent,
							connectEvent, e);
			// Any failure, including a cancel detected in processEntity, becomes DID_ERROR with
			// the exception in obj.
			handler.sendMessage(message);
		}
		// Reached after success or a caught failure, so ConnectionManager hears of every finished
		// request.
		ConnectionManager.getInstance().didComplete(this);
		
	}
	
	/**
	 * Buffers the whole body in memory and posts it as a byte[]; an empty body yields a
	 * zero-length array.
	 */
	private void processEntity(HttpEntity entity)
			throws IllegalStateException, IOException {
		
		InputStream inputStream = entity.getContent();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();  
		
		int tmp;  
		byte[] b=new byte[1024]; 
		// The loop ends when read returns -1 or 0, or early once cancel() has been called.
		while ((tmp=inputStream.read(b, 0, b.length)) > 0&&!isCancelled) {
			bos.write(b, 0, tmp); 
		}
		if (isCancelled) {
			// Thrown instead of returning, so run reports the cancel through DID_ERROR rather than
			// sending partial data.
			throw new IOException("cancelled");
		}
		
		byte[] datas = bos.toByteArray(); 
		Message message = Message.obtain(handler, DID_SUCCEED, connectEvent,
				connectEvent, datas);
		handler.sendMessage(message);
	}
	
	/**
	 * Buffers the entity so BitmapFactory decodes from a repeatable stream, then posts the Bitmap
	 * as obj; decodeStream gives null for undecodable data.
	 */
	private void processBitmapEntity(HttpEntity entity) throws IOException {
		BufferedHttpEntity bufHttpEntity = new BufferedHttpEntity(entity);
		Bitmap bm = BitmapFactory.decodeStream(bufHttpEntity.getContent());
		Message message = Message.obtain(handler, DID_SUCCEED, connectEvent,
				connectEvent, bm);
		handler.sendMessage(message);
	}

	/**
	 * 添加Get方式提交的参数
	 * @param key
	 * @param value
	 */
	public void addGetParmeter(String key , String value){
		if (getParameter == null) {
			getParameter = new Hashtable<String, String>();
		}
		// Null keys or values are ignored, which keeps them out of the Hashtable, since it rejects
		// nulls.
		if (key != null && value != null) {
			getParameter.put(key, value);
		}
	}
	
	/**
	 * 添加Post方式提交的name-value参数
	 * @param key
	 * @param value
	 */
	public void addPostParmeter(String key, String value){
		if (postParameter == null) {
			postParameter = new ArrayList<NameValuePair>();
		}
		if (key != null && value != null) {
			postParameter.add(new BasicNameValuePair(key, value));
		}
	}
	
	
	
	
	
	private String addParameter(String url){
		//添加Get参数 
		StringBuffer sb = new StringBuffer();
		Enumeration<String> enumeration = getParameter.keys();
		// With no GET fields, the url is returned unchanged and getParameter is kept.
		if (enumeration == null || !enumeration.hasMoreElements()) {
			return url;
		}
		sb.append(url);
		for (String temp = ""; enumeration.hasMoreElements();) {
			temp = enumeration.nextElement();
			sb.append(temp);
			sb.append("=");
			sb.append(Uri.encode(getParameter.get(temp)));
			if (enumeration.hasMoreElements()) {
				sb.append("&");
			}
		}
		// Drops the consumed fields; addGetParmeter recreates the table on its next call.
		getParameter = null;
		return sb.toString();
	}
	
	
	/**
	 * Builds an HTTP/1.1 client with UTF-8 content charset and a thread-safe connection manager.
	 * It serves http on port 80 and https on port 443 through the default SSL socket factory with
	 * browser-compatible host name checks. Any exception while building falls back to a plain
	 * DefaultHttpClient.
	 */
	public HttpClient getNewHttpClient() {
        try {
            SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
            sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

            HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, "UTF-8");

            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            registry.register(new Scheme("https", sf, 443));

            ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);

            return new DefaultHttpClient(ccm, params);
        } catch (Exception e) {
            return new DefaultHttpClient();
        }
    }
	
	/**
	 * Only sets the flag: the execute call already in progress continues, and the body read stops
	 * at the next chunk.
	 */
	public void cancel(){
		isCancelled = true;
	}

}
