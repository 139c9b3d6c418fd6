/*
 * Holds a catalogue item's type, name, id, an exfun number and a delete flag, all filled through
 * setters; only type also has a getter.
 */
package com.torvitix.model;

/**
 * A catalogue item from the add list.
 */
public class AddModel {
	private String type;
	private String name;
	private String id;
	private int exfun;
	private boolean delete;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setExfun(int exfun) {
		this.exfun = exfun;
	}

	public void setDelete(boolean delete) {
		this.delete = delete;
	}
}
