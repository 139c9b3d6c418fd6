/*
 * Lists Address records, one row each showing the record's name. A row gets the add drawable when
 * the local database holds a stored Address whose mId equals that record's id. Rows are rebuilt on
 * every getView call, and each one runs its own database query.
 */
package com.torvitix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.torvitix.n.R;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.torvitix.db.Address;

import java.util.List;

public class AddAdapater extends BaseAdapter {
	private List<Address> list;
	private Context context;
	/**
	 * Static, so all instances share it; each constructor replaces it with a DbUtils for its own
	 * context.
	 */
	private static DbUtils db;

	public AddAdapater(Context content, List<Address> list) {
		this.context = content;
		this.list = list;
		db = DbUtils.create(content);
	}

	public void setList(List<Address> list) {
		this.list = list;
	}

	/**
	 * Appends in place and does not call notifyDataSetChanged; the caller does that.
	 */
	public void addItems(List<Address> list) {
		this.list.addAll(list);

	}

	public void addItem(Address a) {
		this.list.add(a);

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
		convertView = View.inflate(context, R.layout.add_list_item, null);
		TextView textView = (TextView) convertView
				.findViewById(R.id.list_item_text);
		ImageView imageView = (ImageView) convertView
				.findViewById(R.id.list_item_img);
		List<Address> alist;
		try {
			alist = db.findAll(Selector.from(Address.class).where("mId", "==",
					Integer.valueOf(list.get(position).getId())));
			if (alist != null && alist.size() != 0) {
				imageView.setBackgroundResource(R.drawable.add);
			}
		} catch (Exception e) {
			// A failed query is only logged: the row still shows its name, but without the marker.
			e.printStackTrace();
		}

		textView.setText(list.get(position).getName());
		return convertView;
	}

}
