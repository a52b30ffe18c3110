/*
 * Tests the rules behind the jobs: operator precedence, negations against a real index, NEAR
 * across fields, addition fields, unknown fields, sequences, typed fields, exclusive bounds,
 * modifier conflicts and values, blank input, error positions and each repair strategy. Most
 * checks compare the text of the query built by parse. search runs a query against a
 * three-document in-memory index and returns the stored texts of the hits, sorted.
 */
package com.e1c.fts.parsers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.e1c.base.RangeType;
import com.e1c.base.exception.ParseException;
import com.e1c.fts.api.model.SearchField;
import com.e1c.fts.parsers.Lucene1cBaseParserAbstract.TypedValues;
import com.e1c.lucene.query.api.ParsedQuery;
import com.e1c.lucene.query.api.RepairedQuery;

import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.StoredField;
import org.apache.lucene.document.TextField;
import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.store.ByteBuffersDirectory;
import org.apache.lucene.store.Directory;
import org.junit.jupiter.api.Test;

/** The rules, branches and error paths that the jobs rest on. */
class RulesTest extends ParserTestBase {

	@Test
	void precedenceAndImplicitAnd() {
		// OR binds looser than both implicit and explicit AND.
		assertEquals("content:a (+content:b +content:c)", parse("a OR b c"));
		assertEquals("content:a (+content:b +content:c)", parse("a OR b AND c"));
		// NOT binds tighter than OR, so only a gets the match-all clause.
		assertEquals("(+*:* -content:a) content:b", parse("NOT a OR b"));
		// A field prefix covers only its own word; b falls back to content.
		assertEquals("+title:a +content:b", parse("title:a b"));
	}

	/** Negations are searched in a small index: they must find documents, not only build. */
	@Test
	void negationOnlyQueriesFindDocuments() throws IOException {
		try (Directory dir = new ByteBuffersDirectory()) {
			try (IndexWriter w = new IndexWriter(dir, new IndexWriterConfig(new StandardAnalyzer()))) {
				// The three documents hold a b, a and c; content is indexed for matching and text
				// is stored to name the hits.
				for (String text : List.of("a b", "a", "c")) {
					Document doc = new Document();
					doc.add(new TextField("content", text, Field.Store.NO));
					doc.add(new StoredField("text", text));
					w.addDocument(doc);
				}
			}
			try (DirectoryReader reader = DirectoryReader.open(dir)) {
				IndexSearcher searcher = new IndexSearcher(reader);
				// In Lucene a Boolean query with only negative clauses matches nothing, so these
				// results show that the match-all clause is present.
				assertEquals(List.of("c"), search(searcher, "-a"));
				assertEquals(List.of("c"), search(searcher, "NOT (a OR b)"));
				assertEquals(List.of("a"), search(searcher, "a -b"));
				assertEquals(List.of("a", "c"), search(searcher, "-b"));
			}
		}
	}

	List<String> search(IndexSearcher searcher, String query) throws IOException {
		List<String> found = new ArrayList<>();
		// At most 10 hits are asked for, more than the three documents.
		for (ScoreDoc sd : searcher.search(parser().parseQuery(query).resultQuery, 10).scoreDocs)
			found.add(searcher.storedFields().document(sd.doc).get("text"));
		// Sorting by natural order removes any dependence on score order.
		found.sort(null);
		return found;
	}

	@Test
	void nearSidesAndFields() {
		// An OR group inside NEAR becomes spanOr, and a phrase becomes an ordered span with slop
		// 0.
		assertEquals("spanNear([spanOr([content:a, content:b]), content:c], 7, false)", parse("(a OR b) NEAR c"));
		assertEquals("spanNear([spanNear([content:a, content:b], 0, true), content:c], 7, false)", parse("\"a b\" NEAR c"));
		assertEquals("spanNear([content:a, content:b], 0, false)", parse("a NEAR/1 b"));
		// Different fields can't make one span query: both sides must match.
		assertEquals("+title:a +content:b", parse("title:a NEAR content:b"));
	}

	@Test
	void additionFieldsOnlyForTheImplicitField() {
		params.additionSearchFields = new SearchField[] { new SearchField("title", 3f) };
		// A field named explicitly gets no addition fields, while an implicit phrase does.
		assertEquals("content:a", parse("content:a"));
		assertEquals("content:\"a b\" (title:\"a b\")^3.0", parse("\"a b\""));
	}

	@Test
	void unknownFieldsThroughTheLexer() {
		// Before a group, the unknown foo becomes a word of its own, ANDed with the group.
		assertEquals("+content:foo +(+content:a +content:b)", parse("foo:(a b)"));
		assertEquals("content:\"foo bar\"", parse("foo:-bar"));
		// foo:-bar stays one phrase, but a quoted value after foo splits into two required words.
		assertEquals("+content:foo +content:bar", parse("foo:\"bar\""));
	}

	/** A sequence is read as a single-quoted phrase: its parts may be patterns, dates and times. */
	@Test
	void sequencesOfPatternsDatesAndTimes() {
		// A hyphenated word becomes an ordered span with slop 0, its pattern part wrapped; a date
		// or time after an unknown field splits into its numbers.
		assertEquals("spanNear([content:wi, SpanMultiTermQueryWrapper(content:fi*)], 0, true)", parse("wi-fi*"));
		assertEquals("content:\"foo 2020 01 01\"", parse("foo:2020-01-01"));
		assertEquals("content:\"foo 10 30\"", parse("foo:10:30"));
	}

	@Test
	void charactersWithNoMeaningAreWordCharacters() {
		// @ and = split words into a phrase, while € leaves only 100.
		assertEquals("content:\"user mail.ru\"", parse("user@mail.ru"));
		assertEquals("content:\"a b\"", parse("a=b"));
		assertEquals("content:100", parse("100€"));
	}

	@Test
	void typedAndTextFields() {
		// The numeric field price drops leading zeros and the text field title keeps them. A
		// non-number on price stays a term, as a time does on created.
		assertEquals("price:[7 TO 7]", parse("price:007"));
		assertEquals("title:007", parse("title:007"));
		assertEquals("title:1,5", parse("title:1,5"));
		assertEquals("price:abc", parse("price:abc"));
		assertEquals("created:10:30:15", parse("created:10:30:15"));
	}

	@Test
	void rangeBounds() {
		// Excluded whole-number bounds move by 1. An excluded double upper bound moves to the next
		// smaller double, 1.9999999999999998, and excluded dates move by 1 millisecond.
		assertEquals("price:[11 TO 19]", parse("price:(10 TO 20)"));
		assertEquals("price:[1.5 TO 1.9999999999999998]", parse("price:[1.5 TO 2)"));
		long from = millis(LocalDate.of(2024, 1, 1).atStartOfDay());
		long to = millis(LocalDate.of(2024, 1, 2).atStartOfDay());
		assertEquals("created:[" + (from + 1) + " TO " + (to - 1) + "]", parse("created:(01.01.2024 TO 02.01.2024)"));
		// A bound that is neither a number nor a date makes a range of the bounds' texts.
		Date date = new Date(millis(LocalDate.of(2020, 1, 1).atStartOfDay()));
		// The * lower bound is escaped, and the upper bound is printed by Date.toString, so the
		// expectation is built from the same Date.
		assertEquals("created:[\\* TO " + date + "]", parse("created:[* TO 2020-01-01]"));
		// Outside a range TO is a word.
		assertEquals("+content:back +content:to +content:school", parse("back TO school"));
		// Bounds converted to different fields: each half-open range keeps its bound's field.
		Query split = ((Lucene1cBaseParserAbstract)parser()).newRangeQueryByLowerValues(
				new TypedValues("price", 10L), new TypedValues("created", 20L), RangeType.IncludeBoth);
		assertEquals("price:[10 TO 9223372036854775807] created:[-9223372036854775808 TO 20]", split.toString());
	}

	@Test
	void modifierConflicts() {
		assertEquals("Boost must be single.", cause("word^2^3"));
		assertEquals("Fuzzy must be single.", cause("word~1~2"));
		// A second boost or fuzzy value must fail, but a doubled bare tilde still gives fuzzy 1.
		assertEquals("content:word~1", parse("word~~"));
		// A negated word drops the default fuzzy.
		assertEquals("+*:* -content:word", parse("-word~"));
		// One prefix modifier: before the field name or after it, not both.
		error("-title:!машина");
		error("NOT title:!машина");
	}

	@Test
	void modifierValues() {
		// An integer value followed by a star: the star is a modifier, not a pattern.
		assertEquals(parse("(мама раму)*^2"), parse("(мама раму)^2*"));
		assertEquals(parse("\"a b\"*/3"), parse("\"a b\"/3*"));
		assertEquals(parse("(a b)*~2"), parse("(a b)~2*"));
		// A decimal comma, as in numbers.
		assertEquals("(content:мама)^1.5", parse("мама^1,5"));
		assertEquals("content:мама~2", parse("мама~0,5"));
	}

	String cause(String query) {
		// Keeps the first 21 characters of the cause's message, the exact length of both expected
		// texts, so any detail after them is ignored.
		return error(query).getCause().getMessage().substring(0, 21);
	}

	@Test
	void blankInput() {
		assertEquals("<empty>", parse(""));
		assertEquals("<empty>", parse(" \t\n"));
	}

	@Test
	void parseExceptionPositions() {
		ParseException e = error("a\n(b");
		assertEquals(2, e.getLineNumber());
		assertEquals(2, e.getPositionInLine());
		e = error("a) b");
		// The stray bracket at position 1 is reported as the fragment.
		assertEquals(1, e.getPositionInLine());
		assertEquals(")", e.getFragment());
		// getMessage appends the location, so only the first 29 characters are compared.
		assertEquals("Can not recognize query: a) b", e.getMessage().substring(0, 29));
	}

	@Test
	void eachRepairStrategy() {
		assertEquals("\"&&\"", repaired("&&"));                 // no letters: all quoted
		assertEquals("a \"AND\"", repaired("a AND"));           // operands quoted
		assertEquals("a AND b", repaired("a AND OR b"));        // an operator dropped
		assertEquals("\"(a\" \"b\"", repaired("(a b"));         // unbalanced brackets, words quoted
		assertEquals("a AND (b)", repaired("a AND (b"));        // the bracket closed
		assertEquals("(a OR b)", repaired("(a OR b))"));        // one bracket removed
		assertEquals("\"\\\"a\" b", repaired("\"a b"));         // an unclosed quote quoted

		ParseException first = new ParseException("first");
		// When every attempt fails, parseWithRepair rethrows the very exception of the original
		// text, not one from a later attempt.
		ParseException thrown = assertThrows(ParseException.class, () -> new Lucene1cQuerySyntaxRepairman()
				.parseWithRepair("a AND", text -> { throw text.equals("a AND") ? first : new ParseException("next"); }));
		assertSame(first, thrown);
	}

	String repaired(String query) {
		// Only the repaired text is returned; the parse result is not checked here.
		RepairedQuery<ParsedQuery> r = new Lucene1cQuerySyntaxRepairman().parseWithRepair(query, parser()::parseQuery);
		return r.repairedQuery;
	}
}
