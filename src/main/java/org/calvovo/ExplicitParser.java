/*
 * Base for parsers that build a container of a chosen class. A leading "!java/<class name>" tag
 * picks the class, and otherwise defaultType is used; the work then passes to the subclass's
 * load(Class, String).
 */
package org.calvovo;

public abstract class ExplicitParser extends YAMLParser {

    Class defaultType;

    public ExplicitParser(YAML yaml, Class clazz) {
        super(yaml);
        defaultType = clazz;
    }

    public Object load(String s) throws Exception {
        if (perl.match("/^\\s*!java/(\\S*)(\\s+.*)/s", s)) {
            // Read the groups before the nested load reuses the shared matcher.
            String type = perl.group(1);
            s = perl.group(2);
            // Any exception from finding the class or loading with it is reported, and the text,
            // already stripped of the tag, is retried with defaultType.
            try {
                return load(Class.forName(type, false,
                                          ExplicitParser.class.getClassLoader()),
                            s);
            } catch (Exception e) {
                System.err.println("Invalid explicit type " + type);
            }
        }
        return load(defaultType, s);
    }

    abstract Object load(Class clazz, String s) throws Exception;
}
