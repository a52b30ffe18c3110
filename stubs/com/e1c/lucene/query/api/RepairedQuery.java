// Replacement for the maker's library (not available); written from its callers in com.e1c.fts.parsers.
package com.e1c.lucene.query.api;

import com.e1c.base.exception.ParseException;

/** The parse result of a query or its repaired text; error is the first failure, null when none. */
public class RepairedQuery<R>
{
	public final R result;
	public final String originalQuery;
	public final String repairedQuery;
	public final ParseException error;

	public RepairedQuery(R result, String originalQuery, String repairedQuery, ParseException error) {
		this.result = result;
		this.originalQuery = originalQuery;
		this.repairedQuery = repairedQuery;
		this.error = error;
	}
}
