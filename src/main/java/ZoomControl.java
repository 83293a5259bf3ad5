/*
 * A status label showing the font size of the caret's character attributes as " Size: n ".
 * updateZoom sets the text, and refresh only clears it when no tab is current.
 */
import javax.swing.JLabel;
import javax.swing.text.StyleConstants;

/**
 * Shows the font size at the caret.
 */
public class ZoomControl extends JLabel {
	private FileSessionManager editor;

	public ZoomControl(FileSessionManager editor) {
		this.editor = editor;
		this.setToolTipText("Font-Size at the caret");
	}

	public void updateZoom() {
		this.setText(" Size: "
				+ StyleConstants.getFontSize(editor.getCharAttributes()) + " ");
	}

	public void refresh() {
		if (editor.currentIndex < 0) {
			this.setText("");
		}
	}
}
