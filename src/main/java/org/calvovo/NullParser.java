/*
 * Turns "~" or a parenthesized null or nil word into null, which callers keep distinct from
 * NO_MATCH.
 */
package org.calvovo;

public class NullParser extends YAMLParser {

    public NullParser(YAML yaml) {
        super(yaml);
    }

    public Object load(String s) {
        if (perl.match("/^\\s*(~|([(](null|Null|NULL|nil|Nil|NIL)[)]))\\s*$/", s))
            return null;
        return NO_MATCH;
    }
}
