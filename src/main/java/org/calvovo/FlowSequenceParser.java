/*
 * Loads "[1, 2]" into a list of the requested class by splitting the body at each comma plus
 * whitespace and replacing each piece in place with its loaded value.
 */
package org.calvovo;

import java.util.Collections;
import java.util.List;

public class FlowSequenceParser extends SequenceParser {

    static final List NULL_LIST = Collections.singletonList("");

    public FlowSequenceParser(YAML yaml) {
        super(yaml);
    }

    public Object load(Class clazz, String s) throws Exception {
        if (perl.match("/^\\s*[[](.*?)[]]\\s*$/s", s)) {
            List list = (List) clazz.asSubclass(List.class).newInstance();
            perl.split(list, "/,\\s+/s", perl.group(1));
            for (int i = 0; i < list.size(); i++)
                list.set(i, yaml.load((String) list.get(i)));

            // A result equal to a single empty string is replaced by the shared immutable empty
            // list.
            return list.equals(NULL_LIST) ? Collections.EMPTY_LIST : list;
        }
        return NO_MATCH;
    }
}
