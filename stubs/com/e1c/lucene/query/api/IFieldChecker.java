// Replacement for the maker's library (not available); written from its callers in com.e1c.fts.parsers.
package com.e1c.lucene.query.api;

/** Tells whether a name is a field of the index. */
public interface IFieldChecker
{
	boolean isExistingField(String name);

	/** Takes every name for a field. */
	final class Stub implements IFieldChecker
	{
		public static final Stub Instance = new Stub();

		@Override
		public boolean isExistingField(String name) { return true; }
	}
}
