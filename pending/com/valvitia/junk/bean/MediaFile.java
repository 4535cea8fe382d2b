/*
 * Holds the descriptive metadata for one media file on top of the junk base record: title, path,
 * MIME type, dates, playback position, album and artist. It can cross process boundaries as a
 * Parcelable. Equality and hashing use only the path. Ordering ranks the media type first, then
 * the date added, then the path. A per-key cache map is filled lazily under the object's lock.
 * Parcel write and read walk the same 21 values in the same order, and typeFlags, selected,
 * description, dateModified, width, lastAccessTime, tags and the cache map are not carried.
 */
package com.valvitia.junk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.valvitia.junk.engine.IJunkRequest;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * 该类包含了媒体文件的基本描述信息.
 * 
 */

public class MediaFile extends JunkInfoBase implements Parcelable,
		Comparable<JunkInfoBase> {
	// 媒体文件的类型
    public static final int TYPE_NONE = 0;

    /**
     * Codes stored in mediaType; typeRank ranks audio (1) above video (2) and gives none (0),
     * document (4) and any unknown code rank 0.
     */
    public static final int TYPE_DOCUMENT = 4;
    
	public static final int TYPE_AUDIO = 1;
	public static final int TYPE_VIDEO = 2;

	public static final int KIND_NONE = 0;
	public static final int KIND_FILE = 1;
	/**
	 * KIND_DIRECTORY's value 3 is also used as a case label in typeRank, where it is compared
	 * against mediaType values.
	 */
	public static final int KIND_LINK = 4;
	public static final int KIND_DIRECTORY = 3;

	// 标志位
    public static final int FLAG_HIDDEN = 8;
    public static final int FLAG_DELETED = 16;

	/**
	 * Bit set read by the hasFlag methods; it is separate from flags and is lost when the object
	 * is parcelled.
	 */
	public int typeFlags;

	/**
	 * Keyed cache slots created on demand by getOrCreateEntry; the map is never parcelled, so a
	 * copy read from a Parcel starts empty.
	 */
	private HashMap<Integer, CacheEntry> subEntries = new HashMap<Integer, CacheEntry>();

	/**
	 * Independent of the base check state; only the check state survives parcelling.
	 */
	public boolean selected = false;

	public String description = "";

	public long dateModified;

	private String title = "";
	private String path = "";
	private long dateAdded = 0;
	private long id = 0;
	private ArrayList<String> tags = null;
	private int mediaType = TYPE_NONE;
	private String mimeType = "";

	public static final int STATE_NONE = 0, STATE_ACTIVE = 1, STATE_PAUSED = 2;

	private String album = "";
	private long duration = 0;
	private long lastModified = 0;

	private int audioType = 0;
	private String thumbnail = "";
	private int videoType = 0;
	private String apkName = "";
	private String artist = "";

	private long lastPlayTime = 0;
	private long lastPlayLength = 0;

	private long dateTaken = 0;

	public int width;

	public int getMediaType() {
		return this.mediaType;
	}

	private long lastAccessTime = 0;

	/**
	 * Identity rests on path alone, so two records with different titles or ids but the same path
	 * are equal; a null own path returns false, even when o is this object.
	 */
	@Override
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}
		if (o instanceof MediaFile) {
			MediaFile other = (MediaFile) o;
			if (this.path == null) {
				return false;
			}
			return this.path.equals(other.path);
		}

		return false;
	}

	/**
	 * Matches equals by hashing only the path, with 0 for a null path.
	 */
	@Override
	public int hashCode() {
		return this.path == null ? 0 : this.path.hashCode();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getMimeType() {
		return mimeType;
	}

	public int getFlags() {
		return this.flags;
	}

	private int flags;

	public long getLastPlayLength() {
		return lastPlayLength;
	}

	public String getApkName() {
		return apkName;
	}

	public String getPath() {
		return this.path;
	}

	public String getTitle() {
		return this.title;
	}

	/**
	 * Always returns null, so callers reaching this through the base type get no name even when
	 * title or path is set.
	 */
	public @Override String getName() {
		return null;
	}

	public void setLastPlayTime(long time) {
		this.lastPlayTime = time;
	}

	public long getLastPlayTime() {
		return this.lastPlayTime;
	}

    /**
     * Tests one bit of typeFlags; for example, typeFlags 6 makes hasFlag4 and hasFlag2 true and
     * hasFlag8 false.
     */
    public boolean hasFlag4() {
        return (typeFlags & 4) != 0;
    }

    public boolean hasFlag2() {
        return (typeFlags & 2) != 0;
    }
    
    public boolean hasFlag16() {
        return (typeFlags & 16) != 0;
    }
    
    public boolean hasFlag8() {
        return (typeFlags & 8) != 0;
    }    
    
	/**
	 * Delegates to the base check state, which is the value writeToParcel sends as 1 or 0.
	 */
	public boolean isChecked() {
		return isCheck();
	}

	public void setApkName(String apkName) {
		this.apkName = apkName;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public long getLastModified() {
		return lastModified;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public long getDateModified() {
		return dateModified;
	}

	public long getId() {
		return id;
	}

	public int getVideoType() {
		return videoType;
	}

	@Override
	public String toString() {
		return "MediaFile [, title = " + title + ", path = " + path
				+ ", size = " + mSize + ", id = " + id + ", mediaType = "
				+ mediaType + ", videoType = " + videoType + ", audioType = "
				+ audioType + ", thumbnail = " + thumbnail + ", apk = "
				+ apkName + ", mLastPlayLength = " + lastPlayLength
				+ ", dateTaken = " + dateTaken + ", duration = " + duration
				+ ", lastModified = " + lastModified + ", lastPlayTime = "
				+ lastPlayTime + ", mimeType = " + mimeType + "]";
	}

	/**
	 * Both constructors clear the base check state, so every new record starts unchecked.
	 */
	public MediaFile(IJunkRequest.EM_JUNK_DATA_TYPE type) {
		super(type);
		setCheck(false);
	}

	public MediaFile() {
		super(IJunkRequest.EM_JUNK_DATA_TYPE.UNKNOWN);
		setCheck(false);
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags2) {
		// The write order here must match createFromParcel read for read; inserting or reordering
		// one value shifts every later read.
		parcel.writeValue(super.getJunkDataType());
		parcel.writeString(title);
		parcel.writeString(path);
		parcel.writeLong(getSize());
		parcel.writeInt(mediaType);
		parcel.writeString(mimeType);
		parcel.writeInt(isCheck() ? 1 : 0);
		parcel.writeLong(dateAdded);
		parcel.writeString(album);
		parcel.writeLong(duration);
		parcel.writeLong(lastModified);
		parcel.writeLong(id);
		parcel.writeInt(flags);
		parcel.writeLong(dateTaken);
		parcel.writeString(thumbnail);
		parcel.writeInt(videoType);
		parcel.writeInt(audioType);
		parcel.writeString(apkName);
		parcel.writeString(artist);
		parcel.writeLong(lastPlayLength);
		parcel.writeLong(lastPlayTime);
	}

	public static final Parcelable.Creator<MediaFile> CREATOR = new Parcelable.Creator<MediaFile>() {

		@Override
		public MediaFile[] newArray(int size) {
			return new MediaFile[size];
		}

		@Override
		public MediaFile createFromParcel(Parcel source) {
			// Reads the junk data type with the enum's class loader, then rebuilds the remaining
			// fields in exactly the order writeToParcel wrote them.
			MediaFile retFile = new MediaFile((IJunkRequest.EM_JUNK_DATA_TYPE)source.readValue((IJunkRequest.EM_JUNK_DATA_TYPE.class.getClassLoader())));
			retFile.title = source.readString();
			retFile.path = source.readString();
			retFile.setSize(source.readLong());
			retFile.mediaType = source.readInt();
			retFile.mimeType = source.readString();
			// The check state travels as an int, and only 1 restores it as checked.
			retFile.setCheck(source.readInt() == 1);
			retFile.dateAdded = source.readLong();
			retFile.album = source.readString();
			retFile.duration = source.readLong();
			retFile.lastModified = source.readLong();
			retFile.id = source.readLong();
			retFile.flags = source.readInt();
			retFile.dateTaken = source.readLong();
			retFile.thumbnail = source.readString();
			retFile.videoType = source.readInt();
			retFile.audioType = source.readInt();
			retFile.apkName = source.readString();
			retFile.artist = source.readString();
			retFile.lastPlayLength = source.readLong();
			retFile.lastPlayTime = source.readLong();
			return retFile;
		}
	};

	// 排序权重: 类型 1 和 3 最高, 其次为 2, 其余为 0
	private int typeRank(int type) {
		switch (type) {
		case TYPE_NONE: {
			return 0;
		}
		case TYPE_AUDIO:
		// The number 3 is matched here as a media type value, so a mediaType of 3 ranks as high as
		// audio.
		case KIND_DIRECTORY: {
			return 2;
		}
		case TYPE_VIDEO: {
			return 1;
		}
		}

		return 0;
	}

	@Override
	public int compareTo(JunkInfoBase another) {
		// The cast throws ClassCastException when another is a different JunkInfoBase subtype.
		MediaFile mf = (MediaFile) another;
		int typeBt = this.typeRank(this.getMediaType());
		int typeMe = mf.typeRank(mf.getMediaType());
		// Higher rank sorts first; audio (rank 2) against video (rank 1) gives -1, so audio comes
		// before video.
		if (typeBt > typeMe) {
			return -1;
		} else if (typeBt < typeMe) {
			return 1;
		}

		// Within the same rank, the smaller dateAdded sorts first, for example 100 before 200.
		if (this.dateAdded > mf.dateAdded) {
			return 1;
		} else if (this.dateAdded < mf.dateAdded) {
			return -1;
		}
		// When rank and dateAdded both tie, the paths decide in String order, and a null own path
		// sorts first.
		if (this.path == null) {
			return -1;
		}
		return this.path.compareTo(mf.path);
	}

	public ArrayList<String> getTags() {
		return this.tags;
	}

	public void setDateAdded(long result) {
		this.dateAdded = result;
	}

	public void setDateModified(long dateModified) {
		this.dateModified = dateModified;

	}

	public void setLastPlayLength(long ms) {
		this.lastPlayLength = ms;
	}

	public long getLastAccessTime() {
		return lastAccessTime;
	}

	public void setVideoType(int videoType) {
		this.videoType = videoType;
	}

	public long getDuration() {
		return duration;
	}

	public int getAudioType() {
		return audioType;
	}

	public void setAudioType(int audioType) {
		this.audioType = audioType;
	}

	public void setId(long id) {
		this.id = id;

	}

	public void setLastModified(long lastModified) {
		this.lastModified = lastModified;
	}

	public void setMediaType(int mediaType) {
		this.mediaType = mediaType;
	}

	public long getDateTaken() {
		return dateTaken;
	}

	/**
	 * Synchronized so that concurrent callers asking for the same key share one entry; this method
	 * is the only place the map is read or written.
	 */
	public synchronized CacheEntry getOrCreateEntry(Integer i) {
		CacheEntry tmp = this.subEntries.get(i);
		if (this.subEntries.get(i) == null) {
			tmp = new CacheEntry();
			this.subEntries.put(i, tmp);
		}
		return tmp;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public void setDateTaken(long dateTaken) {
		this.dateTaken = dateTaken;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setChecked(boolean checked) {
		this.setCheck(checked);
	}

	public void setAlbum(String album) {
		this.album = album;
	}

	public int getWidth() {
		return this.width;
	}

	public String getAlbum() {
		return this.album;
	}
	
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	/**
	 * @return the artist
	 */
	public String getArtist() {
		return artist;
	}

	public void setLastAccessTime(long lastAccessTime) {
		this.lastAccessTime = lastAccessTime;
	}

	/**
	 * A null or empty array does nothing. The list is created on the first non-empty call, sized
	 * to that batch, and elements are appended in order, keeping duplicates and null entries.
	 * getTags therefore returns null until this first adds something.
	 */
	public void addTags(String[] tags) {
		if (tags == null || tags.length == 0) {
			return;
		}
		int count = tags.length;
		if (this.tags == null) {
			this.tags = new ArrayList<String>(count);
		}
		for (int i = 0; i < count; i++) {
			this.tags.add(tags[i]);
		}
	}
}
