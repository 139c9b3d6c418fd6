/*
 * A plain holder with a getter and setter per field. ContactListActivity fills one per phone row
 * and shows both values in its list.
 */
package com.voice.demo.contacts.model;

/**
 * A phone contact: its display name and a phone number.
 */
public class ContactBean {
	private String displayName;
	private String phoneNum;

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}
}
