/*
 * Abstract base for cleanable junk entries of one of the TYPE_ kinds, fixed at construction. It
 * carries list state (selected, enabled, hidden), a size that counts as known only once set, a
 * file kind, and priority, count and depth values. Subclasses supply the sort order through
 * compareTo and the label through getDisplayName.
 */
package com.evnevo.cleaner.bean;

public abstract class JunkInfoBase implements Comparable<JunkInfoBase> {

	public static final int TYPE_GENERIC = 0;
	public static final int TYPE_CACHE = 1;
	public static final int TYPE_APK = 2;
	public static final int TYPE_RESIDUE = 3;
	public static final int TYPE_LOG = 4;

	protected boolean selected = false;
	protected boolean enabled = true;
	/**
	 * Becomes true only through setSize, so a measured size of 0 can be told apart from a size
	 * never measured.
	 */
	protected boolean hasSize = false;
	protected long size = 0;
	private boolean hidden = false;
	/**
	 * Priority, count and depth use -1 to mean not yet assigned.
	 */
	private int priority = -1;
	private int count = -1; 
	private int depth = -1; 
	private int type;
	public JunkInfoBase(int type){
		this.type = type;
	}

	@Override
	public abstract int compareTo(JunkInfoBase another);

	public boolean isSelected() {
		return selected;
	}

	public long getSize() {
		return size;
	}

	public boolean isHidden() {
		return hidden;
	}

	public abstract String getDisplayName();

	public void setCount(int count) {
		this.count = count;
	}
	
	public int getPriority() {
		return priority;
	}

	public boolean hasSize() {
		return hasSize;
	}

	public void setDepth(int depth) {
		this.depth = depth;
	}

	public int getType() {
		return type;
	}

	public boolean isEnabled() {
		return enabled;
	}
	
	public int getCount() {
		return count;
	}

	public int getDepth() {
		return depth;
	}
	
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}
	
	public void setPriority(int priority) {
		this.priority = priority;
	}

	public FileType getFileType() {
		return fileType;
	}

	/**
	 * Stays Unknown until setFileType is called; the enum tells a directory from a plain file.
	 */
	private FileType fileType = FileType.Unknown;
	
	public void setSize(long size) {
		hasSize = true;
		this.size = size;
	}
	
	public void setFileType(FileType fileType) {
		this.fileType = fileType;
	}

	public enum FileType {
		Unknown,
		Dir,
		File;
	}
}
