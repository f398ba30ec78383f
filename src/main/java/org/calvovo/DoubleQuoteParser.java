/*
 * Loads a double-quoted scalar: the text between the outer quotes is unfolded, and unescape then
 * rewrites backslash escapes in place in the buffer.
 */
package org.calvovo;

import java.io.BufferedReader;
import java.io.StringReader;

public class DoubleQuoteParser extends YAMLParser {

    public DoubleQuoteParser(YAML yaml) {
        super(yaml);
    }

    public Object load(String s) throws Exception {
        if (perl.match("/^\\s*\"(.*)\"\\s*$/s", s))
            return unescape(
                unfold(new BufferedReader(new StringReader(perl.group(1)))));
        return NO_MATCH;
    }

    /**
     * Scans left to right; after each rewrite i is set just past the produced character, so that
     * character is never read as a new escape, and a doubled backslash yields one literal
     * backslash.
     */
    String unescape(StringBuffer sb) {
        int i = 0;

        while (i < sb.length()) {
            if (sb.charAt(i++) == '\\') {
                // j indexes the character after the backslash, and the backslash at j - 1 is later
                // overwritten with the result; a backslash at the very end makes charAt throw
                // StringIndexOutOfBoundsException.
                int j  = i;
                char c = sb.charAt(i++);
                if (c == 'u') {
                    int codePoint = 0;
                    for (int count = 0; count < 4; count++) {
                        char d  = sb.charAt(i++);
                        switch (d) {
                        case '0': case '1': case '2': case '3': case '4':
                        case '5': case '6': case '7': case '8': case '9':
                            codePoint = (codePoint << 4) + d - '0';
                            break;
                        case 'A': case 'B': case 'C': case 'D': case 'E': case 'F':
                            codePoint = (codePoint << 4) + 10 + d - 'A';
                            break;
                        case 'a': case 'b': case 'c': case 'd': case 'e': case 'f':
                            codePoint = (codePoint << 4) + 10 + d - 'a';
                            break;
                        default:
                            throw new IllegalArgumentException(
                                "Malformed \\uxxxx encoding.");
                        }
                    }
                    // Removes the 'u' and its four digits.
                    sb.delete(j, j + 5);
                    sb.setCharAt(j - 1, (char) codePoint);
                    i = j;
                } else {
                    // Removes the escape letter; n, t, r and f become control characters, and any
                    // other character, such as a quote, stands for itself.
                    sb.deleteCharAt(j);
                    switch (c) {
                    case 'n':
                        sb.setCharAt(j - 1, '\n');
                        break;
                    case 't':
                        sb.setCharAt(j - 1, '\t');
                        break;
                    case 'r':
                        sb.setCharAt(j - 1, '\r');
                        break;
                    case 'f':
                        sb.setCharAt(j - 1, '\f');
                        break;
                    default:
                        sb.setCharAt(j - 1, c);
                    }
                    i = j;
                }
            }
        }
        return sb.toString();
    }
}
