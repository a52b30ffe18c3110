// Replacement for the maker's library (not available); written from its callers in com.e1c.fts.parsers.
package com.e1c.antlr.tools;

import com.e1c.base.text.TextSegment;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.misc.Interval;

public final class ParseTools
{
	private ParseTools() {}

	/** The rule's text as it stands in the input, white space and all. */
	public static TextSegment getSegment(ParserRuleContext ctx) {
		if (ctx.start == null || ctx.stop == null) return new TextSegment("");
		int stop = Math.max(ctx.stop.getStopIndex(), ctx.start.getStartIndex() - 1);
		return new TextSegment(ctx.start.getInputStream().getText(Interval.of(ctx.start.getStartIndex(), stop)));
	}
}
