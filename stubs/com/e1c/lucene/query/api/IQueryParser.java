// Replacement for the maker's library (not available); written from its callers in com.e1c.fts.parsers.
package com.e1c.lucene.query.api;

/** Turns the text of a search query into a Lucene query. */
public interface IQueryParser
{
	/** @throws com.e1c.base.exception.ParseException when the text is no valid query. */
	ParsedQuery parseQuery(String query);
}
