import javax.swing.JScrollPane;
import javax.swing.JTextPane;

/**
 * The scrolling component of a tab around its text pane.
 */
public class StyledJTextPanel extends JScrollPane {
	private JTextPane textPane;

	public StyledJTextPanel(JTextPane textPane) {
		this.textPane = textPane;
		this.setWordWrap(true);
	}

	/**
	 * Each call replaces the viewport view with a new WrapPanel around the same text pane.
	 */
	public void setWordWrap(boolean wordWrap) {
		this.setViewportView(new WrapPanel(this.textPane, wordWrap));
	}
}
