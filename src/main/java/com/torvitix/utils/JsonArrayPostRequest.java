/*
 * Volley POST request that posts a caller-supplied map as form parameters and parses the reply
 * body into a JSONArray for a success listener.
 */
package com.torvitix.utils;

import android.util.LruCache;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class JsonArrayPostRequest extends Request<JSONArray> {
	 private Map<String, String> mMap;
	    private LruCache lrucache;
	    private Response.Listener<JSONArray> mListener;
	   

	    public JsonArrayPostRequest(String url, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener, Map map) {
	        super(Method.POST, url, errorListener);
	        mListener = listener;
	       
	        mMap=map;
	    }

	    @Override
	    protected Map<String, String> getParams() throws AuthFailureError {
	       // The map given to the constructor is returned unchanged as the POST parameters.
	       return mMap;
	    }

	    @Override
	    protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {

	        Response<JSONArray> result;
	        try {
	            // The bytes are decoded with the charset named in the response headers.
	            String json = new String(response.data,
	                    HttpHeaderParser.parseCharset(response.headers));

	            // Cache headers of the response become the cache entry, so Volley's cache can
	            // serve this result again.
	            result = Response.success(new JSONArray(json),
	                    HttpHeaderParser.parseCacheHeaders(response));
	        } catch (UnsupportedEncodingException e) {
	            // An unknown charset or malformed JSON becomes a ParseError. Volley then calls the
	            // error listener instead of mListener.
	            result = Response.error(new ParseError(e));
	        } catch (JSONException je) {
	            result = Response.error(new ParseError(je));
	        }
	        return result;
	    }

	    @Override
	    protected void deliverResponse(JSONArray response) {
	        // Volley calls this only for results that parsed, and it passes the array on
	        // unchanged.
	        mListener.onResponse(response);
	    }
}
