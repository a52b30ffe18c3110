// Replacement for the maker's library (not available); written from its callers in com.e1c.fts.parsers.
package com.e1c.antlr.misc;

import com.e1c.base.exception.ParseException;

import org.antlr.v4.runtime.BaseErrorListener;
import org.antlr.v4.runtime.RecognitionException;
import org.antlr.v4.runtime.Recognizer;
import org.antlr.v4.runtime.Token;

/** Stops lexing or parsing at the first syntax error with a ParseException that says where. */
public class StandardErrorListener extends BaseErrorListener
{
	@Override
	public void syntaxError(Recognizer<?, ?> recognizer, Object offendingSymbol, int line, int charPositionInLine,
			String msg, RecognitionException e) {
		String fragment = offendingSymbol instanceof Token ? ((Token)offendingSymbol).getText() : null;
		throw new ParseException(msg, e).setLineNumber(line).setPositionInLine(charPositionInLine)
				.setFragment(fragment);
	}
}
