/*
 * End-to-end editing tests that drive a live editor window through its toolbars, menu bar and text
 * pane with the SwingDriver helper, then read the document or the controls back. They cover undo
 * and redo, the system clipboard with DOS line ends, styles in rtf documents that survive copy and
 * paste, the colour buttons, word expansion from the expand folder, bracket-span marks and the
 * line and column status text.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Vector;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.text.BadLocationException;
import javax.swing.text.Highlighter;
import javax.swing.text.PlainDocument;
import javax.swing.text.StyleConstants;

import org.junit.jupiter.api.Test;

/** Undo/redo, clipboard, styles, expansion, brackets and the status line. */
class EditingTest extends EditorTestBase {

	/**
	 * All highlights of the current pane, including the bracket marks.
	 */
	private Highlighter.Highlight[] marks() {
		return pane().getHighlighter().getHighlights();
	}

	@Test
	void undoAndRedoFromToolbarAndEditMenu() {
		newFile("txt");
		SwingDriver.type(pane(), "Hello World");
		// Each Undo takes back one typed character, so two undos leave "Hello Wor", and the menu's
		// Redo restores one of them.
		SwingDriver.click(editor.topToolBar, "Undo");
		SwingDriver.click(editor.getJMenuBar(), "Undo");
		assertEquals("Hello Wor", text());
		SwingDriver.click(editor.getJMenuBar(), "Redo");
		assertEquals("Hello Worl", text());
	}

	@Test
	void aCompoundEditIsUndoneInOneStep() {
		newFile("rtf");
		SwingDriver.type(pane(), "ab\ncd");
		// The selection spans the line break, so size 24 reaches both paragraphs; one Undo must
		// restore 12 in both, which needs the style change recorded as a single edit.
		select(0, 5);
		SwingDriver.click(editor.bottomToolBar, "Font-Size 24");
		assertEquals(24, StyleConstants.getFontSize(doc().getCharacterElement(4).getAttributes()));
		SwingDriver.click(editor.topToolBar, "Undo");
		assertEquals(12, StyleConstants.getFontSize(doc().getCharacterElement(0).getAttributes()));
		assertEquals(12, StyleConstants.getFontSize(doc().getCharacterElement(4).getAttributes()));
		assertEquals("ab\ncd", text());
	}

	@Test
	void cutCopyAndPasteGoThroughTheSystemClipboard() throws Exception {
		open(write("dos.txt", "a\r\nb\r\n"));
		// The DOS file is shown with plain newlines: offsets 0 to 4 hold "a\nb\n", yet the
		// clipboard gets "a\r\nb\r\n", and pasting into a Unix txt tab turns them back into
		// newlines.
		select(0, 4);
		SwingDriver.click(editor.topToolBar, "Copy");
		assertEquals("a\r\nb\r\n", Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
		newFile("txt");
		SwingDriver.click(editor.topToolBar, "Paste");
		assertEquals("a\nb\n", text());
		select(0, 2);
		// Cutting "a\n" leaves "b\n" with the caret at 0, so two pastes put "a\na\n" in front of
		// it.
		SwingDriver.click(editor.getJMenuBar(), "Cut");
		assertEquals("b\n", text());
		SwingDriver.click(editor.topToolBar, "Paste");
		SwingDriver.click(editor.topToolBar, "Paste");
		assertEquals("a\na\nb\n", text());
	}

	@Test
	void pasteInRtfModeKeepsTheStylesOfWhatWasCopied() {
		newFile("rtf");
		SwingDriver.type(pane(), "plain bold");
		// Offsets 6 to 10 are "bold"; only they are made bold before copying.
		select(6, 10);
		SwingDriver.click(editor.bottomToolBar, "Bold");
		SwingDriver.click(editor.topToolBar, "Copy");
		newFile("rtf");
		SwingDriver.type(pane(), "x");
		// Pasting after "x" gives "xbold" with x plain and the pasted letters bold.
		SwingDriver.click(editor.topToolBar, "Paste");
		assertEquals("xbold", text());
		assertFalse(StyleConstants.isBold(doc().getCharacterElement(0).getAttributes()));
		assertTrue(StyleConstants.isBold(doc().getCharacterElement(2).getAttributes()));
	}

	@Test
	void sizeColourAndFormatButtonsStyleRtfDocumentsOnly() {
		// In a txt tab the style buttons are disabled, while an rtf tab enables them.
		newFile("txt");
		assertFalse(SwingDriver.button(editor.bottomToolBar, "Font-Size 18").isEnabled());
		assertFalse(SwingDriver.button(editor.bottomToolBar, "Bold").isEnabled());
		newFile("rtf");
		SwingDriver.type(pane(), "hello");
		AbstractButton size18 = SwingDriver.button(editor.bottomToolBar, "Font-Size 18");
		assertTrue(size18.isEnabled());
		SwingDriver.click(editor.bottomToolBar, "Font-Size 18");
		clickColor(1, MouseEvent.BUTTON1, 0);
		SwingDriver.click(editor.bottomToolBar, "Bold");
		// With the caret inside the styled text, the buttons of its active styles get the pink
		// background 255, 220, 220, Italic does not, and the zoom label shows 18.
		SwingDriver.edt(() -> pane().setCaretPosition(2));
		SwingDriver.settle();
		assertEquals(18, StyleConstants.getFontSize(doc().getCharacterElement(2).getAttributes()));
		assertEquals(new Color(180, 0, 0), StyleConstants.getForeground(doc().getCharacterElement(2).getAttributes()));
		assertTrue(StyleConstants.isBold(doc().getCharacterElement(2).getAttributes()));
		assertEquals(new Color(255, 220, 220), size18.getBackground());
		assertEquals(new Color(255, 220, 220), SwingDriver.button(editor.bottomToolBar, "Bold").getBackground());
		assertFalse(new Color(255, 220, 220).equals(SwingDriver.button(editor.bottomToolBar, "Italic").getBackground()));
		assertEquals(" Size: 18 ", session.zoomControl.getText());
	}

	@Test
	void colourButtonsStoreTheCaretsColourOrAChosenOne() {
		newFile("rtf");
		SwingDriver.type(pane(), "red");
		clickColor(1, MouseEvent.BUTTON1, 0);
		// A right click on colour button 0 stores the caret's colour, which is the red that button
		// 1 applied just before.
		clickColor(0, MouseEvent.BUTTON3, 0);
		assertEquals(new Color(180, 0, 0), session.colorPanel.getColor(0));
		Consumer<JDialog> choose = dialog -> {
			SwingDriver.find(dialog, JColorChooser.class).setColor(new Color(11, 22, 33));
			SwingDriver.button(dialog, "OK").doClick();
		};
		// A Ctrl-click opens a colour chooser; the callback sets 11, 22, 33 in it and presses OK.
		clickColor(2, MouseEvent.BUTTON1, InputEvent.CTRL_DOWN_MASK, choose);
		assertEquals(new Color(10, 22, 33), session.colorPanel.getColor(2));
	}

	@Test
	void wordsExpandFromTheExpandFolder() {
		newFile("java");
		// "sysout" followed by a space expands to System.out.println(); with the caret left inside
		// the brackets, where the next typed x lands.
		SwingDriver.type(pane(), "sysout ");
		assertEquals("System.out.println();", text());
		SwingDriver.type(pane(), "x");
		assertEquals("System.out.println(x);", text());
		SwingDriver.click(editor.topToolBar, "Undo");
		// Two undos take back the x and then the whole expansion, leaving "sysout" without the
		// space.
		SwingDriver.click(editor.topToolBar, "Undo");
		assertEquals("sysout", text());
		SwingDriver.edt(() -> pane().setText(""));
		// "today " is replaced by the date, the new line starts with a tab like the one above,
		// "_ue_" becomes ü, and the unknown "_xx_" stays as typed.
		SwingDriver.type(pane(), "\tzzz today \n_ue__xx_");
		String today = new SimpleDateFormat("dd.MM.yyyy").format(new Date());
		assertEquals("\tzzz " + today + "\n\t\u00fc_xx_", text());
	}

	@Test
	void reloadExpandFilesReadsTheExpandFolderAgain() {
		newFile("java");
		// With the loaded expansions cleared, "sysout" stays as typed until the reload button
		// reads the expand files again.
		session.getExpander().expansions.clear();
		SwingDriver.type(pane(), "sysout ");
		assertEquals("sysout ", text());
		SwingDriver.click(editor.rightToolBar, "Reload Expand-Files");
		SwingDriver.type(pane(), "sysout ");
		assertEquals("sysout System.out.println();", text());
	}

	@Test
	void expansionTablesAreParsedAndAllIsMergedIntoEachType() throws Exception {
		File all = new File("expand/all.txt");
		File notes = new File("expand/notes");
		// The files are written into the real expand folder and deleted in finally right after the
		// expander has read them, so other tests never see them.
		Files.write(all.toPath(), "3 okay %\n3 hello Hello!SPACE!World!CUR!\n".getBytes());
		Files.write(notes.toPath(), "3 okay %\n".getBytes());
		SpeechExpander expander;
		try {
			expander = new SpeechExpander();
		} finally {
			all.delete();
			notes.delete();
		}
		PlainDocument doc = new PlainDocument();
		doc.insertString(0, "x hel okay ", null);
		// In "x hel okay ", offset 5 follows "hel": the result is start 2, length 4 ("hel" and the
		// space after it), the text with !SPACE! turned into a space, and caret 13, that is 2 plus
		// the 11 characters before !CUR!.
		assertEquals(List.of(2, 4, "Hello World", 13), expander.findExpansion("JAVA", doc, 5));
		// The entry from all.txt is found for the TXT type as well as for JAVA.
		assertEquals(List.of(2, 4, "Hello World", 13), expander.findExpansion("TXT", doc, 5));
		// No result at offset 10, right behind the whole word "okay".
		assertNull(expander.findExpansion("JAVA", doc, 10));
		doc.insertString(6, "oka ", null);
		// The okay line holds no !CUR!, and its caret entry is -1; a Vector equals the List.of
		// result because List equality compares the elements in order.
		assertEquals(new Vector<Object>(List.of(6, 4, "okay", -1)), expander.findExpansion("JAVA", doc, 9));
	}

	@Test
	void aClosingBracketMarksTheSpanBackToItsOpeningBracket() {
		newFile("txt");
		// In "f(a(b)" the typed ')' closes the bracket at 3, so the mark runs from 3 to 6, with
		// the closing bracket included.
		SwingDriver.type(pane(), "f(a(b)");
		assertEquals(1, marks().length);
		assertEquals(3, marks()[0].getStartOffset());
		assertEquals(6, marks()[0].getEndOffset());
		SwingDriver.type(pane(), ")");
		assertEquals(1, marks().length);
		// The outer ')' moves the single mark to span 1 to 7.
		assertEquals(1, marks()[0].getStartOffset());
		assertEquals(7, marks()[0].getEndOffset());
		assertEquals(session.getParenthesisMarkColor(), ((ErrorHighlightPainter) marks()[0].getPainter()).getColor());
		SwingDriver.edt(() -> pane().setCaretPosition(0));
		// Moving the caret to 0 removes the mark.
		assertEquals(0, marks().length);
		// two brackets inserted behind the caret leave only the last mark
		SwingDriver.edt(() -> {
			pane().setText("((");
			pane().setCaretPosition(0);
			try {
				// Inserted straight into the document, not typed, while the caret stays at 0.
				doc().insertString(2, ")", null);
				doc().insertString(3, ")", null);
			} catch (BadLocationException e) {
				throw new AssertionError(e);
			}
		});
		assertEquals(1, marks().length);
	}

	@Test
	void statusLineCountsColumnsByTheTabStops() {
		newFile("txt");
		SwingDriver.type(pane(), "ab\n\tcd");
		// Column 7 at the end of "\tcd" means the tab counts as four columns under the current tab
		// stops: 1 plus 4, then c and d.
		assertEquals("Zeile: 2 / Spalte: 7       #(2/4)", session.getCaretListener().statusLabel.getText());
		SwingDriver.edt(() -> pane().setCaretPosition(1));
		assertEquals("Zeile: 1 / Spalte: 2       #(2/3)", session.getCaretListener().statusLabel.getText());
	}
}
