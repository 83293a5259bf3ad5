import java.io.File;

import javax.swing.JTextPane;

/**
 * One open document of the FileSessionManager: its text pane and its state.
 */
public class DocumentTab {
	public String fileName;
	public String tabTitle; // File name without folder.
	public String fileType = "Unix"; // DOS, Unix or Binary.
	public String mode; // Syntax key: the upper-case extension, e.g. JAVA.
	public JTextPane tp;
	public StyledJTextPanel sp;
	public UndoHistory undoRecorder;
	public int[] tabStops;
	public String statusText = "";
	public boolean modified = false;
	public boolean readOnly;
	public boolean stylesModified = false;
	public boolean twinMode = false;
	public boolean wordWrap = true;
	public boolean internal = false;

	public DocumentTab(FileSessionManager session, String fileName) {
		this.tp = new JTextPane();
		this.tabStops = session.getTabStops();
		this.tp.setParagraphAttributes(
				session.buildTabAttributes(this.tp, this.tabStops), false);
		this.sp = new StyledJTextPanel(this.tp);
		this.undoRecorder = new UndoHistory(session);
		this.setName(fileName);
		File file = new File(fileName);
		// Only an existing file that cannot be written is read-only; a name not yet on disk counts
		// as writable.
		this.readOnly = file.exists() && !file.canWrite();
	}

	/**
	 * Renames the document; title and syntax mode follow the new name.
	 */
	public void setName(String fileName) {
		this.fileName = fileName;
		// Only '/' separates folders; openFile stores names with forward slashes. "/a/b.java"
		// gives title "b.java" and mode "JAVA"; "Makefile" gives mode "".
		this.tabTitle = fileName.substring(fileName.lastIndexOf('/') + 1);
		int posDot = this.tabTitle.lastIndexOf('.');
		this.mode = (posDot < 0) ? "" : this.tabTitle.substring(posDot + 1)
				.toUpperCase();
	}

	/**
	 * Returns the folder of the document, "" if it was never saved.
	 */
	public String getDirectory() {
		int posSlash = this.fileName.lastIndexOf('/');
		// "/a/b.java" gives "/a"; "untitled_1.java" gives "".
		return (posSlash < 0) ? "" : this.fileName.substring(0, posSlash);
	}
}
