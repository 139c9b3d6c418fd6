/*
 * Callback that receives a loaded bitmap together with its position.
 */
package com.torvitix.utils;

import android.graphics.Bitmap;

public interface OriginalTaskInterface {
	/**
	 * 当获取数据加载完成时，调用此方法来添加UI更新
	 * */
	void  refresh(int index,Bitmap bitmap);
	}
