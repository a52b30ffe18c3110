/*
 * 1C full-text search queries. Lucene1cBaseParser visits the trees; the rules have no labelled
 * alternatives, as the committed Lucene1cParserVisitor has one method a rule.
 */
parser grammar Lucene1cParser;

options { tokenVocab = Lucene1cLexer; }

// The trailing "easter egg": smileys after the query.
endQuery : endQueryPart+ ;
endQueryPart : WS* (Smile | BigSmile) ;

mainQuery : WS* clauseOr (WS+ endQuery)? WS* EOF ;

clauseOr : clauseAnd (orOp clauseAnd)* ;
clauseAnd : clauseNear (andOp clauseNear)* ;
clauseNear : clauseBasic (nearOp clauseBasic)* ;

// A prefix may stand before the field name or after it, not both. A value (a range such as
// (a TO b)) and then a single value in brackets are tried before the bracketed clause.
clauseBasic
    : (prefixModifier fieldName WS* | fieldName WS* prefixModifier? | prefixModifier)?
      ( quotedComplexSequence
      | complexSequence
      | value onePostfixModifier?
      | LParen WS* valueInBounds WS* RParen postfixModifierAfterBrackets?
      | LParen WS* clauseOr WS* RParen postfixModifierAfterBrackets?
      )
    ;

fieldName : name=FieldName ;

value : range | anything | anythingSymbol | dateTime | date | time | number | quoted | quotedAny | pattern | term ;
valueInBounds : value | complexSequence | quotedComplexSequence ;

anything : AnyAll ;
anythingSymbol : Star ;

// [a TO b], (a TO b], open ends; [a] alone is one value.
range
    : startType=LBracket WS* a=rangeValue? WS* (to=To WS*)? b=rangeValue? WS* endType=(RBracket | RParen)
    | startType=LParen WS* a=rangeValue? WS* to=To WS* b=rangeValue? WS* endType=(RBracket | RParen)
    ;
termInRange : Word ;
rangeValue : dateTime | date | time | number | quoted | quotedAny | pattern | termInRange ;

number : fracNum=FracNum | sciNum=SciNum | intNum=IntNum | hexNum=HexNum | binNum=BinNum ;
// Outside a range TO is a plain word.
term : Word | To ;

// a-b, 1.2.3, c++, 10kg, or a lone minus.
complexSequence
    : (solidSequence | complexSequencePart)
      ( (complexSequenceSeparator+ (solidSequence | complexSequencePart))+ complexSequenceSeparator*
      | complexSequenceSeparator+
      )
    | solidSequence
    | Minus
    ;
complexSequencePart : Word | To | IntNum | FracNum | SciNum | HexNum | BinNum | Prefix | Wildcard
    | DateToken1 | DateToken2 | MaybeShortDate | TimeToken ;
complexSequenceSeparator : Plus | Minus | Bang | Colon | Semi | Comma | Amp | Hash | Dot | BackSlash | Slash | Dollar | Lt | Gt ;
solidSequence : complexSequencePart complexSequencePart+ ;
quotedComplexSequence : QuotedComplexSequence ;

pattern : prefix=Prefix | wildcard=(Wildcard | QMark) | firstStar=Star ;
quotedAny : phrase=(DQuotedAny | SQuotedAny | BQuotedAny | GQuotedAny) (boost | slop | fuzzy | Star)* ;
quoted : phrase=(DQuoted | SQuoted | BQuoted | GQuoted) (boost | slop | fuzzy | Star)* ;

prefixModifier : (notOp | Tilde | Bang | Plus | Minus | Hash)+ ;
onePostfixModifier : (boost | fuzzy | Star | Gt)+ ;
postfixModifierAfterBrackets : (boost | fuzzy | Star | Gt)+ ;
boost : Caret boostValue=(IntNum | FracNum)? ;
fuzzy : Tilde (intValue=IntNum | fracValue=FracNum)? ;
slop : Slash slopValue=IntNum ;

notOp : (NotWord | NotRu) WS* ;
andOp : WS* (AndWord | AndRu | AndSym | Amp) WS* | WS+ ;
nearOp : WS* Near WS* ;
orOp : WS* (OrWord | OrRu | OrSym | Pipe) WS* ;

dateTime : DateTime1 | DateTime2 | date WS+ time ;
date : DateToken1 | DateToken2 | MaybeShortDate ;
time : TimeToken ;
