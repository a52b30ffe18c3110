// Replacement for the maker's library (not available); written from its callers in com.e1c.fts.parsers.
package com.e1c.base.convert;

/** A one-way conversion of values of type A into type B. */
public interface IDirectConvert<A, B>
{
	B convert(A value);

	Class<A> getOriginType();

	Class<B> getTargetType();
}
