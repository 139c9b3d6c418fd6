/*
 * Stores DataModel rows in a local SQLite file with two tables of identical columns, status and
 * single, and offers the same fetch, delete, update and insert operations on each. A process-wide
 * DatabaseHelper, held in a static field and replaced on every constructor call, opens the file
 * and creates both tables on first use. Reads return a Cursor, or a list built row by row with
 * StatusTable.parseCursor. Writes first look the row up with a raw query, by id, or by id and type
 * for delete and update, and act only when that lookup matches. List inserts run inside one
 * transaction.
 */
package com.torvitix.datebase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.torvitix.model.DataModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class Database {
	
	private static final String DATABASE_NAME = "ibidu4.db";

	/**
	 * Raising this makes the helper run onUpgrade, which drops both tables and every stored row.
	 */
	private static final int DATABASE_VERSION = 1;

	/**
	 * Shared by every Database object, and each constructor call replaces it with a new helper.
	 */
	private static DatabaseHelper databaseHelper = null;
	private static Database instance = null;

	private Context context = null;

	private static final String TAG = "Database===================================================";

	public Database(Context context) {
		this.context = context;
		Database.databaseHelper = new DatabaseHelper(context);
	}

	/**
	 * Returns the first instance created through here, and later calls ignore their context
	 * argument. Calling the public constructor directly bypasses this and swaps the shared helper
	 * for all instances.
	 */
	public static synchronized Database getInstance(Context context) {
		return instance == null ? (instance = new Database(context)) : instance;
	}

	/**
	 * 查询所有的数据
	 */
	public Cursor fetchAll() {
		Cursor mCursor = null;

		// Queries every row with no filter or order, in TABLE_COLUMNS order, which leaves out _id.
		// The caller owns the returned cursor and must close it.
		SQLiteDatabase mDb = databaseHelper.getReadableDatabase();

		mCursor = mDb.query(StatusTable.TABLE_NAME, StatusTable.TABLE_COLUMNS,
				null, null, null, null, null);

		if (mCursor != null) {
			return mCursor;
		} else {
			return null;
		}
	}

	/**
	 * 查找条目
	 */
	public List<DataModel> getAllNewsBlock() {
		List<DataModel> list = new ArrayList<DataModel>();
		Cursor cursor = this.fetchAll();

		// moveToFirst is false on an empty table, so the list comes back empty. Otherwise each
		// pass hands parseCursor the row the cursor is on.
		if (cursor != null && cursor.moveToFirst()) {
			do {
				DataModel dm = StatusTable.parseCursor(cursor);
				list.add(dm);
			} while (cursor.moveToNext());
		}
		cursor.close();

		return list;
	}

	public int deleteDataModel(DataModel dm) {
		SQLiteDatabase db = databaseHelper.getWritableDatabase();

		// Existence is checked on id and type together, but the delete below matches id alone, so
		// once the check passes every row with that id is removed. Returns the number of deleted
		// rows, or 0 when nothing matched.
		String sql = "SELECT * FROM " + StatusTable.TABLE_NAME + " WHERE "
				+ StatusTable.ID + " = ? AND "
				+ StatusTable.TYPE + " = ?";

		Cursor cursor = db.rawQuery(sql, new String[] {
				String.valueOf(dm.getId()),
				String.valueOf(dm.getParameter_type()) });

		int result;
		if (cursor.getCount() <= 0) {
			cursor.close();
			result = 0;
		} else {
			result = db.delete(StatusTable.TABLE_NAME, StatusTable.ID + " = ?",
					new String[] { dm.getId() });
			cursor.close();
		}

		return result;
	}

	/**
	 * Looks for rows of the named table whose data_type is 0, and if any exist, all of them get
	 * their id set to cityid. Returns the values written, only the id, or null when no such row
	 * exists. table goes straight into the SQL text and has to name an existing table, or rawQuery
	 * throws.
	 */
	public ContentValues updateWeather(String cityid, String table) {
		SQLiteDatabase db = databaseHelper.getWritableDatabase();

		String sql = "SELECT * FROM " + table + " WHERE "
				+ StatusTable.DATA_TYPE + " = 0";

		Cursor cursor = db.rawQuery(sql, null);

		ContentValues cv = null;
		if (cursor.getCount() <= 0) {
			cursor.close();
		} else {
			cv = new ContentValues();
			cv.put(StatusTable.ID, cityid);
			db.update(table, cv, StatusTable.DATA_TYPE + " = ?",
					new String[] { String.valueOf(0) });

			cursor.close();
		}

		return cv;
	}

	/**
	 * Uses the same id-and-type check as delete. On a match, every column, including the logo and
	 * cover blobs, is overwritten on all rows with that id. Returns the written values, or null
	 * when nothing matched and nothing was written.
	 */
	public ContentValues updateDataModel(DataModel dm) {
		SQLiteDatabase db = databaseHelper.getWritableDatabase();

		String sql = "SELECT * FROM " + StatusTable.TABLE_NAME + " WHERE "
				+ StatusTable.ID + " = ? AND "
				+ StatusTable.TYPE + " = ?";

		Cursor cursor = db.rawQuery(sql, new String[] {
				String.valueOf(dm.getId()),
				String.valueOf(dm.getParameter_type()) });

		ContentValues cv = null;
		if (cursor.getCount() <= 0) {
			cursor.close();
		} else {
			cv = new ContentValues();
			cv.put(StatusTable.ID, dm.getId());
			cv.put(StatusTable.SIZE_TYPE, dm.getBig_small_type());
			cv.put(StatusTable.TYPE, dm.getParameter_type());
			cv.put(StatusTable.DATA_TYPE, dm.getDataType());
			cv.put(StatusTable.TITLE, dm.getTitle());
			cv.put(StatusTable.ICON_URL, dm.getIconUrl());
			cv.put(StatusTable.NEWS_URL, dm.getNewsImgUrl());
			cv.put(StatusTable.NEWS_TITLE, dm.getContent());
			cv.put(StatusTable.COLOR, dm.getColorIndex());
			// Stored as the text "1" or "0". parseCursor turns it back into a boolean by comparing
			// it with "1".
			cv.put(StatusTable.DEL, dm.isCanDelete() ? "1" : "0");
			cv.put(StatusTable.LOGO, dm.getIcon_());
			cv.put(StatusTable.COVER, dm.getNewsImg_());

			db.update(StatusTable.TABLE_NAME, cv, StatusTable.ID + " = ?",
					new String[] { dm.getId() });

			cursor.close();
		}

		return cv;
	}

	/**
	 * Builds insert values only when no row with this id exists yet. A duplicate id yields null,
	 * which the putData callers skip without counting. Logo and cover are left out, so new rows
	 * hold null blobs until updateDataModel writes them.
	 */
	private ContentValues insertDataModel(DataModel dm) {
		SQLiteDatabase db = databaseHelper.getWritableDatabase();

		String sql = "SELECT * FROM " + StatusTable.TABLE_NAME + " WHERE "
				+ StatusTable.ID + " = ?";

		Cursor cursor = db.rawQuery(sql,
				new String[] { String.valueOf(dm.getId()) });

		ContentValues cv = null;
		if (cursor.getCount() > 0) {
			cursor.close();
		} else {
			cursor.close();
			cv = new ContentValues();
			cv.put(StatusTable.ID, dm.getId());
			cv.put(StatusTable.SIZE_TYPE, dm.getBig_small_type());
			cv.put(StatusTable.TYPE, dm.getParameter_type());
			cv.put(StatusTable.DATA_TYPE, dm.getDataType());
			cv.put(StatusTable.TITLE, dm.getTitle());
			cv.put(StatusTable.ICON_URL, dm.getIconUrl());
			cv.put(StatusTable.NEWS_URL, dm.getNewsImgUrl());
			cv.put(StatusTable.NEWS_TITLE, dm.getContent());
			cv.put(StatusTable.DEL, dm.isCanDelete() ? "1" : "0");

			// Gives each new row a random colour index from 0 to 4 and also writes it back onto
			// dm. For example, nextInt(5) returning 3 stores 3. Existing rows keep their colour
			// because this path is skipped for them.
			dm.setColorIndex(Math.abs(new Random().nextInt(5)) % 5);
			cv.put(StatusTable.COLOR, dm.getColorIndex());
		}

		return cv;
	}

	/**
	 * Inserts the list's models whose id is new, all in one transaction, and returns how many were
	 * inserted. For example, three models where one id is already stored give 2. A null or empty
	 * list returns 0 without opening the database.
	 */
	public int putData(List<DataModel> list) {
		if (list == null || list.size() == 0) {
			return 0;
		}

		int result = 0;

		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		try {
			db.beginTransaction();
			
			int len = list.size();

			for (int i = 0; i < len; i++) {
				DataModel dm = list.get(i);
				ContentValues cv = this.insertDataModel(dm);
				if (cv != null) {
					long code = db.insert(StatusTable.TABLE_NAME,
							null, cv);
					// insert returns -1 on failure instead of throwing. That model is logged and
					// not counted, and the transaction still commits the others.
					if (-1 == code) {
						Log.e(TAG, "cann't insert the dm : " + dm.toString());
					} else {
						result++;
						Log.v("TAG", "Insert Status");
					}
				}
			}

			// If an exception is thrown before this line it is swallowed, and endTransaction then
			// rolls back every insert from this call, so 0 rows are returned.
			db.setTransactionSuccessful();
			
		} catch (Exception e ) {
			result = 0;
		} finally {
			db.endTransaction();
		}
		return result;
	}

	/**
	 * Returns 1 when the model was inserted, and 0 for a null model, an id already stored or a
	 * failed insert. A caught exception is swallowed without resetting the count.
	 */
	public int putData(DataModel dataModel) {
		if (dataModel == null) {
			return 0;
		}
		int result = 0;
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		try {
			db.beginTransaction();
			ContentValues cv = this.insertDataModel(dataModel);
			if (cv != null) {
				long code = db.insert(StatusTable.TABLE_NAME, null, cv);
				if (-1 == code) {
					Log.e(TAG, "cann't insert the dm : "
							+ dataModel.toString());
				} else {
					result++;
					Log.v("TAG", "Insert Status");
				}
			}

			db.setTransactionSuccessful();
		} catch (Exception e) {
			
		} finally {
			db.endTransaction();
		}
		return result;
	}

	/**
	 * Same as fetchAll but reads the single table. The caller closes the cursor.
	 */
	public Cursor fetchSingleAll() {
		Cursor mCursor = null;

		SQLiteDatabase mDb = databaseHelper.getReadableDatabase();

		mCursor = mDb.query(StatusTable.SINGLE_TABLE_NAME,
				StatusTable.TABLE_COLUMNS, null, null, null, null, null);

		if (mCursor != null) {
			return mCursor;
		} else {
			return null;
		}
	}

	/**
	 * 查找条目
	 */
	public List<DataModel> getAllSingleNewsBlock() {
		List<DataModel> list = new ArrayList<DataModel>();
		Cursor cursor = this.fetchSingleAll();

		if (cursor != null && cursor.moveToFirst()) {
			do {
				DataModel dm = StatusTable.parseCursor(cursor);
				list.add(dm);
			} while (cursor.moveToNext());
		}
		cursor.close();

		return list;
	}

	/**
	 * Mirrors deleteDataModel on the single table: the check uses id and type, the delete uses id
	 * only.
	 */
	public int deleteSingleDataModel(DataModel dm) {
		SQLiteDatabase db = databaseHelper.getWritableDatabase();

		String sql = "SELECT * FROM " + StatusTable.SINGLE_TABLE_NAME
				+ " WHERE " + StatusTable.ID + " = ? AND "
				+ StatusTable.TYPE + " = ?";

		Cursor cursor = db.rawQuery(sql, new String[] {
				String.valueOf(dm.getId()),
				String.valueOf(dm.getParameter_type()) });

		int result;
		if (cursor.getCount() <= 0) {
			cursor.close();
			result = 0;
		} else {
			result = db.delete(StatusTable.SINGLE_TABLE_NAME, StatusTable.ID
					+ " = ?", new String[] { dm.getId() });
			cursor.close();
		}

		return result;
	}

	/**
	 * Mirrors updateDataModel on the single table, overwriting every column on all rows with a
	 * matching id.
	 */
	public ContentValues updateSingleDataModel(DataModel dm) {
		SQLiteDatabase db = databaseHelper.getWritableDatabase();

		String sql = "SELECT * FROM " + StatusTable.SINGLE_TABLE_NAME
				+ " WHERE " + StatusTable.ID + " = ? AND "
				+ StatusTable.TYPE + " = ?";

		Cursor cursor = db.rawQuery(sql, new String[] {
				String.valueOf(dm.getId()),
				String.valueOf(dm.getParameter_type()) });

		ContentValues cv = null;
		if (cursor.getCount() <= 0) {
			cursor.close();
		} else {
			cv = new ContentValues();
			cv.put(StatusTable.ID, dm.getId());
			cv.put(StatusTable.SIZE_TYPE, dm.getBig_small_type());
			cv.put(StatusTable.TYPE, dm.getParameter_type());
			cv.put(StatusTable.DATA_TYPE, dm.getDataType());
			cv.put(StatusTable.TITLE, dm.getTitle());
			cv.put(StatusTable.ICON_URL, dm.getIconUrl());
			cv.put(StatusTable.NEWS_URL, dm.getNewsImgUrl());
			cv.put(StatusTable.NEWS_TITLE, dm.getContent());
			cv.put(StatusTable.COLOR, dm.getColorIndex());
			cv.put(StatusTable.DEL, dm.isCanDelete() ? "1" : "0");
			cv.put(StatusTable.LOGO, dm.getIcon_());
			cv.put(StatusTable.COVER, dm.getNewsImg_());

			db.update(StatusTable.SINGLE_TABLE_NAME, cv, StatusTable.ID
					+ " = ?", new String[] { dm.getId() });

			cursor.close();
		}

		return cv;
	}

	/**
	 * Mirrors insertDataModel on the single table, including the random colour written back onto
	 * dm. A duplicate id returns null.
	 */
	private ContentValues insertSingleDataModel(DataModel dm) {
		SQLiteDatabase db = databaseHelper.getWritableDatabase();

		String sql = "SELECT * FROM " + StatusTable.SINGLE_TABLE_NAME
				+ " WHERE " + StatusTable.ID + " = ?";

		Cursor cursor = db.rawQuery(sql,
				new String[] { String.valueOf(dm.getId()) });

		ContentValues cv = null;
		if (cursor.getCount() > 0) {
			cursor.close();
		} else {
			cursor.close();
			cv = new ContentValues();
			cv.put(StatusTable.ID, dm.getId());
			cv.put(StatusTable.SIZE_TYPE, dm.getBig_small_type());
			cv.put(StatusTable.TYPE, dm.getParameter_type());
			cv.put(StatusTable.DATA_TYPE, dm.getDataType());
			cv.put(StatusTable.TITLE, dm.getTitle());
			cv.put(StatusTable.ICON_URL, dm.getIconUrl());
			cv.put(StatusTable.NEWS_URL, dm.getNewsImgUrl());
			cv.put(StatusTable.NEWS_TITLE, dm.getContent());
			cv.put(StatusTable.DEL, dm.isCanDelete() ? "1" : "0");

			dm.setColorIndex(Math.abs(new Random().nextInt(5)) % 5);
			cv.put(StatusTable.COLOR, dm.getColorIndex());
			cursor.close();
		}

		return cv;
	}
	
	/**
	 * Removes every row of the single table in one statement, leaving the status table untouched.
	 */
	public void cleanSingleData() {
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		String sql = "DELETE FROM " + StatusTable.SINGLE_TABLE_NAME;
		db.execSQL(sql);
	}

	/**
	 * Same counting, duplicate and rollback rules as the batch putData, but the exception is
	 * printed.
	 */
	public int putSingleData(List<DataModel> list) {
		if (list == null || list.size() == 0) {
			return 0;
		}

		int result = 0;

		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		try {
			db.beginTransaction();
			
			int len = list.size();

			for (int i = 0; i < len; i++) {
				DataModel dm = list.get(i);

				ContentValues cv = this.insertSingleDataModel(dm);

				if (cv != null) {
					long code = db.insert(StatusTable.SINGLE_TABLE_NAME, null, cv);
					if (-1 == code) {
						Log.e(TAG, "cann't insert the dm : " + dm.toString());
					} else {
						result++;
						Log.v("TAG", "Insert Status");
					}
				}
			}

			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			result = 0;
		} finally {
			db.endTransaction();
		}
		return result;
	}

	/**
	 * Single-table counterpart of putData(DataModel): returns 1 when inserted, otherwise 0. A
	 * caught exception is printed, and the count is kept.
	 */
	public int putSingleData(DataModel dataModel) {
		if (dataModel == null) {
			return 0;
		}
		int result = 0;
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		try {
			db.beginTransaction();

			ContentValues cv = this.insertSingleDataModel(dataModel);

			if (cv != null) {
				long code = db.insert(StatusTable.SINGLE_TABLE_NAME, null, cv);
				if (-1 == code) {
					Log.e(TAG, "cann't insert the dm : "
							+ dataModel.toString());
				} else {
					result++;
					Log.v("TAG", "Insert Status");
				}
			}

			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
		return result;
	}

	/**
	 * 创建数据表
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {

		public DatabaseHelper(Context context) {
			this(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		public DatabaseHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		/**
		 * Runs only when the database file does not exist yet, and creates both tables with the
		 * same column layout.
		 */
		public void onCreate(SQLiteDatabase db) {
			Log.d(TAG, "onCreate");
			db.execSQL(StatusTable.CREATE_TABLE);
			db.execSQL(StatusTable.CREATE_SINGLE_TABLE);
		}

		public synchronized void close() {
			Log.d(TAG, "Close Database.");
			super.close();
		}

		public void onOpen(SQLiteDatabase db) {
			Log.d(TAG, "Open Database.");
			super.onOpen(db);
		}

		/**
		 * Any version change discards both tables and their rows, then recreates them empty
		 * through onCreate.
		 */
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.d(TAG, "onUpgrade");

			db.execSQL("DROP TABLE IF EXISTS " + StatusTable.TABLE_NAME);
			db.execSQL("DROP TABLE IF EXISTS " + StatusTable.SINGLE_TABLE_NAME);
			onCreate(db);
		}
	}
}
