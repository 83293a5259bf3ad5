/*
 * Drives the Execute Text button against a real editor, running command lines typed into a tab and
 * then checking tabs, toolbars, colours, highlights and child processes. Each line goes in through
 * the base class's execute helper, which leaves the caret at the document end before the click.
 * Later lines in one test start with a newline so that they stand on a line of their own. The
 * private helpers read tab titles, find the showing Programm-Manager frame, and count error
 * highlights. Tests that start programs poll with waitFor, because output arrives after the click
 * returns.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.text.Highlighter;
import javax.swing.text.StyleConstants;
import javax.swing.text.TabSet;

import org.junit.jupiter.api.Test;

/** Execute Text: commands, external programs, EXECUTEON blocks. */
class ExecuteTest extends EditorTestBase {

	/**
	 * Titles come from the session's DocumentTab objects, so the list shows the session's own tab
	 * order.
	 */
	private List<String> tabNames() {
		String[] names = new String[session.getTabs().size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = tab(i).tabTitle;
		}
		return Arrays.asList(names);
	}

	/**
	 * Returns the showing frame titled Programm-Manager, or null; the tests read a non-null result
	 * as a program still running.
	 */
	private JFrame programManager() {
		for (Frame frame : Frame.getFrames()) {
			if ("Programm-Manager".equals(frame.getTitle()) && frame.isShowing()) {
				return (JFrame) frame;
			}
		}
		return null;
	}

	/**
	 * Counts only highlights painted by ErrorHighlightPainter and ignores any other highlights on
	 * the pane.
	 */
	private int errorMarks(DocumentTab tab) {
		int count = 0;
		for (Highlighter.Highlight mark : tab.tp.getHighlighter().getHighlights()) {
			if (mark.getPainter() instanceof ErrorHighlightPainter) {
				count++;
			}
		}
		return count;
	}

	@Test
	void partsSplitByAmpersandRunAndTheCounterCountsUp() {
		newFile("txt");
		execute("#0000007# TOOLBAR RIGHT HIDE&TOOLBAR BOTTOM HIDE");
		// The counter between the hashes goes up by one per run, from 7 to 8 here, and both parts
		// joined by the ampersand take effect.
		assertTrue(text().startsWith("#0000008# TOOLBAR"), text());
		assertFalse(editor.rightToolBar.isVisible());
		assertFalse(editor.bottomToolBar.isVisible());
	}

	@Test
	void aProgramRunsInTheFilesFolderAndItsOutputOpensInATab() throws Exception {
		write("a.java", "");
		write("b.java", "");
		// c.txt lets the check below show that ALLINWD.java expands only to the files ending in
		// .java.
		write("c.txt", "");
		open(write("run.txt", ""));
		execute("FILEPATH echo hello!SPACE!world ALLINWD.java WORKDIR/w FILEPATH/f");
		assertTrue(programManager() != null);
		// The wait ends once the last argument, the folder path ending in /f, has been printed
		// into the second tab.
		assertTrue(SwingDriver.waitFor(() -> session.getTabs().size() == 2
				&& tab(1).tp.getText().endsWith("/f\n"), 30));
		String path = dir.getAbsolutePath();
		String output = tab(1).tp.getText();
		// The test expects !SPACE! to come out as a blank inside one argument.
		assertTrue(output.startsWith("Input-Stream of Process: echo\n\nhello world "), output);
		assertTrue(output.contains("a.java") && output.contains("b.java") && !output.contains("c.txt"), output);
		assertTrue(output.endsWith(" " + path + "/w " + path + "/f\n"), output);
		assertEquals("Process-Input_1.txt", tab(1).tabTitle);
		assertEquals(8, tab(1).tabStops[0]);
		// The manager frame closes once echo has ended.
		assertTrue(SwingDriver.waitFor(() -> programManager() == null, 10));
	}

	@Test
	void nothreadRunsSilentlyAndEndsAtItsTimeOut() throws Exception {
		open(write("run.txt", ""));
		execute("NOTHREAD 5 FILEPATH echo quiet");
		// With NOTHREAD the click returns only after the program ends, so the output tab is
		// already there without polling.
		assertEquals(2, session.getTabs().size());
		assertTrue(tab(1).tp.getText().endsWith("quiet\n"));
		SwingDriver.edt(() -> session.getTabbedPane().setSelectedIndex(0));
		long start = System.currentTimeMillis();
		// The leading newline keeps this command off the line that was run before.
		execute("\nNOTHREAD 2 FILEPATH sleep 30");
		// The timeout of 2 cuts sleep 30 short, so the run returns well before its 30 seconds.
		assertTrue(System.currentTimeMillis() - start < 15000);
		// The timed-out program opens no further tab.
		assertEquals(2, session.getTabs().size());
	}

	@Test
	void theProgramManagerDestroysTheProcess() throws Exception {
		open(write("run.txt", ""));
		long start = System.currentTimeMillis();
		execute("FILEPATH sleep 30");
		JFrame manager = programManager();
		SwingDriver.edt(() -> SwingDriver.button(manager, "Destroy Process").doClick());
		// After Destroy Process the manager must close long before sleep 30 would finish.
		assertTrue(SwingDriver.waitFor(() -> !manager.isShowing(), 15));
		assertTrue(System.currentTimeMillis() - start < 20000);
	}

	@Test
	void javacErrorsMarkTheFaultyLinesUntilTheNextRun() throws Exception {
		// The second line of Foo.java assigns a String to an int, so javac reports exactly one
		// error.
		File foo = write("Foo.java", "public class Foo {\n  int x = \"s\";\n}\n");
		open(foo);
		DocumentTab fooTab = tab(0);
		open(write("cmd.txt", ""));
		execute("FILEPATH javac Foo.java");
		assertTrue(SwingDriver.waitFor(() -> session.getTabs().size() == 3
				&& tab(2).tp.getText().endsWith("1 error\n"), 60));
		// Error output opens its own tab with a .javacerr suffix, third after Foo.java and
		// cmd.txt.
		assertEquals("Process-Error_1.javacerr", tab(2).tabTitle);
		assertTrue(tab(2).tp.getText().contains("Foo.java:2: error"));
		Highlighter.Highlight[] marks = fooTab.tp.getHighlighter().getHighlights();
		assertEquals(1, marks.length);
		// The mark spans the second line with its newline: "public class Foo {\n" is 19 characters
		// and "  int x = \"s\";\n" adds 15, giving 34.
		assertEquals(19, marks[0].getStartOffset());
		assertEquals(34, marks[0].getEndOffset());
		assertEquals(new Color(255, 200, 200), ((ErrorHighlightPainter) marks[0].getPainter()).getColor());
		// Foo.java is fixed on disk and cmd.txt is selected again, so the click reruns the same
		// javac line without retyping it.
		write("Foo.java", "public class Foo {\n}\n");
		SwingDriver.edt(() -> session.getTabbedPane().setSelectedIndex(1));
		SwingDriver.click(editor.topToolBar, "Execute Programm (Highlighted Text)");
		// The clean compile clears the earlier marks on the Foo.java tab and opens no new tab.
		assertTrue(SwingDriver.waitFor(() -> errorMarks(fooTab) == 0, 60));
		assertTrue(SwingDriver.waitFor(() -> programManager() == null, 10));
		assertEquals(3, session.getTabs().size());
	}

	@Test
	void aMissingWorkingFolderIsReported() {
		newFile("txt");
		List<String> messages = execute("/no/such/folder echo x");
		// A first word naming a missing folder stops the run with this message and opens no tab.
		assertEquals(List.of("WorkingDirectory-Error\n\nExecution aborted!!!"), messages);
		assertEquals(1, session.getTabs().size());
	}

	@Test
	void moveTabMovesTheTabAndWrapsAround() {
		newFile("a");
		newFile("b");
		newFile("c");
		// With tabs a, b, c and c current, moving c by +1 wraps to the front, giving c, a, b, and
		// the current index follows it to 0.
		execute("MOVETAB THIS +1");
		assertEquals(List.of("untitled_1.c", "untitled_1.a", "untitled_1.b"), tabNames());
		assertEquals(0, session.currentIndex);
		// Typing the command marks the tab modified, and the pane title then ends in " !", which
		// is stripped before comparing.
		assertEquals("untitled_1.c", session.getTabbedPane().getTitleAt(0).replace(" !", ""));
		// Tab 1, a, moves to index 0, giving a, c, b.
		execute("\nMOVETAB 1 -1");
		assertEquals(List.of("untitled_1.a", "untitled_1.c", "untitled_1.b"), tabNames());
		// Tab 0 moved by -1 wraps to the end, giving c, b, a.
		execute("\nMOVETAB 0 -1");
		assertEquals(List.of("untitled_1.c", "untitled_1.b", "untitled_1.a"), tabNames());
	}

	@Test
	void addshMakesTheStyledWordsHighlightedWordsOfTheSyntax() {
		newFile("rtf");
		execute("ADDSH JAVA foo");
		// Characters 11 to 14 are the word foo after "ADDSH JAVA ", coloured with colour button 1
		// before the line is run.
		select(11, 14);
		clickColor(1, MouseEvent.BUTTON1, 0);
		SwingDriver.edt(() -> pane().setCaretPosition(14));
		SwingDriver.click(editor.topToolBar, "Execute Programm (Highlighted Text)");
		newFile("java");
		SwingDriver.type(pane(), "x foo y");
		// In "x foo y" position 3 lies inside foo and takes its colour, while the x at position 0
		// keeps another.
		assertEquals(new Color(181, 0, 0), StyleConstants.getForeground(doc().getCharacterElement(3).getAttributes()));
		assertEquals(new Color(1, 0, 0), StyleConstants.getForeground(doc().getCharacterElement(0).getAttributes()));
	}

	@Test
	void colorCommandsSetBackgroundsForegroundAndButtons() {
		newFile("a");
		execute("BGCOLOR THIS 101 150 200&BGCOLOR DEFAULT 50 60 70&FGCOLOR 10 20 30");
		assertEquals(new Color(100, 150, 200), tab(0).tp.getBackground());
		execute("\nCOLORBUTTON 3 100 100 100&PARENTHESISMARKCOLOR 1 2 3");
		assertEquals(new Color(100, 100, 100), session.colorPanel.getColor(3));
		assertEquals(new Color(0, 2, 3), session.getParenthesisMarkColor());
		newFile("b");
		// DEFAULT and FGCOLOR are checked on tab b, which is created after the commands ran.
		assertEquals(new Color(50, 60, 70), tab(1).tp.getBackground());
		assertEquals(new Color(11, 20, 30), tab(1).tp.getForeground());
		// Tab b is a fresh document, so this line needs no leading newline.
		execute("BGCOLOR ALL 0 0 0");
		assertEquals(Color.black, tab(0).tp.getBackground());
		// Index 99 lies past the two open tabs.
		assertEquals(List.of("Index out of Range: 99"), execute("\nBGCOLOR 99 0 0 0"));
	}

	@Test
	void frameBoundsAndToolbarsFollowTheirCommands() {
		newFile("txt");
		execute("FRAMEBOUNDS 10 10 800 600&TOOLBAR TOP HIDE&TOOLBAR RIGHT TOGGLE");
		assertEquals(new Rectangle(10, 10, 800, 600), editor.getBounds());
		assertFalse(editor.topToolBar.isVisible());
		assertFalse(editor.rightToolBar.isVisible());
		List<String> messages = execute("\nFRAMEBOUNDS SHOW&TOOLBAR TOP SHOW&TOOLBAR RIGHT TOGGLE");
		// SHOW reports the bounds instead of setting them, and the second TOGGLE shows the right
		// toolbar again.
		assertEquals(List.of("Actual Bounds:\n10 10 800 600"), messages);
		assertTrue(editor.topToolBar.isVisible());
		assertTrue(editor.rightToolBar.isVisible());
	}

	@Test
	void lookAndFeelIsSetByClassName() throws Exception {
		newFile("txt");
		// The look and feel is global to the JVM, so the starting class name is kept and restored
		// in finally.
		String metal = UIManager.getLookAndFeel().getClass().getName();
		try {
			execute("LOOKANDFEEL javax.swing.plaf.nimbus.NimbusLookAndFeel");
			assertEquals("Nimbus", UIManager.getLookAndFeel().getName());
			assertEquals(List.of("Set Look&Feel Error"), execute("\nLOOKANDFEEL no.such.Look"));
		} finally {
			SwingUtilities.invokeAndWait(() -> {
				try {
					UIManager.setLookAndFeel(metal);
				} catch (Exception e) {
					throw new AssertionError(e);
				}
			});
		}
	}

	@Test
	void patternMarksItsGroupInTheCaretsLineInItsColour() {
		newFile("rtf");
		SwingDriver.edt(() -> pane().replaceSelection("PATTERN x(\\d+)1"));
		// In "PATTERN x(\d+)1", characters 8 to 14 are x(\d+), which gets colour button 1 while
		// the trailing 1 stays uncoloured.
		select(8, 14);
		clickColor(1, MouseEvent.BUTTON1, 0);
		SwingDriver.edt(() -> pane().setCaretPosition(doc().getLength()));
		SwingDriver.click(editor.topToolBar, "Execute Programm (Highlighted Text)");
		SwingDriver.type(pane(), "\nab x12 x3");
		Highlighter.Highlight[] marks = pane().getHighlighter().getHighlights();
		// In the typed line "ab x12 x3" both x12 and x3 match, giving two marks.
		assertEquals(2, marks.length);
		int line = text().indexOf("\nab") + 1;
		// The first mark covers characters 4 to 6 of that line, the digits 12, not the x.
		assertEquals(line + 4, marks[0].getStartOffset());
		assertEquals(line + 6, marks[0].getEndOffset());
		assertEquals(new Color(180, 0, 0), ((ErrorHighlightPainter) marks[0].getPainter()).getColor());
		SwingDriver.edt(() -> pane().setCaretPosition(0));
		// With the caret back on the first line, the marks of the other line are gone.
		assertEquals(0, pane().getHighlighter().getHighlights().length);
	}

	@Test
	void tabStopsAreSetForTheDefaultThisAllOrOneTab() {
		newFile("a");
		newFile("b");
		execute("TABSTOPS THIS CONSTANT 3");
		// CONSTANT 3 is expected to give thirty stops at 3, 6, and so on up to 90.
		int[] threes = new int[30];
		for (int i = 0; i < 30; i++) {
			threes[i] = 3 * (i + 1);
		}
		assertArrayEquals(threes, tab(1).tabStops);
		TabSet tabSet = StyleConstants.getTabSet(doc().getParagraphElement(0).getAttributes());
		int w = pane().getFontMetrics(pane().getFont()).charWidth('w');
		// The first stop in the paragraph's TabSet lies at three widths of the character w in the
		// pane's font.
		assertEquals(3 * w, tabSet.getTab(0).getPosition(), 0.01);
		// Tab 0 gets the listed positions, and DEFAULT only reaches tab c, opened afterwards.
		execute("\nTABSTOPS 0 POSITIONS 2 5 9&TABSTOPS DEFAULT POSITIONS 1 2");
		assertArrayEquals(new int[] { 2, 5, 9 }, tab(0).tabStops);
		newFile("c");
		assertArrayEquals(new int[] { 1, 2 }, tab(2).tabStops);
		execute("TABSTOPS ALL CONSTANT 4");
		assertEquals(4, tab(0).tabStops[0]);
		assertEquals(4, tab(1).tabStops[0]);
		assertEquals(List.of("no kind of number-parameters specified"), execute("\nTABSTOPS THIS EVERY 4"));
	}

	@Test
	void convertSpc2TabTurnsLeadingSpacesIntoTabsInOneStep() {
		newFile("txt");
		SwingDriver.edt(() -> pane().replaceSelection("    a\n  b    c\n        d\n"));
		SwingDriver.settle();
		execute("CONVERTSPC2TAB THIS 4");
		// Only leading runs of four spaces become tabs: "  b    c" keeps its two blanks and inner
		// spaces, while eight spaces before d become two tabs.
		assertEquals("\ta\n  b    c\n\t\td\nCONVERTSPC2TAB THIS 4", text());
		SwingDriver.click(editor.topToolBar, "Undo");
		// One Undo restores all three lines, so the conversion is a single undoable edit.
		assertEquals("    a\n  b    c\n        d\nCONVERTSPC2TAB THIS 4", text());
	}

	@Test
	void javascryptRenamesTheGivenNamesAndOpensThreeTabs() throws Exception {
		// counter occurs three times and step twice, the counts the log tab reports.
		write("a.js", "function step(counter) { return counter + 1; }\nvar counter = step(0);\n");
		open(write("cmd.txt", ""));
		List<String> messages = execute("JAVASCRYPT FILEPATH/a.js VARIABLES counter FUNCTIONS step"
				+ " DESTFILE FILEPATH/out.js");
		assertTrue(messages.get(0).startsWith("Open and read file: " + dir.getAbsolutePath() + "/a.js"));
		assertTrue(messages.get(0).endsWith("Out-Filename: " + dir.getAbsolutePath() + "/out.js"));
		assertEquals(List.of("cmd.txt", "out_1.js", "LOG_1.txt", "REPLACE_1.txt"), tabNames());
		String crypted = tab(1).tp.getText();
		assertFalse(crypted.contains("counter") || crypted.contains("step"), crypted);
		assertTrue(tab(2).tp.getText().contains("counter: 3 replaced"));
		assertTrue(tab(2).tp.getText().contains("step: 2 replaced"));
		assertTrue(tab(3).tp.getText().contains("counter "));
	}

	@Test
	void scriptProcessorRenamesWholeWordsToNamesTheTextDoesNotHold() {
		ScriptProcessor processor = new ScriptProcessor("a = counter + counterX + b.counter;");
		processor.setVariables(new HashSet<>(Set.of("counter")));
		processor.setFunctions(new HashSet<>());
		processor.crypt();
		// Whole words, also after a dot, are renamed while counterX is left alone, so two
		// replacements are logged.
		assertEquals("a = c + counterX + b.c;", processor.getCryptedText());
		assertEquals("counter c\n", processor.getReplaceTable());
		assertEquals("counter: 2 replaced\n", processor.getLog());
	}

	@Test
	void executeOnBlocksRunOnOpenAndWhenTheTabLosesOrGainsFocus() throws Exception {
		open(write("open.txt", "x\nEXECUTEONOPEN TABSTOPS THIS CONSTANT 2 ENDEXECUTE\n"));
		// The EXECUTEONOPEN block ran while the file was being opened.
		assertEquals(2, tab(0).tabStops[0]);
		open(write("gained.txt", "EXECUTEONGAINEDFOCUS TOOLBAR BOTTOM HIDE ENDEXECUTE\n"),
				write("lost.txt", "EXECUTEONLOSTFOCUS TOOLBAR RIGHT HIDE ENDEXECUTE\n"));
		// Opening gained.txt and then lost.txt runs neither focus block, and lost.txt is left
		// current.
		assertTrue(editor.rightToolBar.isVisible());
		assertTrue(editor.bottomToolBar.isVisible());
		// Selecting gained.txt makes lost.txt lose focus, hiding the right toolbar, and gained.txt
		// gain it, hiding the bottom one.
		SwingDriver.edt(() -> session.getTabbedPane().setSelectedIndex(1));
		assertFalse(editor.rightToolBar.isVisible());
		assertFalse(editor.bottomToolBar.isVisible());
	}
}
