/*
 * No-argument callback telling the UI that loaded data changed.
 */
package com.torvitix.utils;

public interface TaskInterface {
	/**
	 * 当获取数据加载完成时，调用此方法来添加UI更新
	 * */
	void  refresh();
	}
