/*
 * Loads and emits dash-led block sequences. load creates a list of the requested class and loads
 * each block after dropping its first character. emit writes every item on a new indented line
 * after "- ", recursing one level deeper.
 */
package org.calvovo;

import java.io.BufferedReader;
import java.io.StringReader;
import java.io.Writer;
import java.util.Iterator;
import java.util.List;

public class BlockSequenceParser extends SequenceParser {

    public BlockSequenceParser(YAML yaml) {
        super(yaml);
    }

    public boolean emit(Writer w, Object o, int level) throws Exception {
        if (o instanceof List) {
            List l = (List) o;
            for (Iterator iterator = l.iterator(); iterator.hasNext();) {
                Object item = iterator.next();
                w.write('\n');
                indent(w, level);
                w.write("- ");
                yaml.emit(w, item, level + 1);
            }

            return true;
        }
        return false;
    }

    public Object load(Class clazz, String s) throws Exception {
        if (perl.match("/^\\s*(-\\s+.+)$/s", s)) {
            List list = (List) clazz.asSubclass(List.class).newInstance();
            BufferedReader reader =
                new BufferedReader(new StringReader(perl.group(1)));
            for (String item = block(reader); item != null; item = block(reader))
                list.add(yaml.load(item.substring(1)));

            return list;
        }
        return NO_MATCH;
    }
}
