// Replacement for the maker's library (not available); written from its callers in com.e1c.fts.parsers.
package com.e1c.lucene.query.api;

import com.e1c.base.text.TextSegment;

import org.apache.lucene.search.Query;

/** A parsed query: its source text, the Lucene query and the trailing easter egg ("" when none). */
public class ParsedQuery
{
	public final TextSegment sourceQuery;
	public final Query resultQuery;
	public final String easterEgg;

	public ParsedQuery(TextSegment sourceQuery, Query resultQuery, String easterEgg) {
		this.sourceQuery = sourceQuery;
		this.resultQuery = resultQuery;
		this.easterEgg = easterEgg;
	}

	@Override
	public String toString() { return String.valueOf(resultQuery); }
}
