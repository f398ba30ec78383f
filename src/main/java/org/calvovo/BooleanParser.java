/*
 * Maps "+" or a parenthesized word such as "(yes)" or "(On)" to TRUE, and "-" or words such as
 * "(off)" to FALSE.
 */
package org.calvovo;

public class BooleanParser extends YAMLParser {

    public BooleanParser(YAML yaml) {
        super(yaml);
    }

    public Object load(String s) {
        if (perl.match("/^\\s*([+]|([(](true|True|TRUE|yes|Yes|YES|on|On|ON)[)]))$/", s))
            return Boolean.TRUE;
        if (perl.match("/^\\s*(-|([(](false|False|FALSE|no|No|NO|off|Off|OFF)[)]))$/", s))
            return Boolean.FALSE;
        return NO_MATCH;
    }
}
