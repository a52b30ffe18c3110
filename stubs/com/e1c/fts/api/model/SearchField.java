// Replacement for the maker's library (not available); written from its callers in com.e1c.fts.parsers.
package com.e1c.fts.api.model;

/** A field to search in, with the boost its matches get. */
public class SearchField
{
	public final String name;
	public final float boost;

	public SearchField(String name, float boost) {
		this.name = name;
		this.boost = boost;
	}
}
