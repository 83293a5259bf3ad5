import java.awt.Color;

import javax.swing.text.DefaultHighlighter;

/**
 * Marks text with a background colour; its marks can be told apart from the
 * selection by their class.
 */
public class ErrorHighlightPainter extends DefaultHighlighter.DefaultHighlightPainter {

	/**
	 * The colour is the background painted behind each marked range of text.
	 */
	public ErrorHighlightPainter(Color color) {
		super(color);
	}
}
