// Replacement for the maker's library (not available); written from its callers in com.e1c.fts.parsers.
package com.e1c.lucene.query;

import com.e1c.lucene.query.api.IFieldAliases;

/** No aliases: every name is the original field name. */
public final class FieldAliasesEmpty implements IFieldAliases
{
	public static final FieldAliasesEmpty Instance = new FieldAliasesEmpty();

	@Override
	public String getOriginalFieldName(String name) { return name; }
}
