/*
 * One browser record (name, URL, title, timestamp, optional byte payload and a kind code) that can
 * be passed through an Android Parcel. writeToParcel and CREATOR must keep the same field order:
 * name, url, kind, data length and bytes, time, then title.
 */
package com.xiaomi.privacy.scanitem;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class BrowserDataItem implements Parcelable {
	private String url;
	private String title;
	private String name;
	private long time;
	
	/**
	 * Codes for the kind field. isFull and isExtra test for TYPE_FULL and TYPE_EXTRA.
	 */
	public static final int TYPE_NONE=0;
	public static final int TYPE_PARTIAL=1;
	public static final int TYPE_FULL=2;
	public static final int TYPE_EXTRA=3;
	
	private byte[] data;
	
	private int kind = TYPE_NONE;

	public BrowserDataItem() {
		
	}

	public int getKind() {
		return kind;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public boolean isFull() {
		return getKind()==TYPE_FULL;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public boolean isExtra() {
		return getKind()==TYPE_EXTRA;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return this.name;
	}

	@Override
	public String toString() {
		// Date reads time as epoch milliseconds. Null fields print as "null" through string
		// concatenation.
		return name+"\n"+url+"\n"+title+"\n"+new Date(getTime());
	}

	/******************************parcelable代码******************************/

	public String getUrl() {
		return this.url;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(name);
		out.writeString(url);
		out.writeInt(kind);
		// A length is written ahead of the bytes so the reader can size its array. A null or empty
		// array is written as length 0 and reads back as null data.
		if(data!=null && data.length != 0){
			out.writeInt(data.length);
			out.writeByteArray(data);
		}else{
			out.writeInt(0);
		}
		out.writeLong(time);
		out.writeString(title);
	}

	public static Parcelable.Creator<BrowserDataItem> CREATOR = new Parcelable.Creator<BrowserDataItem>() {

		@Override
		public BrowserDataItem createFromParcel(Parcel p) {
			BrowserDataItem b = new BrowserDataItem();
			b.setName(p.readString());
			b.setUrl(p.readString());
			b.setKind(p.readInt());
			int dataLen = p.readInt();
			// A zero length skips the byte read and leaves data null. Otherwise the array is sized
			// from the stored length, because readByteArray expects it to match what
			// writeByteArray wrote.
			if(dataLen != 0){
				byte[] data = new byte[dataLen];
				p.readByteArray(data);
				b.setData(data);
			}
			b.setTime(p.readLong());
			b.setTitle(p.readString());
			return b;
		}

		@Override
		public BrowserDataItem[] newArray(int size) {
			return new BrowserDataItem[size];
		}
	};

	public String getTitle() {
		return this.title;
	}

	public long getTime() {
		return this.time;
	}

	public byte[] getData() {
		return this.data;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public void setKind(int kind) {
		this.kind = kind;
	}

}
