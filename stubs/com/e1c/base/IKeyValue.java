// Replacement for the maker's library (not available); written from its callers in com.e1c.fts.parsers.
package com.e1c.base;

public interface IKeyValue<K, V>
{
	K getKey();

	V getValue();
}
