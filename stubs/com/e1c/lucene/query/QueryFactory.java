// Replacement for the maker's library (not available); written from its callers in com.e1c.fts.parsers.
package com.e1c.lucene.query;

import com.e1c.base.RangeType;
import com.e1c.base.convert.IDirectConvert;
import com.e1c.base.time.IDateTime;
import com.e1c.fts.api.dictionaries.IWordSynonymsReader;
import com.e1c.fts.api.dictionaries.SynonymGroup;
import com.e1c.fts.api.model.SearchField;
import com.e1c.fts.api.text.CommonToken;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.tokenattributes.CharTermAttribute;
import org.apache.lucene.analysis.tokenattributes.PositionIncrementAttribute;
import org.apache.lucene.document.DoublePoint;
import org.apache.lucene.document.LongPoint;
import org.apache.lucene.index.Term;
import org.apache.lucene.queries.spans.SpanMultiTermQueryWrapper;
import org.apache.lucene.queries.spans.SpanNearQuery;
import org.apache.lucene.queries.spans.SpanOrQuery;
import org.apache.lucene.queries.spans.SpanQuery;
import org.apache.lucene.queries.spans.SpanTermQuery;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanClause.Occur;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.BoostQuery;
import org.apache.lucene.search.ConstantScoreQuery;
import org.apache.lucene.search.FuzzyQuery;
import org.apache.lucene.search.MultiTermQuery;
import org.apache.lucene.search.PhraseQuery;
import org.apache.lucene.search.PrefixQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.search.TermRangeQuery;
import org.apache.lucene.search.WildcardQuery;

/**
 * Builds Lucene queries from query text. Text is tokenized by the stemming analyzer (when
 * Opt.doStemming) or by the strict one.
 */
public class QueryFactory
{
	/** Options of text queries. */
	public static class Opt
	{
		public boolean doStemming = true;
		/** Words holding '*' or '?' stay patterns inside a phrase. */
		public boolean patternsInPhrase;
		/** Null: exact terms; an integer: edit distance; a fraction: similarity. */
		public Number fuzzy;
		public int slop;
		/** Set when the stemming analyzer marks stems by patterns; not done by these analyzers. */
		public boolean stemmingAsWildcard;
	}

	protected final Analyzer stemAnalyzer;
	protected final Analyzer strictAnalyzer;
	protected final QueryTools tools = new QueryTools();

	public QueryFactory(Analyzer stemAnalyzer, Analyzer strictAnalyzer) {
		this.stemAnalyzer = Objects.requireNonNull(stemAnalyzer);
		this.strictAnalyzer = Objects.requireNonNull(strictAnalyzer);
	}

	/** Fresh default options: stemming, no patterns, no fuzzy, slop 0. */
	public Opt opt() { return new Opt(); }

	//------------------------------
	// #region: Text
	//------------------------------

	/**
	 * Tokens of the text by the analyzer. With patternsInPhrase a word holding '*' or '?' is split
	 * on other non-letter characters, and its parts with wildcards are kept as pattern tokens.
	 */
	public List<CommonToken> splitPhraseToTokens(String field, String text, Opt opt) {
		Analyzer analyzer = opt.doStemming ? stemAnalyzer : strictAnalyzer;
		List<CommonToken> tokens = new ArrayList<>();
		if (!opt.patternsInPhrase) {
			analyze(analyzer, field, text, -1, tokens);
			return tokens;
		}
		int pos = -1;
		for (String word : text.trim().split("\\s+")) {
			if (!isPattern(word)) {
				pos = analyze(analyzer, field, word, pos, tokens);
				continue;
			}
			for (String part : word.split("[^\\p{L}\\p{N}*?]+")) {
				if (part.isEmpty()) continue;
				if (isPattern(part)) tokens.add(new CommonToken(part.toLowerCase(), ++pos, true));
				else pos = analyze(analyzer, field, part, pos, tokens);
			}
		}
		return tokens;
	}

	/** Whether the word holds a '*' or '?' that no backslash escapes. */
	protected static boolean isPattern(String word) {
		word = word.replaceAll("\\\\.", "");
		return word.indexOf('*') >= 0 || word.indexOf('?') >= 0;
	}

	protected static int analyze(Analyzer analyzer, String field, String text, int pos, List<CommonToken> out) {
		try (TokenStream ts = analyzer.tokenStream(field, text)) {
			CharTermAttribute term = ts.addAttribute(CharTermAttribute.class);
			PositionIncrementAttribute inc = ts.addAttribute(PositionIncrementAttribute.class);
			ts.reset();
			while (ts.incrementToken()) {
				pos = Math.max(0, pos + inc.getPositionIncrement());
				out.add(new CommonToken(term.toString(), pos, false));
			}
			ts.end();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return pos;
	}

	/** No token: EmptyQuery; one: term (fuzzy) query; several: phrase, or span near with patterns or fuzzy. */
	public Query tokenToQuery(String field, String text, Opt opt) {
		return tokensToQuery(field, splitPhraseToTokens(field, text, opt), opt);
	}

	public Query phraseToQuery(String field, String text, Opt opt) {
		return tokensToQuery(field, splitPhraseToTokens(field, text, opt), opt);
	}

	/** Phrase by the strict analyzer: no stemming or fuzzy; words with '*' or '?' stay patterns, as in single quotes. */
	public Query newStrictPhraseQuery(String field, String text, int slop) {
		Opt opt = opt();
		opt.doStemming = false;
		opt.patternsInPhrase = true;
		opt.slop = slop;
		return phraseToQuery(field, text, opt);
	}

	protected Query tokensToQuery(String field, List<CommonToken> tokens, Opt opt) {
		if (tokens.isEmpty()) return EmptyQuery.Instance;
		if (tokens.size() == 1) {
			CommonToken t = tokens.get(0);
			if (t.pattern) return newPatternQuery(field, t.text);
			return opt.fuzzy != null ? newFuzzyQuery(field, t.text, opt.fuzzy, 0) : newTermQuery(field, t.text);
		}
		boolean patterns = opt.fuzzy != null;
		for (CommonToken t : tokens) patterns |= t.pattern;
		if (patterns) return newSpanNearQuery(field, tokens, opt);
		PhraseQuery.Builder b = new PhraseQuery.Builder();
		b.setSlop(opt.slop);
		for (CommonToken t : tokens) b.add(new Term(field, t.text), t.position);
		return b.build();
	}

	/** Tokens in order within opt.slop: patterns and fuzzy terms as multi-term spans. */
	public Query newSpanNearQuery(String field, List<CommonToken> tokens, Opt opt) {
		if (tokens.isEmpty()) return EmptyQuery.Instance;
		SpanQuery[] spans = new SpanQuery[tokens.size()];
		for (int i = 0; i < spans.length; i++) {
			CommonToken t = tokens.get(i);
			if (t.pattern) spans[i] = new SpanMultiTermQueryWrapper<>(newPatternQuery(field, t.text));
			else if (opt.fuzzy != null) spans[i] = new SpanMultiTermQueryWrapper<>(newFuzzyQuery(field, t.text, opt.fuzzy, 0));
			else spans[i] = new SpanTermQuery(new Term(field, t.text));
		}
		if (spans.length == 1) return spans[0];
		int gaps = tokens.get(spans.length - 1).position - tokens.get(0).position - (spans.length - 1);
		return new SpanNearQuery(spans, opt.slop + Math.max(0, gaps), true);
	}

	/** "abc*" gives a prefix query, other patterns a wildcard query. */
	protected MultiTermQuery newPatternQuery(String field, String pattern) {
		String head = pattern.substring(0, pattern.length() - 1);
		if (pattern.endsWith("*") && !isPattern(head)) return new PrefixQuery(new Term(field, head));
		return new WildcardQuery(new Term(field, pattern));
	}

	public TermQuery newTermQuery(String field, String text) { return new TermQuery(new Term(field, text)); }

	/** An integer is the edit distance, a fraction below 1 the similarity: edits = (1 - sim) * length; at most 2. */
	public FuzzyQuery newFuzzyQuery(String field, String text, Number fuzzy, int prefixLength) {
		int edits;
		if ((fuzzy instanceof Float || fuzzy instanceof Double || fuzzy instanceof BigDecimal) && fuzzy.doubleValue() < 1) {
			edits = (int)((1 - fuzzy.doubleValue()) * text.codePointCount(0, text.length()));
		} else {
			edits = fuzzy.intValue();
		}
		return new FuzzyQuery(new Term(field, text), Math.max(0, Math.min(2, edits)), prefixLength);
	}

	public PrefixQuery newPrefixQuery(Term prefix) { return new PrefixQuery(prefix); }

	/** The prefix as the pattern is written: a trailing star is dropped. */
	public PrefixQuery newPrefixQuery(String field, String prefix) {
		return new PrefixQuery(new Term(field, prefix.endsWith("*") ? prefix.substring(0, prefix.length() - 1) : prefix));
	}

	/** Hash tag: its text through the strict analyzer (no stemming), as a term or an exact phrase. */
	public Query hashTagToQuery(String field, String tag) { return newStrictPhraseQuery(field, tag, 0); }

	/** Date on a text field: its text as typed, OR the date and the time in the formats given. */
	public Query newDateTimeQuery(String field, String text, IDateTime dt,
			IDirectConvert<IDateTime, String> dateToStr, IDirectConvert<IDateTime, String> timeToStr) {
		List<Query> queries = new ArrayList<>(3);
		queries.add(newStrictPhraseQuery(field, text, 0));
		for (IDirectConvert<IDateTime, String> c : Arrays.asList(dateToStr, timeToStr)) {
			if (c == null) continue;
			Query q = newStrictPhraseQuery(field, c.convert(dt), 0);
			if (!queries.contains(q)) queries.add(q);
		}
		return combineShouldQueries(queries);
	}

	//------------------------------
	// #region: Typed values
	//------------------------------

	/** Dates as epoch milliseconds, floating numbers as double, other numbers as long; else the value. */
	protected static Object toPointValue(Object value) {
		if (value instanceof IDateTime) return ((IDateTime)value).toEpochMilli();
		if (value instanceof Float || value instanceof Double || value instanceof BigDecimal) return ((Number)value).doubleValue();
		if (value instanceof Number) return ((Number)value).longValue();
		return value;
	}

	/** Numbers and dates as points, anything else as a term of its text. */
	public Query newExactQuery(String field, Object value) {
		Object v = toPointValue(value);
		if (v instanceof Long) return LongPoint.newExactQuery(field, (Long)v);
		if (v instanceof Double) return DoublePoint.newExactQuery(field, (Double)v);
		return new TermQuery(new Term(field, value.toString()));
	}

	/** Range of points when each given bound is a number or a date, else of the bounds' texts; a null bound is an open end. */
	public Query newRangeQuery(String field, Object lower, Object upper, RangeType type) {
		boolean incLower = type == RangeType.IncludeBoth || type == RangeType.IncludeLower;
		boolean incUpper = type == RangeType.IncludeBoth || type == RangeType.IncludeUpper;
		Object lo = toPointValue(lower), hi = toPointValue(upper);
		boolean points = (lo == null || lo instanceof Number) && (hi == null || hi instanceof Number);
		if (points && (lo instanceof Double || hi instanceof Double)) {
			double a = lo == null ? Double.NEGATIVE_INFINITY : ((Number)lo).doubleValue();
			double b = hi == null ? Double.POSITIVE_INFINITY : ((Number)hi).doubleValue();
			if (lo != null && !incLower) a = Math.nextUp(a);
			if (hi != null && !incUpper) b = Math.nextDown(b);
			return DoublePoint.newRangeQuery(field, a, b);
		}
		if (points && (lo instanceof Long || hi instanceof Long)) {
			long a = lo == null ? Long.MIN_VALUE : (Long)lo;
			long b = hi == null ? Long.MAX_VALUE : (Long)hi;
			if (lo != null && !incLower) a++;
			if (hi != null && !incUpper) b--;
			return LongPoint.newRangeQuery(field, a, b);
		}
		return TermRangeQuery.newStringRange(field, lower == null ? null : lower.toString(),
				upper == null ? null : upper.toString(), incLower, incUpper);
	}

	//------------------------------
	// #region: Boolean
	//------------------------------

	/**
	 * First query with {@code first}, the rest with {@code others}; empty queries are skipped. A
	 * negation (all MUST_NOT) joins a MUST group as its MUST_NOT clauses, elsewhere it gets a
	 * match-all. A single positive query is returned as it is.
	 */
	public Query newBooleanQuery(Occur first, Occur others, List<Query> queries) {
		BooleanQuery.Builder b = new BooleanQuery.Builder();
		Query single = null;
		int n = 0;
		for (Query q : queries) {
			if (EmptyQuery.isNullOrEmpty(q)) continue;
			Occur occur = n++ == 0 ? first : others;
			single = occur == Occur.MUST_NOT || tools.isAllMustNot(q) ? null : q;
			if (tools.isAllMustNot(q) && (occur == Occur.MUST || occur == Occur.FILTER)) {
				for (BooleanClause c : ((BooleanQuery)q).clauses()) b.add(c);
			} else {
				b.add(tools.adjustIfAllMustNot(q), occur);
			}
		}
		if (n == 0) return EmptyQuery.Instance;
		return n == 1 && single != null ? single : b.build();
	}

	public Query buildBooleanQuery(Occur occur, Query... queries) {
		return newBooleanQuery(occur, occur, Arrays.asList(queries));
	}

	public Query combineShouldQueries(List<Query> queries) { return newBooleanQuery(Occur.SHOULD, Occur.SHOULD, queries); }

	public Query combineShouldQueries(Query[] queries) { return combineShouldQueries(Arrays.asList(queries)); }

	public Query combineMustQueries(Query... queries) { return buildBooleanQuery(Occur.MUST, queries); }

	/** A query of the single MUST_NOT clause; the negation of a negation is the query itself. */
	public Query mustNot(Query query) {
		if (EmptyQuery.isNullOrEmpty(query)) return query;
		if (tools.isAllMustNot(query) && ((BooleanQuery)query).clauses().size() == 1) {
			return ((BooleanQuery)query).clauses().get(0).getQuery();
		}
		return new BooleanQuery.Builder().add(query, Occur.MUST_NOT).build();
	}

	public Query boostQuery(Query query, float boost) {
		if (boost == 1f || EmptyQuery.isNullOrEmpty(query)) return query;
		return new BoostQuery(query, boost);
	}

	//------------------------------
	// #region: Spans
	//------------------------------

	/** Span form of a term, phrase, pattern or OR-group query; null when there is none. */
	protected SpanQuery toSpan(Query q) {
		if (q instanceof SpanQuery) return (SpanQuery)q;
		if (q instanceof BoostQuery) return toSpan(((BoostQuery)q).getQuery());
		if (q instanceof ConstantScoreQuery) return toSpan(((ConstantScoreQuery)q).getQuery());
		if (q instanceof TermQuery) return new SpanTermQuery(((TermQuery)q).getTerm());
		if (q instanceof MultiTermQuery) return new SpanMultiTermQueryWrapper<>((MultiTermQuery)q);
		if (q instanceof PhraseQuery) {
			PhraseQuery pq = (PhraseQuery)q;
			Term[] terms = pq.getTerms();
			if (terms.length == 0) return null;
			SpanQuery[] spans = new SpanQuery[terms.length];
			for (int i = 0; i < terms.length; i++) spans[i] = new SpanTermQuery(terms[i]);
			return spans.length == 1 ? spans[0] : new SpanNearQuery(spans, pq.getSlop() + gaps(pq), true);
		}
		if (q instanceof BooleanQuery && ((BooleanQuery)q).getMinimumNumberShouldMatch() <= 1) {
			List<SpanQuery> spans = new ArrayList<>();
			String field = null;
			for (BooleanClause c : ((BooleanQuery)q).clauses()) {
				SpanQuery s = c.getOccur() == Occur.SHOULD ? toSpan(c.getQuery()) : null;
				if (s == null || (field != null && !field.equals(s.getField()))) return null;
				field = s.getField();
				spans.add(s);
			}
			if (spans.isEmpty()) return null;
			return spans.size() == 1 ? spans.get(0) : new SpanOrQuery(spans.toArray(new SpanQuery[0]));
		}
		return null;
	}

	protected static int gaps(PhraseQuery pq) {
		int[] pos = pq.getPositions();
		return pos.length < 2 ? 0 : Math.max(0, pos[pos.length - 1] - pos[0] - (pos.length - 1));
	}

	/** Span near of both sides; a MUST boolean when a side has no span form or the fields differ. */
	public Query combineToSpanNearQuery(Query left, Query right, int slop, boolean inOrder) {
		SpanQuery l = toSpan(left), r = toSpan(right);
		if (l == null || r == null || !l.getField().equals(r.getField())) return combineMustQueries(left, right);
		return new SpanNearQuery(new SpanQuery[] { l, r }, slop, inOrder);
	}

	/** The phrase in order, each word of at least minLength chars as a prefix. */
	public Query phraseToSpanNearPrefixes(PhraseQuery phrase, int minLength) {
		Term[] terms = phrase.getTerms();
		if (terms.length == 0) return EmptyQuery.Instance;
		SpanQuery[] spans = new SpanQuery[terms.length];
		for (int i = 0; i < terms.length; i++) {
			spans[i] = terms[i].text().length() >= minLength
					? new SpanMultiTermQueryWrapper<>(new PrefixQuery(terms[i])) : new SpanTermQuery(terms[i]);
		}
		return spans.length == 1 ? spans[0] : new SpanNearQuery(spans, phrase.getSlop() + gaps(phrase), true);
	}

	/** Terms of a boolean query of term (or exact phrase) clauses on one field as a phrase; else null. */
	public Query tryConvertBooleanQueryToPhrase(Query query, int slop) {
		if (!(query instanceof BooleanQuery)) return null;
		PhraseQuery.Builder b = new PhraseQuery.Builder();
		b.setSlop(slop);
		String field = null;
		int pos = 0;
		for (BooleanClause c : ((BooleanQuery)query).clauses()) {
			Query q = c.getQuery();
			while (q instanceof BoostQuery) q = ((BoostQuery)q).getQuery();
			Term[] terms;
			if (c.getOccur() == Occur.MUST_NOT) return null;
			if (q instanceof TermQuery) terms = new Term[] { ((TermQuery)q).getTerm() };
			else if (q instanceof PhraseQuery && ((PhraseQuery)q).getSlop() == 0) terms = ((PhraseQuery)q).getTerms();
			else return null;
			for (Term t : terms) {
				if (field != null && !field.equals(t.field())) return null;
				field = t.field();
				b.add(t, pos++);
			}
		}
		return pos > 1 ? b.build() : null;
	}

	//------------------------------
	// #region: Synonyms
	//------------------------------

	/** OR of the group's synonyms except the one at {@code skipIndex}; EmptyQuery when none. */
	public Query synonymsToQuery(String field, SynonymGroup group, int skipIndex) {
		List<Query> queries = new ArrayList<>(group.synonyms.size());
		for (int i = 0; i < group.synonyms.size(); i++) {
			if (i != skipIndex) queries.add(phraseToQuery(field, group.synonyms.get(i).toString(), opt()));
		}
		return combineShouldQueries(queries);
	}

	/** The phrase in order with each word OR-ed with its synonyms; null when no word has any. */
	public Query tryConvertPhraseToSpanNearSynonyms(PhraseQuery phrase, boolean doStemming, IWordSynonymsReader finder) {
		Term[] terms = phrase.getTerms();
		SpanQuery[] spans = new SpanQuery[terms.length];
		boolean found = false;
		for (int i = 0; i < terms.length; i++) {
			spans[i] = new SpanTermQuery(terms[i]);
			String[] key = doStemming ? finder.getKey(terms[i].text()) : finder.getNormalizedKey(terms[i].text());
			SynonymGroup group = key.length == 0 ? null : finder.findSynonyms(key, key.length);
			if (group == null) continue;
			List<SpanQuery> alternatives = new ArrayList<>();
			alternatives.add(spans[i]);
			for (int j = 0; j < group.synonyms.size(); j++) {
				SpanQuery s = j == group.getFoundIndex() ? null
						: toSpan(phraseToQuery(terms[i].field(), group.synonyms.get(j).toString(), opt()));
				if (s != null) alternatives.add(s);
			}
			if (alternatives.size() > 1) {
				spans[i] = new SpanOrQuery(alternatives.toArray(new SpanQuery[0]));
				found = true;
			}
		}
		return found ? new SpanNearQuery(spans, phrase.getSlop() + gaps(phrase), true) : null;
	}

	//------------------------------
	// #region: Fields
	//------------------------------

	/** The query OR-ed with its copy in each other addition field, boosted by the field's boost. */
	public Query rewriteQueryToSearchInAdditionFields(Query query, SearchField[] fields) {
		String field = tools.getSingleField(query);
		if (field == null || fields == null) return query;
		List<Query> queries = new ArrayList<>(fields.length + 1);
		queries.add(query);
		for (SearchField f : fields) {
			Query q = f.name.equals(field) ? null : changeField(query, f.name);
			if (q != null) queries.add(boostQuery(q, f.boost));
		}
		return queries.size() == 1 ? query : combineShouldQueries(queries);
	}

	/** Copy of the query searching the field given; null for kinds not handled. */
	protected Query changeField(Query q, String to) {
		if (q instanceof TermQuery) return new TermQuery(new Term(to, ((TermQuery)q).getTerm().bytes()));
		if (q instanceof FuzzyQuery) {
			FuzzyQuery fq = (FuzzyQuery)q;
			return new FuzzyQuery(new Term(to, fq.getTerm().bytes()), fq.getMaxEdits(), fq.getPrefixLength());
		}
		if (q instanceof PrefixQuery) return new PrefixQuery(new Term(to, ((PrefixQuery)q).getPrefix().bytes()));
		if (q instanceof WildcardQuery) return new WildcardQuery(new Term(to, ((WildcardQuery)q).getTerm().bytes()));
		if (q instanceof BoostQuery) {
			Query inner = changeField(((BoostQuery)q).getQuery(), to);
			return inner == null ? null : new BoostQuery(inner, ((BoostQuery)q).getBoost());
		}
		if (q instanceof ConstantScoreQuery) {
			Query inner = changeField(((ConstantScoreQuery)q).getQuery(), to);
			return inner == null ? null : new ConstantScoreQuery(inner);
		}
		if (q instanceof PhraseQuery) {
			PhraseQuery pq = (PhraseQuery)q;
			PhraseQuery.Builder b = new PhraseQuery.Builder();
			b.setSlop(pq.getSlop());
			for (int i = 0; i < pq.getTerms().length; i++) b.add(new Term(to, pq.getTerms()[i].bytes()), pq.getPositions()[i]);
			return b.build();
		}
		if (q instanceof BooleanQuery) {
			BooleanQuery.Builder b = new BooleanQuery.Builder();
			b.setMinimumNumberShouldMatch(((BooleanQuery)q).getMinimumNumberShouldMatch());
			for (BooleanClause c : ((BooleanQuery)q).clauses()) {
				Query inner = changeField(c.getQuery(), to);
				if (inner == null) return null;
				b.add(inner, c.getOccur());
			}
			return b.build();
		}
		if (q instanceof SpanTermQuery) return new SpanTermQuery(new Term(to, ((SpanTermQuery)q).getTerm().bytes()));
		if (q instanceof SpanMultiTermQueryWrapper) {
			Query inner = changeField(((SpanMultiTermQueryWrapper<?>)q).getWrappedQuery(), to);
			return inner instanceof MultiTermQuery ? new SpanMultiTermQueryWrapper<>((MultiTermQuery)inner) : null;
		}
		if (q instanceof SpanNearQuery || q instanceof SpanOrQuery) {
			SpanQuery[] clauses = q instanceof SpanNearQuery ? ((SpanNearQuery)q).getClauses() : ((SpanOrQuery)q).getClauses();
			SpanQuery[] copy = new SpanQuery[clauses.length];
			for (int i = 0; i < clauses.length; i++) {
				Query inner = changeField(clauses[i], to);
				if (!(inner instanceof SpanQuery)) return null;
				copy[i] = (SpanQuery)inner;
			}
			if (q instanceof SpanOrQuery) return new SpanOrQuery(copy);
			return new SpanNearQuery(copy, ((SpanNearQuery)q).getSlop(), ((SpanNearQuery)q).isInOrder());
		}
		return null;
	}
}
