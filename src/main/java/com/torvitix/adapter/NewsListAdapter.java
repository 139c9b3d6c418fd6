/*
 * Adapts a list of NewsModel items into rows of two kinds: heading rows showing only a title, and
 * news rows showing a title, a description and an optional image. Callers fill the adapter through
 * add and remove, and clear empties it. Every getView call inflates the layout the item's kind
 * needs.
 */
package com.torvitix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.torvitix.n.R;

import com.torvitix.model.NewsModel;

import java.util.ArrayList;

/**
 * <p>
 * Title: NewsListAdapter
 * </p>
 * <p>
 * Description: 此类用于页面显示结果集时的展现
 * </p>
 */
public class NewsListAdapter extends BaseAdapter {
	private ArrayList<NewsModel> items;
	private Context context;
	private LayoutInflater mInflater;

	public NewsListAdapter(Context context) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		items = new ArrayList<NewsModel>();
	}

	/**
	 * add and remove change items without notifying the list. The screen reflects them only after
	 * notifyDataSetChanged, which clear calls itself.
	 */
	public void remove(int position) {
		items.remove(position);
	}

	public void add(NewsModel news) {
		items.add(news);
	}
	
	public void clear(){
		items.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the NewsModel itself, while getItemId returns only the position.
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		NewsModel news = items.get(position);
		// The layout is chosen per item. Each call inflates anew rather than reusing convertView,
		// so a heading layout is never given to a news row or the reverse.
		if (news.isM_isTitle()) {
			convertView = mInflater.inflate(R.layout.news_list_item_label, parent, false);
			holder = new ViewHolder();
			holder.tv_news_title = (TextView) convertView.findViewById(R.id.news_title);
			convertView.setTag(holder);
			holder.tv_news_title.setText(news.getM_strNewsTitle());
		} else {
			convertView = mInflater.inflate(R.layout.news_list_item, parent, false);
			holder = new ViewHolder();
			holder.iv_news_img = (ImageView) convertView.findViewById(R.id.news_img);
			// The image starts hidden and is shown only when the model has a bitmap, so rows
			// without one collapse the image space.
			holder.iv_news_img.setVisibility(View.GONE);
			holder.tv_news_title = (TextView) convertView.findViewById(R.id.news_title);
			holder.tv_news_description = (TextView) convertView.findViewById(R.id.news_description);
			convertView.setTag(holder);
			//获取图片
			if (news.getM_imgNewsImage() != null) {
				holder.iv_news_img.setVisibility(View.VISIBLE);
				holder.iv_news_img.setImageBitmap(news.getM_imgNewsImage());
			}
			holder.tv_news_title.setText(news.getM_strNewsTitle());
			holder.tv_news_description.setText(news.getM_strDescription());
		}
		return convertView;
	}

	/**
	 * Holds the looked-up child views. Heading rows fill in only tv_news_title.
	 */
	static class ViewHolder {
		private ImageView iv_news_img = null;
		private TextView tv_news_title = null;
		private TextView tv_news_description = null;
	}
}
