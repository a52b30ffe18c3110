// Replacement for the maker's library (not available); written from its callers in com.e1c.fts.parsers.
package com.e1c.lucene.query.api;

import com.e1c.fts.api.model.SearchField;
import com.e1c.lucene.convert.api.IConvertersFinder;

import org.apache.lucene.analysis.Analyzer;

/** What the caller hands to a query parser; each field may be left null. */
public class QueryParserParams
{
	/** Fields searched besides the default one, each with its boost. */
	public SearchField[] additionSearchFields;
	public Analyzer stemQueryAnalyzer;
	public IConvertersFinder convertersFinder;
	public IFieldChecker fieldChecker;
	public IQueryAdjuster queryAdjuster;
}
