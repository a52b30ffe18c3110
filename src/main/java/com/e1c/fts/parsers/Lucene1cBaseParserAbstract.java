/*
 * Base ANTLR visitor that turns a parsed Lucene1c query tree into Lucene Query objects. Clause
 * visitors return VisitedQuery objects whose queries are built lazily. getObj pushes an immutable
 * UpContext, carrying the field and modifiers, down the tree, calls the subclass newQuery, and for
 * the implicit default field ORs in boosted queries for the addition search fields. visitMainQuery
 * drives the whole walk and wraps the final query in a ParsedQuery. The other visitors turn prefix
 * and postfix operator characters into modifier objects. Helpers build term, fuzzy, prefix, date,
 * range and exact queries, with TypedValues carrying per-field converted values.
 */
package com.e1c.fts.parsers;

import com.e1c.antlr.api.VisitedObj;
import com.e1c.antlr.tools.ParseTools;
import com.e1c.base.BoxedValue;
import com.e1c.base.IKeyValue;
import com.e1c.base.KeyValue;
import com.e1c.base.RangeType;
import com.e1c.base.convert.IDirectConvert;
import com.e1c.base.exception.ParseException;
import com.e1c.base.text.TextSegment;
import com.e1c.base.time.Duration;
import com.e1c.base.time.IDateTime;
import com.e1c.core.locale.LocaleTools;
import com.e1c.core.text.Str;
import com.e1c.core.time.DateTime;
import com.e1c.core.time.DateTools;
import com.e1c.fts.api.model.SearchField;
import com.e1c.fts.parsers.api.NearDistance;
import com.e1c.fts.parsers.api.ObjType;
import com.e1c.fts.parsers.api.PostfixModifiers;
import com.e1c.fts.parsers.api.PrefixModifiers;
import com.e1c.lucene.convert.api.FieldConverters;
import com.e1c.lucene.convert.api.IConvertersFinder;
import com.e1c.lucene.query.EmptyQuery;
import com.e1c.lucene.query.QueryFactory;
import com.e1c.lucene.query.QueryTools;
import com.e1c.lucene.query.api.ParsedQuery;
import com.e1c.meta.Immutable;
import com.e1c.meta.NotNull;
import com.e1c.meta.Nullable;
import com.e1c.meta.PassNull;
import com.e1c.meta.ReturnNull;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.Token;
import org.antlr.v4.runtime.tree.ParseTree;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.BoostQuery;
import org.apache.lucene.search.ConstantScoreQuery;
import org.apache.lucene.search.FuzzyQuery;
import org.apache.lucene.search.MatchAllDocsQuery;
import org.apache.lucene.search.MatchNoDocsQuery;
import org.apache.lucene.search.PrefixQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.TermQuery;

/**
 * Subclasses supply the visits for concrete clauses and the newQuery bodies. All state here is set
 * in the constructor and not reassigned afterwards, so one parser instance shares its fields with
 * every VisitedQuery it creates.
 */
public abstract class Lucene1cBaseParserAbstract extends Lucene1cParserBaseVisitor<Object>
{
	protected final QueryFactory queryFactory;
	protected final QueryTools queryTools;
	protected final Lucene1cParserConfig cfg;
	
	/**
	 * Escape character passed to Str.unescape by unescapeText.
	 */
	protected final char escChar = '\\';
	
	/** Default search field. */
	@NotNull
	protected final String defaultSearchField;
	
	/** Uses together with {@link #defaultSearchField} and {@link #defaultUpContext}. */
	protected final SearchField[] additionSearchFields;
	
	/** Default visit context with default field - {@link #defaultSearchField}. */
	public final UpContext defaultUpContext;
	
	/**
	 * Never null: the constructor substitutes IConvertersFinder.Stub.Instance when no finder is
	 * given, so tryConvert can call it without a check.
	 */
	@NotNull
	protected final IConvertersFinder convertersFinder;
	
	/// UpContext ///
	
	/**
	 * Search field name with a flag telling whether it was set explicitly.
	 * <br>When field is explicitly set, then need to process only this field.
	 */
	public final static class FieldName
	{
		/**
		 * True when the query text named the field itself; getObj then skips the addition-field
		 * expansion.
		 */
		public final boolean explicit;
		public final String name;
		
		public FieldName(String name, boolean explicit) {
			this.name = name;
			this.explicit = explicit;
		}
		
		/**
		 * Returns the same instance when the flag already matches, so repeated calls allocate
		 * nothing.
		 */
		public FieldName toExplicit() {
			return explicit ? this :  new FieldName(this.name, true); 
		}		
		public FieldName toImplicit() {
			return explicit ?  new FieldName(this.name, false) : this; 
		}
		
		public static FieldName explicit(String name) {
			return new FieldName(name, true);
		}
		
		public static FieldName implicit(String name) {
			return new FieldName(name, false);
		}
		
		@Override
		public String toString() {
			return this.name;
		}
		
		/**
		 * Both the flag and the name take part, so explicit and implicit forms of the same name
		 * are unequal. changeField relies on this to build a new context when only the flag
		 * differs.
		 */
		@Override
		public boolean equals(Object o)
		{
			if (this == o) return true;
			if (o == null || getClass() != o.getClass()) return false;
			FieldName fieldName = (FieldName)o;
			return explicit == fieldName.explicit &&
					Objects.equals(name, fieldName.name);
		}
		
		@Override
		public int hashCode() { return Objects.hash(explicit, name); }
	}
	
	/**
	 * Every change* method returns this when the value is unchanged and otherwise a full copy with
	 * one field replaced. A context with mustNot set refuses to turn on fuzzy, synonyms,
	 * autoPrefix or needSequence and silently returns itself.
	 */
	@Immutable
	public static final class UpContext
	{
		/// Common fields ///
		
		/** Single field produce single query in resulted. */
		public final boolean singleField;
		/** Default search field or field from explicit field query. */
		@NotNull
		public final FieldName field;
		
		public final boolean synonyms;
		/**
		 * Null means no fuzzy matching; otherwise the edit distance or similarity passed on to
		 * fuzzy queries and QueryFactory options.
		 */
		public final Number fuzzy;
		public final boolean hashTag;
		/**
		 * Phrase slop copied into QueryFactory.Opt by getQueryOptions; 0 in a fresh context.
		 */
		public final int slop;
		
		/** Default is false. */
		public final boolean patternsInPhrase;
		public final boolean noStemming;
		
		/** Near query always uses single field. */
		public final boolean nearQuery;
		
		/** Set if was set '*'. */
		public final boolean autoPrefix;
		
		public final boolean mustNot;
		
		public final boolean needSequence;
		
		/**
		 * Note the parameter order: patternsInPhrase comes before noStemming, unlike the
		 * assignment order in the body.
		 */
		protected UpContext(boolean singleField, FieldName field
				, boolean synonyms, Number fuzzy, boolean hashTag, int slop
				, boolean patternsInPhrase, boolean noStemming, boolean nearQuery, boolean autoPrefix
				, boolean mustNot, boolean needSequence)
		{
			this.singleField = singleField;
			this.field = field;
			this.synonyms = synonyms;
			this.fuzzy = fuzzy;
			this.hashTag = hashTag;
			this.slop = slop;
			this.noStemming = noStemming;
			this.patternsInPhrase = patternsInPhrase;
			this.nearQuery = nearQuery;
			this.autoPrefix = autoPrefix;
			this.mustNot = mustNot;
			this.needSequence = needSequence;
		}
		
		/**
		 * Starting context: only the field is set, and every flag is off with fuzzy null and slop
		 * 0.
		 */
		public UpContext(FieldName field)
		{
			this.singleField = false;
			this.field = field;
			this.synonyms = false;
			this.fuzzy = null;
			this.hashTag = false;
			this.slop = 0;
			this.noStemming = false;
			this.patternsInPhrase = false;
			this.nearQuery = false;
			this.autoPrefix = false;
			this.mustNot = false;
			this.needSequence = false;
		}
		
		public UpContext changeField(FieldName field) {
			return this.field.equals(field) ? this
					: new UpContext(this.singleField, field, this.synonyms, this.fuzzy, this.hashTag, this.slop
							, this.patternsInPhrase, this.noStemming, this.nearQuery
							, this.autoPrefix, this.mustNot, this.needSequence);
		}
		
		/**
		 * Turning fuzzy off (null) is always applied. A non-null value on a mustNot context is
		 * ignored, because negated clauses do not use fuzzy matching.
		 */
		public UpContext changeFuzzy(Number fuzzy) {
			if (this.fuzzy == fuzzy) return this;
			if (this.mustNot && fuzzy != null) return this;
			return new UpContext(this.singleField, this.field, this.synonyms, fuzzy, this.hashTag, this.slop
					, this.patternsInPhrase, this.noStemming, this.nearQuery
					, this.autoPrefix, this.mustNot, this.needSequence); 
		}
		
		public UpContext changeSynonyms(boolean synonyms) {
			if (this.synonyms == synonyms) return this;
			if (this.mustNot && synonyms) return this;
			return new UpContext(this.singleField, this.field, synonyms, this.fuzzy, this.hashTag, this.slop
					, this.patternsInPhrase, this.noStemming, this.nearQuery
					, this.autoPrefix, this.mustNot, this.needSequence); 
		}
		
		public UpContext changeHashTag(boolean hashTag) {
			return this.hashTag == hashTag ? this
					: new UpContext(this.singleField, this.field, this.synonyms, this.fuzzy, hashTag, this.slop
					, this.patternsInPhrase, this.noStemming, this.nearQuery
					, this.autoPrefix, this.mustNot, this.needSequence);
		}
		
		public UpContext changeSlop(int slop) {
			return this.slop == slop ? this
					: new UpContext(this.singleField, this.field, this.synonyms, this.fuzzy, this.hashTag, slop
					, this.patternsInPhrase, this.noStemming, this.nearQuery
					, this.autoPrefix, this.mustNot, this.needSequence);
		}
		
		public UpContext changeSingleField(boolean singleField) {
			return this.singleField == singleField ? this
					: new UpContext(singleField, this.field, this.synonyms, this.fuzzy, this.hashTag, this.slop
					, this.patternsInPhrase, this.noStemming, this.nearQuery
					, this.autoPrefix, this.mustNot, this.needSequence);
		}
		
		public UpContext changePatternsInPhrase(boolean patternsInPhrase) {
			return this.patternsInPhrase == patternsInPhrase ? this
					: new UpContext(this.singleField, this.field, this.synonyms, this.fuzzy, this.hashTag, this.slop
					, patternsInPhrase, this.noStemming, this.nearQuery
					, this.autoPrefix, this.mustNot, this.needSequence);
		}
		
		public UpContext changeNoStemming(boolean noStemming) {
			return this.noStemming == noStemming ? this
					: new UpContext(this.singleField, this.field, this.synonyms, this.fuzzy, this.hashTag, this.slop
					, this.patternsInPhrase, noStemming, this.nearQuery
					, this.autoPrefix, this.mustNot, this.needSequence);
		}
		
		/**
		 * Enabling a near query also forces singleField to true. Disabling it leaves singleField
		 * as it is, so a context passed through true and back to false stays single-field.
		 */
		public UpContext changeNearQuery(boolean nearQuery) {
			if (this.nearQuery == nearQuery) return this;
			boolean singleField = this.singleField;
			if (nearQuery && !singleField) singleField = true;
			return new UpContext(singleField, this.field, this.synonyms, this.fuzzy, this.hashTag, this.slop
					, this.patternsInPhrase, this.noStemming, nearQuery
					, this.autoPrefix, this.mustNot, this.needSequence);
		}
		
		public UpContext changeAutoPrefix(boolean autoPrefix) {
			if (this.autoPrefix == autoPrefix) return this;
			if (this.mustNot && autoPrefix) return this;
			return new UpContext(this.singleField, this.field, this.synonyms, this.fuzzy, this.hashTag, this.slop
					, this.patternsInPhrase, this.noStemming, this.nearQuery
					, autoPrefix, this.mustNot, this.needSequence);
		}
		
		/**
		 * Adding negation drops fuzzy, autoPrefix and needSequence, while synonyms and the other
		 * flags are kept. Removing negation later does not restore the dropped modifiers.
		 */
		public UpContext changeMustNot(boolean mustNot) {
			if (this.mustNot == mustNot) return this;
			if (mustNot) { // Reset fuzzy, auto prefix and sequence modifiers when MustNot added
				return new UpContext(this.singleField, this.field, this.synonyms, null, this.hashTag, this.slop
						, this.patternsInPhrase, this.noStemming, this.nearQuery
						, false, mustNot, false);
			}
			return new UpContext(this.singleField, this.field, this.synonyms, this.fuzzy, this.hashTag, this.slop
					, this.patternsInPhrase, this.noStemming, this.nearQuery
					, this.autoPrefix, mustNot, this.needSequence);
		}
		
		public UpContext changeNeedSequence(boolean needSequence) {
			if (this.needSequence == needSequence) return this;
			if (this.mustNot && needSequence) return this;
			return new UpContext(this.singleField, this.field, this.synonyms, this.fuzzy, this.hashTag, this.slop
					, this.patternsInPhrase, this.noStemming, this.nearQuery
					, this.autoPrefix, this.mustNot, needSequence);
		}
	}
	
	/**
	 * Result of a VisitedQuery. query is reassigned by visitMainQuery, and baseQuery keeps the
	 * query built for the first field alone.
	 */
	public static final class NewQuery
	{
		@NotNull
		public final UpContext ctx;
		
		/** 
		 * Resulted query. {@link #baseQuery} does not contain queries for addition search fields.
		 */
		@NotNull
		public Query query;
		
		/** Set when query combines addition search fields. */
		public final boolean isMultiField;
		
		/** Could be reference to {@link #query}. */
		@NotNull
		public Query baseQuery;
		
		protected NewQuery(UpContext ctx, Query query, boolean isMultiField, Query baseQuery) {
			this.ctx = ctx;
			this.query = query;
			this.isMultiField = isMultiField;
			this.baseQuery = baseQuery;
		}
		
		@PassNull
		public static NewQuery of(UpContext ctx, Query query) {
			// Passes null through, so callers can wrap a possibly null builder result without
			// their own check.
			return (query == null) ? null : new NewQuery(ctx, query, false, query);
		}
		
		@PassNull
		public static NewQuery of(UpContext ctx, Query query, boolean isMultiField, Query baseQuery) {
			return (query == null || baseQuery == null) ? null : new NewQuery(ctx, query, isMultiField, baseQuery);
		}
		
		/**
		 * Reference comparison: true until getObj replaces query with a multi-field combination.
		 */
		public boolean sameWithBase() { return this.query == this.baseQuery; }
		
		@Override
		public String toString() { return this.query.toString(); }
	}
	
	/**
	 * Result of unquotePhrase; the quote field records which quote style was removed.
	 */
	public static final class UnquotedPhrase
	{
		/** Phrase text with processed escape sequences. */
		public String text;
		
		/** Quote char or {@code \0} when not have quotes.*/
		public char quote;
		
		public UnquotedPhrase() { this.text = ""; this.quote = '\0';}
		public UnquotedPhrase(String text, char quote) { this.text = text; this.quote = quote; }
	}
	
	/**
	 * Inner class, so each instance reads the enclosing parser's defaultUpContext,
	 * additionSearchFields and queryFactory. explicitField is non-null when the clause named its
	 * own field.
	 */
	public abstract class VisitedQuery extends VisitedObj<NewQuery, UpContext>
	{	
		@Nullable
		protected String explicitField;
		
		public VisitedQuery(ObjType flags, ParserRuleContext ctx)
		{
			this(null, flags, ctx);
		}
		
		public VisitedQuery(@Nullable String explicitField, 
				ObjType flags, ParserRuleContext ctx)
		{
			super(null, flags, ctx);
			this.explicitField = explicitField;
		}
		
		/**
		 * Token-based nodes leave explicitField null and so always follow the field of the
		 * incoming context.
		 */
		public VisitedQuery(ObjType flags, Token token)
		{
			super(null, flags, token);
		}
		
		@Override
		@ReturnNull
		public NewQuery getObj() {
			// With no outer context, an explicit field gets a fresh context with all modifiers
			// off; otherwise the parser's default context is used.
			return getObj(this.explicitField != null ? 
					new UpContext(FieldName.explicit(explicitField))
					: defaultUpContext);
		}
		
		@Override
		@ReturnNull
		public NewQuery getObj(UpContext ctx) {
			// The node's own explicit field overrides the incoming one. Example: incoming implicit
			// "text" with explicitField "title" becomes explicit "title"; incoming explicit
			// "title" is kept as is.
			if (this.explicitField != null) {
				if (!ctx.field.explicit) {
					ctx = ctx.changeField(FieldName.explicit(explicitField));
				} else { // explicit == field.explicit
					if (!this.explicitField.equals(ctx.field.name)) {
						ctx = ctx.changeField(FieldName.explicit(explicitField));
					}
				}
			}
			
			// newQuery may run again below, once per addition field, so a subclass can be asked
			// for several queries with different contexts.
			NewQuery firstQuery = newQuery(ctx);
			if (firstQuery == null) return null;
			
			// Expansion happens only when every one of these early returns is passed: not
			// single-field, implicit field, not already multi-field, and the field is the default
			// search field.
			if (ctx.singleField) {
				return firstQuery;
			}	else if (firstQuery.ctx.field.explicit) {
				// MultiField proxying only when field is implicit,
				// but does not when field is explicit.
				return firstQuery;
			}
			
			else if (firstQuery.isMultiField) {
				// MultiField was make on this level
				return firstQuery;
			}
			
			else if (!firstQuery.ctx.field.name.equals(defaultSearchField)) {
				// Only default search field is combined with addition search fields
				return firstQuery;
			}
						
			// Empty, match-all and match-none queries have no field to vary, so they are returned
			// unexpanded.
			if (EmptyQuery.isEmpty(firstQuery.query)) {
				return firstQuery;
			}
			
			if (firstQuery.query instanceof MatchAllDocsQuery
					|| firstQuery.query instanceof MatchNoDocsQuery)
			{
				// Always return firstQuery without field adjustment
				return firstQuery;
			}
			
			// Builds an OR of the first query and one boosted query per addition field. Example:
			// default field "text" with addition fields title (boost 2) and text gives [original,
			// boost(title query, 2)], and "text" is skipped as the current field. If every field
			// is skipped or yields null, the list stays at 1 and firstQuery is returned unchanged.
			if (additionSearchFields.length > 0) {
				List<Query> queries = new ArrayList<Query>(additionSearchFields.length + 1);
				queries.add(firstQuery.query);
				for (int iField = 0; iField < additionSearchFields.length; iField++)
				{
					SearchField field = additionSearchFields[iField];
					if (field.name.equals(firstQuery.ctx.field.name)) continue;
					NewQuery nextQuery = newQuery(ctx.changeField(FieldName.implicit(field.name)));
					if (nextQuery == null) continue;
					queries.add(queryFactory.boostQuery(nextQuery.query, field.boost));
				}
				if (queries.size() > 1) {
					// baseQuery still points to the first field's query, so sameWithBase becomes
					// false for the combined result.
					return NewQuery.of(ctx, queryFactory.combineShouldQueries(queries), true, firstQuery.baseQuery);
				}
			}
			
			return firstQuery;
		}
		
		@ReturnNull
		protected abstract NewQuery newQuery(UpContext ctx);
	}
	
	/**
	 * Parses with the locale's SHORT date format (see getDateFormat) and returns null when the
	 * text does not match it.
	 */
	@ReturnNull
	public IDateTime tryParseShortDate(String date) {
		DateFormat dateFormat = getDateFormat(DateFormat.SHORT);
		Date dt = DateTools.tryParseShortDate(dateFormat, date);
		if (dt == null) return null;
		return new DateTime(dt); 
	}
	
	/**
	 * Adds an alternative match on the date as plain text. The date is rendered in a letter-free
	 * style, followed by the time of day when that is non-zero, and searched as a strict phrase
	 * with slop 0 in the context field. If no letter-free style exists, dtQuery is returned
	 * unchanged.
	 */
	protected Query tryCombineShortDateWithCompactDate(UpContext uc, Query dtQuery, IDateTime dt) {		
		String compactDate = tryFormatDateInCompactStyle(dt);
		if (compactDate == null) return dtQuery;
				
		Duration timeOfDay = dt.getTimeOfDay();
		if (timeOfDay.toNanos() != 0) {
			compactDate += " " + timeOfDay;
		}		
		Query anotherQuery = queryFactory.newStrictPhraseQuery(uc.field.name, compactDate, 0); // No patterns
		return queryFactory.combineShouldQueries(new Query[] {dtQuery, anotherQuery});
	}
	
	/**
	 * Tries MEDIUM first and then SHORT, accepting the first rendering with no letters. A MEDIUM
	 * form containing a month name is rejected in favour of SHORT. Returns null when both contain
	 * letters.
	 */
	protected String tryFormatDateInCompactStyle(IDateTime dt) {
		String date = formatDate(dt, DateFormat.MEDIUM);
		if (date != null && !hasLetters(date)) return date;
				
		date = formatDate(dt, DateFormat.SHORT);
		if (date != null && !hasLetters(date)) return date;
		
		return null;
	}
	
	protected final String formatDate(IDateTime dt, int style) {
		DateFormat df = getDateFormat(style);
		if (df == null) return null;
		return df.format(new Date(dt.toEpochMilli()));
	}
	
	/**
	 * The locale comes from the thread, falling back to the JVM default. For SHORT formats backed
	 * by SimpleDateFormat, the two-digit-year window is set from cfg so that short years resolve
	 * to a configured century.
	 */
	@ReturnNull
	public DateFormat getDateFormat(int style) {
		Locale loc = LocaleTools.getThreadLocale();
		if (loc == null) loc = Locale.getDefault();
		DateFormat df = DateFormat.getDateInstance(style, loc);
		if (style == DateFormat.SHORT && df instanceof SimpleDateFormat) {
			DateTools.setTwoDigitYearRelativeStart((SimpleDateFormat)df, cfg.twoDigitYearRelativeStart);
		} 
		return df;
	}
	
	/**
	 * Any Unicode letter counts, so month names in any locale are detected.
	 */
	protected final boolean hasLetters(String text) {
		int len = text.length();
		for (int i = 0; i < len; i++) {
			char ch = text.charAt(i);
			if (Character.isLetter(ch)) return true;
		}
		return false;
	}
	
	/**
	 * Returns the single converter's field name only when its text conversion keeps the type, or
	 * when its original type matches the Lucene target type. Empty or multiple converter lists
	 * give null.
	 */
	protected static String getTextToTextField(List<IKeyValue<String, FieldConverters>> converters) {
		if (converters.isEmpty()) return null;
		if (converters.size() > 1) return null;
		final IKeyValue<String, FieldConverters> kv = converters.get(0);
		IDirectConvert<String, ?> c = kv.getValue().textToOriginal;
    if (c.getTargetType() == c.getOriginType()) return kv.getKey();
    IDirectConvert<?, ?> l = kv.getValue().originalToLucene;
    if (c.getOriginType() == l.getTargetType()) return kv.getKey();
    return null;
	}
	
	/** Converts term by converters of explicit not text field. */
	protected TypedValues tryConvert(String term, UpContext uc) {
		if (uc.field.explicit && !isTextField(uc.field.name)) {
			List<IKeyValue<String, FieldConverters>> converters = convertersFinder.findConverters(uc.field.name);
			if (converters.isEmpty()) return null;
			return new TypedValues(term, converters);
		}
		return null;
	}
	
	/**
	 * Ordered list of (field, converted value) pairs; one text term can produce several entries,
	 * one per converter.
	 */
	public static class TypedValues extends ArrayList<KeyValue<String, Object>>
	{
		public TypedValues(int capacity) { super(capacity); }
		public TypedValues(String field, Object value) { super(1); this.add(KeyValue.of(field, value)); }
		/**
		 * Entries follow the order of the converter list, each holding the result of that
		 * converter's textToOriginal on the same text.
		 */
		public TypedValues(String text, List<IKeyValue<String, FieldConverters>> converters) {
			super(converters.size());
			for (IKeyValue<String, FieldConverters> kv : converters) {
	      IDirectConvert<String, ?> converter = kv.getValue().textToOriginal;
	      this.add(KeyValue.of(kv.getKey(), converter.convert(text)));
			}
		}
		
		public final TypedValues add(String field, Object value) {
			this.add(KeyValue.of(field, value));
			return this;
		}
		
		/**
		 * Switches the context only when there is exactly one entry, making its field explicit.
		 * With zero or several entries, the incoming context is returned.
		 */
		public final UpContext tryChangeField(UpContext uc)
		{
			if (this.size() != 1) return uc;
			String field = this.get(0).key;
			return field.equals(uc.field.name) ? uc : uc.changeField(FieldName.explicit(this.get(0).key));
		}
		
		/** Return value of the first entry matched by field, starting at position {@code start}
		 *  and wrapping around. */
		public Object findValue(String field, int start)
		{
			// Scans from start to the end, then from 0 up to start. Example: keys [a, b, a] with
			// findValue("a", 1) checks indexes 1 and 2 and returns the value at 2. Returns null
			// when no key matches.
			int size = this.size();
			for (int i = start; i < size; i++) {
				KeyValue<String, Object> kv = this.get(i);
				if (kv.key.equals(field)) return kv.value;
			}
			for (int i = 0; i < start; i++) {
				KeyValue<String, Object> kv = this.get(i);
				if (kv.key.equals(field)) return kv.value;
			}
			return null;
		}
		
		/**
		 * True only for a single entry whose converted value is still character data.
		 */
		public final boolean isOnlyText() {
			if (this.size() != 1) return false;
			return this.get(0).value instanceof CharSequence;
		}
		
		/**
		 * Returns "" unless there is exactly one entry.
		 */
		public final String getConvertedText() {
			if (this.size() != 1) return "";
			return this.get(0).value.toString(); 
		}
	}
	
	/////////
	
	public Lucene1cBaseParserAbstract(
			Lucene1cParserConfig cfg
			, QueryTools queryTools
			, QueryFactory queryFactory
			, @Nullable SearchField[] additionSearchFields
			, @Nullable IConvertersFinder convertersFinder
			)
	{
		// queryFactory, queryTools and cfg are mandatory; a null one fails immediately with
		// NullPointerException.
		this.queryFactory = Objects.requireNonNull(queryFactory);
		this.queryTools = Objects.requireNonNull(queryTools);
		this.cfg = Objects.requireNonNull(cfg);
		if (convertersFinder == null) {
			this.convertersFinder = IConvertersFinder.Stub.Instance;
		} else {
			this.convertersFinder = convertersFinder;
		}
		this.defaultSearchField = cfg.defaultSearchField;
		// Precedence: a non-empty argument, then the cfg list, then an empty array. The field is
		// therefore never null, and getObj reads its length directly.
		if (additionSearchFields != null && additionSearchFields.length > 0) {
			this.additionSearchFields = additionSearchFields;
		} else if (cfg.additionSearchFields != null) {
			this.additionSearchFields = cfg.additionSearchFields;
		} else {
			this.additionSearchFields = new SearchField[0];
		}
		// Root context for the whole query: the default field marked implicit, so it is eligible
		// for addition-field expansion.
		this.defaultUpContext = new UpContext(FieldName.implicit(
				this.defaultSearchField));
	}
	
	//------------------------------
  // #region: Visitors
  //------------------------------
	
	
	@Override
	@ReturnNull
	public ParsedQuery visitMainQuery(Lucene1cParser.MainQueryContext ctx)
	{
		// Rethrows the error the parser recorded on this rule, so syntax errors surface before any
		// query is built.
		if (ctx.exception != null) throw ctx.exception;
		VisitedObj<NewQuery, UpContext> visitedQuery = (VisitedObj<NewQuery, UpContext>) ctx.clauseOr().accept(this);
		if (visitedQuery == null) return null;
		// getObj without arguments starts the downward context pass at the default or
		// explicit-field context.
		NewQuery nQuery = visitedQuery.getObj();
		if (nQuery == null) return null;
		
		// An empty query would otherwise reach the searcher; here it becomes a query that matches
		// nothing.
		if (EmptyQuery.isEmpty(nQuery.query)) {
			nQuery.query = new MatchNoDocsQuery(); // empty query searches nothing.
		} else {
			// Adjust query when all clauses are MustNot
			nQuery.query = queryTools.adjustIfAllMustNot(nQuery.query);
		}
		
		// Text of the optional trailing endQuery rule, kept verbatim in the result; "" when the
		// rule is absent.
		String easterEgg = "";
		ParserRuleContext endQuery = ctx.endQuery();
		if (endQuery != null) {
			easterEgg = ParseTools.getSegment(endQuery).toString();
		}
		TextSegment sourceQuery = ParseTools.getSegment(ctx);
		return new ParsedQuery(sourceQuery, nQuery.query, easterEgg);
	}
	
	@Override public VisitedQuery visitAnything(Lucene1cParser.AnythingContext ctx) { return visitMatchAllDocs(ctx); }
	@Override public VisitedQuery visitAnythingSymbol(Lucene1cParser.AnythingSymbolContext ctx) { return visitMatchAllDocs(ctx); }
	
	protected VisitedQuery visitMatchAllDocs(ParserRuleContext ctx)
	{
		return new VisitedQuery(ObjType.MatchAllDocs, ctx) {
			@Override
			public NewQuery newQuery(UpContext uc)
			{
				// obj is the cached result from VisitedObj. After the first call, every later call
				// returns the same NewQuery with the first call's context, whatever uc is passed.
				if (obj != null) return obj; // Query is created once and reused
				
				// For *:* calls, we may not combine with additionSearchFields
				NewQuery query = NewQuery.of(uc, new MatchAllDocsQuery());
				obj = query;
				return query;
			}
		};
	}
	
	@Override
	public PostfixModifiers visitOnePostfixModifier(Lucene1cParser.OnePostfixModifierContext ctx) {
		// A '*' inside this modifier is parsed but then cleared, while
		// visitPostfixModifierAfterBrackets keeps autoPrefix.
		PostfixModifiers postfix = getPostfixModifier(ctx);
		if (postfix != null)
			postfix.autoPrefix = false;
		return postfix;
	}
	
	@Override
	public PostfixModifiers visitPostfixModifierAfterBrackets(Lucene1cParser.PostfixModifierAfterBracketsContext ctx) {
		return getPostfixModifier(ctx);
	}
	
	@Override
	public Number visitFuzzy(Lucene1cParser.FuzzyContext ctx) {
		return getFuzzyValue(ctx.intValue, ctx.fracValue);
	}
	
	/**
	 * An integer token goes through Integer.decode, so prefixed hex or octal forms are accepted
	 * too. A fraction above 1 is rounded: "2.6" gives 3, while "0.7" stays the float 0.7. With
	 * neither token, cfg.defaultFuzzy is used.
	 */
	protected Number getFuzzyValue(Token intValue, Token fracValue) {
		if (intValue != null) {
			return Integer.decode(intValue.getText());
		} else if (fracValue != null) {
			float v = Float.parseFloat(fracValue.getText().replace(',', '.'));
			if (v > 1f) return Math.round(v);
			else return v;
		}
		return cfg.defaultFuzzy;
	}
	
	@Override
	public Integer visitSlop(Lucene1cParser.SlopContext ctx) {
		// Leading non-digit characters are trimmed before parsing. If nothing remains, null is
		// returned, meaning no slop was given.
		if (ctx.slopValue == null) return null;
		String str = Str.trimLeft(ctx.slopValue.getText(), c -> !Character.isDigit(c));
		if (str.isEmpty()) return null;
		else return Integer.parseInt(str);
	}
	
	@Override
	public Float visitBoost(Lucene1cParser.BoostContext ctx) {
		// A missing or empty value falls back to cfg.defaultBoost; malformed text throws
		// NumberFormatException.
		if (ctx.boostValue == null) return cfg.defaultBoost;
		String strNum = ctx.boostValue.getText();
		if (strNum == null || strNum.isEmpty()) return cfg.defaultBoost;
		else return Float.parseFloat(strNum.replace(',', '.'));
	}
	
	@Override
	public NearDistance visitNearOp(Lucene1cParser.NearOpContext ctx) {
		// Texts of four characters or fewer, or ones not ending in a digit, use the configured
		// default distance. Otherwise the last non-digit character is the separator passed to
		// NearDistance.getOrder, and the digits after it are the distance: a text ending in "/12"
		// gives the separator '/' and distance 12.
		String text = ctx.Near().getText();
		if (text.length() <= 4) {
			return cfg.defaultNearDistance;
		} else {
			if (Character.isDigit(Str.lastChar(text))) {
				int i = Str.lastIndexOf(text, c -> !Character.isDigit(c));
				char c = text.charAt(i);
				int num = Integer.parseInt(text.substring(i + 1));
				int order = NearDistance.getOrder(c);
				return new NearDistance(num, order);
			} else {
				return cfg.defaultNearDistance;
			}
		}
	}
	
	@Override
	public PrefixModifiers visitPrefixModifier(Lucene1cParser.PrefixModifierContext ctx) {
		// Bits in initFlags record which modifiers appeared: 1 negation, 2 synonyms, 8 fuzzy, 16
		// hash tag. Negation toggles, so two negations cancel, yet a non-null object is still
		// returned. A lone '+' sets no bit and yields null. Any other character throws
		// IllegalArgumentException.
		if (ctx.children == null) return null;
		
		PrefixModifiers prefix = new PrefixModifiers();
		int initFlags = 0;
		for (ParseTree child : ctx.children) {
			if (child instanceof Lucene1cParser.NotOpContext) {
				prefix.mustNot = !prefix.mustNot;
				initFlags |= 1;
			} else {
				String text = child.getText();
				for (int i = 0; i < text.length(); i++) {
					char ch = text.charAt(i);
					switch (ch)
					{
						case '~':
							prefix.defaultFuzzy = true;
							initFlags |= 8;
							break;
						case '!':
							prefix.synonyms = true;
							initFlags |= 2;
							break;
						case '+':
							break;
						case '-':
							prefix.mustNot = !prefix.mustNot;
							initFlags |= 1;
							break;
						case '#':
							prefix.hashTag = true;
							initFlags |= 16;
							break;
						default:
							throw new IllegalArgumentException();
					}
				}
			}
		}
		if (initFlags > 0) {
			// Mirrors UpContext, where a negated context refuses fuzzy.
			if (prefix.mustNot && prefix.defaultFuzzy) {
				// defaultFuzzy is not used with negation
				prefix.defaultFuzzy = false;
			}
			return prefix;
		} else {
			return null;
		}
	}
	
	/**
	 * Bits record what appeared: 2 boost, 4 explicit fuzzy value, 16 default fuzzy, 8 '*', 32 '>'.
	 * A second boost throws a ParseException. Fuzzy conflicts only when an explicit value (bit 4)
	 * came first, so "~" twice is allowed. Unknown characters are ignored, and null is returned
	 * when nothing was recognised.
	 */
	protected PostfixModifiers getPostfixModifier(ParserRuleContext ctx)
	{
		if (ctx.children == null) return null;
		
		PostfixModifiers postfix = new PostfixModifiers();
		int initFlags = 0;
		for (ParseTree child : ctx.children) {
			if (child instanceof Lucene1cParser.BoostContext) {
				postfix.boost = (Float)child.accept(this);
				if ((initFlags & 2) != 0) throw newParseException("Boost must be single.", ctx);
				initFlags |= 2;
			}	else if (child instanceof Lucene1cParser.FuzzyContext) {
				postfix.fuzzy = (Number)child.accept(this);
				if ((initFlags & 4) != 0) throw newParseException("Fuzzy must be single.", ctx);
				// Reference comparison with cfg.defaultFuzzy decides whether the value counts as
				// the default (bit 16) or an explicit one (bit 4).
				if (postfix.fuzzy == cfg.defaultFuzzy) {
					initFlags |= 16;
				} else {
					initFlags |= 4;
				}
			} else {
				String text = child.getText();
				for (int i = 0; i < text.length(); i++) {
					char ch = text.charAt(i);
					switch (ch)
					{
						case '*':
							postfix.autoPrefix = true;
							initFlags |= 8;
							break;
						case '~':
							if ((initFlags & 4) != 0) throw newParseException("Fuzzy must be single.", ctx);
							postfix.fuzzy = cfg.defaultFuzzy;
							initFlags |= 16;
							break;
						case '>':
							postfix.needSequence = true;
							initFlags |= 32;
							break;
						default:
							break;
					}
				}
			}
		}
		return initFlags > 0 ? postfix : null; 
	}
	
	//------------------------------
  // #region: Builders
  //------------------------------
	
	/** Combines result query with a prefix query made from the term of {@code termQuery}. */
	public Query addPrefixTermQuery(UpContext uc, Query resultQuery, Query termQuery) {
		/// Prefix query ///
		
		if (uc.mustNot) return resultQuery;
		// The term is taken from a term or fuzzy query, unwrapping boost and constant-score
		// wrappers. A prefix query or any other type gives null, and resultQuery is then returned
		// without a prefix alternative.
		Term processedTerm = getTermToMakePrefixQuery(termQuery);
		
		if (processedTerm == null) return resultQuery;
		
		Query prefixQuery = queryFactory.newPrefixQuery(processedTerm);
		// The boost of 100 goes to the original query when not fuzzy, and to the prefix query when
		// fuzzy, so that side outranks the other in scoring.
		if (uc.fuzzy == null) {
			resultQuery = queryFactory.boostQuery(resultQuery, 100f);
		} else {
			prefixQuery = queryFactory.boostQuery(prefixQuery, 100f);
		}
		
		return queryFactory.combineShouldQueries(new Query[] {resultQuery, prefixQuery} );
	}
	
	/**
	 * Recurses through ConstantScoreQuery and BoostQuery wrappers until it reaches a term-bearing
	 * query or a type it does not handle.
	 */
	protected Term getTermToMakePrefixQuery(Query termQuery) {
		Term processedTerm = null;
		if (termQuery instanceof TermQuery) {
			processedTerm = ((TermQuery)termQuery).getTerm();
		} else if (termQuery instanceof PrefixQuery) {
			processedTerm = null;
		} else if (termQuery instanceof FuzzyQuery) {
			processedTerm = ((FuzzyQuery)termQuery).getTerm();
		} else if (termQuery instanceof ConstantScoreQuery) {
			processedTerm = getTermToMakePrefixQuery(((ConstantScoreQuery)termQuery).getQuery());
		} else if (termQuery instanceof BoostQuery) {
			processedTerm = getTermToMakePrefixQuery(((BoostQuery)termQuery).getQuery());
		}
		return processedTerm;
	}
	
	/**
	 * Builds hash tag, fuzzy or term query for a simple term.
	 */
	public Query simpleTermToQuery(UpContext uc, String term) {
		// The term must be non-empty, because its first character is read. Hash tags keep their
		// original case; other terms are lowercased before building a fuzzy query (with
		// cfg.fuzzyFixedPrefixLen) or an exact term query.
		if (term.charAt(0) == '#' || uc.hashTag) {
			return queryFactory.hashTagToQuery(uc.field.name, term);
		} else {
			term = term.toLowerCase();	
			if (uc.fuzzy != null) {
				return queryFactory.newFuzzyQuery(uc.field.name, term, uc.fuzzy, cfg.fuzzyFixedPrefixLen); 
			} else {
				return queryFactory.newTermQuery(uc.field.name, term);
			}
		}
	}
	
	/**
	 * Stemming defaults on and is turned off by noStemming or hashTag. Patterns in phrases are
	 * enabled by either fuzzy or the patternsInPhrase flag, and slop is copied as is.
	 */
	public QueryFactory.Opt getQueryOptions(Lucene1cBaseParserAbstract.UpContext uc)
	{
		QueryFactory.Opt opt = queryFactory.opt();
		opt.doStemming = true;
		opt.patternsInPhrase = false;
		if (uc.fuzzy != null) {
			opt.patternsInPhrase = true;
			opt.fuzzy = uc.fuzzy;
		}
		if (uc.patternsInPhrase) opt.patternsInPhrase = true;
		opt.slop = uc.slop;
		if (uc.noStemming || uc.hashTag) opt.doStemming = false;
		return opt;
	}
	
	/// Common ///
	
	/** Checks whether the field is one of the configured text fields. */
	public final boolean isTextField(String fieldName) {
		// Linear scan of cfg.allTextFields with exact, case-sensitive matching.
		for (String fn : cfg.allTextFields) {
			if (fn.equals(fieldName)) return true;
		}
		return false;
	}
	
	protected ParseException newParseException(String msg, ParserRuleContext ctx) {
		// Adds the line, column and rule text when a start token exists; otherwise only the
		// message is kept.
		if (ctx.start != null) {
			return new ParseException(msg).setLineNumber(ctx.start.getLine())
					.setPositionInLine(ctx.start.getCharPositionInLine())
					.setFragment(ctx.getText());
		} else {
			return new ParseException(msg);
		}
	}
	
	/**
	 * Removes surrounding quotes and unescapes inner quote chars.
	 */
	public UnquotedPhrase unquotePhrase(String phrase) {
		// Example: the input "a \"b\" c" wrapped in double quotes gives the text a "b" c with
		// quote '"'. Guillemets are unwrapped but reported as '"'. A reference comparison decides
		// whether Str.unquote removed anything; unquoted input keeps its text with quote '\0'.
		if (phrase.isEmpty()) return new UnquotedPhrase(phrase, '\0');
		
		UnquotedPhrase res = new UnquotedPhrase(phrase, '\0');
		char ch = phrase.charAt(0);
		switch (ch) {
			case '`':
			case '\'':
			case '"':
				res.text = Str.unquote(phrase, ch, ch);
				if (res.text != phrase) {					
					res.quote = ch;
					res.text = Str.replaceAll(res.text, "\\" + ch, "" + ch);
				} 
				break;
			case '«': {
				res.text = Str.unquote(phrase, '«', '»');
				if (res.text != phrase) {
					res.quote = '"';
					res.text = Str.replaceAll(res.text, "\\«", "«");
					res.text = Str.replaceAll(res.text, "\\»", "»");
				} 
				break;
			}
		}
		return res;
	}
	
	/**
	 * Uses escChar, so a backslash before a character makes it literal.
	 */
	protected String unescapeText(String text) {
		return Str.unescape(text, this.escChar);
	}
	
	/**
	 * A null boost means no boost was given, and the query is returned untouched.
	 */
	protected final Query maybeBoost(Query query, @Nullable Float maybeBoost) {
		if (maybeBoost == null) return query;
		return queryFactory.boostQuery(query, maybeBoost);
	}
	
	/**
	 * False when the operand has no query, so a missing operand never counts as a field mismatch.
	 */
	protected static boolean fieldNotEquals(UpContext uc, BoxedValue<NewQuery> op) {
		if (op.value == null) return false;
		return !op.value.ctx.field.name.equals(uc.field.name);
	}
	
	//------------------------------
  // #region: Range queries
  //------------------------------
	
	protected Query newRangeQueryByUpperValues(TypedValues upperValues, RangeType type)
	{
		// Each entry gives a range with an open lower bound. Several entries, for example from
		// several converters, are ORed together.
		if (upperValues.size() == 1) {
			KeyValue<String, Object> kv = upperValues.get(0);
			return queryFactory.newRangeQuery(kv.key
					, null , kv.value, type); 
		} else {
			List<Query> queries = new ArrayList<Query>(upperValues.size());
			for (KeyValue<String, Object> kv : upperValues) {
				queries.add(queryFactory.newRangeQuery(kv.key
						, null, kv.value, type));
			}
			return queryFactory.combineShouldQueries(queries);
		}
	}
	
	/**
	 * Same as the upper-bound variant, but with an open upper bound.
	 */
	protected Query newRangeQueryByLowerValues(TypedValues lowerValues, RangeType type)
	{
		if (lowerValues.size() == 1) {
			KeyValue<String, Object> kv = lowerValues.get(0);
			return queryFactory.newRangeQuery(kv.key
					, kv.value, null, type); 
		} else {
			List<Query> queries = new ArrayList<Query>(lowerValues.size());
			for (KeyValue<String, Object> kv : lowerValues) {
				queries.add(queryFactory.newRangeQuery(kv.key
						, kv.value, null, type));
			}
			return queryFactory.combineShouldQueries(queries);
		}
	}
	
	protected Query newRangeQueryByLowerValues(TypedValues lowerValues, TypedValues upperValues, RangeType type)
	{
		// With one lower value, upperValues.get(0) is read, so upperValues must not be empty.
		// Matching keys give one bounded range; otherwise two half-open ranges are ORed.
		if (lowerValues.size() == 1) {
			KeyValue<String, Object> lower = lowerValues.get(0);
			KeyValue<String, Object> upper = upperValues.get(0);
			if (lower.key.equals(upper.key)) {
				return queryFactory.newRangeQuery(lower.key, lower.value, upper.value, type);
			} else {
				Query q1 = queryFactory.newRangeQuery(lower.key, lower.value, null, type);
				Query q2 = queryFactory.newRangeQuery(upper.key, null, upper.value, type);
				return queryFactory.combineShouldQueries(new Query[] { q1, q2 });
			}
		} else {
			List<Query> queries = new ArrayList<Query>(lowerValues.size());
			int index = 0;
			for (KeyValue<String, Object> lower : lowerValues) {
				// The lower entry's index is the start for findValue, so lists built in the same
				// converter order pair up by position. A key absent from upperValues gives null,
				// an open upper bound.
				Object upperValue = upperValues.findValue(lower.key, index);
				queries.add(queryFactory.newRangeQuery(lower.key, lower.value, upperValue, type));
				index++;
			}
			return queryFactory.combineShouldQueries(queries);
		}
	}
	
	//------------------------------
  // #region: Exact queries
  //------------------------------
	
	/** Typed value builder can produce different values for the same field. */
	protected Query newExactQuery(TypedValues values) {
		// One exact query per entry; several entries are ORed, so a term matches if any converted
		// form matches.
		if (values.size() == 1) {
			KeyValue<String, Object> kv = values.get(0);
			return queryFactory.newExactQuery(kv.key, kv.value); 
		} else {
			List<Query> queries = new ArrayList<Query>(values.size());
			for (KeyValue<String, Object> kv : values) {
				queries.add(queryFactory.newExactQuery(kv.key, kv.value));
			}
			return queryFactory.combineShouldQueries(queries);
		}
	}
	
	/**
	 * Delegates to QueryFactory with this parser's resolved addition fields, which may come from
	 * the constructor argument or from cfg.
	 */
	protected Query rewriteQueryToSearchInAdditionFields(Query query) {
		return queryFactory.rewriteQueryToSearchInAdditionFields(query, additionSearchFields);
	}
	
}
