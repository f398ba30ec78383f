/*
 * Returns a literal block's body without unfolding. "|" strips trailing whitespace and adds one
 * newline, "|+" adds a newline only if the body lacks a final one, and "|-" strips trailing
 * whitespace.
 */
package org.calvovo;

import java.io.IOException;

public class LiteralParser extends YAMLParser {

    public LiteralParser(YAML yaml) {
        super(yaml);
    }

    public Object load(String s) throws IOException {
        if (perl.match("/^\\s*[|]\\n(.*?)\\s*$/s", s))
            return perl.group(1) + '\n';
        if (perl.match("/^\\s*[|][+]\\n(.*\\n)$/s", s))
            return perl.group(1);
        if (perl.match("/^\\s*[|][+]\\n(.*)$/s", s))
            return perl.group(1) + '\n';
        if (perl.match("/^\\s*[|][-]\\n(.*?)\\s*$/s", s))
            return perl.group(1);
        return NO_MATCH;
    }
}
