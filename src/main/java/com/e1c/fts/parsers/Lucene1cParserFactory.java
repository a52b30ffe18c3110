/*
 * Creates 1С query parsers and the dependency set they need. The factory owns one analyzer, one
 * QueryTools and two formatters, and every deps object it creates hands out those same instances
 * through its suppliers.
 */
package com.e1c.fts.parsers;

import com.e1c.core.convert.ConvertDateTimeToString;
import com.e1c.core.time.DateFormatters;
import com.e1c.lucene.query.FieldAliasesEmpty;
import com.e1c.lucene.query.QueryFactory;
import com.e1c.lucene.query.QueryTools;
import com.e1c.lucene.query.WordSynonymsEmpty;
import com.e1c.lucene.query.api.IQueryParser;
import com.e1c.lucene.query.api.QueryParserParams;
import com.e1c.meta.IsFactory;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.standard.StandardAnalyzer;

@IsFactory
public class Lucene1cParserFactory {
    /** Общий для всех парсеров анализатор */
    protected Analyzer analyzer = new StandardAnalyzer();
    protected QueryTools queryTools = new QueryTools();
    /**
     * Time values are formatted as "HH:mm:ss" and dates, below, as "yyyy-MM-dd".
     */
    protected ConvertDateTimeToString timeToStr = new ConvertDateTimeToString(DateFormatters.get("HH:mm:ss"));
    protected ConvertDateTimeToString dateToStr = new ConvertDateTimeToString(DateFormatters.get("yyyy-MM-dd"));

    /**
     * Hands all four arguments straight to Lucene1cQueryParser; this method adds no checks or
     * defaults of its own.
     */
    public IQueryParser createLucene1cParser(Lucene1cParserConfig cfg, Lucene1cParserDeps deps, QueryParserParams parserParams, QueryFactory queryFactory) {
        return new Lucene1cQueryParser(cfg, deps, parserParams, queryFactory);
    }

    public Lucene1cParserDeps createLucene1cParserDeps(Lucene1cParserConfig parserCfg) {
        Lucene1cParserDeps deps = new Lucene1cParserDeps();
        deps.queryTools = () -> queryTools;
        // The strict and stemming analyzers are the same StandardAnalyzer instance here, so both
        // suppliers give identical analysis.
        deps.strictAnalyzer = () -> analyzer;
        deps.stemAnalyzer = () -> analyzer;
        deps.timeToStr = () -> timeToStr;
        deps.dateToStr = () -> dateToStr;
        // Synonyms and field aliases get the empty shared instances.
        deps.wordSynonyms = () -> WordSynonymsEmpty.Instance;
        deps.fieldAliases = () -> FieldAliasesEmpty.Instance;
        return deps;
    }
}
