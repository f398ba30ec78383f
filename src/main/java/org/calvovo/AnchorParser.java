package org.calvovo;

public class AnchorParser extends YAMLParser {

    public AnchorParser(YAML yaml) {
        super(yaml);
    }

    public Object load(String s) throws Exception {
        if (perl.match("/^\\s*[\\&]([a-z,A-Z]+)\\s*(.*)$/s", s)) {
            // Read the anchor name before the nested load reuses the shared matcher.
            String anchor = perl.group(1);
            Object o = yaml.load(perl.group(2));
            // Stored only after the value loads, so the value cannot alias its own anchor.
            yaml.anchors.put(anchor, o);
            return o;
        }
        return NO_MATCH;
    }
}
