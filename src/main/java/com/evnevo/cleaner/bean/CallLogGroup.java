/*
 * Collects call-log items for one group and keeps a checked flag for list selection. Setters
 * ignore null, so every string field starts empty and never becomes null.
 */
package com.evnevo.cleaner.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The call-log rows of one number (the area key). CallLogCleaner keeps the name column in the
 * number field, so getContactName returns what setNumber set.
 */
public class CallLogGroup {
	/**
	 * Items keep insertion order, and getCount counts duplicates too.
	 */
	private final List<CallLogItem> items = new ArrayList<>();
	private String number = "";
	private String area = "";
	private String date = "";
	private String name = "";
	private boolean checked;

	public void addItem(CallLogItem item) {
		items.add(item);
	}

	public int getCount() {
		return items.size();
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	/**
	 * setName does not change what this returns.
	 */
	public String getContactName() {
		return number;
	}

	public void setNumber(String number) {
		// A null argument keeps the previous value, which is the empty string at first.
		if (number != null) {
			this.number = number;
		}
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		if (area != null) {
			this.area = area;
		}
	}

	public void setDate(String date) {
		if (date != null) {
			this.date = date;
		}
	}

	public void setName(String name) {
		if (name != null) {
			this.name = name;
		}
	}
}
