// Replacement for the maker's library (not available); written from its callers in com.e1c.fts.parsers.
package com.e1c.base;

/** A mutable reference, for lambdas and out-parameters. */
public final class BoxedValue<T>
{
	public T value;

	public BoxedValue(T value) { this.value = value; }
}
