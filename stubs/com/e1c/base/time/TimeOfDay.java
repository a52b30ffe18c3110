// Replacement for the maker's library (not available); written from its callers in com.e1c.fts.parsers.
package com.e1c.base.time;

/** A time of day. */
public class TimeOfDay
{
	public final int hour;
	public final int minute;
	public final int second;

	public TimeOfDay(int hour, int minute, int second) {
		this.hour = hour;
		this.minute = minute;
		this.second = second;
	}

	/** Milliseconds since midnight. */
	public long toMillis() { return ((hour * 60L + minute) * 60L + second) * 1000L; }
}
