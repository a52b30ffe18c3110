// Replacement for the maker's library (not available); written from its callers in com.e1c.fts.parsers.
package com.e1c.lucene.query.api;

import org.apache.lucene.search.Query;

/** Sees, and may change, every parsed query. */
public interface IQueryAdjuster
{
	Query adjustQuery(Query query);

	/** Leaves the query unchanged. */
	final class Stub implements IQueryAdjuster
	{
		public static final Stub Instance = new Stub();

		@Override
		public Query adjustQuery(Query query) { return query; }
	}
}
