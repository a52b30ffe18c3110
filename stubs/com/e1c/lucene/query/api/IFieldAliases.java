// Replacement for the maker's library (not available); written from its callers in com.e1c.fts.parsers.
package com.e1c.lucene.query.api;

/** Maps a field alias to the index's field name. */
public interface IFieldAliases
{
	/** The original field name, or the name itself when it is no alias. */
	String getOriginalFieldName(String name);
}
