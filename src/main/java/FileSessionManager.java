/*
 * Keeps a list of DocumentTab objects in step with a JTabbedPane, so one index selects a tab in
 * both. It tracks the selected index in currentIndex (-1 when none) and the index selected before
 * it. Most getters and setters act on currentTab(), so they need a valid currentIndex. Selection
 * changes arrive in stateChanged, which runs the EXECUTEON block of the tab being left and of the
 * tab being entered, then calls refreshViews to update the attached toolbars and menus. Exception
 * traces and generated text are shown as new numbered tabs through openDocument.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.event.KeyEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.TabSet;
import javax.swing.text.TabStop;
import javax.swing.text.rtf.RTFEditorKit;

/**
 * Manages the tabbed document editors of one frame.
 */
public class FileSessionManager implements ChangeListener {
	/**
	 * Collaborators are assigned from outside after construction. refreshViews skips any that are
	 * still null, but updateAttributes calls five of them directly and needs them set.
	 */
	public JFrame appFrame = null;
	public EditorActions editorActions = null;
	public UndoRedoButtons undoRedoButtons = null;
	public EditActions editActions = null;
	public SearchPanelListener searchPanelListener = null;
	public MenuBar menuBar = null;
	public FontSizePanel fontSizePanel = null;
	public ColorPanel colorPanel = null;
	public FormatToolbar formatToolbar = null;
	public HighlightControls highlightControls = null;
	public ContentExpanderToolBar expanderToolBar = null;
	public ToolPanel toolPanel = null;
	public ZoomControl zoomControl = null;
	/**
	 * Built in the field initializer, which runs before the constructor body, so the constructor
	 * can already place its result pane.
	 */
	public SearchInFiles searchInFiles = new SearchInFiles(this);

	/**
	 * Colours given to each new tab's text pane in openTab.
	 */
	private Color currentBackground = new Color(255, 255, 255);
	private Color currentForeground = new Color(1, 0, 0);
	/**
	 * Positions are in widths of the character 'w', not pixels: thirty stops every 4 units up to
	 * 120. buildTabAttributes turns them into pixels.
	 */
	private int[] tabStopPositions = { 4, 8, 12, 16, 20, 24, 28, 32, 36, 40,
			44, 48, 52, 56, 60, 64, 68, 72, 76, 80, 84, 88, 92, 96, 100, 104,
			108, 112, 116, 120 };
	/**
	 * Tab to fall back to when the current one is closed. openTab and closeTab restore it after
	 * the stateChanged calls they trigger.
	 */
	private int previousIndex = -1;
	/**
	 * Twenty keys assigned by position: tab 0 gets VK_1, tab 8 gets VK_9, tab 9 gets VK_0, and
	 * tabs 10 to 19 get the numpad keys. Later tabs get none.
	 */
	private final int[] mnemonicKeys = { KeyEvent.VK_1, KeyEvent.VK_2,
			KeyEvent.VK_3, KeyEvent.VK_4, KeyEvent.VK_5, KeyEvent.VK_6,
			KeyEvent.VK_7, KeyEvent.VK_8
					, KeyEvent.VK_9, KeyEvent.VK_0, KeyEvent.VK_NUMPAD0,
			KeyEvent.VK_NUMPAD1, KeyEvent.VK_NUMPAD2, KeyEvent.VK_NUMPAD3,
			KeyEvent.VK_NUMPAD4, KeyEvent.VK_NUMPAD5, KeyEvent.VK_NUMPAD6,
			KeyEvent.VK_NUMPAD7, KeyEvent.VK_NUMPAD8, KeyEvent.VK_NUMPAD9
	};
	/**
	 * Index into both tabs and tabbedPane; -1 means no tab is selected.
	 */
	public int currentIndex;
	private JPanel mainPanel = new JPanel(); // Top-level result of
											// getPanel().
	private JLabel statusLabel;
	private JLabel positionLabel;
	private JTabbedPane tabbedPane;
	/**
	 * Kept in the same order as the tabbed pane's tabs; every add and remove is done on both.
	 */
	private Vector tabs; // Of DocumentTab objects.
	private UndoAction undoAction;
	private RedoAction redoAction;
	private SyntaxHighlighter syntaxHighlighter;
	private SpeechExpander expander;
	private RTFEditorKit rtfKit;
	private DocumentChangeListener documentListener;
	private CaretStatusListener caretStatusListener;
	/**
	 * Attributes last pushed to the controls; null forces the next updateAttributes to push them
	 * again.
	 */
	private AttributeSet lastCharAttributes = null;
	Color parenthesisMarkColor = new Color(170, 170, 255);
	/**
	 * After maxExCount reports, reportException stops opening tabs and only prints.
	 */
	int maxExCount = 5;
	int exCount = 0;

	/**
	 * Create new empty FileSession instance.
	 * 
	 * @param appFrame
	 *            application frame.
	 */
	public FileSessionManager(JFrame appFrame) {
		super();
		this.appFrame = appFrame;
		this.undoAction = new UndoAction(this);
		this.redoAction = new RedoAction(this);
		// Create main panel.
		JPanel mainPanel = new JPanel();
		// This local panel holds the tab pane and the status labels. It becomes the top half of
		// the split pane, which sits in the field mainPanel that getPanel returns.
		mainPanel.setLayout(new BorderLayout());
		// Add document display tabbedPane.
		this.tabbedPane = new JTabbedPane();
		mainPanel.add(this.tabbedPane, BorderLayout.CENTER);
		// Add status panel.
		this.positionLabel = new JLabel();
		this.positionLabel.setText("Zeile: 1 / Spalte: 1");
		this.positionLabel.setBorder(BorderFactory.createEtchedBorder());
		this.statusLabel = new JLabel();
		this.statusLabel.setBorder(BorderFactory.createEtchedBorder());
		JPanel statusPanel = new JPanel();
		statusPanel.setLayout(new BorderLayout());
		statusPanel.add(this.positionLabel, BorderLayout.NORTH);
		statusPanel.add(this.statusLabel, BorderLayout.SOUTH);
		mainPanel.add(statusPanel, BorderLayout.SOUTH);
		// Result pane. //
		JPanel resultPaneWrapper = new WrapPanel(searchInFiles.getResultPane(),
				false);
		JScrollPane scrollPane = new JScrollPane(resultPaneWrapper);
		scrollPane.getVerticalScrollBar().setUnitIncrement(17); // Faster
																// scrolling;
																// normally 1.
		JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT,
				mainPanel, scrollPane);
		// Measured in pixels from the top.
		splitPane.setDividerLocation(520); // Distance from top until
											// dragging effect of splitter.
		splitPane.setOneTouchExpandable(true);
		splitPane.setResizeWeight(1.0); // Initially prefer top.
		this.mainPanel.setLayout(new BorderLayout());
		this.mainPanel.add(splitPane, BorderLayout.CENTER); // With result pane.
		this.tabbedPane.addChangeListener(this);
		this.tabs = new Vector();
		// No tab is open yet.
		this.currentIndex = -1;
		this.syntaxHighlighter = new SyntaxHighlighter();
		this.expander = new SpeechExpander();
		this.rtfKit = new RTFEditorKit();
		this.documentListener = new DocumentChangeListener(this);
		this.caretStatusListener = new CaretStatusListener(this);
		// The caret listener writes line and column into positionLabel, whose initial text matches
		// position 1/1.
		this.caretStatusListener.setStatusLabel(this.positionLabel);
	}

	/**
	 * Selects the text between "EXECUTEON" + action and "ENDEXECUTE" and
	 * executes it.
	 */
	public void selectExecuteBlock(String action, JTextPane textPane) {
		// Search for EXECUTEON<action> ... ENDEXECUTE.
		StyledDocument document = (StyledDocument) textPane.getDocument();
		String text = null;
		try {
			// A failure is reported and leaves text null, so the method ends without running
			// anything.
			text = document.getText(0, document.getLength());
		} catch (BadLocationException e) {
			this.reportException(e);
		}
		if (text == null) {
			return;
		}
		// Only the first marker for this action counts. ENDEXECUTE is searched from that marker
		// onward, so an earlier ENDEXECUTE is ignored.
		int startPos = text.indexOf("EXECUTEON" + action);
		int endPos = text.indexOf("ENDEXECUTE", startPos);
		// Select and execute.
		if (startPos >= 0 && endPos >= startPos) {
			// The selection skips "EXECUTEON" (9 characters), the action name and one following
			// character, and ends one character before ENDEXECUTE. For
			// "EXECUTEONLOSTFOCUS:x\nENDEXECUTE" at offset 0, it runs from 19 to 20 and selects
			// "x".
			int lenPunctuation = 1;
			textPane.setCaretPosition(startPos + 9 + action.length()
					+ lenPunctuation);
			textPane.moveCaretPosition(endPos - 1);
			// Execute the selected block.
			this.editorActions.executeSelection(textPane);
		}
	}

	public JPanel getPanel() {
		return this.mainPanel;
	}

	/**
	 * Meldet sich, wenn andere Tab-Page aktiv geworden ist.
	 */
	public void stateChanged(ChangeEvent e) {
		// Runs while currentIndex still names the tab being left. The size check skips a tab that
		// has already been removed from tabs.
		if (this.currentIndex >= 0 && this.currentIndex < this.tabs.size()) {
			// Execute text before tab is losing focus.
			this.selectExecuteBlock("LOSTFOCUS", this.getTextPane());
		}
		// currentIndex follows the pane and becomes -1 once the last tab is gone.
		this.previousIndex = this.currentIndex;
		this.currentIndex = this.tabbedPane.getSelectedIndex();
		// Views are refreshed for the new tab before its GAINEDFOCUS block runs.
		this.refreshViews();

		if (this.currentIndex >= 0) {
			// Nicer when text pane gains focus.
			getTextPane().getCaret().setSelectionVisible(true);
		}
		if (this.currentIndex >= 0 && this.currentIndex < this.tabs.size()) {
			// Execute text after tab has gained focus.
			this.selectExecuteBlock("GAINEDFOCUS", this.getTextPane());
		}
	}

	/**
	 * Refreshes status, title and all attached controls.
	 */
	public void refreshViews() {
		// With no tab selected, only the placeholder status is shown, and the currentTab-based
		// calls below are skipped as well.
		if (this.currentIndex >= 0) {
			this.refreshStatus();
			this.updateCurrentTitle();
		} else {
			this.statusLabel.setText("No file loaded...");
		}
		if (this.editorActions != null) {
			this.editorActions.updateButtonStates();
		}
		if (this.undoRedoButtons != null) {
			this.undoRedoButtons.updateEnabled();
		}
		if (this.editActions != null) {
			this.editActions.updateEnabledState();
		}
		if (this.searchPanelListener != null) {
			this.searchPanelListener.updateEnabledState();
		}
		if (this.menuBar != null) {
			this.menuBar.updateEnabled();
		}
		if (this.fontSizePanel != null) {
			this.fontSizePanel.updateEnabled();
		}
		if (this.colorPanel != null) {
			this.colorPanel.updateEnabled();
		}
		if (this.formatToolbar != null) {
			this.formatToolbar.updateEnabled();
		}
		if (this.highlightControls != null) {
			this.highlightControls.updateButtonStates();
		}
		if (this.expanderToolBar != null) {
			this.expanderToolBar.updateState();
		}
		if (this.toolPanel != null) {
			this.toolPanel.updateEnabled();
		}
		if (this.zoomControl != null) {
			this.zoomControl.refresh();
		}
		if (this.currentIndex >= 0) {
			// Clearing the cache forces updateAttributes to push the new tab's character
			// attributes, even if they equal the old ones.
			this.resetAttributes();
			JTextPane textPane = this.getTextPane();
			this.getCaretListener().updateStatus(textPane.getSelectionStart(),
					textPane.getSelectionEnd());
		}
		// Mnemonics are reassigned by position on every refresh.
		this.updateMnemonics();
	}

	public void updateAttributes() {
		// Reads the attributes of the character at the current tab's selection start, so a tab
		// must be selected.
		AttributeSet newAttributes = this.getCharAttributes();
		// Skip if attributes were not changed.
		if (this.lastCharAttributes != null
				&& newAttributes.isEqual(this.lastCharAttributes)) {
			return;
		}
		// Cached before the controls update, so later calls with unchanged attributes return
		// early.
		this.lastCharAttributes = newAttributes;
		// Update other controls.
		this.menuBar.updateStyles();
		this.fontSizePanel.updateHighlight();
		this.colorPanel.updateHighlight();
		this.formatToolbar.updateButtonStates();
		this.zoomControl.updateZoom();
	}

	public void resetAttributes() {
		this.lastCharAttributes = null;
		this.updateAttributes();
	}

	/**
	 * Uses the cached lastCharAttributes, so the result reflects the last updateAttributes call
	 * rather than the caret position now.
	 */
	public boolean isProgramColored() {
		// True in non-RTF twin mode if the red part of the character's
		// foreground is odd: a colour set by the program.
		return !this.getMode().equals("RTF") && this.isTwinMode() && StyleConstants
				.getForeground(new SimpleAttributeSet(this.lastCharAttributes))
				.getRed() % 2 == 1;
	}

	/**
	 * Create new tabbed document pane.
	 * 
	 * @param fileName
	 *            name of the document.
	 * @return false if a file with that name is already opened.
	 */
	public boolean openTab(String fileName) {
		// Ensure that a file with that name is not already opened.
		Enumeration enumeration = this.tabs.elements();
		// File names are compared exactly. A match returns false and leaves the tabs and the
		// selection untouched.
		while (enumeration.hasMoreElements()) {
			DocumentTab tab = (DocumentTab) enumeration.nextElement();
			if (fileName.equals(tab.fileName)) {
				return false;
			}
		}
		// Saved because the selection changes below run stateChanged, which overwrites
		// previousIndex.
		int previousIndex = this.currentIndex;
		DocumentTab tab = new DocumentTab(this, fileName);
		tab.tp.setBackground(this.getBackground());
		tab.tp.setForeground(this.getForeground());
		// The tab must be in tabs before the pane adds and selects it, because stateChanged then
		// reads tabs at the new index.
		this.tabs.add(tab);
		this.tabbedPane.addTab(tab.tabTitle, tab.sp);
		this.tabbedPane.setSelectedIndex(this.tabs.size() - 1);
		// Also set directly, because selecting an index that is already selected fires no change
		// event.
		this.currentIndex = this.tabs.size() - 1;
		this.updateCurrentTitle();
		this.previousIndex = previousIndex;
		this.setStatusText("Information");
		this.updateMnemonics();
		// openTab attaches no document listeners; openDocument calls attachListeners after filling
		// the text.
		this.focusEditor();
		return true;
	}

	/**
	 * Removes currently visible tabbed document pane.
	 */
	public void closeTab() {
		// Needs a selected tab. The fallback index shifts down when it lies after the removed tab:
		// closing tab 1 with previous 3 selects 2, which is the same document. If previous equals
		// the removed index, the tab before it is chosen.
		int removedIndex = this.currentIndex;
		int gainingIndex = this.previousIndex;
		if (gainingIndex >= removedIndex) {
			gainingIndex--;
		}
		// The block runs while the tab still exists in both lists.
		this.selectExecuteBlock("LOSTFOCUS", this.getTextPane());
		this.tabs.remove(removedIndex);
		this.currentIndex = -1; // gone from the list: stateChanged runs no block for it
		this.tabbedPane.removeTabAt(removedIndex);
		// Titles are rewritten for all remaining tabs at their new positions.
		for (int i = 0; i < this.tabs.size(); i++) {
			this.updateTabTitle(i);
		}
		this.updateMnemonics();
		// Set after removeTabAt, so any stateChanged it fires cannot overwrite it. A value of -1
		// or out of range leaves the choice to the pane.
		this.previousIndex = gainingIndex;
		if (this.previousIndex >= 0 && this.previousIndex < this.tabs.size()) {
			this.tabbedPane.setSelectedIndex(this.previousIndex);
		}
		this.refreshViews();
	}

	private void updateMnemonics() {
		int size = this.tabbedPane.getTabCount();
		int keysSize = mnemonicKeys.length;
		// Stops at the smaller of tab count and key count, so tabs past the twentieth get no
		// mnemonic here.
		for (int i = 0; i < size && i < keysSize; i++) {
			this.tabbedPane.setMnemonicAt(i, mnemonicKeys[i]);
		}
	}

	/**
	 * Closes all tabs.
	 */
	public void closeAll() {
		// Each pass makes tab 0 current and relies on editorActions.closeFile to remove it; the
		// loop ends only when tabs is empty.
		while (this.tabs.size() > 0) {
			this.tabbedPane.setSelectedIndex(0);
			this.refreshViews();
			this.editorActions.closeFile();
		}
	}

	public DocumentTab currentTab() {
		// With currentIndex -1, elementAt throws ArrayIndexOutOfBoundsException, so every method
		// built on currentTab needs an open tab.
		return (DocumentTab) this.tabs.elementAt(this.currentIndex);
	}

	public void setBackground(Color background) {
		this.currentBackground = background;
	}

	public Color getBackground() {
		return this.currentBackground;
	}

	public void setForeground(Color foreground) {
		this.currentForeground = foreground;
	}

	public Color getForeground() {
		return this.currentForeground;
	}

	// Setup listeners.
	public void attachListeners() {
		// Call this after the document is filled, as openDocument does, so the initial text is
		// neither recorded as an undo step nor seen by the document listener.
		StyledDocument document = this.getDocument();
		JTextPane textPane = this.getTextPane();
		document.addUndoableEditListener(this.getUndoRecorder());
		document.addDocumentListener(this.getDocumentListener());
		// The caret is moved to 0 before the caret listener is added, so this move is not
		// reported.
		textPane.setCaretPosition(0);
		textPane.addCaretListener(this.getCaretListener());
	}

	public void setTabName(String tabName) {
		this.currentTab().setName(tabName);
		this.updateCurrentTitle();
	}

	public String getFileName() {
		return this.currentTab().fileName;
	}

	public String getDirectory() {
		return this.currentTab().getDirectory();
	}

	/**
	 * Returns the file type of the current tab.
	 */
	public String getFileType() {
		return this.currentTab().fileType;
	}

	/**
	 * Sets the file type of the current tab.
	 */
	public void setFileType(String fileType) {
		this.currentTab().fileType = fileType;
	}

	public JTextPane getTextPane() {
		return this.currentTab().tp;
	}

	public StyledJTextPanel getStyledPane() {
		return this.currentTab().sp;
	}

	public StyledDocument getDocument() {
		return (StyledDocument) this.getTextPane().getDocument();
	}

	public RTFEditorKit getEditorKit() {
		return this.rtfKit;
	}

	public DocumentChangeListener getDocumentListener() {
		return this.documentListener;
	}

	public CaretStatusListener getCaretListener() {
		return this.caretStatusListener;
	}

	public void setParenthesisMarkColor(Color color) {
		this.parenthesisMarkColor = color;
	}

	public Color getParenthesisMarkColor() {
		return this.parenthesisMarkColor;
	}

	public void focusEditor() {
		if (this.currentIndex >= 0) {
			JTextPane textPane = this.getTextPane();
			if (!textPane.hasFocus()) {
				textPane.requestFocus();
			}
		}
	}

	public SyntaxHighlighter getSyntaxHighlighter() {
		return syntaxHighlighter;
	}

	public SpeechExpander getExpander() {
		return this.expander;
	}

	/**
	 * Returns the mode of the current tab, prefixed with "TWINMODE-" in twin
	 * mode.
	 */
	public String getMode() {
		// Mode "RTF" on a twin-mode tab gives "TWINMODE-RTF".
		String mode = this.currentTab().mode;
		if (this.isTwinMode()) {
			mode = "TWINMODE-" + mode;
		}
		return mode;
	}

	public boolean isRtfMode() {
		String mode = this.getMode();
		// True for plain RTF and for every twin-mode tab, whatever the underlying mode.
		return mode.equals("RTF") || mode.startsWith("TWINMODE-");
	}

	/**
	 * Withdraw start and end position of the selected line(s). If there is no
	 * selection, current line is retrieved.
	 */
	public int[] getLineRange(JTextPane textPane) {
		StyledDocument document = (StyledDocument) textPane.getDocument();
		int[] range = new int[2]; // to be returned;
		int startPos = textPane.getSelectionStart();
		int endPos = textPane.getSelectionEnd();
		// Without a selection, the paragraph element holding the caret is used. Its end includes
		// the line break, so caret 1 in "ab\ncd" gives {0, 3}.
		if (startPos == endPos) {
			// If no selection return the current line...
			Element root = document.getDefaultRootElement();
			Element line = root
					.getElement(root.getElementIndex(startPos));
			startPos = line.getStartOffset();
			endPos = line.getEndOffset();
		}
		// Ensure start is not behind end.
		if (startPos > endPos) {
			int swap = startPos;
			startPos = endPos;
			endPos = swap;
		}
		range[0] = startPos;
		range[1] = endPos;
		return range;
	}

	/**
	 * Sets the given character attributes on the selected line(s) as one
	 * undoable step and re-highlights them.
	 */
	public void applyAttribute(SimpleAttributeSet attributes,
			boolean replace) {
		JTextPane textPane = this.getTextPane();
		StyledDocument document = this.getDocument();
		// Get start and end position of the selected line(s).
		int[] lineRange = this.getLineRange(textPane);
		int startPos = lineRange[0];
		int endPos = lineRange[1];
		// Set according attribute for the selected text as one compound edit.
		UndoHistory undoRecorder = this.getUndoRecorder();
		// The attribute change and the re-highlighting are grouped, so a single undo reverts both.
		undoRecorder.beginCompound();
		// With replace true, the characters' other attributes are dropped; with false, the new
		// ones are merged in.
		this.getDocument().setCharacterAttributes(startPos, endPos - startPos,
				attributes, replace);
		this.setStylesModified(true);
		SyntaxHighlighter highlighter = this.getSyntaxHighlighter();
		String mode = this.getMode();
		// Re-highlights the same range, but only for modes the highlighter knows.
		if (highlighter.hasSyntax(mode)) {
			highlighter.highlightLines(mode, document, startPos, (endPos - startPos));
		}
		undoRecorder.endCompound();
	}

	public AttributeSet getCharAttributes() {
		JTextPane textPane = this.getTextPane();
		int startPos = textPane.getSelectionStart();
		// The character element at the selection start decides the result.
		Element element = this.getDocument().getCharacterElement(startPos);
		return element.getAttributes();
	}

	public int[] getTabStops() {
		return this.tabStopPositions;
	}

	/**
	 * Sets the tab stop positions in characters (e.g. 4, 8, 12, 16, 20, ...).
	 */
	public void setTabStops(int[] tabStopPositions) {
		// Keeps the caller's array itself, so later changes to that array show up in getTabStops.
		this.tabStopPositions = tabStopPositions;
	}

	/**
	 * Creates attributes with the current tab stops.
	 */
	public SimpleAttributeSet createTabAttributes(JTextPane textPane) {
		return this.buildTabAttributes(textPane, this.getTabStops());
	}

	/**
	 * positions[]: Array of positions, e.g. { 4, 8, 12, 16, 20, 24, ... }.
	 */
	public SimpleAttributeSet buildTabAttributes(JTextPane textPane,
			int[] tabStopPositions) {
		// Calculate width by the "w" character.
		Font currentFont = textPane.getFont();
		FontMetrics fontMetrics = textPane.getFontMetrics(currentFont);
		// All stops scale with the current font: with 'w' 7 pixels wide, positions {4, 8} become
		// 28 and 56 pixels.
		int unitWidth = fontMetrics.charWidth('w');
		// Set up TabSet according to given positions and current font.
		TabStop[] tabStops = new TabStop[tabStopPositions.length];
		for (int j = 0; j < tabStopPositions.length; j++) {
			tabStops[j] = new TabStop(tabStopPositions[j] * unitWidth);
		}
		// Set up AttributeSet with given tab alignments.
		TabSet tabSet = new TabSet(tabStops);
		// Only the tab set goes into the returned attributes; applying them is up to the caller.
		SimpleAttributeSet attributes = new SimpleAttributeSet();
		StyleConstants.setTabSet(attributes, tabSet);
		return attributes;
	}

	public void setModified(boolean modified) {
		// Compared before assigning, so the title is rebuilt only when the flag flips.
		boolean isStateChanged = (this.isModified() != modified);
		this.currentTab().modified = modified;
		if (isStateChanged) {
			this.updateCurrentTitle();
		}
	}

	public boolean isModified() {
		return this.currentTab().modified;
	}

	public boolean isReadOnly() {
		return this.currentTab().readOnly;
	}

	private String getTabTitle(int index) {
		String title;

		DocumentTab dt = (DocumentTab) this.tabs.elementAt(index);
		title = dt.tabTitle;

		// The read-only and modified markers are appended in that order, e.g. "notes.txt [wp] !".
		if (dt.readOnly) {
			title = title + " [wp]";
		}
		if (dt.modified) {
			title = title + " !";
		}
		return title;
	}

	/**
	 * Bildet contextbezogenen Titel und setzt diesen.
	 */
	public void updateTabTitle(int index) {
		this.tabbedPane.setTitleAt(index, this.getTabTitle(index));
	}

	public void updateCurrentTitle() {
		this.updateTabTitle(this.currentIndex);
	}

	public void setStylesModified(boolean stylesModified) {
		this.currentTab().stylesModified = stylesModified;
	}

	public boolean isStylesModified() {
		return this.currentTab().stylesModified;
	}

	public void setTwinMode(boolean twinMode) {
		this.currentTab().twinMode = twinMode;
	}

	public boolean isTwinMode() {
		return this.currentTab().twinMode;
	}

	public void setWordWrap(boolean wordWrap) {
		this.currentTab().wordWrap = wordWrap;
		StyledJTextPanel styledPane = this.getStyledPane();
		styledPane.setWordWrap(wordWrap);
		// The message dialog appears each time wrapping is turned off.
		if (!wordWrap) {
			JOptionPane.showMessageDialog(null,
					"For Windows-Users:\n\nPlease resize window, to refresh it !!!\n\nSorry for this bug...");
		}
	}

	public boolean isWordWrap() {
		return this.currentTab().wordWrap;
	}

	public UndoHistory getUndoRecorder() {
		return this.currentTab().undoRecorder;
	}

	public UndoAction getUndoAction() {
		return this.undoAction;
	}

	public RedoAction getRedoAction() {
		return this.redoAction;
	}

	public String getStatusText() {
		return this.currentTab().statusText;
	}

	public void setStatusText(String statusText) {
		this.currentTab().statusText = statusText;
		this.statusLabel.setText(statusText);
	}

	public Vector getTabs() {
		return this.tabs;
	}

	public JTabbedPane getTabbedPane() {
		return this.tabbedPane;
	}

	/**
	 * Shows the status text of the current tab.
	 */
	public void refreshStatus() {
		this.statusLabel.setText(this.getStatusText());
	}

	/**
	 * Shows the stack trace in a new tab; only prints it to the console once
	 * exCount > maxExCount.
	 */
	public void reportException(Exception e) {
		// Counts every call. The first maxExCount (5) calls open a tab; the sixth and later only
		// print, e.g. "TOO MANY EXCEPTIONS !!! (6)".
		this.exCount++;
		if (this.exCount > this.maxExCount) {
			e.printStackTrace();
			System.out.println("TOO MANY EXCEPTIONS !!! (" + this.exCount + ")");
			return;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		PrintWriter w = new PrintWriter(baos);
		e.printStackTrace(w);
		// Closing the writer flushes it, so baos holds the full trace before toString.
		w.close();
		String trace = baos.toString();
		this.openDocument("Exception", "Programm-internal Exception:\n\n"
				+ trace);
	}

	public void openDocument(String title, String text) {
		String fileName;
		// Backslashes become slashes before the extension is split off at the last dot.
		String name = title.replace('\\', '/');
		// Generate file name.
		{
			int posDot = name.lastIndexOf(".");
			String ext;
			if (posDot >= 0) {
				ext = "." + name.substring(posDot + 1);
				name = name.substring(0, posDot);
			} else {
				ext = "";
			}
			// Numbers count up from 1 until openTab accepts the name: "Exception" becomes
			// "Exception_1", or "Exception_2" if that tab is open, and "log.txt" becomes
			// "log_1.txt". The successful openTab leaves the new tab current for the steps below.
			int nr = 0;
			do
				fileName = name + "_" + (++nr) + ext;
			while (!this.openTab(fileName)); // New number as long as file
											// exists.
		}
		this.setStatusText("[" + title + " file] [created: "
				+ this.editorActions.currentTime() + "]");
		// The new tab is taken out of twin mode before its mode is read for highlighting.
		this.setTwinMode(false);
		StyledDocument doc = this.getDocument();
		try {
			SimpleAttributeSet attrs = new SimpleAttributeSet();
			StyleConstants.setFontFamily(attrs, "Monospaced");
			// The text is inserted with a monospaced font at offset 0 of the new tab's document.
			doc.insertString(0, text, attrs);
			this.getTextPane().setCaretPosition(0);
		} catch (BadLocationException e) {
			// Exceptionbehandlung (kann noch nicht funktionieren).
			JOptionPane
					.showMessageDialog(null,
							"Exception in FileSession.showTab\nNO EXCEPTION-OUTPUT IN PIEDIT POSSIBLE!!!");
		}
		SyntaxHighlighter highlighter = this.getSyntaxHighlighter();
		if (highlighter.hasSyntax(this.getMode())) {
			highlighter.highlightDocument(this.getMode(), doc);
		}
		// Attached last, so the insertion and the highlighting above are not recorded as undo
		// steps.
		this.attachListeners();
	}

}
