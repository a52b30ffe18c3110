// Replacement for the maker's library (not available); written from its callers in com.e1c.fts.parsers.
package com.e1c.base.time;

/** A moment in time. */
public interface IDateTime
{
	/** The time since the start of its day. */
	Duration getTimeOfDay();

	long toEpochMilli();

	IDateTime plusMillis(long millis);
}
