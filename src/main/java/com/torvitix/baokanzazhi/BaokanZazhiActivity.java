package com.torvitix.baokanzazhi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;

import cn.torvitix.n.R;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.torvitix.MyApplication;
import com.torvitix.adapter.BaokanZazhiAdapter;
import com.torvitix.db.Address;
import com.torvitix.utils.Configure;
import com.torvitix.utils.JsonObjectPostRequest;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

/**
 * Shows the saved Address rows in a grid with one extra trailing cell that opens AddActivity. In
 * NORMAL mode a tap opens the item; in DEL mode a tap deletes it.
 */
public class BaokanZazhiActivity extends Activity implements AdapterView.OnItemClickListener {

    private static final String TAG = "MainActivity";
    public static Bitmap defaultBitmap = null;
    private static DbUtils db;
    private static boolean first_show = false;
    private static int mId = -1;
    private GridView gridview;
    private BaokanZazhiAdapter mAdapter;
    private SharedPreferences mPerferences;
    private ImageButton bt_search, bt_sets, bt_mback;
    private ProgressDialog progressDialog = null;
    private Mode mMode = Mode.NORMAL;
    private int size = 0;

    /**
     * Created on the thread that builds the activity, so every case runs on the main thread. what
     * 0 means the indexMedia request ended (obj is its response, or null when it failed), 1 means
     * refresh after another activity returns, and 2 means GetAdvId finished for a grid position.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // 处理
            switch (msg.what) {
                case 0:
                    JSONObject advjb = (JSONObject) msg.obj;
                    // 只有第一次运行时把返回的数据存入数据库,之后直接显示数据库中的数据
                    if (first_show && advjb != null) {
                        madvJsonParse(advjb);
                    }
                    try {
                        list = db.findAll(Address.class);
                        if (list == null || list.size() == 0) {
                            none = false;
                        } else {
                            none = true;
                        }
                        // One more than the row count, for the trailing add cell. For example, 3
                        // saved rows give size 4, and position 3 is the add cell.
                        size = list.size() + 1;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mAdapter = new BaokanZazhiAdapter(getApplication(), none,
                            list, mMode);
                    gridview.setAdapter(mAdapter);
                    // Closes the loading dialog opened in onCreate.
                    progressDialog.dismiss();
                    gridview.setOnItemClickListener(BaokanZazhiActivity.this);
                    break;
                case 1:
                    // Only rows beyond the previous count are appended, and nothing changes when
                    // the count is the same.
                    int old = size;
                    try {
                        list = db.findAll(Address.class);
                        int temp = list.size() + 1;
                        if (temp != size) {
                            size = temp;
                            if (mAdapter == null) {
                                mAdapter = new BaokanZazhiAdapter(
                                        getApplication(), none, list, mMode);
                                gridview.setAdapter(mAdapter);
                                gridview.setOnItemClickListener(BaokanZazhiActivity.this);
                            } else {
                                // Rows are fetched by id old + i, where old already counts the add
                                // cell. For example, going from 3 rows (size 4) to 5 rows (size 6)
                                // gives diff 2 and looks up ids 4 and 5.
                                int diff = size - old;
                                for (int i = 0; i < diff; i++) {
                                    Address add = db.findById(Address.class, old + i);
                                    mAdapter.addItem(add);
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    // Indexes list as it stood when the item was tapped, so list must not shrink
                    // before this message is handled.
                    int position = (Integer) msg.obj;
                    Intent intent = new Intent();
                    intent.putExtra("mid", String.valueOf(list.get(position).getId()));
                    // Always "0", the same miid value that GetAdvId puts in its URL.
                    intent.putExtra("miid", "0");
                    intent.putExtra("mname", String.valueOf(list.get(position).getName()));
                    intent.setClass(BaokanZazhiActivity.this,
                            OriginalActivity.class);
                    startActivity(intent);
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    break;
                default:
                    break;
            }
        }

        ;
    };
    List<Address> list = null;
    boolean none = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baokanzazhi);
        PushAgent.getInstance(this).onAppStart();
        // db is static, so every onCreate replaces the shared instance.
        db = DbUtils.create(this);
        getResources().getDisplayMetrics();

        progressDialog = new ProgressDialog(BaokanZazhiActivity.this);
        progressDialog.setMessage("加载中...");
        progressDialog.show();

        mPerferences = PreferenceManager.getDefaultSharedPreferences(this);
        // 读取是否第一次显示的配置信息
        first_show = mPerferences.getBoolean("first_show", true);
        if (first_show) {
            SharedPreferences.Editor editor = mPerferences.edit();
            editor.putBoolean("first_show", false);
            editor.commit();
        }
        Configure.init(this);
        // The response comes back through the main looper, so gridview below is assigned before
        // message 0 is handled.
        getJson();
        gridview = (GridView) findViewById(R.id.gv_baokanzazhi);
        bt_search = (ImageButton) findViewById(R.id.bt_search);
        bt_mback = (ImageButton) findViewById(R.id.bt_mback);
        bt_mback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                BaokanZazhiActivity.this.finish();
            }
        });
        bt_sets = (ImageButton) findViewById(R.id.bt_sets);
        bt_sets.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (mMode == Mode.NORMAL) {
                    mMode = Mode.DEL;
                } else {
                    mMode = Mode.NORMAL;
                }
                // mAdapter stays null until message 0 or 1 has been handled; it is then built in
                // the mode chosen here.
                if (mAdapter != null) {
                    mAdapter.setMode(mMode);
                    mAdapter.refreshUI();
                }
            }
        });

        bt_search.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                intent.setClass(BaokanZazhiActivity.this, SearchActivity.class);
                // Whatever the request code, onActivityResult always sends message 1.
                startActivityForResult(intent, 3);
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SplashScreen");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SplashScreen");
        MobclickAgent.onPause(this);
    }


    /**
     * Joins the "ads" attribute of every <news> element into one buffer, skipping any value
     * already contained in it. A value with a comma is appended after a leading comma and other
     * values are appended directly, so "a,b" then "c,d" gives "a,b,c,d" while "x" then "y" gives
     * "xy".
     */
    private void parseXML(InputStream in) {
        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setInput(in, "UTF-8");
            int eventType;
            eventType = parser.getEventType();
            StringBuffer sb = new StringBuffer();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if (parser.getName().equals("news")) {
                            String s = parser.getAttributeValue(null, "ads");
                            if (!sb.toString().contains(s)) {
                                if (s.contains(",")) {
                                    sb.append("," + s);
                                } else {
                                    sb.append(s);
                                }
                                Log.i("sb", "sb==" + sb.toString());
                            }
                        }
                        break;
                }
                eventType = parser.next();
            }
            MyApplication.getInstance().setAds(sb);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On status "success", sets none to true and saves each data entry whose id is not yet stored
     * under mId. Any other status sets none to false. A value of an unexpected type throws, which
     * is logged and ends the loop at that entry.
     */
    private void madvJsonParse(JSONObject jb) {
        try {
            String status = (String) jb.get("status");
            if ("success".equals(status)) {
                none = true;
                JSONArray ja = (JSONArray) jb.get("data");
                // This local size shadows the field, so the grid count is left untouched here.
                int size = ja.length();
                Log.i(TAG, "size===" + String.valueOf(size));
                for (int i = 0; i < size; i++) {
                    JSONObject jbb = (JSONObject) ja.get(i);
                    int id = (Integer) jbb.get("id");
                    String name = (String) jbb.get("name");
                    String pic = (String) jbb.get("pic");
                    Address as = new Address();
                    as.setId(id);
                    as.setName(name);
                    as.setPicUrl(pic);
                    // Looking up by mId keeps a repeated response from storing the same entry
                    // twice.
                    List<Address> alist = db.findAll(Selector.from(Address.class).where("mId", "==", id));
                    if (alist == null || alist.size() == 0) {
                        db.save(as);
                    }
                }
            } else {
                none = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts g=0. Message 0 is sent when the response arrives, and without one when the request
     * fails, so the grid then shows the saved rows.
     */
    private void getJson() {
        Map<String, String> mMap = new HashMap<String, String>();
        mMap.put("g", "0");
        Log.i(TAG, "getJson");
        String url = "http://portal.example/client/indexMedia.html";
        RequestQueue mQueue = Volley.newRequestQueue(this);
        JsonObjectPostRequest request = new JsonObjectPostRequest(url,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Message msg = Message.obtain(handler);
                        msg.what = 0;
                        msg.obj = response;
                        msg.sendToTarget();
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Message.obtain(handler, 0).sendToTarget();
            }
        }, mMap);

        mQueue.add(request);
    }


    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                            long arg3) {
        if (mMode == Mode.NORMAL) {
            Intent intent = new Intent();
            // The last cell, at position size - 1, is the add cell.
            if ((position + 1) == size) {
                intent.setClass(BaokanZazhiActivity.this, AddActivity.class);
                startActivityForResult(intent, 0);
            } else {
                progressDialog.show();
                // mId is static and is read by the GetAdvId thread when it builds the URL.
                mId = list.get(position).getId();
                Log.i("mid", "媒体ID=" + list.get(0).getId());
                // The network call runs off the main thread, and its result returns as message 2.
                new GetAdvId(position).start();
            }
        } else {
            try {
                /**
                 * 更新数据库
                 */
                db.delete(Address.class, WhereBuilder.b("mId", "==", list.get(position).getId()));
                mAdapter.delItem(position);
                // The remaining rows are reloaded, the table is dropped and they are saved again,
                // then reloaded once more. After this, the table holds exactly the rows left after
                // the delete.
                this.list = db.findAll(Address.class);
                db.dropTable(Address.class);
                int tmp = list.size();
                for (int i = 0; i < tmp; i++) {
                    db.save(list.get(i));
                }
                this.list = db.findAll(Address.class);
                // Keeps the add-cell offset in step with the new row count.
                this.size = list.size() + 1;
                mAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "resultCode==" + resultCode + ",,,requestCode==" + requestCode);
        // Any result, for any request code, triggers message 1 to pick up rows added elsewhere.
        Message me = handler.obtainMessage();
        me.what = 1;
        me.sendToTarget();
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Fetches the item's page on a background thread, stores its ads through parseXML, then asks
     * the handler to open the item.
     */
    private class GetAdvId extends Thread {

        int position;

        public GetAdvId(int pos) {
            super();
            position = pos;
        }

        public void run() {
            String path = "http://reader.example/client/originalReadV4.html?miid=0&me=0&muid=1178242&h=320&w=240&mid="
                    + mId;
            try {
                HttpPost post = new HttpPost(path);
                HttpClient client = new DefaultHttpClient();
                HttpResponse httpResponse = client.execute(post);
                // Any status other than 200 stores no ads.
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    String ads = EntityUtils.toString(httpResponse.getEntity(),
                            "utf-8");
                    // Keeps only the text between the first and second "<me". For "x<me a><me b>",
                    // aa is ["x", " a>", " b>"] and xml is "<me a>". With no "<me" at all, aa[1]
                    // throws, which is caught below, and no ads are stored.
                    String[] aa = ads.split("<me");
                    String xml = "<me" + aa[1];
                    Log.i("ads", "ads==" + xml);
                    byte[] xmlb = xml.getBytes("UTF-8");
                    ByteArrayInputStream bs = new ByteArrayInputStream(xmlb);
                    parseXML(bs);
                }
            } catch (Exception e) {

            }
            // The item opens whether or not its ads were stored.
            Message me = handler.obtainMessage();
            me.what = 2;
            me.obj = position;
            me.sendToTarget();
        }

        ;
    }

    /**
     * DEL turns grid taps into deletes; NORMAL opens items.
     */
    public enum Mode {
        DEL, NORMAL
    }
}
