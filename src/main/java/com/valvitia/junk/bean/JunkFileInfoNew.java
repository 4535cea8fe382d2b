/*
 * Holds a size and a list of file paths and carries them across a Parcel. writeToParcel writes the
 * long and then the list, and the Parcel constructor, reached through CREATOR, must read them back
 * in that same order.
 */
package com.valvitia.junk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 缓存垃圾文件
 * 
 */
public class JunkFileInfoNew implements Parcelable{
	public long size;
	public ArrayList<String> filePaths = new ArrayList<String>();
	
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

    public JunkFileInfoNew(Parcel in) {
        // On a failed read, size keeps 0 or the value already read, and filePaths keeps its empty
        // initial list.
        try {
            size = in.readLong();
            filePaths = in.readArrayList(String.class.getClassLoader());
        } catch (Exception ex) {
            // read errors are ignored; fields keep what was read so far
        }
    }

	public JunkFileInfoNew() {
	}
}
