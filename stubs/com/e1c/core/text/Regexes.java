// Replacement for the maker's library (not available); written from its callers in com.e1c.fts.parsers.
package com.e1c.core.text;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Regexes
{
	private Regexes() {}

	/** Gives the replacement of the match text[begin, end), or null to keep the match. */
	@FunctionalInterface
	public interface IMatchReplacement
	{
		String getReplacement(String text, int begin, int end);
	}

	/** Replaces each match of the pattern by what the replacement gives for it. */
	public static String replaceAll(Pattern pattern, String text, IMatchReplacement replacement) {
		Matcher m = pattern.matcher(text);
		StringBuilder sb = new StringBuilder();
		int i = 0;
		while (m.find()) {
			String r = replacement.getReplacement(text, m.start(), m.end());
			if (r == null) continue;
			sb.append(text, i, m.start()).append(r);
			i = m.end();
		}
		return sb.append(text, i, text.length()).toString();
	}
}
