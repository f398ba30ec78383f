package org.calvovo;

public abstract class ExplicitParser extends YAMLParser {

    Class defaultType;

    public ExplicitParser(YAML yaml, Class clazz) {
        super(yaml);
        defaultType = clazz;
    }

    public Object load(String s) throws Exception {
        if (perl.match("/^\\s*!java/(\\S*)(\\s+.*)/s", s))
            try {
                return load(Class.forName(perl.group(1), false,
                                          ExplicitParser.class.getClassLoader()),
                            perl.group(2));
            } catch (Exception e) {
                System.err.println("Invalid explicit type " + perl.group(1));
            }
        return load(defaultType, s);
    }

    abstract Object load(Class clazz, String s) throws Exception;
}
