// Replacement for the maker's library (not available); written from its callers in com.e1c.fts.parsers.
package com.e1c.base;

/** Which bounds of a range are included: '[' and ']' include, '(' and ')' exclude. */
public enum RangeType
{
	IncludeBoth,
	IncludeLower,
	IncludeUpper,
	ExcludeBoth
}
