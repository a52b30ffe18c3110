// Replacement for the maker's library (not available); written from its callers in com.e1c.fts.parsers.
package com.e1c.core.time;

import com.e1c.base.time.Duration;
import com.e1c.base.time.IDateTime;

import java.time.Instant;
import java.time.ZoneId;
import java.util.Date;

/** A moment over java.util.Date; its time of day is read in the JVM's time zone. */
public class DateTime implements IDateTime
{
	protected final Date date;

	public DateTime(Date date) { this.date = date; }

	@Override
	public Duration getTimeOfDay() {
		return new Duration(Instant.ofEpochMilli(date.getTime()).atZone(ZoneId.systemDefault())
				.toLocalTime().toNanoOfDay());
	}

	@Override
	public long toEpochMilli() { return date.getTime(); }

	@Override
	public IDateTime plusMillis(long millis) { return new DateTime(new Date(date.getTime() + millis)); }

	@Override
	public String toString() { return date.toString(); }
}
