// Replacement for the maker's library (not available); written from its callers in com.e1c.fts.parsers.
package com.e1c.base.time;

/** A length of time; {@link #toString()} shows it as a time of day, HH:mm:ss. */
public class Duration
{
	private final long nanos;

	public Duration(long nanos) { this.nanos = nanos; }

	public long toNanos() { return nanos; }

	@Override
	public String toString() {
		long s = nanos / 1_000_000_000L;
		return String.format("%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
	}
}
