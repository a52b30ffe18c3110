// Replacement for the maker's library (not available); written from its callers in com.e1c.fts.parsers.
package com.e1c.core.time;

import java.time.format.DateTimeFormatter;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Shared formatters by pattern. */
public final class DateFormatters
{
	private static final Map<String, DateTimeFormatter> Cache = new ConcurrentHashMap<>();

	private DateFormatters() {}

	public static DateTimeFormatter get(String pattern) {
		return Cache.computeIfAbsent(pattern, DateTimeFormatter::ofPattern);
	}
}
