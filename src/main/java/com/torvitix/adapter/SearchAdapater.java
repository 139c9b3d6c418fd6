/*
 * Shows Address search results as rows with a name and an icon, marking rows whose id already
 * exists in the local xUtils database. Each getView call queries the database for that row's id.
 * The list passed in is used and changed directly rather than copied.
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
import com.lidroid.xutils.exception.DbException;
import com.torvitix.db.Address;

import java.util.List;

/**
 * <p>
 * Title: SearchAdapater
 * </p>
 * <p>
 * Description: 此类用于在界面展示搜索出来的结果
 * </p>
 */
public class SearchAdapater extends BaseAdapter {
	private List<Address> list;
	private Context context;
	/**
	 * Static, so every instance shares it, and each constructor replaces it with one created from
	 * that instance's context.
	 */
	private static DbUtils db;

	public SearchAdapater(Context context, List<Address> list) {
		this.context = context;
		this.list = list;
		db = DbUtils.create(context);
	}

	/**
	 * setList swaps the reference, while addItems and addItem append to whatever list is held.
	 * None of them redraws the rows.
	 */
	public void setList(List<Address> list) {
		this.list = list;
	}

	public void addItems(List<Address> a) {
		list.addAll(a);
	}

	public void addItem(Address a) {
		list.add(a);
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
		// Each call inflates a new row, so an icon set for one result never appears on another.
		View view = View.inflate(context, R.layout.add_list_item, null);
		TextView text = (TextView) view.findViewById(R.id.list_item_text);
		ImageView image = (ImageView) view.findViewById(R.id.list_item_img);
		try {
			// Looks up stored Address records whose mId equals this row's id, converted with
			// Integer.valueOf. Any non-empty result sets the add drawable, and a null or empty
			// result leaves the default image.
			List<Address> alist = db.findAll(Selector.from(Address.class).where("mId", "==", Integer.valueOf(list.get(position).getId())));
			if (alist != null && alist.size() != 0) {
				image.setBackgroundResource(R.drawable.add);
			}
		} catch (DbException e) {
			// On a database error the trace is printed and the row still shows its name, just
			// without the mark.
			e.printStackTrace();
		}
		text.setText(list.get(position).getName());
		return view;
	}
}
