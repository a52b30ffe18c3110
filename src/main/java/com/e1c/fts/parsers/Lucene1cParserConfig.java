/*
 * Holds tunable settings for the 1С lucene query parser as public, mutable fields with defaults;
 * the factory passes the object to Lucene1cQueryParser together with its dependencies.
 */
package com.e1c.fts.parsers;

import com.e1c.base.config.SimpleConfig;
import com.e1c.fts.api.model.SearchField;
import com.e1c.fts.parsers.api.NearDistance;
import com.e1c.meta.NotNull;

/**
 * Field initializers run in declaration order, so allTextFields takes defaultSearchField's value
 * at construction, "content". Assigning defaultSearchField later leaves that array unchanged.
 */
public class Lucene1cParserConfig extends SimpleConfig<Lucene1cParserConfig> {
    /** Поле по умолчанию */
    @NotNull
    public String defaultSearchField = "content";

    /** Дополнительные поля для поиска */
    @NotNull
    public SearchField[] additionSearchFields = new SearchField[0];

    /** Все текстовые поля */
    @NotNull
    public String[] allTextFields = { defaultSearchField, "title", "tags" };

    /** Значение boost по умолчанию */
    public float defaultBoost = 2.f;

    /** Значение fuzzy по умолчанию */
    @NotNull
    public Number defaultFuzzy = 0.68f;

    /** Расстояние между словами в проксимити ~ по умолчанию */
    public NearDistance defaultNearDistance = new NearDistance(8, 0);

    /** Нужно ли выполнять стемминг для фразы в одиночных кавычках */
    public boolean stemmingInSingleQuotedPhrase = false;

    /** Нужно ли выполнять стемминг для аббревиатур */
    public boolean stemmingForAbbreviations = true;

    /** Количество первых букв слова, которые не могут меняться в слове при fuzzy операторе (типа "слов~1") */
    public int fuzzyFixedPrefixLen = 0;

    /** Относительное начало отсчета для года, заданного двумя цифрами */
    public int twoDigitYearRelativeStart = -92;

    /** Нужно ли объединять запрос с запросом без стемминга */
    public boolean combineWithNoStemmingQuery = false;

    /** Минимальная длина слова для автоматического поиска по префиксу */
    public int minAutoPrefixLen = 3;
}
