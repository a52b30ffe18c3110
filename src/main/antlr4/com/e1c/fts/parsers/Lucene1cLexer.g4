/*
 * Tokens of 1C full-text search queries. The order of the rules fixes the token types, and
 * Advanced1cLexer relies on four of them: 26 Dollar, 42 FieldName, 56 Word and 61 WS. White space
 * is a token of the default channel: the parser takes it explicitly (implicit AND).
 */
lexer grammar Lucene1cLexer;

@members {
	/** Digits after ^, after a postfix ~ or after a phrase's / are a modifier's value, not a pattern: ^2* is ^2 and *. */
	boolean isModifierValue() {
		int sign = _input.LA(-1), before = _input.LA(-2);
		boolean afterPhrase = before == '"' || before == '\'' || before == '`' || before == '»';
		boolean afterValue = afterPhrase || before == ')' || Character.isLetterOrDigit(before);
		return Character.isDigit(_input.LA(1)) && (sign == '^' || sign == '~' && afterValue || sign == '/' && afterPhrase);
	}
}

// Operators: upper case only; keywords come before Word, so that equal matches give the keyword.
AndWord : 'AND' ;
AndRu : 'И' ;
AndSym : '&&' ;
OrWord : 'OR' ;
OrRu : 'ИЛИ' ;
OrSym : '||' ;
Pipe : '|' ;
NotWord : 'NOT' ;
NotRu : 'НЕ' ;
// NEAR/3 any order, NEAR+3 in order, NEAR-3 reversed.
Near : ('NEAR' | 'РЯДОМ') (([/\\]? [+\-–] | [/\\]) [0-9]+)? ;
To : 'TO' ;

LParen : '(' ;
RParen : ')' ;
LBracket : '[' ;
RBracket : ']' ;
Caret : '^' ;
Tilde : '~' ;
AnyAll : '*:*' ;
Star : '*' ;
QMark : '?' ;

// The couplings of complex sequences (Advanced1cLexer.isComplexSequenceCoupling).
Plus : '+' ;
Minus : '-' ;
Bang : '!' ;
Colon : ':' ;
Semi : ';' ;
Dollar : '$' ;
Comma : ',' ;
Amp : '&' ;
Hash : '#' ;
Dot : '.' ;
BackSlash : '\\' ;
Slash : '/' ;
Lt : '<' ;
Gt : '>' ;

HexNum : '0' [xX] [0-9a-fA-F]+ ;
BinNum : '0' [bB] [01]+ ;
SciNum : D+ ([.,] D+)? [eE] [+\-]? D+ ;
FracNum : D+ [.,] D+ ;
IntNum : D+ ;

DateTime1 : DATE1 'T' TIME ;
DateTime2 : DATE2 'T' TIME ;
// The name of a field with its colon; "10:30" is longer as a time.
FieldName : [\p{L}\p{N}_]+ ':' ;
DateToken1 : DATE1 ;
DateToken2 : DATE2 ;
MaybeShortDate : D D? [./] D D? [./] D D ;
TimeToken : TIME ;

// Phrases without unescaped patterns come first; the same phrases with * or ? are the Any ones.
DQuoted : '"' (~["\\*?] | ESC)* '"' ;
SQuoted : '\'' (~['\\*?] | ESC)* '\'' ;
BQuoted : '`' (~[`\\*?] | ESC)* '`' ;
GQuoted : '«' (~[»\\*?] | ESC)* '»' ;
DQuotedAny : '"' (~["\\] | ESC)* '"' ;
SQuotedAny : '\'' (~['\\] | ESC)* '\'' ;
BQuotedAny : '`' (~[`\\] | ESC)* '`' ;
GQuotedAny : '«' (~[»\\] | ESC)* '»' ;
// Words with quotes inside: O'Neil, rock'n'roll.
QuotedComplexSequence : WORD_CHAR+ (['`] WORD_CHAR+)+ ;

Word : WORD_START WORD_CHAR* ;

Prefix : {!isModifierValue()}? WORD_CHAR+ '*' ;
Wildcard : {!isModifierValue()}? (WORD_CHAR | [?*])* [?*] (WORD_CHAR | [?*])* ;
Smile : ':' '-'? ')' ;
BigSmile : ':' '-'? 'D' ;

WS : [ \t\r\n\u00A0]+ ;

fragment D : [0-9] ;
fragment DATE_SEP : [./\-] ;
fragment DATE1 : D D? DATE_SEP D D? DATE_SEP D D D D ;
fragment DATE2 : D D D D DATE_SEP D D? DATE_SEP D D? ;
fragment TIME : D D? ':' D D (':' D D)? ;
fragment ESC : '\\' ~[\r\n] ;
// Any character that the rules above give no meaning (@ % = № €) is a word's; a word starts with no digit or mark.
fragment WORD_START : ~[\p{N}\p{M} \t\r\n\u00A0()[\]^~*?+\-!:;$,&#.\\/<>"'`«»|] | ESC ;
fragment WORD_CHAR : WORD_START | [\p{N}\p{M}] ;
