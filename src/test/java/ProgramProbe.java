import java.awt.Frame;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Starts DateDisplay or PIEdit by its main method in a JVM of its own, then
 * closes its window (or chooses File > Exit), so that a test can see the
 * program end.
 */
class ProgramProbe {

	public static void main(String[] args) throws Exception {
		if (args[0].equals("PIEdit")) {
			PIEdit.main(new String[0]);
		} else {
			DateDisplay.main(new String[0]);
		}
		// Gives the program time to show its window before its frames are looked up.
		Thread.sleep(1500);
		SwingUtilities.invokeAndWait(() -> {
			for (Frame frame : Frame.getFrames()) {
				if (frame.getClass().getName().equals(args[0]) && frame.isShowing()) {
					if (args[1].equals("exit")) {
						SwingDriver.button(((JFrame) frame).getJMenuBar(), "Exit").doClick();
					}
					frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
				}
			}
		});
		// If closing ends the program, the JVM exits during this wait and the exit below is never
		// reached.
		Thread.sleep(5000);
		System.exit(3); // still running: the window did not end the program
	}
}
