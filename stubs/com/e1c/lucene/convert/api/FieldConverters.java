// Replacement for the maker's library (not available); written from its callers in com.e1c.fts.parsers.
package com.e1c.lucene.convert.api;

import com.e1c.base.convert.IDirectConvert;

/** How a field's values are read from query text and stored in the index. */
public class FieldConverters
{
	/** Query text to the field's value. */
	public final IDirectConvert<String, ?> textToOriginal;
	/** The field's value to what the index holds. */
	public final IDirectConvert<?, ?> originalToLucene;

	public FieldConverters(IDirectConvert<String, ?> textToOriginal, IDirectConvert<?, ?> originalToLucene) {
		this.textToOriginal = textToOriginal;
		this.originalToLucene = originalToLucene;
	}
}
