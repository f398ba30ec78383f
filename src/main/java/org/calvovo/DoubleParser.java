/*
 * Parses numbers written with a decimal point, such as "1,234.5" (commas removed, giving 1234.5)
 * or "1.0e+3", plus "(nan)", "(inf)", "(+inf)" and "(-inf)".
 */
package org.calvovo;

public class DoubleParser extends YAMLParser {

    public DoubleParser(YAML yaml) {
        super(yaml);
    }

    public Object load(String s) {
        if (perl.match("/^\\s*([-+]?[0-9][0-9,]*[.][0-9,]*)\\s*$/", s))
            return Double.valueOf(perl.substitute("s/,//g", s));
        // The exponent must carry a sign, so "1.0e3" matches neither pattern.
        if (perl.match("/^\\s*([-+]?[0-9][0-9,]*[.][0-9]*[eE][-+][0-9]+)\\s*$/", s))
            return Double.valueOf(perl.substitute("s/,//g", s));
        if (perl.match("/^\\s*([(](nan|NaN|NAN)[)])\\s*$/", s))
            return new Double(Double.NaN);
        if (perl.match("/^\\s*([(][+]?(inf|Inf|INF)[)])\\s*$/", s))
            return new Double(Double.POSITIVE_INFINITY);
        if (perl.match("/^\\s*([(]-(inf|Inf|INF)[)])\\s*$/", s))
            return new Double(Double.NEGATIVE_INFINITY);
        return NO_MATCH;
    }
}
