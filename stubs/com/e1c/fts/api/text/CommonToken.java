// Replacement for the maker's library (not available); written from its callers in com.e1c.fts.parsers.
package com.e1c.fts.api.text;

/** One token of an analyzed phrase: its text, its position and whether it is a * or ? pattern. */
public class CommonToken
{
	public final String text;
	public final int position;
	public final boolean pattern;

	public CommonToken(String text, int position, boolean pattern) {
		this.text = text;
		this.position = position;
		this.pattern = pattern;
	}

	@Override
	public String toString() { return text; }
}
