// Replacement for the maker's library (not available); written from its callers in com.e1c.fts.parsers.
package com.e1c.lucene.query;

import com.e1c.fts.api.dictionaries.IWordSynonymsReader;
import com.e1c.fts.api.dictionaries.SynonymGroup;

import java.util.List;
import java.util.function.Supplier;

import org.apache.lucene.index.Term;
import org.apache.lucene.queries.spans.SpanNearQuery;
import org.apache.lucene.queries.spans.SpanQuery;
import org.apache.lucene.queries.spans.SpanTermQuery;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanClause.Occur;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.BoostQuery;
import org.apache.lucene.search.PhraseQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.TermQuery;

/** Adds synonyms from the dictionary to built queries. */
public class SynonymQueryFactory
{
	/** Terms of a simple phrase (or a single term) to look synonyms up by. */
	public static class PhraseToFindSynonyms
	{
		public final String field;
		public final Term[] terms;
		/** Whether the words must stand in this order. */
		public final boolean ordered;

		public PhraseToFindSynonyms(String field, Term[] terms, boolean ordered) {
			this.field = field;
			this.terms = terms;
			this.ordered = ordered;
		}
	}

	protected final QueryFactory queryFactory;
	protected final Supplier<IWordSynonymsReader> synonyms;

	public SynonymQueryFactory(QueryFactory queryFactory, Supplier<IWordSynonymsReader> synonyms) {
		this.queryFactory = queryFactory;
		this.synonyms = synonyms;
	}

	/** Field and terms of a term, phrase or span near of terms (boosts unwrapped); else null. */
	public PhraseToFindSynonyms extractSimplePhraseToFindSynonyms(Query query, QueryFactory.Opt opt) {
		while (query instanceof BoostQuery) query = ((BoostQuery)query).getQuery();
		if (query instanceof TermQuery) {
			Term t = ((TermQuery)query).getTerm();
			return new PhraseToFindSynonyms(t.field(), new Term[] { t }, true);
		}
		if (query instanceof PhraseQuery) {
			PhraseQuery pq = (PhraseQuery)query;
			return pq.getTerms().length == 0 ? null : new PhraseToFindSynonyms(pq.getField(), pq.getTerms(), true);
		}
		if (query instanceof SpanNearQuery) {
			SpanQuery[] clauses = ((SpanNearQuery)query).getClauses();
			Term[] terms = new Term[clauses.length];
			for (int i = 0; i < clauses.length; i++) {
				if (!(clauses[i] instanceof SpanTermQuery)) return null;
				terms[i] = ((SpanTermQuery)clauses[i]).getTerm();
			}
			return new PhraseToFindSynonyms(((SpanNearQuery)query).getField(), terms, ((SpanNearQuery)query).isInOrder());
		}
		return null;
	}

	/**
	 * Each run of up to maxWords term clauses (same occur and field, longest first) that has
	 * synonyms is replaced by (run OR synonyms). Returns the same instance when nothing is found.
	 */
	public Query combineBooleanQueryWithSynonyms(BooleanQuery query, int maxWords, QueryFactory.Opt opt) {
		IWordSynonymsReader reader = synonyms.get();
		List<BooleanClause> clauses = query.clauses();
		BooleanQuery.Builder b = new BooleanQuery.Builder();
		b.setMinimumNumberShouldMatch(query.getMinimumNumberShouldMatch());
		boolean changed = false;
		for (int i = 0; i < clauses.size(); ) {
			BooleanClause first = clauses.get(i);
			Query alternative = null;
			int used = 0;
			for (int len = Math.min(maxWords, clauses.size() - i); len >= 1 && alternative == null; len--) {
				Term[] terms = getTerms(clauses, i, len);
				if (terms == null) continue;
				String[] key = opt.doStemming ? reader.getKey(terms, Term::text) : reader.getNormalizedKey(terms, Term::text);
				SynonymGroup group = key.length == 0 ? null : reader.findSynonyms(key, key.length);
				if (group == null) continue;
				Query syn = queryFactory.synonymsToQuery(terms[0].field(), group, group.getFoundIndex());
				if (EmptyQuery.isNullOrEmpty(syn)) continue;
				BooleanQuery.Builder run = new BooleanQuery.Builder();
				for (int j = i; j < i + len; j++) run.add(clauses.get(j).getQuery(), first.getOccur());
				Query original = len == 1 ? first.getQuery() : run.build();
				alternative = queryFactory.buildBooleanQuery(Occur.SHOULD, original, syn);
				used = len;
			}
			if (alternative == null) {
				b.add(first);
				i++;
			} else {
				b.add(alternative, first.getOccur());
				i += used;
				changed = true;
			}
		}
		return changed ? b.build() : query;
	}

	/** Terms of clauses [from, from + len) when all are term queries with one occur (not MUST_NOT) and field. */
	protected static Term[] getTerms(List<BooleanClause> clauses, int from, int len) {
		Term[] terms = new Term[len];
		Occur occur = clauses.get(from).getOccur();
		for (int i = 0; i < len; i++) {
			BooleanClause c = clauses.get(from + i);
			if (c.getOccur() != occur || occur == Occur.MUST_NOT || !(c.getQuery() instanceof TermQuery)) return null;
			terms[i] = ((TermQuery)c.getQuery()).getTerm();
			if (!terms[i].field().equals(terms[0].field())) return null;
		}
		return terms;
	}
}
