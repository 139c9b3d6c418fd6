/*
 * Server base addresses and the endpoint prefixes built from them; each endpoint ends with "?" so
 * callers append query parameters directly.
 */
package com.torvitix.connect;

/**
 * 文件名：Url.java
 */
public class Url {
	public static String host = "http://www.newsclient.example/client4/";
	/**
	 * OriginalImageLoadTask puts this directly in front of its relative image path, with no
	 * separator added.
	 */
	public static String picHost = "http://www.newsclient.example";

	public static String getCustMedia = host + "getCustMedia.html?";
	public static String getNews = host + "getNews.html?";
	public static String getBackIssue = host + "getBackIssue.html?";
	public static String getIssueDirectory = host
			+ "getIssueDirectory.html?";
	public static String search = host + "search.html?";

}
