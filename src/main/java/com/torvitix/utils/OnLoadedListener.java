/*
 * Callbacks for a picture loaded at an index, for loaded OriginalModel data, and for moves to the
 * next or previous page.
 */
package com.torvitix.utils;

import com.torvitix.model.OriginalModel;

/**
 * 图片加载监听类
 *
 */
public interface OnLoadedListener {
	/**
	 * 当获取数据加载完成时，调用此方法来添加UI更新
	 * */
	void  onLoadedOriginalPic(int index);
	void  onLoadedOriginalData(OriginalModel newOriginalModel);
	void  nextPage();
	void  previousPage();
	}
