/*
 * Turns a query string into a ParsedQuery: an Advanced1cLexer built with the field checker
 * tokenizes it, the generated parser reads it from the mainQuery rule, and visitMainQuery
 * inherited from Lucene1cBaseParser builds the query from the tree. The resulting query then goes
 * through the query adjuster and is wrapped together with the original text. A failed or empty
 * parse of input made only of spaces yields EmptyQuery instead of an exception. The lexer and
 * parser report errors to one shared static listener.
 */
package com.e1c.fts.parsers;

import com.e1c.antlr.misc.StandardErrorListener;
import com.e1c.antlr.streams.CharStreams;
import com.e1c.base.exception.ParseException;
import com.e1c.base.text.TextSegment;
import com.e1c.core.text.Str;
import com.e1c.lucene.query.EmptyQuery;
import com.e1c.lucene.query.QueryFactory;
import com.e1c.lucene.query.api.IFieldChecker;
import com.e1c.lucene.query.api.IQueryAdjuster;
import com.e1c.lucene.query.api.IQueryParser;
import com.e1c.lucene.query.api.ParsedQuery;
import com.e1c.lucene.query.api.QueryParserParams;
import com.e1c.meta.IsFactory;
import com.e1c.meta.Nullable;

import java.util.function.Supplier;

import org.antlr.v4.runtime.BaseErrorListener;
import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.CommonTokenStream;
import org.antlr.v4.runtime.RecognitionException;
import org.antlr.v4.runtime.TokenSource;
import org.apache.lucene.search.Query;

/**
 * Lucene query parser that build lucene queries and some additional information
 * for it. Additional information is used for easter egg.
 * 
 * @see Lucene1cParser
 * @see Lucene1cBaseParser
 */
class Lucene1cQueryParser extends Lucene1cBaseParser implements IQueryParser {

	/**
	 * Error listener for lexer and parser.
	 */
	protected static final StandardErrorListener ErrorListener = new StandardErrorListener();
	/**
	 * Check if term is supported field.
	 */
	protected final IFieldChecker fieldChecker;
	/**
	 * Adjust parsed query.
	 */
	protected final IQueryAdjuster queryAdjuster;

	/**
	 * Constructor.
	 * 
	 * @param cfg         Configuration.
	 * @param deps        Parser dependencies.
	 * @param queryParams Parser params.
	 * @param qFactory    Creator of queries.
	 */
	public Lucene1cQueryParser(Lucene1cParserConfig cfg, Lucene1cParserDeps deps, QueryParserParams queryParams,
			QueryFactory qFactory) {
		super(cfg, deps, queryParams.additionSearchFields, queryParams.stemQueryAnalyzer, queryParams.convertersFinder,
				qFactory);

		// Null dependencies in the params are replaced by Stub instances, so fieldChecker and
		// queryAdjuster can be called later without null checks.
		if (queryParams.fieldChecker == null) {
			fieldChecker = IFieldChecker.Stub.Instance;
		} else {
			fieldChecker = queryParams.fieldChecker;
		}

		if (queryParams.queryAdjuster == null) {
			queryAdjuster = IQueryAdjuster.Stub.Instance;
		} else {
			queryAdjuster = queryParams.queryAdjuster;
		}
	}

	@Override
	public ParsedQuery parseQuery(String query) {

		CharStream chars = CharStreams.fromString(query, "lucene1cQuery");
		TokenSource lexer = createTokenSource(chars, ErrorListener);
		CommonTokenStream tokens = new CommonTokenStream(lexer);
		Lucene1cParser parser = new Lucene1cParser(tokens);
		// Removing the parser's default listeners leaves the shared ErrorListener as the only
		// receiver of its syntax errors.
		parser.removeErrorListeners();
		parser.addErrorListener(ErrorListener);

		// The message is built only on the error paths that need it.
		final Supplier<String> notRecognized = () -> {
			return "Can not recognize query: " + query;
		};
		ParsedQuery pquery;

		try {
			pquery = visitMainQuery(parser.mainQuery());
		} catch (RecognitionException e) {
			// Spaces-only input such as "   " is not an error: it gives an empty query with empty
			// extra text.
			if (Str.isSpaces(query)) {
				return new ParsedQuery(new TextSegment(query), EmptyQuery.Instance, "");
			} else {
				throw new ParseException(notRecognized.get(), e);
			}
		} catch (ParseException e) {
			if (Str.isSpaces(query)) {
				return new ParsedQuery(new TextSegment(query), EmptyQuery.Instance, "");
			} else {
				// The rethrown exception copies the fragment, line and position from the inner
				// one, so callers can point at the place in the original query.
				throw new ParseException(notRecognized.get(), e).setSource(query).setFragment(e.getFragment())
						.setLineNumber(e.getLineNumber()).setPositionInLine(e.getPositionInLine());
			}
		}

		// A null result from the visit is handled the same way as a parse failure.
		if (pquery == null) {
			if (Str.isSpaces(query)) {
				return new ParsedQuery(new TextSegment(query), EmptyQuery.Instance, "");
			} else {
				throw new ParseException(notRecognized.get());
			}
		}
		// Only successfully parsed queries are adjusted; the easterEgg text from the visit is
		// passed on unchanged.
		Query adjusted = queryAdjuster.adjustQuery(pquery.resultQuery);
		return new ParsedQuery(new TextSegment(query), adjusted, pquery.easterEgg);
	}

	/**
	 * Create token source for query characters stream.
	 * 
	 * @param chars Characters stream.
	 * @param err   Error listener if its not {@code null}.
	 * @return TokenSource.
	 */
	@IsFactory
	protected TokenSource createTokenSource(CharStream chars, @Nullable BaseErrorListener err) {
		// The field checker is handed to the lexer so that tokenizing can consult it.
		Advanced1cLexer lexer = new Advanced1cLexer(chars, fieldChecker);
		// With a null err the lexer keeps its default error listeners.
		if (err != null) {
			lexer.removeErrorListeners();
			lexer.addErrorListener(err);
		}
		return lexer;
	}

}
