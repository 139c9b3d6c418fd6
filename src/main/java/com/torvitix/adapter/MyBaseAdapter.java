/*
 * Fills a news list whose row layout is chosen for all rows by the first news item's newsType.
 * Type 0 rows show the title, summary and first picture, with the picture hidden when its URL is
 * null. Other rows show one large picture when the news has exactly one, or else up to three small
 * ones, with URLs prefixed by the site host. Views are reused through a ViewHolder kept in each
 * row's tag.
 */
package com.torvitix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.torvitix.n.R;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torvitix.beans.NewsPics;
import com.torvitix.beans.Newses;
import com.torvitix.utils.Options;

import java.util.ArrayList;
import java.util.List;

public class MyBaseAdapter extends BaseAdapter {

	private List<Newses> mnewslist;
	private Context context;

	public MyBaseAdapter(Context context) {
		this.context = context;

	}

	/**
	 * Appends to the current list, so setList must have run first; it makes no
	 * notifyDataSetChanged call.
	 */
	public void setFootList(List<Newses> footlist) {
		mnewslist.addAll(footlist);

	}

	/**
	 * The old list is emptied before the new one is taken, so passing the same list object again
	 * leaves it empty.
	 */
	public void setList(List<Newses> newslist) {
		if (mnewslist != null) {
			mnewslist.clear();
		}
		this.mnewslist = newslist;
	}

	public List<Newses> getList() {
		return this.mnewslist;

	}

	@Override
	public int getCount() {
		return mnewslist == null ? 0 : mnewslist.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the Newses at it.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder mHolder;

		// Reads item 0 for every row, so all rows share one layout; getCount is zero for an empty
		// list, so no row is drawn then.
		int newsType = mnewslist.get(0).getNewsType();

		if (newsType == 0) {
			if (view == null) {
				view = View.inflate(context, R.layout.list_item, null);
				mHolder = new ViewHolder();
				mHolder.item_title = (TextView) view
						.findViewById(R.id.item_title);
				mHolder.item_content = (TextView) view
						.findViewById(R.id.item_content);
				mHolder.item_image = (ImageView) view
						.findViewById(R.id.item_image);
				view.setTag(mHolder);

			} else {

				mHolder = (ViewHolder) view.getTag();
			}
			mHolder.item_title.setText(mnewslist.get(position).getNewsTitle());
			mHolder.item_content.setText(mnewslist.get(position).getSummary());
			// Type 0 URLs are used as they are, while the other layout prefixes the host; each
			// type 0 news needs at least one picture entry.
			String url = mnewslist.get(position).getNewsPicslist().get(0)
					.getURL();

			if (url != null) {
				mHolder.item_image.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(url,
						mHolder.item_image, Options.getSmallImageOptions());
			} else {
				mHolder.item_image.setVisibility(View.GONE);
			}
		} else {
			if (view == null) {
				view = View.inflate(context, R.layout.list_item_two, null);
				mHolder = new ViewHolder();
				mHolder.a_ll_two = (LinearLayout) view
						.findViewById(R.id.a_ll_two);
				mHolder.a_item_title = (TextView) view
						.findViewById(R.id.a_item_title);
				mHolder.a_item_image = (ImageView) view
						.findViewById(R.id.a_item_image);
				mHolder.b_ll_two = (LinearLayout) view
						.findViewById(R.id.b_ll_two);
				mHolder.b_item_title = (TextView) view
						.findViewById(R.id.b_item_title);
				mHolder.b_item_one_image = (ImageView) view
						.findViewById(R.id.b_item_one_image);
				mHolder.b_item_two_image = (ImageView) view
						.findViewById(R.id.b_item_two_image);
				mHolder.b_item_three_image = (ImageView) view
						.findViewById(R.id.b_item_three_image);
				view.setTag(mHolder);

			} else {
				mHolder = (ViewHolder) view.getTag();
			}

			ArrayList<NewsPics> newspicslist = mnewslist.get(position)
					.getNewsPicslist();
			int len = newspicslist.size();

			// A single picture uses the large layout. Otherwise picsurl[0] through [2] fill the
			// three images; one without a picture stays empty.
			if (len == 1) {
				// Each row hides the layout it does not use, since a recycled view may come from a
				// row with a different picture count.
				mHolder.b_ll_two.setVisibility(View.GONE);
				mHolder.a_ll_two.setVisibility(View.VISIBLE);

				mHolder.a_item_title.setText(mnewslist.get(position)
						.getNewsTitle());

				String picUrl = "http://www.newsportal.example"
						+ mnewslist.get(position).getNewsPicslist().get(0)
								.getURL();
				ImageLoader.getInstance().displayImage(picUrl,
						mHolder.a_item_image, Options.getBigimageOptions());
			} else {

				// At least three slots keep indexes 0 to 2 valid: with 2 pictures slot 2 stays
				// null, and with 5 all slots are filled but only the first three are shown.
				String[] picsurl = new String[Math.max(len, 3)];
				mHolder.a_ll_two.setVisibility(View.GONE);
				mHolder.b_ll_two.setVisibility(View.VISIBLE);
				mHolder.b_item_title.setText(mnewslist.get(position)
						.getNewsTitle());
				for (int k = 0; k < len; k++) {
					picsurl[k] = "http://www.newsportal.example"
							+ newspicslist.get(k).getURL();
				}

				ImageLoader.getInstance().displayImage(picsurl[0],
						mHolder.b_item_one_image,
						Options.getSmallImageOptions());
				ImageLoader.getInstance().displayImage(picsurl[1],
						mHolder.b_item_two_image,
						Options.getSmallImageOptions());
				ImageLoader.getInstance().displayImage(picsurl[2],
						mHolder.b_item_three_image,
						Options.getSmallImageOptions());

			}

		}

		return view;
	}

	/**
	 * Holds the views of both layouts; only the ones from the inflated layout are set, and the
	 * rest stay null.
	 */
	static class ViewHolder {
		TextView item_title;
		ImageView item_image;
		TextView item_content;
		LinearLayout a_ll_two;
		TextView a_item_title;
		ImageView a_item_image;
		LinearLayout b_ll_two;
		TextView b_item_title;
		ImageView b_item_one_image;
		ImageView b_item_two_image;
		ImageView b_item_three_image;

	}

}
