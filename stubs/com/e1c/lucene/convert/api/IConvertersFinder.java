// Replacement for the maker's library (not available); written from its callers in com.e1c.fts.parsers.
package com.e1c.lucene.convert.api;

import com.e1c.base.IKeyValue;

import java.util.List;

/** Finds the converters of a field's values: pairs of (index field, its converters). */
public interface IConvertersFinder
{
	List<IKeyValue<String, FieldConverters>> findConverters(String field);

	/** Knows no converters. */
	final class Stub implements IConvertersFinder
	{
		public static final Stub Instance = new Stub();

		@Override
		public List<IKeyValue<String, FieldConverters>> findConverters(String field) { return List.of(); }
	}
}
