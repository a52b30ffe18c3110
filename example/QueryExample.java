/*
 * The library's example: builds the query parser as a caller does and prints the Lucene query of
 * each query given on the command line; a query that fails is shown with its error and repaired.
 */
import com.e1c.base.exception.ParseException;
import com.e1c.fts.api.dictionaries.InMemoryWordSynonyms;
import com.e1c.fts.parsers.Lucene1cParserConfig;
import com.e1c.fts.parsers.Lucene1cParserDeps;
import com.e1c.fts.parsers.Lucene1cParserFactory;
import com.e1c.fts.parsers.Lucene1cQuerySyntaxRepairman;
import com.e1c.lucene.query.QueryFactory;
import com.e1c.lucene.query.api.IQueryParser;
import com.e1c.lucene.query.api.ParsedQuery;
import com.e1c.lucene.query.api.QueryParserParams;
import com.e1c.lucene.query.api.RepairedQuery;

import java.util.List;
import java.util.Set;

public class QueryExample {
	public static void main(String[] args) {
		Lucene1cParserFactory factory = new Lucene1cParserFactory();
		Lucene1cParserConfig cfg = new Lucene1cParserConfig();
		// The deps are made from the same config the parser is later built with, and their synonym
		// supplier is replaced below before the parser is built.
		Lucene1cParserDeps deps = factory.createLucene1cParserDeps(cfg);
		InMemoryWordSynonyms synonyms = new InMemoryWordSynonyms(List.of(
				List.of("машина", "автомобиль"),
				List.of("компьютер", "эвм", "вычислительная машина"),
				List.of("быстро", "скоро")));
		// The supplier hands the parser this one in-memory dictionary of three synonym groups.
		deps.wordSynonyms = () -> synonyms;

		QueryParserParams params = new QueryParserParams();
		Set<String> fields = Set.of("content", "title", "tags", "price", "created");
		// Only these five names are taken as fields; the tests show that any other name before a
		// colon is read as text.
		params.fieldChecker = fields::contains;
		// The query factory takes its stemming and strict analyzers from deps.
		QueryFactory queryFactory = new QueryFactory(deps.stemAnalyzer.get(), deps.strictAnalyzer.get());
		IQueryParser parser = factory.createLucene1cParser(cfg, deps, params, queryFactory);

		for (String text : args) {
			System.out.println("query:  " + text);
			try {
				print(parser.parseQuery(text));
			} catch (ParseException e) {
				System.out.println("error:  " + e.getMessage());
				try {
					// After the first failure the repairman retries on altered text with the same
					// parser and reports the text that parsed.
					RepairedQuery<ParsedQuery> repaired = new Lucene1cQuerySyntaxRepairman()
							.parseWithRepair(text, parser::parseQuery);
					System.out.println("repair: " + repaired.repairedQuery);
					print(repaired.result);
				} catch (ParseException e2) {
					// Reached when no altered text parses either; the loop then goes on to the
					// next argument.
					System.out.println("repair: not possible");
				}
			}
			System.out.println();
		}
	}

	static void print(ParsedQuery parsed) {
		System.out.println("lucene: " + parsed.resultQuery);
		// A non-empty easterEgg is the trailing part the parser set apart from the query, such as
		// :) in the tests.
		if (!parsed.easterEgg.isEmpty()) System.out.println("egg:    " + parsed.easterEgg);
	}
}
