// Replacement for the maker's library (not available); written from its callers in com.e1c.fts.parsers.
package com.e1c.base.config;

/** Base of settings classes that keep their settings in public fields with defaults. */
public abstract class SimpleConfig<T extends SimpleConfig<T>>
{
}
