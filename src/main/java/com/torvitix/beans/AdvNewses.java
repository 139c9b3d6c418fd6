/*
 * Holds an advert's id, name and picture address. The id is read only through toString, which
 * gives the text null when the id is null.
 */
package com.torvitix.beans;

/**
 * An advert in the carousel.
 */
public class AdvNewses {
	private Integer id;
	private String name;
	private String picUrl;

	public AdvNewses(Integer id, String name, String picUrl) {
		this.id = id;
		this.name = name;
		this.picUrl = picUrl;
	}

	public String getName() {
		return name;
	}

	public String getPicUrl() {
		return picUrl;
	}

	/**
	 * The advert id: ChildPagerAdapter sends this as the id of the getAdv request.
	 */
	@Override
	public String toString() {
		return String.valueOf(id);
	}
}
