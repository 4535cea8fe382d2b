/*
 * Groups the records found for one browser: its name, version, path, a list of BrowserDataItem
 * entries and selection flags, tagged BROWSER_INFO_ITEM. It passes through a Parcel by writing its
 * own fields and then each child record inline through BrowserDataItem.writeToParcel. CREATOR
 * reads them back in the same order using BrowserDataItem.CREATOR. toString lists each record's
 * URL and kind.
 */
package com.xiaomi.privacy.scanitem;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class BrowserItem extends BasePrivacyInfo {
	private String browserName = null;
	private String version = null;
	private String path = null;
	/**
	 * Null until set. A parcelled item with no records also reads back null here, while
	 * getDataItemCount reports 0 in either case.
	 */
	private List<BrowserDataItem> dataItems = null;
	private int flag = 0;
	private int count = 0;
	/**
	 * Parcelled on its own, apart from dataItems, so it need not equal getDataItemCount().
	 */
	private int itemCount =0;
	//历史记录是否被选择
	private boolean checked = false;
	
	//是否默认被选
	private boolean selected = false;
	
	public static final int TYPE_FIRST = 1;
	public static final int TYPE_SECOND = 2;
	
	public BrowserItem() {
		super(INFO_TYPE.BROWSER_INFO_ITEM);
	}
	
	public boolean isSelected() {
		return this.selected;
	}

	public int getFlag() {
		return this.flag;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public void readFromParcel(Parcel dest) {

	}

	public int getItemCount() {
		return itemCount;
	}

	public void setBrowserName(final String browserName) {
		this.browserName = browserName;
	}

	public String getBrowserName() {
		return this.browserName;
	}

	public void setSelected(final boolean selected) {
		this.selected = selected;
	}

	public String getPath() {
		return this.path;
	}

	public boolean isChecked() {
		return this.checked;
	}

	@Override
    public String toString() {
	    StringBuilder builder = new StringBuilder();
		builder.append(getBrowserName());
		builder.append("\n");
		builder.append(getVersion());
		builder.append("\n");
		if(getDataItems()!=null) for(BrowserDataItem item:getDataItems()){
			// Each record's URL must be non-null, since it is trimmed here.
			builder.append(item.getUrl().trim());
			builder.append(" # ");
			builder.append(item.getKind());
			builder.append("\n");
		}
		return builder.toString();
    }
	public String getVersion() {
		return this.version;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(this.browserName);
		out.writeString(this.version);
		out.writeString(this.path);
		// The record count goes first so the reader knows how many BrowserDataItem blocks follow.
		// A null list and an empty list both write 0.
		if(dataItems != null && !dataItems.isEmpty()){
			out.writeInt(dataItems.size());
			// Children are written inline with the same flags and no class name, so the reader
			// must call BrowserDataItem.CREATOR directly, once per counted record.
			for(BrowserDataItem dataItem:dataItems){
				dataItem.writeToParcel(out, flags);
			}
		}else{
			out.writeInt(0);
		}
		out.writeInt(this.itemCount);
		// Booleans are stored as 1 or 0, and the reader treats only 1 as true.
		out.writeInt(this.checked?1:0);
		out.writeInt(this.selected?1:0);
		out.writeInt(this.flag);
	}

	public static Parcelable.Creator<BrowserItem> CREATOR = new Parcelable.Creator<BrowserItem>() {

		@Override
		public BrowserItem createFromParcel(Parcel p) {
			BrowserItem b = new BrowserItem();
			b.setBrowserName(p.readString());
			b.setVersion(p.readString());
			b.setPath(p.readString());
			int len = p.readInt();
			// A zero count leaves dataItems null rather than an empty list.
			if(len!=0){
				List<BrowserDataItem> list = new ArrayList<BrowserDataItem>();
				for(int i=0;i!=len;++i){
					list.add(BrowserDataItem.CREATOR.createFromParcel(p));
				}
				b.setDataItems(list);
			}
			int count = p.readInt();
			b.setItemCount(count);
			boolean checked = p.readInt()==1;
			b.setChecked(checked);
			boolean selected = p.readInt()==1;
			b.setSelected(selected);
			int flag = p.readInt();
			b.setFlag(flag);
			return b;
		}

		@Override
		public BrowserItem[] newArray(int size) {
			return new BrowserItem[size];
		}

	};

	/**
	 * 设置历史记录是否被选择
	 * 
	 * @param checked
	 *            被选择为true，否则为false
	 */
	public void setChecked(final boolean checked) {
		this.checked = checked;
	}

	/** 获取该浏览器下的历史记录列表 */
	public List<BrowserDataItem> getDataItems() {
		return this.dataItems;
	}

	public void setVersion(final String version) {
		this.version = version;
	}

	public void setDataItems(final List<BrowserDataItem> dataItems) {
		this.dataItems = dataItems;
	}

	public void setCount(final int count) {
		this.count = count;
	}

	public void setItemCount(final int itemCount) {
		this.itemCount = itemCount;
	}

	public void setPath(final String path) {
		this.path = path;
	}

	/**
	 * Returns 0 when dataItems is null, so callers need not check the list first.
	 */
	public int getDataItemCount() {
		return this.dataItems == null ? 0 : this.dataItems.size();
	}

	public void setFlag(final int flag) {
		this.flag = flag;
	}

	/**
	 * Sets the display fields in one call. flag, count and itemCount stay at 0, and the given list
	 * is stored as is.
	 */
	public BrowserItem(String browserName, String version, String path,
			boolean selected, boolean checked,
			ArrayList<BrowserDataItem> dataItems) {
		super(INFO_TYPE.BROWSER_INFO_ITEM);
		this.setPath(path);
		this.browserName = browserName;
		this.version = version;
		this.selected = selected;
		this.checked = checked;
		this.dataItems = dataItems;
	}
}
