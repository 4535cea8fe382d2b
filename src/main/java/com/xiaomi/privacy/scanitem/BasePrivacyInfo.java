/*
 * Abstract Parcelable base for privacy scan items; each item records, through its constructor,
 * which INFO_TYPE it represents. The base CREATOR can allocate typed arrays but cannot rebuild an
 * item from a Parcel.
 */
package com.xiaomi.privacy.scanitem;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class BasePrivacyInfo implements Parcelable
{
    public static final Parcelable.Creator<BasePrivacyInfo> CREATOR = new Parcelable.Creator<BasePrivacyInfo>()
        {
            public BasePrivacyInfo createFromParcel(Parcel source)
            {
                // Always returns null, so items cannot be read back through this base CREATOR.
                return null;
            }

            public BasePrivacyInfo[] newArray(int size)
            {
                return new BasePrivacyInfo[size];
            }

        };
    INFO_TYPE infoType;

    public BasePrivacyInfo(INFO_TYPE type)
    {
        infoType=type;
    }

    public INFO_TYPE getInfoType()
    {
        return infoType;
    }

    public static enum INFO_TYPE
    {
        BROWSER_INFO_ITEM(), HISTORY_INFO_ITEM(), APP_DATA_INFO(), APP_FILE_CACHE_ITEM(), SMS_INFO(), CALL_LOG_INFO()
    }
}
