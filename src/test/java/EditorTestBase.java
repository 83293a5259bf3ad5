import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.StyledDocument;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * A new editor for each test, as PIEdit starts it, and a folder for its files.
 */
abstract class EditorTestBase {
	@TempDir
	File dir;
	PIEdit editor;
	FileSessionManager session;

	@BeforeEach
	void startEditor() {
		// The frame is built and shown on the event thread; session is read only once that has
		// finished.
		SwingDriver.edt(() -> {
			editor = new PIEdit();
			editor.setVisible(true);
		});
		session = editor.session;
	}

	@AfterEach
	void closeEditor() {
		SwingDriver.edt(editor::dispose);
	}

	File write(String name, String content) throws IOException {
		File file = new File(dir, name);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), content.getBytes(StandardCharsets.ISO_8859_1));
		return file;
	}

	static String read(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
	}

	/** File > Open with the chooser answered by the files. */
	void open(File... files) {
		// Cast so the array goes as one answer instead of being spread over the varargs.
		SwingDriver.click(editor.topToolBar, "Open", (Object) files);
	}

	/** File > New with the suffix answered. */
	void newFile(String suffix) {
		SwingDriver.click(editor.topToolBar, "New", suffix);
	}

	JTextPane pane() {
		return session.getTextPane();
	}

	StyledDocument doc() {
		return session.getDocument();
	}

	String text() {
		try {
			return doc().getText(0, doc().getLength());
		} catch (BadLocationException e) {
			throw new AssertionError(e);
		}
	}

	/** Writes the line into a new document and runs it with Execute Text. */
	java.util.List<String> execute(String line, Object... answers) {
		SwingDriver.edt(() -> {
			pane().replaceSelection(line);
			// The caret ends after the command line; tests that run a second command start it with
			// "\n" so it stands on its own line.
			pane().setCaretPosition(doc().getLength());
		});
		// Lets queued events finish before the click.
		SwingDriver.settle();
		return SwingDriver.click(editor.topToolBar, "Execute Programm (Highlighted Text)", answers);
	}

	DocumentTab tab(int index) {
		return (DocumentTab) session.getTabs().elementAt(index);
	}

	/** Clicks colour button index of the bottom toolbar with the mouse button and modifiers. */
	void clickColor(int index, int button, int modifiers, Object... answers) {
		// The colour buttons start at component 12 of the bottom toolbar.
		javax.swing.AbstractButton colorButton = (javax.swing.AbstractButton) editor.bottomToolBar
				.getComponent(12 + index);
		// Mouse button and modifiers choose what the colour button does, so a click event carrying
		// them is sent instead of doClick.
		SwingDriver.answering(() -> colorButton.dispatchEvent(new java.awt.event.MouseEvent(colorButton,
				java.awt.event.MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), modifiers, 2, 2, 1, false,
				button)), answers);
	}

	void select(int start, int end) {
		SwingDriver.edt(() -> {
			pane().setCaretPosition(start);
			pane().moveCaretPosition(end);
		});
		SwingDriver.settle();
	}
}
