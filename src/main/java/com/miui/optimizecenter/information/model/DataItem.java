/*
 * A named entry holding a count and a value. Only the value can be read, and each new item starts
 * visible and selectable.
 */
package com.miui.optimizecenter.information.model;

class DataItem {
	private String name;
	private Integer count;
	private String value;
	private boolean selectable;
	private boolean hidden;
	
	public DataItem(String name, Integer count, String value) {
		this.name = name;
		this.count = count;
		this.value = value;
		this.hidden = false;
		this.selectable = true;
	}

	public String getValue() {
		return this.value;
	}
}
