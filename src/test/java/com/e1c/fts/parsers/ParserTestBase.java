/*
 * Builds the parser as a caller does, from a config, the deps made for it and params, with fields
 * limited to FIELDS and two synonym groups. Each test instance has its own fields. Because
 * parser() builds a new parser on every call, a test can change cfg, deps or params at any point,
 * and its next parse sees the change.
 */
package com.e1c.fts.parsers;

import static org.junit.jupiter.api.Assertions.assertThrows;

import com.e1c.base.exception.ParseException;
import com.e1c.fts.api.dictionaries.InMemoryWordSynonyms;
import com.e1c.lucene.query.QueryFactory;
import com.e1c.lucene.query.api.IQueryParser;
import com.e1c.lucene.query.api.QueryParserParams;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.List;
import java.util.Set;

/** Builds the parser as a caller does; each test may change cfg, deps and params first. */
abstract class ParserTestBase {
	static final Set<String> FIELDS = Set.of("content", "title", "tags", "price", "created");

	final Lucene1cParserFactory factory = new Lucene1cParserFactory();
	final Lucene1cParserConfig cfg = new Lucene1cParserConfig();
	final Lucene1cParserDeps deps = factory.createLucene1cParserDeps(cfg);
	final QueryParserParams params = new QueryParserParams();

	ParserTestBase() {
		params.fieldChecker = FIELDS::contains;
		InMemoryWordSynonyms synonyms = new InMemoryWordSynonyms(List.of(
				List.of("машина", "автомобиль"),
				List.of("компьютер", "эвм", "вычислительная машина")));
		deps.wordSynonyms = () -> synonyms;
	}

	IQueryParser parser() {
		return factory.createLucene1cParser(cfg, deps, params,
				new QueryFactory(deps.stemAnalyzer.get(), deps.strictAnalyzer.get()));
	}

	String parse(String text) {
		return parser().parseQuery(text).resultQuery.toString();
	}

	/** The epoch milliseconds a date-time of this machine's zone is indexed as. */
	static long millis(LocalDateTime dt) {
		// atZone applies the offset in force on that date, so expected values follow
		// daylight-saving shifts as the indexed ones do.
		return dt.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
	}

	ParseException error(String text) {
		// Returns the exception, so a test can check its line, position, fragment and cause; the
		// test fails if nothing is thrown.
		return assertThrows(ParseException.class, () -> parser().parseQuery(text));
	}
}
