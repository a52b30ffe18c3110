package com.e1c.fts.parsers;

import org.antlr.v4.runtime.tree.ParseTreeListener;

/**
 * This interface defines a complete listener for a parse tree produced by
 * {@link Lucene1cParser}.
 */
public interface Lucene1cParserListener extends ParseTreeListener {

	/**
	 * Enter a parse tree produced by {@link Lucene1cParser#endQuery}.
	 * 
	 * @param ctx the parse tree
	 */
	void enterEndQuery(Lucene1cParser.EndQueryContext ctx);

	/**
	 * Exit a parse tree produced by {@link Lucene1cParser#endQuery}.
	 * 
	 * @param ctx the parse tree
	 */
	void exitEndQuery(Lucene1cParser.EndQueryContext ctx);

	/**
	 * Enter a parse tree produced by {@link Lucene1cParser#endQueryPart}.
	 * 
	 * @param ctx the parse tree
	 */
	void enterEndQueryPart(Lucene1cParser.EndQueryPartContext ctx);

	/**
	 * Exit a parse tree produced by {@link Lucene1cParser#endQueryPart}.
	 * 
	 * @param ctx the parse tree
	 */
	void exitEndQueryPart(Lucene1cParser.EndQueryPartContext ctx);

	/**
	 * Enter a parse tree produced by {@link Lucene1cParser#mainQuery}.
	 * 
	 * @param ctx the parse tree
	 */
	void enterMainQuery(Lucene1cParser.MainQueryContext ctx);

	/**
	 * Exit a parse tree produced by {@link Lucene1cParser#mainQuery}.
	 * 
	 * @param ctx the parse tree
	 */
	void exitMainQuery(Lucene1cParser.MainQueryContext ctx);

	/**
	 * Enter a parse tree produced by {@link Lucene1cParser#clauseOr}.
	 * 
	 * @param ctx the parse tree
	 */
	void enterClauseOr(Lucene1cParser.ClauseOrContext ctx);

	/**
	 * Exit a parse tree produced by {@link Lucene1cParser#clauseOr}.
	 * 
	 * @param ctx the parse tree
	 */
	void exitClauseOr(Lucene1cParser.ClauseOrContext ctx);

	/**
	 * Enter a parse tree produced by {@link Lucene1cParser#clauseAnd}.
	 * 
	 * @param ctx the parse tree
	 */
	void enterClauseAnd(Lucene1cParser.ClauseAndContext ctx);

	/**
	 * Exit a parse tree produced by {@link Lucene1cParser#clauseAnd}.
	 * 
	 * @param ctx the parse tree
	 */
	void exitClauseAnd(Lucene1cParser.ClauseAndContext ctx);

	/**
	 * Enter a parse tree produced by {@link Lucene1cParser#clauseNear}.
	 * 
	 * @param ctx the parse tree
	 */
	void enterClauseNear(Lucene1cParser.ClauseNearContext ctx);

	/**
	 * Exit a parse tree produced by {@link Lucene1cParser#clauseNear}.
	 * 
	 * @param ctx the parse tree
	 */
	void exitClauseNear(Lucene1cParser.ClauseNearContext ctx);

	/**
	 * Enter a parse tree produced by {@link Lucene1cParser#clauseBasic}.
	 * 
	 * @param ctx the parse tree
	 */
	void enterClauseBasic(Lucene1cParser.ClauseBasicContext ctx);

	/**
	 * Exit a parse tree produced by {@link Lucene1cParser#clauseBasic}.
	 * 
	 * @param ctx the parse tree
	 */
	void exitClauseBasic(Lucene1cParser.ClauseBasicContext ctx);

	/**
	 * Enter a parse tree produced by {@link Lucene1cParser#fieldName}.
	 * 
	 * @param ctx the parse tree
	 */
	void enterFieldName(Lucene1cParser.FieldNameContext ctx);

	/**
	 * Exit a parse tree produced by {@link Lucene1cParser#fieldName}.
	 * 
	 * @param ctx the parse tree
	 */
	void exitFieldName(Lucene1cParser.FieldNameContext ctx);

	/**
	 * Enter a parse tree produced by {@link Lucene1cParser#value}.
	 * 
	 * @param ctx the parse tree
	 */
	void enterValue(Lucene1cParser.ValueContext ctx);

	/**
	 * Exit a parse tree produced by {@link Lucene1cParser#value}.
	 * 
	 * @param ctx the parse tree
	 */
	void exitValue(Lucene1cParser.ValueContext ctx);

	/**
	 * Enter a parse tree produced by {@link Lucene1cParser#valueInBounds}.
	 * 
	 * @param ctx the parse tree
	 */
	void enterValueInBounds(Lucene1cParser.ValueInBoundsContext ctx);

	/**
	 * Exit a parse tree produced by {@link Lucene1cParser#valueInBounds}.
	 * 
	 * @param ctx the parse tree
	 */
	void exitValueInBounds(Lucene1cParser.ValueInBoundsContext ctx);

	/**
	 * Enter a parse tree produced by {@link Lucene1cParser#anything}.
	 * 
	 * @param ctx the parse tree
	 */
	void enterAnything(Lucene1cParser.AnythingContext ctx);

	/**
	 * Exit a parse tree produced by {@link Lucene1cParser#anything}.
	 * 
	 * @param ctx the parse tree
	 */
	void exitAnything(Lucene1cParser.AnythingContext ctx);

	/**
	 * Enter a parse tree produced by {@link Lucene1cParser#anythingSymbol}.
	 * 
	 * @param ctx the parse tree
	 */
	void enterAnythingSymbol(Lucene1cParser.AnythingSymbolContext ctx);

	/**
	 * Exit a parse tree produced by {@link Lucene1cParser#anythingSymbol}.
	 * 
	 * @param ctx the parse tree
	 */
	void exitAnythingSymbol(Lucene1cParser.AnythingSymbolContext ctx);

	/**
	 * Enter a parse tree produced by {@link Lucene1cParser#range}.
	 * 
	 * @param ctx the parse tree
	 */
	void enterRange(Lucene1cParser.RangeContext ctx);

	/**
	 * Exit a parse tree produced by {@link Lucene1cParser#range}.
	 * 
	 * @param ctx the parse tree
	 */
	void exitRange(Lucene1cParser.RangeContext ctx);

	/**
	 * Enter a parse tree produced by {@link Lucene1cParser#termInRange}.
	 * 
	 * @param ctx the parse tree
	 */
	void enterTermInRange(Lucene1cParser.TermInRangeContext ctx);

	/**
	 * Exit a parse tree produced by {@link Lucene1cParser#termInRange}.
	 * 
	 * @param ctx the parse tree
	 */
	void exitTermInRange(Lucene1cParser.TermInRangeContext ctx);

	/**
	 * Enter a parse tree produced by {@link Lucene1cParser#rangeValue}.
	 * 
	 * @param ctx the parse tree
	 */
	void enterRangeValue(Lucene1cParser.RangeValueContext ctx);

	/**
	 * Exit a parse tree produced by {@link Lucene1cParser#rangeValue}.
	 * 
	 * @param ctx the parse tree
	 */
	void exitRangeValue(Lucene1cParser.RangeValueContext ctx);

	/**
	 * Enter a parse tree produced by {@link Lucene1cParser#number}.
	 * 
	 * @param ctx the parse tree
	 */
	void enterNumber(Lucene1cParser.NumberContext ctx);

	/**
	 * Exit a parse tree produced by {@link Lucene1cParser#number}.
	 * 
	 * @param ctx the parse tree
	 */
	void exitNumber(Lucene1cParser.NumberContext ctx);

	/**
	 * Enter a parse tree produced by {@link Lucene1cParser#term}.
	 * 
	 * @param ctx the parse tree
	 */
	void enterTerm(Lucene1cParser.TermContext ctx);

	/**
	 * Exit a parse tree produced by {@link Lucene1cParser#term}.
	 * 
	 * @param ctx the parse tree
	 */
	void exitTerm(Lucene1cParser.TermContext ctx);

	/**
	 * Enter a parse tree produced by {@link Lucene1cParser#complexSequence}.
	 * 
	 * @param ctx the parse tree
	 */
	void enterComplexSequence(Lucene1cParser.ComplexSequenceContext ctx);

	/**
	 * Exit a parse tree produced by {@link Lucene1cParser#complexSequence}.
	 * 
	 * @param ctx the parse tree
	 */
	void exitComplexSequence(Lucene1cParser.ComplexSequenceContext ctx);

	/**
	 * Enter a parse tree produced by
	 * {@link Lucene1cParser#complexSequencePart}.
	 * 
	 * @param ctx the parse tree
	 */
	void enterComplexSequencePart(Lucene1cParser.ComplexSequencePartContext ctx);

	/**
	 * Exit a parse tree produced by
	 * {@link Lucene1cParser#complexSequencePart}.
	 * 
	 * @param ctx the parse tree
	 */
	void exitComplexSequencePart(Lucene1cParser.ComplexSequencePartContext ctx);

	/**
	 * Enter a parse tree produced by
	 * {@link Lucene1cParser#complexSequenceSeparator}.
	 * 
	 * @param ctx the parse tree
	 */
	void enterComplexSequenceSeparator(Lucene1cParser.ComplexSequenceSeparatorContext ctx);

	/**
	 * Exit a parse tree produced by
	 * {@link Lucene1cParser#complexSequenceSeparator}.
	 * 
	 * @param ctx the parse tree
	 */
	void exitComplexSequenceSeparator(Lucene1cParser.ComplexSequenceSeparatorContext ctx);

	/**
	 * Enter a parse tree produced by {@link Lucene1cParser#solidSequence}.
	 * 
	 * @param ctx the parse tree
	 */
	void enterSolidSequence(Lucene1cParser.SolidSequenceContext ctx);

	/**
	 * Exit a parse tree produced by {@link Lucene1cParser#solidSequence}.
	 * 
	 * @param ctx the parse tree
	 */
	void exitSolidSequence(Lucene1cParser.SolidSequenceContext ctx);

	/**
	 * Enter a parse tree produced by
	 * {@link Lucene1cParser#quotedComplexSequence}.
	 * 
	 * @param ctx the parse tree
	 */
	void enterQuotedComplexSequence(Lucene1cParser.QuotedComplexSequenceContext ctx);

	/**
	 * Exit a parse tree produced by
	 * {@link Lucene1cParser#quotedComplexSequence}.
	 * 
	 * @param ctx the parse tree
	 */
	void exitQuotedComplexSequence(Lucene1cParser.QuotedComplexSequenceContext ctx);

	/**
	 * Enter a parse tree produced by {@link Lucene1cParser#pattern}.
	 * 
	 * @param ctx the parse tree
	 */
	void enterPattern(Lucene1cParser.PatternContext ctx);

	/**
	 * Exit a parse tree produced by {@link Lucene1cParser#pattern}.
	 * 
	 * @param ctx the parse tree
	 */
	void exitPattern(Lucene1cParser.PatternContext ctx);

	/**
	 * Enter a parse tree produced by {@link Lucene1cParser#quotedAny}.
	 * 
	 * @param ctx the parse tree
	 */
	void enterQuotedAny(Lucene1cParser.QuotedAnyContext ctx);

	/**
	 * Exit a parse tree produced by {@link Lucene1cParser#quotedAny}.
	 * 
	 * @param ctx the parse tree
	 */
	void exitQuotedAny(Lucene1cParser.QuotedAnyContext ctx);

	/**
	 * Enter a parse tree produced by {@link Lucene1cParser#quoted}.
	 * 
	 * @param ctx the parse tree
	 */
	void enterQuoted(Lucene1cParser.QuotedContext ctx);

	/**
	 * Exit a parse tree produced by {@link Lucene1cParser#quoted}.
	 * 
	 * @param ctx the parse tree
	 */
	void exitQuoted(Lucene1cParser.QuotedContext ctx);

	/**
	 * Enter a parse tree produced by {@link Lucene1cParser#prefixModifier}.
	 * 
	 * @param ctx the parse tree
	 */
	void enterPrefixModifier(Lucene1cParser.PrefixModifierContext ctx);

	/**
	 * Exit a parse tree produced by {@link Lucene1cParser#prefixModifier}.
	 * 
	 * @param ctx the parse tree
	 */
	void exitPrefixModifier(Lucene1cParser.PrefixModifierContext ctx);

	/**
	 * Enter a parse tree produced by
	 * {@link Lucene1cParser#onePostfixModifier}.
	 * 
	 * @param ctx the parse tree
	 */
	void enterOnePostfixModifier(Lucene1cParser.OnePostfixModifierContext ctx);

	/**
	 * Exit a parse tree produced by {@link Lucene1cParser#onePostfixModifier}.
	 * 
	 * @param ctx the parse tree
	 */
	void exitOnePostfixModifier(Lucene1cParser.OnePostfixModifierContext ctx);

	/**
	 * Enter a parse tree produced by
	 * {@link Lucene1cParser#postfixModifierAfterBrackets}.
	 * 
	 * @param ctx the parse tree
	 */
	void enterPostfixModifierAfterBrackets(Lucene1cParser.PostfixModifierAfterBracketsContext ctx);

	/**
	 * Exit a parse tree produced by
	 * {@link Lucene1cParser#postfixModifierAfterBrackets}.
	 * 
	 * @param ctx the parse tree
	 */
	void exitPostfixModifierAfterBrackets(Lucene1cParser.PostfixModifierAfterBracketsContext ctx);

	/**
	 * Enter a parse tree produced by {@link Lucene1cParser#boost}.
	 * 
	 * @param ctx the parse tree
	 */
	void enterBoost(Lucene1cParser.BoostContext ctx);

	/**
	 * Exit a parse tree produced by {@link Lucene1cParser#boost}.
	 * 
	 * @param ctx the parse tree
	 */
	void exitBoost(Lucene1cParser.BoostContext ctx);

	/**
	 * Enter a parse tree produced by {@link Lucene1cParser#fuzzy}.
	 * 
	 * @param ctx the parse tree
	 */
	void enterFuzzy(Lucene1cParser.FuzzyContext ctx);

	/**
	 * Exit a parse tree produced by {@link Lucene1cParser#fuzzy}.
	 * 
	 * @param ctx the parse tree
	 */
	void exitFuzzy(Lucene1cParser.FuzzyContext ctx);

	/**
	 * Enter a parse tree produced by {@link Lucene1cParser#slop}.
	 * 
	 * @param ctx the parse tree
	 */
	void enterSlop(Lucene1cParser.SlopContext ctx);

	/**
	 * Exit a parse tree produced by {@link Lucene1cParser#slop}.
	 * 
	 * @param ctx the parse tree
	 */
	void exitSlop(Lucene1cParser.SlopContext ctx);

	/**
	 * Enter a parse tree produced by {@link Lucene1cParser#notOp}.
	 * 
	 * @param ctx the parse tree
	 */
	void enterNotOp(Lucene1cParser.NotOpContext ctx);

	/**
	 * Exit a parse tree produced by {@link Lucene1cParser#notOp}.
	 * 
	 * @param ctx the parse tree
	 */
	void exitNotOp(Lucene1cParser.NotOpContext ctx);

	/**
	 * Enter a parse tree produced by {@link Lucene1cParser#andOp}.
	 * 
	 * @param ctx the parse tree
	 */
	void enterAndOp(Lucene1cParser.AndOpContext ctx);

	/**
	 * Exit a parse tree produced by {@link Lucene1cParser#andOp}.
	 * 
	 * @param ctx the parse tree
	 */
	void exitAndOp(Lucene1cParser.AndOpContext ctx);

	/**
	 * Enter a parse tree produced by {@link Lucene1cParser#nearOp}.
	 * 
	 * @param ctx the parse tree
	 */
	void enterNearOp(Lucene1cParser.NearOpContext ctx);

	/**
	 * Exit a parse tree produced by {@link Lucene1cParser#nearOp}.
	 * 
	 * @param ctx the parse tree
	 */
	void exitNearOp(Lucene1cParser.NearOpContext ctx);

	/**
	 * Enter a parse tree produced by {@link Lucene1cParser#orOp}.
	 * 
	 * @param ctx the parse tree
	 */
	void enterOrOp(Lucene1cParser.OrOpContext ctx);

	/**
	 * Exit a parse tree produced by {@link Lucene1cParser#orOp}.
	 * 
	 * @param ctx the parse tree
	 */
	void exitOrOp(Lucene1cParser.OrOpContext ctx);

	/**
	 * Enter a parse tree produced by {@link Lucene1cParser#dateTime}.
	 * 
	 * @param ctx the parse tree
	 */
	void enterDateTime(Lucene1cParser.DateTimeContext ctx);

	/**
	 * Exit a parse tree produced by {@link Lucene1cParser#dateTime}.
	 * 
	 * @param ctx the parse tree
	 */
	void exitDateTime(Lucene1cParser.DateTimeContext ctx);

	/**
	 * Enter a parse tree produced by {@link Lucene1cParser#date}.
	 * 
	 * @param ctx the parse tree
	 */
	void enterDate(Lucene1cParser.DateContext ctx);

	/**
	 * Exit a parse tree produced by {@link Lucene1cParser#date}.
	 * 
	 * @param ctx the parse tree
	 */
	void exitDate(Lucene1cParser.DateContext ctx);

	/**
	 * Enter a parse tree produced by {@link Lucene1cParser#time}.
	 * 
	 * @param ctx the parse tree
	 */
	void enterTime(Lucene1cParser.TimeContext ctx);

	/**
	 * Exit a parse tree produced by {@link Lucene1cParser#time}.
	 * 
	 * @param ctx the parse tree
	 */
	void exitTime(Lucene1cParser.TimeContext ctx);
}
