/*
 * Holds one call-log record (number, area, type, date, contact name and duration) as a
 * BasePrivacyInfo whose category is the INFO_TYPE passed to the constructor. The string setters
 * ignore null, so every string field keeps at least its empty default.
 */
package com.evnevo.cleaner.bean;

import android.os.Parcel;

import com.xiaomi.privacy.scanitem.BasePrivacyInfo;

public class CallLogItem extends BasePrivacyInfo{
	/**
	 * Strings start empty and their setters skip null, so getNumber, getArea, getDate and getName
	 * never return null.
	 */
	private String number = "";
	private String area = "";
	private int type;
	private String date = "";
	private String name = "";
	private int duration;
	
	public String getName() {
		return name;
	}

	public CallLogItem( INFO_TYPE type) {
		super(type);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public void readFromParcel(Parcel arg0) {
		
	}

	@Override
	public void writeToParcel(Parcel arg0, int arg1) {
		
	}

	public void setArea(String area) {
		if (area != null) {
			this.area = area;
		}
	}

	public void setType(int type) {
		this.type = type;
	}
	
	public String getNumber() {
		return number;
	}

	public String getArea() {
		return area;
	}

	public void setDate(String date) {
		if (date != null) {
			this.date = date;
		}
	}
	
	public String getDate() {
		return date;
	}

	public void setNumber(String number) {
		if (number != null) {
			this.number = number;
		}
	}

	public void setName(String name) {
		if (name != null) {
			this.name = name;
		}
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}
	
	public int getDuration() {
		return duration;
	}
	
}
