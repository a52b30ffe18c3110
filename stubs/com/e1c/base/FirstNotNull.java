// Replacement for the maker's library (not available); written from its callers in com.e1c.fts.parsers.
package com.e1c.base;

public final class FirstNotNull
{
	private FirstNotNull() {}

	/** The first argument that is not null, or null. */
	@SafeVarargs
	public static <T> T of(T... values) {
		for (T v : values) {
			if (v != null) return v;
		}
		return null;
	}
}
