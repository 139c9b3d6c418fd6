/*
 * Lets the user move news channels between two grids and writes the result back to the channel
 * table. onCreate loads both lists through DBUtil, and each list is owned by its adapter. Taps
 * move entries between the two lists in memory only. Nothing is stored until onBackPressed, which
 * empties the table, inserts both lists again and returns RESULT_OK.
 */
package com.torvitix.dragitem;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import cn.torvitix.n.R;

import java.util.ArrayList;

/**
 * Channel editor: my channels (selected 1) above, the others below, each in the table's row
 * order. Tapping a channel moves it to the end of the other grid; leaving the screen rewrites
 * the table in the order shown, so that the tabs follow it.
 */
public class ChannelActivity extends Activity implements AdapterView.OnItemClickListener {

	private GridView userGridView, otherGridView;
	private ChannelAdapter userAdapter, otherAdapter;
	private DBUtil util;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subscribe);
		util = DBUtil.getInstance(this);
		userGridView = (GridView) findViewById(R.id.userGridView);
		otherGridView = (GridView) findViewById(R.id.otherGridView);
		userAdapter = new ChannelAdapter(getList("1"));
		otherAdapter = new ChannelAdapter(getList("0"));
		userGridView.setAdapter(userAdapter);
		otherGridView.setAdapter(otherAdapter);
		userGridView.setOnItemClickListener(this);
		otherGridView.setOnItemClickListener(this);
	}

	/**
	 * No orderBy is passed, so orderId is read but does not sort the list. The flag is parsed to
	 * an int for each item, so it must be numeric text such as 1 or 0.
	 */
	private ArrayList<ChannelItem> getList(String selected) {
		ArrayList<ChannelItem> list = new ArrayList<ChannelItem>();
		Cursor cursor = util.selectData(new String[] { "id", "name", "newsType", "orderId" },
				"selected like ?", new String[] { selected }, null, null, null);
		while (cursor.moveToNext()) {
			// The cursor columns are indexed 0 id, 1 name, 2 newsType and 3 orderId, following the
			// projection above.
			list.add(new ChannelItem(cursor.getInt(0), cursor.getInt(2), cursor.getString(1),
					cursor.getInt(3), Integer.parseInt(selected)));
		}
		cursor.close();
		return list;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tapped grid decides the direction: a tap in the user grid sends the channel down,
		// and any other tap sends it up.
		ChannelAdapter from = parent == userGridView ? userAdapter : otherAdapter;
		ChannelAdapter to = parent == userGridView ? otherAdapter : userAdapter;
		to.list.add(from.list.remove(position));
		from.notifyDataSetChanged();
		to.notifyDataSetChanged();
	}

	@Override
	public void onBackPressed() {
		// Saving and setResult both happen before super.onBackPressed finishes the activity, so
		// the caller receives the result.
		saveChannel();
		setResult(RESULT_OK);
		super.onBackPressed();
	}

	private void saveChannel() {
		// Clearing first makes the inserts replace every row rather than add duplicates.
		util.clearData();
		insert(userAdapter.list, 1);
		insert(otherAdapter.list, 0);
	}

	private void insert(ArrayList<ChannelItem> list, int selected) {
		for (int i = 0; i < list.size(); i++) {
			ContentValues values = new ContentValues();
			values.put("id", list.get(i).getId());
			values.put("name", list.get(i).getName());
			values.put("newsType", list.get(i).getNewsType());
			// The list index becomes orderId, so each group is renumbered from 0. For example, a
			// channel tapped into a grid that held three gets orderId 3.
			values.put("orderId", i);
			values.put("selected", selected);
			util.insertData(values);
		}
	}

	private class ChannelAdapter extends BaseAdapter {
		private ArrayList<ChannelItem> list;

		ChannelAdapter(ArrayList<ChannelItem> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.subscribe_category_item, parent, false);
			}
			((TextView) convertView.findViewById(R.id.text_item)).setText(list.get(position).getName());
			return convertView;
		}
	}
}
