/*
 * Gathers everything the query parser takes from outside (date and time formatters, analyzers,
 * query tools, synonyms and field aliases), each wrapped in a Supplier so the consumer fetches the
 * instance when it needs it.
 */
package com.e1c.fts.parsers;

import com.e1c.base.convert.IDirectConvert;
import com.e1c.base.time.IDateTime;
import com.e1c.core.ioc.CloseableDependencies;
import com.e1c.fts.api.dictionaries.IWordSynonymsReader;
import com.e1c.lucene.query.QueryTools;
import com.e1c.lucene.query.api.IFieldAliases;
import com.e1c.meta.NotNull;

import java.util.function.Supplier;

import org.apache.lucene.analysis.Analyzer;

public class Lucene1cParserDeps extends CloseableDependencies<Lucene1cParserDeps> {
    /** Конвертер времени в строку */
    @NotNull
    public Supplier<IDirectConvert<IDateTime, String>> timeToStr;

    /** Конвертер даты в строку */
    @NotNull
    public Supplier<IDirectConvert<IDateTime, String>> dateToStr;

    /** Строгий анализатор */
    @NotNull
    public Supplier<Analyzer> strictAnalyzer;

    /** Анализатор со стеммингом */
    @NotNull
    public Supplier<Analyzer> stemAnalyzer;

    /** Инструменты для построения запросов */
    @NotNull
    public Supplier<QueryTools> queryTools;

    /** Источник синонимов слов */
    @NotNull
    public Supplier<IWordSynonymsReader> wordSynonyms;

    /** Ассоциация псевдонимов и полей индекса */
    @NotNull
    public Supplier<IFieldAliases> fieldAliases;
}
