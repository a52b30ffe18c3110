// Replacement for the maker's library (not available); written from its callers in com.e1c.fts.parsers.
package com.e1c.antlr.api;

import com.e1c.base.Flags;

/** What a parse-tree visitor returns for a node: an object built on demand in a context C. */
public interface IVisitedObj<T, C>
{
	T getObj(C context);

	@SuppressWarnings("rawtypes")
	Flags getFlags();

	/** The node's text. */
	String getText();
}
