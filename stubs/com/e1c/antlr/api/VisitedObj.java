// Replacement for the maker's library (not available); written from its callers in com.e1c.fts.parsers.
package com.e1c.antlr.api;

import com.e1c.base.Flags;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.Token;

/**
 * A visited node (a rule context or a token) with its type flags and its object. Subclasses build
 * the object in {@link #getObj(Object)} and may keep it in {@link #obj}.
 */
@SuppressWarnings("rawtypes")
public class VisitedObj<T, C> implements IVisitedObj<T, C>
{
	protected T obj;
	protected Flags flags;
	protected final ParserRuleContext visitedContext;
	protected final Token visitedToken;

	public VisitedObj(T obj, Flags flags, ParserRuleContext ctx) {
		this.obj = obj;
		this.flags = flags;
		this.visitedContext = ctx;
		this.visitedToken = null;
	}

	public VisitedObj(T obj, Flags flags, Token token) {
		this.obj = obj;
		this.flags = flags;
		this.visitedContext = null;
		this.visitedToken = token;
	}

	public static <T, C> VisitedObj<T, C> of(T obj, Flags flags, ParserRuleContext ctx) {
		return new VisitedObj<>(obj, flags, ctx);
	}

	/** The object without a context. */
	public T getObj() { return getObj(null); }

	@Override
	public T getObj(C context) { return obj; }

	@Override
	public Flags getFlags() { return flags; }

	@Override
	public String getText() { return visitedContext != null ? visitedContext.getText() : visitedToken.getText(); }
}
