/*
 * Creates the channel.db file with its single channel table at version 1; DBUtil reaches the table
 * through TABLE_CHANNEL.
 */
package com.torvitix.dragitem;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Database of the news channels: one row per channel, with its id (sortId), name, newsType, its
 * place (orderId) and whether it is shown as a tab (selected 1) or not (0).
 */
public class SQLHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "channel.db";
	private static final int VERSION = 1;
	public static final String TABLE_CHANNEL = "channel";

	public SQLHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// No primary key or unique constraint is declared, so duplicate ids are possible;
		// ChannelActivity empties the table before it writes all rows again.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_CHANNEL
				+ " (id INTEGER, name TEXT, newsType INTEGER, orderId INTEGER, selected INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
