// Replacement for the maker's library (not available); written from its callers in com.e1c.fts.parsers.
package com.e1c.base.text;

/** A piece of text. */
public class TextSegment
{
	private final String text;

	public TextSegment(String text) { this.text = text; }

	@Override
	public String toString() { return text; }
}
