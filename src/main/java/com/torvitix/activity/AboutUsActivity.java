/*
 * Shows a back button and a text view, then fetches a JSON object with a GET from the about
 * address and fills the text from the reply. A network failure shows a toast and leaves the text
 * as the layout has it.
 */
package com.torvitix.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.torvitix.n.R;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.torvitix.MyApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关于我们: the about request (MyApplication.ABOUT) is a getNewses request; its text is the summary
 * of the first of the reply's newses.
 */
public class AboutUsActivity extends Activity implements View.OnClickListener {
	private TextView tv_about_us;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutus);
		ImageButton bt_about_us_back = (ImageButton) findViewById(R.id.bt_about_us_back);
		bt_about_us_back.setOnClickListener(this);
		tv_about_us = (TextView) findViewById(R.id.tv_about_us);
		// A new request queue is made on each creation. Volley delivers the listeners on the main
		// thread, so setting the text inside them is allowed.
		Volley.newRequestQueue(this).add(new JsonObjectRequest(MyApplication.ABOUT, null,
				new Response.Listener<JSONObject>() {
					public void onResponse(JSONObject response) {
						// A reply without newses, with an empty array or without summary throws
						// JSONException. The exception is printed and the text is left unchanged.
						try {
							tv_about_us.setText(response.getJSONArray("newses").getJSONObject(0)
									.getString("summary"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(AboutUsActivity.this, "网络不稳定，请稍后重试", Toast.LENGTH_LONG).show();
					}
				}));
	}

	/**
	 * Only the back button is registered with this listener, so any click finishes the activity.
	 */
	public void onClick(View v) {
		finish();
	}
}
