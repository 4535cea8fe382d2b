/*
 * Parcelable holder for a junk size and the file paths that make it up. writeToParcel writes size
 * and then the path list, and the Parcel constructor, reached through CREATOR, reads them back in
 * that same order.
 */
package com.evnevo.rt.common;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class JunkFileInfoNew  implements Parcelable {

	//文件大小
    public long     size;
    //文件路径
    public ArrayList<String>  filePaths = new ArrayList<String>();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(size);
        dest.writeList(filePaths);
    }

    public static final Parcelable.Creator<JunkFileInfoNew> CREATOR = new Parcelable.Creator<JunkFileInfoNew>() {
        @Override
        public JunkFileInfoNew createFromParcel(Parcel source) {
            return new JunkFileInfoNew(source);
        }

        @Override
        public JunkFileInfoNew[] newArray(int size) {
            return new JunkFileInfoNew[size];
        }
    };

    public JunkFileInfoNew(Parcel source){
        // Any exception while reading is swallowed, so fields not yet read keep their defaults:
        // size 0 and the empty filePaths list.
        try {
            size = source.readLong();
            filePaths = source.readArrayList(String.class.getClassLoader());
        } catch (Exception e) {
        }
    }

    public JunkFileInfoNew(){}
}
