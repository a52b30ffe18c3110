// Replacement for the maker's library (not available); written from its callers in com.e1c.fts.parsers.
package com.e1c.fts.api.dictionaries;

import java.util.List;

/** Group found by a part of a key; the found synonym is the one equal to that part. */
public class SynonymGroupByKeyPart extends SynonymGroup
{
	public SynonymGroupByKeyPart(List<Synonym> synonyms, int foundIndex) { super(synonyms, foundIndex); }

	public Synonym getFoundSynonym() { return synonyms.get(foundIndex); }
}
