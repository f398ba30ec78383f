/*
 * Loads YAML documents from text and emits objects back. document and skipInterDocumentSpace split
 * the input with mark and reset. load offers each document to the parsers in order and keeps the
 * first result that is not NO_MATCH, and parsers call back into load for nested values. emit
 * likewise asks each parser in turn until one reports it wrote the object.
 */
package org.calvovo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.oro.text.perl.Perl5Util;

public class YAML {

    /**
     * Read-ahead limit for mark; reset can throw IOException if a line longer than this is read
     * after the mark.
     */
    static final int MAX_LINE = 1024;

    /**
     * Static, so every YAML instance shares this matcher and its last-match groups.
     */
    static final Perl5Util perl = new Perl5Util();

    /**
     * Maps anchor names to loaded values; nothing in YAML clears it, so anchors from one document
     * stay visible to later documents loaded by the same instance.
     */
    protected final Map anchors;

    protected final List parsers;


    public YAML() {
        anchors = new HashMap();
        parsers = new ArrayList();

        init();
    }

    /**
     *
     * @param args String[]
     * @throws Exception
     */
    public static void main (String[] args) throws Exception {
        YAML            yaml = new YAML();
        BufferedReader  in   = new BufferedReader(
                                   new InputStreamReader(System.in));
        // Each pass skips comment and "..." lines; a failing document is printed and the loop
        // moves on to the next one.
        while (yaml.skipInterDocumentSpace(in))
            try {
                System.out.println("\n\t---\n\t" +
                                   yaml.load(in) +
                                   "\n\t...\n");
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    /**
     *
     * @param w Writer
     * @param o Object
     * @throws Exception
     */
    public void emit(Writer w, Object o) throws Exception {
        emit(w, o, 0);
    }

    /**
     *
     * @param w Writer
     * @param o Object
     * @param level int
     * @throws Exception
     */
    public void emit(Writer w, Object o, int level) throws Exception {
        for (int i = 0; i < parsers.size(); i++)
            if (((YAMLParser) parsers.get(i)).emit(w, o, level))
                return;
    }

    /**
     *
     * @param in BufferedReader
     * @throws Exception
     * @return Object
     */
    public Object load(BufferedReader in) throws Exception {
        // Also leaves the mark before the first content line, which document's final reset may
        // return to.
        skipInterDocumentSpace(in);
        String document = document(in);
        return document == null ? null : load(document);
    }

    /**
     *
     * @param document String
     * @throws Exception
     * @return Object
     */
    public Object load(String document) throws Exception {
        for (int i = 0; i < parsers.size(); i++) {
            Object o = ((YAMLParser) parsers.get(i)).load(document);
            if (o != YAMLParser.NO_MATCH) {
                return o;
            }
        }
        // Reached only if every registered parser returns NO_MATCH.
        return document.trim();
    }

    /**
     *
     * @param in BufferedReader
     * @throws IOException
     * @return String
     */
    protected String document(BufferedReader in) throws IOException {
        StringBuffer sb = new StringBuffer();
        String line = in.readLine();
        if (line == null) // EOF.
            return null;

        if (line.startsWith("---")) { // Optional beginning-of-document marker.
            // Text after "---" on the marker line becomes the document's first line, so "--- foo"
            // adds " foo".
            sb.append(stripDeclarations(line)).append('\n');
            in.mark(MAX_LINE);
            line = in.readLine();
        }

        if (line != null && // EOF.
            !line.startsWith("---") &&
            !line.startsWith("...")) {
            // The first content line's indent sets how much is cut, and no line loses more than
            // its own leading whitespace; with indent 4, a line indented 2 loses 2.
            int indent = indentOf(line);

            do { // line was already read.
                sb.append(line.substring(Math.min(indent, indentOf(line)))).append('\n');
                in.mark(MAX_LINE);
                line = in.readLine();
            } while (line != null &&
                     (line.startsWith("---") == false &&
                      line.startsWith("...") == false));
        }
        // Steps back before the line that ended the document, a "---" or "...", so the next call
        // reads it again.
        in.reset();
        return sb.toString();
    }

    /**
     *
     * @param s String
     * @return int
     */
    protected int indentOf(String s) {
        // Returns -1 for null; an all-whitespace line returns its full length.
        if (s == null)
            return -1;
        int i;
        for (i = 0; i < s.length() && Character.isWhitespace(s.charAt(i)); i++);
        return i;
    }

    protected void init() {
        // Order matters because the first result that is not NO_MATCH wins: aliases and anchors
        // are tried before any scalar type, and DefaultParser, which accepts any text, comes last.
        parsers.add(new AliasParser(this));
        parsers.add(new AnchorParser(this));
        parsers.add(new BooleanParser(this));
        parsers.add(new DoubleParser(this));
        parsers.add(new DoubleQuoteParser(this));
        parsers.add(new DateParser(this));

        parsers.add(new FlowMappingParser(this));
        parsers.add(new FlowSequenceParser(this));

        parsers.add(new FoldedParser(this));
        parsers.add(new IntegerParser(this));
        parsers.add(new LiteralParser(this));
        parsers.add(new NullParser(this));

        parsers.add(new SingleQuoteParser(this));

        // Put these last: Mappings and Sequences are free format.
        parsers.add(new BlockSequenceParser(this));
        parsers.add(new BlockMappingParser(this));

        parsers.add(new DefaultParser(this));
    }

    /**
     *
     * @param in BufferedReader
     * @throws IOException
     * @return boolean false at the end of the input
     */
    protected boolean skipInterDocumentSpace(BufferedReader in) throws IOException {
        in.mark(MAX_LINE);
        String line = in.readLine();
        // Only lines starting with "#" or "..." are skipped, so a blank line counts as content.
        while (line != null && (line.startsWith("#") || line.startsWith("..."))) {
            in.mark(MAX_LINE);
            line = in.readLine();
        }
        in.reset();
        return line != null;
    }

    /**
     *
     * @param line String
     * @return String
     */
    protected String stripDeclarations(String line) {
        // A line holding "#YAML" yields an empty first line; otherwise only the three dashes are
        // cut.
        if (line.indexOf("#YAML") > -1)
            return ""; // Declaration.
        return line.substring(3);
    }
}
