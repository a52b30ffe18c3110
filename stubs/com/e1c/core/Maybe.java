// Replacement for the maker's library (not available); written from its callers in com.e1c.fts.parsers.
package com.e1c.core;

import java.util.function.Function;

public final class Maybe
{
	private Maybe() {}

	/** {@code fn(value)}, or null when the value is null. */
	public static <T, R> R of(T value, Function<? super T, ? extends R> fn) {
		return value == null ? null : fn.apply(value);
	}
}
