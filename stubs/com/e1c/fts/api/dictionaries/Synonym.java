// Replacement for the maker's library (not available); written from its callers in com.e1c.fts.parsers.
package com.e1c.fts.api.dictionaries;

/** One synonym: its normalized words. */
public class Synonym
{
	public final String[] words;

	public Synonym(String... words) { this.words = words; }

	/** Number of words. */
	public int size() { return words.length; }

	@Override
	public String toString() { return String.join(" ", words); }
}
