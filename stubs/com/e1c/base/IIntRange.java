// Replacement for the maker's library (not available); written from its callers in com.e1c.fts.parsers.
package com.e1c.base;

/** A half-open range [start, end) of int positions. */
public interface IIntRange
{
	int intStart();

	int intEnd();
}
