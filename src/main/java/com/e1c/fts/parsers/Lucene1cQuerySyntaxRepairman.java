/*
 * Repairs a search query that a caller-supplied parser rejected by building rewritten candidates
 * and returning the first one the parser accepts. QueryInfo scans the query once, recording quoted
 * phrases, brackets, letter and symbol operators, and counts of characters. RepairWork then merges
 * those ranges with the gaps between them into one sorted token list, quotes the gap text and
 * marks tokens that cannot be kept. repairQuery chooses strategies from the counts: quoting
 * operands, dropping one bracket, replacing brackets or operators with spaces, or quoting every
 * word. The strategies share the token flags and the repaired field, and finalCut is the last
 * resort before the original error is rethrown.
 */
package com.e1c.fts.parsers;

import com.e1c.base.IIntRange;
import com.e1c.base.IntRange;
import com.e1c.base.exception.ParseException;
import com.e1c.core.text.IRangeReplacement;
import com.e1c.core.text.Regexes;
import com.e1c.core.text.Str;
import com.e1c.lucene.query.api.IQuerySyntaxRepairman;
import com.e1c.lucene.query.api.RepairedQuery;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Each repairQuery call builds a fresh RepairWork, so the repairman itself keeps no per-query
 * state between calls.
 */
public class Lucene1cQuerySyntaxRepairman implements IQuerySyntaxRepairman {

    /**
     * Token type bits are tested with a mask. TSpace (6) contains the TOperator bit (2), so
     * whitespace separators also answer true to isOperator and are treated as operators by the
     * repair logic.
     */
    protected static final int TPhrase = 1;
    protected static final int TOperator = 2;
    protected static final int TSpace = 6;
    protected static final int TBracket = 8;


    /**
     * Tries candidates in a fixed order and returns the first one the parser accepts. Each failed
     * attempt is swallowed and the next branch runs. Only finalCut can throw, and it throws the
     * error passed in here, not the latest failure.
     */
    @Override
    public <TResult> RepairedQuery<TResult> repairQuery(String query, ParseException error, Function<String, TResult> parser) {
        // Constructing the work object runs the full scan, tokenisation and skip marking; every
        // branch below reads only its counters and lists.
        var work = new RepairWork<>(query, parser, error);

        // With no letters, digits or phrases, only quoting can yield a term. For example, the
        // query && has no matching operator, becomes one gap token and is rewritten as "&&" in
        // quotes.
        if (work.isLetterOrDigits == 0 && work.phrases.isEmpty()) {
            work.repaired = work.encloseAllInQuote();
            try {
                return work.tryParse();
            } catch (ParseException e) {
                return work.finalCut();
            }
        }
        // No whitespace run outside phrases means a single compact word. Quoting the operands is
        // tried first only if operators were found; quoting the whole text is the fallback.
        if (work.spaces == 0) {
            if (work.hasOperators) {
                work.repaired = work.repairWithQuotedOperands();
                try {
                    return work.tryParse();
                } catch (ParseException e) {
                    // Пробуем другие варианты потом
                }                
            }
            work.repaired = work.encloseAllInQuote();
            try {
                return work.tryParse();
            } catch (ParseException e) {
                // Пробуем другие варианты потом
            }
        }
        // Here the only operators are implicit whitespace separators and the brackets are known
        // bad or unbalanced, so the brackets cannot be trusted and every word group is quoted.
        if (work.letterOperators.isEmpty() && work.symbolOperators.size() == work.spaceOperators
                && (work.bracketsFailed || work.openBrackets != work.closeBrackets)) {
            work.repaired = work.encloseAllInQuote();
            try {
                return work.tryParse();
            } catch (ParseException e) {
            }
        }
        if (work.hasOperators && work.iFirstBracket >=0) {
            work.repaired = work.repairWithQuotedOperands();
            // The placeholder (-*) is what the builder emits when an operand vanishes. An output
            // made of nothing else, or an empty output, is not worth parsing, so the
            // bracket-removal steps below are tried instead.
            if (!work.repaired.isEmpty() && !work.repaired.equals("(-*)")) { // If empty, remove brackets and replace operators with space
                try {
                    return work.tryParse();
                } catch (ParseException e) {
                    // Пробуем другие варианты потом
                }
            }
            // For unbalanced brackets, removing a single bracket keeps the most of the query. If
            // no single removal parses, all brackets and letter operators become spaces.
            if (work.bracketsFailed || work.closeBrackets != work.openBrackets) {
                if (work.tryToRemoveOneBracket()) {
                    return work.result; 
                }
                work.repaired = work.replaceRanges((t, r) -> " ", work.brackets, work.letterOperators);
                try {
                    return work.tryParse();
                } catch (ParseException e) {
                    // Пробуем другие варианты потом
                }                
            }
        } else if (work.hasOperators) {
            // Operators without brackets: quote the operands first. If that fails, replace every
            // letter and symbol operator with a space so that only the terms remain.
            work.repaired = work.repairWithQuotedOperands();
            try {
                return work.tryParse();
            } catch (ParseException e) {
                // Пробуем другие варианты потом
                work.repaired = work.replaceRanges((t, r) -> " ", work.letterOperators, work.symbolOperators);
                try {
                    return work.tryParse();
                } catch (ParseException ee) {
                    // Пробуем другие варианты потом
                }                                
            }                                    
        } else if (work.iFirstBracket >= 0) {
            // Brackets without operators: try dropping one bracket, then blank out every bracket
            // match together with its attached operator characters.
            if (work.tryToRemoveOneBracket()) {
                return work.result; 
            } else {
                work.repaired = work.replaceRanges((t, r) -> " ", work.brackets);
                try {
                    return work.tryParse();
                } catch (ParseException e) {
                    // Пробуем другие варианты потом
                }                                
            }
        }            
        // Reached when every chosen strategy failed or none applied.
        return work.finalCut();
    }

    
    
    /**
     * Parses the query as given. On success the same string is reported as both original and
     * repaired, with a null error, and repair runs only when the parser throws ParseException.
     */
    @Override
    public <TResult> RepairedQuery<TResult> parseWithRepair(String query, Function<String, TResult> parser) {
        try {
            TResult result = parser.apply(query);
            return new RepairedQuery<TResult>(result, query, query, null);
        } catch (ParseException error) {
            return repairQuery(query, error, parser);
        }
    }

    
    
    
    
    /**
     *  Контекст исправления запроса в процессе обработки
     */
    protected class RepairWork<TResult> extends QueryInfo {
        /**
         * Original query text. All token ranges index into this string.
         */
        protected final String query;
        protected final Function<String, TResult> parser;
        /**
         * First parse failure. finalCut rethrows it, and every RepairedQuery carries it.
         */
        protected final ParseException error;
        /**
         * Current candidate text. tryParse() parses it, and tryParse(String) stores its argument
         * here only after the parser accepts it.
         */
        protected String repaired = null;
        /**
         * Filled only by tryToRemoveOneBracketByIndex on a successful parse, which is why callers
         * return it right after a true result.
         */
        protected RepairedQuery<TResult> result = null;
        /** Токены запроса */
        protected final List<Token> queryTokens;
        
        
        /**
         * The order matters: super runs the scan that fills the range lists, quoting must come
         * before removeBadTokens because that method reads isQuotedEmpty, and tokens must exist
         * before either step.
         */
        public RepairWork(String query, Function<String, TResult> parser, ParseException error) {
            super(query);
            this.query = query;
            this.parser = parser;
            this.error = error;
            
            // Разбираемся с кавычками
            var excludes = mergeRanges(letterOperators, symbolOperators, brackets, phrases);            
            // Gaps between the recognised ranges become type 0 tokens. After merging, the token
            // list is meant to cover the query from start to end in order of start offset.
            var others = invertRanges(excludes);
            queryTokens = mergeRanges(excludes, others);
            encloseInQuoteSuitableTokens();
            removeBadTokens();
        }
        
        
        /**
         *  Попытаться взять не заключённые в кавычки токены в кавычки. Заполняет в токенах
         *  поле {@link Token#quoted} значениями в кавычках или пустой строкой, если не 
         *  удалось заключить в кавычки.
         */
        protected void encloseInQuoteSuitableTokens() {
            // Only type 0 gap tokens are quoted. Phrases, operators and brackets keep quoted as
            // null. A gap of only whitespace gets an empty string, which later marks it for
            // skipping.
            int iEnd = queryTokens.size() - 1;
            for (int i = 0; i <= iEnd; i++) {
                Token t = queryTokens.get(i);
                if (t.type == 0) {
                    t.quoted = encloseInQuote(t.query, t);
                }                
            }
        }
        
        
        /**
         *  Пробует разобрать исходный запрос с помощью парсера и функции {@link Function#apply(Object)}.
         * Если удалось, то возвращает результат парсинга и текст исправленного запроса, 
         * в противном случае пробрасывает исключение {@link ParseException}.
         * 
         * @return
         * @throws ParseException 
         */
        public RepairedQuery<TResult> tryParse() throws ParseException {
            return tryParse(repaired);
        }

        /**
         *  Пробует разобрать переданный запрос с помощью парсера и функции {@link Function#apply(Object)}.
         * Если удалось, то возвращает результат парсинга и предлагаемый запрос, в противном случае пробрасывает исключение {@link ParseException}.
         * 
         * @param repaired Переданный отремонтированный запрос
         * @return
         * @throws ParseException 
         */
        public RepairedQuery<TResult> tryParse(String repaired) throws ParseException {
            // The parser runs before any state changes. If it throws, the repaired field keeps its
            // earlier value.
            RepairedQuery<TResult> result = new RepairedQuery<TResult>(parser.apply(repaired), query, repaired, error);
            this.repaired = repaired;
            return result;
        }

        
        /**
         * Пробует убрать в запросе скобки и выполнить парсинг. Result заполняется в случае успешного
         * разбора.
         * @return true, если удалось разобрать запрос.
         */
        public boolean tryToRemoveOneBracket() {
            // Picks which bracket to drop. A single bracket character is always the candidate. A
            // leading ')' or a trailing '(' cannot pair, so it is tried first. Otherwise every
            // bracket of the surplus kind is tried from left to right. closeBrackets is
            // decremented only in the last branch.
            if (openBrackets + closeBrackets == 1) {
                return tryToRemoveOneBracketByIndex(iFirstBracket);
            }
            if (query.charAt(iFirstBracket) == ')') {
                if (tryToRemoveOneBracketByIndex(iFirstBracket)) {
                    return true;
                }
            }
            if (query.charAt(iLastBracket) == '(') {
                if (tryToRemoveOneBracketByIndex(iLastBracket)) {
                    return true;
                }                
            }
            if (openBrackets > closeBrackets) {
                if (tryToRemoveOneBracket('(')) {
                    return true;
                }
            }
            if (openBrackets < closeBrackets) {
                if (tryToRemoveOneBracket(')')) {
                    closeBrackets--;
                    return true;
                }
            }
            return false;
        }
        
        
        /**
         *  Пробует заменить в запросе скобку с индексом i на пробел и выполнить парсинг. Result заполняется 
         * в случае успешного разбора.
         * @return true, если удалось разобрать запрос.
         */
        public boolean tryToRemoveOneBracketByIndex(int i) {
            // Rewrites only the bracket match whose span covers index i, including attached
            // characters such as a boost after ')'. The callback returns a space for that match
            // and null for every other match. The rewritten string is parsed, and a success is
            // stored in result.
            String r = Regexes.replaceAll(BracketsWithOperators, query, (t, b, e) -> (i >= b && i < e) ? " ": null);            
            try {
                result = tryParse(r);
                return true;
            } catch (ParseException e) {
                return false;
            }
        }
        
        public boolean tryToRemoveOneBracket(char bracket) {
            // Walks every occurrence of the character in the raw query, left to right, and stops
            // at the first removal the parser accepts.
            for (int i = query.indexOf(bracket); i >= 0; i = query.indexOf(bracket, i + 1)) {
                if (tryToRemoveOneBracketByIndex(i)) {
                    return true;
                }
            }
            return false;
        }
        
        
        /**
         * Сбрасывает пометку {@link Token#removed}.
         */
        protected final void resetRemoved() {
            // Needed before each top-level rebuild, because the recursive builder marks tokens as
            // removed while it runs and those marks must not carry over to the next attempt.
            for (Token t : queryTokens) {
                t.removed = false;
            }
        }
        
                
        /**
         *  Заключает в кавычки фразы в query, если это необходимо и восстанавливает синтаксис.
         * Если для токена {@link Token#quoted} не null, то в качестве исправленного значения 
         * используется значение quoted, в противном случае исходное значение.
         * @return Исправленный запрос.
         */
        protected String repairWithQuotedOperands() {
            // If the first pass stopped at a stray close bracket at index 0, or at index 1 having
            // written nothing, the rebuild restarts past that bracket and appends to the same
            // buffer.
            resetRemoved();
            StringBuilder out = new StringBuilder();
            int iStop = repairWithQuotedOperands(out, 0);
            if (iStop == 0) {
                // Первый токен - закрывающая скобка, начинаем со следующего
                repairWithQuotedOperands(out, 1);
            }
            if (iStop == 1 && out.length() == 0) {
                // Второй токен - закрывающая скобка, начинаем с третьего
                repairWithQuotedOperands(out, 2); 
            }
            return out.toString();
        }

        
        /**
         *  Заключает в кавычки фразы в query начиная с индекса iStart, если это необходимо 
         * и восстанавливает синтаксис. Если для токена {@link Token#quoted} не null, то 
         * в качестве исправленного значения используется значение quoted, в противном случае
         * исходное значение.
         * @return Индекс закрывающей скобки, на которой остановился разбор, или -1.
         */
        protected int repairWithQuotedOperands(StringBuilder out, int iStart) {            
            // Rebuilds one bracket level starting at iStart and recurses for each nested '('.
            // prevLen holds the buffer length before the last emitted item so the item can be cut
            // off again. addOperators counts operators emitted at this level. For the query a AND
            // (), the empty group cuts the emitted AND and the result is just a.
            int prevLen = 0;
            int nextLen = 0;
            int addOperators = 0;
            int iEnd = queryTokens.size() - 1;
            Token t;
            for (int i = iStart; i <= iEnd; i++) {
                t = queryTokens.get(i);
                nextLen = out.length();
                if (t.isPhraseOrOperator()) {
                    // Проверка на границах, операторе не нужно, а если плохие
                    // операторы, то их можно пропустить в дефолтном ремонте.
                    boolean insert = true;
                    if (t.isOperator()) {
                        // An operator is written only between operands: not first or last at this
                        // level, not marked skip, and not directly before a close bracket. A
                        // dropped operator is marked removed so later lookups ignore it.
                        insert = i != iStart && i != iEnd && !t.skip && !isCloseBracket(i + 1);
                        addOperators += insert ? 1 : 0;
                    }
                    if (insert) {
                        appendSpace(out, t);
                        out.append(query, t.start, t.end);
                    } else {
                        t.removed = true;
                    }
                    prevLen = nextLen;
                } else {
                    int iStop = i;
                    // A gap token with non-empty quoted text is emitted in its quoted form. An
                    // empty gap falls through to the cleanup below, which drops an adjacent
                    // operator.
                    if (t.type == 0) {
                        if (t.isQuotedNotEmpty()) {
                            appendSpace(out);
                            out.append(t.quoted);
                            prevLen = nextLen;
                            continue;
                        }
                    } else if (t.isBracket() && !t.skip) {
                        // A close bracket ends this level. The index is returned so the caller can
                        // copy that bracket and resume after it.
                        if (t.isCloseBracket()) {
                            return i; // Ошибка, идем вверх и пробуем другую скобку или операторы                            
                        }
                        StringBuilder inside = new StringBuilder();
                        iStop = repairWithQuotedOperands(inside, i + 1);
                        String operand = inside.toString().trim();
                        // A nested group is kept only if its rebuilt content is real. The open
                        // bracket's own text is written, then the content, then either the
                        // matching close bracket or a synthesised ')' when the level ran to the
                        // end without one.
                        if (!operand.isEmpty() && !operand.equals("(-*)")) {
                            appendSpace(out, t);
                            out.append(query, t.start, t.end);
                            out.append(operand);
                            if (iStop < 0) {
                                out.append(")");  // Отсутствует закрывающая скобка, завершаем
                                i = queryTokens.size();
                            } else {
                                t = queryTokens.get(iStop); // закрывающая скобка
                                out.append(query, t.start, t.end); 
                                i = iStop;
                            }
                            prevLen = nextLen;
                            continue;
                        }
                    } else if (t.skip) {
                        // пропускаем
                    } else {
                        // Only gap, phrase, operator, space and bracket tokens are produced, so
                        // reaching this means a token with an unexpected type.
                        throw new IllegalArgumentException("Unknown token (range type). " + t.getClass().getName());
                    }
                    
                    // Остаётся. Нет корректного операнда или операнд оказался пустым.
                    // Удаляем скобки и удаляем левый или правый оператор 
                    // (оставляем просто пробел). Также проверяем на пропуск в конце строки.
                    if (iStop < 0) {
                        // The group ran to the end empty. The placeholder is emitted only when the
                        // query has operators, so that a preceding operator still has an operand.
                        appendSpace(out); // Удаляем скобку, завершаем
                        out.append(hasOperators ? "(-*)": "");
                        i = queryTokens.size();
                    } else {
                        // Removes the operator that led into the empty or skipped item by
                        // truncating the buffer to prevLen, which is the length before that
                        // operator was written. Failing that, the operator after the item is
                        // consumed. Failing that, a placeholder is written if this level already
                        // emitted an operator.
                        if (isNotRemovedOperator(i - 1)) {
                            addOperators--;
                            queryTokens.get(i - 1).removed = true;
                            nextLen = prevLen;
                            out.setLength(prevLen);
                            i = iStop;
                        } else if (isNotRemovedOperator(iStop + 1)) {
                            i = iStop + 1;
                            queryTokens.get(i).removed = true;
                        } else {
                            i = iStop;
                            if (addOperators > 0) {
                                appendSpace(out);
                                out.append("(-*)");
                            }
                        }
                        prevLen = nextLen;
                    }
                }                
            }
            return -1;
        }
                
        
        /**
         * Возвращает true, если на месте токена с идексом - закрывающая скобка.
         * @param iToken
         * @return 
         */
        protected final boolean isCloseBracket(int iToken) {
            // Out-of-range indexes count as not a close bracket, so callers can probe i + 1 at the
            // last token.
            if (iToken < 0 || iToken >= queryTokens.size()) {
                return false;
            }
            return queryTokens.get(iToken).isCloseBracket();
        }
        
        
        /**
         * Returns the zero char for an empty range, which is not whitespace, so appendSpace then
         * adds a separator.
         */
        protected final char firstChar(String query, IntRange r) {
            if (r.start < r.end) {
                return query.charAt(r.start);
            }
            return 0;
        }
        
        
        /**
         * Добавляет пробел, если предыдущий символ-не пробел. 
         * @param out
         * @param r 
         */
        protected void appendSpace(StringBuilder out, IntRange r) {            
            // A token whose own text starts with whitespace already brings its separator, so none
            // is added.
            if (Character.isWhitespace(firstChar(query, r))) {
                // Ничего не делаем
            } else {
                appendSpace(out);
            }
        }
        
        
        /**
         * Добавляет пробел, если предыдущий символ-не пробел и не дефис (операция не). 
         * @param out
         */
        protected void appendSpace(StringBuilder out) {
            // Adds nothing at the start of the buffer, after whitespace, or after '-', so a
            // leading minus stays attached to the term that follows.
            int len = out.length();
            if (len > 0) {
                char ch = out.charAt(len - 1);
                if (ch == '-' || Character.isWhitespace(ch)) {
                    // Ничего не делаем
                } else {
                    out.append(' ');
                }
            }
        }
                
        
        protected final boolean isNotRemovedOperator(int i) {
            // Space tokens count as operators here because TSpace includes the operator bit.
            if (i < 0 || i >= queryTokens.size()) {
                return false;
            }
            Token t = queryTokens.get(i);
            return !t.removed && t.isOperator();
        }
                
                
        /**
         * Объединяем с сортировкой.
         * @param ranges
         * @return 
         */
        @SafeVarargs
        public final List<Token> mergeRanges(List<? extends Token>... ranges) {
            // Concatenates and sorts by start offset. The sort is stable, so ranges with equal
            // starts keep the order of the arguments.
            List<Token> list = new ArrayList<>();
            for (List<? extends Token> l : ranges) {
                list.addAll(l);
            }
            list.sort(Comparator.comparingInt(r -> r.start));
            return list;
        }
        
        
        /**
         * Заменяет интервалы на их представление через replacement, начиная с первого.
         * @param replacement Функция 
         * @param ranges Интервалы для замены.
         * @return Результирующая строка.
         */
        @SafeVarargs
        public final String replaceRanges(IRangeReplacement replacement, List<? extends Token>... ranges) {
            // The merged ranges must not overlap: each replacement copies the text from the
            // previous range's end to the next range's start.
            return replaceRangesInternal(replacement, mergeRanges(ranges));
        }
                
        
        /**
         *  Если запрос проходит, то возвращает результат, в противном случае пробрасывает исключение {@link ParseException}.
         * @return 
         */
        public RepairedQuery<TResult> finalCut() {
            // Keeps phrases verbatim, reduces every operator, space and bracket token to at most
            // one separating space, and quotes the remaining gaps. A gap of only whitespace adds
            // nothing. If even this fails, the original error is thrown so the caller sees the
            // first failure.
            StringBuilder out = new StringBuilder();
            int iEnd = queryTokens.size() - 1;
            for (int i = 0; i <= iEnd; i++) {
                Token t = queryTokens.get(i);
                if (t.isOperator() || t.isBracket()) {
                    appendSpace(out);
                } else if (t.isPhrase()) {
                    appendSpace(out);
                    out.append(query, t.start, t.end);
                } else {
                    appendSpace(out);
                    out.append(encloseInQuote(query, t));
                }
            }                            
            try {                
                return tryParse(out.toString());
            } catch (ParseException e) {
                throw error;
            }
        }        
        
        
        /**
         *  Термины и шаблоны возвращает как есть, остальное заключает в кавычки.
         * @param r
         * @return 
         */
        protected final String encloseInQuote(String source, IIntRange r) {            
            // Border whitespace is trimmed through the overridable isUnusualBorderChar. A plain
            // term or wildcard pattern such as foo* is returned as is, unless the whole word is an
            // operator such as AND, which must be quoted to stay a term. Text such as a.b is
            // quoted.
            String sub = source.subSequence(r.intStart(), r.intEnd()).toString();
            sub = Str.trim(sub, this::isUnusualBorderChar);
            if (sub.isEmpty()) {
                return "";
            }            
            if (IsTermOrPattern.matcher(sub).matches() && !LetterOperatorsNoContext.matcher(sub).matches()) {
                return sub;
            }
            return encloseInQuote(sub);
        }
        
        protected final String encloseInQuote(String text) {
            // Escapes inner double quotes with a backslash, so ab"c becomes "ab\"c" in quotes.
            return "\"" + text.replace("\"", "\\\"") + "\"";
        }
        
        /**
         *  Убираем бесполезные токены и запоминаем такые, которые нельзя использовать 
         * даже при автоматическом исправлении запроса, помечая их skip. Токены могут 
         * и могут быть исправлены, например, путём заключения в кавычки. Но если нет 
         * другого варианта исправления, то пытаемся не удалить значимые для поиска операнды.
         * 
         * @return Количество токенов с установленным признаком skip.
         */
        public int removeBadTokens() {
            // Marks tokens that cannot form valid syntax: a leading operator, empty gap or close
            // bracket, every empty gap, every close bracket without an earlier open one, an
            // operator right before a close bracket or a skipped token, operators at the end or
            // right after an open bracket, and all but the first of a run of operators. The count
            // of marks is returned.
            if (queryTokens.isEmpty()) {
                return 0;
            }
            int count = 0;
            int nOpen = 0;
            int nClose = 0;
            Token cur;
            Token prev = queryTokens.get(0);
            if (prev.isOperator() || prev.isQuotedEmpty() || prev.isCloseBracket()) {
                // Убираем, если начинается с оператора, пустого токена или закрывающей скобки
                prev.skip = true;
                count++;
            } else if (prev.isOpenBracket()) {
                nOpen++;
            }
            int iEnd = queryTokens.size() - 1;
            for (int i = 1; i <= iEnd; i++) {
                cur = queryTokens.get(i);
                // Only non-operator tokens update the bracket balance. nOpen and nClose count just
                // the brackets that are kept.
                if (!cur.isOperator()) {
                    if (cur.isQuotedEmpty()) {
                        // Убираем каждый пустой токен
                        cur.skip = true;
                        count++;
                    }
                    if (cur.isBracket()) {
                        if (cur.isOpenBracket()) {
                            nOpen++;
                        } else if (nOpen > nClose) {
                            nClose++;
                        } else {
                            // Убираем каждую неоткрытую скобку
                            cur.skip = true;
                            count++;
                        }
                    }
                    if (!prev.skip && prev.isOperator() && (cur.isCloseBracket() || cur.skip)) {
                        // Убираем предыдущий оператор
                        prev.skip = true;
                        count++;
                    }
                    prev = cur;
                } else {
                    // Убираем все операторы в конце или начале токенов и после открывающих скобок,
                    // а также два и более подряд.
                    if (i == iEnd || i == 0) {
                        cur.skip = true;
                        count++;
                    } else if (prev.isOpenBracket()) {
                        cur.skip = true;
                        count++;
                    } else if (!prev.skip && prev.isOperator()) {
                        // пропускаем два и более подряд оператора. Оставляем только первый.
                        cur.skip = true;
                        count++;
                        // Marks every further operator of the run and moves i to the last one, so
                        // the outer loop resumes at the next non-operator. For AND directly
                        // followed by OR, the OR is skipped and the AND stays.
                        for (int j = i + 1; j <= iEnd; j++) {
                            Token next = queryTokens.get(j);
                            if (!next.isOperator()) {
                                i = j - 1;
                                break;
                            }
                            next.skip = true;
                            count++;
                            i = j; // В случае конца
                        }
                    }
                    prev = cur;
                }
            }        
            return count; 
        }
        
        
        /**
         * Возвращает исправленный исходный запрос, помещая все слова, не связанные операторами 
         * и скобками, в отдельные фразы.
         * @return Исправленный строка запроса.
         */
        public String encloseAllInQuote() {
            // Only TSpace tokens split the text. Phrases are copied verbatim, and everything
            // between splits is quoted as one piece. For example, a.b c.d becomes "a.b" "c.d".
            // start and end delimit the pending run, which only a token other than a space opens.
            StringBuilder out = new StringBuilder();
            int start = -1;
            int end = -1;
            Token t;
            int iEnd = queryTokens.size() - 1;
            for (int i = 0; i <= iEnd; i++) {
                t = queryTokens.get(i);
                if (t.isPhrase()) {
                    appendSpace(out);
                    if (start >= 0) {
                        out.append(encloseInQuote(query.substring(start, end)));
                        out.append(" ");
                        start = -1;
                        end = -1;
                    }
                    out.append(query, t.start, t.end);
                } else if (t.isSpaces()) {
                    if (start >= 0) {
                        appendSpace(out);
                        out.append(encloseInQuote(query.substring(start, end)));
                        out.append(" ");
                        start = -1;
                        end = -1;
                    }
                } else {
                    if (start < 0) { 
                        start = t.start;
                        end = t.end;
                    } else {
                        end = t.end;
                    }
                }
            }
            if (start >= 0) {
                appendSpace(out);
                out.append(encloseInQuote(query.substring(start, end)));
            }
            return out.toString();
        }
        
        
        /**
         * Expects sorted ranges. Each stretch of the query not covered by any range, including one
         * before the first range and one after the last, becomes a type 0 token.
         */
        protected final List<Token> invertRanges(List<? extends Token> ranges) {
            List<Token> result = new ArrayList<>(ranges.size() + 1);
            int i = 0;
            for (var r : ranges) {
                if (i < r.start) {
                    result.add(new Token(query, i, r.start, 0));
                }
                i = r.end;
            }            
            if (i < query.length()) {
                result.add(new Token(query, i, query.length(), 0));
            }
            return result;
        }
        
        
        /**
         * Copies the text between ranges unchanged and asks the replacement for the text of each
         * range.
         */
        protected String replaceRangesInternal(IRangeReplacement replacement, List<Token> ranges) {
            StringBuilder sb = new StringBuilder();
            int i = 0;
            for (var r : ranges) {
                sb.append(query.substring(i, r.start));
                sb.append(replacement.getReplacement(query, r));
                i = r.end;
            }
            sb.append(query.substring(i));
            return sb.toString();        
        }       

        
        /**
         * Overridable trimming rule used by encloseInQuote. By default it trims whitespace only.
         */
        protected boolean isUnusualBorderChar(char ch) {
            return Character.isWhitespace(ch);
        }
    }    
    
    
    
    /**
     * One classified span of the query. Its type bits come from the constants above, and its flags
     * are written by the repair steps. skip is set once when the work object is built and stays
     * for all strategies, while removed is cleared before each rebuild.
     */
    public static class Token extends IntRange {        
        
        /** Исходная строка запроса */
        public final String query;
        /** Исправленное значение */
        public String quoted = null;
        /**
         * Zero marks a gap token; non-zero values are the bit combinations TPhrase, TOperator,
         * TSpace or TBracket.
         */
        public final int type;
        /** Поле, с помощью которого можно маркировать удаляемые токены */
        public boolean skip = false; // Пропустить, так как нет пары или не удалось исправить, а значение важно
        /**
         * Set by the recursive rebuild when an operator has been dropped, so it is not dropped or
         * counted twice.
         */
        public boolean removed = false;
        
        
        public Token(String query, int start, int end, int type) {
            super(start, end);
            this.query = query;
            this.type = type;
        }
        
        
        public final boolean isOperator() {
            return (type & TOperator) == TOperator;
        }
        
        
        public final boolean isCloseBracket() {
            // A bracket match holds either an open or a close bracket with attached characters, so
            // the kind is found by looking for the bracket character in the matched text.
            return (type & TBracket) == TBracket && query.substring(start, end).indexOf(')') >= 0;
        }

        
        public final boolean isOpenBracket() {
            return (type & TBracket) == TBracket && query.substring(start, end).indexOf('(') >= 0;
        }
        
        
        public final boolean isBracket() {
            return (type & TBracket) == TBracket;
        }
        
        
        public final boolean isPhrase() {
            return (type & TPhrase) == TPhrase;
        }
        
        
        public final boolean isPhraseOrOperator() {
            // Also true for space tokens, because their type contains the operator bit.
            return (type & TOperator) == TOperator || (type & TPhrase) == TPhrase;
        }
        

        public final boolean isQuotedEmpty() {
            return quoted != null && quoted.isEmpty();
        }
        
        
        public final boolean isQuotedNotEmpty() {
            return quoted != null && !quoted.isEmpty();
        }
        
        
        public final boolean isSpaces() {
            return (type & TSpace) == TSpace;
        }


        @Override
        public final String toString() {
            return query.substring(start, end);
        }        
    }    


    
    
    /**
     * Holds the regular expressions and the counters produced by one scan of the query, done in
     * the constructor. Every later repair decision reads these fields.
     */
    public static class QueryInfo {
        
        final static Pattern LetterOperatorsNoContext;
        final static Pattern LetterOperators;
        final static Pattern SymbolOperators;
        final static Pattern BracketsWithOperators;
        final static Pattern Phrase;
        final static Pattern ApostrophePhrase;
        final static Pattern Smile;
        final static Pattern IsTermOrPattern;        
        
        static {
            // Operator words in Latin and Cyrillic spelling, plus a proximity operator with an
            // optional signed or slashed distance. There is no case flag, so only upper-case forms
            // match.
            LetterOperatorsNoContext = Pattern.compile("(OR|ИЛИ|И НЕ|AND NOT|НЕ|NOT|И|AND|((NEAR|РЯДОМ)(([/\\\\]?[+-]|[/\\\\])\\d+)?))");
            
            // An operator word is recognised only when preceded by whitespace, ')' or a quote and
            // followed by whitespace, '(' or a quote. Surrounding whitespace is absorbed into the
            // match, so a word such as ANDROID is not split.
            LetterOperators = Pattern.compile("\\s*(?<=\\s|[)]|['\\\"])"
                    + LetterOperatorsNoContext.pattern() + 
                    "(?=\\s|[(]|['\\\"])\\s*");
            
            // Alternatives: pipes or ampersands in the same context as operator words; bare one or
            // two pipes anywhere; whitespace before a '-' that is attached to a term; and inner
            // whitespace runs that are not at the start, not after whitespace or '(', and not
            // before ')', more whitespace or the end. The last kind acts as an implicit separator.
            SymbolOperators = Pattern.compile("\\s*(?<=\\s|[)]|['\\\"])"
                    + "([|]{1,2}|[&]{1,2})(?=\\s|[(]|['\\\"])\\s*"
                    + "|\\s*([|]{1,2})\\s*"
                    + "|(\\s+[-](?!\\s))"
                    + "|(?<!^|\\s|[(])\\s+(?![)]|\\s|$)"
                    );            

            // An open bracket with up to three of #!~ before it and any of *: after it, plus
            // trailing whitespace. Or a close bracket with leading whitespace, an optional caret
            // boost, and up to six suffix characters.
            BracketsWithOperators = Pattern.compile("([#!~]{0,3}[(][*:]*)\\s*|\\s*([)](\\^\\d+)?[*~>!/\\\\]{0,6}(\\^\\d+)?)");

            // A double-quoted phrase allowing backslash escapes, with up to two suffixes of
            // backslash, slash or caret followed by digits. The apostrophe form below mirrors it.
            Phrase = Pattern.compile("\\\"([^\\\"\\\\]*(\\\\\\\"|\\\\)?)*\\\"(([\\\\/\\^]\\d+)?([\\\\/\\^]\\d+)?)");
            ApostrophePhrase = Pattern.compile("[']([^'\\\\]*(\\\\[']|\\\\)?)*['](([\\\\/\\^]\\d+)?([\\\\/\\^]\\d+)?)");
            
            Smile = Pattern.compile("([:]([-]?[)]|D))");
            
            // With UNICODE_CHARACTER_CLASS, \w also matches non-Latin letters, so Cyrillic terms
            // count as terms. Wildcard marks may appear before and after each word run.
            IsTermOrPattern = Pattern.compile("([?]*[*]?[?]*)(\\w+([?]*[*]?[?]*))+", Pattern.UNICODE_CHARACTER_CLASS | Pattern.MULTILINE);            
        }
        
        /**
         * States of the character scan in init. Each records the class of the previous significant
         * character outside phrases.
         */
        protected static final int SOpenBracket = 1;
        protected static final int SCloseBracket = 2;
        protected static final int SQuotas = 3;
        protected static final int SLetterOrDigit = 4;
        protected static final int SSpaces = 5;
        
        
        /**
         * Фразы в кавычках, в которых можно игнорировать все операторы и скобки.
         */
        public List<Token> phrases = new ArrayList<>();
        /** 
         * Найденные норм. операторы.
         */
        public List<Token> letterOperators = new ArrayList<>();
        
        /** 
         * Найденные символьные операторы.
         */
        public List<Token> symbolOperators = new ArrayList<>();

        /** 
         * Найденные скобки со смежными операторами.
         */
        public List<Token> brackets = new ArrayList<>();
        
        public boolean hasOperators = false;
        public int openBrackets = 0;
        public int closeBrackets = 0;
        public boolean bracketsFailed = false; // true, если скобки заведомо неправильные. Например, первая закрывающаяся.
        public int iFirstBracket = -1; // Индекс первой скобки
        public int iLastBracket = -1; // Индекс последней скобки
        public int openQuotas = 0;
        public int closeQuotas = 0;
        /**
         * Counts every single or double quote character outside recognised phrases, that is quotes
         * left unpaired by the phrase patterns.
         */
        public int symmetricQuotas = 0; // Количество симметричных кавычек
        public int isLetterOrDigits = 0; // Количество букв и цифр
        /**
         * Incremented when a letter or digit follows ')' or a quote, or when '(' directly follows
         * a letter or digit.
         */
        public int contactWithBracket = 0; // Количество касаний букв и цифр со скобками или кавычками
        /**
         * Counts runs of whitespace outside phrases, not single characters, so two words separated
         * by several spaces give 1.
         */
        public int spaces = 0;
        /**
         * Number of symbol-operator matches made of whitespace only, stored as TSpace tokens.
         */
        public int spaceOperators = 0;
        
        
        public QueryInfo(String query) {
            init(query);
        }
        
        
        /**
         * Returns false only when the span lies entirely inside one phrase. A span that only
         * partly overlaps a phrase counts as outside.
         */
        public boolean isOutsidePhrase(int start, int end) {
            for (IntRange r : phrases) {
                if (start >= r.start && start < r.end && end > r.start && end <= r.end) {
                    return false;
                }
            }
            return true;
        }
        
        
        public boolean isOutsideLetterOperators(int start, int end) {
            for (IntRange r : letterOperators) {
                if (start >= r.start && start < r.end && end > r.start && end <= r.end) {
                    return false;
                }
            }
            return true;
        }
        
        
        /**
         * Phrases are collected and sorted first so that the character scan and the later pattern
         * scans can leave quoted text alone. The bracket, letter-operator and symbol-operator
         * matches are then filtered against phrases.
         */
        protected QueryInfo init(String query) {
            Matcher m = Phrase.matcher(query);
            while (m.find()) {
                phrases.add(new Token(query, m.start(), m.end(), TPhrase));
            }
            m = ApostrophePhrase.matcher(query);
            while (m.find()) {
                phrases.add(new Token(query, m.start(), m.end(), TPhrase));                
            }
            phrases.sort(Comparator.comparingInt(r -> r.start));
            int phraseCount = phrases.size();
            int iPhrase = 0;
            IntRange phrase = phraseCount > 0 ? phrases.get(0) : IntRange.of(-1, -1);
            
            int len = query.length();
            char ch;
            int state = 0;
            for (int i = 0; i < len; i++) {
                // Characters inside the current phrase are skipped. At a phrase's end the next
                // phrase becomes current. With no phrases, the sentinel range (-1,-1) lets every
                // index through.
                if (i >= phrase.end || i < phrase.start) {
                    if (i == phrase.end && ++iPhrase < phraseCount) {
                        phrase = phrases.get(iPhrase);
                    }
                    ch = query.charAt(i);
                    switch (ch) {
                        case '(':
                            if (iFirstBracket < 0) {
                                iFirstBracket = i;
                            }
                            iLastBracket = i;
                            openBrackets++;
                            if (state == SLetterOrDigit) {
                                contactWithBracket++;
                            }
                            state = SOpenBracket;
                            break;
                        case ')':
                            // A close bracket before any open bracket means the brackets cannot
                            // balance, whatever the counts are.
                            if (iFirstBracket < 0) {
                                bracketsFailed = true;
                                iFirstBracket = i;
                            }
                            iLastBracket = i;
                            closeBrackets++;
                            state = SCloseBracket;
                            break;
                        case '\"':
                        case '\'':
                            symmetricQuotas++;
                            state = SQuotas;
                            break;                            
                        case '\n':
                        case '\t':
                        case ' ':
                        case '\r':
                            if (state != SSpaces) {
                                spaces++;
                                state = SSpaces;
                            }
                            break;
                        default:
                            if (Character.isLetterOrDigit(ch)) {
                                isLetterOrDigits++;
                                switch (state) {
                                    case SCloseBracket:
                                        contactWithBracket++;
                                        break;
                                    case SQuotas:
                                        contactWithBracket++;
                                        break;
                                    default:
                                        break;
                                }
                                state = SLetterOrDigit;
                            } else if (Character.isWhitespace(ch) && state != SSpaces) {
                                spaces++;
                                state = SSpaces;
                            }
                    }    
                }                
            }
            // A query whose last bracket is '(' leaves it unclosed, so it is also marked as
            // failed.
            if (iLastBracket >= 0 && query.charAt(iLastBracket) == '(') {
                bracketsFailed = true;
            }
            m = BracketsWithOperators.matcher(query);
            while (m.find()) {
                if (isOutsidePhrase(m.start(), m.end())) {
                    brackets.add(new Token(query, m.start(), m.end(), TBracket));
                }
            }
            
            m = LetterOperators.matcher(query);
            while (m.find()) {
                if (isOutsidePhrase(m.start(), m.end())) {
                    letterOperators.add(new Token(query, m.start(), m.end(), TOperator));                
                }
            }     
            
            m = SymbolOperators.matcher(query);
            while (m.find()) {
                int s = m.start();
                int e = m.end();
                // Also rejects matches inside an operator word's span, because LetterOperators
                // absorbs the whitespace that the implicit-separator alternative would otherwise
                // match.
                if (isOutsidePhrase(s, e) && isOutsideLetterOperators(s, e)) {
                    if (Str.isSpaces(query, s, e)) {
                        symbolOperators.add(new Token(query, m.start(), m.end(), TSpace));
                        spaceOperators++;
                    } else {
                        symbolOperators.add(new Token(query, m.start(), m.end(), TOperator));
                    }
                }
            }            
            // Whitespace separators count as operators here, so any multi-word query sets this
            // flag.
            hasOperators = !letterOperators.isEmpty() || !symbolOperators.isEmpty();
            return this;
        }        
    }
}
