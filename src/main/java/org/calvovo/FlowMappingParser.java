/*
 * Loads "{a: 1, b: 2}" by splitting the body at each comma plus whitespace. Each piece is cut at
 * its first colon, and add loads the key and value text.
 */
package org.calvovo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FlowMappingParser extends MappingParser {

    public FlowMappingParser(YAML yaml) {
        super(yaml);
    }

    Object load(Class clazz, String s) throws Exception {
        if (perl.match("/^\\s*[{](.*)[}]\\s*$/s", s)) {
            Map m = (Map) clazz.asSubclass(Map.class).newInstance();
            List list = new ArrayList();
            perl.split(list, "/,\\s+/s", perl.group(1));
            for (int i = 0; i < list.size(); i++) {
                String keyValue = (String) list.get(i);
                int j = keyValue.indexOf(":");
                // Pieces without a colon are skipped without any message.
                if (j > -1) {
                    add(m, keyValue.substring(0, j), keyValue.substring(j + 1));
                }
            }
            return m;
        }
        return NO_MATCH;
    }
}
