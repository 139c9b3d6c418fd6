/*
 * Stand-in for the xUtils ORM (DbUtils): a small object mapper over one SQLite file, "xUtils.db".
 * Table = the entity class's simple name; columns = its non-static, non-transient declared fields
 * by field name (int/long/boolean as INTEGER, String as TEXT). The field "id" is the
 * INTEGER PRIMARY KEY AUTOINCREMENT; save leaves it out and reads set it from the row. Tables are
 * created on the first save; reads from a missing table find nothing.
 */
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class DbUtils {

	private static final String DB_NAME = "xUtils.db";

	private static final String ID = "id";

	private static DbUtils sInstance;

	private final Context appContext;

	private final SQLiteDatabase db;

	private DbUtils(Context appContext) {
		this.appContext = appContext;
		this.db = appContext.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
	}

	/**
	 * Every caller shares one open database of the application.
	 */
	public static synchronized DbUtils create(Context context) {
		Context app = context.getApplicationContext();
		if (app == null) {
			app = context;
		}
		if (sInstance == null || sInstance.appContext != app || !sInstance.db.isOpen()) {
			sInstance = new DbUtils(app);
		}
		return sInstance;
	}

	public <T> List<T> findAll(Class<T> entityType) throws DbException {
		return query(entityType, null);
	}

	@SuppressWarnings("unchecked")
	public <T> List<T> findAll(Selector selector) throws DbException {
		return query((Class<T>) selector.getEntityType(), selector.getWhere());
	}

	public <T> T findById(Class<T> entityType, Object id) throws DbException {
		List<T> rows = query(entityType, WhereBuilder.b(ID, "==", id));
		return rows.isEmpty() ? null : rows.get(0);
	}

	public void save(Object entity) throws DbException {
		Class<?> type = entity.getClass();
		try {
			createTableIfNotExists(type);
			ContentValues values = new ContentValues();
			for (Field f : columns(type)) {
				if (ID.equals(f.getName())) {
					continue;
				}
				Object v = f.get(entity);
				String name = f.getName();
				if (v == null) {
					values.putNull(name);
				} else if (v instanceof Integer) {
					values.put(name, (Integer) v);
				} else if (v instanceof Long) {
					values.put(name, (Long) v);
				} else if (v instanceof Boolean) {
					values.put(name, ((Boolean) v) ? 1 : 0);
				} else {
					values.put(name, (String) v);
				}
			}
			db.insertOrThrow(quote(tableName(type)), null, values);
		} catch (IllegalAccessException e) {
			throw new DbException(e);
		} catch (SQLiteException e) {
			throw new DbException(e);
		}
	}

	public void delete(Class<?> entityType, WhereBuilder where) throws DbException {
		try {
			if (!tableExists(entityType)) {
				return;
			}
			db.delete(quote(tableName(entityType)), where.getSql(), where.getArgs());
		} catch (SQLiteException e) {
			throw new DbException(e);
		}
	}

	public void dropTable(Class<?> entityType) throws DbException {
		try {
			db.execSQL("DROP TABLE IF EXISTS " + quote(tableName(entityType)));
		} catch (SQLiteException e) {
			throw new DbException(e);
		}
	}

	private <T> List<T> query(Class<T> entityType, WhereBuilder where) throws DbException {
		ArrayList<T> result = new ArrayList<T>();
		Cursor cursor = null;
		try {
			if (!tableExists(entityType)) {
				return result;
			}
			String sql = "SELECT * FROM " + quote(tableName(entityType));
			String[] args = null;
			if (where != null) {
				sql += " WHERE " + where.getSql();
				args = where.getArgs();
			}
			List<Field> fields = columns(entityType);
			cursor = db.rawQuery(sql, args);
			while (cursor.moveToNext()) {
				T entity = newInstance(entityType);
				for (Field f : fields) {
					int index = cursor.getColumnIndex(f.getName());
					if (index < 0) {
						continue;
					}
					Class<?> t = f.getType();
					if (cursor.isNull(index)) {
						if (!t.isPrimitive()) {
							f.set(entity, null);
						}
					} else if (t == int.class || t == Integer.class) {
						f.set(entity, cursor.getInt(index));
					} else if (t == long.class || t == Long.class) {
						f.set(entity, cursor.getLong(index));
					} else if (t == boolean.class || t == Boolean.class) {
						f.set(entity, cursor.getInt(index) != 0);
					} else {
						f.set(entity, cursor.getString(index));
					}
				}
				result.add(entity);
			}
			return result;
		} catch (IllegalAccessException e) {
			throw new DbException(e);
		} catch (SQLiteException e) {
			throw new DbException(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	private <T> T newInstance(Class<T> entityType) throws DbException {
		try {
			Constructor<T> c = entityType.getDeclaredConstructor();
			c.setAccessible(true);
			return c.newInstance();
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	private void createTableIfNotExists(Class<?> entityType) throws DbException {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ");
		sql.append(quote(tableName(entityType))).append(" (");
		boolean first = true;
		for (Field f : columns(entityType)) {
			if (!first) {
				sql.append(", ");
			}
			first = false;
			sql.append(quote(f.getName())).append(' ');
			if (ID.equals(f.getName())) {
				sql.append("INTEGER PRIMARY KEY AUTOINCREMENT");
			} else {
				sql.append(columnType(f.getType()));
			}
		}
		sql.append(')');
		db.execSQL(sql.toString());
	}

	private boolean tableExists(Class<?> entityType) {
		Cursor cursor = db.rawQuery(
				"SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?",
				new String[] { tableName(entityType) });
		try {
			return cursor.moveToFirst();
		} finally {
			cursor.close();
		}
	}

	private static String tableName(Class<?> entityType) {
		// The table is named by the simple class name, whereas xUtils, without a Table annotation,
		// uses the full class name with dots turned into underscores; so here two entities with
		// the same simple name share one table.
		return entityType.getSimpleName();
	}

	private static String quote(String name) {
		return "\"" + name + "\"";
	}

	private static String columnType(Class<?> t) throws DbException {
		if (t == int.class || t == Integer.class || t == long.class || t == Long.class
				|| t == boolean.class || t == Boolean.class) {
			return "INTEGER";
		}
		if (t == String.class) {
			return "TEXT";
		}
		// Any other field type, such as double, float or Date, fails here in this stub, while
		// xUtils converts those types to columns.
		throw new DbException("unsupported column type: " + t.getName());
	}

	private static List<Field> columns(Class<?> entityType) throws DbException {
		List<Field> fields = new ArrayList<Field>();
		for (Field f : entityType.getDeclaredFields()) {
			int m = f.getModifiers();
			// Only the Java transient modifier leaves a field out; this stub reads none of the
			// xUtils Table, Column, Id or Transient annotations.
			if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()) {
				continue;
			}
			columnType(f.getType());
			f.setAccessible(true);
			fields.add(f);
		}
		return fields;
	}
}
