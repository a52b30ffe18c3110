// Replacement for the maker's library (not available); written from its callers in com.e1c.fts.parsers.
package com.e1c.base;

/** A half-open range [start, end) of int positions. */
public class IntRange implements IIntRange
{
	public final int start;
	public final int end;

	public IntRange(int start, int end) {
		this.start = start;
		this.end = end;
	}

	public static IntRange of(int start, int end) { return new IntRange(start, end); }

	@Override
	public int intStart() { return start; }

	@Override
	public int intEnd() { return end; }

	@Override
	public String toString() { return "[" + start + ", " + end + ")"; }
}
