/*
 * Passes the parent lexer's tokens through, except that each field-name token is first checked
 * against the index's field list. A one-slot queue, made of hasNextToken and nextToken, is filled
 * by onFieldName and drained by the next nextToken call. This lets a rejected field name turn into
 * two tokens in a row. copyToken builds the replacement tokens, and isComplexSequenceCoupling
 * decides whether a second token is needed.
 */
package com.e1c.fts.parsers;

import com.e1c.core.text.Str;
import com.e1c.lucene.query.api.IFieldChecker;

import java.util.Objects;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.CommonToken;
import org.antlr.v4.runtime.Token;
import org.antlr.v4.runtime.TokenSource;
import org.antlr.v4.runtime.WritableToken;
import org.antlr.v4.runtime.misc.Pair;

/**
 * Лексер lucene-запросов, совместимых с 1С, который проверяет названия полей через {@link IFieldChecker}.<br>
 * Если токен названия поля (тип 42) называет существующее поле индекса, у его текста отрезаются
 * завершающие пробелы и двоеточия. Иначе вместо него возвращается токен типа 56 без последнего символа,
 * а за ним, в зависимости от следующего символа, подменный токен "$" (тип 26) или " " (тип 61).
 */
public class Advanced1cLexer extends Lucene1cLexer {
    /** Флаг, что следующий токен уже подготовлен для отдачи */
    boolean hasNextToken = false;

    /** Следующий токен, если он уже подготовлен для отдачи (есть {@link #hasNextToken}) */
    protected CommonToken nextToken = null;

    /** Проверка существования полей индекса */
    protected final IFieldChecker fieldChecker;

    /**
     * The field checker is required: requireNonNull makes a null checker fail here at
     * construction, not later at the first field-name token.
     */
    public Advanced1cLexer(CharStream input, IFieldChecker fieldChecker) {
        super(input);
        this.fieldChecker = Objects.requireNonNull(fieldChecker);
    }

    /**
     * Возвратить следующий токен. Сначала отдается подготовленный токен (если есть),
     * токены названий полей обрабатываются через {@link #onFieldName}.
     */
    @Override
    public Token nextToken() {
        // The queued token must go out before the parent lexer is read again. Otherwise it would
        // be overwritten by the next onFieldName call, or come out after tokens that follow it in
        // the input.
        if (hasNextToken) {
            hasNextToken = false;
            return nextToken;
        }
        Token t = super.nextToken();
        if (t.getType() == FieldName) { // токен названия поля
            return onFieldName(t);
        }
        return t;
    }

    /**
     * Найденное поле: проверить, что оно действительно существующее поле индекса.<br>
     * Некоторые токены можно возвращать через {@link #nextToken}.
     */
    protected Token onFieldName(Token t) {
        // Removes trailing characters at or below space, and colons, before the lookup; for
        // example the text "title: " becomes "title".
        String name = Str.trimRight(t.getText(), c -> c <= ' ' || c == ':');
        if (fieldChecker.isExistingField(name)) {
            // Меняем название в token.
            ((WritableToken) t).setText(name);
            // The parent's token is changed in place, so this assumes the parent lexer produces
            // WritableToken instances.
            return t;
        }
        // For an unknown field, e.g. "foo:" at indices 10..13, the type-56 copy covers 10..12. Its
        // text is null, so CommonToken reads "foo" back from the input stream.
        int start = t.getStartIndex();
        int stop = t.getStopIndex();
        CommonToken ct = copyToken(t, null, Word, start, stop - 1, t.getCharPositionInLine());
        // LA(1) peeks at the character right after the field token without consuming it. At end of
        // input it is -1, which passes the `<= ' '` test, so no extra token is queued.
        int ch = _input.LA(1); // следующий символ

        // Both queued tokens sit on index stop, the dropped last character of the original token,
        // and take character position 0.
        if (Character.isLetterOrDigit(ch)) {
            // Дальше идет буква или цифра: вернуть подменный токен "$".
            this.nextToken = copyToken(t, "$", Dollar, stop, stop, 0);
            this.hasNextToken = true;
        }
        else if (ch <= ' ') {
            // Дальше идет пробел или управляющий символ: дополнительный токен не нужен.
            this.hasNextToken = false;
        }
        else if (isComplexSequenceCoupling(ch)) {
            // Это соединитель между словами
            this.hasNextToken = false;
        }
        else {
            // Другие знаки: вернуть подменный токен пробела.
            this.nextToken = copyToken(t, " ", WS, stop, stop, 0);
            this.hasNextToken = true;
        }
        return ct;
    }

    /**
     * Является ли этот символ соединителем комплексных последовательностей.
     */
    protected final boolean isComplexSequenceCoupling(int ch) {
        // Exactly fourteen characters count as couplings. After any of them no extra token is
        // queued, just as after whitespace.
        return ch == '+' || ch == '-' || ch == '!' || ch == ':' || ch == ';' || ch == ',' || ch == '&' || ch == '#' || ch == '.' || ch == '\\' || ch == '/'
            || ch == '$' || ch == '<' || ch == '>';
    }

    /** Скопировать токен, но с измененными текстом, типом, границами и позицией в строке */
    protected CommonToken copyToken(Token t, String text, int tokenType, int start, int stop, int charPosInLine) {
        // Keeping the original token source and stream lets a copy with null text read its text
        // from the same input range.
        Pair<TokenSource, CharStream> src = new Pair<>(t.getTokenSource(), t.getInputStream());
        CommonToken ct = new CommonToken(src, tokenType, t.getChannel(), start, stop);
        ct.setCharPositionInLine(charPosInLine);
        ct.setLine(t.getLine());
        ct.setText(text);
        return ct;
    }
}
