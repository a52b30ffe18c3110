// Replacement for the maker's library (not available); written from its callers in com.e1c.fts.parsers.
package com.e1c.antlr.streams;

import org.antlr.v4.runtime.CharStream;

public final class CharStreams
{
	private CharStreams() {}

	public static CharStream fromString(String text, String sourceName) {
		return org.antlr.v4.runtime.CharStreams.fromString(text, sourceName);
	}
}
