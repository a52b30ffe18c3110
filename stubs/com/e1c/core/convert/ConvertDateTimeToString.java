// Replacement for the maker's library (not available); written from its callers in com.e1c.fts.parsers.
package com.e1c.core.convert;

import com.e1c.base.convert.IDirectConvert;
import com.e1c.base.time.IDateTime;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

/** Formats a moment in the JVM's time zone. */
public class ConvertDateTimeToString implements IDirectConvert<IDateTime, String>
{
	protected final DateTimeFormatter formatter;

	public ConvertDateTimeToString(DateTimeFormatter formatter) { this.formatter = formatter; }

	@Override
	public String convert(IDateTime value) {
		return formatter.format(Instant.ofEpochMilli(value.toEpochMilli()).atZone(ZoneId.systemDefault()));
	}

	@Override
	public Class<IDateTime> getOriginType() { return IDateTime.class; }

	@Override
	public Class<String> getTargetType() { return String.class; }
}
