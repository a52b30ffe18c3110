// Replacement for the maker's library (not available); written from its callers in com.e1c.fts.parsers.
package com.e1c.fts.api.dictionaries;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Synonyms kept in memory, built from groups of synonymous texts, for example
 * {@code new InMemoryWordSynonyms(List.of(List.of("машина", "автомобиль")))}. Words are
 * normalized to lower case.
 */
public class InMemoryWordSynonyms implements IWordSynonymsReader
{
	protected final List<List<Synonym>> groups = new ArrayList<>();

	public InMemoryWordSynonyms(List<List<String>> groups) {
		for (List<String> group : groups) {
			List<Synonym> synonyms = new ArrayList<>(group.size());
			for (String text : group) synonyms.add(new Synonym(getNormalizedKey(text)));
			this.groups.add(synonyms);
		}
	}

	/** Index of the group and of the synonym equal to the words, or null. */
	protected int[] find(String[] words) {
		for (int g = 0; g < groups.size(); g++) {
			List<Synonym> group = groups.get(g);
			for (int i = 0; i < group.size(); i++) {
				if (Arrays.equals(group.get(i).words, words)) return new int[] { g, i };
			}
		}
		return null;
	}

	@Override
	public SynonymGroup findSynonyms(String[] key, int length) {
		int[] found = find(Arrays.copyOf(key, length));
		return found == null ? null : new SynonymGroup(groups.get(found[0]), found[1]);
	}

	@Override
	public SynonymGroupByKeyPart findSynonymsByKeyPart(String[] key, int start, int minLength) {
		if (key.length - start < minLength) return null;
		int[] found = find(Arrays.copyOfRange(key, start, key.length));
		return found == null ? null : new SynonymGroupByKeyPart(groups.get(found[0]), found[1]);
	}
}
