// Replacement for the maker's library (not available); written from its callers in com.e1c.fts.parsers.
package com.e1c.lucene.query;

import com.e1c.fts.api.dictionaries.IWordSynonymsReader;
import com.e1c.fts.api.dictionaries.SynonymGroup;
import com.e1c.fts.api.dictionaries.SynonymGroupByKeyPart;

/** Synonyms dictionary with no entries: finds nothing. */
public final class WordSynonymsEmpty implements IWordSynonymsReader
{
	public static final WordSynonymsEmpty Instance = new WordSynonymsEmpty();

	@Override
	public SynonymGroup findSynonyms(String[] key, int length) { return null; }

	@Override
	public SynonymGroupByKeyPart findSynonymsByKeyPart(String[] key, int start, int minLength) { return null; }
}
