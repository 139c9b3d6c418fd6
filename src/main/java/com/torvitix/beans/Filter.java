/*
 * Holds one filter choice's id, name and type, all filled through setters; a new Filter has id 0
 * and type 0 until they are set.
 */
package com.torvitix.beans;

/**
 * One choice of a catalogue filter (分类 or 地区); id 0 stands for all.
 */
public class Filter {
	private int id;
	private String name;
	private int type;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
