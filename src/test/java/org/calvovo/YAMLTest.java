/*
 * JUnit tests for the YAML loader, emitter and command-line entry point, each checking a loaded
 * value against a hand-built expected value. JUnit makes a fresh instance per test method, so
 * every test starts with its own YAML object and an empty error buffer. Before each test,
 * System.err is redirected into that buffer so that warnings can be asserted as exact text. After
 * each test, the original stream is restored. Expected maps come from the map helper, whose
 * HashMap equality ignores key order.
 */
package org.calvovo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class YAMLTest {

    private final YAML yaml = new YAML();
    private final ByteArrayOutputStream err = new ByteArrayOutputStream();
    /**
     * Holds the real stderr between captureErr and restoreErr so later tests and the runner print
     * normally again.
     */
    private PrintStream stderr;

    @Before
    public void captureErr() {
        stderr = System.err;
        // Autoflush makes each warning reach the buffer before the test reads it with
        // err.toString().
        System.setErr(new PrintStream(err, true));
    }

    @After
    public void restoreErr() {
        System.setErr(stderr);
    }

    /**
     * Takes alternating key and value arguments. An odd count throws
     * ArrayIndexOutOfBoundsException on the last key, and a repeated key keeps the later value.
     */
    static Map map(Object... keysAndValues) {
        Map m = new HashMap();
        for (int i = 0; i < keysAndValues.length; i += 2)
            m.put(keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }

    // Jobs

    @Test(timeout = 10000)
    public void mainPrintsEachDocumentOnceAndReturns() throws Exception {
        // main reads System.in and writes System.out, so both are swapped for buffers and restored
        // in finally even if main throws. The timeout fails the test if main keeps waiting for
        // input.
        InputStream in = System.in;
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        try {
            System.setIn(new ByteArrayInputStream(
                "--- #YAML:1.0\na: 1\n--- ~\n...\n# end\n".getBytes()));
            System.setOut(new PrintStream(printed, true));
            YAML.main(new String[0]);
        } finally {
            System.setIn(in);
            System.setOut(out);
        }
        // Only two documents are printed, {a=1} and null. The "..." marker and the trailing
        // comment add nothing, and each document is wrapped in tab-indented "---" and "..." lines.
        assertEquals("\n\t---\n\t{a=1}\n\t...\n\n\n\t---\n\tnull\n\t...\n\n",
                     printed.toString());
    }

    @Test
    public void loadsScalars() throws Exception {
        assertEquals(65, yaml.load("65"));
        assertEquals(0.278, yaml.load("0.278"));
        assertEquals(Boolean.TRUE, yaml.load("(true)"));
        assertNull(yaml.load("~"));
        assertEquals("plain text here", yaml.load("plain\ntext here\n"));
        assertEquals("123", yaml.load("!str 123"));
        // An unrecognised tag still yields the plain text. The later check shows it warns exactly
        // once, while !str stays silent.
        assertEquals("bar baz", yaml.load("!foo bar baz"));
        assertEquals("Unknown type: foo\n", err.toString());
    }

    @Test
    public void loadsCollections() throws Exception {
        assertEquals(
            map("name", "calvovo",
                "list", Arrays.asList(1, Arrays.asList(2, 3),
                                      map("k", "v", "k2", Arrays.asList("x", "y"))),
                "flow", map("a", 1, "b", "two"),
                "empty", Collections.EMPTY_LIST,
                "deep", map("a", map("b", map("c", "d")))),
            yaml.load("name: calvovo\nlist:\n  - 1\n  - - 2\n    - 3\n"
                      + "  - k: v\n    k2: [x, y]\nflow: {a: 1, b: two}\nempty: []\n"
                      + "deep:\n  a:\n    b:\n      c: d\n"));
    }

    @Test
    public void loadReadsTheStreamDocumentByDocument() throws Exception {
        BufferedReader in = new BufferedReader(new StringReader(
            "--- #YAML:1.0\n  a: 1\n  b: two\n# between\n--- |\n  text\n...\n# end\n"));
        assertEquals(map("a", 1, "b", "two"), yaml.load(in));
        assertEquals("text\n", yaml.load(in));
        assertNull(yaml.load(in));
        in = new BufferedReader(new StringReader("  a: 1\n\n  b: 2\n"));
        assertEquals(map("a", 1, "b", 2), yaml.load(in));
    }

    @Test
    public void emitWritesWhatLoadsBackEqual() throws Exception {
        StringWriter w = new StringWriter();
        yaml.emit(w, map("a", Arrays.asList("x", map("b", 1))));
        // Each nested value starts on a new line, and every level indents one space more than its
        // parent.
        assertEquals("\na: \n - x\n - \n  b: 1", w.toString());

        Map tree = map("name", "calvovo", "size", 3,
                       "list", Arrays.asList("x", 2.5, Arrays.asList("a", "b"), map("k", "v")),
                       "sub", map("c", map("d", 1)));
        w = new StringWriter();
        yaml.emit(w, tree);
        // Round trip: whatever emit writes must load back into a map equal to the tree.
        assertEquals(tree, yaml.load(w.toString()));
    }

    // Scalars

    @Test
    public void numberForms() throws Exception {
        assertEquals(-5, yaml.load("-5"));
        assertEquals(12, yaml.load("+12"));
        // Commas group digits, and a leading zero means octal, so 017 is 1*8+7=15, while 0x1F is
        // 16+15=31.
        assertEquals(1000, yaml.load("1,000"));
        assertEquals(15, yaml.load("017"));
        assertEquals(31, yaml.load("0x1F"));
        assertEquals(1000.5, yaml.load("1,000.5"));
        assertEquals(1500.0, yaml.load("1.5e+3"));
        // Both sides are boxed Doubles, and Double.equals treats NaN as equal to NaN, so this
        // comparison can pass.
        assertEquals(Double.NaN, yaml.load("(nan)"));
        assertEquals(Double.POSITIVE_INFINITY, yaml.load("(inf)"));
        assertEquals(Double.NEGATIVE_INFINITY, yaml.load("(-inf)"));
    }

    @Test
    public void booleansAndNulls() throws Exception {
        assertEquals(Boolean.TRUE, yaml.load("+"));
        assertEquals(Boolean.FALSE, yaml.load("-"));
        assertEquals(Boolean.TRUE, yaml.load("(yes)"));
        assertEquals(Boolean.FALSE, yaml.load("(off)"));
        assertNull(yaml.load("(null)"));
    }

    @Test
    public void datesAreNoonUtcOrTakeTheirOffset() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // A non-UTC default zone shows that loaded dates do not depend on it.
        TimeZone.setDefault(TimeZone.getTimeZone("Australia/Sydney")); // On summer time.
        try {
            assertEquals(Date.from(Instant.parse("2001-12-14T12:00:00Z")),
                         yaml.load("2001-12-14"));
            // The expected instant has no milliseconds, so the ".10" fraction must not change the
            // loaded Date.
            assertEquals(Date.from(Instant.parse("2001-12-14T21:59:43Z")),
                         yaml.load("2001-12-14T21:59:43.10Z"));
            // A -05:00 offset adds five hours: 21:59:43 becomes 02:59:43 UTC the next day. The
            // lowercase "t" separator is accepted.
            assertEquals(Date.from(Instant.parse("2001-12-15T02:59:43Z")),
                         yaml.load("2001-12-14t21:59:43.10-05:00"));
            // With a space before the offset, +05:30 subtracts 5h30: 21:59:43 becomes 16:29:43
            // UTC.
            assertEquals(Date.from(Instant.parse("2001-12-14T16:29:43Z")),
                         yaml.load("2001-12-14 21:59:43 +05:30"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void quotedStrings() throws Exception {
        assertEquals("tab\there\nnl\rcr\fff \u00e9\u20ac end",
                     yaml.load("\"tab\\there\\nnl\\rcr\\fff \\u00e9\\u20AC end\""));
        assertEquals("", yaml.load("\"\""));
        assertEquals("say \"hi\" \\ now", yaml.load("\"say \\\"hi\\\" \\\\ now\""));
        assertEquals(map("a", "", "b", 1), yaml.load("a: \"\"\nb: 1\n"));
        // A doubled single quote inside single quotes yields one quote.
        assertEquals("it's", yaml.load("'it''s'"));
    }

    @Test
    public void blockScalarsChomp() throws Exception {
        // With no chomping sign, one final newline is kept and the blank line is dropped. "+"
        // keeps every trailing newline, and "-" removes them all.
        assertEquals("line1\nline2\n", yaml.load("|\nline1\nline2\n\n"));
        assertEquals("line1\n\n", yaml.load("|+\nline1\n\n"));
        assertEquals("line1", yaml.load("|-\nline1\n\n"));
        // Folded style joins lines with a space, with the same chomping rules as literal style.
        assertEquals("folded text\n", yaml.load(">\nfolded\ntext\n\n"));
        assertEquals("a b\n\n", yaml.load(">+\na\nb\n\n"));
        assertEquals("a b", yaml.load(">-\na\nb\n\n"));
        assertEquals(map("a", "lit\ntext\n", "b", "fold ed\n", "c", 3),
                     yaml.load("a: |\n  lit\n  text\nb: >\n  fold\n  ed\nc: 3\n"));
    }

    // Collections

    @Test
    public void explicitKeys() throws Exception {
        assertEquals(map("complex key", "value"), yaml.load("? complex key\n: value\n"));
        assertEquals(map("complex key", "value", "other", 2),
                     yaml.load("? complex key\n: value\nother: 2\n"));
        // A "?" key may be a whole block sequence, which becomes a List key.
        assertEquals(map(Arrays.asList("a", "b"), "value"),
                     yaml.load("? - a\n  - b\n: value\n"));
    }

    @Test
    public void duplicateKeyWarnsAndKeepsTheFirst() throws Exception {
        // The second "a" is ignored rather than overwriting, and exactly one warning line names
        // the key.
        assertEquals(map("a", 1), yaml.load("a: 1\na: 2\n"));
        assertEquals("Duplicate key in mapping: a\n", err.toString());
    }

    @Test
    public void commentsAreDroppedOutsideQuotes() throws Exception {
        // "#" starts a comment only outside quotes and after whitespace, so "c#d" stays a key.
        assertEquals(map("a", 1, "b", "x # y", "c#d", 2),
                     yaml.load("a: 1 # one\n# whole line\nb: 'x # y'\nc#d: 2\n"));
    }

    @Test
    public void aliasesLoadTheAnchoredObject() throws Exception {
        Map m = (Map) yaml.load("a: &x 5\nb: *x\nc: &m\n  d: 1\ne: *m\n");
        assertEquals(5, m.get("b"));
        assertEquals(map("d", 1), m.get("c"));
        // Aliases return the anchored object itself, not a copy.
        assertSame(m.get("c"), m.get("e"));
    }

    @Test
    public void explicitJavaTypes() throws Exception {
        Object o = yaml.load("!java/java.util.TreeMap {b: 1, a: 2}");
        assertTrue(o instanceof TreeMap);
        assertEquals(map("a", 2, "b", 1), o);
        o = yaml.load("!java/java.util.LinkedList\n- 3\n- 2\n");
        assertTrue(o instanceof LinkedList);
        assertEquals(Arrays.asList(3, 2), o);
        assertEquals("", err.toString());

        o = yaml.load("!java/java.util.TreeMap\n- 1\n- 2\n");
        // A map type on a sequence warns and falls back to a plain ArrayList, as the next two
        // asserts show.
        assertEquals("Invalid explicit type java.util.TreeMap\n", err.toString());
        assertEquals(Arrays.asList(1, 2), o);
        assertEquals(ArrayList.class, o.getClass());

        // Cleared so the next check sees only the message about the unloadable class. Only its
        // start is checked.
        err.reset();
        o = yaml.load("!java/no.such.Clazz\na: 1\n");
        assertTrue(err.toString().startsWith("Invalid explicit type no.such.Clazz\n"));
        assertEquals(map("a", 1), o);
        assertEquals(HashMap.class, o.getClass());
    }
}
