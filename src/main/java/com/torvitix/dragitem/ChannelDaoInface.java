/*
 * Contract for a channel cache: add an item, list items with an order and limit arguments, view
 * entries as a string map, update or delete by a where clause with arguments, and clear the table.
 */
package com.torvitix.dragitem;

import android.content.ContentValues;

import java.util.List;
import java.util.Map;

public interface ChannelDaoInface {
	public void clearFeedTable();

	public List<ChannelItem> listCache(String order, String[] limits);

	public Map<String, String> viewCache(String where, String[] limit);

	public boolean deleteCache(String where, String[] args);

	public boolean updateCache(ContentValues values, String where, String[] args);

	public boolean addCache(ChannelItem channelItem);
}
