/*
 * Builds Lucene queries from the parse tree of a Lucene-1c query. Most visit methods do not build
 * a query at once: they return a VisitedQuery or VisitedObj whose newQuery or getObj is called
 * later with an UpContext, which carries the field, stemming, fuzzy, synonym, negation and prefix
 * flags. Parent nodes derive changed contexts and pass them down. OR and AND nodes become boolean
 * queries in visitBooleanClause, and NEAR chains fold left to right into span-near or MUST
 * queries. Basic clauses set context flags from their prefix and postfix modifiers before the body
 * is built, and apply boost and negation afterwards. Leaf values such as terms, numbers, dates,
 * quoted phrases, ranges and patterns are converted through the field converters when a field has
 * any, and are otherwise treated as text; every NewQuery keeps both a result query and a baseQuery
 * so parents can combine the two separately.
 */
package com.e1c.fts.parsers;

import com.e1c.antlr.api.IVisitedObj;
import com.e1c.antlr.api.VisitedObj;
import com.e1c.base.BoxedInt;
import com.e1c.base.BoxedValue;
import com.e1c.base.FirstNotNull;
import com.e1c.base.Flags;
import com.e1c.base.IKeyValue;
import com.e1c.base.RangeType;
import com.e1c.base.convert.IDirectConvert;
import com.e1c.base.exception.ParseException;
import com.e1c.base.time.IDateTime;
import com.e1c.base.time.TimeOfDay;
import com.e1c.core.Maybe;
import com.e1c.core.text.Str;
import com.e1c.core.time.AnyDate;
import com.e1c.core.time.DateTime;
import com.e1c.core.time.TimeTools;
import com.e1c.fts.api.dictionaries.IWordSynonymsReader;
import com.e1c.fts.api.dictionaries.Synonym;
import com.e1c.fts.api.dictionaries.SynonymGroup;
import com.e1c.fts.api.dictionaries.SynonymGroupByKeyPart;
import com.e1c.fts.api.model.SearchField;
import com.e1c.fts.api.text.CommonToken;
import com.e1c.fts.parsers.Lucene1cParser.AndOpContext;
import com.e1c.fts.parsers.Lucene1cParser.BoostContext;
import com.e1c.fts.parsers.Lucene1cParser.ClauseAndContext;
import com.e1c.fts.parsers.Lucene1cParser.ClauseBasicContext;
import com.e1c.fts.parsers.Lucene1cParser.ClauseNearContext;
import com.e1c.fts.parsers.Lucene1cParser.ClauseOrContext;
import com.e1c.fts.parsers.Lucene1cParser.ComplexSequenceContext;
import com.e1c.fts.parsers.Lucene1cParser.DateContext;
import com.e1c.fts.parsers.Lucene1cParser.DateTimeContext;
import com.e1c.fts.parsers.Lucene1cParser.FieldNameContext;
import com.e1c.fts.parsers.Lucene1cParser.FuzzyContext;
import com.e1c.fts.parsers.Lucene1cParser.NearOpContext;
import com.e1c.fts.parsers.Lucene1cParser.NumberContext;
import com.e1c.fts.parsers.Lucene1cParser.OnePostfixModifierContext;
import com.e1c.fts.parsers.Lucene1cParser.OrOpContext;
import com.e1c.fts.parsers.Lucene1cParser.PatternContext;
import com.e1c.fts.parsers.Lucene1cParser.PostfixModifierAfterBracketsContext;
import com.e1c.fts.parsers.Lucene1cParser.PrefixModifierContext;
import com.e1c.fts.parsers.Lucene1cParser.QuotedAnyContext;
import com.e1c.fts.parsers.Lucene1cParser.QuotedComplexSequenceContext;
import com.e1c.fts.parsers.Lucene1cParser.QuotedContext;
import com.e1c.fts.parsers.Lucene1cParser.RangeContext;
import com.e1c.fts.parsers.Lucene1cParser.RangeValueContext;
import com.e1c.fts.parsers.Lucene1cParser.SlopContext;
import com.e1c.fts.parsers.Lucene1cParser.TermContext;
import com.e1c.fts.parsers.Lucene1cParser.TermInRangeContext;
import com.e1c.fts.parsers.Lucene1cParser.TimeContext;
import com.e1c.fts.parsers.Lucene1cParser.ValueContext;
import com.e1c.fts.parsers.Lucene1cParser.ValueInBoundsContext;
import com.e1c.fts.parsers.api.NearDistance;
import com.e1c.fts.parsers.api.ObjType;
import com.e1c.fts.parsers.api.PostfixModifiers;
import com.e1c.fts.parsers.api.PrefixModifiers;
import com.e1c.lucene.convert.api.FieldConverters;
import com.e1c.lucene.convert.api.IConvertersFinder;
import com.e1c.lucene.query.EmptyQuery;
import com.e1c.lucene.query.QueryFactory;
import com.e1c.lucene.query.QueryFactory.Opt;
import com.e1c.lucene.query.SynonymQueryFactory;
import com.e1c.meta.NotNull;
import com.e1c.meta.Nullable;
import com.e1c.meta.ReturnNull;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.Token;
import org.antlr.v4.runtime.tree.ParseTree;
import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.BoostQuery;
import org.apache.lucene.search.ConstantScoreQuery;
import org.apache.lucene.search.FuzzyQuery;
import org.apache.lucene.search.MatchAllDocsQuery;
import org.apache.lucene.search.PhraseQuery;
import org.apache.lucene.search.PrefixQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.search.WildcardQuery;

/**
 * Общая часть парсеров запросов Lucene-1c. 
 * Содержит методы обработки структуры запроса (синтаксического дерева), без привязки к языку.
 */
public class Lucene1cBaseParser extends Lucene1cBaseParserAbstract {

	/**
	 * Dependency holder; each use reads a fresh value through get(): query tools, analyzers, the
	 * synonyms reader, field aliases and date/time formatters.
	 */
	protected final Lucene1cParserDeps deps;
	
	/**
	 * Built once in the constructor over the same query factory and synonyms source, and used for
	 * boolean-query synonym expansion and phrase synonym extraction.
	 */
	protected final @NotNull SynonymQueryFactory synonymFactory;
	
	protected final Analyzer stemQueryAnalyzer;
	
	/**
	 * Additional search fields, the analyzer and the converters finder may be null here; only the
	 * analyzer gets a fallback in this constructor, and the rest are passed on to the base class.
	 */
	public Lucene1cBaseParser(	Lucene1cParserConfig cfg,
								Lucene1cParserDeps deps,
								@Nullable SearchField[] additionSearchFields,
								@Nullable Analyzer stemQueryAnalyzer,
								@Nullable IConvertersFinder convertersFinder,
								QueryFactory queryFactory) {
		// The base class receives the query tools taken from deps, so deps must already be usable
		// at this point.
		super(cfg, deps.queryTools.get(), queryFactory, additionSearchFields, convertersFinder);
		this.deps = Objects.requireNonNull(deps);
		// When no analyzer is passed, the one from deps is used; requireNonNull then throws if
		// that is also missing.
		if (stemQueryAnalyzer == null)
			stemQueryAnalyzer = this.deps.stemAnalyzer.get();
		this.stemQueryAnalyzer = Objects.requireNonNull(stemQueryAnalyzer);
		// The synonym factory keeps the deps synonyms source, so synonym lookups go through the
		// same reader that addSynonymsTermQuery uses.
		this.synonymFactory = new SynonymQueryFactory(queryFactory, deps.wordSynonyms);
	}
	@Override
	@ReturnNull
	public VisitedObj<NewQuery, UpContext> visitClauseOr(ClauseOrContext ctx) {
		// With no OR operators the loop returns the result of the first clauseAnd child and adds
		// no wrapper; an empty child list gives null.
		List<OrOpContext> ops = ctx.orOp();
		// В случае простой конструкции: "a" вернем результат визита дочернего элемента.
		if (ops.isEmpty()) {
			for(ClauseAndContext b: ctx.clauseAnd()) {
				return (VisitedObj<NewQuery, UpContext>) b.accept(this);
			}
			return null;
		}
		// Общий случай.
		return visitBooleanClause(BooleanClause.Occur.SHOULD, ctx, ctx.clauseAnd());
	}
	@Override
	@ReturnNull
	public VisitedObj<NewQuery, UpContext> visitClauseAnd(ClauseAndContext ctx) {
		// Mirrors visitClauseOr: a single child passes straight through, and several children
		// joined by AND become one MUST boolean query.
		List<AndOpContext> ops = ctx.andOp();
		// В случае простой конструкции: "a" вернем результат визита дочернего элемента.
		if (ops.isEmpty()) {
			for(ClauseNearContext b: ctx.clauseNear()) {
				return (VisitedObj<NewQuery, UpContext>) b.accept(this);
			}
			return null;
		}
		// Общий случай.
		return visitBooleanClause(BooleanClause.Occur.MUST, ctx, ctx.clauseNear());
	}
	/**
	 * Ближайший по правилам запроса контекст, имеющего свою область видимости.
	 */
	@Override
	@ReturnNull
	public VisitedObj<NewQuery, UpContext> visitClauseNear(ClauseNearContext ctx) {
		// No children gives null, and a single child is returned as its own visited object, so
		// plain clauses get no NEAR wrapper.
		if (ctx.children == null || ctx.children.size() == 0)
			return null;
		if (ctx.children.size() == 1)
			return (VisitedObj<NewQuery, UpContext>) ctx.children.get(0).accept(this);
		
		// The NEAR chain is built lazily, because the field and flags come only from the UpContext
		// passed to newQuery.
		return new VisitedQuery(ObjType.CommonQuery, ctx) {
			@Override
			public NewQuery newQuery(UpContext upContext) {
				// prevSlop collects the gap left by skipped null or match-all operands, so the
				// next real operand may sit farther away.
				BoxedInt prevSlop = BoxedInt.of(0);
				BoxedValue<NewQuery> leftOperand = new BoxedValue<>(null);
				BoxedValue<NewQuery> rightOperand = new BoxedValue<>(null);
				
				final int childCount = ctx.children.size();
				// <Левый Базовый Запрос> <Оператор> <Расстояние> <Правый Базовый Запрос>
				UpContext innerCtx;
				NearDistance dist;
				// Repeats the guards from the visit, because newQuery may be called again
				// recursively with a changed field.
				if (childCount == 0) {
					return null;
				}
				else if (childCount < 3) {
					// Two children cannot form "left op right", so only the first basic clause is
					// built, in the caller's context.
					List<ClauseBasicContext> single = ctx.clauseBasic();
					if (single.size() == 0)
						return null;
					return acceptQuery(single.get(0), upContext);
				}
				else {
					// Near запрос.
					innerCtx = upContext.changeNearQuery(true);
				
					// Both operands are built in the near-query context; the left one is built
					// first because it may fix the field for the right one.
					leftOperand.value = acceptQuery(ctx.children.get(0), innerCtx);
					rightOperand.value = acceptQuery(ctx.children.get(2), innerCtx);
					// The operator always sits at index 1 in a triad; its distance defaults to
					// cfg.defaultNearDistance when the op yields nothing usable.
					dist = getNearOpDistance((NearOpContext)ctx.children.get(1));
					
					// Если у одного из запросов явно задано свое поле, и оно не равно полю другого — построим запрос заново.
					if (changedToExplicitField(innerCtx, leftOperand)) {
						// The left operand named its own field while the context had none; the
						// context takes that field, and when the right operand disagrees the whole
						// chain is rebuilt with it.
						innerCtx = innerCtx.changeField(leftOperand.value.ctx.field);
						if (fieldNotEquals(innerCtx, rightOperand))
							return newQuery(innerCtx);
					}
					else if (changedToExplicitField(innerCtx, rightOperand)) {
						// Same check for the right operand, used only when the left one did not
						// switch the field.
						innerCtx = innerCtx.changeField(rightOperand.value.ctx.field);
						if (fieldNotEquals(innerCtx, leftOperand))
							return newQuery(innerCtx);
					}
				}
				
				// Combines the first triad; on success leftOperand now holds the merged query,
				// which later iterations extend.
				Query result = combineNextNearOperands(leftOperand, dist, rightOperand, prevSlop);
				
				// Если в ближайшем линейном контексте запрос имел более 3 элементов.
				// Например: A NEAR 2 B NEAR 3 C. 
				// То функция выше разобрала триаду (A NEAR 2 B) и результат сохранила в leftOperand.
				for(int iChild = 3; iChild < childCount; ++iChild) {
					// Children after index 2 alternate between operator and clause. For A NEAR 2 B
					// NEAR 3 C the children are [A, op, B, op, C]: index 3 sets dist to 3 and
					// index 4 merges (A NEAR 2 B) with C.
					ParseTree child = ctx.children.get(iChild);
					if (child instanceof NearOpContext) {
						dist = getNearOpDistance((NearOpContext)child);				
					}
					else if (child instanceof ClauseBasicContext) {
						// Обработка текущего элемента.
						rightOperand.value = acceptQuery(child, innerCtx);
						
						// Если поле теперь само определилось — построим запрос заново.
						if (changedToExplicitField(innerCtx, rightOperand)) {
							// A later operand can also fix the field; the chain is then restarted
							// with that field so all operands share it.
							innerCtx = innerCtx.changeField(rightOperand.value.ctx.field);
							if (fieldNotEquals(innerCtx, leftOperand))
								return newQuery(innerCtx);
						}
						
						// Each new clause is merged into the accumulated leftOperand, and the
						// returned query replaces the previous result.
						result = combineNextNearOperands(leftOperand, dist, rightOperand, prevSlop);
						// Значение по умолчанию для случая: A NEAR xxx B NEAR C, то есть для второго NEAR используем умолчательное значение.
						dist = cfg.defaultNearDistance;
					}
				}
				// The result keeps the caller's context, not innerCtx, so the near-query flag does
				// not leak to the parent.
				return NewQuery.of(upContext, result);
			}
		};
	}
	
	/**
	 * @return Возвращает склеенный в один запрос ряд из двух операндов и оператора вида: LeftOp NEARxxx RightOp. (left +right) 
	 * 		<br>Если сработала свертка операндов, то в leftOperand сохраняется новый объединенный операнд.
	 * 		<br> Иначе:
	 * 		<br>- Если leftOperand был равен null, то его заменяет rightOperand; если rightOperand был равен null, он игнорируется.  
	 * 		<br>- Если leftOperand или rightOperand был All Docs, то All Docs игнорируется.
	 * 		<br>В случае, если сработал MUST или Span подход, то в leftOperand сохраняется новый объединенный операнд.
	 */
	protected Query combineNextNearOperands(
		BoxedValue<NewQuery> leftOperand,
		NearDistance dist,
		BoxedValue<NewQuery> rightOperand,
		BoxedInt prevSlop)
	{
		// A null left operand takes the right one's place, so the chain starts at the first
		// non-null operand; the distance to it is dropped.
		if (leftOperand.value == null) {
			// Для случаев когда в контексте nearQuery всего 2 элемента.
			if (rightOperand.value == null) {
				return null;				
			}
			leftOperand.value = rightOperand.value;
			// Resets the accumulated gap, because the replacement operand starts the chain afresh.
			prevSlop.value = 0;
			return leftOperand.value.query;
		}
		// Если предыдущий оператор сравнивает с All Docs, то заменим сразу.
		if (leftOperand.value.query instanceof MatchAllDocsQuery) {
			leftOperand.value = rightOperand.value;
			prevSlop.value = 0;
			return leftOperand.value.query;
		}
		// Must run before the null checks below, because for a negative order it swaps left and
		// right in place. Example: distance 3 gives slop 2.
		int slop = convertDistanceToSlop(leftOperand, dist, rightOperand);
		// Если крайний операнд null.
		if (rightOperand.value == null) {
			// The missing operand still takes a position, so the next one may be slop + 1 farther
			// away. Example: prevSlop 0 and slop 2 give prevSlop 3.
			prevSlop.value += slop + 1;
			return leftOperand.value.query;
		}
		// Если крайне правый операнд это All Docs.
		if (rightOperand.value.query instanceof MatchAllDocsQuery) {
			// A match-all right operand is treated like a missing one: it only widens the gap for
			// the next operand.
			prevSlop.value += slop + 1;
			return leftOperand.value.query;
		}
		
		// Берем слева и справа NewQuery.
		NewQuery left = leftOperand.value;
		NewQuery right = rightOperand.value;
		
		// The base query needs its own build only when either operand's query differs from its
		// base.
		final boolean sameWithBase = left.sameWithBase() && right.sameWithBase();
		final boolean isMultiField = left.isMultiField || right.isMultiField;
		
		// Пытаемся заменить MUST на Span
		String leftField = queryTools.getSingleField(left.query);
		// getSingleField gives a name only when a query targets one field; a span-near query is
		// possible only if both name the same field.
		String rightField = queryTools.getSingleField(right.query);
		Query resultQuery;
		if (leftField != null && rightField != null && leftField.equals(rightField)) {
			// MUST на Span
			slop += prevSlop.value;
			prevSlop.value = 0;
			// Any nonzero order means in-order matching; reverse order has already been turned
			// into forward order by swapping the operands.
			boolean inOrder = (dist.order != 0);
			resultQuery = queryFactory.combineToSpanNearQuery(left.query, right.query, slop, inOrder);
			Query baseQuery = resultQuery;
			if (!sameWithBase) {
				baseQuery = queryFactory.combineToSpanNearQuery(left.baseQuery, right.baseQuery, slop, inOrder);
			}			
			// The merged operand takes the left operand's context, so later merges use its field.
			leftOperand.value = NewQuery.of(left.ctx, resultQuery, isMultiField, baseQuery);
		}
		else {
			// MUST
			resultQuery = queryFactory.combineMustQueries(left.query, right.query);
			Query baseQuery = resultQuery;
			if (!sameWithBase) {
				baseQuery = queryFactory.combineMustQueries(left.baseQuery, right.baseQuery);
			}
			leftOperand.value = NewQuery.of(	left.ctx, resultQuery, isMultiField, baseQuery);
		}
		return resultQuery;
	}
	
	/**
	 * @return Возвращает <code>true</code> если поле внутреннего контекста стало явным.
	 */
	protected static boolean changedToExplicitField(UpContext innerCtx, BoxedValue<NewQuery> operand) {
		// Only a change from an implicit to an explicit field counts; if the context is already
		// explicit, an operand's field cannot change it.
		if (innerCtx.field.explicit)
			return false;
		if (operand.value == null)
			return false;
		return operand.value.ctx.field.explicit;
	}
	/**
	 * В текущей грамматики контекст базового запроса в скобкак: берем в этот узел контекст "ClauseOr".
	 */
	@ReturnNull @Override
	public VisitedObj<NewQuery, UpContext> visitClauseBasic(ClauseBasicContext ctx) {
		// clauseBasic	: (prefixModifier	|'(')? fieldNameAndSep? (	postfixModifierAfterBrackets
		// 							|[clauseOr] postfixModifier? ')'
		// 							|value postfixModifier?
		// 							);
		if (ctx.children == null)
			return null;
		// Collected pieces of the clause: body query, prefix and postfix modifiers, field name,
		// and whether the body was a plain value.
		VisitedObj<NewQuery, UpContext> body = null;
		PrefixModifiers prefix = null;
		boolean prefixFirst = false;
		PostfixModifiers postfix = null;
		boolean noBrackets = false;
		String fieldName = null;
		for(ParseTree child: ctx.children) {
			if (child instanceof PrefixModifierContext) {
				prefix = (PrefixModifiers)child.accept(this);
				// Records whether the prefix came before any field name, as in "#field:(...)";
				// this decides what '#' means later.
				prefixFirst = (fieldName == null);
				continue;
			}
			else if (child instanceof FieldNameContext) {
				// The field name has already been resolved through aliases in visitFieldName.
				fieldName = child.accept(this).toString();
				continue;
			}
			else if (child instanceof ClauseOrContext) {
				// A bracketed sub-expression; an explicit field before it is attached in
				// acceptCommonQuery.
				body = acceptCommonQuery(fieldName, (ParserRuleContext)child);
				continue;
			}
			else if (child instanceof ValueContext) {
				// Only a plain value clears the bracket flag; value-in-bounds and sequences are
				// treated as bracketed for the '#' modifier.
				noBrackets = true;
				body = acceptSimpleValue(fieldName, (ParserRuleContext)child);
				continue;
			}
			else if (child instanceof ValueInBoundsContext) {
				body = acceptSimpleValue(fieldName, (ParserRuleContext)child);
				continue;
			}
			else if (child instanceof QuotedComplexSequenceContext) {
				body = acceptSimpleValue(fieldName, (ParserRuleContext)child);
				continue;
			}
			else if (child instanceof ComplexSequenceContext) {
				body = acceptSimpleValue(fieldName, (ParserRuleContext)child);
				continue;
			}
			else if (child instanceof OnePostfixModifierContext) {
				// A postfix modifier ends the clause, so the loop stops and any children after it
				// are ignored.
				postfix = (PostfixModifiers)child.accept(this);
				// Постфиксный модификатор завершает базовый запрос.
				break; 
			}
			else if (child instanceof PostfixModifierAfterBracketsContext) {
				postfix = (PostfixModifiers)child.accept(this);
				break;
			}
		}
		
		// Without a body the whole clause contributes nothing; the parent receives null and skips
		// it.
		if (body == null)
			return null;
		// Without modifiers the body is returned as is, with no extra wrapper.
		if (prefix == null && postfix == null)
			return body;

		// Copies into effectively final locals so the anonymous class below can capture them.
		VisitedObj<NewQuery, UpContext> subExpr = body;
		PostfixModifiers postfixMod = postfix;
		PrefixModifiers prefixMod = prefix;
		boolean inBrackets = !noBrackets;
		final boolean prefixBeforeName = prefixFirst && fieldName != null;
		// Modifiers are applied when the query is built: the prefix and postfix flags change the
		// context first, then boost and negation wrap the result.
		return new VisitedQuery(fieldName, ObjType.CommonQuery, ctx) {
			@Override
			protected NewQuery newQuery(UpContext uc) {
				if (prefixMod != null) {
					if (prefixMod.synonyms) {
						// Synonym search is switched on for the whole subtree built under this
						// context.
						uc = uc.changeSynonyms(true);
					}
					if (prefixMod.hashTag) {
						// '#' before brackets or before a field name turns off stemming; on a
						// plain value it means a hashtag search instead.
						if (inBrackets || prefixBeforeName) {
							// Модификатор # перед скобками или перед именем поля отключает стемминг.
							uc = uc.changeNoStemming(true);
						}
						else {
							// Модификатор # у простого значения: ищем хэштэг.
							if (uc.nearQuery)
								uc = uc.changeNoStemming(true);
							uc = uc.changeHashTag(true);
						}
					}
					if (prefixMod.defaultFuzzy) {
						// A prefix fuzzy marker uses the configured default fuzziness; a postfix
						// fuzzy value below overrides it, because it is applied later.
						uc = uc.changeFuzzy(cfg.defaultFuzzy);
					}
					if (prefixMod.mustNot) {
						// The negation flips the current state, so a negated clause inside an
						// already negated context is built as positive.
						uc = uc.changeMustNot(!uc.mustNot);					
					}
				}
				
				if (postfixMod != null) {
					if (postfixMod.fuzzy != null) {
						// An explicit postfix fuzziness replaces whatever the prefix set.
						uc = uc.changeFuzzy(postfixMod.fuzzy);
					}
					if (postfixMod.autoPrefix) {
						uc = uc.changeAutoPrefix(true);
					}
					if (postfixMod.needSequence) {
						uc = uc.changeNeedSequence(true);
					}
				}
				// The body is built only now, so every context change above reaches all its
				// leaves.
				NewQuery result = subExpr.getObj(uc);
				
				// Обработаем модификаторы в самом конце.
				if (result == null)
					return null;
				
				if (postfixMod != null && postfixMod.boost != null) {
					// Boost wraps only the result query; baseQuery keeps the unboosted form for
					// parents to recombine.
					result.query = queryFactory.boostQuery(result.query, postfixMod.boost);
				}
				
				if (prefixMod != null && prefixMod.mustNot) {
					// Поле isMultiField не меняем: NOT многопольного запроса все так же многопольный запрос.
					if (result.sameWithBase()) {
						result.query = queryFactory.mustNot(result.query);
						result.baseQuery = result.query;
					} else {
						result.query = queryFactory.mustNot(result.query);
						result.baseQuery = queryFactory.mustNot(result.baseQuery);
					}
				}
				return result;
			}
		};
	}
	
	@ReturnNull
	protected VisitedObj<NewQuery, UpContext> acceptCommonQuery(@Nullable String explicitField, ParserRuleContext ctx) {
		// The child is visited at once; the wrapper only attaches the explicit field, and building
		// is delegated unchanged.
		VisitedObj<NewQuery, UpContext> common = (VisitedObj<NewQuery, UpContext>) ctx.accept(this);
		if (common == null)
			return null;
		if (explicitField == null)
			return common;
		return new VisitedQuery(explicitField, ObjType.CommonQuery, ctx) {
			@Override
			public NewQuery newQuery(UpContext uc) {
				return common.getObj(uc);
			}
		};
	}
	
	@ReturnNull
	protected VisitedObj<NewQuery, UpContext> acceptSimpleValue(@Nullable String explicitField, ParserRuleContext ctx) {
		// The value's visited object carries its type flags, so the wrapper forwards them instead
		// of reporting CommonQuery.
		VisitedObj<NewQuery, UpContext> simpleValue = (VisitedObj<NewQuery, UpContext>) ctx.accept(this);
		if (simpleValue == null)
			return null;
		return new VisitedQuery(explicitField, ObjType.CommonQuery, ctx) {
			@Override
			public Flags<ObjType> getFlags() {
				// Parents such as getTextQuery and visitRangeValue check these flags to pick how
				// the value is turned into a query.
				return simpleValue.getFlags();
			}
			@Override
			public NewQuery newQuery(UpContext uc) {
				// Building is deferred to getSimpleValueQuery, which chooses between text and
				// typed handling for the field the context holds.
				return getSimpleValueQuery(uc, simpleValue, ctx);
			}
		};
	}
	
	/**
	 * @return Возвращает запрос построенный по простому значению, например: текст, число, дата и т.п.
	 */
	@SuppressWarnings("unchecked")
	@ReturnNull
	protected NewQuery getSimpleValueQuery(UpContext uc, VisitedObj<NewQuery, UpContext> value, ParserRuleContext ctx) {
		// Text fields go through getTextQuery. Other fields try the value's own object: null falls
		// back to a term from the raw text, a NewQuery or Query is used as is, and TypedValues or
		// any other object becomes an exact match.
		if (isTextField(uc.field.name)) {
			return getTextQuery(uc, value);
		} 
		// For numbers and dates, getObj looks up converters for the context's field, so the result
		// depends on that field.
		Object obj = value.getObj(uc);
		if (obj == null) {
			return NewQuery.of(uc, simpleTermToQuery(uc, value.getText()));
		}
		if (obj instanceof Lucene1cBaseParserAbstract.NewQuery) {
			return (NewQuery)obj;
		}
		if (obj instanceof Query) {
			return NewQuery.of(uc, (Query)obj);
		}
		if (obj instanceof TypedValues) {
			// Converted values may target several typed fields; newExactQuery builds the match
			// over all of them.
			return NewQuery.of(uc, newExactQuery((TypedValues)obj));
		}
		// Any other object, for example a parsed IDateTime, is matched exactly on the context's
		// field.
		return NewQuery.of(uc, queryFactory.newExactQuery(uc.field.name, obj));
	}
	
	/**
	 * @return Вернет <code>null</code>, если значение не удалось преобразовать в запрос,
	 * <br> например, когда тип значения не Number, String, CharSequence или IDateTime.
	 */
	public NewQuery getTextQuery(UpContext uc, VisitedObj<NewQuery, UpContext> visitedObj) {
		// The flags are cast to ObjType so that hasExact and hasAll can be used on them.
		@SuppressWarnings("unchecked")
		ObjType objFlags = ((ObjType)visitedObj.getFlags());
		Object obj;
		// Numbers keep their source text, because the parsed form loses details such as leading
		// zeros or the number's notation.
		if (objFlags.hasExact(ObjType.Num)) {
			// Если значение число, то строку надобно взять, так как в нем содержится дополнительна информация (тип числа).
			obj = visitedObj.getText();
		}
		else {
			obj = visitedObj.getObj(uc);
			// Quoted values, terms and patterns already build a full NewQuery, which is returned
			// unchanged.
			if (obj instanceof NewQuery) {
				return (NewQuery) obj;
			}
		}
		
		// A null object means the value could not be parsed or converted; dates and times then
		// fall back to a phrase of their raw text, and quoted text to an unstemmed phrase.
		if (obj == null) {
			if (objFlags.hasAll(ObjType.Date) || objFlags.hasAll(ObjType.Time)) {
				Opt opt = getQueryOptions(uc);
				opt.doStemming = false;
				// Strict phrase with slop 0: the tokens of a date such as an unparsed
				// day-month-year string must appear next to each other in order.
				Query q = queryFactory.newStrictPhraseQuery(uc.field.name, visitedObj.getText(), 0);
				return NewQuery.of(uc, q);
			}
			else if (objFlags.hasAll(ObjType.Quoted) || objFlags.hasAll(ObjType.QuotedAny)) {
				Opt opt = getQueryOptions(uc);
				opt.doStemming = false;
				Query q = queryFactory.phraseToQuery(uc.field.name, visitedObj.getText(), opt);
				return NewQuery.of(uc, q);		
			}
			else {
				// Any other value with no object cannot form a query; the caller receives null and
				// drops it.
				return null;
			}
		}
		
		if (obj instanceof IDateTime) {
			ObjType flags = (ObjType)visitedObj.getFlags();
			// A formatter is taken only when the flags are exactly Date or exactly Time; for a
			// combined date-time both are null, and the factory gets only the raw text and the
			// value.
			IDirectConvert<IDateTime, String> dateToStr = flags.hasExact(ObjType.Date) ? deps.dateToStr.get() : null;
			IDirectConvert<IDateTime, String> timeToStr = flags.hasExact(ObjType.Time) ? deps.timeToStr.get() : null;
			Query dtQuery = queryFactory.newDateTimeQuery(uc.field.name, visitedObj.getText(), (IDateTime)obj, dateToStr, timeToStr);
			if (flags.hasExact(ObjType.ShortDate)) {
				// A short date may be ambiguous, so the date query is combined with a compact-date
				// alternative.
				dtQuery = tryCombineShortDateWithCompactDate(uc, dtQuery, (IDateTime)obj);
			}
			return NewQuery.of(uc, dtQuery);
		} 
		
		// A time that reached here as text, such as 10.30.15, is matched as a strict phrase of its
		// parts.
		if (objFlags.hasAll(ObjType.Time)) {
			// 10.30.15
			Opt opt = getQueryOptions(uc);
			opt.doStemming = false;
			Query q = queryFactory.newStrictPhraseQuery(uc.field.name, visitedObj.getText(), 0);
			return NewQuery.of(uc, q);					
		}
		
		// Здесь только числа и текст -------------------------------------------------------------------
		String text = null;
		// A String object is text already converted by a field converter, so it is used instead of
		// the raw text.
		if (obj instanceof String) {
			// Используем значение, распарсенное пользователем. Если он его преобразовал.
			text = (String)obj;
		} 
		else if (obj instanceof CharSequence) {
			text = obj.toString();
		} 
		else if (obj instanceof Number) {
			// Важно не потерять нули: 000111 (а они теряются в виде BigInteger). 
			text = visitedObj.getText();
		}
		
		if (text == null)
			return null;
		
		// Для чисел и текста нечеткий поиск не используется.
		UpContext numAndTextCtx = uc.changeFuzzy(null);
		Query baseQuery = simpleTermToQuery(numAndTextCtx, text);
		Query resultQuery = baseQuery;
		// A prefix alternative is added only to positive, stemmed, non-hashtag values of at least
		// 3 characters; for example "ab" gets none.
		if (uc.autoPrefix && !uc.hashTag && !uc.noStemming && !uc.mustNot && text.length() >= 3) {
			resultQuery = addPrefixTermQuery(uc, resultQuery, baseQuery);
		}

		// baseQuery keeps the value without the prefix alternative, so parents can combine the
		// plain form.
		return NewQuery.of(uc, resultQuery, false, baseQuery);
	}
	
	@Deprecated
	protected Query tryCombinePhraseWithSynonyms(	final Opt opt, final boolean multiField, 
											Query resultQuery, final Query maybePhrase) 
	{
		// Extracts the phrase terms that synonyms are searched for; when none can be extracted the
		// query is returned unchanged.
		SynonymQueryFactory.PhraseToFindSynonyms phrase = synonymFactory.extractSimplePhraseToFindSynonyms(maybePhrase, opt);
		if (phrase == null)
			return resultQuery;
		
		final IWordSynonymsReader finder = deps.wordSynonyms.get();
		String[] key;
        // Stemmed phrases are looked up by their stemmed key, and others by the normalized key.
        if (opt.doStemming) 
        	key = finder.getKey(phrase.terms, t -> t.text());
        else
        	key = finder.getNormalizedKey(phrase.terms, t -> t.text());
		
		// Найдем синонимы в виде: мама мыла пол = мама мылила пол.
		SynonymGroupByKeyPart group = finder.findSynonymsByKeyPart(key, 0, 2);
		// With no group for the phrase, a PhraseQuery may still be matched word by word with
		// synonyms through a span query; the original is boosted by 100 so exact wording ranks
		// above synonym matches.
		if (group == null) {
			if ((maybePhrase instanceof PhraseQuery)) {
				Query synQuery = queryFactory.tryConvertPhraseToSpanNearSynonyms((PhraseQuery)maybePhrase, opt.doStemming, finder);
				if (synQuery != null) {
					resultQuery = queryFactory.boostQuery(resultQuery, 100);
					return queryFactory.buildBooleanQuery(BooleanClause.Occur.SHOULD, resultQuery, synQuery);
				}
			}
			return resultQuery;
		}

		Synonym synonym = group.getFoundSynonym();
		// A synonym of one element is the phrase itself, so there is nothing to add.
		if (synonym.size() == 1) {
			// Это значит что найденный синоним состоит из того же. То есть мы сами его нашли.
			return resultQuery;
		}
		
		int iSkipSynonym = -1;
		if (phrase.ordered) {
			// For an ordered phrase, the synonym found is the phrase already searched, so its
			// index is skipped to avoid a duplicate clause.
			iSkipSynonym = group.getFoundIndex();
		}
		Query synQuery = queryFactory.synonymsToQuery(phrase.field, group, iSkipSynonym);
		if (EmptyQuery.isNullOrEmpty(synQuery))
			return resultQuery;
		// Multi-field searches repeat the synonym query in each additional field other than the
		// phrase's own, boosted by that field's weight.
		if (multiField) {
			List<Query> queries = new ArrayList<>(additionSearchFields.length + 1);
			queries.add(synQuery);
			for(int iField = 0; iField < additionSearchFields.length; ++iField) {
				SearchField field = additionSearchFields[iField];
				if (!field.name.equals(phrase.field)) {
					Query nextQuery = queryFactory.synonymsToQuery(field.name, group, iSkipSynonym);
					if (nextQuery != null)
						queries.add(queryFactory.boostQuery(nextQuery, field.boost));
				}
			}
			// Combined into one OR query only when at least one additional field contributed a
			// query.
			if (queries.size() > 1)
				synQuery = queryFactory.combineShouldQueries(queries);
		}

		// An ordered phrase ranks its own wording higher; otherwise the synonym query gets the
		// boost.
		if (phrase.ordered)
			resultQuery = queryFactory.boostQuery(resultQuery, 100);
		else
			synQuery = queryFactory.boostQuery(synQuery, 100);

		return queryFactory.buildBooleanQuery(BooleanClause.Occur.SHOULD, resultQuery, synQuery);
	}
	
	/**
	 * Adds synonyms of a single term as an OR alternative to termQuery, and returns termQuery
	 * unchanged when nothing is found.
	 */
	public Query addSynonymsTermQuery(UpContext uc, String term, Query termQuery) {
		// Если это запрос MUST_NOT, то нельзя по нему искать синонимы.
		if (uc.mustNot)
			return termQuery;
		IWordSynonymsReader finder = deps.wordSynonyms.get();
		String[] findKey;
		// Without stemming, or for hashtags or fuzzy terms, the term's normalized key is used;
		// otherwise the stemmed term inside the built query is preferred, with the normalized key
		// as fallback.
		if (uc.noStemming || uc.hashTag || uc.fuzzy != null) {
			findKey = finder.getNormalizedKey(term);
		}
		else {
			Term stemmedTerm = getTermToFindSynonym(termQuery);
			if (stemmedTerm != null)
				findKey = new String[] { stemmedTerm.text() };
			else
				findKey = finder.getNormalizedKey(term);
		}
		
		// The whole key length is passed, so the group must match the key exactly.
		SynonymGroup synonyms = deps.wordSynonyms.get().findSynonyms(findKey, findKey.length);
		if (synonyms != null) {
			// The found index is skipped, so the synonym equal to the term is not added a second
			// time.
			Query synQuery = queryFactory.synonymsToQuery(uc.field.name, synonyms, synonyms.getFoundIndex());
			if (!EmptyQuery.isNullOrEmpty(synQuery)) {
				Query leftQuery = termQuery;
				if (leftQuery instanceof TermQuery) {
					// An exact TermQuery without stemming is boosted by 100 so the literal word
					// ranks above its synonyms.
					if (uc.noStemming) {
						leftQuery = queryFactory.boostQuery(leftQuery, 100);
					}
				}
				else if (leftQuery instanceof ConstantScoreQuery) {
					// When the term side scores constantly, the synonym side is wrapped the same
					// way so that neither side wins on scoring.
					synQuery = new ConstantScoreQuery(synQuery);
				}
				return queryFactory.buildBooleanQuery(BooleanClause.Occur.SHOULD, leftQuery, synQuery);
			}
		}

		return termQuery;
	}
	
	//=============================================================
	@SuppressWarnings("rawtypes")
	@Override
	@ReturnNull
	public VisitedObj visitValue(ValueContext ctx) {
		// Passes through the result of the single meaningful child, such as a term, number, date
		// or quoted phrase.
		return (VisitedObj)visitChildren(ctx);
	}
	@SuppressWarnings("rawtypes")
	@Override
	@ReturnNull
	public VisitedObj visitValueInBounds(ValueInBoundsContext ctx) {
		// value | сomplexSequence|term;
		return (VisitedObj)visitChildren(ctx);
	}
	//=============================================================
	
	VisitedObj<NewQuery, UpContext> visitBooleanClause(BooleanClause.Occur occur, 
			ParserRuleContext parentCtx, List<? extends ParserRuleContext> childrenCtx) 
	{
		// Children are visited eagerly; anything that is not a VisitedObj, such as null from an
		// empty clause, is dropped.
		final List<VisitedObj<NewQuery, UpContext>> visited = new ArrayList<>(childrenCtx.size());
		for(ParserRuleContext ruleContext: childrenCtx) {
			Object obj = ruleContext.accept(this);
			if (obj instanceof VisitedObj)
				visited.add((VisitedObj<NewQuery, UpContext>)obj);
		}

		// Если в контексте был только один элемент, не будем создавать составной запрос. 
		if (visited.size() == 1 && (occur != BooleanClause.Occur.MUST_NOT)) {
			return visited.get(0);
		}
		
		return new VisitedQuery(ObjType.BooleanQuery, parentCtx) {
			@Override
			public NewQuery newQuery(UpContext ctx) {
				// Builds at depth 0, then may add an unstemmed variant through
				// combineWithNoStemmingQuery, which rebuilds the children with stemming off.
				NewQuery query = newQuery(ctx, 0);
				if (query != null && ! query.ctx.noStemming) {
					return combineWithNoStemmingQuery(query, up -> newQuery(up, 0));
				}
				return query;
			}
			
			private NewQuery newQuery(UpContext ctx, int deep) {
				// Limits the number of field-change rebuilds; past depth 2 the clause yields null.
				if (deep > 2)
					return null;
				
				List<Query> baseQueries = new ArrayList<>(visited.size());
				List<Query> queries = new ArrayList<>(visited.size());
				boolean sameAsBase = true;
				boolean multiField = false;
				FieldName explicitField = null;
				boolean singleField = true;
				boolean isAllExplicit = true;
				boolean hasEmpties = false;
				FieldName firstField = null, diffField = null;
				// Для MUST_NOT каждый операнд строится в контексте отрицания.
				for (int iVisited = 0; iVisited < visited.size(); ++iVisited) {
					// Under MUST_NOT each operand is built in a negated context, so its own
					// modifiers see the negation.
					UpContext opCtx = ctx;
					if (occur == BooleanClause.Occur.MUST_NOT)
						opCtx = opCtx.changeMustNot(true);
					NewQuery q = visited.get(iVisited).getObj(opCtx);
					if (q != null) {
						// Пустые запросы в составной запрос не добавляем.
						if (EmptyQuery.isEmpty(q.query) && (q.query == q.baseQuery)) {
							hasEmpties = true;
							continue;
						}
						if (q.isMultiField) 
							multiField = true;
						
						// explicitField ends up as the last explicit field seen; one implicit
						// operand is enough to make isAllExplicit false.
						if (q.ctx.field.explicit) 
							explicitField = q.ctx.field;
						else 
							isAllExplicit = false;
						// Compares every field with the first one; diffField keeps the last
						// differing field, for the error message.
						if (firstField == null)
							firstField = q.ctx.field;
						else if (!firstField.name.equals(q.ctx.field.name)) {
							diffField = q.ctx.field;
							singleField = false;
						}
						if (q.query != q.baseQuery) {
							sameAsBase = false;
						}
						queries.add(q.query);
						baseQueries.add(q.baseQuery);
					}
				}
				
				if (queries.isEmpty()) {
					if (hasEmpties) {
						// Если были только пустые запросы, вернем пустой запрос.
						return NewQuery.of(ctx, EmptyQuery.Instance, false, EmptyQuery.Instance);
					}
					return null;
				}
				
				// When the context requires one field but operands disagree, the clause is rebuilt
				// with the explicit field; for example, "a:x AND y" is rebuilt with field a for
				// both.
				if (ctx.singleField && !singleField) {
					if (explicitField != null) {
						UpContext newContext = ctx.changeField(explicitField);
						if (newContext != ctx)
							return newQuery(newContext, deep + 1);
					}
					// If the context's own field is already explicit and operands still differ, no
					// rebuild can help, so building fails.
					if (ctx.field.explicit)
						throw new IllegalStateException(Str.concat("Fields must be equals. F1=", firstField, "; F2=", diffField, "."));
					
					// Сделаем первое поле явным и попробуем обработать еще раз.
					firstField = firstField.toExplicit();
					UpContext newContext = ctx.changeField(firstField);
					if (newContext != ctx)
						return newQuery(newContext, deep + 1);
				}
				
				// The same occur applies to every operand.
				Query booleanQuery = queryFactory.newBooleanQuery(occur, occur, queries);
				Query baseBooleanQuery = booleanQuery;
				if (!sameAsBase) {
					baseBooleanQuery = queryFactory.newBooleanQuery(occur, occur, baseQueries);
				}

				Query resultQuery = booleanQuery;
				// Synonym expansion works on the base boolean query, so terms that already have
				// prefix or synonym additions are not expanded twice.
				if (ctx.synonyms && (baseBooleanQuery instanceof BooleanQuery)) {
					Opt opt = getQueryOptions(ctx);
					BooleanQuery bq = (BooleanQuery) baseBooleanQuery;
					Query withSynonyms = synonymFactory.combineBooleanQueryWithSynonyms(bq, 2, opt);
					if (withSynonyms != bq) {
						if (multiField)
							withSynonyms = rewriteQueryToSearchInAdditionFields(withSynonyms);
						
						// When there are no additions, the expanded query replaces the plain one;
						// otherwise it is added as an OR alternative.
						if (resultQuery == bq)
							resultQuery = withSynonyms;
						else
							resultQuery = queryFactory.buildBooleanQuery(BooleanClause.Occur.SHOULD, resultQuery, withSynonyms);
					}
				}
				
				// For "need sequence" the operands are also tried as one phrase, boosted by 1000
				// so adjacent matches rank first; negated clauses skip this.
				if (ctx.needSequence && !ctx.mustNot) {
					// this= (A, B) -> phrase= '"A B"'
					Query phrase = queryFactory.tryConvertBooleanQueryToPhrase(baseBooleanQuery, 1);
					if (phrase != null) {
						if (multiField)
							phrase = rewriteQueryToSearchInAdditionFields(phrase);
						phrase = queryFactory.boostQuery(phrase, 1000);
						resultQuery = queryFactory.buildBooleanQuery(BooleanClause.Occur.SHOULD, resultQuery, phrase);
					}
				}
				
				// Если все поля были явно заданы, то стоит вернуть поле, записанное явно, иначе вернем контекст с MULTI VALUE.
				if (isAllExplicit) {				
					if (singleField)
						ctx = ctx.changeField(firstField);
					else
						multiField = true;
				}
				return NewQuery.of(	ctx, resultQuery, multiField, baseBooleanQuery);
			}
		};
	}
	
	protected NewQuery combineWithNoStemmingQuery(NewQuery stemQuery, Function<UpContext, NewQuery> newQuery) {
		// Runs only when enabled in the config and when the stemmed query contains multi-term
		// parts.
		if (!cfg.combineWithNoStemmingQuery)
			return stemQuery;
		if (!queryTools.hasMultiTermQuery(stemQuery.query))
			return stemQuery;
		// Rebuilds the same subtree with stemming turned off, and ORs it with the stemmed version.
		NewQuery noStemQuery = newQuery.apply(stemQuery.ctx.changeNoStemming(true));
		Query result = queryFactory.buildBooleanQuery(BooleanClause.Occur.SHOULD, noStemQuery.query, stemQuery.query);
		// The base query stays the stemmed base, so parents combine the stemmed form.
		return NewQuery.of(stemQuery.ctx, result, stemQuery.isMultiField, stemQuery.baseQuery);		
	}

	/**
	 * 	term : ~[\[\]<>"'()[\]\t\n\r ,]+|STAR|QMARK;
	 */
	@Override
	public VisitedObj<NewQuery, UpContext> visitTerm(TermContext ctx) {
		return new VisitedQuery(ObjType.Term, ctx) {
			@Override
			public NewQuery newQuery(UpContext uc) {
				// The raw token text is unescaped before conversion and query building.
				String term = unescapeText(getText());
				// Пытаемся скастовать к типу поля, если такового нет, то вернем term.
				TypedValues values = tryConvert(term, uc);
				if (values != null) {
					uc = values.tryChangeField(uc);
					// When a typed form exists, an exact match on the typed fields replaces text
					// search; more than one value marks the query as multi-field.
					if (!values.isOnlyText()) {
						Query query = newExactQuery(values);
						return NewQuery.of(uc, query, values.size() > 1, query);
					}
					term = values.getConvertedText();
				}
				
				// A leading '#' in the term itself makes it a hashtag search, whatever the context
				// flags say.
				if ((term.charAt(0) == '#')) {
					// '#' - это хэштэг.
					return NewQuery.of(uc, queryFactory.hashTagToQuery(uc.field.name, term));
				}
				if (uc.hashTag) {
					return NewQuery.of(uc, queryFactory.hashTagToQuery(uc.field.name, term));
				}
				
				final Opt opt = getQueryOptions(uc);
				// A single term is one token, so wildcard characters are not read as patterns
				// inside a phrase.
				opt.patternsInPhrase = false;
				Query baseQuery = queryFactory.tokenToQuery(uc.field.name, term, opt);
				Query resultQuery = baseQuery;
				// Synonyms are added to the result only; baseQuery stays the plain token query.
				if (uc.synonyms) {
					resultQuery = addSynonymsTermQuery(uc, term, baseQuery);
				}
				// Auto-prefix needs a term at least cfg.minAutoPrefixLen long and a non-empty base
				// query. Unstemmed or fuzzy terms use the base query as is, stemmed terms use a
				// freshly built unstemmed query, and stemming-as-wildcard adds no prefix.
				if (uc.autoPrefix && term.length() >= cfg.minAutoPrefixLen && !EmptyQuery.isEmpty(baseQuery)) {
					if (uc.noStemming || opt.fuzzy != null) {
						resultQuery = addPrefixTermQuery(uc, resultQuery, baseQuery);					
					}
					else if (!opt.stemmingAsWildcard) {
						opt.doStemming = false;
						Query ns = queryFactory.tokenToQuery(uc.field.name, term, opt);
						resultQuery = addPrefixTermQuery(uc, resultQuery, ns);
					}
				}
				return NewQuery.of(uc, resultQuery, false, baseQuery);
			}
		};
	}
		
	/**
	 * 	complexSequence: TermCharMinusInSequence+ | MinusOp;
	 *  MinusOp: '-';
	 */
	@Override
	public VisitedObj<NewQuery, UpContext> visitComplexSequence(ComplexSequenceContext ctx) {
		return new VisitedQuery(ObjType.Quoted, ctx) {
			@Override
			public NewQuery newQuery(UpContext uc) {
				// Sequences are matched literally: stemming is off, and the text is treated like a
				// single-quoted phrase.
				uc = uc.changeNoStemming(true);
				UnquotedPhrase phrase = new UnquotedPhrase(getText(), '\'');
				return makeQuotedPhraseOrExactQuery(phrase, uc, new PostfixModifiers());
			}
		};
	}
	/**
	 * 	quotedComplexSequence	: QuotedComplexSequence+ | MinusOp;
	 */
	@Override
	public VisitedObj<NewQuery, UpContext> visitQuotedComplexSequence(QuotedComplexSequenceContext ctx) {
		return new VisitedQuery(ObjType.Quoted, ctx) {
			@Override
			public NewQuery newQuery(UpContext uc) {
				// Same handling as visitComplexSequence, for the quoted variant of the sequence.
				uc = uc.changeNoStemming(true);
				UnquotedPhrase phrase = new UnquotedPhrase(getText(), '\'');
				return makeQuotedPhraseOrExactQuery(phrase, uc, new PostfixModifiers());				
			}
		};
	}
	/**
	 * 	range: (startType=('(' | '['))  a=rangeValue  'TO'  b=rangeValue  (endType=(')' | ']'));
	 */
	@Override
	public IVisitedObj<NewQuery, UpContext> visitRange(RangeContext ctx) {
		// Range bounds are visited eagerly; their typed objects are computed later per field in
		// getRangeValue.
		final Object a = (ctx.a == null ? null : ctx.a.accept(this));
		final Object to = (ctx.to == null ? null : ctx.to.getText());
		final Object b = (ctx.b == null ? null : ctx.b.accept(this));
		// With one value and no TO, the brackets only enclose a value, so an exact query or a
		// phrase is built instead of a range.
		if (a != null && b == null && to == null) {
			// В этом случае имеем не настоящий range, а одно значение.
			// Тогда строим точный запрос по одному значению.
			return new VisitedQuery(ObjType.Range, ctx) {
				@Override
				public NewQuery newQuery(UpContext ctx) {
					// Typed (non-text) explicit fields get an exact query on the converted value;
					// text or implicit fields search the whole bracketed text as an unstemmed
					// phrase.
					if (ctx.field.explicit && !isTextField(ctx.field.name)) {
						Object va = getRangeValue(a, ctx);					
						if (va instanceof TypedValues) {
							return NewQuery.of(ctx, newExactQuery((TypedValues)va));
						}
						return NewQuery.of(ctx, queryFactory.newExactQuery(ctx.field.name, va));
					}
					else {
						UnquotedPhrase phrase = new UnquotedPhrase(getText(), '\'');
						return makeQuotedPhraseQuery(phrase, ctx.changeNoStemming(true), new PostfixModifiers());
					}
				}
			};
		}
		
		// The range type comes from the opening and closing bracket tokens, so square and round
		// brackets mark each end separately.
		RangeType type = queryTools.getRangeType(ctx.startType.getText(), ctx.endType.getText());
		return new VisitedQuery(ObjType.Range, ctx) {
			@Override
			public NewQuery newQuery(UpContext ctx) {
				if (ctx.field.explicit && !isTextField(ctx.field.name)) {
					Object va = getRangeValue(a, ctx);					
					Object vb = getRangeValue(b, ctx);
					// An open lower bound gives an upper-only range when the upper bound has typed
					// values; the same pattern applies to an open upper bound below.
					if (va == null) {
						if (vb instanceof TypedValues)
							return NewQuery.of(ctx, newRangeQueryByUpperValues((TypedValues)vb, type));
					}
					else if (vb == null) {
						if (va instanceof TypedValues)
							return NewQuery.of(ctx, newRangeQueryByLowerValues((TypedValues)va, type));
					}
					else if (va instanceof TypedValues && vb instanceof TypedValues) {
						return NewQuery.of(ctx, newRangeQueryByLowerValues((TypedValues)va, (TypedValues)vb, type));
					}
					// Other combinations, including plain strings, go to the factory's generic
					// range query on the context's field.
					return NewQuery.of(ctx, queryFactory.newRangeQuery(ctx.field.name, va, vb, type));
				}
				else {
					// On text fields a range has no meaning, so the whole bracketed text is
					// searched as an unstemmed phrase.
					UnquotedPhrase phrase = new UnquotedPhrase(getText(), '\'');
					return makeQuotedPhraseQuery(phrase, ctx.changeNoStemming(true), new PostfixModifiers());					
				}
			}
		};
	}
	
	protected Object getRangeValue(Object visitedObj, UpContext uc) {
		if (visitedObj instanceof IVisitedObj) {			
			// Bounds that are not visited objects, such as null, give null, which the range treats
			// as an open end.
			return ((IVisitedObj<?, UpContext>)visitedObj).getObj(uc);
		}
		return null;
	}
	
	@Override
	public IVisitedObj<Object, UpContext> visitTermInRange(TermInRangeContext ctx) {
		// The converted value is cached in obj after the first call, so the first context's field
		// decides which converters apply.
		return new VisitedObj<Object, UpContext>(null, ObjType.Term, ctx) {
			@Override
			public Object getObj(UpContext c) {
				if (obj != null)
					return obj;
				String term = unescapeText(getText());
				// Пытаемся скастовать к типу поля, если такового нет, то вернем term.							
				List<IKeyValue<String, FieldConverters>> converters = convertersFinder.findConverters(c.field.name);
				// Without converters the unescaped text itself is the bound; otherwise the text
				// goes with all converters found for the field.
				if (converters.isEmpty()) {
					obj = term;
				}
				else {
					obj = new TypedValues(term, converters);
				}
				return obj;
			}			
		};
	}
	
	@SuppressWarnings("rawtypes")
	@Override
	public IVisitedObj visitRangeValue(RangeValueContext ctx) {
		// rangeValue : value | complexSequence | QUOTED_WORD | number | dateTime |date|time|term ;
		Object value = visitChildren(ctx);
		if (value == null)
			return null;
		if (! (value instanceof IVisitedObj)) {
			return null;
		}
		IVisitedObj vObj = (IVisitedObj)value;
		Flags<ObjType> type = (Flags<ObjType>)vObj.getFlags();
		// Quoted and wildcard bounds are unquoted here, so the range compares the bare text.
		if (type.hasExact(ObjType.Quoted) 
				|| type.hasExact(ObjType.QuotedAny)
				|| type.hasExact(ObjType.Wildcard)) {
			String text = vObj.getText();
			UnquotedPhrase phrase = unquotePhrase(text);
			return new VisitedObj(phrase.text, type, ctx);
		}
		return vObj;
	}
	
	@Override
	public VisitedObj<TypedValues, UpContext> visitNumber(NumberContext ctx) {
		if (ctx.fracNum != null) {
			// A decimal comma is accepted: "1,5" becomes 1.5 before BigDecimal parses it.
			return makeVisitedNumber(ObjType.FracNum, ctx.fracNum, n -> new BigDecimal(n.replace(',', '.')));
		}
		else if (ctx.sciNum != null) {
			return makeVisitedNumber(ObjType.SciNum, ctx.sciNum, n -> new BigDecimal(n.replace(',', '.')));
		}
		else if (ctx.intNum != null) {
			return makeVisitedNumber(ObjType.IntNum, ctx.intNum, BigInteger::new);
		}
		else if (ctx.hexNum != null) {
			// The first two characters of the token are dropped and the rest is read in base 16;
			// binary numbers below use base 2.
			return makeVisitedNumber(ObjType.HexNum, ctx.hexNum, n -> new BigInteger(n.substring(2), 16));
		}
		else if (ctx.binNum != null) {
			return makeVisitedNumber(ObjType.BinNum, ctx.binNum, n -> new BigInteger(n.substring(2), 2));
		}
		return null;
	}
	
	protected VisitedObj<TypedValues, UpContext> makeVisitedNumber(ObjType type, Token token, Function<String, Object> parser) {
		return new VisitedObj<TypedValues, UpContext>(null, type, token) {
			@Override
			public TypedValues getObj(UpContext c) {
				// Cached after the first call; without converters the parsed number is stored for
				// the field, and with converters the raw text is kept so each converter can parse
				// it itself.
				if (obj != null) 
					return obj;
				List<IKeyValue<String, FieldConverters>> converters = convertersFinder.findConverters(c.field.name);
				String strNum = getText();
				if (converters.isEmpty()) {
					obj = new TypedValues(c.field.name, parser.apply(strNum));
				}
				else {
					obj = new TypedValues(strNum, converters);
				}
				return obj;
			}
		};		
	}
	
	@SuppressWarnings("rawtypes")
	@Override
	public VisitedObj visitDateTime(DateTimeContext ctx) {
		return makeVisitedDateTime(ObjType.DateTime, ctx, this::parseDateTime);
	}
	
	@SuppressWarnings("rawtypes")
	@Override
	public VisitedObj visitDate(DateContext ctx) {
		return makeVisitedDateTime(ObjType.Date, ctx, this::parseDate);
	}
	
	/**
	 * Shared by date and date-time visits; the parser callback decides the format and may refine
	 * the flags.
	 */
	protected <TCtx extends ParserRuleContext> VisitedObj<Object, UpContext> makeVisitedDateTime(ObjType type, TCtx ctx, IDateTimeParser<TCtx> parser) {
		return new VisitedObj<Object, UpContext>(null, type, ctx) {
			@Override
			public Object getObj(UpContext uc) {
				if (obj != null)
					return obj;
				// Without converters the value is parsed here, and its flags (for example
				// ShortDate or Time) replace the initial type; with converters the raw text is
				// handed to them.
				List<IKeyValue<String, FieldConverters>> converters = convertersFinder.findConverters(uc.field.name);
				if (converters.isEmpty()) {
					VisitedObj<IDateTime, ?> v = parser.parse(ctx);
					flags = v.getFlags();
					obj = v.getObj();
					return obj;
				}
				obj = new TypedValues(getText(), converters);					
				return obj;
			}
		};
	}
	
	protected VisitedObj<IDateTime, ?> parseDate(DateContext ctx) {
		String date;
		// Each token type is tried in turn; the first one present decides the parse, with the year
		// either at the right or at the left end.
		date = Maybe.of(ctx.DateToken1(), node -> node.getSymbol().getText());
		if (date != null) {
			try {
				DateTime dt = AnyDate.YearAtRight.parse(date);
				return VisitedObj.of(dt, ObjType.Date, ctx);
			}
			catch(ParseException e) {
				// A parse failure yields a null value with the Date flag, so getTextQuery falls
				// back to a phrase of the raw text.
				return VisitedObj.of(null, ObjType.Date, ctx);
			}
		}
		date = Maybe.of(ctx.DateToken2(), node -> node.getSymbol().getText());
		if (date != null) {
			try {
				DateTime dt = AnyDate.YearAtLeft.parse(date);
				return VisitedObj.of(dt, ObjType.Date, ctx);
			} 
			catch(ParseException e) {
				return VisitedObj.of(null, ObjType.Date, ctx);
			}
		}
		date = Maybe.of(ctx.MaybeShortDate(), node -> node.getSymbol().getText());
		if (date != null) {
			// A short date gets the extra ShortDate flag when it parses, which later triggers the
			// compact-date alternative.
			IDateTime dt = tryParseShortDate(date);
			if (dt == null) {
				return VisitedObj.of(null, ObjType.Date, ctx);
			} else {
				return VisitedObj.of(dt, ObjType.Date.or(ObjType.ShortDate), ctx);
			}
		}

		return VisitedObj.of(null, ObjType.Date, ctx);	
	}
	
	protected VisitedObj<IDateTime, ?> parseDateTime(DateTimeContext ctx) {
		String dateTime;
		dateTime = Maybe.of(ctx.DateTime1(), node -> node.getSymbol().getText());
		if (dateTime != null) {
			try {
				DateTime dt = AnyDate.YearAtRight.parse(dateTime);
				return VisitedObj.of(dt, ObjType.DateTime, ctx);
			}
			catch(ParseException e) {
				return VisitedObj.of(null, ObjType.DateTime, ctx);
			}
		}
		
		dateTime = Maybe.of(ctx.DateTime2(), node -> node.getSymbol().getText());
		if (dateTime != null) {
			try {
				DateTime dt = AnyDate.YearAtLeft.parse(dateTime);
				return VisitedObj.of(dt, ObjType.DateTime, ctx);
			} 
			catch(ParseException e) {
				return VisitedObj.of(null, ObjType.DateTime, ctx);
			}
		}
		
		// Without a full date-time token, the date part and the optional time part are parsed
		// separately.
		DateContext date = ctx.date();
		if (date == null) {
			return VisitedObj.of(null, ObjType.DateTime, ctx);
		}
		VisitedObj<IDateTime, ?> dtObj = parseDate(date);
		if (dtObj == null)
			return VisitedObj.of(null, ObjType.DateTime, ctx);
		
		// The object was created directly by VisitedObj.of, so it is read without any context.
		IDateTime dt = dtObj.getObj(null);
		if (dt == null)
			return dtObj;
		
		TimeContext time = ctx.time();
		if (time == null)
			return dtObj;
		
		try {
			TimeOfDay timeOfDay = TimeTools.parseTime(time.getText());
			// The time of day is added to the date as milliseconds, and the Time flag joins the
			// date's flags.
			dt = dt.plusMillis(timeOfDay.toMillis());
			return VisitedObj.of(dt, dtObj.getFlags().or(ObjType.Time), ctx);
		} 
		catch(ParseException e) {
			// A bad time drops the whole value but keeps the date flags, so the raw text is
			// searched as a phrase.
			return VisitedObj.of(null, dtObj.getFlags(), ctx);
		}
	}
	
	@Override
	public VisitedObj<?, ?> visitTime(TimeContext ctx) {
		// A time goes through the field converters first; if none apply, the raw text is returned
		// without caching, and getTextQuery turns it into a strict phrase.
		return new VisitedObj<Object, UpContext>(null, ObjType.Time, ctx) {
			@Override
			public Object getObj(UpContext uc) {
				if (obj != null)
					return obj;
				String text = ctx.getText();
				obj = tryConvert(text, uc);
				if (obj != null)
					return obj;
				return ctx.getText();
			}
		};
	}
	
	@Override
	public VisitedObj<NewQuery, UpContext> visitQuoted(QuotedContext ctx) {
		// QUOTED_WORD postfixModifierAfterQuoted*;
		PostfixModifiers modifiers = getPostfixModifiersOfQuoted(ctx);
				
		// The query is tied to the phrase token alone, so getText returns the quoted phrase
		// without its postfix modifiers.
		return new VisitedQuery(ObjType.Quoted, ctx.phrase) {
			@Override
			public NewQuery newQuery(UpContext uc) {
				String quoted = getText();
				UnquotedPhrase phrase = unquotePhrase(quoted);
				// A negated phrase gets no prefix or fuzzy widening, so the exclusion stays exact.
				if (uc.mustNot) {
					modifiers.autoPrefix = false;
					modifiers.fuzzy = null;
				}
				return makeQuotedPhraseOrExactQuery(phrase, uc, modifiers);
			}
		};
	}

	protected PostfixModifiers getPostfixModifiersOfQuoted(ParserRuleContext ctx) {
		PostfixModifiers modifiers = new PostfixModifiers();		
		// Later modifiers of the same kind overwrite earlier ones; a bare "*" child turns on
		// auto-prefix.
		for(ParseTree child: ctx.children) {
			if (child instanceof BoostContext) {
				modifiers.boost = visitBoost((BoostContext) child);
			}
			else if (child instanceof SlopContext) {
				modifiers.slop = visitSlop((SlopContext) child);
			}
			else if (child instanceof FuzzyContext) {
				modifiers.fuzzy = visitFuzzy((FuzzyContext) child);
			}
			else {
				String text = child.getText();
				if ("*".equals(text)) {
					modifiers.autoPrefix = true;
				}
			}
		}
		return modifiers;
	}
	
	protected NewQuery makeQuotedPhraseOrExactQuery(UnquotedPhrase phrase, UpContext uc, PostfixModifiers modifiers) {
		// Converters may turn quoted text into typed values; only-text results just replace the
		// phrase text and may change the field.
		TypedValues values = tryConvert(phrase.text, uc);
		if (values == null) {
			return makeQuotedPhraseQuery(phrase, uc, modifiers);
		}
		uc = values.tryChangeField(uc);
		if (values.isOnlyText()) {
			phrase.text = values.getConvertedText();
			return makeQuotedPhraseQuery(phrase, uc, modifiers);
		}
		else {
			// Typed results become an exact query that serves as both result and base.
			Query query = newExactQuery(values);
			return NewQuery.of(uc, query, values.size() > 1, query);
		}
	}
	
	protected NewQuery makeQuotedPhraseQuery(UnquotedPhrase phrase, UpContext uc, PostfixModifiers modifiers) {
		Opt opt = getQueryOptions(uc);
		// Slop defaults to 0, so the phrase words must be adjacent unless a slop modifier widens
		// the gap.
		opt.slop = modifiers.slop != null ? modifiers.slop : 0;
		if (modifiers.fuzzy != null) {
			opt.patternsInPhrase = true;
			opt.fuzzy = modifiers.fuzzy;
		}
		if (opt.doStemming) {
			// Stemming applies only inside double quotes unless the config allows it for other
			// quote characters.
			if (phrase.quote != '"' && ! (cfg.stemmingInSingleQuotedPhrase))
				opt.doStemming = false;
		}

		// Auto-prefix comes from the context or the postfix "*", but never in a negated context.
		boolean autoPrefix = (uc.autoPrefix || modifiers.autoPrefix) && !uc.mustNot;
		Query phraseQuery, resultQuery;
		if (opt.doStemming) {
			// With stemming, prefixes are added only if stemming is not already done by wildcards,
			// or if fuzziness is set.
			autoPrefix = autoPrefix && (!opt.stemmingAsWildcard || opt.fuzzy != null);
			phraseQuery = queryFactory.phraseToQuery(uc.field.name, phrase.text, opt);
			resultQuery = phraseQuery;
		}
		else {
			// Without stemming, a fuzzy context still needs the analyzing phrase builder;
			// otherwise a strict phrase with the given slop is built.
			if (uc.fuzzy != null) {
				phraseQuery = queryFactory.phraseToQuery(uc.field.name, phrase.text, opt);
			}
			else {
				phraseQuery = queryFactory.newStrictPhraseQuery(uc.field.name, phrase.text, opt.slop);
			}
			resultQuery = phraseQuery; 
		}
		
		if (uc.synonyms && !uc.mustNot) {
			// The synonym lookup reads the terms of the bare phrase, not of the result with
			// additions.
			resultQuery = tryCombinePhraseWithSynonyms(opt, false, resultQuery, phraseQuery);
		}
		if (autoPrefix) {
			resultQuery = tryCombinePhraseWithAutoPrefix(uc, opt, resultQuery, phraseQuery, phrase);
		}
		
		resultQuery = maybeBoost(resultQuery, modifiers.boost);
		// baseQuery is the bare phrase, without synonyms, prefixes or boost.
		return NewQuery.of(uc, resultQuery, false, phraseQuery);
	}

	/**
	 * quoted	: QUOTED_ANY_WORD postfixModifierAfterQuoted*;
	 */
	@Override
	public Object visitQuotedAny(QuotedAnyContext ctx) {
		PostfixModifiers modifiers = getPostfixModifiersOfQuoted(ctx);
						
		return new VisitedQuery(ObjType.QuotedAny, ctx.phrase) {
			@Override
			public NewQuery newQuery(UpContext uc) {
				String quoted = getText();
				UnquotedPhrase phrase = unquotePhrase(quoted);
				// An explicit typed field is switched to its text counterpart, because this phrase
				// is always text.
				uc = tryChangeFieldForText(uc);
				if (uc.mustNot) {
					modifiers.autoPrefix = false;
					modifiers.fuzzy = null;
				}
				
				Opt opt = getQueryOptions(uc);
				opt.slop = modifiers.slop != null ? modifiers.slop : 0;
				// Single quotes and backquotes allow pattern characters inside the phrase.
				if (phrase.quote == '\'' || phrase.quote == '`') {
					opt.patternsInPhrase = true;
				}
				if (modifiers.fuzzy != null) {
					opt.patternsInPhrase = true;
					opt.fuzzy = modifiers.fuzzy;
				}
				if (opt.doStemming) {
					if (phrase.quote != '"' && ! (cfg.stemmingInSingleQuotedPhrase))
						opt.doStemming = false;
				}
				
				// Follows the rules of makeQuotedPhraseQuery, except that both branches below use
				// the analyzing phrase builder.
				boolean autoPrefix = (uc.autoPrefix || modifiers.autoPrefix) && !uc.mustNot;
				Query phraseQuery, resultQuery;
				if (opt.doStemming) {
					autoPrefix = autoPrefix && (!opt.stemmingAsWildcard || opt.fuzzy != null);
					phraseQuery = queryFactory.phraseToQuery(uc.field.name, phrase.text, opt);
					resultQuery = phraseQuery;
				}
				else {
					phraseQuery = queryFactory.phraseToQuery(uc.field.name, phrase.text, opt);
					resultQuery = phraseQuery;
				}
				
				if (uc.synonyms && !uc.mustNot) {
					resultQuery = tryCombinePhraseWithSynonyms(opt, false, resultQuery, phraseQuery);
				}
				if (autoPrefix) {
					resultQuery = tryCombinePhraseWithAutoPrefix(uc, opt, resultQuery, phraseQuery, phrase);
				}
				
				resultQuery = maybeBoost(resultQuery, modifiers.boost);
				return NewQuery.of(uc, resultQuery, false, phraseQuery);
			}
		};
	}

	
	/**
	 * prefix: PREFIX;
	 * wildcard: firstStar=STAR | ~ESCAPING_SYMBOL [[\]()+?+\-*]+; 
	 */
	@Override
	public VisitedObj<NewQuery, UpContext> visitPattern(PatternContext ctx) {
		if (ctx.prefix != null) {
			// Prefix patterns become a span-near query when analysis splits them into several
			// tokens, and a lowercase PrefixQuery otherwise.
			final String prefix = ctx.prefix.getText();
			return new VisitedQuery(ObjType.Prefix, ctx) {
				@Override
				public NewQuery newQuery(UpContext ctx) {
					ctx = tryChangeFieldForText(ctx);
					final Opt opt = getQueryOptions(ctx);
					// Patterns are never stemmed, and their tokens must be adjacent (slop 0).
					opt.doStemming = false;
					opt.patternsInPhrase = true;
					opt.slop = 0;
					List<CommonToken> tokens = queryFactory.splitPhraseToTokens(ctx.field.name, prefix, opt);
					if (tokens.size() > 1) {
						return NewQuery.of(ctx, queryFactory.newSpanNearQuery(ctx.field.name, tokens, opt));
					}
					else {
						return NewQuery.of(ctx, queryFactory.newPrefixQuery(ctx.field.name, prefix.toLowerCase()));
					}
				}
			};			
		}
		else {
			// Either the general wildcard token or a standalone leading star; if both are absent
			// the pattern is dropped.
			final Token pattern = FirstNotNull.of(ctx.wildcard, ctx.firstStar);
			if (pattern == null)
				return null;
			
			return new VisitedQuery(ObjType.Wildcard, ctx) {
				@Override
				public NewQuery newQuery(UpContext ctx) {
					ctx = tryChangeFieldForText(ctx);
					Opt opt = getQueryOptions(ctx);
					opt.doStemming = false;
					opt.patternsInPhrase = true;
					opt.slop = 0;	
					String raw = unescapeText(pattern.getText());
					// A pattern that spans several tokens becomes a span-near query over them; a
					// single token becomes a lowercase WildcardQuery.
					List<CommonToken> tokens = queryFactory.splitPhraseToTokens(ctx.field.name, raw, opt);
					if (tokens.size() > 1) {
						return NewQuery.of(ctx, queryFactory.newSpanNearQuery(ctx.field.name, tokens, opt));
					}
					else {
						Term term = new Term(ctx.field.name, raw.toLowerCase());
						return NewQuery.of(ctx, new WildcardQuery(term));
					}
				}
			};
		}
	}
	
	/**
	 * fieldName : name=ChineseTextWord;
	 * fieldNameAndSep : fieldName SetField;
	 */
	@Override
	public String visitFieldName(FieldNameContext ctx) {
		String field = ctx.name.getText();
		if (!field.isEmpty()) {
			// Aliases are resolved to the original field name; an empty name becomes null, meaning
			// no explicit field.
			field = deps.fieldAliases.get().getOriginalFieldName(field);
		}
		return field.isEmpty() ? null : field;
	}
	
	@ReturnNull
	protected NearDistance getNearOpDistance(NearOpContext ctx) {
		if (ctx != null) {
			Object op = ctx.accept(this);
			// A plain number is turned into a distance and an order: -3 gives distance 3 with
			// order -1, which later swaps the operands.
			if (op instanceof NearDistance) {
				return (NearDistance)op;
			}
			else if (op instanceof Number) {
				int v = ((Number)op).intValue();				
				return new NearDistance(Math.abs(v), v < 0 ? -1 : 1);
			}
		}
		// A missing operator, or one that yields neither type, uses the configured default
		// distance.
		return cfg.defaultNearDistance;
	}
	
	protected Query tryCombinePhraseWithAutoPrefix(UpContext uc, Opt opt, Query resultQuery, Query phraseQuery,
			UnquotedPhrase phrase) 
	{
		// An empty phrase query gets no prefix alternative.
		if (EmptyQuery.isEmpty(phraseQuery)) {
			return resultQuery;
		}
		
		Query maybePhrase = phraseQuery;
		// Stemmed or fuzzy phrase queries are rebuilt as a strict phrase, so prefixes are taken
		// from the surface words.
		if (uc.fuzzy != null || opt.doStemming) {
			maybePhrase = queryFactory.newStrictPhraseQuery(uc.field.name, phrase.text, opt.slop);
		}
		
		if (maybePhrase instanceof PhraseQuery) {
			// Для фразы ищем такую же фразу, но из префиксов.
			Query withPrefixes = queryFactory.phraseToSpanNearPrefixes((PhraseQuery)maybePhrase, cfg.minAutoPrefixLen);
			resultQuery = queryFactory.buildBooleanQuery(BooleanClause.Occur.SHOULD, resultQuery, withPrefixes);
		}
		else {
			// If the strict build is not a PhraseQuery (for example a single word), a single
			// prefix term is added instead.
			resultQuery = addPrefixTermQuery(uc, resultQuery, maybePhrase);
		}
		return resultQuery;
	}
	
	protected NewQuery acceptQuery(ParseTree child, UpContext uc) {
		// Visits a child and builds it at once in the given context; anything else than a NewQuery
		// or Query gives null, which the NEAR merge treats as a missing operand.
		Object obj = child.accept(this);
		if (obj instanceof VisitedObj) {
			@SuppressWarnings("unchecked")
			VisitedObj<NewQuery, UpContext> vObj = (VisitedObj<NewQuery, UpContext>)obj;
			obj = vObj.getObj(uc);
			if (obj instanceof NewQuery) {
				return (NewQuery)obj;
			}
			else if (obj instanceof Query) {
				return NewQuery.of(uc, (Query)obj);
			}
		}
		return null;
	}

	protected static int convertDistanceToSlop(BoxedValue<NewQuery> left, NearDistance dist, BoxedValue<NewQuery> right) {
		// Distance counts positions and slop counts the words in between: distance 1 gives slop 0
		// (adjacent), distance 3 gives slop 2, and distance 0 is clamped to slop 0.
		final int slop = Math.max(0, Math.abs(dist.dist) - 1);
		// A negative order swaps the operand holders in place, so the callers' left and right
		// change too; a missing right operand stays on the right.
		if (dist.order < 0 && right.value != null) {
			// При обратном порядке меняем операнды местами.
			NewQuery t = left.value;
			left.value = right.value;
			right.value = t;
		}
		return slop;
	}
	protected Term getTermToFindSynonym(Query termQuery) {
		// Unwraps constant-score and boost wrappers to reach the first term, which holds the
		// stemmed form produced by analysis.
		if (termQuery instanceof TermQuery) {
			return ((TermQuery)termQuery).getTerm();
		}
		else if (termQuery instanceof PrefixQuery) {
			return ((PrefixQuery)termQuery).getPrefix();
		}
		else if (termQuery instanceof FuzzyQuery) {
			return ((FuzzyQuery) termQuery).getTerm();
		}
		else if (termQuery instanceof ConstantScoreQuery) {
			return getTermToFindSynonym(((ConstantScoreQuery)termQuery).getQuery());
		}
		else if (termQuery instanceof BoostQuery) {
			return getTermToFindSynonym(((BoostQuery)termQuery).getQuery());
		}
		
		return null;
	}

	protected UpContext tryChangeFieldForText(UpContext uc) {
		// Only explicit fields are remapped; an implicit field keeps the default text search.
		if (!uc.field.explicit) {
			return uc;
		}
		List<IKeyValue<String, FieldConverters>> converters = convertersFinder.findConverters(uc.field.name);
		// When the typed field has a related text field, text queries are sent there instead.
		String textField = getTextToTextField(converters);
		if (textField != null) {
			return uc.changeField(FieldName.explicit(textField));						
		}
		return uc;
	}
	
	/**
	 * Parses a date or date-time node into a VisitedObj with a possibly null value and refined
	 * flags; used by makeVisitedDateTime.
	 */
	protected static interface IDateTimeParser<TCtx> {
		VisitedObj<IDateTime, ?> parse(TCtx ctx);
	}
}
