/*
 * Supplies a grid with one freshly inflated text tab per ChannelItem showing its name, and can
 * mark a single tab with red text and a red background. setList swaps the data and resets the
 * mark, while setRedPosition sets the marked index and redraws.
 */
package com.torvitix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.torvitix.n.R;

import com.torvitix.dragitem.ChannelItem;

import java.util.ArrayList;

public class MyGridViewAdapter extends BaseAdapter {

	private ArrayList<ChannelItem> list;
	private Context context;
	/**
	 * The tab is marked red only while this flag is true and redPosition equals the tab's
	 * position.
	 */
	private Boolean red = false;
	/**
	 * -1 matches no position. setList resets red but keeps this index.
	 */
	private int redPosition = -1;

	public MyGridViewAdapter(Context context) {
		super();
		this.context = context;
	}

	/**
	 * 
	 *<p>Description: 设置红点的位置</p>
	 */
	public void setRedPosition(Boolean red, int i) {
		// For example, (true, 2) turns the third tab red, and (false, 2) redraws every tab in the
		// default style.
		this.red = red;
		redPosition = i;
		notifyDataSetChanged();
	}

	public void setList(ArrayList<ChannelItem> mlist) {
		// the list passed before is emptied, unless it is the one passed again
		if (list != null && list != mlist) {
			list.clear();
		}
		red = false;
		list = mlist;
	}

	@Override
	public int getCount() {
		// A null list yields an empty grid.
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed index, not the ChannelItem.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view is inflated on every call and convertView is ignored. A tab left unmarked
		// therefore always has the layout's default colours, with no red state carried over.
		View view = LayoutInflater.from(context).inflate(R.layout.gridview__item_fakeshen1, null);
		TextView tabText = (TextView) view.findViewById(R.id.fakeshen1_tab);
		if (red) {
			if (redPosition == position) {
				tabText.setTextColor(context.getResources().getColor(R.color.tab_top_text_red));
				tabText.setBackgroundResource(R.drawable.fake_tabtitle_bg_red);
			}
		}
		tabText.setText(list.get(position).getName());
		return view;
	}
}
