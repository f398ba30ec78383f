/*
 * Loads and emits indented block mappings. load needs text holding a key, a colon, whitespace and
 * a value; it cuts that text into blocks and hands each key and value to add for recursive
 * loading. emit writes each entry on its own line and recurses through yaml.emit for keys and
 * values.
 */
package org.calvovo;

import java.io.BufferedReader;
import java.io.StringReader;
import java.io.Writer;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class BlockMappingParser extends MappingParser {

    public BlockMappingParser(YAML yaml) {
        super(yaml);
    }

    public boolean emit(Writer w, Object o, int level) throws Exception {
        if (o instanceof Map) {
            Map m = (Map) o;
            Set entries = m.entrySet();

            for (Iterator iterator = entries.iterator(); iterator.hasNext();) {
                Map.Entry entry = (Map.Entry) iterator.next();
                Object key   = entry.getKey   ();
                Object value = entry.getValue ();

                // Each entry starts on a new line, so a nested map emitted as a value begins below
                // its key.
                w.write('\n');
                indent(w, level);
                yaml.emit(w, key, level + 1);
                w.write(": ");
                yaml.emit(w, value, level + 1);
            }

            return true;
        }
        return false;
    }

    Object load(Class clazz, String s) throws Exception {
        if (perl.match("/^\\s*(.+:\\s+.+)\\s*$/s", s)) {
            BufferedReader reader =
                new BufferedReader(new StringReader(perl.group(1)));
            Map map = (Map) clazz.asSubclass(Map.class).newInstance();
            for (String keyValue = block(reader);
                    keyValue != null;
                    keyValue = block(reader)) {
                // A key introduced by '?' spans two blocks, so the following block is appended
                // before the split.
                if (keyValue.startsWith("?"))
                    keyValue += block(reader);
                // The pattern is matched afresh on every pass because add's nested loads may run
                // other matches; the lazy key stops at the first colon-space, so "a: b: c" gives
                // key "a" and value "b: c".
                perl.match("/^[?]?(.+?):\\s(.+)$/s", keyValue);
                add(map, perl.group(1), perl.group(2));
            }
            return map;
        }
        return NO_MATCH;
    }
}
