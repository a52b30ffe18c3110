// Replacement for the maker's library (not available); written from its callers in com.e1c.fts.parsers.
package com.e1c.core.locale;

import java.util.Locale;

public final class LocaleTools
{
	private LocaleTools() {}

	/**
	 * The locale set for the current thread, or null when none is set. This replacement has no
	 * per-thread locales, so it is always null and callers fall back to the JVM default.
	 */
	public static Locale getThreadLocale() { return null; }
}
