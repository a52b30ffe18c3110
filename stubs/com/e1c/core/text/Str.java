// Replacement for the maker's library (not available); written from its callers in com.e1c.fts.parsers.
package com.e1c.core.text;

/** String helpers. */
public final class Str
{
	private Str() {}

	/** A test on one character. */
	@FunctionalInterface
	public interface ICharPredicate
	{
		boolean test(char c);
	}

	/** True when the text is empty or has only white space and control characters. */
	public static boolean isSpaces(String s) { return isSpaces(s, 0, s.length()); }

	public static boolean isSpaces(String s, int from, int to) {
		for (int i = from; i < to; i++) {
			char c = s.charAt(i);
			if (c > ' ' && !Character.isWhitespace(c) && !Character.isSpaceChar(c)) return false;
		}
		return true;
	}

	/** The last character, or 0 for an empty text. */
	public static char lastChar(String s) { return s.isEmpty() ? 0 : s.charAt(s.length() - 1); }

	/** Index of the last character that passes the test, or -1. */
	public static int lastIndexOf(String s, ICharPredicate pred) {
		for (int i = s.length() - 1; i >= 0; i--) {
			if (pred.test(s.charAt(i))) return i;
		}
		return -1;
	}

	/** Replaces every occurrence of the plain text {@code what}. */
	public static String replaceAll(String s, String what, String with) { return s.replace(what, with); }

	public static String trim(String s, ICharPredicate pred) { return trimRight(trimLeft(s, pred), pred); }

	/** Removes the leading characters that pass the test. */
	public static String trimLeft(String s, ICharPredicate pred) {
		int i = 0;
		while (i < s.length() && pred.test(s.charAt(i))) i++;
		return s.substring(i);
	}

	/** Removes the trailing characters that pass the test. */
	public static String trimRight(String s, ICharPredicate pred) {
		int i = s.length();
		while (i > 0 && pred.test(s.charAt(i - 1))) i--;
		return s.substring(0, i);
	}

	/** Drops each escape character and keeps the character after it as it is. */
	public static String unescape(String s, char escChar) {
		if (s.indexOf(escChar) < 0) return s;
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == escChar && i + 1 < s.length()) c = s.charAt(++i);
			sb.append(c);
		}
		return sb.toString();
	}

	/** The text between the quotes, or the same instance when it is not quoted so. */
	public static String unquote(String s, char open, char close) {
		if (s.length() >= 2 && s.charAt(0) == open && s.charAt(s.length() - 1) == close) {
			return s.substring(1, s.length() - 1);
		}
		return s;
	}

	public static String concat(Object... parts) {
		StringBuilder sb = new StringBuilder();
		for (Object p : parts) sb.append(p);
		return sb.toString();
	}
}
