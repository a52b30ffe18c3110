// Replacement for the maker's library (not available); written from its callers in com.e1c.fts.parsers.
package com.e1c.base.exception;

/** Unchecked error of parsing some text, with the place where it was found. */
public class ParseException extends RuntimeException
{
	private static final long serialVersionUID = 1L;

	private String source;
	private String fragment;
	private int lineNumber = -1;
	private int positionInLine = -1;

	public ParseException(String message) { super(message); }

	public ParseException(String message, Throwable cause) { super(message, cause); }

	public ParseException setSource(String source) { this.source = source; return this; }

	public ParseException setFragment(String fragment) { this.fragment = fragment; return this; }

	public ParseException setLineNumber(int lineNumber) { this.lineNumber = lineNumber; return this; }

	public ParseException setPositionInLine(int positionInLine) { this.positionInLine = positionInLine; return this; }

	public String getFragment() { return fragment; }

	/** The line, from 1, or -1 when unknown. */
	public int getLineNumber() { return lineNumber; }

	/** The position in the line, from 0, or -1 when unknown. */
	public int getPositionInLine() { return positionInLine; }

	@Override
	public String getMessage() {
		String msg = super.getMessage();
		if (lineNumber < 0) return msg;
		return msg + " (line " + lineNumber + ", position " + positionInLine
				+ (fragment == null ? "" : ", at '" + fragment + "'") + ")";
	}
}
