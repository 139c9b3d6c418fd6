/*
 * Abstract base that gives each subclass an int id, which stays zero until setId runs.
 */
package com.torvitix.db;

public abstract class EntityBase {

	private int mId;

	public int getId() {
		return mId;
	}

	public void setId(int id) {
		this.mId = id;
	}
}
