// Replacement for the maker's library (not available); written from its callers in com.e1c.fts.parsers.
package com.e1c.core.time;

import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class DateTools
{
	private DateTools() {}

	/** The date when the whole text is one in the given format, else null. */
	public static Date tryParseShortDate(DateFormat format, String text) {
		DateFormat df = (DateFormat)format.clone();
		df.setLenient(false);
		ParsePosition pos = new ParsePosition(0);
		Date date = df.parse(text, pos);
		if (date == null || pos.getIndex() != text.length()) return null;
		return date;
	}

	/** Two-digit years are read in the hundred years that start this many years from now. */
	public static void setTwoDigitYearRelativeStart(SimpleDateFormat format, int years) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.YEAR, years);
		format.set2DigitYearStart(c.getTime());
	}
}
