/*
 * Shows a paged list of newspapers or magazines fetched from a server, with category and area
 * filters, and saves a tapped item to a local database. A worker thread runs getData, which posts
 * to the list URL, decodes the body in inflateData, parses it in parseXML and sends the rows to
 * the handler. The handler runs on the main thread: message 0 replaces the list and message 1
 * appends a page. The UI thread writes the shared fields pagenum, type, ismore, isSort, isArea,
 * sortid and areaid, and getData reads them. Tapping a row looks it up by id, then postMethod
 * fetches its cover URL and stores it.
 */
package com.torvitix.baokanzazhi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import cn.torvitix.n.R;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.torvitix.MyApplication;
import com.torvitix.adapter.AddAdapater;
import com.torvitix.beans.Filter;
import com.torvitix.connect.Url;
import com.torvitix.db.Address;
import com.torvitix.utils.Gzip;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xmlpull.v1.XmlPullParser;

/**
 * Listens both to its own buttons and to list scrolling, which drives the loading of further
 * pages.
 */
public class AddActivity extends Activity implements View.OnClickListener,
		AbsListView.OnScrollListener {
	protected static final String TAG = "AddActivity";
	/**
	 * Shown in onCreate and after a new type is picked. Only a message with what 0 dismisses it.
	 */
	private ProgressDialog progressDialog = null;
	private Button baozhi, diqu, neirong;
	private View loadMoreView;
	private Button loadMoreButton;
	/**
	 * Created in onCreate. The item click handler and postMethod use it to look up and save
	 * Address rows.
	 */
	private static DbUtils db;
	private ListView listview;
	private AddAdapater adapter;
	private AsyncHttpClient client;
	/**
	 * Each instance starts at page 1 of the newspapers with no filter, as its buttons show.
	 */
	private int type = 101;
	private int pagenum = 1;
	/**
	 * True from the moment a next page is asked for until its message 1 arrives. getData also
	 * reads it to choose which message kind to send.
	 */
	private Boolean ismore = false;
	private boolean isAllLoaded = false; // 列表已到最后一页
	/**
	 * A flag turns true only when a filter with a nonzero id is chosen. Either flag adds the
	 * filter parameter to the request URL.
	 */
	boolean isSort = false, isArea = false;
	int sortid = 0, areaid = 0;
	private int visibleLastIndex = 0; // 最后的可视项索引
	private int visibleItemCount; // 当前窗口可见项总数

	/**
	 * Built by the no-argument constructor while the activity is set up on the main thread, so it
	 * is bound to the main looper. Worker-thread results therefore touch views only here.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A full replacement. Listeners are set again on each new adapter, and isAllLoaded is
			// cleared so paging can resume on the new list.
			if (msg.what == 0) {
				if (adapter != null) {
					adapter = null;
					listview.setAdapter(null);
				}
				List<Address> address_baozhi = (List<Address>) msg.obj;
				isAllLoaded = false;
				adapter = new AddAdapater(AddActivity.this, address_baozhi);
				listview.setAdapter(adapter);
				listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Address a = (Address) adapter.getItem(position);
						int mid = a.getId();
						try {
							// Matches by the mId column against the tapped row's id.
							List<Address> alist = db.findAll(Selector.from(
									Address.class).where("mId", "==",
									Integer.valueOf(mid)));
							// An item is saved only if no stored row has the same mId. The save
							// itself happens later, in postMethod's success callback, after the
							// picture URL is set; the toast and the icon change come with it.
							if (alist == null || alist.size() == 0) {
								postMethod(String.valueOf(mid), a, view);
							} else
								Toast.makeText(AddActivity.this, "已添加过",
										Toast.LENGTH_SHORT).show();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				listview.setOnScrollListener(AddActivity.this);
				progressDialog.dismiss();
			} else if (msg.what == 1) {
				List<Address> address_baozhi = (List<Address>) msg.obj;
				Log.i("address_baozhi", (address_baozhi == null ? 0
						: address_baozhi.size()) + "");
				// A null or empty page means no more rows, so the footer shows the finished text
				// and no further page is asked for until a new list replaces this one. ismore is
				// reset either way.
				boolean ishave = address_baozhi != null
						&& address_baozhi.size() != 0;
				if (ishave) {
					adapter.addItems(address_baozhi);
					adapter.notifyDataSetChanged();
					// Moves the selection to the first row that was visible before the append, so
					// the view does not jump. For example, with last visible 27 and 8 rows visible
					// it selects 20.
					listview.setSelection(visibleLastIndex - visibleItemCount
							+ 1); // 设置选中项
					loadMoreButton.setText("load more");
					ismore = false;
				} else {
					ismore = false;
					isAllLoaded = true;
					loadMoreButton.setText("已全部加载完毕");
				}
			}
		}

	};
	/**
	 * Both lists start empty, so a filter dialog opened before any response has no choices. Each
	 * response that carries filter tags replaces them.
	 */
	List<Filter> sortList = new ArrayList<Filter>(), areaList = new ArrayList<Filter>();
	/**
	 * Holds the two fixed choices for the type dialog, rebuilt on each click.
	 */
	List<Address> list_sort;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add);
		PushAgent.getInstance(AddActivity.this).onAppStart();
		db = DbUtils.create(this);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("加载中...");
		progressDialog.show();
		initView();
		client = new AsyncHttpClient();
		// The first page is fetched off the main thread because Android does not allow network
		// calls there. The result comes back through the handler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				getData(pagenum, type);
			}
		}).start();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}

	private void initView() {
		ImageView back = (ImageView) findViewById(R.id.add_back);
		back.setOnClickListener(this);
		baozhi = (Button) findViewById(R.id.baozhi);
		baozhi.setOnClickListener(this);
		diqu = (Button) findViewById(R.id.diqu);
		diqu.setOnClickListener(this);
		neirong = (Button) findViewById(R.id.neirong);
		neirong.setOnClickListener(this);
		loadMoreView = getLayoutInflater().inflate(R.layout.load_more, null);
		loadMoreButton = (Button) loadMoreView.findViewById(R.id.loadMoreButton);
		listview = (ListView) findViewById(R.id.add_list);
		listview.addFooterView(loadMoreView);
		listview.setFooterDividersEnabled(false);
	}

	/**
	 * Posts the id as form field mid to a fixed URL. On success it keeps the text after the first
	 * "<issue" and reads the cover path from it. It then prefixes Url.picHost, saves the Address
	 * and changes the row icon. With no "<issue" in the reply, str[1] throws, the catch logs it,
	 * and nothing is saved.
	 */
	private void postMethod(String mid, final Address a, final View view) {
		RequestParams params = new RequestParams();
		params.put("mid", mid);
		String mstr = "http://www.media-service.example/client4/getCustMedia.html?ept=1&pagenum=1&isdownload=0&muid=0&ct=400&miid=0";
		client.post(mstr, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				try {
					// The split drops everything before the first issue tag and everything from a
					// second one on. Only the first issue element reaches the parser.
					String[] str = content.split("<issue");
					byte[] bt = ("<issue" + str[1]).getBytes("utf-8");
					ByteArrayInputStream bs = new ByteArrayInputStream(bt);
					String picurl = Url.picHost + parseCoverUrl(bs);
					a.setPicUrl(picurl);
					db.save(a);
					Toast.makeText(AddActivity.this, "添加成功",
							Toast.LENGTH_SHORT).show();
					view.findViewById(R.id.list_item_img)
							.setBackgroundResource(R.drawable.add);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				Log.i(TAG, String.valueOf(content));
			}
		});
	}

	/**
	 * Walks the whole document and keeps the purl attribute of the last edition tag it meets. It
	 * returns null if there is none.
	 */
	private String parseCoverUrl(InputStream in) throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(in, "UTF-8");
		int eventType = parser.getEventType();
		String purl = null;
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				if (parser.getName().equals("edition")) {
					purl = parser.getAttributeValue(null, "purl");
				}
				break;
			}

			eventType = parser.next();
		}
		return purl;

	}

	/**
	 * Runs on a worker thread and blocks on the request. A non-200 status, an I/O error or a parse
	 * failure leaves the list empty.
	 */
	public void getData(int mpagenum, int mtype) {
		List<Address> address_baozhi = new ArrayList<Address>();
		try {
			String str;
			// The URL is built from the pagenum and type fields, not from the parameters,
			// so callers set those fields before starting the thread.
			if (!isSort && !isArea) {
				// For example, page 2 of type 121 with sortid 5 and areaid 0 gives
				// pagenum=2&type=121&filter=sortid,5,areaid,0. The unfiltered form stops after the
				// type.
				str = "http://www.media-service.example/client4/custList.html?pagenum="
						+ pagenum + "&type=" + type;
			} else {
				str = "http://www.media-service.example/client4/custList.html?pagenum="
						+ pagenum
						+ "&type="
						+ type
						+ "&filter=sortid,"
						+ sortid
						+ ",areaid," + areaid;
			}
			Log.i("str", str);
			HttpPost post = new HttpPost(str);
			// This local client shadows the AsyncHttpClient field and is a new DefaultHttpClient
			// on every call.
			HttpClient client = new DefaultHttpClient();
			HttpResponse httpResponse;
			httpResponse = client.execute(post);
			int code = httpResponse.getStatusLine().getStatusCode();
			if (code == HttpStatus.SC_OK) {
				HttpEntity mentity = httpResponse.getEntity();
				InputStream inputStream = mentity.getContent();
				ByteArrayOutputStream bos = new ByteArrayOutputStream(); // 创建字节流对象
				byte[] b = new byte[1024]; // 用来保存每次读取到的字节
				int tmp = 0; // 用来保存每次读取到的字节数
				// Copies the body in 1024-byte chunks until read returns -1, leaving the whole
				// response in memory.
				while ((tmp = inputStream.read(b, 0, b.length)) > 0) { // 循环读取通道中的数据
					bos.write(b, 0, tmp); // 将数据写入到字节流对象中
				}
				byte[] datas = bos.toByteArray();
				// inflateData gives an empty string if decoding fails.
				String xml = inflateData(datas);
				Log.i(TAG, "xml==" + xml);
				byte[] xmlb = xml.getBytes("UTF-8");
				ByteArrayInputStream bs = new ByteArrayInputStream(xmlb);
				try {
					address_baozhi = parseXML(bs);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// A message is sent even after a failed request, and then it carries an empty list. ismore
		// picks between replacing the list (0) and appending a page (1).
		if (!ismore) {
			// Obtaining the message with the handler as its target lets sendToTarget deliver it to
			// handleMessage.
			Message msg = Message.obtain(handler);
			msg.what = 0;
			msg.obj = address_baozhi;
			msg.sendToTarget();
		} else {
			Message msg = Message.obtain(handler);
			msg.obj = address_baozhi;
			msg.what = 1;
			msg.sendToTarget();
		}
	}

	/**
	 * The list is created at START_DOCUMENT. Each item tag adds one Address unless its type is -1.
	 * Any item, even a skipped one, sets mytype, and every Filter built from a later filter tag
	 * carries that type.
	 */
	private List<Address> parseXML(InputStream in) throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(in, "UTF-8");
		List<Address> addressList = null;
		Address a = null;
		int eventType = parser.getEventType();
		int mytype = 0;
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:// 文档开始
				addressList = new ArrayList<Address>();
				break;
			case XmlPullParser.START_TAG:// 开始节点
				if (parser.getName().equals("item")) {
					String mtype = parser.getAttributeValue(null, "type");
					// A non-numeric type or id throws NumberFormatException, which getData
					// catches, leaving the list empty.
					int ty = Integer.parseInt(mtype);
					mytype = ty;
					if (ty != -1) {
						a = new Address();
						a.setType(ty);
						String name = parser.getAttributeValue(null, "name");
						a.setName(name);
						String id = parser.getAttributeValue(null, "id");
						a.setId(Integer.parseInt(id));
						addressList.add(a);
					}
				} else if (parser.getName().equals("filter")) {
					String name = parser.getAttributeValue(null, "name");
					// The name attribute picks which list is rebuilt. A filter tag with any other
					// name is ignored.
					if ("分类".equals(name)) {
						sortList = new ArrayList<Filter>();
						String names = parser.getAttributeValue(null, "names");
						// Names and ids pair up by index. For example, names "A,B" with ids "3,7"
						// give the entries All/0, A/3 and B/7. A missing attribute or more ids
						// than names throws, and getData catches it.
						String[] mNames = names.split(",");
						String ids = parser.getAttributeValue(null, "ids");
						String[] mIds = ids.split(",");
						// Id 0 is the catch-all entry, and picking it clears the matching flag in
						// onClick.
						Filter mfilter = new Filter();
						mfilter.setId(0);
						mfilter.setName("全部");
						mfilter.setType(mytype);
						sortList.add(mfilter);
						for (int i = 0; i < mIds.length; i++) {
							Filter filter = new Filter();
							filter.setId(Integer.parseInt(mIds[i]));
							filter.setName(mNames[i]);
							filter.setType(mytype);
							sortList.add(filter);
						}
					} else if ("地区".equals(name)) {
						areaList = new ArrayList<Filter>();
						String names = parser.getAttributeValue(null, "names");
						String[] mNames = names.split(",");
						String ids = parser.getAttributeValue(null, "ids");
						String[] mIds = ids.split(",");
						Filter mfilter = new Filter();
						mfilter.setId(0);
						mfilter.setName("全部");
						mfilter.setType(mytype);
						areaList.add(mfilter);
						for (int i = 0; i < mIds.length; i++) {
							Filter filter = new Filter();
							filter.setId(Integer.parseInt(mIds[i]));
							filter.setName(mNames[i]);
							filter.setType(mytype);
							areaList.add(filter);
						}
					}
				}
				break;
			case XmlPullParser.END_TAG:// 结束节点
				break;
			}
			eventType = parser.next();
		}
		return addressList;

	}

	/**
	 * When MyApplication.gzip is "1", the body is a 4-byte big-endian length followed by gzip data
	 * that is inflated and read as UTF-8. Otherwise the body is read with DataInputStream.readUTF,
	 * which expects a 2-byte length and modified UTF-8. Any failure returns "".
	 */
	private String inflateData(byte[] data) {
		String xml = "";
		if (MyApplication.gzip.equals("1")) {
			ByteArrayInputStream bs = new ByteArrayInputStream(data);
			DataInputStream ds = new DataInputStream(bs);
			try {
				int length = ds.readInt();
				if (length < 0) {
					throw new IOException("Invalid length: " + length);
				}
				// The length is capped by the bytes left. For example, a length of 200 with only
				// 100 bytes after it reads 100 bytes.
				byte[] temp = new byte[Math.min(length, ds.available())];
				ds.read(temp, 0, temp.length);
				byte[] bs1 = Gzip.inflate(temp);
				xml = new String(bs1, "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			ByteArrayInputStream bs = new ByteArrayInputStream(data);
			DataInputStream ds = new DataInputStream(bs);
			try {
				xml = ds.readUTF();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return xml;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_back:
			finish();
			break;
		// /选择报纸或杂志
		case R.id.baozhi:
			list_sort = new ArrayList<Address>();
			Address a = new Address();
			a.setId(1);
			a.setName("报纸");
			a.setType(101);
			list_sort.add(a);
			Address b = new Address();
			b.setId(2);
			b.setType(121);
			b.setName("杂志");
			list_sort.add(b);
			show_select_data("选择类别", list_sort, this, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// A new type resets both filters, their labels, the footer text and the page.
					isArea = false;
					isSort = false;
					neirong.setText("全部");
					diqu.setText("全部");
					loadMoreButton.setText("load more");
					pagenum = 1;
					Address a = list_sort.get(which);
					String name = a.getName();
					// Gives 101 for the first choice and 121 for the second.
					type = a.getType();
					baozhi.setText(name);
					new Thread(new Runnable() {

						@Override
						public void run() {
							getData(pagenum, type);
						}
					}).start();
					dialog.cancel();
					// The dialog is shown after the thread starts and is dismissed by the message
					// with what 0.
					progressDialog.show();
				}
			});
			break;
		case R.id.diqu:
			show_select_filter("选择地区", areaList, this, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The request type comes from the chosen filter, the type parsed with it.
					pagenum = 1;
					isArea = true;
					Filter f = areaList.get(which);
					type = f.getType();
					String name = f.getName();
					areaid = f.getId();
					if (areaid == 0) {
						isArea = false;
					}
					// Once both filters are cleared, the type falls back to 101 or 121 according
					// to the type button's text. The non-short-circuit & gives the same result as
					// && here.
					if (!isSort & !isArea) {
						String str = (String) baozhi.getText();
						if ("报纸".equals(str)) {
							type = 101;
						} else {
							type = 121;
						}
					}
					diqu.setText(name);
					new Thread(new Runnable() {

						@Override
						public void run() {
							getData(pagenum, type);
						}
					}).start();
					dialog.cancel();
				}
			});
			break;
		case R.id.neirong:
			show_select_filter("选择类别", sortList, this, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Mirrors the area handler, but sets sortid and isSort.
					pagenum = 1;
					isSort = true;
					Filter f = sortList.get(which);
					type = f.getType();
					String name = f.getName();
					sortid = f.getId();
					if (sortid == 0) {
						isSort = false;
					}
					if (!isSort & !isArea) {
						String str = (String) baozhi.getText();
						if ("报纸".equals(str)) {
							type = 101;
						} else {
							type = 121;
						}
					}
					neirong.setText(name);
					new Thread(new Runnable() {

						@Override
						public void run() {
							getData(pagenum, type);
						}
					}).start();
					dialog.cancel();

				}
			});
			break;
		default:
			break;
		}
	}

	/**
	 * Uses no initial choice (-1). The index passed to the listener matches the list, because
	 * items are built in list order.
	 */
	private void show_select_data(String title, List<Address> list,
			Context context, DialogInterface.OnClickListener listener) {
		String[] items = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			Address address = list.get(i);
			items[i] = address.getName();
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title)
				.setSingleChoiceItems(items, -1, listener).create().show();
	}

	/**
	 * Same as show_select_data, but for Filter lists.
	 */
	private void show_select_filter(String title, List<Filter> list,
			Context context, DialogInterface.OnClickListener listener) {
		String[] items = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			Filter filter = list.get(i);
			items[i] = filter.getName();
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title)
				.setSingleChoiceItems(items, -1, listener).create().show();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Feeds visibleLastIndex and visibleItemCount, which the idle check and the handler's
		// setSelection use.
		this.visibleItemCount = visibleItemCount;
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Position adapter.getCount() is the footer row, so a new page loads only when scrolling
		// stops with the footer as the last visible row, no page is loading and the last page has
		// not been reached. With 20 items the footer sits at 20.
		int itemsLastIndex = adapter.getCount() - 1; // 数据集最后一项的索引
		int lastIndex = itemsLastIndex + 1; // 加上底部的loadMoreView项
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:

			// pagenum is raised before the thread starts. ismore is set so that getData answers
			// with an append message and no second request starts meanwhile.
			if (visibleLastIndex == lastIndex && !ismore && !isAllLoaded) {
				pagenum++;
				ismore = true;
				loadMoreButton.setText("loading...");
				new Thread(new Runnable() {

					@Override
					public void run() {
						getData(pagenum, type);
					}
				}).start();

			}
			break;

		default:
			break;
		}

	}

	/**
	 * Sets result code 2 with an empty intent on every finish, including the back arrow, before
	 * the activity closes.
	 */
	@Override
	public void finish() {
		Intent intent = new Intent();
		setResult(2, intent);
		super.finish();
	}

}
