/*
 * Resolves an alias such as "*base" to the value stored under that anchor name, or null if the
 * name is unknown.
 */
package org.calvovo;

public class AliasParser extends YAMLParser {

    public AliasParser(YAML yaml) {
        super(yaml);
    }

    public Object load(String s) {
        if (perl.match("/^\\s*[*](\\w+)\\s*$/", s)) {
            return yaml.anchors.get(perl.group(1));
        }
        return NO_MATCH;
    }
}
