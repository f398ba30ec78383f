/*
 * Base for mapping parsers: the container defaults to java.util.HashMap, looked up once and cached
 * in hashMapClass, and add loads each key and value through yaml.load.
 */
package org.calvovo;

import java.util.Map;

public abstract class MappingParser extends ExplicitParser {

    static Class hashMapClass;

    public MappingParser(YAML yaml) {
        super(yaml, hashMapClass == null ?
                        (hashMapClass = classForName("java.util.HashMap")) :
                         hashMapClass);
    }

    void add(Map map, String key, String value) throws Exception {
        Object loadedKey = yaml.load(key);
        // A repeated key is reported and skipped, so the first value stays and the repeat's value
        // text is never loaded.
        if (map.containsKey(loadedKey))
            System.err.println("Duplicate key in mapping: " + loadedKey);
        else
            map.put(loadedKey, yaml.load(value));
    }

    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
