// Replacement for the maker's library (not available); written from its callers in com.e1c.fts.parsers.
package com.e1c.core.time;

import com.e1c.base.exception.ParseException;
import com.e1c.base.time.TimeOfDay;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TimeTools
{
	private static final Pattern Time = Pattern.compile("(\\d{1,2})[:.](\\d{2})(?:[:.](\\d{2}))?");

	private TimeTools() {}

	/** Reads H:mm or H:mm:ss (or with dots). @throws ParseException when it is no time of day. */
	public static TimeOfDay parseTime(String text) {
		Matcher m = Time.matcher(text.trim());
		if (m.matches()) {
			int h = Integer.parseInt(m.group(1));
			int min = Integer.parseInt(m.group(2));
			int s = m.group(3) == null ? 0 : Integer.parseInt(m.group(3));
			if (h < 24 && min < 60 && s < 60) return new TimeOfDay(h, min, s);
		}
		throw new ParseException("Not a time: " + text).setFragment(text);
	}
}
