import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Redoes the last undone edit of the current tab.
 */
public class RedoAction extends AbstractAction {
	private FileSessionManager editor;

	public RedoAction(FileSessionManager editor) {
		super("Redo");
		this.editor = editor;
	}

	/**
	 * Redo applies to the current tab's recorder, then attributes are reset and focus returns to
	 * the editor.
	 */
	public void actionPerformed(ActionEvent e) {
		editor.getUndoRecorder().redo();
		editor.resetAttributes();
		editor.focusEditor();
	}
}
