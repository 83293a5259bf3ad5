/*
 * Tests search, Search-In-Files and Java syntax highlighting by clicking the editor's toolbar
 * buttons and menu items through SwingDriver, which runs each action on the event thread and
 * answers the modal dialogs it opens. Helpers read the foreground colour at a document offset,
 * fill the Search-In-Files dialog, and send a middle click to a row of the result pane. The tests
 * use the editor, session and test folder that this class inherits, writing files there and
 * opening them before they act.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.Highlighter;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import org.junit.jupiter.api.Test;

/** Search, Search-In-Files and syntax highlighting. */
class SearchTest extends EditorTestBase {
	/**
	 * The colours that the JAVA syntax gives keywords, comments and plain text; the syntax-file
	 * test checks that STANDARD is its default foreground.
	 */
	static final Color KEYWORD = new Color(127, 0, 85);
	static final Color COMMENT = new Color(63, 127, 95);
	static final Color STANDARD = new Color(1, 0, 0);

	/**
	 * Reads the foreground of the character element that holds pos, so it reports the colour of
	 * the whole run around that offset.
	 */
	private Color color(int pos) {
		return StyleConstants.getForeground(doc().getCharacterElement(pos).getAttributes());
	}

	private String results() {
		return session.searchInFiles.getResultPane().getText();
	}

	/** Fills the Search-In-Files dialog; the check sees the fields as the dialog starts. */
	private Consumer<JDialog> searchDialog(String folder, String text, boolean recursive,
			Consumer<SearchInFilesInputPanel> check) {
		// The check runs before any field is set, so it sees what the dialog filled in itself. The
		// mask "java" matches names ending in java, ignoring case. doClick toggles the box, so
		// passing true gives a recursive search only when the box starts unchecked.
		return dialog -> {
			SearchInFilesInputPanel panel = SwingDriver.find(dialog, SearchInFilesInputPanel.class);
			check.accept(panel);
			panel.maskField.setText("java");
			panel.folderField.setText(folder);
			panel.textField.setText(text);
			if (recursive) {
				panel.recursiveBox.doClick();
			}
			// Setting the option pane's value to OK_OPTION closes the dialog as if OK were
			// pressed.
			SwingDriver.find(dialog, JOptionPane.class).setValue(JOptionPane.OK_OPTION);
		};
	}

	private void searchInFiles(String folder, String text, boolean recursive) {
		// Passes a check that accepts any prefilled fields.
		SwingDriver.click(editor.topToolBar, "Search-In-Files", searchDialog(folder, text, recursive, panel -> { }));
	}

	/**
	 * Takes the start offset of the given line of the result pane, maps it to screen coordinates
	 * and dispatches a BUTTON2 click one pixel inside it. Running it through answering closes any
	 * dialog the click opens and lets queued event-thread tasks finish before the assertions.
	 */
	private void middleClickResult(int row) {
		JTextPane resultPane = session.searchInFiles.getResultPane();
		SwingDriver.answering(() -> {
			try {
				int pos = resultPane.getDocument().getDefaultRootElement().getElement(row).getStartOffset();
				Rectangle r = resultPane.modelToView(pos);
				resultPane.dispatchEvent(new MouseEvent(resultPane, MouseEvent.MOUSE_CLICKED,
						System.currentTimeMillis(), 0, r.x + 1, r.y + 1, 1, false, MouseEvent.BUTTON2));
			} catch (javax.swing.text.BadLocationException e) {
				// modelToView declares a checked exception, so it is rethrown unchecked to fail
				// the test.
				throw new AssertionError(e);
			}
		});
	}

	/**
	 * Expects at least one highlight, painted by an ErrorHighlightPainter; otherwise the array
	 * access or the cast throws.
	 */
	private Color resultMark() {
		Highlighter.Highlight[] marks = session.searchInFiles.getResultPane().getHighlighter().getHighlights();
		return ((ErrorHighlightPainter) marks[0].getPainter()).getColor();
	}

	@Test
	void searchStringIsSetAndFoundForwardAndBackward() throws Exception {
		// In "needle a needle end" the matches span 0..6 and 9..15. Each Forward-Search starts
		// after the current selection, so a third search finds nothing, and Backward from caret 9
		// returns to 0..6. Selecting 7..8 ("a") then makes that the search string.
		open(write("t.txt", "needle a needle end"));
		SwingDriver.click(editor.topToolBar, "Set Search-String from Highlighted Text", "needle");
		SwingDriver.click(editor.topToolBar, "Forward-Search");
		assertEquals(0, pane().getSelectionStart());
		SwingDriver.click(editor.topToolBar, "Forward-Search");
		assertEquals(9, pane().getSelectionStart());
		assertEquals(15, pane().getSelectionEnd());
		assertEquals(List.of("'needle' not found."), SwingDriver.click(editor.getJMenuBar(), "Forward"));
		SwingDriver.edt(() -> pane().setCaretPosition(9));
		SwingDriver.click(editor.getJMenuBar(), "Backward");
		assertEquals(0, pane().getSelectionStart());
		assertEquals(6, pane().getSelectionEnd());
		select(7, 8);
		SwingDriver.click(editor.getJMenuBar(), "Set Search-String");
		SwingDriver.edt(() -> pane().setCaretPosition(0));
		SwingDriver.click(editor.topToolBar, "Forward-Search");
		assertEquals(7, pane().getSelectionStart());
	}

	@Test
	void searchInFilesStartsFromTheCurrentFileAndListsMatchingFiles() throws Exception {
		// The long folder name makes the path wider than the 40-character column, so the result
		// line shows "..." followed by the last 37 characters of the path and its slash.
		String folder = "a-folder-whose-path-fills-more-than-the-column";
		File a = write(folder + "/a.java", "needle one\nnone\n\tneedle two\n");
		write(folder + "/b.txt", "needle\n");
		write(folder + "/sub/c.java", "needle\n");
		// b.txt fails the mask and sub/c.java is skipped without recursion, so only the two lines
		// of a.java count.
		searchInFiles(a.getParent(), "needle", false);
		assertTrue(results().endsWith("\n#Results: 2"), results());
		open(a);
		select(0, 6);
		// With a.java open and "needle" selected, the dialog starts with the mask in upper case,
		// the file's absolute path as folder and the selection as search text.
		SwingDriver.click(editor.topToolBar, "Search-In-Files", searchDialog(a.getParent(), "needle", false, panel -> {
			assertEquals("JAVA", panel.maskField.getText());
			assertEquals(a.getAbsolutePath(), panel.folderField.getText());
			assertEquals("needle", panel.textField.getText());
		}));
		String[] lines = results().split("\n");
		assertEquals(4, lines.length, results());
		String path = a.getParent() + "/";
		assertEquals("..." + path.substring(path.length() - 37), lines[0].substring(0, 40));
		assertEquals(String.format(" %30s %5s needle one", "a.java", "1"), lines[0].substring(40));
		assertTrue(lines[1].endsWith(String.format(" %5s     needle two", "3")), lines[1]);
		assertEquals("", lines[2]);
		assertEquals("#Results: 2", lines[3]);
		searchInFiles(a.getParent(), "needle", true);
		assertTrue(results().contains("c.java") && results().endsWith("#Results: 3"), results());
	}

	@Test
	void openTabsAreSearchedAsTheyStandRtfByTextAndTwinsSkipped() throws Exception {
		File a = write("a.java", "x\n");
		write("d.rtf", "{\\rtf1\\ansi needle in rtf\\par}");
		write("e.java", "needle\n");
		write("e.java.rtf", "{\\rtf1\\ansi needle twin\\par}");
		open(a);
		// The typed text is not saved, so finding "needle" in a.java shows that the open tab is
		// searched rather than the file on disk.
		SwingDriver.type(pane(), "needle ");
		searchInFiles(dir.getPath(), "needle", false);
		assertTrue(results().contains("a.java") && results().contains("e.java"), results());
		assertFalse(results().contains("twin"), results());
		assertTrue(results().endsWith("#Results: 2"), results());
		searchInFiles(dir.getPath(), "", false);
		assertTrue(results().endsWith("#Results: 2"), results());
		// An empty mask admits d.rtf, whose text is matched without its RTF markup; the e.java.rtf
		// twin still gives no result.
		SwingDriver.edt(() -> session.searchInFiles.searchSettings.setParameters("", dir.getPath(), "needle", false));
		SwingDriver.edt(session.searchInFiles::search);
		assertTrue(results().contains("needle in rtf") && !results().contains("twin"), results());
		assertTrue(results().endsWith("#Results: 3"), results());
	}

	@Test
	void searchInFilesStopsAtAThousandResults() throws Exception {
		// 1001 matching lines; the search stops at 1000 results and reports the abort.
		write("many.java", "needle\n".repeat(1001));
		newFile("txt");
		searchInFiles(dir.getPath(), "needle", false);
		assertTrue(results().endsWith("\nToo many Results... Search aborted!\n#Results: 1000"));
		assertEquals(1000, session.searchInFiles.results.size());
	}

	@Test
	void aMiddleClickOpensTheResultAtItsLine() throws Exception {
		File a = write("a.java", "x\nneedle here\n");
		newFile("txt");
		searchInFiles(dir.getPath(), "needle", false);
		middleClickResult(0);
		assertEquals(a.getAbsolutePath(), session.getFileName());
		assertEquals("needle here", pane().getSelectedText().trim());
		assertEquals(new Color(200, 255, 200), resultMark());
		// Offset 2 is the start of the second line, so typing there changes the line the result
		// points to; the second click must select tab 1 again and marks the result red instead of
		// green.
		SwingDriver.edt(() -> pane().setCaretPosition(2));
		SwingDriver.type(pane(), "no ");
		SwingDriver.edt(() -> session.getTabbedPane().setSelectedIndex(0));
		middleClickResult(0);
		assertEquals(1, session.currentIndex);
		assertEquals(new Color(255, 200, 200), resultMark());
	}

	@Test
	void openedJavaFilesAreHighlightedAndTypingIsToo() throws Exception {
		open(write("Foo.java", "public class Foo {\n  int x = 42; String s = \"text\"; // int\n  /* a\n  b */ int y;\n}\n"));
		String text = text();
		assertEquals(KEYWORD, color(0));
		assertTrue(StyleConstants.isBold(doc().getCharacterElement(0).getAttributes()));
		assertEquals(STANDARD, color(text.indexOf("Foo")));
		assertEquals(new Color(1, 0, 255), color(text.indexOf("42")));
		assertEquals(new Color(43, 0, 255), color(text.indexOf("\"text\"") + 2));
		assertEquals(COMMENT, color(text.indexOf("// int") + 4));
		assertEquals(COMMENT, color(text.indexOf("a\n")));
		assertEquals(COMMENT, color(text.indexOf("b */")));
		assertEquals(KEYWORD, color(text.indexOf("int y")));
		SwingDriver.edt(() -> pane().setCaretPosition(doc().getLength()));
		// After typing, length - 5 is the "n" of the new "int" and length - 2 is the "z".
		SwingDriver.type(pane(), "int z;");
		assertEquals(KEYWORD, color(doc().getLength() - 5));
		assertEquals(STANDARD, color(doc().getLength() - 2));
	}

	@Test
	void typingInsideABlockCommentThatStartedEarlierKeepsTheCommentColour() throws Exception {
		open(write("C.java", "/* one\ntwo\nthree */ int\n"));
		SwingDriver.edt(() -> pane().setCaretPosition(8));
		SwingDriver.type(pane(), "if");
		assertEquals(COMMENT, color(8));
		assertEquals(COMMENT, color(10));
		assertEquals(KEYWORD, color(text().indexOf("int")));
	}

	@Test
	void reHighlightReloadAndStyledToSyntaxHighlighting() throws Exception {
		open(write("Foo.java", "public int x;\n"));
		SimpleAttributeSet odd = new SimpleAttributeSet();
		StyleConstants.setForeground(odd, new Color(3, 3, 3));
		// Paints "public" with a colour no syntax uses, so the keyword colour afterwards proves
		// that the whole document was highlighted again.
		SwingDriver.edt(() -> doc().setCharacterAttributes(0, 6, odd, false));
		SwingDriver.click(editor.topToolBar, "Syntax-Highlight entire Document");
		assertEquals(KEYWORD, color(0));
		SwingDriver.edt(() -> session.getSyntaxHighlighter().syntaxes.clear());
		File notes = new File("highlight/notes");
		File plain = new File("highlight/plain.rtf");
		// Files without a syntax extension are put into the highlight folder for the reload and
		// deleted in finally, so that a failure leaves no stray files there.
		Files.write(notes.toPath(), "x".getBytes());
		Files.write(plain.toPath(), "{\\rtf1 Standard}".getBytes());
		try {
			SwingDriver.click(editor.getJMenuBar(), "Reload Syntax-Highlight files");
		} finally {
			notes.delete();
			plain.delete();
		}
		assertTrue(session.getSyntaxHighlighter().hasSyntax("JAVA"));
		SwingDriver.click(editor.topToolBar, "TwinMode: TXT+RTF save...");
		assertTrue(SwingDriver.button(editor.topToolBar, "Styled-Programming -> Syntax-Highlighting").isEnabled());
		select(0, 6);
		// In twin mode, colour 1 paints the selection red; whole-document highlighting keeps it,
		// and only the Styled-Programming conversion of the selection brings back the keyword
		// colour.
		clickColor(1, MouseEvent.BUTTON1, 0);
		assertEquals(new Color(180, 0, 0), color(0));
		SwingDriver.click(editor.topToolBar, "Syntax-Highlight entire Document");
		assertEquals(new Color(180, 0, 0), color(0));
		select(0, 6);
		SwingDriver.click(editor.topToolBar, "Styled-Programming -> Syntax-Highlighting");
		assertEquals(KEYWORD, color(0));
		newFile("txt");
		List<String> messages = SwingDriver.click(editor.topToolBar, "Syntax-Highlight entire Document");
		assertTrue(messages.get(0).startsWith("The actual File cannot be highlighted."));
	}

	@Test
	void theSyntaxFileGivesStyleWordsAndPatterns() {
		SyntaxConfig java = session.getSyntaxHighlighter().getSyntax("JAVA");
		assertEquals(STANDARD, StyleConstants.getForeground(java.getStyle()));
		assertEquals("Monospaced", StyleConstants.getFontFamily(java.getStyle()));
		AttributeSet keyword = (AttributeSet) java.getWords().get("public");
		assertEquals(KEYWORD, StyleConstants.getForeground(keyword));
		assertTrue(StyleConstants.isBold(keyword));
		assertEquals("/*", java.getCommentStart());
		assertEquals("*/", java.getCommentEnd());
		assertTrue(java.getRegexWords().contains("\\d+"));
		assertTrue(java.getRegexes().contains("//[^\\n]*"));
		assertTrue(java.getRegExpr().contains("\\Wpublic\\W"));
	}

	@Test
	void fileMasksMatchTheEndOfTheNameWithWildcardsIgnoringCase() {
		SearchSettings settings = new SearchSettings();
		settings.setParameters("JAVA", "/", "x", false);
		assertTrue(settings.matchesFileName("Foo.java"));
		assertTrue(settings.matchesFileName("notjava"));
		assertFalse(settings.matchesFileName("Foo.java.bak"));
		settings.setParameters("*.j?va", "/", "x", false);
		assertTrue(settings.matchesFileName("a.jova"));
		assertFalse(settings.matchesFileName("a.jva"));
		settings.setParameters("", "/", "x", false);
		assertTrue(settings.matchesFileName("anything"));
	}
}
