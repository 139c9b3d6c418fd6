/*
 * One cookie store lives in a static field, so every instance reads and replaces the same store.
 * The Context argument is not kept.
 */
package com.torvitix.voip.httputil;

import android.content.Context;

import org.apache.http.Header;
import org.apache.http.client.CookieStore;

/**
 * Connection settings for HttpUtil: the cookie store shared by all requests, the proxy and the
 * request headers.
 */
public class MyHttpCookies {

	/**
	 * Static, so the session cookies carry over from one HttpUtil to the next.
	 */
	private static CookieStore uCookie;

	public MyHttpCookies(Context context) {
	}

	public CookieStore getuCookie() {
		return uCookie;
	}

	/**
	 * Replaces the store for every instance at once, not just for this one.
	 */
	public void setuCookie(CookieStore cookieStore) {
		uCookie = cookieStore;
	}

	/**
	 * No proxy: requests connect directly.
	 */
	public String getHttpProxyStr() {
		return null;
	}

	/**
	 * No extra headers.
	 */
	public Header[] getHttpHeader() {
		// Returns an empty array, not null.
		return new Header[0];
	}
}
