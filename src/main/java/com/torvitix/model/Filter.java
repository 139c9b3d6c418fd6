/*
 * A mutable holder for one filter, filled only through its setters, one per field.
 */
package com.torvitix.model;

/**
 * A catalogue filter: its name, request parameter, and the choices as paired keys and values.
 */
public class Filter {
	private String name;
	private String parame;
	/**
	 * Parallel to filterValue: entry i of each describes the same choice. The setters do not
	 * compare the two lengths.
	 */
	private String[] filterKey;
	private String[] filterValue;

	public void setName(String name) {
		this.name = name;
	}

	public void setParame(String parame) {
		this.parame = parame;
	}

	public void setFilterKey(String[] filterKey) {
		this.filterKey = filterKey;
	}

	public void setFilterValue(String[] filterValue) {
		this.filterValue = filterValue;
	}
}
