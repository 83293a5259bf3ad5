/*
 * Builds the editor's file toolbar and File menu and carries out their commands against the shared
 * FileSessionManager, which holds the open tabs and the current document. Each button and menu
 * item is registered in one lookup table under a command string, so a toolbar button and its menu
 * twin run the same branch of actionPerformed. Opening reads plain text, RTF, or a text file
 * paired with a same-named .rtf file ("TwinMode"); saving writes them back, adding carriage
 * returns for DOS files. It also runs programs described by the selected text, cycles the
 * DOS/Unix/Binary line-ending type, shows a hex dump, and keeps button and menu states in step
 * through updateButtonStates.
 */
import java.awt.Container;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTextPane;
import javax.swing.JToggleButton;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.rtf.RTFEditorKit;

/**
 * Listens to every button and menu item it creates and turns each event into a command through the
 * commands table.
 */
public class EditorActions implements ActionListener {
	/**
	 * Shared session that owns the tabs, the current document, the undo history and the per-tab
	 * flags this class reads and changes.
	 */
	private FileSessionManager frame;
	/**
	 * Maps each registered component to its command string; actionPerformed looks up the event
	 * source here, so components are added in addToolbar and addMenuItems before they can fire.
	 */
	private Hashtable commands;

	private JButton closeButton, newButton, openButton, saveButton, saveAsButton,
	                fileTypeButton;
	private ImageIcon dosIcon = new ImageIcon("images/filetype_dos.gif"),
	                  unixIcon = new ImageIcon("images/filetype_unix.gif"),
	                  binaryIcon = new ImageIcon("images/filetype_binary.gif");
	private JToggleButton twinModeButton;
	private JButton printButton, infoButton;
	private JToggleButton wrapButton;
	private JButton hexButton;
	private JButton execButton;
	/**
	 * Zero margins so the icon buttons sit tightly in the toolbar.
	 */
	private Insets margin = new Insets(0, 0, 0, 0);

	private JMenuItem closeItem, newItem, openItem, saveItem, saveAsItem;
	private JMenu fileTypeMenu;
	private JRadioButtonMenuItem dosItem, unixItem, binaryItem;
	private JCheckBoxMenuItem twinModeItem;
	private JMenuItem printItem, infoItem;
	private JCheckBoxMenuItem lineWrapItem;
	private JMenuItem hexItem;
	private JMenuItem execItem;
	/**
	 * Checked by saveFile: when selected, trailing whitespace is trimmed from the document before
	 * each save.
	 */
	private JCheckBoxMenuItem removeCharsItem;

	/**
	 * One chooser is reused for open and save, so it keeps the last folder and filter; openFiles
	 * turns multi-selection on only for the open dialog.
	 */
	JFileChooser fileChooser = new JFileChooser(".");

	/**
	 * Cleared by saveFile during a TwinMode save so that the text half does not warn about styles
	 * that the RTF half stores.
	 */
	private boolean showStyleWarning = true;

	/**
	 * Single-byte charset used to read and write text files and to read RTF files.
	 */
	private String encoding = "ISO-8859-1";

	/**
	 * Starts the chooser in the process working folder and adds the file-type filters; the toolbar
	 * and menu parts are built later by addToolbar and addMenuItems.
	 */
	public EditorActions(FileSessionManager frame) {
		this.frame = frame;
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);

		fileChooser.addChoosableFileFilter(new WebFileFilter());
		fileChooser.addChoosableFileFilter(new CppFileFilter());
		fileChooser.addChoosableFileFilter(new IniFileFilter());
		fileChooser.addChoosableFileFilter(new DosFileFilter());
		fileChooser.addChoosableFileFilter(new TextFileFilter());
		fileChooser.addChoosableFileFilter(new RtfFileFilter());

		commands = new Hashtable();
	}

	/**
	 * Creates the toolbar buttons in display order and registers each under its command; the
	 * file-type and TwinMode buttons start disabled until a file is opened or created.
	 */
	public void addToolbar(Container container) {
		closeButton = new JButton(new ImageIcon("images/close.gif"));
		closeButton.setToolTipText("Close");
		closeButton.addActionListener(this);
		closeButton.setMargin(margin);
		closeButton.setMnemonic(KeyEvent.VK_W);
		container.add(closeButton);
		commands.put(closeButton, "close");

		newButton = new JButton(new ImageIcon("images/new.gif"));
		newButton.setToolTipText("New");
		newButton.addActionListener(this);
		newButton.setMargin(margin);
		newButton.setMnemonic(KeyEvent.VK_N);
		container.add(newButton);
		commands.put(newButton, "new");

		openButton = new JButton(new ImageIcon("images/open.gif"));
		openButton.setToolTipText("Open");
		openButton.addActionListener(this);
		openButton.setMargin(margin);
		openButton.setMnemonic(KeyEvent.VK_O);
		container.add(openButton);
		commands.put(openButton, "open");

		saveButton = new JButton(new ImageIcon("images/save.gif"));
		saveButton.setToolTipText("Save");
		saveButton.addActionListener(this);
		saveButton.setMargin(margin);
		saveButton.setMnemonic(KeyEvent.VK_S);
		container.add(saveButton);
		commands.put(saveButton, "save");

		saveAsButton = new JButton(new ImageIcon("images/saveas.gif"));
		saveAsButton.setToolTipText("Save as");
		saveAsButton.addActionListener(this);
		saveAsButton.setMargin(margin);
		container.add(saveAsButton);
		commands.put(saveAsButton, "saveas");

		fileTypeButton = new JButton(unixIcon);
		fileTypeButton.setToolTipText("FileType");
		fileTypeButton.addActionListener(this);
		fileTypeButton.setMargin(margin);
		fileTypeButton.setEnabled(false);
		container.add(fileTypeButton);
		commands.put(fileTypeButton, "filetype toggle");

		// Built with selected true, then set unselected and disabled below, so TwinMode starts off
		// for the first file.
		twinModeButton = new JToggleButton(new ImageIcon("images/twinmode_off.gif"), true);
		twinModeButton.setSelectedIcon(new ImageIcon("images/twinmode_on.gif"));
		twinModeButton.setToolTipText("TwinMode: TXT+RTF save...");
		twinModeButton.addActionListener(this);
		twinModeButton.setMargin(margin);

		twinModeButton.setSelected(false);
		twinModeButton.setEnabled(false);

		container.add(twinModeButton);
		commands.put(twinModeButton, "twinmode toggle");

		printButton = new JButton(new ImageIcon("images/print.gif"));
		printButton.setToolTipText("Print");
		printButton.addActionListener(this);
		printButton.setMargin(margin);
		container.add(printButton);
		commands.put(printButton, "print");

		infoButton = new JButton(new ImageIcon("images/fileinfo.gif"));
		infoButton.setToolTipText("Information");
		infoButton.setMargin(margin);
		infoButton.addActionListener(this);
		container.add(infoButton);
		commands.put(infoButton, "fileinfo");

		wrapButton = new JToggleButton(new ImageIcon("images/wrap_off.gif"), true);
		wrapButton.setSelectedIcon(new ImageIcon("images/wrap_on.gif"));
		wrapButton.setToolTipText("Wrap on/off");
		wrapButton.addActionListener(this);
		wrapButton.setMargin(margin);
		container.add(wrapButton);
		commands.put(wrapButton, "wrap toggle");

		hexButton = new JButton(new ImageIcon("images/to_hex.gif"));
		hexButton.setToolTipText("Document -> HEX");
		hexButton.setMargin(margin);
		hexButton.addActionListener(this);
		container.add(hexButton);
		commands.put(hexButton, "hex");

		execButton = new JButton(new ImageIcon("images/exe.gif"));
		execButton.setToolTipText("Execute Programm (Highlighted Text)");
		execButton.setMargin(margin);
		execButton.addActionListener(this);
		execButton.setMnemonic(KeyEvent.VK_E);
		container.add(execButton);
		commands.put(execButton, "exe");
	}

	/**
	 * Adds the File menu entries, registering each under the same command string as its toolbar
	 * button so both paths share one handler.
	 */
	public void addMenuItems(JMenu menu) {
		closeItem = new JMenuItem("Close");
		menu.add(closeItem);
		closeItem.addActionListener(this);
		commands.put(closeItem, "close");

		newItem = new JMenuItem("New");
		menu.add(newItem);
		newItem.addActionListener(this);
		commands.put(newItem, "new");

		openItem = new JMenuItem("Open...");
		menu.add(openItem);
		openItem.addActionListener(this);
		commands.put(openItem, "open");

		saveItem = new JMenuItem("Save");
		menu.add(saveItem);
		saveItem.addActionListener(this);
		commands.put(saveItem, "save");

		saveAsItem = new JMenuItem("Save as...");
		menu.add(saveAsItem);
		saveAsItem.addActionListener(this);
		commands.put(saveAsItem, "saveas");

		menu.addSeparator();

		fileTypeMenu = new JMenu("FileType");
		fileTypeMenu.setEnabled(false);

		// DOS starts checked while the toolbar icon starts as Unix; setFileType aligns both once a
		// file is opened or created.
		dosItem = new JRadioButtonMenuItem("DOS", true);
		fileTypeMenu.add(dosItem);
		dosItem.addActionListener(this);
		commands.put(dosItem, "filetype DOS");

		unixItem = new JRadioButtonMenuItem("Unix", false);
		fileTypeMenu.add(unixItem);
		unixItem.addActionListener(this);
		commands.put(unixItem, "filetype Unix");

		binaryItem = new JRadioButtonMenuItem("Binary", false);
		fileTypeMenu.add(binaryItem);
		binaryItem.addActionListener(this);
		commands.put(binaryItem, "filetype Binary");

		menu.add(fileTypeMenu);

		twinModeItem = new JCheckBoxMenuItem("TwinMode", true);
		menu.add(twinModeItem);
		twinModeItem.setSelected(false);
		twinModeItem.setEnabled(false);
		twinModeItem.addActionListener(this);
		commands.put(twinModeItem, "twinmode toggle");

		printItem = new JMenuItem("Print");
		menu.add(printItem);
		printItem.addActionListener(this);
		commands.put(printItem, "print");

		infoItem = new JMenuItem("File Information");
		menu.add(infoItem);
		infoItem.addActionListener(this);
		commands.put(infoItem, "fileinfo");

		lineWrapItem = new JCheckBoxMenuItem("Line-Wrap", true);
		menu.add(lineWrapItem);
		lineWrapItem.addActionListener(this);
		commands.put(lineWrapItem, "wrap toggle");

		hexItem = new JMenuItem("Convert to HEX");
		menu.add(hexItem);
		hexItem.addActionListener(this);
		commands.put(hexItem, "hex");

		execItem = new JMenuItem("Execute Text...");
		menu.add(execItem);
		execItem.addActionListener(this);
		commands.put(execItem, "exe");

		// Registered under "removeuchars"; saveFile reads its checked state directly, so its
		// action event needs no work.
		removeCharsItem = new JCheckBoxMenuItem("Remove Unnecessary Characters before save", true);
		menu.add(removeCharsItem);
		removeCharsItem.addActionListener(this);
		commands.put(removeCharsItem, "removeuchars");

		menu.addSeparator();

		JMenuItem exitItem = new JMenuItem("Exit", KeyEvent.VK_X);
		menu.add(exitItem);
		exitItem.addActionListener(this);
		commands.put(exitItem, "exit");
	}

	/**
	 * Formats the local wall-clock time as HH:MM:SS with each part padded to two digits, for
	 * example 9:05:30 becomes "09:05:30"; used in status-bar messages.
	 */
	public String currentTime() {
		Calendar calendar = Calendar.getInstance();
		int h = calendar.get(Calendar.HOUR_OF_DAY);
		int m = calendar.get(Calendar.MINUTE);
		int s = calendar.get(Calendar.SECOND);
		String hour;
		if (h < 10) {
			hour = "0" + h;
		} else {
			hour = "" + h;
		}
		String minute;
		if (m < 10) {
			minute = "0" + m;
		} else {
			minute = "" + m;
		}
		String second;
		if (s < 10) {
			second = "0" + s;
		} else {
			second = "" + s;
		}
		return(hour + ":" + minute + ":" + second);
	}

	/**
	 * Sends keyboard focus back to the editor first, then dispatches on the command registered for
	 * the event source.
	 */
	public void actionPerformed(ActionEvent event) {
		frame.focusEditor();
		Object source = event.getSource();
		String command = (String)commands.get(source);

		if (command.equals("close")) {
			closeFile();
		} else if (command.equals("new")) {
			newFile();
		} else if (command.equals("open")) {
			openFiles();
		} else if (command.equals("save")) {
			// saveFile returns true on success, so its inverse becomes the tab's modified flag: a
			// failed save leaves the tab marked modified.
			frame.setModified(!saveFile());
		} else if (command.equals("saveas")) {
			frame.setModified(!saveFileAs());
		} else if (command.equals("filetype toggle")) {
			cycleFileType();
		} else if (command.equals("filetype DOS")) {
			setFileType("DOS");
		} else if (command.equals("filetype Unix")) {
			setFileType("Unix");
		} else if (command.equals("filetype Binary")) {
			setFileType("Binary");
		} else if (command.equals("print")) {
			printFile();
		} else if (command.equals("fileinfo")) {
			showFileInfo();
		} else if (command.equals("hex")) {
			convertToHex();
		} else if (command.equals("exe")) {
			executeSelection(frame.getTextPane());

		} else if (command.equals("twinmode toggle")) {

			toggleTwinMode();

			// Read back from the frame after the toggle because the user can cancel turning
			// TwinMode off, in which case both controls must stay selected.
			twinModeButton.setSelected(frame.isTwinMode());
			twinModeItem.setSelected(frame.isTwinMode());
		} else if (command.equals("wrap toggle")) {
			// Flips the frame's wrap flag and then mirrors the resulting value onto both the
			// toggle button and the check-box item.
			frame.setWordWrap(!(frame.isWordWrap()));
			wrapButton.setSelected(frame.isWordWrap());
			lineWrapItem.setSelected(frame.isWordWrap());
		} else if (command.equals("exit")) {
			// Lets the session close every tab, with whatever prompts that involves, before the
			// process ends.
			frame.closeAll();
			System.exit(0);
		} else if (command.equals("removeuchars")) {
// DO NOTHING
		}
	}

	/**
	 * Turning TwinMode on only sets the flag; turning it off, after the user confirms, deletes the
	 * paired .rtf file and rebuilds the document from syntax highlighting alone.
	 */
	public void toggleTwinMode() {
		if (frame.isTwinMode()) {
			if (JOptionPane.showConfirmDialog(null, "WARNING: This Operation is NOT REVERSIBLE!!!\n\n" + "- All your own-defined-styles will be lost!\n" + "- All undo-redo-Tables will be cleared!\n" + "- The corresponding RTF-File will be deleted!\n\n" + "Do you want to proceed ?", "Turning TwinMode OFF", JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.OK_OPTION) {

				// The RTF twin is always the text file's name with ".rtf" appended.
				File file = new File(frame.getFileName() + ".rtf");
				try {
					if (file.exists()) {
						if (!file.delete()) {
							JOptionPane.showMessageDialog(null, "Cant delete file\nTwinMode stays ON.");
							// If the twin file can't be deleted TwinMode is left on and nothing
							// else changes.
							return;
						}
					}
				} catch (Exception e) {
					JOptionPane.showMessageDialog(null, "Exception occured: Cant delete file\nTwinMode stays ON.");
					frame.reportException(e);
					return;
				}

				// Re-highlighting replaces user-defined styles with syntax styles, and the undo
				// history is cleared because its entries refer to the old styling.
				frame.getSyntaxHighlighter().highlightDocument(frame.getMode(), frame.getDocument());
				frame.setStylesModified(false);
				frame.getUndoRecorder().clear();
				frame.setTwinMode(false);
				frame.refreshViews();
			}
		} else {
			frame.setTwinMode(true);
			frame.refreshViews();
		}
	}

	/**
	 * Runs the text of the current line range of the pane as one or more commands. An optional
	 * leading counter token "#nnnnnnn#" is incremented in the document first. The rest is split at
	 * '&' and each part is either passed to CommandRunner or treated as "[NOTHREAD timeout]
	 * workingDir arg...", launched by ProcessRunner in that folder.
	 */
	public void executeSelection(JTextPane pane) {
		StyledDocument doc = (StyledDocument)pane.getDocument();
		// getLineRange returns the start and end offsets of the lines to run; the text between
		// them is the run line.
		int range[] = frame.getLineRange(pane);
		int lineStart = range[0];
		int lineEnd = range[1];

		String line = null;
		try {
			line = doc.getText(lineStart, lineEnd - lineStart);
		} catch (BadLocationException ble) {
			frame.reportException(ble);
		}

		if (line == null || line.equals("")) {
			JOptionPane.showMessageDialog(frame.appFrame, "Cant run programm");
			return;
		}

		StringTokenizer st = new StringTokenizer(line);
		if (!st.hasMoreTokens()) {
			return;
		}
		String firstTok = st.nextToken();
		// A first token of exactly seven digits between '#' signs is a run counter, for example
		// "#0000041#".
		if (firstTok.matches("#\\d{7}#")) {
			int posNr = line.indexOf("#");
			// Reads the seven digits after the first '#'; "#0000041#" gives 41, which becomes 42
			// and is padded back to "0000042".
			int number = Integer.parseInt(line.substring(posNr + 1, posNr + 1 + 7));
			number++;
			String newNr = number + "";
			while (newNr.length() < 7) {
				newNr = "0" + newNr;
			}

			UndoHistory undoRecorder = frame.getUndoRecorder();
			// Removing and reinserting the digits is grouped so one undo step restores the old
			// counter.
			undoRecorder.beginCompound();

			try {
				// Keeps the attributes of the first digit so the new number looks the same as the
				// one it replaces.
				SimpleAttributeSet atts = new SimpleAttributeSet(doc.getCharacterElement(lineStart + posNr + 1).getAttributes());
				doc.remove(lineStart + posNr + 1, 7);
				doc.insertString(lineStart + posNr + 1, newNr, atts);
			} catch (BadLocationException ble) {
				frame.reportException(ble);
				return;
			}

			undoRecorder.endCompound();

			// Skips the '#', seven digits and closing '#', nine characters from posNr, and moves
			// lineStart by the same amount so later offsets still index the document.
			line = line.substring(posNr + 9);
			lineStart += posNr + 9;
		}

		// Each maximal run of characters other than '&' is a separate command, so "a & b" runs "a
		// " and then " b".
		java.util.regex.Pattern pattern = java.util.regex.Pattern.compile("[^&]+");
		java.util.regex.Matcher matcher = pattern.matcher(line);

		while (matcher.find()) {
			String lineToExec = matcher.group();
			int lineStartInRunLine = matcher.start();

			// Known commands are handed to CommandRunner by copying their exact document range, so
			// the offsets are the run-line start plus the match start.
			if (CommandRunner.isKnownCommand(lineToExec)) {
				CommandRunner cr = new CommandRunner(frame);
				CommandLine cl = new CommandLine();
				cl.copyFrom(doc,
				            lineStart + lineStartInRunLine,
				            lineStart + lineStartInRunLine + lineToExec.length());
				cr.execute(cl);
				continue;
			}

			StringTokenizer tokenizer = new StringTokenizer(lineToExec);

			int countTokens = tokenizer.countTokens();
			if (countTokens < 1) {
				continue;
			}

			String error = "";
			String curToken = tokenizer.nextToken();

			boolean noThread = false;
			long timeOut = 0;
			// "NOTHREAD <timeout>" prefixes a command; those two tokens are removed from the count
			// so the argument loop below still sees the right number.
			if (curToken.equals("NOTHREAD")) {
				noThread = true;
				timeOut= Long.parseLong(tokenizer.nextToken());
				countTokens-=2;
				curToken = tokenizer.nextToken();
			}
			// "!SPACE!" lets a single token hold spaces, which the tokenizer would otherwise split
			// on.
			curToken = expandSpaceMarker(curToken);

			String workingDir = frame.getDirectory();
			// "FILEPATH" is replaced by the current file's folder; the rest of the token is kept
			// as written.
			if (curToken.startsWith("FILEPATH")) {
				curToken = workingDir + curToken.substring(8);
			}

			String workDirPath = curToken;
			// The first remaining token is the working folder, not the program; the program is the
			// first argument gathered below.
			File workingDirFile = new File(curToken);

			if (!workingDirFile.exists() || !workingDirFile.isDirectory()) {
				error = "WorkingDirectory-Error\n\nExecution aborted!!!";
				JOptionPane.showMessageDialog(null, error);
				continue;
			}

			Vector args = new Vector();

			int curIndex = 0;
			// Consumes exactly the tokens after the working folder: countTokens minus one, since
			// the folder token was already read.
			while (curIndex < countTokens - 1) {
				curToken = tokenizer.nextToken();
				curToken = expandSpaceMarker(curToken);

				// "ALLINWD<ending>" expands to the names of every plain file in the working folder
				// ending with that text, for example "ALLINWD.txt" adds each "*.txt" name.
				if (curToken.startsWith("ALLINWD")) {
					String ending = curToken.substring(7);
					File files[] = workingDirFile.listFiles();
					String fileName;
					for (int i = 0; files != null && i < files.length; i++) { // null: folder cannot be read
						fileName = files[i].getName();
						if (files[i].isFile() && fileName.endsWith(ending)) {
							args.add(fileName);
						}
					}
				} else if (curToken.startsWith("FILEPATH/")) {
					args.add(workingDir + curToken.substring(8));
				} else if (curToken.startsWith("WORKDIR/")) {
					args.add(workDirPath + curToken.substring(7));
				} else {
					args.add(curToken);
				}
				curIndex++;
			}

			String cmdArray[] = new String[args.size()];
			try {
				args.toArray(cmdArray);
			} catch (Exception e) {
				frame.reportException(e);
			}
			// The first array entry is the program and the rest are its arguments; the environment
			// argument is passed as null.
			ProcessRunner pR = new ProcessRunner(noThread, frame, cmdArray, null, workingDirFile);

			// A NOTHREAD runner is only given its timeout here, while the other mode is started as
			// a separate thread.
			if (noThread) {
				pR.setTimeout(timeOut);
			} else {
				pR.start();
			}
		}
	}

	/**
	 * Replaces every "!SPACE!" with a single space, for example "My!SPACE!Docs" becomes "My Docs".
	 */
	private String expandSpaceMarker(String input) {
		String marker = "!SPACE!";
		String space = " ";
		int idx = 0;
		int markerLength = marker.length();

		while ((idx = input.indexOf(marker, idx)) >= 0) {
			input = input.substring(0, idx) + space + input.substring(idx + markerLength);
			// Resumes the search just past the inserted space so the scan always moves forward
			// through the shortened string.
			idx++;
		}
		return input;
	}

	/**
	 * Stores the type in the frame, then clears all three radio items and reselects the matching
	 * one and sets its toolbar icon, so exactly one stays checked.
	 */
	public void setFileType(String input) {
		frame.setFileType(input);
		dosItem.setSelected(false);
		unixItem.setSelected(false);
		binaryItem.setSelected(false);
		ImageIcon icon = null;
		if (input.equals("DOS")) {
			icon = dosIcon;
			dosItem.setSelected(true);
		} else if (input.equals("Unix")) {
			icon = unixIcon;
			unixItem.setSelected(true);
		} else if (input.equals("Binary")) {
			icon = binaryIcon;
			binaryItem.setSelected(true);
		} else {
			// An unknown type leaves all radios cleared and sets the toolbar icon to null.
			JOptionPane.showMessageDialog(frame.appFrame, "Programm-internal error: setFileTypeButton(String)");
		}
		fileTypeButton.setIcon(icon);
	}

	/**
	 * Advances the type in the order DOS, Unix, Binary, then back to DOS.
	 */
	public void cycleFileType() {
		String curType = frame.getFileType();
		if (curType.equals("DOS")) {
			curType = "Unix";
		} else if (curType.equals("Unix")) {
			curType = "Binary";
		} else if (curType.equals("Binary")) {
			curType = "DOS";
		} else {
			JOptionPane.showMessageDialog(frame.appFrame, "Programm-internal error: changeFileType()");
		}
		setFileType(curType);
	}

	/**
	 * Loads an RTF file into the current tab's document through the frame's RTF editor kit, then
	 * applies the tab's tab stops to all paragraphs.
	 */
	public void readRtfFile(String fileName) {
		if (!(fileName.toLowerCase()).endsWith(".rtf")) {
			JOptionPane.showMessageDialog(frame.appFrame, "Program-Internal-Error:" + "\nMethod readRTFFileToDoc called with non RTF-File");
		}

		StyledDocument doc = frame.getDocument();
		RTFEditorKit ek = frame.getEditorKit();

		try (FileInputStream fis = new FileInputStream(fileName)) {
			InputStreamReader isr = new InputStreamReader(fis, encoding);
			BufferedReader br = new BufferedReader(isr);
			// Inserts the parsed RTF content at offset 0 of the current document.
			ek.read(br, doc, 0);
			br.close();
			isr.close();
			fis.close();
		} catch (Exception e) {
			JOptionPane.showMessageDialog(frame.appFrame, "cant read RTF-File!");
			frame.reportException(e);
		}

		// Applied after reading so every paragraph gets the current tab's tab stops, replacing the
		// paragraph tab settings from the file.
		doc.setParagraphAttributes(0, doc.getLength(), frame.buildTabAttributes(frame.getTextPane(), frame.currentTab().tabStops), false);
	}

	/**
	 * Returns {fileType, text}: the detected line-ending type and the content with carriage
	 * returns removed unless the type is Binary.
	 */
	public String[] readTxtFile(String fileName) {
		if ((fileName.toLowerCase()).endsWith(".rtf")) {
			JOptionPane.showMessageDialog(frame.appFrame, "Program-Internal-Error:" + "\nMethod readTXTFile called with RTF-File");
		}

		// These defaults are returned as they stand when the read fails.
		String fileType = "Unix"; // as a new tab, if the file cannot be read
		String docText = "";
		String returnVals[] = new String[2];
		returnVals[0] = fileType;
		returnVals[1] = docText;

		try (FileInputStream fis = new FileInputStream(fileName)) {
			InputStreamReader isr = new InputStreamReader(fis, encoding);
			BufferedReader br = new BufferedReader(isr);
			// Sizes the buffer from the stream's available byte count; with a single-byte charset,
			// bytes and chars match one to one.
			int len = fis.available();

			char text[] = new char[len];

			br.read(text, 0, len);
			br.close();
			isr.close();
			fis.close();

			docText = new String(text);
			fileType = detectLineEnding(docText);
			docText = stripCarriageReturns(docText, fileType);
			returnVals[0] = fileType;
			returnVals[1] = docText;
		} catch (Exception e) {
			JOptionPane.showMessageDialog(frame.appFrame, "cant read TXT file!");
			frame.reportException(e);
		}

		return returnVals;
	}

	/**
	 * Classifies text by counting each character code: control codes 0 to 31 other than tab, LF
	 * and CR force Binary.
	 */
	private String detectLineEnding(String docText) {
		int charCounts[] = new int[256];

		int docLength = docText.length();
		int currentChar;

		for (int i = 0; i < docLength; i++) {
			int offset;
			currentChar = docText.charAt(i);
			offset = (currentChar < 0) ? (256 + currentChar) : (currentChar);
			charCounts[offset]++;
		}

		int totalInvalid = 0;
		for (int i = 0; i < 32; i++) {
			totalInvalid += charCounts[i];
		}

		String fileType = "Binary";
		// DOS needs as many CRs as LFs and no other control codes, so "a\r\nb\r\n" (two of each)
		// is DOS.
		if (    (charCounts['\r'] == charCounts['\n'])
		     && (totalInvalid - (charCounts['\t'] + charCounts['\n'] + charCounts['\r']) == 0)) {
			fileType = "DOS";
		} else if (totalInvalid - (charCounts['\t'] + charCounts['\n']) == 0) {
			fileType = "Unix";
		}
		return fileType;
	}

	/**
	 * Deletes every CR for DOS and Unix text; Binary text is returned unchanged so its bytes
	 * survive.
	 */
	public String stripCarriageReturns(String docText, String type) {
		if (type.equals("Binary")) {
			return docText;
		}
		char currentChar;

		StringBuffer docBuffer = new StringBuffer(docText);

		// The index only advances when the character is kept, because deleteCharAt shifts the next
		// character into position i.
		for (int i = 0; i < docBuffer.length(); ) {
			currentChar = docBuffer.charAt(i);
			if (currentChar == '\r') {
				docBuffer.deleteCharAt(i);
			} else if (currentChar == '\n') {
				i++ ;
			} else {
				i++ ;
			}
		}
		return docBuffer.toString();
	}

	/**
	 * For DOS only, inserts a CR before each LF, so "a\nb" becomes "a\r\nb"; other types are
	 * returned unchanged.
	 */
	public String addCarriageReturns(String docText, String fileType) {
		if (!(fileType.equals("DOS"))) {
			return docText;
		}
		char currentChar;
		StringBuffer docBuffer = new StringBuffer(docText);
		for (int i = 0; i < docBuffer.length(); i++) {
			currentChar = docBuffer.charAt(i);
			if (currentChar == '\n') {
				docBuffer.insert(i, '\r');
				// Skips past the LF that moved to i+1 after the insert, so the same LF is not
				// handled again.
				i++ ;
			}
		}
		return docBuffer.toString();
	}

	/**
	 * While the tab is modified, keeps offering "save as" until a save succeeds or the user
	 * answers No; the tab is then closed whether it was saved or not.
	 */
	public void closeFile() {
		String fileName = frame.getFileName();
		if (frame.isModified()) {
			boolean saved = false;

			while (!saved && confirmSaveModified(fileName)) {
				saved = saveFileAs();
			}
		}

		frame.closeTab();
	}

	/**
	 * Asks for a suffix and opens a tab named "untitled_<n>[.suffix]"; cancelling the prompt does
	 * nothing, and an empty suffix gives a name with no dot.
	 */
	private void newFile() {
		String newSuffix = "";
		String ext = JOptionPane.showInputDialog(null, "Enter suffix for new file:\n(e.g. 'rtf', 'java', ...):\n", newSuffix);
		if (ext == null) {
			return;
		}
		if (ext.length() > 0) {
			ext = "." + ext;
		}
		String fileName = "untitled";
		int cnt = 0;
		String curPos = "";
		// openTab returns false for a name that is taken, so the counter climbs until a free name
		// is found: untitled_1, untitled_2, and so on.
		do {
			cnt++ ;
			curPos = "_" + cnt;
			fileName = "untitled" + curPos + ext;
		} while (!frame.openTab(fileName));

		// Listeners are attached after the document for the new tab exists.
		frame.attachListeners();

		frame.setStatusText("[new file] [created: " + currentTime() + "]");
		twinModeButton.setEnabled(true);
		twinModeItem.setEnabled(true);
		// A new file starts with TwinMode off but allows turning it on.
		frame.setTwinMode(false);
	}

	/**
	 * Opens a new tab "<name>[HEX]_<n>" holding a hex dump of the current document in a monospaced
	 * font.
	 */
	private void convertToHex() {
		String docText = "";
		StyledDocument doc = frame.getDocument();
		try {
			docText = doc.getText(0, doc.getLength());
		} catch (BadLocationException ble) {
			frame.reportException(ble);
		}
		// CRs are added for DOS files so the dump shows the line endings as they would be written
		// to disk.
		docText = addCarriageReturns(docText, frame.getFileType());

		String fileName = frame.getFileName();
		String hexBaseName = fileName + "[HEX]";
		String hexFileName;
		int cnt = 0;
		String curPos = "";
		do {
			cnt++ ;
			curPos = "_" + cnt;
			hexFileName = hexBaseName + curPos;
		} while (!frame.openTab(hexFileName));
		HexDumper hd = new HexDumper();
		docText = hd.dump(docText);
		// Fetched again because openTab switched the current tab, so this is the new empty
		// document.
		doc = frame.getDocument();

		SimpleAttributeSet attrs = new SimpleAttributeSet();
		StyleConstants.setFontFamily(attrs, "Monospaced");
		try {
			doc.insertString(0, docText, attrs);
		} catch (BadLocationException ble) {
			frame.reportException(ble);
		}

		frame.attachListeners();

		frame.setStatusText("[new hex file] [created: " + currentTime() + "]");
		twinModeButton.setEnabled(true);
		twinModeItem.setEnabled(true);
		frame.setTwinMode(false);
	}

	/**
	 * Saves to the current tab's file; a tab without a folder is routed to "save as". In TwinMode
	 * both the .rtf twin and the text file are written, and success requires both.
	 */
	private boolean saveFile() {
		if (frame.getDirectory().equals("")) {
			return saveFileAs();
		} else {
			if (removeCharsItem.isSelected()) {
				ImageHtmlConverter.trimTrailingWhitespace(frame);
			}

			String fileName = frame.getFileName();
			String fileType = frame.getFileType();
			// BAT and INI files in any type other than DOS get a warning, but the save goes ahead.
			if ((fileName.toLowerCase()).endsWith(".bat") || (fileName.toLowerCase()).endsWith(".ini")) {
				if (!fileType.equals("DOS")) {
					JOptionPane.showMessageDialog(frame.appFrame, "Windows BAT- or INI-Files need to be saved in 'DOS-Mode'." + "\nThe file work with '" + fileType + "-Mode' not correctly" + "\n\nFile will be nevertheless saved after this message.");
				}
			}

			if (frame.isTwinMode()) {
				// Suppresses the style warning for the text half because styles are kept in the
				// RTF twin; it is restored right after both writes.
				showStyleWarning = false;
				boolean rtfSaved = saveToFile(fileName + ".rtf");
				boolean txtSaved = saveToFile(fileName);
				showStyleWarning = true;

				if (rtfSaved && txtSaved) {
					return true;
				}
				JOptionPane.showMessageDialog(frame.appFrame, "TwinMode:\n\n" + "Error while saving:\nRTF: " + rtfSaved + "\n" + "TXT: " + txtSaved + "\n");
				return false;
			}
			return saveToFile(fileName);
		}
	}

	/**
	 * Writes the current document to fileName, as RTF when the name ends in ".rtf" and otherwise
	 * as text in the chosen encoding with line endings for the tab's file type.
	 */
	private boolean saveToFile(String fileName) {
		StyledDocument doc = frame.getDocument();
		RTFEditorKit ek = frame.getEditorKit();

		if (fileName.equals("")) {
			JOptionPane.showMessageDialog(frame.appFrame, "No filename, because of new file." + "\nSelect 'save as', to save current file.");
			return false;
		}

		File file = new File(fileName);
		// A write-protected existing file is refused before anything is opened for writing.
		if (file.exists() && !file.canWrite()) {
			JOptionPane.showMessageDialog(frame.appFrame, "The destination file:\n'" + fileName + "'\n" + "is write-protected\n\n" + "Cant save file!!!");
			return false;
		}

		try (FileOutputStream fos = new FileOutputStream(fileName)) {
			if ((fileName.toLowerCase()).endsWith(".rtf")) {
				// Backslashes become slashes so the folder test below works with either separator.
				fileName = fileName.replace('\\', '/');
				int idx = fileName.indexOf("/highlight/");
				// Applies only when the file sits directly in a folder named "highlight": no
				// further '/' follows the 11 characters of "/highlight/".
				if (idx >= 0 && (fileName.indexOf("/", idx + 11) < 0)) {

					UndoHistory undoRecorder = frame.getUndoRecorder();
					undoRecorder.beginCompound();

					// This document change is grouped so one undo step reverts it.
					ImageHtmlConverter.unmarkRedChannel(doc);

					undoRecorder.endCompound();
				}
				// The RTF is written from a separate document built from the frame rather than
				// from the live document.
				StyledDocument docCopy = ImageHtmlConverter.buildHtmlDocument(frame, true);

				BufferedOutputStream bos = new BufferedOutputStream(fos);
				ek.write(bos, docCopy, 0, docCopy.getLength());
				bos.close();
			} else {
				OutputStreamWriter osw = new OutputStreamWriter(fos, encoding);
				BufferedWriter bw = new BufferedWriter(osw);
				// The text comes from imagesToHtmlText, then gets CRs added for DOS.
				bw.write(addCarriageReturns(ImageHtmlConverter.imagesToHtmlText(frame), frame.getFileType()));
				bw.close();
				osw.close();

				// Styles are lost in a text file, so the user is warned when styles were changed,
				// except during a TwinMode save.
				if (showStyleWarning && frame.isStylesModified()) {
					JOptionPane.showMessageDialog(frame.appFrame, "WARNING:\nYou have modified Styles in this Document, but the Styles cannot be saved in TXT-Format!\nTo save styles, choose 'save as' and save to an .rtf-File.");
				}
			}
			fos.close();

			// The status bar shows the name with slashes, as normalised above for RTF files.
			frame.setStatusText(fileName + " [saved: " + currentTime() + "]");
		} catch (Exception e) {
			JOptionPane.showMessageDialog(frame.appFrame, "Exception occured during saving!\n=> cant save file!");
			frame.reportException(e);
			return false;
		}

		return true;
	}

	/**
	 * Keeps the toolbar toggle, the menu check box and the frame's flag in agreement in one call.
	 */
	private void setTwinModeState(boolean on, boolean enabled) {
		twinModeButton.setSelected(on);
		twinModeItem.setSelected(on);
		twinModeButton.setEnabled(enabled);
		twinModeItem.setEnabled(enabled);
		frame.setTwinMode(on);
	}

	/**
	 * Shows the open dialog with multi-selection and opens each chosen file in its own tab, then
	 * turns multi-selection off again for later save dialogs.
	 */
	private void openFiles() {
		fileChooser.setMultiSelectionEnabled(true);
		int returnVal = fileChooser.showOpenDialog(frame.appFrame);

		if (returnVal == JFileChooser.APPROVE_OPTION) {
			File file[] = fileChooser.getSelectedFiles();
			if (file.length > 0) {
				for (int i = 0; i < file.length; i++) {
					openFile(file[i]);
				}
			} else {
				JOptionPane.showMessageDialog(frame.appFrame, "no file selected.");
			}
		}
		fileChooser.setMultiSelectionEnabled(false);
	}

	/**
	 * Opens one file in a new tab, in one of three ways: a plain RTF file, a text file with an RTF
	 * twin (TwinMode), or a plain text file. It then loads embedded images, moves the caret to the
	 * top, attaches listeners and refreshes the views.
	 */
	public void openFile(File file) {
		if (file != null) {
			String fileName = file.getAbsolutePath().replace('\\', '/');

			// A .rtf whose name without the ".rtf" exists is the styled half of a TwinMode pair,
			// so the text file must be opened instead.
			if ((fileName.toLowerCase()).endsWith(".rtf")) {
				String txtFileName = fileName.substring(0, fileName.length() - 4);
				if ((new File(txtFileName)).exists()) {
					JOptionPane.showMessageDialog(frame.appFrame, "File: " + fileName + "\n" + "... is a TwinMode-File !\n" + "=> not loaded\n\n" + "Please load: " + txtFileName);
					return;
				}

				if (!frame.openTab(fileName)) {
					showAlreadyLoaded(fileName);
					return;
				}

				readRtfFile(fileName);

				// Selects the "OPEN" execute block in the newly loaded document.
				frame.selectExecuteBlock("OPEN", frame.getTextPane());

				// RTF files are always shown as Unix with TwinMode off and disabled, since they
				// hold their own styles.
				setFileType("Unix");

				setTwinModeState(false, false);
			} else {
				File rtfFile = new File(fileName + ".rtf");
				if (rtfFile.exists()) {
					// Loads the pair only if their timestamps match or the user accepts the
					// mismatch; declining opens nothing.
					if (confirmLoadTwin(new File(fileName), rtfFile)) {
						if (!frame.openTab(fileName)) {
							showAlreadyLoaded(fileName);
							return;
						}

						// The document content and styles come from the RTF twin.
						readRtfFile(fileName + ".rtf");

						frame.selectExecuteBlock("OPEN", frame.getTextPane());

						// The text file is read only so that its detected line-ending type can be
						// used below.
						String content[] = readTxtFile(fileName);

						SyntaxHighlighter highlighter = frame.getSyntaxHighlighter();
						if (highlighter.hasSyntax(frame.getMode())) {
							highlighter.highlight(frame.getMode(), frame.getDocument());
						}

						setFileType(content[0]);

						setTwinModeState(true, true);
					} else {
						return;
					}
				} else {
					if (!frame.openTab(fileName)) {
						showAlreadyLoaded(fileName);
						return;
					}

					String content[] = readTxtFile(fileName);

					SimpleAttributeSet attrs = new SimpleAttributeSet();
					StyleConstants.setFontFamily(attrs, "Monospaced");

					StyledDocument doc = frame.getDocument();

					try {
						doc.insertString(0, content[1], attrs);
					} catch (BadLocationException ble) {
						frame.reportException(ble);
					}

					frame.selectExecuteBlock("OPEN", frame.getTextPane());

					SyntaxHighlighter highlighter = frame.getSyntaxHighlighter();
					if (highlighter.hasSyntax(frame.getMode())) {
						highlighter.highlight(frame.getMode(), doc);
					}

					setFileType(content[0]);

					// A plain text file starts with TwinMode off but allows turning it on.
					setTwinModeState(false, true);
				}
			}

			ImageHtmlConverter.loadImagesFromHtml(frame);

			frame.getTextPane().setCaretPosition(0);

			frame.attachListeners();

			frame.setStatusText(frame.getFileName() + " [loaded: " + currentTime() + "]");
		} else {
			JOptionPane.showMessageDialog(frame.appFrame, "Error: openFile(null)");
		}
		frame.refreshViews();
	}

	private void showAlreadyLoaded(String fileName) {
		String m = "File:\n'" + fileName + "'\n" + " already loaded.\n\n" + " => nothing done.";
		JOptionPane.showMessageDialog(frame.appFrame, m);
	}

	/**
	 * Returns true only for Yes; No, Cancel or closing the dialog count as "don't overwrite".
	 */
	private boolean confirmOverwrite(String fileName) {
		if (JOptionPane.showConfirmDialog(null, "File:\n'" + fileName + "'\n" + "already exists !\n\n" + "Overwrite ?", "Overwrite ?", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION) {
			return true;
		}
		return false;
	}

	/**
	 * Returns true only for Yes, which makes closeFile offer "save as" again.
	 */
	private boolean confirmSaveModified(String fileName) {
		if (JOptionPane.showConfirmDialog(null, "File:\n'" + fileName + "'\n" + "not saved (modified) !\n\n" + "Do you want to save it ?", "Save File ?", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION) {
			return true;
		}
		return false;
	}

	/**
	 * Accepts a TwinMode pair without asking when the two files' modification times are less than
	 * 5 seconds apart; otherwise asks the user.
	 */
	private boolean confirmLoadTwin(File txtFile, File rtfFile) {
		long a = txtFile.lastModified();
		long b = rtfFile.lastModified();

		long t = 5 * 1000;

		// Example: text modified 3000 ms after the RTF gives diff 3000, under 5000, so the pair
		// loads without a prompt; a diff of -8000 asks first.
		long diff = a - b;
		if (Math.abs(diff) < t) {
			return true;
		}

		if (JOptionPane.showConfirmDialog(null, "  " + txtFile.getName() + " [lastModified]\n" + "- " + rtfFile.getName() + " [lastModified]\n=" + " " + diff + "ms > " + t + "ms !\n" + "The Files might be inconsistent !\n\n" + "Proceed loading (as TwinMode) ?", "TwinMode", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION) {
			return true;
		}

		return false;
	}

	/**
	 * Lets the user pick a target, renames the tab to it, adjusts file-type and TwinMode controls
	 * for that extension, then saves through saveFile.
	 */
	private boolean saveFileAs() {
		// Preselects the current name so the dialog opens on it.
		fileChooser.setSelectedFile(new File(frame.getFileName()));
		int returnVal = fileChooser.showSaveDialog(null);
		File file;
		if (((file = fileChooser.getSelectedFile()) != null)) {
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				String fileName = file.getAbsolutePath().replace('\\', '/');
				if (file.exists()) {
					if (!confirmOverwrite(fileName)) {
						JOptionPane.showMessageDialog(frame.appFrame, "file not saved !");
						return false;
					}
				}

				// The tab is renamed before saving, so saveFile and saveToFile use the new path.
				frame.setTabName(fileName);

				// Saving as .rtf forces Unix and turns off and disables both the file-type choice
				// and TwinMode.
				if ((fileName.toLowerCase()).endsWith(".rtf")) {
					setFileType("Unix");
					fileTypeButton.setEnabled(false);
					fileTypeMenu.setEnabled(false);
					setTwinModeState(false, false);
				} else {
					fileTypeButton.setEnabled(true);
					fileTypeMenu.setEnabled(true);
					setTwinModeState(frame.isTwinMode(), true);
				}

				frame.refreshViews();

				return saveFile();
			}
		}
		return false;
	}

	/**
	 * Prints the current pane, passing the current tab's tab-stop attributes to PrintManager.
	 */
	private void printFile() {
		SimpleAttributeSet saSet = frame.buildTabAttributes(frame.getTextPane(), frame.currentTab().tabStops);

		new PrintManager(frame.getTextPane(), saSet);
	}

	private void showFileInfo() {
		StyledDocument doc = frame.getDocument();
		// Each child of the root element is one paragraph, which this reports as the line count.
		int lines = doc.getDefaultRootElement().getElementCount();
		String message = "Tab-Nr.[0..x]:   " + frame.currentIndex + "\n" + "Filename:        " + frame.getFileName() + "\n" + "Syntax-Type:     " + frame.getMode() + "\n" + "File-Type:       " + frame.getFileType() + "\n" + "Modified:        " + frame.isModified() + "\n" + "Styles-Modified: " + frame.isStylesModified() + "\n" + "Twin-Mode:       " + frame.isTwinMode() + "\n" + "Wrap:            " + frame.isWordWrap() + "\n" + "#Lines:          " + lines + "\n" + "Length:          " + doc.getLength() + " Characters\n";
		JOptionPane.showMessageDialog(frame.appFrame, message);
	}

	/**
	 * Sets enabled and selected states of every button and menu item from the current tab; a
	 * current index below zero means no tab is open, so only New and Open stay enabled.
	 */
	public void updateButtonStates() {
		if (frame.currentIndex < 0) {
			closeButton.setEnabled(false);
			closeItem.setEnabled(false);
			newButton.setEnabled(true);
			newItem.setEnabled(true);
			openButton.setEnabled(true);
			openItem.setEnabled(true);
			saveButton.setEnabled(false);
			saveItem.setEnabled(false);
			saveAsButton.setEnabled(false);
			saveAsItem.setEnabled(false);
			fileTypeButton.setEnabled(false);
			fileTypeMenu.setEnabled(false);
			twinModeButton.setSelected(false);
			twinModeItem.setSelected(false);
			twinModeButton.setEnabled(false);
			twinModeItem.setEnabled(false);
			printButton.setEnabled(false);
			printItem.setEnabled(false);
			infoButton.setEnabled(false);
			infoItem.setEnabled(false);
			wrapButton.setSelected(false);
			lineWrapItem.setSelected(false);
			wrapButton.setEnabled(false);
			lineWrapItem.setEnabled(false);
			hexButton.setEnabled(false);
			hexItem.setEnabled(false);
			execButton.setEnabled(false);
			execItem.setEnabled(false);
		} else {
			String fileName = frame.getFileName();
			closeButton.setEnabled(true);
			closeItem.setEnabled(true);
			newButton.setEnabled(true);
			newItem.setEnabled(true);
			openButton.setEnabled(true);
			openItem.setEnabled(true);
			// Save is disabled for read-only tabs, but "save as" still works.
			saveButton.setEnabled(!frame.isReadOnly());
			saveItem.setEnabled(!frame.isReadOnly());
			saveAsButton.setEnabled(true);
			saveAsItem.setEnabled(true);

			// RTF tabs get the same locked file-type and TwinMode state that openFile and
			// saveFileAs set for RTF files.
			if ((fileName.toLowerCase()).endsWith(".rtf")) {
				fileTypeButton.setEnabled(false);
				fileTypeMenu.setEnabled(false);
				setFileType(frame.getFileType());
				twinModeButton.setSelected(false);
				twinModeItem.setSelected(false);
				twinModeButton.setEnabled(false);
				twinModeItem.setEnabled(false);
			} else {
				fileTypeButton.setEnabled(true);
				fileTypeMenu.setEnabled(true);
				setFileType(frame.getFileType());
				twinModeButton.setSelected(frame.isTwinMode());
				twinModeItem.setSelected(frame.isTwinMode());
				twinModeButton.setEnabled(true);
				twinModeItem.setEnabled(true);
			}

			printButton.setEnabled(true);
			printItem.setEnabled(true);

			infoButton.setEnabled(true);
			infoItem.setEnabled(true);

			wrapButton.setEnabled(true);
			lineWrapItem.setEnabled(true);

			wrapButton.setSelected(frame.isWordWrap());
			lineWrapItem.setSelected(frame.isWordWrap());

			hexButton.setEnabled(true);
			hexItem.setEnabled(true);

			execButton.setEnabled(true);
			execItem.setEnabled(true);
		}
	}
}
