/*
 * Summary entry for call-log privacy data, tagged CALL_LOG_INFO. It holds a count and a title
 * resolved from the call_log string resource when built.
 */
package com.xiaomi.privacy.scanitem;

import android.content.Context;
import android.os.Parcel;

import com.miui.optimizecenter.R;

public class CallLogInfo extends BasePrivacyInfo{
	private int count;
	private String title;
	public CallLogInfo(Context context) {
		super(INFO_TYPE.CALL_LOG_INFO);
		// The title is resolved once here, so it keeps the locale in effect at construction;
		// context must not be null.
		this.title = context.getString(R.string.call_log);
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
