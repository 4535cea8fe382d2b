/*
 * Holds a three-part version number, major.minor.build, with ordering, equality and compatibility
 * checks. A part that is missing or cannot be parsed stays at -1, and valid() reports whether all
 * three parts were set.
 */
package com.miui.zeus.utils;

public class Version implements Comparable<Version> {
	private static final int INVALID = -1;
	
	public static final Version EMPTY = new Version(INVALID, INVALID, INVALID);

	private int major;
	private int minor;
	private int build;

	public Version(int aMajor, int aMinor, int aBuild) {
		this.major = aMajor;
		this.minor = aMinor;
		this.build = aBuild;
	}

	/**
	 * Parsing stops at the first failure, which is caught: "2.3" gives 2.3.-1, "2.x.1" gives
	 * 2.-1.-1, and null gives all -1.
	 */
	public Version(String version) {
		major = INVALID;
		minor = INVALID;
		build = INVALID;
		try {
			String[] parts = version.split("\\.");
			this.major = Integer.parseInt(parts[0]);
			this.minor = Integer.parseInt(parts[1]);
			this.build = Integer.parseInt(parts[2]);
		} catch (Exception e) {
		}
	}

	/**
	 * The major parts must be equal; after that, a higher minor, or the same minor with at least
	 * the required build, passes. So 2.5.0 accepts 2.3.9, 2.3.1 rejects 2.3.2, and 3.0.0 rejects
	 * 2.9.9.
	 */
	public boolean backwardCompatibleWith(Version requiredVersion) {
		if (major != requiredVersion.major) {
			return false;
		}
		if (minor > requiredVersion.minor) {
			return true;
		}
		return minor == requiredVersion.minor && build >= requiredVersion.build;
	}

	@Override
	public boolean equals(Object o) {
		if (o != null && o instanceof Version) {
			Version version = (Version) o;
			return this.major == version.major && this.minor == version.minor
					&& this.build == version.build;
		}
		return false;
	}
	
	public boolean equalsIgnoreBuild(Version version) {
		if (version == null) {
			return false;
		}
		return this.major == version.major && this.minor == version.minor;
	}

	public int getBuild() {
		return this.build;
	}

	public int getMajor() {
		return this.major;
	}

	public int getMinor() {
		return this.minor;
	}

	public boolean largerThan(Version o) {
		return this.compareTo(o) > 0;
	}

	public String toString() {
		return major + "." + minor + "." + build;
	}
	
	public boolean valid() {
		return major > INVALID && minor > INVALID && build > INVALID;
	}

	/**
	 * Compares major, then minor, then build; a null argument ranks below any version.
	 */
	public int compareTo(Version another) {
		if (another == null) {
			return 1;
		}
		if (this.major != another.major) {
			return this.major - another.major;
		}
		if (this.minor != another.minor) {
			return this.minor - another.minor;
		}
		return this.build - another.build;
	}
}
