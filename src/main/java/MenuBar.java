import javax.swing.JMenu;
import javax.swing.JMenuBar;

/**
 * The menus of the frame, filled by the controls of the FileSessionManager.
 */
public class MenuBar extends JMenuBar {
	private FileSessionManager editor;
	private JMenu editMenu;
	private JMenu searchMenu;
	private JMenu syntaxMenu;

	/**
	 * Menu items come from the session's controls, so those fields must be set before this
	 * constructor runs.
	 */
	public MenuBar(FileSessionManager editor) {
		this.editor = editor;

		JMenu fileMenu = new JMenu("File");
		editor.editorActions.addMenuItems(fileMenu);
		this.add(fileMenu);

		editMenu = new JMenu("Edit");
		editor.undoRedoButtons.addMenuItems(editMenu);
		editMenu.addSeparator();
		editor.editActions.addMenuItems(editMenu);
		this.add(editMenu);

		searchMenu = new JMenu("Search");
		editor.searchPanelListener.addMenuItems(searchMenu);
		this.add(searchMenu);

		syntaxMenu = new JMenu("Syntax");
		editor.highlightControls.addMenuItems(syntaxMenu);
		this.add(syntaxMenu);
	}

	// Edit, Search and Syntax only while a document is open.
	public void updateEnabled() {
		// A negative currentIndex means no document tab is open.
		boolean documentOpen = editor.currentIndex >= 0;
		editMenu.setEnabled(documentOpen);
		searchMenu.setEnabled(documentOpen);
		syntaxMenu.setEnabled(documentOpen);
	}

	public void updateStyles() {
		// The menus show no styles of the caret.
	}
}
