/*
 * Checks each feature of the parser by comparing the text of the Lucene query it builds: words and
 * phrases, Boolean logic, proximity, fields, typed values, ranges, patterns, modifiers, errors,
 * repair and the raw parse tree. JUnit makes a new instance for each test method, so a test may
 * change params and deps before calling parse. Because parse builds a new parser on every call, it
 * picks up those changes. Expected dates are computed with millis in the machine's own zone, so
 * they match wherever the tests run.
 */
package com.e1c.fts.parsers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.e1c.base.IKeyValue;
import com.e1c.base.KeyValue;
import com.e1c.base.convert.IDirectConvert;
import com.e1c.base.exception.ParseException;
import com.e1c.fts.api.model.SearchField;
import com.e1c.lucene.convert.api.FieldConverters;
import com.e1c.lucene.query.api.ParsedQuery;
import com.e1c.lucene.query.api.RepairedQuery;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.antlr.v4.runtime.CharStreams;
import org.antlr.v4.runtime.CommonTokenStream;
import org.antlr.v4.runtime.tree.ParseTreeWalker;
import org.apache.lucene.search.BoostQuery;
import org.apache.lucene.search.Query;
import org.junit.jupiter.api.Test;

/** One test for each job of the library, through the parser as a caller builds it. */
class JobsTest extends ParserTestBase {

	@Test
	void wordsAndPhrases() {
		assertEquals("+content:мама +content:мыла +content:раму", parse("мама мыла раму"));
		assertEquals("content:\"точная фраза\"", parse("\"точная фраза\""));
		// Guillemets, single quotes and backquotes must give the same phrase as double quotes.
		assertEquals("content:\"точная фраза\"", parse("«точная фраза»"));
		assertEquals("content:\"точная фраза\"", parse("'точная фраза'"));
		assertEquals("content:\"точная фраза\"", parse("`точная фраза`"));
		// The escaped pluses stay out of the operator syntax, and only c is left as a term.
		assertEquals("content:c", parse("c\\+\\+"));
	}

	@Test
	void booleanLogicAndGrouping() {
		// Every spelling of AND and OR must give the same tree: the Russian words, doubled and
		// single symbols, and juxtaposition as an implicit AND. AND groups before OR.
		for (String q : List.of("a AND b OR c", "a И b ИЛИ c", "a && b || c", "a & b | c", "a b OR c"))
			assertEquals("(+content:a +content:b) content:c", parse(q), q);
		assertEquals("+content:a -content:b", parse("a AND NOT b"));
		assertEquals("+content:a -content:b", parse("a НЕ b"));
		assertEquals("-content:a +content:b", parse("-a b"));
		assertEquals("+(content:a content:b) +content:c", parse("(a OR b) c"));
		// A lone negation gets a match-all clause to subtract from.
		assertEquals("+*:* -content:a", parse("NOT a"));
	}

	@Test
	void proximity() {
		// A bare NEAR is expected to give slop 7, unordered.
		assertEquals("spanNear([content:a, content:b], 7, false)", parse("a NEAR b"));
		assertEquals("spanNear([content:a, content:b], 7, false)", parse("a РЯДОМ b"));
		// NEAR/3 yields slop 2 and NEAR/5 yields 4, one less than the number. NEAR+2 forces order
		// with slop 1, and NEAR-2 also forces order but puts b before a.
		assertEquals("spanNear([content:a, content:b], 2, false)", parse("a NEAR/3 b"));
		assertEquals("spanNear([content:a, content:b], 1, true)", parse("a NEAR+2 b"));
		assertEquals("spanNear([content:b, content:a], 1, true)", parse("a NEAR-2 b"));
		// Chained NEAR nests from the left, with the first pair as a span inside the second.
		assertEquals("spanNear([spanNear([content:a, content:b], 7, false), content:c], 4, false)",
				parse("a NEAR b NEAR/5 c"));
	}

	@Test
	void fields() {
		assertEquals("title:word", parse("title:word"));
		assertEquals("title:a title:b", parse("title:(a OR b)"));
		assertEquals("title:\"a b\"", parse("title:\"a b\""));
		// foo fails fieldChecker, so foo:bar becomes a phrase of both words on content.
		assertEquals("content:\"foo bar\"", parse("foo:bar"));

		// An alias must pass fieldChecker itself; fieldAliases then maps it to title.
		params.fieldChecker = name -> FIELDS.contains(name) || name.equals("заголовок");
		deps.fieldAliases = () -> name -> name.equals("заголовок") ? "title" : name;
		assertEquals("title:word", parse("заголовок:word"));

		params.additionSearchFields = new SearchField[] { new SearchField("title", 3f) };
		// Only the word on the implicit field gets the boosted title alternative; tags:b names its
		// own field and gets none.
		assertEquals("+(content:a (title:a)^3.0) +tags:b", parse("a tags:b"));
	}

	@Test
	void typedValues() {
		assertEquals("price:[12 TO 12]", parse("price:12"));
		// Decimal comma, exponent, hex and binary literals are all numbers: 1,5 is 1.5, 1e3 is
		// 1000.0, 0x1F is 31, 0b101 is 5.
		assertEquals("price:[1.5 TO 1.5]", parse("price:1,5"));
		assertEquals("price:[1000.0 TO 1000.0]", parse("price:1e3"));
		assertEquals("price:[31 TO 31]", parse("price:0x1F"));
		assertEquals("price:[5 TO 5]", parse("price:0b101"));
		// Without a field, 007 stays text, leading zeros and all.
		assertEquals("content:007", parse("007"));
		long day = millis(LocalDate.of(2024, 2, 1).atStartOfDay());
		String exactDay = "created:[" + day + " TO " + day + "]";
		// A date on a date field becomes a point range at midnight of that day in epoch
		// milliseconds; the dd.MM.yyyy and ISO forms agree.
		assertEquals(exactDay, parse("created:01.02.2024"));
		assertEquals(exactDay, parse("created:2024-02-01"));
		long at = millis(LocalDateTime.of(2024, 2, 1, 10, 30, 15));
		assertEquals("created:[" + at + " TO " + at + "]", parse("created:2024-02-01T10:30:15"));
		// Unfielded, a date stays a term and is also tried as a phrase of its parts; a time
		// becomes a phrase of its numbers.
		assertEquals("content:01.02.2024 content:\"2024 02 01\"", parse("01.02.2024"));
		assertEquals("content:\"10 30 15\"", parse("10:30:15"));

		Locale locale = Locale.getDefault();
		try {
			// The two-digit year is read under a Russian default locale, and finally restores the
			// old default so later tests are unaffected.
			Locale.setDefault(new Locale("ru", "RU"));
			assertEquals(exactDay, parse("created:01.02.24"));
		} finally {
			Locale.setDefault(locale);
		}

		// The caller's converters read a status word as its code.
		Map<String, Long> codes = Map.of("open", 1L, "closed", 2L);
		IDirectConvert<String, Long> toCode = converter(String.class, Long.class, codes::get);
		IDirectConvert<Long, Long> toIndex = converter(Long.class, Long.class, v -> v);
		params.fieldChecker = name -> FIELDS.contains(name) || name.equals("status");
		// convertersFinder gives converters only for status and an empty list for every other
		// field; status must also pass fieldChecker.
		params.convertersFinder = field -> field.equals("status")
				? List.<IKeyValue<String, FieldConverters>>of(KeyValue.of("status", new FieldConverters(toCode, toIndex)))
				: List.of();
		// closed maps to 2, so the point range holds the code, not the word.
		assertEquals("status:[2 TO 2]", parse("status:closed"));
	}

	/**
	 * Adapts a Function to IDirectConvert, reporting the given classes as its origin and target
	 * types.
	 */
	static <A, B> IDirectConvert<A, B> converter(Class<A> from, Class<B> to, java.util.function.Function<A, B> f) {
		return new IDirectConvert<A, B>() {
			public B convert(A value) { return f.apply(value); }
			public Class<A> getOriginType() { return from; }
			public Class<B> getTargetType() { return to; }
		};
	}

	@Test
	void ranges() {
		assertEquals("price:[10 TO 20]", parse("price:[10 TO 20]"));
		// An excluded lower bound on a whole number moves up by one, so (10 becomes 11.
		assertEquals("price:[11 TO 20]", parse("price:(10 TO 20]"));
		// A missing bound is filled with Long.MIN_VALUE or Long.MAX_VALUE, and a single bracketed
		// value is a point range.
		assertEquals("price:[-9223372036854775808 TO 20]", parse("price:[TO 20]"));
		assertEquals("price:[10 TO 9223372036854775807]", parse("price:[10 TO]"));
		assertEquals("price:[10 TO 10]", parse("price:[10]"));
		long from = millis(LocalDate.of(2024, 1, 1).atStartOfDay());
		long to = millis(LocalDate.of(2024, 12, 31).atStartOfDay());
		assertEquals("created:[" + from + " TO " + to + "]", parse("created:[01.01.2024 TO 31.12.2024]"));
		// On a text field a bracketed range is read as a phrase of its words.
		assertEquals("title:\"a to b\"", parse("title:[a TO b]"));
	}

	@Test
	void patternsAndMatchAll() {
		assertEquals("content:моск*", parse("моск*"));
		assertEquals("content:м?ск*", parse("м?ск*"));
		assertEquals("content:*ква", parse("*ква"));
		assertEquals("spanNear([SpanMultiTermQueryWrapper(content:мо*), SpanMultiTermQueryWrapper(content:ра*)], 0, true)",
				parse("'мо* ра*'"));
		assertEquals("*:*", parse("*:*"));
		assertEquals("*:*", parse("*"));
	}

	@Test
	void modifiers() {
		// A tilde with no value, ~0.7 and a leading tilde are all expected to give fuzzy 1.
		assertEquals("content:word~1", parse("word~"));
		assertEquals("content:word~2", parse("word~2"));
		assertEquals("content:word~1", parse("word~0.7"));
		assertEquals("content:word~1", parse("~word"));
		assertEquals("(content:word)^3.0", parse("word^3"));
		assertEquals("(+content:a +content:b)^2.0", parse("(a b)^2"));
		assertEquals("(content:\"a b\"~3)^2.0", parse("\"a b\"/3^2"));
		// A star after a group gives each word an exact term boosted 100, or-ed with its prefix
		// pattern.
		assertEquals("+((content:мама)^100.0 content:мама*) +((content:рама)^100.0 content:рама*)", parse("(мама рама)*"));
		// A > after a group adds the phrase of its words, with slop 1 and boosted 1000, beside the
		// group.
		assertEquals("(+content:a +content:b) (content:\"a b\"~1)^1000.0", parse("(a b)>"));
		assertEquals("content:tag", parse("#tag"));
		assertEquals("+content:a +content:b", parse("#(a b)"));
		// ! expands a word by its synonym group from ParserTestBase. A multiword synonym becomes a
		// phrase, and when that phrase is the query itself it is boosted 100.
		assertEquals("content:машина content:автомобиль", parse("!машина"));
		assertEquals("content:компьютер (content:эвм content:\"вычислительная машина\")", parse("!компьютер"));
		assertEquals("(content:\"вычислительная машина\")^100.0 (content:компьютер content:эвм)",
				parse("!\"вычислительная машина\""));
	}

	@Test
	void errorsAndEdges() {
		ParseException e = error("a AND");
		assertEquals(1, e.getLineNumber());
		// Position 5 is just past the last character of "a AND", since positions count from 0.
		assertEquals(5, e.getPositionInLine());
		assertEquals("<empty>", parse("   "));
		// The trailing :) is kept out of the query and returned apart as easterEgg.
		ParsedQuery egg = parser().parseQuery("a :)");
		assertEquals("content:a", egg.resultQuery.toString());
		assertEquals(":)", egg.easterEgg);

		List<Query> seen = new ArrayList<>();
		// queryAdjuster gets the finished query once, and its return replaces that query.
		params.queryAdjuster = q -> { seen.add(q); return new BoostQuery(q, 5); };
		assertEquals("(content:a)^5.0", parse("a"));
		assertEquals("[content:a]", seen.toString());
	}

	@Test
	void repair() {
		Lucene1cQuerySyntaxRepairman repairman = new Lucene1cQuerySyntaxRepairman();
		RepairedQuery<ParsedQuery> fine = repairman.parseWithRepair("a b", parser()::parseQuery);
		assertEquals("a b", fine.repairedQuery);
		assertNull(fine.error);

		// The missing bracket is closed, while error keeps the failure of the original text.
		RepairedQuery<ParsedQuery> r = repairman.parseWithRepair("a AND (b", parser()::parseQuery);
		assertEquals("a AND (b)", r.repairedQuery);
		assertEquals("+content:a +content:b", r.result.resultQuery.toString());
		assertEquals(1, r.error.getLineNumber());
	}

	@Test
	void treeApi() {
		// Drives the generated lexer and parser directly, with FIELDS as the lexer's field check.
		Lucene1cParser treeParser = new Lucene1cParser(new CommonTokenStream(
				new Advanced1cLexer(CharStreams.fromString("title:a foo:b NEAR c"), FIELDS::contains)));
		List<String> seen = new ArrayList<>();
		ParseTreeWalker.DEFAULT.walk(new Lucene1cParserBaseListener() {
			@Override
			public void enterFieldName(Lucene1cParser.FieldNameContext ctx) { seen.add("field " + ctx.getText()); }
			@Override
			public void enterTerm(Lucene1cParser.TermContext ctx) { seen.add(ctx.getText()); }
			@Override
			public void enterComplexSequence(Lucene1cParser.ComplexSequenceContext ctx) { seen.add("sequence " + ctx.getText()); }
			@Override
			public void enterNearOp(Lucene1cParser.NearOpContext ctx) { seen.add("near"); }
		}, treeParser.mainQuery());
		// title is a known field, so it is a fieldName; foo is not, so foo:b is lexed as one
		// sequence whose text is foo$b.
		assertEquals(List.of("field title", "a", "sequence foo$b", "near", "c"), seen);
	}
}
