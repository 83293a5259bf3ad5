import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.text.StyleConstants;

import org.junit.jupiter.api.Test;

/** Files and tabs from the File menu and toolbar. */
class FileJobsTest extends EditorTestBase {

	private boolean isBold(int pos) {
		return StyleConstants.isBold(doc().getCharacterElement(pos).getAttributes());
	}

	@Test
	void newAsksForASuffixAndOpensUntitledTabs() {
		newFile("java");
		assertEquals("untitled_1.java", session.getFileName());
		assertEquals("JAVA", session.getMode());
		assertTrue(session.getStatusText().startsWith("[new file]"));
		newFile("");
		assertEquals("untitled_1", session.getFileName());
		assertEquals(2, session.getTabs().size());
		assertTrue(SwingDriver.button(editor.topToolBar, "Close").isEnabled());
	}

	@Test
	void openLoadsSeveralFilesAndDetectsTheirType() throws Exception {
		File dos = write("dos.txt", "a\r\nb\r\n");
		File unix = write("unix.txt", "a\nb\n");
		File binary = write("bin.dat", "a\u0001b\r\n");
		open(dos, unix, binary);
		assertEquals(3, session.getTabs().size());
		assertEquals("DOS", tab(0).fileType);
		assertEquals("a\nb\n", tab(0).tp.getText());
		assertEquals(dos.getAbsolutePath(), tab(0).fileName);
		assertEquals("Unix", tab(1).fileType);
		assertEquals("Binary", tab(2).fileType);
		assertEquals("a\u0001b\r\n", tab(2).tp.getText());
		assertEquals(List.of("cant read TXT file!"), SwingDriver.click(editor.topToolBar, "Open",
				(Object) new File[] { new File(dir, "missing.txt") }));
	}

	@Test
	void saveWritesTheLineEndingsOfTheFileType() throws Exception {
		File dos = write("dos.txt", "a\r\nb\r\n");
		File unix = write("unix.txt", "a\nb\n");
		open(dos);
		SwingDriver.type(pane(), "x");
		assertTrue(session.isModified());
		SwingDriver.click(editor.topToolBar, "Save");
		assertEquals("xa\r\nb\r\n", read(dos));
		assertFalse(session.isModified());
		open(unix);
		SwingDriver.type(pane(), "y");
		SwingDriver.click(editor.topToolBar, "Save");
		assertEquals("ya\nb\n", read(unix));
	}

	@Test
	void fileTypeIsCycledByTheButtonAndChosenInTheMenu() throws Exception {
		File unix = write("unix.txt", "a\nb\n");
		open(unix);
		List<String> types = new ArrayList<>();
		for (int i = 0; i < 3; i++) {
			SwingDriver.click(editor.topToolBar, "FileType");
			types.add(session.getFileType());
		}
		assertEquals(List.of("Binary", "DOS", "Unix"), types);
		SwingDriver.click(editor.getJMenuBar(), "DOS");
		assertEquals("DOS", session.getFileType());
		SwingDriver.click(editor.topToolBar, "Save");
		assertEquals("a\r\nb\r\n", read(unix));
	}

	@Test
	void saveAsRtfRenamesTheTabAndKeepsStyles() throws Exception {
		newFile("rtf");
		SwingDriver.type(pane(), "plain bold");
		select(6, 10);
		SwingDriver.click(editor.bottomToolBar, "Bold");
		File rtf = new File(dir, "x.rtf");
		SwingDriver.click(editor.topToolBar, "Save as", rtf);
		assertEquals(rtf.getAbsolutePath(), session.getFileName());
		assertEquals("x.rtf", session.getTabbedPane().getTitleAt(0));
		SwingDriver.click(editor.topToolBar, "Close");
		assertEquals(0, session.getTabs().size());
		open(rtf);
		assertEquals("plain bold", text().trim());
		assertFalse(isBold(1));
		assertTrue(isBold(7));
	}

	@Test
	void closeAsksToSaveAModifiedFile() throws Exception {
		File unix = write("unix.txt", "a\n");
		open(unix);
		SwingDriver.type(pane(), "x");
		assertEquals("unix.txt !", session.getTabbedPane().getTitleAt(0));
		List<String> messages = SwingDriver.click(editor.topToolBar, "Close", JOptionPane.NO_OPTION);
		assertTrue(messages.get(0).contains("not saved (modified)"), messages.toString());
		assertEquals(0, session.getTabs().size());
		assertEquals("a\n", read(unix));
		open(unix, write("b.txt", "b\n"));
		SwingDriver.edt(() -> session.getTabbedPane().setSelectedIndex(0));
		SwingDriver.click(editor.topToolBar, "Close");
		assertEquals("b.txt", session.getTabbedPane().getTitleAt(0));
		assertEquals(session.getTextPane(), session.currentTab().tp);
		assertEquals("b\n", text());
		open(write("c1.txt", "1\n"), write("c2.txt", "2\n"), write("c3.txt", "3\n"));
		SwingDriver.edt(() -> session.getTabbedPane().setSelectedIndex(1));
		SwingDriver.edt(() -> session.getTabbedPane().setSelectedIndex(2));
		SwingDriver.click(editor.topToolBar, "Close");
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < session.getTabs().size(); i++) {
			assertEquals(tab(i).tabTitle, session.getTabbedPane().getTitleAt(i));
			titles.add(tab(i).tabTitle);
		}
		assertEquals(List.of("b.txt", "c1.txt", "c3.txt"), titles);
	}

	@Test
	void twinModeSavesTheStylesBesideTheTextAndLoadsBoth() throws Exception {
		File txt = write("t.txt", "hello world\n");
		File rtf = new File(dir, "t.txt.rtf");
		open(txt);
		SwingDriver.click(editor.topToolBar, "TwinMode: TXT+RTF save...");
		assertTrue(session.isTwinMode());
		assertTrue(SwingDriver.button(editor.bottomToolBar, "Bold").isEnabled());
		select(0, 5);
		SwingDriver.click(editor.bottomToolBar, "Bold");
		SwingDriver.click(editor.topToolBar, "Save");
		assertEquals("hello world\n", read(txt));
		assertTrue(rtf.exists());
		SwingDriver.click(editor.topToolBar, "Close");
		open(txt);
		assertTrue(session.isTwinMode());
		assertTrue(isBold(0));
		assertFalse(isBold(7));
		List<String> messages = SwingDriver.click(editor.topToolBar, "TwinMode: TXT+RTF save...",
				JOptionPane.OK_OPTION);
		assertTrue(messages.get(0).contains("NOT REVERSIBLE"));
		assertFalse(session.isTwinMode());
		assertFalse(rtf.exists());
	}

	@Test
	void fileInformationDescribesTheDocument() throws Exception {
		File unix = write("unix.txt", "a\nb\n");
		open(unix);
		String message = SwingDriver.click(editor.topToolBar, "Information").get(0);
		assertTrue(message.contains("Filename:        " + unix.getAbsolutePath()), message);
		assertTrue(message.contains("File-Type:       Unix"), message);
		assertTrue(message.contains("#Lines:          3"), message);
	}

	@Test
	void lineWrapCanBeTurnedOff() throws Exception {
		open(write("long.txt", "word ".repeat(400) + "\n"));
		SwingDriver.edt(() -> editor.validate());
		assertEquals(session.getStyledPane().getViewport().getWidth(), pane().getWidth());
		SwingDriver.click(editor.topToolBar, "Wrap on/off");
		SwingDriver.edt(() -> editor.validate());
		assertFalse(session.isWordWrap());
		assertTrue(pane().getWidth() > session.getStyledPane().getViewport().getWidth());
	}

	@Test
	void convertToHexOpensTheDumpInANewTab() {
		newFile("txt");
		SwingDriver.type(pane(), "AB");
		SwingDriver.click(editor.topToolBar, "Document -> HEX");
		assertEquals(2, session.getTabs().size());
		assertEquals("untitled_1.txt[HEX]_1", session.getFileName());
		assertTrue(text().startsWith("00000000  41 42 "), text());
		assertTrue(text().trim().endsWith("AB"), text());
	}

	@Test
	void printGoesThroughJavasPrintDialog() throws Exception {
		open(write("unix.txt", "a\tb\n"));
		List<String> dialogs = new ArrayList<>();
		Consumer<JDialog> close = dialog -> {
			dialogs.add(dialog.getTitle());
			dialog.dispose();
		};
		SwingDriver.click(editor.topToolBar, "Print", close, close);
		assertFalse(dialogs.isEmpty());
	}

	@Test
	void removeUnnecessaryCharactersBeforeSave() throws Exception {
		File file = write("blanks.txt", "a  \nb\t \n\n\n");
		open(file);
		SwingDriver.type(pane(), "x");
		SwingDriver.click(editor.topToolBar, "Save");
		assertEquals("xa\nb\n", read(file));
		SwingDriver.click(editor.getJMenuBar(), "Remove Unnecessary Characters before save");
		SwingDriver.edt(() -> pane().setCaretPosition(doc().getLength()));
		SwingDriver.type(pane(), "  ");
		SwingDriver.click(editor.topToolBar, "Save");
		assertEquals("xa\nb\n  ", read(file));
	}

	@Test
	void imgTagsShowThePictureAndAreSavedUnchanged() throws Exception {
		Files.copy(Paths.get("images/new.gif"), new File(dir, "up.gif").toPath());
		String content = "x <img src=\"pic.gif\"> y\n<img src=\"../up.gif\" alt=\"u\">\n<img x\n";
		File file = write("sub/doc.txt", content);
		Files.copy(Paths.get("images/new.gif"), new File(dir, "sub/pic.gif").toPath());
		open(file);
		assertEquals("x   y\n \n<img x\n", text());
		Object icon = doc().getCharacterElement(2).getAttributes().getAttribute(StyleConstants.IconAttribute);
		assertTrue(icon instanceof DocumentImage);
		assertEquals(new File(dir, "sub/pic.gif").getAbsolutePath(), ((DocumentImage) icon).getPath());
		SwingDriver.edt(() -> pane().setCaretPosition(0));
		SwingDriver.type(pane(), "z");
		SwingDriver.click(editor.topToolBar, "Save");
		assertEquals("z" + content, read(file));
		// a path too long to expand is reported, and typing is tracked again
		open(write("long.txt", "<img src=\"" + "a".repeat(5000) + "\">"));
		SwingDriver.type(pane(), "x");
		assertTrue(session.isModified());
	}

	@Test
	void insertPictureAddsItAtTheCaret() throws Exception {
		File pic = new File(dir, "pic.gif");
		Files.copy(Paths.get("images/new.gif"), pic.toPath());
		newFile("txt");
		SwingDriver.type(pane(), "ab");
		SwingDriver.edt(() -> pane().setCaretPosition(1));
		SwingDriver.click(editor.rightToolBar, "Insert picture", pic);
		assertNotNull(doc().getCharacterElement(1).getAttributes().getAttribute(StyleConstants.IconAttribute));
		File saved = new File(dir, "doc.txt");
		SwingDriver.click(editor.topToolBar, "Save as", saved);
		assertEquals("a<img src=\"pic.gif\">b", read(saved));
	}

	@Test
	void tabTitlesMarkWriteProtectedAndModifiedFilesAndAltDigitsSelectTabs() throws Exception {
		open(write("a.txt", "a\n"), write("b.txt", "b\n"));
		SwingDriver.type(pane(), "x");
		SwingDriver.edt(() -> {
			session.currentTab().readOnly = true;
			session.updateCurrentTitle();
		});
		assertEquals("a.txt", session.getTabbedPane().getTitleAt(0));
		assertEquals("b.txt [wp] !", session.getTabbedPane().getTitleAt(1));
		assertEquals(KeyEvent.VK_1, session.getTabbedPane().getMnemonicAt(0));
		assertEquals(KeyEvent.VK_2, session.getTabbedPane().getMnemonicAt(1));
	}

	@Test
	void documentTabTakesModeAndFolderFromItsName() {
		DocumentTab[] tab = new DocumentTab[1];
		SwingDriver.edt(() -> tab[0] = new DocumentTab(session, "/home/u/src/Foo.Java"));
		assertEquals("Foo.Java", tab[0].tabTitle);
		assertEquals("JAVA", tab[0].mode);
		assertEquals("/home/u/src", tab[0].getDirectory());
		assertEquals("Unix", tab[0].fileType);
		tab[0].setName("untitled_1");
		assertEquals("", tab[0].mode);
		assertEquals("", tab[0].getDirectory());
	}

	@Test
	void lineEndingsAreDetectedAndRoundTrip() throws Exception {
		EditorActions actions = session.editorActions;
		assertEquals("DOS", actions.readTxtFile(write("1", "a\r\nb\r\n").getPath())[0]);
		assertEquals("Unix", actions.readTxtFile(write("2", "a\nb\t\n").getPath())[0]);
		assertEquals("Binary", actions.readTxtFile(write("3", "a\r\nb\n").getPath())[0]);
		assertEquals("Binary", actions.readTxtFile(write("4", "a\u0000\n").getPath())[0]);
		String dos = "a\r\n\r\nb\r\n";
		assertEquals(dos, actions.addCarriageReturns(actions.stripCarriageReturns(dos, "DOS"), "DOS"));
		assertEquals("a\nb", actions.addCarriageReturns("a\nb", "Unix"));
		assertEquals("a\r\nb", actions.stripCarriageReturns("a\r\nb", "Binary"));
	}

	@Test
	void hexDumpShowsOffsetsSixteenBytesAndPrintableCharacters() {
		String dump = new HexDumper().dump("0123456789abcdef\u00ff\n");
		String[] lines = dump.split("\n");
		assertEquals(2, lines.length);
		assertEquals("00000000  30 31 32 33 34 35 36 37 38 39 61 62 63 64 65 66  0123456789abcdef", lines[0]);
		assertEquals("00000010  FF 0A " + "   ".repeat(14) + " ..", lines[1]);
	}
}
