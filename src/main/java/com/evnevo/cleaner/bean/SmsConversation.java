/*
 * Groups the SmsItems of one thread and reads them through its loader's field mapping. Ids come
 * from each item's status, the address from the first item's address field, and the body from an
 * override or that same field. Thread id and the selection flags are plain settable state, and the
 * constructor keeps nothing from its context.
 */
package com.evnevo.cleaner.bean;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages of one SMS thread, newest first. SmsCleaner keeps each message's text in its
 * address field and its address in its date field; the conversation follows that mapping.
 */
public class SmsConversation {
	/**
	 * Kept in insertion order. getAddress and getBody treat index 0 as the newest, so items must
	 * be added newest first.
	 */
	private final List<SmsItem> smsList = new ArrayList<>();
	private String contactName = "";
	private String body;
	private int threadId;
	private int status;
	private boolean selected;
	private boolean smsSelected;

	public SmsConversation(Context context) {
	}

	public void addSms(SmsItem item) {
		smsList.add(item);
	}

	public int getCount() {
		return smsList.size();
	}

	/** The ids of its messages (SmsCleaner keeps the _id column in the status field). */
	public List<Integer> getSmsIds() {
		List<Integer> ids = new ArrayList<>();
		for (SmsItem item : smsList) {
			// The int status is boxed into the list. An empty conversation gives an empty list.
			ids.add(item.getStatus());
		}
		return ids;
	}

	/** The newest message's address field. */
	public String getAddress() {
		// An empty conversation gives "" rather than throwing.
		return smsList.isEmpty() ? "" : smsList.get(0).getAddress();
	}

	/** The filtered text once set, else the newest message's. */
	public String getBody() {
		// setBody(null) goes back to the newest message's text, while an explicitly set empty
		// string is kept.
		return body != null ? body : getAddress();
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		// Null is ignored, so getContactName never returns null.
		if (contactName != null) {
			this.contactName = contactName;
		}
	}

	public int getThreadId() {
		return threadId;
	}

	public void setThreadId(int threadId) {
		this.threadId = threadId;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setSmsSelected(boolean selected) {
		this.smsSelected = selected;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
