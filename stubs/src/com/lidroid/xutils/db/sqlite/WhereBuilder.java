/*
 * Stand-in for the xUtils ORM's where-clause builder (WhereBuilder): one condition
 * "column op value", with the value bound as a parameter. The op "==" becomes SQL "=".
 */
package com.lidroid.xutils.db.sqlite;

public class WhereBuilder {

	private final String sql;

	private final String arg;

	private WhereBuilder(String column, String op, Object value) {
		if ("==".equals(op)) {
			op = "=";
		} else if (!("=".equals(op) || "!=".equals(op) || "<".equals(op) || ">".equals(op)
				|| "<=".equals(op) || ">=".equals(op))) {
			// Ops such as IN, LIKE and BETWEEN throw in this stub, unlike the xUtils builder,
			// which accepts them.
			throw new IllegalArgumentException("unsupported op: " + op);
		}
		this.sql = "\"" + column + "\" " + op + " ?";
		if (value instanceof Boolean) {
			this.arg = ((Boolean) value) ? "1" : "0";
		} else {
			this.arg = String.valueOf(value);
		}
	}

	public static WhereBuilder b(String column, String op, Object value) {
		return new WhereBuilder(column, op, value);
	}

	/** The clause, with one "?" for the value. */
	public String getSql() {
		return sql;
	}

	/** The value to bind, as SQLite binds it. */
	public String[] getArgs() {
		return new String[] { arg };
	}
}
