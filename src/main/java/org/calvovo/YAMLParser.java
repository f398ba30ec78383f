package org.calvovo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Writer;

import org.apache.oro.text.perl.Perl5Util;

/**
 * Abstract parser for YAML.
 */
public abstract class YAMLParser
{
	static final int MAX_LINE = 1024;
	/**
	 * A sentinel identity that load() returns so callers can distinguish "not handled" from a
	 * loaded null.
	 */
	static final Object NO_MATCH = new Object();
	static final char[] hex =
	{ '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

	protected final YAML yaml;
	final Perl5Util perl;

	public YAMLParser(YAML yaml)
	{
		this.yaml = yaml;
		this.perl = YAML.perl;
	}

	/**
	 * Emit a YAML element from the specified value.
	 * @param w the writer.
	 * @param value the value.
	 * @param indent the current indentation.
	 * @return <code>true</code> if the value was emitted,
	 * 	<code>false</code> otherwise.
	 */
	public boolean emit(Writer w, Object value, int indent) throws Exception
	{
		return false;
	}

	/**
	 * Load a YAML string as an object.
	 * @param s the string.
	 * @return the object, or {@link #NO_MATCH} if this
	 * 	parser couldn't load them given string.
	 */
	public Object load(String s) throws Exception
	{
		return NO_MATCH;
	}

	/**
	 * Read a block from the reader.
	 * @param reader the buffered reader.
	 * @return the block.
	 */
	protected String block(BufferedReader reader) throws IOException
	{
		// Extract the first line of the block.
		// Return null if there's no block.
		String first = extractFirstBlockLine(reader);
		if (first == null) {
			return null;
		}

		// Determine if the block should be quoted.
		boolean quoted = isQuoted(first);

		// Determine we should check for additional lines based
		// on the first line.
		boolean checkForLines = first.endsWith(">") ||
				first.endsWith("|") ||
				first.endsWith(":");

		// Append another line, determine indentation.
		StringBuffer b = new StringBuffer(first);
		// Only the first line after the header sets the indentation that is stripped from every
		// later line. With off 2, "  a" becomes "a" and "    b" becomes "  b".
		String line = extractBlockLine(reader, quoted);
		int off = yaml.indentOf(line);

		// Determine if there are more lines following the first.
		if (checkForLines || off > 0) {
			while (line != null) {
				// Calculate amount of indentation.
				int lineIndent = yaml.indentOf(line);

				// Append new line.
				b.append('\n');

				// Append new line if not empty.
				if (!isEmpty(line)) {
					// A whitespace-only line never ends the block, even with less indentation; it
					// only adds a newline.
					if (lineIndent < off) {
						// There are no more lines,
						// non-empty line is dedented.
						break;
					}

					// Append dedented line.
					b.append(line.substring(off));
				}

				// Extract next line.
				line = extractBlockLine(reader, quoted);
			}
		}

		// Reset the reader and return the string.
		reader.reset();
		return b.toString();
	}

	/**
	 * Extract a line from a block.
	 * @param reader the buffered reader.
	 * @param quoted <code>true</code> if the block is quoted data.
	 * @return a line of YAML text with comments removed.
	 */
	protected String extractBlockLine(BufferedReader reader, boolean quoted) throws IOException
	{
		// The mark lets block() call reset() and hand back the line that ended the block, such as
		// a dedented sibling. Lines of MAX_LINE characters or more may invalidate the mark, and
		// reset() then throws.
		reader.mark(MAX_LINE);
		String line = reader.readLine();
		if (line == null) {
			return null;
		} else if (quoted) {
			return line;
		} else {
			return uncomment(line);
		}
	}

	/**
	 * Extract the first non-empty line from a block.
	 * This method also removes comments.
	 * @param reader the buffered reader.
	 * @return the first non-empty line, or <code>null</code>
	 * 		if there is no non-empty line.
	 */
	protected String extractFirstBlockLine(BufferedReader reader) throws IOException
	{
		String line = null;
		while (true) {
			line = reader.readLine();
			if (line == null) {
				return null;
			} else if (!isQuoted(line)) {
				line = uncomment(line);
			}

			if (isEmpty(line)) {
				continue;
			}

			// Trimming drops the leading indentation of the first line, so it is never measured or
			// stripped in block().
			line = line.trim();
			break;
		}
		return line;
	}

	/**
	 * Returns <code>true</code> if the given string only
	 * contains whitespace.
	 * @param line the line to check.
	 * @return <code>true</code> if the line only contains
	 * 		whitespace.
	 */
	protected boolean isEmpty(String line)
	{
		int len = line.length();
		for (int x = 0; x < len; x++) {
			if (!Character.isWhitespace(line.charAt(x))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns <code>true</code> if the given line contains
	 * an opening single quote, and a comment hasn't stolen it.
	 * @param line the line.
	 * @return <code>true</code> if the given line contains
	 * 		and opening single quote.
	 */
	protected boolean isQuoted(String line)
	{
		// A quote counts only if it comes before the first '#'. For "a: 'x#y'" the result is true,
		// so the '#' inside the quotes is kept.
		int q = line.indexOf("'");
		int p = line.indexOf("#");
		return q > -1 && (p == -1 || q < p);
	}

	/**
	 * Remove the comment from the line.
	 * @param line the line.
	 */
	protected String uncomment(String line)
	{
		// Only "# " starts a comment, so "a#b" is left whole, while "a # b" becomes "a ".
		int off = line.indexOf("# ");
		if (off > -1) {
			return line.substring(0, off);
		}
		return line;
	}

	/**
	 * Unfold a YAML block.
	 * @param reader the reader.
	 * @return the unfolded YAML text.
	 */
	protected StringBuffer unfold(BufferedReader reader) throws IOException
	{
		String line = reader.readLine();
		// readLine() returns null for an empty text, which unfolds to "".
		StringBuffer b = new StringBuffer(line == null ? "" : line);
		int ind = yaml.indentOf(line);
		line = reader.readLine();
		boolean folded = false;
		while (line != null) {
			if (isEmpty(line)) {
				// An empty line becomes a hard newline, preserving paragraph breaks in folded
				// text.
				b.append('\n');
			} else {
				int next = yaml.indentOf(line);
				// More indented lines keep their own newline and are not folded. The next line at
				// base indentation then starts on a new line rather than being joined with a
				// space.
				if (next > ind) {
					b.append('\n').append(line);
					folded = true;
				} else {
					if (folded) {
						b.append('\n');
					} else {
						b.append(' ');
					}
					b.append(line);
					folded = false;
				}
			}
			line = reader.readLine();
		}
		return b;
	}

	/**
	 * Indent the writer by a given number of spaces.
	 * @param w the writer.
	 * @param ind the number of spaces.
	 */
	protected void indent(Writer w, int ind) throws Exception
	{
		for (int x = 0; x < ind; x++) {
			w.write(' ');
		}
	}
}
