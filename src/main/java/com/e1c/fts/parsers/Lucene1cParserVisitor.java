package com.e1c.fts.parsers;

import org.antlr.v4.runtime.tree.ParseTreeVisitor;

/**
 * This interface defines a complete generic visitor for a parse tree produced
 * by {@link Lucene1cParser}.
 *
 * @param <T> The return type of the visit operation. Use {@link Void} for
 *            operations with no return type.
 */
public interface Lucene1cParserVisitor<T> extends ParseTreeVisitor<T> {

	/**
	 * Visit a parse tree produced by {@link Lucene1cParser#endQuery}.
	 * 
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitEndQuery(Lucene1cParser.EndQueryContext ctx);

	/**
	 * Visit a parse tree produced by {@link Lucene1cParser#endQueryPart}.
	 * 
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitEndQueryPart(Lucene1cParser.EndQueryPartContext ctx);

	/**
	 * Visit a parse tree produced by {@link Lucene1cParser#mainQuery}.
	 * 
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitMainQuery(Lucene1cParser.MainQueryContext ctx);

	/**
	 * Visit a parse tree produced by {@link Lucene1cParser#clauseOr}.
	 * 
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitClauseOr(Lucene1cParser.ClauseOrContext ctx);

	/**
	 * Visit a parse tree produced by {@link Lucene1cParser#clauseAnd}.
	 * 
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitClauseAnd(Lucene1cParser.ClauseAndContext ctx);

	/**
	 * Visit a parse tree produced by {@link Lucene1cParser#clauseNear}.
	 * 
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitClauseNear(Lucene1cParser.ClauseNearContext ctx);

	/**
	 * Visit a parse tree produced by {@link Lucene1cParser#clauseBasic}.
	 * 
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitClauseBasic(Lucene1cParser.ClauseBasicContext ctx);

	/**
	 * Visit a parse tree produced by {@link Lucene1cParser#fieldName}.
	 * 
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitFieldName(Lucene1cParser.FieldNameContext ctx);

	/**
	 * Visit a parse tree produced by {@link Lucene1cParser#value}.
	 * 
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitValue(Lucene1cParser.ValueContext ctx);

	/**
	 * Visit a parse tree produced by {@link Lucene1cParser#valueInBounds}.
	 * 
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitValueInBounds(Lucene1cParser.ValueInBoundsContext ctx);

	/**
	 * Visit a parse tree produced by {@link Lucene1cParser#anything}.
	 * 
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitAnything(Lucene1cParser.AnythingContext ctx);

	/**
	 * Visit a parse tree produced by {@link Lucene1cParser#anythingSymbol}.
	 * 
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitAnythingSymbol(Lucene1cParser.AnythingSymbolContext ctx);

	/**
	 * Visit a parse tree produced by {@link Lucene1cParser#range}.
	 * 
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitRange(Lucene1cParser.RangeContext ctx);

	/**
	 * Visit a parse tree produced by {@link Lucene1cParser#termInRange}.
	 * 
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitTermInRange(Lucene1cParser.TermInRangeContext ctx);

	/**
	 * Visit a parse tree produced by {@link Lucene1cParser#rangeValue}.
	 * 
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitRangeValue(Lucene1cParser.RangeValueContext ctx);

	/**
	 * Visit a parse tree produced by {@link Lucene1cParser#number}.
	 * 
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitNumber(Lucene1cParser.NumberContext ctx);

	/**
	 * Visit a parse tree produced by {@link Lucene1cParser#term}.
	 * 
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitTerm(Lucene1cParser.TermContext ctx);

	/**
	 * Visit a parse tree produced by {@link Lucene1cParser#complexSequence}.
	 * 
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitComplexSequence(Lucene1cParser.ComplexSequenceContext ctx);

	/**
	 * Visit a parse tree produced by
	 * {@link Lucene1cParser#complexSequencePart}.
	 * 
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitComplexSequencePart(Lucene1cParser.ComplexSequencePartContext ctx);

	/**
	 * Visit a parse tree produced by
	 * {@link Lucene1cParser#complexSequenceSeparator}.
	 * 
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitComplexSequenceSeparator(Lucene1cParser.ComplexSequenceSeparatorContext ctx);

	/**
	 * Visit a parse tree produced by {@link Lucene1cParser#solidSequence}.
	 * 
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitSolidSequence(Lucene1cParser.SolidSequenceContext ctx);

	/**
	 * Visit a parse tree produced by
	 * {@link Lucene1cParser#quotedComplexSequence}.
	 * 
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitQuotedComplexSequence(Lucene1cParser.QuotedComplexSequenceContext ctx);

	/**
	 * Visit a parse tree produced by {@link Lucene1cParser#pattern}.
	 * 
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitPattern(Lucene1cParser.PatternContext ctx);

	/**
	 * Visit a parse tree produced by {@link Lucene1cParser#quotedAny}.
	 * 
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitQuotedAny(Lucene1cParser.QuotedAnyContext ctx);

	/**
	 * Visit a parse tree produced by {@link Lucene1cParser#quoted}.
	 * 
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitQuoted(Lucene1cParser.QuotedContext ctx);

	/**
	 * Visit a parse tree produced by {@link Lucene1cParser#prefixModifier}.
	 * 
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitPrefixModifier(Lucene1cParser.PrefixModifierContext ctx);

	/**
	 * Visit a parse tree produced by {@link Lucene1cParser#onePostfixModifier}.
	 * 
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitOnePostfixModifier(Lucene1cParser.OnePostfixModifierContext ctx);

	/**
	 * Visit a parse tree produced by
	 * {@link Lucene1cParser#postfixModifierAfterBrackets}.
	 * 
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitPostfixModifierAfterBrackets(Lucene1cParser.PostfixModifierAfterBracketsContext ctx);

	/**
	 * Visit a parse tree produced by {@link Lucene1cParser#boost}.
	 * 
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitBoost(Lucene1cParser.BoostContext ctx);

	/**
	 * Visit a parse tree produced by {@link Lucene1cParser#fuzzy}.
	 * 
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitFuzzy(Lucene1cParser.FuzzyContext ctx);

	/**
	 * Visit a parse tree produced by {@link Lucene1cParser#slop}.
	 * 
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitSlop(Lucene1cParser.SlopContext ctx);

	/**
	 * Visit a parse tree produced by {@link Lucene1cParser#notOp}.
	 * 
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitNotOp(Lucene1cParser.NotOpContext ctx);

	/**
	 * Visit a parse tree produced by {@link Lucene1cParser#andOp}.
	 * 
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitAndOp(Lucene1cParser.AndOpContext ctx);

	/**
	 * Visit a parse tree produced by {@link Lucene1cParser#nearOp}.
	 * 
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitNearOp(Lucene1cParser.NearOpContext ctx);

	/**
	 * Visit a parse tree produced by {@link Lucene1cParser#orOp}.
	 * 
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitOrOp(Lucene1cParser.OrOpContext ctx);

	/**
	 * Visit a parse tree produced by {@link Lucene1cParser#dateTime}.
	 * 
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitDateTime(Lucene1cParser.DateTimeContext ctx);

	/**
	 * Visit a parse tree produced by {@link Lucene1cParser#date}.
	 * 
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitDate(Lucene1cParser.DateContext ctx);

	/**
	 * Visit a parse tree produced by {@link Lucene1cParser#time}.
	 * 
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitTime(Lucene1cParser.TimeContext ctx);
}
