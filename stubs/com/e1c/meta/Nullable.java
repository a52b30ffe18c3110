// Replacement for the maker's library (not available); written from its callers in com.e1c.fts.parsers.
package com.e1c.meta;

import java.lang.annotation.Documented;

/** Documentation only: The value may be null. */
@Documented
public @interface Nullable {}
