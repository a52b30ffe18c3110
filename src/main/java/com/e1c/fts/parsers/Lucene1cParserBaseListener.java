package com.e1c.fts.parsers;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ErrorNode;
import org.antlr.v4.runtime.tree.TerminalNode;

/**
 * This class provides an empty implementation of {@link Lucene1cParserListener},
 * which can be extended to create a listener which only needs to handle a subset
 * of the available methods.
 */
public class Lucene1cParserBaseListener implements Lucene1cParserListener {
	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override public void enterEndQuery(Lucene1cParser.EndQueryContext ctx) { }
	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override public void exitEndQuery(Lucene1cParser.EndQueryContext ctx) { }
	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override public void enterEndQueryPart(Lucene1cParser.EndQueryPartContext ctx) { }
	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override public void exitEndQueryPart(Lucene1cParser.EndQueryPartContext ctx) { }
	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override public void enterMainQuery(Lucene1cParser.MainQueryContext ctx) { }
	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override public void exitMainQuery(Lucene1cParser.MainQueryContext ctx) { }
	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override public void enterClauseOr(Lucene1cParser.ClauseOrContext ctx) { }
	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override public void exitClauseOr(Lucene1cParser.ClauseOrContext ctx) { }
	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override public void enterClauseAnd(Lucene1cParser.ClauseAndContext ctx) { }
	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override public void exitClauseAnd(Lucene1cParser.ClauseAndContext ctx) { }
	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override public void enterClauseNear(Lucene1cParser.ClauseNearContext ctx) { }
	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override public void exitClauseNear(Lucene1cParser.ClauseNearContext ctx) { }
	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override public void enterClauseBasic(Lucene1cParser.ClauseBasicContext ctx) { }
	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override public void exitClauseBasic(Lucene1cParser.ClauseBasicContext ctx) { }
	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override public void enterFieldName(Lucene1cParser.FieldNameContext ctx) { }
	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override public void exitFieldName(Lucene1cParser.FieldNameContext ctx) { }
	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override public void enterValue(Lucene1cParser.ValueContext ctx) { }
	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override public void exitValue(Lucene1cParser.ValueContext ctx) { }
	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override public void enterValueInBounds(Lucene1cParser.ValueInBoundsContext ctx) { }
	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override public void exitValueInBounds(Lucene1cParser.ValueInBoundsContext ctx) { }
	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override public void enterAnything(Lucene1cParser.AnythingContext ctx) { }
	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override public void exitAnything(Lucene1cParser.AnythingContext ctx) { }
	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override public void enterAnythingSymbol(Lucene1cParser.AnythingSymbolContext ctx) { }
	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override public void exitAnythingSymbol(Lucene1cParser.AnythingSymbolContext ctx) { }
	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override public void enterRange(Lucene1cParser.RangeContext ctx) { }
	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override public void exitRange(Lucene1cParser.RangeContext ctx) { }
	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override public void enterTermInRange(Lucene1cParser.TermInRangeContext ctx) { }
	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override public void exitTermInRange(Lucene1cParser.TermInRangeContext ctx) { }
	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override public void enterRangeValue(Lucene1cParser.RangeValueContext ctx) { }
	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override public void exitRangeValue(Lucene1cParser.RangeValueContext ctx) { }
	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override public void enterNumber(Lucene1cParser.NumberContext ctx) { }
	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override public void exitNumber(Lucene1cParser.NumberContext ctx) { }
	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override public void enterTerm(Lucene1cParser.TermContext ctx) { }
	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override public void exitTerm(Lucene1cParser.TermContext ctx) { }
	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override public void enterComplexSequence(Lucene1cParser.ComplexSequenceContext ctx) { }
	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override public void exitComplexSequence(Lucene1cParser.ComplexSequenceContext ctx) { }
	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override public void enterComplexSequencePart(Lucene1cParser.ComplexSequencePartContext ctx) { }
	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override public void exitComplexSequencePart(Lucene1cParser.ComplexSequencePartContext ctx) { }
	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override public void enterComplexSequenceSeparator(Lucene1cParser.ComplexSequenceSeparatorContext ctx) { }
	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override public void exitComplexSequenceSeparator(Lucene1cParser.ComplexSequenceSeparatorContext ctx) { }
	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override public void enterSolidSequence(Lucene1cParser.SolidSequenceContext ctx) { }
	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override public void exitSolidSequence(Lucene1cParser.SolidSequenceContext ctx) { }
	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override public void enterQuotedComplexSequence(Lucene1cParser.QuotedComplexSequenceContext ctx) { }
	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override public void exitQuotedComplexSequence(Lucene1cParser.QuotedComplexSequenceContext ctx) { }
	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override public void enterPattern(Lucene1cParser.PatternContext ctx) { }
	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override public void exitPattern(Lucene1cParser.PatternContext ctx) { }
	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override public void enterQuotedAny(Lucene1cParser.QuotedAnyContext ctx) { }
	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override public void exitQuotedAny(Lucene1cParser.QuotedAnyContext ctx) { }
	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override public void enterQuoted(Lucene1cParser.QuotedContext ctx) { }
	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override public void exitQuoted(Lucene1cParser.QuotedContext ctx) { }
	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override public void enterPrefixModifier(Lucene1cParser.PrefixModifierContext ctx) { }
	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override public void exitPrefixModifier(Lucene1cParser.PrefixModifierContext ctx) { }
	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override public void enterOnePostfixModifier(Lucene1cParser.OnePostfixModifierContext ctx) { }
	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override public void exitOnePostfixModifier(Lucene1cParser.OnePostfixModifierContext ctx) { }
	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override public void enterPostfixModifierAfterBrackets(Lucene1cParser.PostfixModifierAfterBracketsContext ctx) { }
	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override public void exitPostfixModifierAfterBrackets(Lucene1cParser.PostfixModifierAfterBracketsContext ctx) { }
	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override public void enterBoost(Lucene1cParser.BoostContext ctx) { }
	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override public void exitBoost(Lucene1cParser.BoostContext ctx) { }
	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override public void enterFuzzy(Lucene1cParser.FuzzyContext ctx) { }
	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override public void exitFuzzy(Lucene1cParser.FuzzyContext ctx) { }
	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override public void enterSlop(Lucene1cParser.SlopContext ctx) { }
	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override public void exitSlop(Lucene1cParser.SlopContext ctx) { }
	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override public void enterNotOp(Lucene1cParser.NotOpContext ctx) { }
	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override public void exitNotOp(Lucene1cParser.NotOpContext ctx) { }
	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override public void enterAndOp(Lucene1cParser.AndOpContext ctx) { }
	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override public void exitAndOp(Lucene1cParser.AndOpContext ctx) { }
	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override public void enterNearOp(Lucene1cParser.NearOpContext ctx) { }
	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override public void exitNearOp(Lucene1cParser.NearOpContext ctx) { }
	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override public void enterOrOp(Lucene1cParser.OrOpContext ctx) { }
	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override public void exitOrOp(Lucene1cParser.OrOpContext ctx) { }
	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override public void enterDateTime(Lucene1cParser.DateTimeContext ctx) { }
	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override public void exitDateTime(Lucene1cParser.DateTimeContext ctx) { }
	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override public void enterDate(Lucene1cParser.DateContext ctx) { }
	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override public void exitDate(Lucene1cParser.DateContext ctx) { }
	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override public void enterTime(Lucene1cParser.TimeContext ctx) { }
	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override public void exitTime(Lucene1cParser.TimeContext ctx) { }

	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override public void enterEveryRule(ParserRuleContext ctx) { }
	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override public void exitEveryRule(ParserRuleContext ctx) { }
	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override public void visitTerminal(TerminalNode node) { }
	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override public void visitErrorNode(ErrorNode node) { }
}
