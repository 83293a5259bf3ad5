import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Undoes the last edit of the current tab.
 */
public class UndoAction extends AbstractAction {
	private FileSessionManager editor;

	public UndoAction(FileSessionManager editor) {
		super("Undo");
		this.editor = editor;
	}

	/**
	 * The undo runs first, so resetAttributes() and the focus change act on the restored text.
	 */
	public void actionPerformed(ActionEvent e) {
		editor.getUndoRecorder().undo();
		editor.resetAttributes();
		editor.focusEditor();
	}
}
