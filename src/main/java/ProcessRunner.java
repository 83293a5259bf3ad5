import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.Highlighter;
import javax.swing.text.StyledDocument;

/**
 * Runs an external command and polls it about once a second. A non-silent runner shows a window
 * with a destroy button. Non-empty error and output streams open in new tabs, and javac errors are
 * marked in the open tabs.
 */
public class ProcessRunner extends Thread implements ActionListener {

	FileSessionManager editor;                         // Main Editor GUI

	String[] command;
	String[] environment;
	File directory;

	StreamGobbler errorReader;      // Stream reader
	StreamGobbler outputReader;     // Stream reader

	JFrame frame;
	JTextArea outputArea;
	JButton destroyButton;

	boolean destroyRequested;

	long timeout;                   // in seconds
	
	private Color highlightColor;



	// Constructor
	public ProcessRunner(boolean silent, FileSessionManager editor, String[] command,
	                        String[] environment, File directory) {
		
		this.highlightColor = new Color(255, 200, 200);

		this.editor = editor;

		this.command = command;
		this.environment = environment;
		this.directory = directory;

		destroyRequested = false;

		errorReader = null;
		outputReader = null;

		// Display a little window while the process executes,
		//  unless silent.
		timeout = Long.MAX_VALUE;
		frame = null;
		if (!silent)
			createWindow();

		return;
		
	}



	// Create mini-window for process run-time
	private void createWindow() {

		// Frame
		frame = new JFrame();
		frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		Container contentPane = frame.getContentPane();

		// Initial text and components
		String text = "Executing program...\n\n";
		int i;
		for (i = 0; i < command.length; i++)
			text = text  +  command[i]  +  " ";
		outputArea = new JTextArea(text, 5, 1);
		outputArea.setEditable(false);
		destroyButton = new JButton("Destroy Process");
		destroyButton.addActionListener(this);

		// Add components
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());
		panel.add(outputArea, BorderLayout.CENTER);
		panel.add(destroyButton, BorderLayout.SOUTH);
		contentPane.add(panel, BorderLayout.CENTER);

		// Show
		frame.setTitle("Programm-Manager");
		Rectangle commandWindowBounds = editor.appFrame.getBounds();
		frame.setBounds(commandWindowBounds.x, commandWindowBounds.y, 320, 140);
		frame.setVisible(true);

		return;
		
	}



	// Start thread
	public void run() {

		// Requires the command window
		if (frame == null) {
			JOptionPane.showMessageDialog(null, "Error: ExeThread.run()\n");
			return;
		}

		// Execute with no time out with graphical feedback
		timeout = Long.MAX_VALUE;
		execute();

		return;
		
	}



	// Execute in the calling thread with a time out
	public void setTimeout(long t) {

		timeout = t;
		execute();
		
		return;
		
	}



	// Action listener: Button 'Destroy process' clicked
	public void actionPerformed(ActionEvent ae) {

		// Only sets a flag; the polling loop in execute sees it within about a second.
		destroyRequested = true;

		return;
		
	}



	// Show a status message in command window
	public void setOutputText(String s) {

		if (frame != null)
			outputArea.setText(s);

		return;
		
	}



	// Set the button text in command window
	public void setButtonText(String s) {

		if (frame != null)
			destroyButton.setText(s);

		return;
		
	}



	// Execute a process
	public void execute() {

		// command must hold at least the program name.
		String program = command[0];

		// Query memory
		Runtime rt = Runtime.getRuntime();
		rt.freeMemory();
		rt.totalMemory();
		Process p = null;

		try {

			// Prepare stream buffers
			StringBuffer errorStreamBuffer = new StringBuffer();
			StringBuffer outputStreamBuffer = new StringBuffer();

			// Execute command line
			p = rt.exec(command, environment, directory);
			long startTime = System.currentTimeMillis();

			// Read process streams
			errorReader = new StreamGobbler(p.getErrorStream(), errorStreamBuffer);
			outputReader = new StreamGobbler(p.getInputStream(), outputStreamBuffer);
			errorReader.start();
			outputReader.start();

			// Wait for process end
			int retval = -9999;
			long elapsedTime;
			// -9999 stands for "still running", because exitValue throws while the process is
			// alive.
			while (!destroyRequested && retval == -9999) {

				try {
					sleep(1000);
				}
				catch (Exception e) {}

				try {
					retval = p.exitValue();
				}
				catch (IllegalThreadStateException e) {
					retval = -9999;
				}
				elapsedTime = (System.currentTimeMillis() - startTime) / 1000;
				setOutputText("Programm \"" + program + "\" runs...\n\n"  +
					"Time elapsed: \t" + elapsedTime + "s\n" +
					"Error-Stream: \t" + errorReader.length() + "\n" +
					"Input-Stream: \t" + outputReader.length() + "\n"
				);
				
				// Each round sleeps about one second, so timeout counts down roughly in seconds.
				timeout--;
				if (timeout <= 0)
					destroyRequested = true;
				
			}
			
			if (destroyRequested) {
				p.destroy();
				setOutputText("Programm \"" + program + "\" destroyed.\n\n"  +
					"Closing window..."
				);
				setButtonText("OK");
			}
			else {
				setOutputText("Programm \"" + program + "\" terminated.\n\n"  +
					"Closing window..."
				);
				setButtonText("OK");
			}

			// Wait for the stream readers to finish
			errorReader.join();
			outputReader.join();

			// Clear 'ErrorHighlightPainter' marks in all tabs
			clearErrorMarks();

			// Open error stream in a tab?
			if (errorStreamBuffer.length() > 0) {
				
				String errorStreamStr = errorStreamBuffer.toString();

				//Create tab
				String suffix = "txt";
				if (command[0].toLowerCase().equals("javac"))
					suffix = "javacerr";
				if (command[0].toLowerCase().equals("java"))
					suffix = "javaerr";
				
				// Mark errors, if present
				markErrors(errorStreamStr);

				editor.openDocument("Process-Error." + suffix,
										"Error-Stream of Process: " + program + "\n\n" + errorStreamStr);

				new CommandRunner(editor).executeLine("TABSTOPS THIS CONSTANT 8");

			}

			// Open output stream in a tab?
			if (outputStreamBuffer.length() > 0) {
				
				String outputStreamStr = outputStreamBuffer.toString();

				//Create tab
				String suffix = "txt";

				// Mark errors, if present
				markErrors(outputStreamStr);

				editor.openDocument("Process-Input." + suffix,
										"Input-Stream of Process: " + program + "\n\n" + outputStreamStr);

				new CommandRunner(editor).executeLine("TABSTOPS THIS CONSTANT 8");

			}

		}
		catch (Exception exception) {

			setOutputText("Exception occured!");
			setButtonText("OK");

			// After an exception the window still closes below.
			editor.reportException(exception);

		}

		//Sit still for a moment
		if (frame != null)
			frame.toFront();
		// Keeps the final status visible for 1.5 s; silent runs wait too.
		try {
			sleep(1500);
		}
		catch (Exception e) {}

		//Remove thread-generated output window
		if (frame != null)
			frame.dispose();

		// Show the main window again
		editor.appFrame.show();

		return;
		
	}



	// Mark error lines in the open tabs
	private void markErrors(String errorMessages) {
		
		// Syntax by program
		String markPattern = "NULL";
		if (command[0].toLowerCase().equals("javac"))
			markPattern = "\\n" + "[\\w]+\\.java:" + "|:\\d+:";  // RegEx; javac: file name at line start, or line number between colons
		if (markPattern.equals("NULL"))
			return;

		String directoryPath = directory.getAbsolutePath();
		directoryPath = directoryPath.replace('\\', '/');
		String searchFor = directoryPath + "/";
		
		// Identify pairs of file and line number
		Pattern pattern = Pattern.compile(markPattern);
		// The leading newline lets the first message match at line start. For "Foo.java:12: error"
		// the first find gives "\nFoo.java:", the second gives ":12:".
		Matcher matcher = pattern.matcher("\n" + errorMessages + "\n");
		Hashtable  errorFiles = new Hashtable();
		String file, line;
		while (matcher.find()) {
			
			// Extract file name
			file = matcher.group();
			// Strips the leading newline and the trailing colon, e.g. "\nFoo.java:" becomes
			// "Foo.java".
			file = searchFor + file.substring(1, file.length()-1);
			
			// Extract line number
			matcher.find(matcher.end() - 1);
			line = matcher.group();
			line = line.substring(1, line.length()-1);
			int lineNo = -1;
			try {
				// If any number fails to parse, marking ends and no collected line is marked.
				lineNo = Integer.parseInt(line);
			}
			catch (Exception e) {
				JOptionPane.showMessageDialog(null,
				    "Exception: ExeThread.markErrorsInTabs(...): line = Integer.parseInt(...)\n\n" +
				    "Parsing-Error");
				editor.reportException(e);
				return;
			}
			
			// Refer in 'errorFiles'
			if (!errorFiles.containsKey(file)) {
				Vector lineVector = new Vector();
				lineVector.add(new Integer(lineNo));
				errorFiles.put(file, lineVector);
			}
			else {
				Vector lineVector = (Vector)errorFiles.get(file);
				Integer i = new Integer(lineNo);
				if (!lineVector.contains(i))
					lineVector.add(i);
			}
				
		}

		// Mark lines in the tab which belongs to the faulty file
		//l: for all open tabs
		Enumeration tabEnum = editor.getTabs().elements();
		// clearErrorMarks finds these marks by painter type, so they must use
		// ErrorHighlightPainter.
		ErrorHighlightPainter hp = new ErrorHighlightPainter(highlightColor);
		while (tabEnum.hasMoreElements()) {
			
			DocumentTab tab = (DocumentTab)tabEnum.nextElement();
			String tabName = tab.fileName;
			
			// Exclude internal tabs
			if (tab.internal)
				continue;
			
			// Relevant for this tab
			if (!errorFiles.containsKey(tabName))
				continue;

			// Check each line
			JTextPane textPane = tab.tp;
			StyledDocument doc = (StyledDocument)textPane.getDocument();
			Highlighter hl = textPane.getHighlighter();
			Vector lineVector = (Vector)errorFiles.get(tabName);

			Enumeration lineEnum = lineVector.elements();
			Element defaultRoot = doc.getDefaultRootElement();

			while (lineEnum.hasMoreElements()) {

				int lineNo = ((Integer)lineEnum.nextElement()).intValue();
				// Compiler line numbers are 1-based and element indexes 0-based.
				Element elem = defaultRoot.getElement(lineNo - 1);
				try {
					hl.addHighlight(elem.getStartOffset(), elem.getEndOffset(), hp);
				}
				catch (BadLocationException e) {
					JOptionPane.showMessageDialog(null,
					    "Exception: ExeThread.markErrorsInTabs()");
					editor.reportException(e);
				}

			}
		}
		
		return;
		
	}
	
	private void clearErrorMarks() {
		
		// Only javac errors are marked
		if (!command[0].toLowerCase().equals("javac"))
			return;

		// Remove error marks from all open tabs
		Enumeration tabEnum = editor.getTabs().elements();
		while (tabEnum.hasMoreElements()) {

			DocumentTab tab = (DocumentTab)tabEnum.nextElement();

			// Check each highlight
			JTextPane textPane = tab.tp;
			Highlighter hl = textPane.getHighlighter();
			Highlighter.Highlight[] hls = hl.getHighlights();

			for (int i=0; i < hls.length; i++) {
				// Only error marks are removed; other highlights stay.
				if (hls[i].getPainter() instanceof ErrorHighlightPainter) {
					hl.removeHighlight(hls[i]);
				}
			}

		}
		
		return;
		
	}
		
	
} // class
