/*
 * Holds one SMS record as a BasePrivacyInfo: address, body, date, contact name, message type,
 * thread id, read flag and status. Setters store what they are given, null included, replacing the
 * empty-string defaults. writeToParcel writes address, body, date, contact name and type, in that
 * order. Thread id, read flag and status are not written.
 */
package com.evnevo.cleaner.bean;

import android.os.Parcel;

import com.xiaomi.privacy.scanitem.BasePrivacyInfo;

public class SmsItem extends BasePrivacyInfo
{
	private int type;
	/**
	 * Empty defaults hold only until a setter runs, because these setters do not filter null.
	 */
	private String address = "";
	private int threadId;
	private String body = "";
	private String date = "";
    private String contactName = "";
    private boolean read = false;
    private int status;
    
	public SmsItem( INFO_TYPE type) {
		super(type);
	}

	@Override
	public int describeContents() {		
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Any reader must take the values back in this exact order: address, body, date, contact
		// name, then type as an int.
		dest.writeString(address);
        dest.writeString(body);
        dest.writeString(date);
        dest.writeString(contactName);
        dest.writeInt(type);       
	}

	public String getAddress() {
		return address;
	}

	public int getThreadId() {
		return threadId;
	}

	public String getBody() {
		return body;
	}

	public String getDate() {
		return date;
	}

	public void setAddress(String paramString) {
		this.address = paramString;
	}

	public void setDate(String paramString) {
		this.date = paramString;
	}

	public void setBody(String paramString) {
		this.body = paramString;
	}

	public void setThreadId(int paramString) {
		this.threadId = paramString;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public boolean isRead() {
		return read;
	}

	public void setRead(boolean isRead) {
		this.read = isRead;
	}

	public String getContactName() {
		return contactName;
	}

	public void setContactName(String paramString) {
		this.contactName = paramString;
	}

	public int getType() {
		return type;
	}

	public void setType(int paramString) {
		this.type = paramString;
	}    
}
