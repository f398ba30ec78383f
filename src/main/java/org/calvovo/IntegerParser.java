/*
 * Parses integers in decimal with optional commas or '+', octal with a leading 0, and hex with 0x:
 * "+1,000" gives 1000, "012" gives 10 and "0x1F" gives 31. Values outside int range throw
 * NumberFormatException.
 */
package org.calvovo;

public class IntegerParser extends YAMLParser {

    public IntegerParser(YAML yaml) {
        super(yaml);
    }

    public Object load(String s) {
        if (perl.match("/^\\s*(0|-?[1-9][0-9]*)\\s*$/", s))
            return Integer.valueOf(perl.group(1));
        if (perl.match("/^\\s*([-+]?[1-9][0-9,]*)\\s*$/", s))
            return Integer.valueOf(perl.substitute("s/,|[+]|\\s//g", s));
        if (perl.match("/^\\s*([-+]?0[0-7,]+)\\s*$/", s)) {
            return Integer.valueOf(perl.substitute("s/,|[+]|\\s//g", s), 8);
        }
        if (perl.match("/^\\s*([-+]?0x[0-9a-fA-F,]+)\\s*$/", s)) {
            return Integer.valueOf(perl.substitute("s/,|[+]|\\s|0x//g", s), 16);
        }
        return NO_MATCH;
    }
}
