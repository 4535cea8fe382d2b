package com.xiaomi.miglobaladsdk.internal.pair;

import android.util.Pair;

/**
 * A simple Pair class for Strings.
 */
public class StringPair extends Pair<String, String> {

	/**
	 * Constructor of Pair.
	 *
	 * @param first
	 * The key
	 * @param second
	 * The value
	 */
	public StringPair(final String first, final String second) {
		// super() must come first, so the null checks follow it; a null key or value throws
		// IllegalArgumentException, and getKey/getValue then never return null.
		super(first, second);

        if (first == null) {
			throw new IllegalArgumentException("key may not be null");
		}
        if (second == null) {
			throw new IllegalArgumentException("value may not be null");
		}
	}

	/**
	 * Returns the value of the pair.
	 *
	 * @return The value
	 */
	public String getValue(){
		return this.second;
	}

	/**
	 * Returns the key of the pair.
	 *
	 * @return The key
	 */
	public String getKey(){
		return this.first;
	}
}
