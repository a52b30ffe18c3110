// Replacement for the maker's library (not available); written from its callers in com.e1c.fts.parsers.
package com.e1c.lucene.query;

import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.MatchNoDocsQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.QueryVisitor;

/** A query with nothing to search (e.g. text the analyzer dropped); builders skip it. */
public final class EmptyQuery extends Query
{
	public static final EmptyQuery Instance = new EmptyQuery();

	private EmptyQuery() {}

	public static boolean isEmpty(Query query) { return query instanceof EmptyQuery; }

	public static boolean isNullOrEmpty(Query query) { return query == null || query instanceof EmptyQuery; }

	@Override
	public Query rewrite(IndexSearcher searcher) { return new MatchNoDocsQuery("empty query"); }

	@Override
	public void visit(QueryVisitor visitor) {}

	@Override
	public String toString(String field) { return "<empty>"; }

	@Override
	public boolean equals(Object o) { return o instanceof EmptyQuery; }

	@Override
	public int hashCode() { return classHash(); }
}
