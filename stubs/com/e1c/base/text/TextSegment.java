// Replacement for the maker's library (not available); written from its callers in com.e1c.fts.parsers.
package com.e1c.base.text;

/** A piece of text. */
public class TextSegment implements CharSequence
{
	private final String text;

	public TextSegment(String text) { this.text = text; }

	@Override
	public int length() { return text.length(); }

	@Override
	public char charAt(int index) { return text.charAt(index); }

	@Override
	public CharSequence subSequence(int start, int end) { return text.subSequence(start, end); }

	@Override
	public String toString() { return text; }
}
