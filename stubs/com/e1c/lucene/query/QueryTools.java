// Replacement for the maker's library (not available); written from its callers in com.e1c.fts.parsers.
package com.e1c.lucene.query;

import com.e1c.base.RangeType;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Supplier;

import org.apache.lucene.index.Term;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanClause.Occur;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.BoostQuery;
import org.apache.lucene.search.MatchAllDocsQuery;
import org.apache.lucene.search.MultiTermQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.QueryVisitor;
import org.apache.lucene.util.automaton.ByteRunAutomaton;

/** Inspection and adjustment of built queries. */
public class QueryTools
{
	public QueryTools() {}

	/** True for a boolean query whose clauses are all MUST_NOT: alone it would find nothing. */
	public boolean isAllMustNot(Query query) {
		if (!(query instanceof BooleanQuery) || ((BooleanQuery)query).clauses().isEmpty()) return false;
		for (BooleanClause c : ((BooleanQuery)query).clauses()) {
			if (c.getOccur() != Occur.MUST_NOT) return false;
		}
		return true;
	}

	/** Adds a match-all clause to a query of only MUST_NOT clauses, so it finds all other documents. */
	public Query adjustIfAllMustNot(Query query) {
		if (query instanceof BoostQuery) {
			BoostQuery bq = (BoostQuery)query;
			Query inner = adjustIfAllMustNot(bq.getQuery());
			return inner == bq.getQuery() ? query : new BoostQuery(inner, bq.getBoost());
		}
		if (!isAllMustNot(query)) return query;
		BooleanQuery.Builder b = new BooleanQuery.Builder();
		b.add(new MatchAllDocsQuery(), Occur.MUST);
		for (BooleanClause c : ((BooleanQuery)query).clauses()) b.add(c);
		return b.build();
	}

	/** The one field the query searches, or null when it searches none or several. */
	public String getSingleField(Query query) {
		Set<String> fields = new HashSet<>();
		query.visit(new QueryVisitor() {
			@Override
			public boolean acceptField(String field) {
				fields.add(field);
				return false;
			}
			@Override
			public QueryVisitor getSubVisitor(Occur occur, Query parent) { return this; }
		});
		return fields.size() == 1 ? fields.iterator().next() : null;
	}

	/** Whether the query contains a MultiTermQuery (prefix, wildcard, fuzzy, range...). */
	public boolean hasMultiTermQuery(Query query) {
		boolean[] found = { false };
		query.visit(new QueryVisitor() {
			@Override
			public void consumeTerms(Query q, Term... terms) { found[0] |= q instanceof MultiTermQuery; }
			@Override
			public void consumeTermsMatching(Query q, String field, Supplier<ByteRunAutomaton> a) {
				found[0] |= q instanceof MultiTermQuery;
			}
			@Override
			public void visitLeaf(Query q) { found[0] |= q instanceof MultiTermQuery; }
			@Override
			public QueryVisitor getSubVisitor(Occur occur, Query parent) { return this; }
		});
		return found[0];
	}

	/** Bound kinds from the bracket texts: '[' and ']' include the bound, '(' and ')' exclude it. */
	public RangeType getRangeType(String start, String end) {
		boolean lower = !start.contains("(") && !start.contains("{");
		boolean upper = !end.contains(")") && !end.contains("}");
		if (lower) return upper ? RangeType.IncludeBoth : RangeType.IncludeLower;
		return upper ? RangeType.IncludeUpper : RangeType.ExcludeBoth;
	}
}
