// Replacement for the maker's library (not available); written from its callers in com.e1c.fts.parsers.
package com.e1c.fts.api.dictionaries;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/**
 * Synonyms dictionary. A key is the list of words of a text; the normalized key is lower-cased,
 * getKey gives the form the dictionary is searched by (here the same).
 */
public interface IWordSynonymsReader
{
	default String[] getNormalizedKey(String text) {
		String s = text.trim().toLowerCase();
		return s.isEmpty() ? new String[0] : s.split("\\s+");
	}

	default String[] getKey(String text) { return getNormalizedKey(text); }

	default <T> String[] getKey(T[] terms, Function<? super T, String> text) {
		List<String> key = new ArrayList<>();
		for (T t : terms) key.addAll(List.of(getKey(text.apply(t))));
		return key.toArray(new String[0]);
	}

	default <T> String[] getNormalizedKey(T[] terms, Function<? super T, String> text) {
		List<String> key = new ArrayList<>();
		for (T t : terms) key.addAll(List.of(getNormalizedKey(text.apply(t))));
		return key.toArray(new String[0]);
	}

	/** Group holding a synonym equal to the first {@code length} words of the key, or null. */
	SynonymGroup findSynonyms(String[] key, int length);

	/**
	 * Group holding a synonym equal to the key from {@code start} to its end, when that part has
	 * at least {@code minLength} words; else null.
	 */
	SynonymGroupByKeyPart findSynonymsByKeyPart(String[] key, int start, int minLength);
}
