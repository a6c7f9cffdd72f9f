/*
 * Splits source text into tokens: operators, punctuation, numbers and identifiers. Whitespace and
 * comments are skipped. nextToken moves a single cursor forward and looks ahead one char, stepping
 * back with unread when the extra char is not part of the token. When nextToken returns a quote,
 * the caller must call readString next to take the string body. The field last keeps the start of
 * the latest token so lineNumber can place errors. Every failure, including running out of input,
 * ends as an exception through rethrow.
 */
package unnamed;

public final class TokenReader {
    private final String content;
    private final int length;
    /**
     * Position of the next char to read, from 0 to length.
     */
    private int index;
    /**
     * Start offset of the most recent token, or the position readString reached; lineNumber counts
     * lines up to here.
     */
    private int last;

    public TokenReader(String content) {
        this.content = content;
        this.length = content.length();
        this.index = 0;
        this.last = 0;
    }

    private boolean hasMore() {
        return index < length;
    }

    /**
     * Steps back one char, so it must only follow a successful readChar.
     */
    private void unread() {
        index--;
    }

    /**
     * Reading past the end throws an "EOF" exception, which the public methods pass on unchanged.
     */
    private char readChar() throws Exception {
        if (index < length) {
            return content.charAt(index++);
        }
        throw new Exception("EOF");
    }

    /**
     * Returns the next token, or "" once only whitespace and comments remain. An empty string
     * therefore marks the end of input.
     */
    public final String nextToken() {
        try {
            boolean skipChar = true;
            // Skips whitespace and both comment styles until a char that starts a token is found,
            // then puts that char back.
            while (skipChar && hasMore()) {
                switch (readChar()) {
                    case ' ':
                    case '\f':
                    case '\n':
                    case '\r':
                    case '\t':
                    case 8:
                        break;
                    case '/':
                        char c = readChar();
                        if (c == '/') {
                            while (hasMore()) {
                                if (readChar() == '\n') {
                                    break;
                                }
                            }
                            break;
                        } else if (c == '*') {
                            do {
                                while (hasMore()) {
                                    if (readChar() == '*') {
                                        break;
                                    }
                                }
                                if (!hasMore()) {
                                    throw new Exception("EOF");
                                }
                                c = readChar();
                                if (c == '*') {
                                    // "**/": the second '*' may start the comment's end
                                    unread();
                                }
                            } while (c != '/');
                            break;
                        } else {
                            unread();
                            skipChar = false;
                        }
                        // falls through so the '/' itself is unread as well
                    default:
                        unread();
                        skipChar = false;
                }
            }
            if (!hasMore()) {
                return "";
            }
            // Token start is recorded before the first char is read.
            last = index;
            char ch = readChar();
            switch (ch) {
                case '!':
                    if (readChar() == '=') {
                        return "!=";
                    }
                    unread();
                    return "!";
                // A quote is returned alone; the string body is left for readString.
                case '\"':
                case '\'':
                case ':':
                case ';':
                case '?':
                case '[':
                case ']':
                case '{':
                case '}':
                case '~':
                case ',':
                case '(':
                case ')':
                    return String.valueOf(ch);
                case '%':
                    if (readChar() == '=') {
                        return "%=";
                    }
                    unread();
                    return "%";
                case '&': {
                    char c = readChar();
                    if (c == '&') {
                        return "&&";
                    }
                    if (c == '=') {
                        return "&=";
                    }
                    unread();
                    return "&";
                }
                case '*':
                    if (readChar() == '=') {
                        return "*=";
                    }
                    unread();
                    return "*";
                case '+': {
                    char c = readChar();
                    if (c == '+') {
                        return "++";
                    }
                    if (c == '=') {
                        return "+=";
                    }
                    unread();
                    return "+";
                }
                case '.':
                    return ".";
                case '/':
                    if (readChar() == '=') {
                        return "/=";
                    }
                    unread();
                    return "/";
                // Takes the longest match: "<<=" wins over "<<", and "<<" wins over "<". For "<x"
                // the x is put back and "<" is returned.
                case '<': {
                    char c = readChar();
                    if (c == '=') {
                        return "<=";
                    }
                    if (c == '<') {
                        if (readChar() == '=') {
                            return "<<=";
                        } else {
                            unread();
                            return "<<";
                        }
                    } else {
                        unread();
                        return "<";
                    }
                }
                case '=':
                    if (readChar() == '=') {
                        return "==";
                    }
                    unread();
                    return "=";
                // Tried longest first: ">>>=", ">>>", ">>=", ">=", ">>", ">". For ">>>a" the 'a'
                // is put back and ">>>" is returned.
                case '>': {
                    char c = readChar();
                    if (c == '=') {
                        return ">=";
                    }
                    if (c == '>') {
                        char c2 = readChar();
                        if (c2 == '>') {
                            if (readChar() == '=') {
                                return ">>>=";
                            } else {
                                unread();
                                return ">>>";
                            }
                        } else {
                            if (c2 == '=') {
                                return ">>=";
                            }
                            unread();
                            return ">>";
                        }
                    } else {
                        unread();
                        return ">";
                    }
                }
                case '^':
                    if (readChar() == '=') {
                        return "^=";
                    }
                    unread();
                    return "^";
                case '|': {
                    char c = readChar();
                    if (c == '|') {
                        return "||";
                    }
                    if (c == '=') {
                        return "|=";
                    }
                    unread();
                    return "|";
                }
                // A '-' may start "--", "-=", a negative number or a lone minus. For "-5" the
                // token is "-5", and for "-a" the 'a' is put back and "-" is returned.
                default: {
                    boolean isMinus = ch == '-';
                    if (isMinus) {
                        ch = readChar();
                        if (ch == '-') {
                            return "--";
                        }
                        if (ch == '=') {
                            return "-=";
                        }
                    }
                    boolean isNumber = '0' <= ch && ch <= '9';
                    if (!isNumber && isMinus) {
                        unread();
                        return "-";
                    }
                    // Identifiers start with an ASCII letter, '_', '$' or a char from '一' to '龥'.
                    // Any other start char is an error.
                    if (!isNumber && !(('a' <= ch && ch <= 'z')
                            || ('A' <= ch && ch <= 'Z') || '_' == ch
                            || '$' == ch || '一' <= ch && ch <= '龥')) {
                        throw new Exception("Unknown Token Start: " + ch);
                    }
                    StringBuilder sb = new StringBuilder();
                    if (isMinus) {
                        sb.append('-');
                    }
                    // Grows the token until a char that cannot continue it. Digits always
                    // continue. A letter turns it into an identifier, so "12ab" is one token. A
                    // '.' continues only while it is still a number, so "3.14" is one token but
                    // "a.b" gives "a", then ".".
                    while (true) {
                        sb.append(ch);
                        ch = readChar();
                        if (('a' <= ch && ch <= 'z')
                                || ('A' <= ch && ch <= 'Z')
                                || ch == '_' || ch == '$'
                                || '一' <= ch && ch <= '龥') {
                            // a letter turns a number into an identifier
                            isNumber = false;
                            continue;
                        }
                        if (!('0' <= ch && ch <= '9')
                                && (!isNumber || ch != '.')) {
                            // The char that ended the token is put back for the next call.
                            unread();
                            return sb.toString();
                        }
                    }
                }
            }
        } catch (Throwable t) {
            // Checked exceptions pass through unwrapped; the throw keeps the compiler aware that
            // the method ends here.
            throw rethrow(t);
        }
    }

    /**
     * Consumes one token and throws with both values if it differs; end of input shows up as
     * got="".
     */
    public final void expectToken(String expected) {
        try {
            String token = nextToken();
            if (!token.equals(expected)) {
                throw new Exception(String.format("Invalid "
                        + "token: expected=%s, got=%s", expected, token));
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public final int lineNumber() {
        int number = 1;
        int index2 = -1;
        do {
            index2 = content.indexOf('\n', index2 + 1);
            if (index2 == -1 || index2 >= last) {
                break;
            }
            number++;
        } while (true);
        return number;
    }

    /**
     * Backslashes are doubled first, so those added by the later replacements are not doubled
     * again. A tab becomes the two chars backslash and 't', and a quote becomes backslash-quote.
     */
    public static String escape(String string) {
        return string.replace("\\", "\\\\")
                .replace("\f", "\\f")
                .replace("\n", "\\n")
                .replace("\r", "\\r")
                .replace("\t", "\\t")
                .replace("\b", "\\b")
                .replace("\"", "\\\"");
    }

    /**
     * Same check as expectToken, for a token the caller already read.
     */
    public static void checkToken(String token, String expected) {
        try {
            if (!token.equals(expected)) {
                throw new Exception(String.format("Invalid "
                        + "token: expected=%s, got=%s", expected, token));
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Reads a string body after its opening quote was consumed. Escapes are decoded, and reading
     * stops at the closing quote, which is not included. A raw newline inside the string is an
     * error.
     */
    public final String readString() {
        try {
            StringBuilder sb = new StringBuilder();
            boolean isReading = true;
            while (isReading) {
                char c = readChar();
                // last follows the read position so an error reports the line the string reached.
                last = index;
                switch (c) {
                    case '\n':
                        // After the newline, index is one past it, so lineNumber would count it
                        // and report the next line. Stepping back onto the newline reports the
                        // line that holds the unterminated string.
                        last -= 1;
                        throw new Exception("Can not find the "
                                + "right \"");
                    // The backslash starts an escape: b, f, n, r and t map to control chars,
                    // quotes and backslash stand for themselves, and anything else throws.
                    case 92:
                        char escaped = readChar();
                        last = index;
                        switch (escaped) {
                            case 'b':
                                sb.append('\b');
                                continue;
                            case 'f':
                                sb.append('\f');
                                continue;
                            case 'n':
                                sb.append('\n');
                                continue;
                            case 'r':
                                sb.append('\r');
                                continue;
                            case 't':
                                sb.append('\t');
                                continue;
                            case '\'':
                            case '\"':
                            case '\\':
                                sb.append(escaped);
                                continue;
                            default:
                                throw new Exception("Invalid escape "
                                        + "sequence: \\" + escaped);
                        }
                    case '\"':
                        isReading = false;
                        break;
                    default:
                        sb.append(c);
                }
            }
            return sb.toString();
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    // Throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // At each `throw rethrow(t)` call, T is inferred as RuntimeException, so no throws clause
        // is needed. The cast is unchecked, and the original throwable travels on unchanged.
        throw (T) thrown;
    }
}
