package markdown.link;

public class LinkScanner {

    public static int scanLinkDestination(CharSequence input, int i) {
        final int length = input.length();
        if (i >= length) {
            return -1;
        }
        if (input.charAt(i) == '<') {
            for (int j = i + 1; j < input.length(); j++) {
                char c = input.charAt(j);
                switch (c) {
                    case '\\':
                        if (org.commonmark.internal.util.Parsing.isEscapable(input, j + 1)) {
                            j++;
                        }
                        break;
                    case '>':
                        return j + 1;
                    case '<':
                    case '\n':
                        return -1;
                    default:
                        break;
                }
            }
            return -1;
        } else {
            int j = i;
            int openParens = 0;
            while (j < input.length()) {
                char c = input.charAt(j);
                switch (c) {
                    case ' ':
                    case '\u0000':
                        return j == i ? -1 : j;
                    case '\\':
                        if (org.commonmark.internal.util.Parsing.isEscapable(input, j + 1)) {
                            j++;
                        }
                        break;
                    case '(':
                        openParens++;
                        if (openParens > 32) {
                            return -1;
                        }
                        break;
                    case ')':
                        if (openParens != 0) {
                            openParens--;
                        } else {
                            return j;
                        }
                        break;
                    default:
                        if (Character.isISOControl(c)) {
                            return j == i ? -1 : j;
                        }
                        break;
                }
                j++;
            }
            return input.length();
        }
    }

    public static int scanLinkLabel(CharSequence input, int i) {
        for (int j = i; j < input.length(); j++) {
            switch (input.charAt(j)) {
                case '[':
                    return -1;
                case ']':
                    return j;
                case '\\':
                    if (org.commonmark.internal.util.Parsing.isEscapable(input, j + 1)) {
                        j++;
                    }
                    break;
                default:
                    break;
            }
        }
        return input.length();
    }

    public static int scanLinkTitle(CharSequence input, int i) {
        if (i >= input.length()) {
            return -1;
        }
        char c = input.charAt(i);
        char closingChar;
        if (c == '"') {
            closingChar = '"';
        } else if (c == '\'') {
            closingChar = '\'';
        } else if (c == '(') {
            closingChar = ')';
        } else {
            return -1;
        }
        int j = scanToClosing(input, i + 1, closingChar);
        if (j == -1) {
            return -1;
        }
        if (j < input.length() && input.charAt(j) == closingChar) {
            return j + 1;
        }

        return -1;
    }

    /**
     * Scan until the specified closing character is found.
     */
    public static int scanToClosing(CharSequence input, int i, char closingChar) {
        for (int j = i; j < input.length(); j++) {
            char c = input.charAt(j);
            if (c == '\\' && org.commonmark.internal.util.Parsing.isEscapable(input, j + 1)) {
                j++;
            } else if (c == closingChar) {
                return j;
            } else if (closingChar == ')' && c == '(') {
                // Unescaped '(' in title within parens is not allowed
                return -1;
            }
        }
        return input.length();
    }
}
