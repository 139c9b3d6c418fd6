/*
 * Wraps queries, inserts and deletes on the channel table. Every method asks the helper for a
 * database on each call; DBUtil caches nothing but the helper.
 */
package com.torvitix.dragitem;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torvitix.MyApplication;

/**
 * Access to the channel table, through the application's shared SQLHelper.
 */
public class DBUtil {

	private SQLHelper helper;

	private DBUtil(Context context) {
		helper = ((MyApplication) context.getApplicationContext()).getSQLHelper();
	}

	/**
	 * A DBUtil over the application's SQLHelper, which is the one shared connection.
	 */
	public static DBUtil getInstance(Context context) {
		// Each call builds a new object, but all of them reach the same helper.
		return new DBUtil(context);
	}

	public void insertData(ContentValues values) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.insert(SQLHelper.TABLE_CHANNEL, null, values);
	}

	/**
	 * True when a channel with this name is stored.
	 */
	public boolean selectOne(String name) {
		Cursor cursor = helper.getReadableDatabase().query(SQLHelper.TABLE_CHANNEL,
				new String[] { "name" }, "name = ?", new String[] { name }, null, null, null);
		try {
			// Only the row count is used; the finally block closes the cursor after the return
			// value has been computed.
			return cursor.getCount() > 0;
		} finally {
			cursor.close();
		}
	}

	/**
	 * Deletes every channel row.
	 */
	public void clearData() {
		// A null where clause deletes all rows; the table and its columns remain.
		helper.getWritableDatabase().delete(SQLHelper.TABLE_CHANNEL, null, null);
	}

	/**
	 * A query on the channel table, as SQLiteDatabase.query takes it.
	 */
	public Cursor selectData(String[] columns, String selection, String[] selectionArgs,
			String groupBy, String having, String orderBy) {
		// The caller owns the returned cursor and must close it, as getList in ChannelActivity
		// does.
		return helper.getReadableDatabase().query(SQLHelper.TABLE_CHANNEL, columns, selection,
				selectionArgs, groupBy, having, orderBy);
	}
}
