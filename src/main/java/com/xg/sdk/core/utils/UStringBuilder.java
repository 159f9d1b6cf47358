/*
 * Wraps a StringBuilder so appends can be chained; toString returns the text built so far.
 */
package com.xg.sdk.core.utils;

/**
 * A chainable string builder.
 */
public class UStringBuilder {
	private final StringBuilder sb = new StringBuilder();

	public UStringBuilder append(String text) {
		// A null argument appends the four letters "null".
		sb.append(text);
		return this;
	}

	@Override
	public String toString() {
		return sb.toString();
	}
}
