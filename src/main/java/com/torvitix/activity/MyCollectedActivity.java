/*
 * Shows the saved Collected entries from the local xUtils database in a list, opens a detail
 * screen for a tapped entry, and lets the user tick entries and delete them. The collected_edit
 * button acts as a three-state switch driven by its own text: "编辑" enters edit mode, "取消" leaves
 * it, and "删除" appears once any checkbox is ticked. MyAdapter and onClick share mList and the
 * adapter's isCheckMap, whose keys are list positions, so the map is rebuilt whenever mList is
 * replaced. initData runs after every view is found in onCreate, because it switches their
 * visibility.
 */
package com.torvitix.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.torvitix.n.R;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.torvitix.baokanzazhi.NewsContentActivity;
import com.torvitix.db.Collected;
import com.voice.demo.contacts.utils.FlyUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MyCollectedActivity extends Activity implements AdapterView.OnItemClickListener ,View.OnClickListener{
	private ListView mcollect_list;
	private DbUtils db;
	/**
	 * Rows in the order findAll returns them; each index is both the ListView position and the
	 * isCheckMap key for that row.
	 */
	private ArrayList<Collected> mList;
	private ImageButton bt_collect_back;
	private Button collected_edit;
	/**
	 * Created only when initData finds entries; onClick uses it only after checking that mList is
	 * non-empty, which implies it exists.
	 */
	private MyAdapter adapter;
	private RelativeLayout collect_nothing;//没有内容

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycollected);
		PushAgent.getInstance(this).onAppStart();
		db = DbUtils.create(this);
		mcollect_list = (ListView) findViewById(R.id.mcollect_list);
		bt_collect_back = (ImageButton) findViewById(R.id.bt_collect_back);
		bt_collect_back.setOnClickListener(this);
		collected_edit=(Button) findViewById(R.id.collected_edit);
		collected_edit.setOnClickListener(this);
		collect_nothing=(RelativeLayout) findViewById(R.id.collect_nothing);
		initData();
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
	private void initData() {
		try {
			mList = (ArrayList<Collected>) db.findAll(Collected.class);
			// A null result and an empty list are handled alike: the list and edit button are
			// hidden and the collect_nothing placeholder is shown.
			if(mList!=null){
				if ( mList.size()>0) {
					System.out.println(mList.size());
					collect_nothing.setVisibility(View.GONE);
					collected_edit.setVisibility(View.VISIBLE);
					mcollect_list.setVisibility(View.VISIBLE);
					adapter = new MyAdapter();
					mcollect_list.setAdapter(adapter);
					
					mcollect_list.setOnItemClickListener(this);
					
					mcollect_list.setFooterDividersEnabled(false);
				}else{
					collected_edit.setVisibility(View.GONE);
					mcollect_list.setVisibility(View.GONE);
					collect_nothing.setVisibility(View.VISIBLE);
				}
			}else{
				collected_edit.setVisibility(View.GONE);
				mcollect_list.setVisibility(View.GONE);
				collect_nothing.setVisibility(View.VISIBLE);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		// The position indexes mList directly, which matches only while the ListView has no header
		// rows.
		Collected cl = mList.get(position);
		int newsType = cl.getNewsType();
		int newsId = cl.getNewsId();
		int sortId = cl.getSortId();
		// Type 2 opens NewsContentActivity with string extras, with the id sent as text under
		// "nid". Every other type opens DetailsActivity with the three int values in a Bundle.
		if (newsType == 2) {
			String path = cl.getPath();
			String title = cl.getNewsTitle();
			String exfun = cl.getExfun();
			String nid = String.valueOf(cl.getNewsId());
			intent.putExtra("nid", nid);
			intent.putExtra("path", path);
			intent.putExtra("title", title);
			intent.putExtra("exfun", exfun);
			FlyUtil.intentForward(this, NewsContentActivity.class, intent);
		} else {
			Bundle bd = new Bundle();
			bd.putInt("sortId", sortId);
			bd.putInt("newsId", newsId);
			bd.putInt("newsType", newsType);
			intent.putExtras(bd);
			FlyUtil.intentForward(this, DetailsActivity.class, intent);
		}
		
	}
	/**
	 * 适配器
	 *
	 */
	private class MyAdapter extends BaseAdapter{
		/**
		 * While false, checkboxes are hidden and positions without an entry get false in the map.
		 * While true, checkboxes are shown and each row's state is restored from isCheckMap.
		 */
		Boolean edit = false;//返回按钮默认为编辑
		/**
		 * Maps a row position to whether that row is ticked; onClick deletes the newsId of every
		 * position whose value is true.
		 */
		private Map<Integer,Boolean> isCheckMap = new HashMap<Integer,Boolean>();
		@Override
		public int getCount() {
				return mList.size();
		}
		public void setEdit(Boolean edit){
			this.edit=edit;
		}
		@Override
		public Object getItem(int position) {
			// getItem and getItemId both return the position itself; row data is always read from
			// mList.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		/**
		 * 获取选择框的状态map集合
		 */
		public Map<Integer ,Boolean> getCheckMap(){
			return this.isCheckMap;
		}
		/**
		 * 更新列表数据，同时清空选中状态
		 * @param list 新的收藏列表
		 */
		public void setList(ArrayList<Collected> list) {
			// The old map is dropped so that stale positions cannot mark rows of the new list.
			// mList.clear() empties the current list object before the field is pointed at the new
			// one.
			isCheckMap.clear();
			mList.clear();
			isCheckMap = new HashMap<Integer, Boolean>();
			mList=list;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder mHolder;
			Collected cl = mList.get(position);
			if (convertView == null) {
				convertView = View.inflate(MyCollectedActivity.this,
						R.layout.list_item, null);
				mHolder = new ViewHolder();
				mHolder.item_title = (TextView) convertView.findViewById(R.id.item_title);
				mHolder.item_content = (TextView) convertView.findViewById(R.id.item_content);
				mHolder.rl_checkbox_layout = (RelativeLayout) convertView.findViewById(R.id.rl_checkbox_layout);
				mHolder.collected_item = (CheckBox) convertView.findViewById(R.id.collected_item);
				convertView.setTag(mHolder);
			}else{
				mHolder = (ViewHolder) convertView.getTag();
			}
			// a reused row's listener belongs to the position it showed before
			mHolder.collected_item.setOnCheckedChangeListener(null);
			if (!edit) {//非编辑状态
				mHolder.rl_checkbox_layout.setVisibility(View.GONE);
				mHolder.collected_item.setChecked(false);//设置默认状态
				//当map集合为空（1、第一次加载，没有内容 2、加载了新的列表后之前的数据被清除）
				if (isCheckMap == null | isCheckMap.size()==0) {
					isCheckMap.put(position, false);
				} else{//map中已有此项时，说明此项已经设置过
					if(isCheckMap.get(position) == null){
						isCheckMap.put(position, false);
					}
				}
			}else {
				mHolder.rl_checkbox_layout.setVisibility(View.VISIBLE);
				// A missing or null entry counts as unchecked.
				mHolder.collected_item.setChecked(Boolean.TRUE.equals(isCheckMap.get(position)));
				mHolder.collected_item.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// After each change all ticked rows are counted. With two rows ticked the
						// button turns red and reads "删除"; unticking both turns it blue and back
						// to "取消", and onClick's text test then picks delete or cancel.
						isCheckMap.put(position, isChecked);
						int temp = 0;
						for(Boolean checked : isCheckMap.values()){
							if(checked != null && checked){
								temp++;
							}
						}
						if (temp > 0) {
							collected_edit.setTextColor(Color.RED);
							collected_edit.setText("删除");
						}else{
							collected_edit.setTextColor(Color.BLUE);
							collected_edit.setText("取消");
						}
					}
				});
			}
			
			mHolder.item_title.setText(cl.getNewsTitle());
			mHolder.item_content.setText(cl.getDate());
			return convertView;
		}
		/**
		 * 设置默认的选择框是否为选中状态
		 */
		public void configCheckMap(boolean check) {
			for (int i = 0; i < mList.size(); i++) {
				isCheckMap.put(i, check);
			}
		}

		
	}
	public class CheckMap{
		int position;
		int newsId;
		Boolean isChecked;
	}

	/**
	 * Holds the child views of one list_item row and is stored as the row's tag, so recycled rows
	 * skip findViewById.
	 */
	static class ViewHolder {
		TextView item_title;
		TextView item_content;
		RelativeLayout rl_checkbox_layout;
		CheckBox collected_item;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_collect_back:
			finish();
			break;
		case R.id.collected_edit:
			if (mList!=null&&mList.size()>0) {
				// The button's current label is the edit state, so each label set elsewhere must
				// match exactly one of these branches.
				if (collected_edit.getText().toString().contains("编辑")) {
					collected_edit.setText("取消");
					adapter.setEdit(true);
					adapter.notifyDataSetChanged();
				} else if(collected_edit.getText().toString().contains("删除"))  {
					Map<Integer, Boolean> map = adapter.getCheckMap();
					// Each ticked position is mapped to its entry's newsId, and every database row
					// with that newsId is deleted. A failed delete is logged and the loop moves on
					// to the next entry.
					for (Map.Entry<Integer, Boolean> entry : map.entrySet()) {
						if(entry.getValue()!= null && entry.getValue()){
							int newsId = mList.get(entry.getKey()).getNewsId();
							try {
								db.delete(Collected.class,WhereBuilder.b("newsId", "==", newsId));
							} catch (DbException e) {
								e.printStackTrace();
							}
							
						}
					}
					ArrayList<Collected> list = null;
					try {
						// The table is re-read instead of removing items from mList, so positions
						// and check keys are rebuilt from what is actually stored.
						list = (ArrayList<Collected>) db.findAll(Collected.class);
					} catch (DbException e) {
						e.printStackTrace();
					}
					if (list!=null&&list.size()>0) {
						adapter.setList(list);
						// Every row of the new list starts unticked.
						adapter.configCheckMap(false);
					}else {//收藏内容被全部删除后，显示空内容
						mcollect_list.setVisibility(View.GONE);
						collected_edit.setVisibility(View.GONE);
						collect_nothing.setVisibility(View.VISIBLE);
						collected_edit.setText("编辑");
					}
					adapter.notifyDataSetChanged();
					//删除之后，按钮重置
					collected_edit.setTextColor(Color.BLUE);
					collected_edit.setText("取消");
				}else if(collected_edit.getText().toString().contains("取消")){
					collected_edit.setText("编辑");
					adapter.setEdit(false);
					adapter.notifyDataSetChanged();
				}
			}else{
				// Reached when nothing is saved; the placeholder replaces the list.
				Toast.makeText(this, "没有收藏内容", Toast.LENGTH_SHORT).show();
				mcollect_list.setVisibility(View.GONE);
				collect_nothing.setVisibility(View.VISIBLE);
			}
			break;
		}
	}
	@Override
	protected void onDestroy() {
	    super.onDestroy();
	    mList=null;
    	collect_nothing=null;
    	bt_collect_back=null; 
	}
}
