/*
 * Holds one application's data entry for privacy cleaning, tagged APP_DATA_INFO in the base class.
 * It carries the package name, label, size, file count, a selection flag, a type state and two
 * paths. Its icon is decoded on demand from the file at dataPath.
 */
package com.xiaomi.privacy.scanitem;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Parcel;

import com.nostra13.universalimageloader.core.download.ImageDownloader;

import util.BitmapLoader;

public class AppDataItem extends BasePrivacyInfo {
	/**
	 * Values for the type field. setType stores any int without checking it against these.
	 */
	public static final int STATE_NONE = 0;//无状态
	public static final int STATE_SELECTED = 1;//已选择
	private String packageName;//包名
	private String label;//软件名
	private long size;//文件大小
	private int count = 0;//文件个数
	/**
	 * Starts as STATE_NONE, separate from the boolean selected flag.
	 */
	private int type = STATE_NONE;//类型
	private String path;
	private String dataPath;
	private Context context;
	private boolean selected;

	public AppDataItem(Context context) {
		super(INFO_TYPE.APP_DATA_INFO);
		this.context = context;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {

	}

	public boolean isSelected() {
		return selected;
	}

	public long getSize() {
		return this.size;
	}

	public void readFromParcel(Parcel dest) {

	}

	public String getDataPath() {
		return this.dataPath;
	}

	public String getPackageName() {
		return this.packageName;
	}

	public String getPath() {
		return this.path;
	}

	public Drawable getIcon() {
		// The icon comes from dataPath, not path. It is wrapped in the image loader library's file
		// scheme and passed to BitmapLoader, and a new BitmapDrawable is built on every call.
		Bitmap contactIcon = BitmapLoader.loadBitmap(ImageDownloader.Scheme.FILE.wrap(this.dataPath), null, null);
		Drawable drawable = new BitmapDrawable(contactIcon);
		return drawable;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getLabel() {
		return this.label;
	}

	public int getCount() {
		return this.count;
	}

	public void setPackageName(String pn) {
		this.packageName = pn;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getType() {
		return this.type;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public void setDataPath(String dataPath) {
		this.dataPath = dataPath;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
