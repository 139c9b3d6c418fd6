/*
 * Keeps a ViewPager's caption and indicator dots in step with the page being shown. initData
 * builds the caption list from hot-news titles followed by advert names, and setView and setList
 * supply the caption TextView and the dot images. All three must run before the first page is
 * selected, because onPageSelected reads their results. oldPosition remembers which dot is lit so
 * it can be turned off on the next selection.
 */
package com.torvitix.adapter;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.torvitix.n.R;

import com.torvitix.beans.AdvNewses;
import com.torvitix.beans.HotNewses;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Title: MyPageChangeListener
 * </p>
 * <p>
 * Description: 此类用于实现viewpager的切换监听器
 * </p>
 */
public class MyPageChangeListener implements ViewPager.OnPageChangeListener {

	private List<ImageView> imageViews;// 滚动的图片集合
	private int oldPosition = 0;// 记录上一次点的位置
	private List<String> titles;// 图片标题对应的集合
	private TextView tv_title;
	private int currentPosition = 0;

	public void setView(TextView tv_title) {
		this.tv_title = tv_title;
	}

	public void setList(List<ImageView> imageList) {
		// the list passed before is emptied, unless it is the one passed again
		if (imageViews != null && imageViews != imageList) {
			imageViews.clear();
		}
		imageViews = imageList;
	}

	/**
	 * Lets the caller realign the lit dot after changing pages or dots, so the next selection
	 * turns off the right one.
	 */
	public void setOldPosition(int oldPosition) {
		this.oldPosition = oldPosition;
	}

	public void initData(List<AdvNewses> madvslist, List<HotNewses> mhotlist) {
		// The previous list is emptied and then replaced by a fresh one.
		if (titles != null) {
			titles.clear();
		}
		titles = new ArrayList<String>();
		// A null list counts as zero. For example, 2 hot items and 3 adverts give size 5, where i
		// = 0 and 1 take hot titles and i = 2 to 4 take adverts 0 to 2.
		int size = 0;
		int hotSize = 0;
		if (mhotlist != null) {
			hotSize = mhotlist.size();
			size += hotSize;
		}
		if (madvslist != null) {
			size += madvslist.size();
		}
		for (int i = 0; i < size; i++) {
			if (i < hotSize) {
				titles.add(mhotlist.get(i).getNewsTitle());
			} else {
				titles.add(madvslist.get(i - hotSize).getName());
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Page positions index titles directly, so pages must be ordered with hot news first and
		// adverts after.
		tv_title.setText(titles.get(position));// 设置图片滚动时的标题

		// The old dot is turned off before the new one is lit. When position equals oldPosition,
		// the dot ends up lit.
		imageViews.get(oldPosition).setBackgroundResource(R.drawable.down);
		imageViews.get(position).setBackgroundResource(R.drawable.on);
		oldPosition = position;
		currentPosition = position;
	}
}
