/*
 * Fills a grid with Address items, each cell showing the item's name and its picture loaded by
 * ImageLoader, plus one trailing cell after the last item. In NORMAL mode the trailing cell shows
 * the add picture and item cells hide their delete icon. In any other mode item cells show the
 * delete icon and the trailing cell is left blank. setMode followed by refreshUI redraws the grid
 * in the new mode.
 */
package com.torvitix.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.torvitix.n.R;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torvitix.baokanzazhi.BaokanZazhiActivity;
import com.torvitix.db.Address;

import java.util.List;

public class BaokanZazhiAdapter extends BaseAdapter {
	private List<Address> list;
	private Context context;
	private ImageLoader imageloader = ImageLoader.getInstance();
	/**
	 * True when the constructor got a non-null list.
	 */
	boolean none;

	private BaokanZazhiActivity.Mode mMode;
	private int count;
	public BaokanZazhiAdapter(Context content, boolean none,
			List<Address> list, BaokanZazhiActivity.Mode mode) {
		this.context = content;
		this.none = list != null;
		this.mMode = mode;
		if (this.none) {
			this.list = list;
		} else {
			count = 1;
		}
	}
	public void setMode(BaokanZazhiActivity.Mode mode){
		mMode = mode;
	}
	public void refreshUI(){
		notifyDataSetChanged();
	}
	public void addItem(Address address) {
		this.list.add(address);
	}

	public List<Address> getList() {
		return this.list;
	}

	// 删除一项
	public void delItem(int position) {
		// Shifts later items down by one; call refreshUI to redraw the grid.
		list.remove(position);
	}

	public void setList(List<Address> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// One more than the items: with 3 items the count is 4, and position 3 is the trailing
		// cell.
		return list.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return count == 1 ? list.get(position) : position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new cell is inflated on every call, so no state from a recycled view carries over.
		convertView = View.inflate(context, R.layout.gridview__item_baokanzazhi,
				null);
		TextView textView = (TextView) convertView.findViewById(R.id.itemText);
		ImageView imageView = (ImageView) convertView.findViewById(R.id.itemImage);
		ImageView iv_del = (ImageView) convertView.findViewById(R.id.iv_del);
		Log.i("imagadapter", "position==" + position);
		if (mMode == BaokanZazhiActivity.Mode.NORMAL) {
			iv_del.setVisibility(View.GONE);
		} else {
			iv_del.setVisibility(View.VISIBLE);
		}
		if (none) {
			if (list.size() == position) {
				if (mMode == BaokanZazhiActivity.Mode.NORMAL) {
					imageView.setBackgroundResource(R.drawable.baokan_add);
				} else {
					iv_del.setVisibility(View.GONE);
				}

			} else {
				textView.setText(list.get(position).getName());
				imageloader.displayImage(list.get(position).getPicUrl(),
						imageView);
			}
		} else {
			imageView.setBackgroundResource(R.drawable.baokan_add);
		}

		return convertView;
	}

}
