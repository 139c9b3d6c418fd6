/*
 * Wraps an Apache DefaultHttpClient for GET and POST calls made from an Android context, and also
 * reports the current connection type. The constructors build the client through getHttpClient,
 * which reads an optional proxy host from MyHttpCookies. Each request takes its headers and any
 * saved cookie store from MyHttpCookies, and writes the client's cookies back after a 200 reply.
 * Each request also shuts the client's connection manager down in its finally block. The reply
 * body goes into result, read through getResult, while the method's return value may instead be an
 * error or exception message.
 */
package com.torvitix.voip.httputil;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.Header;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class HttpUtil {
	private String strResult = "服务器无法连接，请检查网络";
	/**
	 * Holds the body of the last 200 GET reply or of any POST reply that was read. It keeps this
	 * default message after a failed or non-200 GET, and after a POST that throws before its body
	 * is read.
	 */
	private String result = "服务器无法连接，请检查网络";
	private Context context;
	private Activity activity = null;

	private long contentLength;
	// 创建HttpClient,拿到Cookie
	private DefaultHttpClient httpClient;
	private HttpParams httpParams;

	// Setter and Getter
	public String getResult() {
		return result;
	}

	/**
	 * @param result
	 *            the result to set
	 */
	public void setResult(String result) {
		this.result = result;
	}

	/**
	 * 无网络0, wifi 1, 中国移动，联通，电信 2
	 */
	public static final int NONE = 0;
	public static final int WIFI = 1;
	public static final int MOBILE = 2;

	/**
	 * 获取当前网络状态 0：没有网络连接 1：WIFI网络 2：移动网络
	 * 
	 * @param context
	 * @return int
	 */
	@SuppressWarnings("deprecation")
	public static int getNetworkState(Context context) {
		// Mobile is checked first, so a device with both mobile and Wi-Fi connected or connecting
		// reports MOBILE. A null mobile NetworkInfo counts as not connected.
		ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobileInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo.State mobile = mobileInfo == null ? null : mobileInfo.getState();
		if (mobile == NetworkInfo.State.CONNECTED || mobile == NetworkInfo.State.CONNECTING)
			return MOBILE;
		NetworkInfo.State wifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
				.getState();
		if (wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING)
			return WIFI;
		return NONE;
	}

	/**
	 * 带着参数发送get请求
	 * 
	 * @param methodUrl
	 * @param paramMap
	 * @return
	 */
	public String doGet(String methodUrl, Map paramMap) {
		String paramStr = "";
		// A null map is treated as empty, so the URL is requested unchanged.
		Map p = (paramMap == null) ? new HashMap() : paramMap;
		for (Iterator iter = p.entrySet().iterator(); iter.hasNext();) {
			Map.Entry entry = (Map.Entry) iter.next();
			Object name = entry.getKey();
			Object value = HttpUtil.nullToString(entry.getValue());
			// Null values become empty strings through nullToString, and the one-argument
			// URLEncoder.encode uses the platform default charset. For {a=1, b=null} this builds
			// "&a=1&b=", in the map's iteration order.
			paramStr = paramStr + "&" + name + "=" + URLEncoder.encode(value.toString());
		}
		if (paramStr.equals("") == false) {
			// Only the first & becomes ?, so "&a=1&b=" turns into "?a=1&b=" appended to the URL.
			paramStr = paramStr.replaceFirst("&", "?");
			methodUrl = methodUrl + paramStr;
		}
		return doGet(methodUrl);
	}

	/**
	 * 带着参数发送get请求
	 * 
	 * @param methodUrl
	 * @param paramList
	 * @return
	 */
	public String doGet(String methodUrl, List<NameValuePair> paramList) {
		String paramStr = "";
		List<NameValuePair> p = (paramList == null) ? new ArrayList<NameValuePair>() : paramList;
		for (NameValuePair param : p) {
			// Same query building as the map form, but pairs keep the list's order.
			paramStr = paramStr + "&" + param.getName() + "="
					+ URLEncoder.encode(param.getValue());
		}
		if (paramStr.equals("") == false) {
			paramStr = paramStr.replaceFirst("&", "?");
			methodUrl = methodUrl + paramStr;
		}
		return doGet(methodUrl);
	}

	/**
	 * 发送get请求
	 * 
	 * @param methodUrl
	 *            ：URL地址
	 */
	public String doGet(String methodUrl) {
		// 创建httpget
		HttpGet httpRequest = new HttpGet(methodUrl);
		httpRequest.setHeaders(getHeader());
		try {
			// 设置cookies
			MyHttpCookies myhc = new MyHttpCookies(context);
			// A saved cookie store, when present, replaces the client's store, so the request
			// carries cookies from earlier calls.
			CookieStore cookies = myhc.getuCookie();
			if (cookies != null) {
				this.httpClient.setCookieStore(myhc.getuCookie());
			}
			// 执行请求
			HttpResponse httpResponse = this.httpClient.execute(httpRequest);
			// 判断是否请求成功
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				// 获得响应信息
				strResult = EntityUtils.toString(httpResponse.getEntity(),
						"utf-8");
				// Only a 200 reply updates result and saves the cookies back; other statuses just
				// return the status line text.
				this.setResult(strResult);
				cookies = this.httpClient.getCookieStore();
				// 存储cookies
				myhc.setuCookie(cookies);
			} else
				strResult = "Error Response: "
						+ httpResponse.getStatusLine().toString();
		} catch (ClientProtocolException e) {
			// Every failure returns the exception message, or an empty string if it has none, and
			// leaves result untouched.
			strResult = HttpUtil.nullToString(e.getMessage());
			e.printStackTrace();
		} catch (IOException e) {
			strResult = HttpUtil.nullToString(e.getMessage());
			e.printStackTrace();
		} catch (Exception e) {
			strResult = HttpUtil.nullToString(e.getMessage());
			e.printStackTrace();
		}finally{
			// abort releases the request and shutDownClient closes the connection manager, so
			// getHttpClient must build a new client before this object sends again.
			httpRequest.abort();
			shutDownClient();
		}
		return strResult;
	}

	/**
	 * 空实现，始终返回null
	 * */
	public HttpResponse execute(HttpPost httpRequest) {
		return null;
	}

	/**
	 * 
	 * @param methodUrl
	 *            ：URL地址
	 * @param paramList
	 *            :
	 * @param upFileFlag
	 *            :true,有传大文件,false则没有
	 */
	public String doPost(String methodUrl, List<NameValuePair> paramList,
			boolean upFileFlag) {
		// 创建httppost
		HttpPost httpRequest = new HttpPost(methodUrl);
		httpRequest.setHeaders(getHeader());
		try {
			// 创建Entity
			MultipartEntity mpEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
			// Each value that names an existing regular file becomes a file part, and anything
			// else becomes a UTF-8 text part.
			for (NameValuePair param : paramList) {
				ContentBody contentBody = null;
				File file = new File(param.getValue());
				if (file.isFile()) {
					contentBody = new FileBody(file);
				} else {
					contentBody = new StringBody(param.getValue(), Charset.forName("UTF-8"));
				}
				mpEntity.addPart(param.getName(), contentBody);
			}
			// 设置请求
			if (upFileFlag) {// 请求有传大参数
				httpRequest.setEntity(mpEntity);
			} else {// 无传大文件
				// Without upFileFlag the same pairs are sent as a UTF-8 URL-encoded form instead
				// of multipart.
				UrlEncodedFormEntity encodedformEntity = new UrlEncodedFormEntity(paramList, "UTF-8");
				httpRequest.setEntity(encodedformEntity);
			}

			// 设置cookies
			MyHttpCookies myhc = new MyHttpCookies(context);
			CookieStore cookies = myhc.getuCookie();
			if (cookies != null) {
				this.httpClient.setCookieStore(myhc.getuCookie());
			}
			// 执行network request
			HttpResponse httpResponse = this.httpClient.execute(httpRequest);
			// The body is stored in result before the status check, so result holds the reply text
			// even for a non-200 status, while the returned string becomes "Error Response: " plus
			// the status line.
			strResult = EntityUtils.toString(httpResponse.getEntity(), "utf-8");
			this.setResult(strResult);
			// 判断是否请求成功
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				cookies = this.httpClient.getCookieStore();
				// 存储cookies
				myhc.setuCookie(cookies);
			} else
				strResult = "Error Response: "
						+ httpResponse.getStatusLine().toString();
		} catch (ClientProtocolException e) {
			// Failures return an empty string, and result keeps whatever it held before; a null
			// paramList also ends in the Exception branch.
			strResult = "";
			e.printStackTrace();
		} catch (IOException e) {
			strResult = "";
			e.printStackTrace();
		} catch (Exception e) {
			strResult = "";
			e.printStackTrace();
		}finally{
			httpRequest.abort();
			shutDownClient();
		}
		return strResult;
	}

	/**
	 * Builds a fresh client with 30-second connect and read timeouts, an 8192-byte socket buffer
	 * and redirects followed, then stores it in httpClient and returns it.
	 */
	public DefaultHttpClient getHttpClient() {
		httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
		HttpConnectionParams.setSoTimeout(httpParams, 30000);
		HttpConnectionParams.setSocketBufferSize(httpParams, 8192);
		HttpClientParams.setRedirecting(httpParams, true);
		MyHttpCookies mhc = new MyHttpCookies(context);
		String proxyStr = mhc.getHttpProxyStr();
		// A non-blank proxy string from MyHttpCookies becomes the default proxy host on port 80; a
		// null or blank string means a direct connection.
		if (proxyStr != null && proxyStr.trim().length() > 0) {
			HttpHost proxy = new HttpHost(proxyStr, 80);
			httpParams.setParameter("http.route.default-proxy",
					proxy);
		}
		this.httpClient = new DefaultHttpClient(httpParams);
		this.httpClient.setHttpRequestRetryHandler(requestRetryHandler);
		return httpClient;
	}

	/**
	 * The client is built at once, so a new instance is ready for exactly one request before its
	 * shutdown.
	 */
	public HttpUtil(Context context) {
		this.context = context;
		this.getHttpClient();
	}

	public HttpUtil(Activity activity) {
		// Cookies and headers use the activity's base context.
		this.context = activity.getBaseContext();
		this.activity = activity;
		this.getHttpClient();
	}

	private Header[] getHeader() {
		MyHttpCookies myhc = new MyHttpCookies(context);
		return myhc.getHttpHeader();
	}

	public void shutDownClient() {
		httpClient.getConnectionManager().shutdown();
	}

	public long getContentLength() {
		return contentLength;
	}

	public static String nullToString(Object obj) {
		return obj == null ? "" : obj.toString();
	}

	/**
	 * 请求失败时的重试策略
	 * */
	private static HttpRequestRetryHandler requestRetryHandler = new HttpRequestRetryHandler() {
		// executionCount counts the attempts made so far, so counts 1 and 2 may retry and 3 stops,
		// giving at most three tries. A dropped connection with no reply retries within that cap,
		// while an SSL handshake failure never retries. Other errors retry only for requests
		// without a body, such as GET, so a POST is not re-sent.
		public boolean retryRequest(IOException exception, int executionCount,
				HttpContext context) {
			if (executionCount >= 3) {// 超过三次则不再重试请求
				return false;
			}
			if (exception instanceof NoHttpResponseException) {// 服务器丢掉客户端，重试
				return true;
			}
			if (exception instanceof SSLHandshakeException) {// SSL握手异常
				return false;
			}
			HttpRequest request = (HttpRequest) context
					.getAttribute("http.request");
			boolean enclosesEntity = (request instanceof HttpEntityEnclosingRequest);
			if (!enclosesEntity) {
				// 重试请求
				return true;
			}
			return false;
		}
	};
}
