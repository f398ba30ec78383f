/*
 * Acts as the catch-all parser: "!str text" returns the text unchanged, other tags are reported
 * and dropped, and any other input is unfolded and trimmed into a string. emit writes toString, so
 * o must be non-null.
 */
package org.calvovo;

import java.io.BufferedReader;
import java.io.StringReader;
import java.io.Writer;

public class DefaultParser extends YAMLParser {

    public DefaultParser(YAML yaml) {
        super(yaml);
    }

    public boolean emit(Writer w, Object o, int level) throws Exception {
        w.write(o.toString());
        return true;
    }

    public Object load(String s) throws Exception {
        if (perl.match("/^\\s*[!](\\S*)\\s+(.*)$/s", s)) {
            if (perl.group(1).equals("str"))
                return perl.group(2);
            System.err.println("Unknown type: " + perl.group(1));
            return load(perl.group(2));
        }
        return unfold(new BufferedReader(new StringReader(s))).toString().trim();
    }
}
