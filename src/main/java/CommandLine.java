import java.util.Vector;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyledDocument;

/**
 * A piece of styled text: the characters and the attributes of each one.
 */
public class CommandLine {
	private String text;
	/**
	 * Filled only by copyFrom, one entry per character. After the String constructors it stays
	 * empty, so every attribute lookup yields an empty set.
	 */
	private Vector attributes; // AttributeSet of each character.

	public CommandLine() {
		this("");
	}

	public CommandLine(String text) {
		this.text = text;
		this.attributes = new Vector();
	}

	/**
	 * Copies the text from start to end and its character attributes (icons
	 * too).
	 */
	public void copyFrom(StyledDocument doc, int start, int end) {
		try {
			this.text = doc.getText(start, end - start);
		} catch (BadLocationException e) {
			// An invalid range leaves both the text and the attributes empty.
			this.text = "";
		}
		this.attributes = new Vector();
		for (int i = 0; i < this.text.length(); i++) {
			this.attributes.add(doc.getCharacterElement(start + i)
					.getAttributes());
		}
	}

	public String getText() {
		return this.text;
	}

	/**
	 * Returns the attributes of the character at offset, empty for a plain
	 * string.
	 */
	public SimpleAttributeSet getAttributes(int offset) {
		if (offset < 0 || offset >= this.attributes.size()) {
			return new SimpleAttributeSet();
		}
		// Returns a copy, so callers can change it without altering the stored attributes.
		return new SimpleAttributeSet((AttributeSet) this.attributes
				.elementAt(offset));
	}

	/**
	 * Inserts the styled text at pos, each run of equal attributes at once.
	 */
	public void insertInto(StyledDocument doc, int pos) {
		int start = 0;
		while (start < this.text.length()) {
			int end = start + 1;
			// Runs are grouped by identity (==), not equals: only neighbours holding the same set
			// object join. With no attributes, each character is inserted on its own.
			while (end < this.attributes.size()
					&& this.attributes.elementAt(end) == this.attributes
							.elementAt(start)) {
				end++;
			}
			try {
				doc.insertString(pos + start, this.text.substring(start, end),
						this.getAttributes(start));
			} catch (BadLocationException e) {
				// A failed insert stops the loop, but runs already inserted stay in the document.
				return;
			}
			start = end;
		}
	}
}
