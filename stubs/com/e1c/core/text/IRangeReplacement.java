// Replacement for the maker's library (not available); written from its callers in com.e1c.fts.parsers.
package com.e1c.core.text;

import com.e1c.base.IIntRange;

/** Gives the text that replaces a range of a text. */
@FunctionalInterface
public interface IRangeReplacement
{
	String getReplacement(String text, IIntRange range);
}
