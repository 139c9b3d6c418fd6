/*
 * Maps one shelf title to a table row for the xUtils ORM, keeping its name, picture address and
 * type beside the two ids.
 */
package com.torvitix.db;

/**
 * A title on the shelf, stored with the xUtils ORM. The field id is the table's auto-increment
 * key (the row number that findById looks up); the media id is kept in column mId, and that is
 * what getId and setId read and write.
 */
public class Address {
	/**
	 * No getter or setter shown here touches this row number; getId and setId work only on mId.
	 */
	private int id;
	private int mId;
	private String name;
	private String picUrl;
	private int type;

	public int getId() {
		return mId;
	}

	public void setId(int id) {
		this.mId = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
