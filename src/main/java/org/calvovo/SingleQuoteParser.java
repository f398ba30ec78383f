/*
 * Returns the text between the outer single quotes with each doubled quote collapsed, so 'it''s'
 * becomes it's.
 */
package org.calvovo;

public class SingleQuoteParser extends YAMLParser {

    public SingleQuoteParser(YAML yaml) {
        super(yaml);
    }

    public Object load(String s) throws Exception {
        if (perl.match("/^\\s*'(.*)'\\s*$/s", s))
            return perl.substitute("s/''/'/g", perl.group(1));
        return NO_MATCH;
    }
}
