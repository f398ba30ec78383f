/*
 * Base for parsers that pass ExplicitParser ArrayList as their default result class.
 */
package org.calvovo;

import java.util.ArrayList;

public abstract class SequenceParser extends ExplicitParser {

    public SequenceParser(YAML yaml) {
        super(yaml, ArrayList.class);
    }
}
