// Replacement for the maker's library (not available); written from its callers in com.e1c.fts.parsers.
package com.e1c.fts.api.dictionaries;

import java.util.List;

/** Synonyms of one meaning; the found index tells which of them matched the searched key. */
public class SynonymGroup
{
	public final List<Synonym> synonyms;
	protected final int foundIndex;

	public SynonymGroup(List<Synonym> synonyms, int foundIndex) {
		this.synonyms = synonyms;
		this.foundIndex = foundIndex;
	}

	public int getFoundIndex() { return foundIndex; }
}
