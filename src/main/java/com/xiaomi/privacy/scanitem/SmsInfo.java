/*
 * Summary entry for SMS privacy data, tagged SMS_INFO. It holds a count and a title read from the
 * sms string resource at construction.
 */
package com.xiaomi.privacy.scanitem;

import android.content.Context;
import android.os.Parcel;

import com.miui.optimizecenter.R;

public class SmsInfo extends BasePrivacyInfo {
	private int count;
	private String title;
	public SmsInfo(Context context) {
		super(INFO_TYPE.SMS_INFO);
		// Needs a non-null Context. The title is fixed in the locale in effect at creation.
		this.title = context.getString(R.string.sms);
	}
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {

	}


	public void readFromParcel(Parcel dest) {
	
	}

	public int getCount() {
		return this.count;
	}

	public String getTitle() {
		return this.title;
	}

	public void setCount(int count) {
		this.count = count;
	}

}
