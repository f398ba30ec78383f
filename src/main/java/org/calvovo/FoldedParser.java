/*
 * Loads folded scalars whose '>' header stands alone on its line. Plain ">" drops trailing
 * whitespace and adds one newline, ">+" keeps the whole body and adds a newline, and ">-" drops
 * trailing whitespace and adds none.
 */
package org.calvovo;

import java.io.BufferedReader;
import java.io.StringReader;

public class FoldedParser extends YAMLParser {

    public FoldedParser(YAML yaml) {
        super(yaml);
    }

    public Object load(String s) throws Exception {
        if (perl.match("/^\\s*[>]\\n(.*?)\\s*$/s", s))
            return
                unfold(new BufferedReader(new StringReader(perl.group(1)))).
                                append("\n").
                toString();
        // The plain form needs a newline right after '>', so ">+" and ">-" headers fall through to
        // these patterns.
        if (perl.match("/^\\s*[>][+]\\n(.*)$/s", s))
            return
                unfold(new BufferedReader(new StringReader(perl.group(1)))).
                                append("\n").
                toString();
        if (perl.match("/^\\s*[>][-]\\n(.*?)\\s*$/s", s))
            return
                    unfold(new BufferedReader(new StringReader(perl.group(1)))).
                    toString();
        return NO_MATCH;
    }
}
