/*
 * Defines the column names and CREATE statements shared by the status and single tables, and turns
 * the current row of a cursor over either table into a DataModel. Both tables have the same
 * columns: an autoincrement _id plus the twelve listed in TABLE_COLUMNS. Database queries with
 * that same list, so parseCursor finds every column it looks up by name.
 */
package com.torvitix.datebase;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.BaseColumns;
import android.util.Log;

import com.torvitix.model.DataModel;

public final class StatusTable implements BaseColumns {
	public static final String TAG = "StatusTable";

	public static final String TABLE_NAME = "status";

	public static final String SINGLE_TABLE_NAME = "single";

	public static final String ID = "id";// 栏目ID
	public static final String SIZE_TYPE = "size_type";// 大小块类型
	public static final String TYPE = "type";// 请求接口参数

	public static final String DATA_TYPE = "data_type";// 数据的样式：0: 天气， 1：新闻
	public static final String TITLE = "title";// 标题
	public static final String ICON_URL = "icon_url";// 图标地址
	public static final String NEWS_URL = "news_url";// 新闻地址
	public static final String NEWS_TITLE = "news_title";// 新闻标题
	public static final String DEL = "del";// 是否可以删除
	public static final String COLOR = "color";// 填充块颜色
	public static final String LOGO = "logo";// LOGO
	public static final String COVER = "cover";// COVER

	/**
	 * Projection used by both fetch methods in Database. _id is not included, so parseCursor never
	 * reads it.
	 */
	public static final String[] TABLE_COLUMNS = new String[] { ID, TYPE,
		SIZE_TYPE, DATA_TYPE, TITLE, ICON_URL, NEWS_URL, NEWS_TITLE, DEL,
		COLOR, LOGO, COVER };

	public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME
		+ " (" + StatusTable._ID + " integer primary key autoincrement,"
		+ ID + " text not null, " + TYPE + " integer, " + SIZE_TYPE
		+ " integer, " + DATA_TYPE + " integer, " + TITLE + " text, "
		+ ICON_URL + " text, " + NEWS_URL + " text, " + NEWS_TITLE
		+ " text, " + DEL + " text, " + COLOR + " integer, "
		+ LOGO + " blob, " + COVER + " blob )";

	public static final String CREATE_SINGLE_TABLE = "CREATE TABLE "
		+ SINGLE_TABLE_NAME + " (" + StatusTable._ID
		+ " integer primary key autoincrement," + ID + " text not null, "
		+ TYPE + " integer, " + SIZE_TYPE + " integer, " + DATA_TYPE
		+ " integer, " + TITLE + " text, " + ICON_URL + " text, "
		+ NEWS_URL + " text, " + NEWS_TITLE + " text, " + DEL + " text, "
		+ COLOR + " integer, " + LOGO + " blob, " + COVER + " blob )";

	/**
	 * Scratch fields shared by all parseCursor calls. Each call overwrites them, so they hold only
	 * the last blob read and the last bitmap decoded.
	 */
	public static byte[] datas;
	public static Bitmap bitmap;

	/**
	 * 解析结果集
	 */
	public static DataModel parseCursor(Cursor cursor) {
		// A null or empty cursor gives null. A cursor still before its first row is moved to the
		// first one, and otherwise the row it already points at is read.
		if (cursor == null || cursor.getCount() == 0) {
			Log.w(TAG, "Cann't parse Cursor, bacause cursor is null or empty.");
			return null;
		}

		if (-1 == cursor.getPosition()) {
			cursor.moveToFirst();
		}

		DataModel dm = new DataModel();
		dm.setId(cursor.getString(cursor.getColumnIndex(ID)));
		dm.setBig_small_type(cursor.getInt(cursor.getColumnIndex(SIZE_TYPE)));
		// type is an integer column read as a string, so a stored 3 comes back as "3".
		dm.setParameter_type(cursor.getString(cursor.getColumnIndex(TYPE)));
		dm.setDataType(cursor.getInt(cursor.getColumnIndex(DATA_TYPE)));
		dm.setTitle(cursor.getString(cursor.getColumnIndex(TITLE)));
		dm.setColorIndex(cursor.getInt(cursor.getColumnIndex(COLOR)));
		dm.setIconUrl(cursor.getString(cursor.getColumnIndex(ICON_URL)));
		dm.setNewsImgUrl(cursor.getString(cursor.getColumnIndex(NEWS_URL)));
		dm.setContent(cursor.getString(cursor.getColumnIndex(NEWS_TITLE)));
		// Any value other than "1" gives false. Database always writes "1" or "0" here, so rows
		// from its inserts never hold null.
		dm.setCanDelete(cursor.getString(cursor.getColumnIndex(DEL)).equals(
			"1"));

		// Each blob is decoded only when it is non-empty. A null, empty or undecodable blob leaves
		// the model's image unset instead of failing.
		datas = cursor.getBlob(cursor.getColumnIndex(LOGO));
		if (null != datas && datas.length > 0) {
			bitmap = BitmapFactory.decodeByteArray(datas, 0, datas.length);
			if (bitmap != null) {
				dm.setIcon(bitmap);
			}
		}

		datas = cursor.getBlob(cursor.getColumnIndex(COVER));
		if (null != datas && datas.length > 0) {
			bitmap = BitmapFactory.decodeByteArray(datas, 0, datas.length);
			if (bitmap != null) {
				dm.setNewsImg(bitmap);
			}
		}
		return dm;
	}
}
