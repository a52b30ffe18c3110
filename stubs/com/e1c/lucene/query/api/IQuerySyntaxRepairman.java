// Replacement for the maker's library (not available); written from its callers in com.e1c.fts.parsers.
package com.e1c.lucene.query.api;

import com.e1c.base.exception.ParseException;

import java.util.function.Function;

/** Rewrites a query that does not parse until it does. */
public interface IQuerySyntaxRepairman
{
	/** Repairs a query that failed with the error. @throws ParseException when nothing parses. */
	<TResult> RepairedQuery<TResult> repairQuery(String query, ParseException error, Function<String, TResult> parser);

	/** Parses the query, and repairs it when it fails. @throws ParseException when nothing parses. */
	<TResult> RepairedQuery<TResult> parseWithRepair(String query, Function<String, TResult> parser);
}
