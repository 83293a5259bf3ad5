/*
 * Checks the editor's state right after start and that closing or exiting its windows ends the
 * program. The first test builds a PIEdit on the Swing event thread and asserts that no tab is
 * selected, the empty-state label shows, and only the File menu and the New, Open and
 * Search-In-Files buttons are enabled. The parameterized test starts one child JVM per CSV row and
 * expects it to exit with status 0 within a minute.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.io.File;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JLabel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

class EditorStartTest {

	@Test
	void startsWithNoDocumentAndItsControlsDisabled() {
		// A one-element array lets the lambda run on the event thread hand the frame back, since a
		// lambda cannot assign a local variable.
		PIEdit[] frame = new PIEdit[1];
		SwingDriver.edt(() -> frame[0] = new PIEdit());
		try {
			PIEdit editor = frame[0];
			assertEquals(-1, editor.session.currentIndex);
			assertNotNull(findLabel(editor, "No file loaded..."));
			assertTrue(editor.getJMenuBar().getMenu(0).isEnabled());
			for (int i = 1; i < 4; i++) {
				// The menu text is passed as the failure message, so a failing run names the menu.
				assertFalse(editor.getJMenuBar().getMenu(i).isEnabled(), editor.getJMenuBar().getMenu(i).getText());
			}
			assertTrue(SwingDriver.button(editor.topToolBar, "New").isEnabled());
			assertTrue(SwingDriver.button(editor.topToolBar, "Open").isEnabled());
			assertTrue(SwingDriver.button(editor.topToolBar, "Search-In-Files").isEnabled());
			for (String name : new String[] { "Close", "Save", "Undo", "Copy", "Forward-Search",
					"Syntax-Highlight entire Document" }) {
				assertFalse(SwingDriver.button(editor.topToolBar, name).isEnabled(), name);
			}
			for (Component c : editor.bottomToolBar.getComponents()) {
				if (c instanceof AbstractButton) {
					assertFalse(c.isEnabled(), ((AbstractButton) c).getToolTipText());
				}
			}
			for (Component c : editor.rightToolBar.getComponents()) {
				assertFalse(c.isEnabled());
			}
		} finally {
			// Disposed in finally so a failed assertion does not leave the frame open for later
			// tests.
			SwingDriver.edt(frame[0]::dispose);
		}
	}

	@ParameterizedTest
	@CsvSource({ "PIEdit, close", "PIEdit, exit", "DateDisplay, close" })
	void closingTheWindowEndsTheProgram(String program, String how) throws Exception {
		// A separate JVM with this one's java.home and class path runs ProgramProbe, so the
		// program ending cannot end the test run itself.
		Process process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"), "ProgramProbe", program, how)
				.inheritIO().start();
		assertTrue(process.waitFor(60, TimeUnit.SECONDS), "still running");
		assertEquals(0, process.exitValue());
	}

	/**
	 * Depth-first search that returns the first label whose text equals the given text exactly, or
	 * null when none is found.
	 */
	private static JLabel findLabel(Component c, String text) {
		if (c instanceof JLabel && text.equals(((JLabel) c).getText())) {
			return (JLabel) c;
		}
		if (c instanceof java.awt.Container) {
			for (Component child : ((java.awt.Container) c).getComponents()) {
				JLabel found = findLabel(child, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
