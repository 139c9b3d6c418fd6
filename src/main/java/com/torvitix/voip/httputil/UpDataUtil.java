/*
 * Turns one HTTP call into a JSONObject. Each method creates a new HttpUtil for the given context
 * and runs either a URL-encoded POST or a GET. It then reads the body through getResult rather
 * than the call's return value, and parses it. Empty or unparseable text yields an empty
 * JSONObject, and the raw text is also left in the public StrResult field.
 */
package com.torvitix.voip.httputil;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传数据工具类
 */
public class UpDataUtil {
	
	public HttpUtil httpUtil;
	public String StrResult;

	/**
	 * The context given here is not kept; each method takes its own context.
	 */
	public UpDataUtil(Context context) {
		super();
	}

	/**
	 * 带参数的上传
	 * @param url
	 * @param data
	 */
	public JSONObject setData(String url, Map<String,String> data,Context context){
		JSONObject json = new JSONObject();
		// A new HttpUtil per call, since each request shuts its client down afterwards.
		httpUtil = new HttpUtil(context);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		for(Map.Entry<String, String> entry:data.entrySet()){
			params.add(new BasicNameValuePair(entry.getKey(),entry.getValue()));
			try {
				new UrlEncodedFormEntity(params,"UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		//发送到服务器
		httpUtil.doPost(url, params, false);
		// For a POST, getResult holds the reply body whatever the status. If the request threw, it
		// holds the HttpUtil default message, which is not JSON, so parsing fails and the empty
		// object is returned.
		StrResult = httpUtil.getResult();
		System.out.println("界面返回的StrResult参数:" + StrResult);
		try {
			// Only non-empty text is parsed; a JSONException is printed and the empty object is
			// kept.
			if (StrResult!=null && StrResult.length()!=0){
				json = new JSONObject(StrResult);
				System.out.println("界面返回的json参数:" + json.toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * 不带参数的GET请求
	 * @param url
	 * @param context
	 * @return
	 */
	public JSONObject setData(String url,Context context){
		JSONObject json = new JSONObject();
		httpUtil = new HttpUtil(context);
		httpUtil.doGet(url);
		// After a GET, result changes only on a 200 reply, so any other outcome leaves the default
		// message and yields an empty object.
		StrResult = httpUtil.getResult();
		System.out.println("界面返回的StrResult参数:" + StrResult);
		try {
			if (StrResult!=null && StrResult.length()!=0){
				json = new JSONObject(StrResult);
				System.out.println("界面返回的json参数:" + json.toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * GET请求
	 * @param url
	 * @param context
	 * @return
	 */
	public JSONObject doGet(String url,Context context){
		JSONObject json = new JSONObject();
		httpUtil = new HttpUtil(context);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		httpUtil.doGet(url);
		StrResult = httpUtil.getResult();
		System.out.println("界面返回的StrResult参数:" + StrResult);
		try {
			if (StrResult!=null && StrResult.length()!=0){
				json = new JSONObject(StrResult);
				System.out.println("界面返回的json参数:" + json.toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
}
