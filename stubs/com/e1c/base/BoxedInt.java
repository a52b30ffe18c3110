// Replacement for the maker's library (not available); written from its callers in com.e1c.fts.parsers.
package com.e1c.base;

/** A mutable int, for lambdas and out-parameters. */
public final class BoxedInt
{
	public int value;

	public BoxedInt(int value) { this.value = value; }

	public static BoxedInt of(int value) { return new BoxedInt(value); }
}
