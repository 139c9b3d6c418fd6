/*
 * Volley POST request that sends a caller-supplied map as form parameters and parses the reply
 * body into a JSONObject for a success listener.
 */
package com.torvitix.utils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonObjectPostRequest extends Request<JSONObject> {
    private Map<String, String> mMap;
   
    private Response.Listener<JSONObject> mListener;
    Response.ErrorListener errorListener;
   

    public JsonObjectPostRequest(String url,Response.Listener<JSONObject> listener, Response.ErrorListener errorListener, Map map) {
        super(Method.POST, url, errorListener);
        this.mListener = listener;
        this.errorListener=errorListener;
        this.mMap=map;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
       // Returned unchanged as the POST form fields.
       return mMap;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {

        Response<JSONObject> result;
        try {
            // The raw bytes are decoded with the charset given by the response headers.
            String json = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));

            // A successful parse is paired with a cache entry built from the response headers.
            result = Response.success(new JSONObject(json),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // An unsupported charset is reported as a ParseError, so the error listener runs
            // instead of mListener.
            result = Response.error(new ParseError(e));
        } catch (JSONException je) {
            // Text that isn't a JSON object, a JSON array included, also ends as a ParseError.
            result = Response.error(new ParseError(je));
        }
        return result;

       
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        // Volley reaches this only for responses that parsed into a JSONObject.
        mListener.onResponse(response);
    }
}
