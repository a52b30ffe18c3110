// Replacement for the maker's library (not available); written from its callers in com.e1c.fts.parsers.
package com.e1c.meta;

import java.lang.annotation.Documented;

/** Documentation only: The method may return null. */
@Documented
public @interface ReturnNull {}
