// Replacement for the maker's library (not available); written from its callers in com.e1c.fts.parsers.
package com.e1c.core.time;

import com.e1c.base.exception.ParseException;

import java.time.DateTimeException;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Numeric dates with an optional time after a space or 'T', in the JVM's time zone:
 * {@link #YearAtRight} reads 01.02.2024 (day, month, year), {@link #YearAtLeft} reads 2024-02-01.
 */
public final class AnyDate
{
	private static final String Time = "(?:[ T](\\d{1,2}):(\\d{2})(?::(\\d{2}))?)?";

	public static final AnyDate YearAtRight = new AnyDate(
			Pattern.compile("(\\d{1,2})[./-](\\d{1,2})[./-](\\d{4})" + Time), 3, 2, 1);
	public static final AnyDate YearAtLeft = new AnyDate(
			Pattern.compile("(\\d{4})[./-](\\d{1,2})[./-](\\d{1,2})" + Time), 1, 2, 3);

	private final Pattern pattern;
	private final int yearGroup, monthGroup, dayGroup;

	private AnyDate(Pattern pattern, int yearGroup, int monthGroup, int dayGroup) {
		this.pattern = pattern;
		this.yearGroup = yearGroup;
		this.monthGroup = monthGroup;
		this.dayGroup = dayGroup;
	}

	/** @throws ParseException when the text is no such date or names no real day or time. */
	public DateTime parse(String text) {
		Matcher m = pattern.matcher(text.trim());
		if (!m.matches()) throw new ParseException("Not a date: " + text).setFragment(text);
		try {
			LocalDateTime dt = LocalDateTime.of(number(m, yearGroup), number(m, monthGroup), number(m, dayGroup),
					number(m, 4), number(m, 5), number(m, 6));
			return new DateTime(Date.from(dt.atZone(ZoneId.systemDefault()).toInstant()));
		} catch (DateTimeException e) {
			throw new ParseException("Not a date: " + text, e).setFragment(text);
		}
	}

	private static int number(Matcher m, int group) {
		String s = m.group(group);
		return s == null ? 0 : Integer.parseInt(s);
	}
}
