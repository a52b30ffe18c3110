// Replacement for the maker's library (not available); written from its callers in com.e1c.fts.parsers.
package com.e1c.core.ioc;

/** Base of the classes that hold a component's dependencies in public fields. */
public abstract class CloseableDependencies<T extends CloseableDependencies<T>>
{
}
