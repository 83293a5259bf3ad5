/*
 * Drives text search in the editor's current document from toolbar buttons and Search-menu items,
 * which all report to one actionPerformed that routes by source. One search string is shared by
 * every path: it is set from the selection or an input dialog, used by forward and backward
 * searches that select the match, and passed to and read back from the editor's SearchInFiles.
 * addButtons and addMenuItems must run before events arrive or updateEnabledState is called, since
 * they create the components compared and toggled there.
 */
import java.awt.Container;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.StyledDocument;

public class SearchPanelListener implements ActionListener {

	private FileSessionManager editor;

	private JButton backButton;
	private JButton setButton;
	private JButton forwardButton;
	private JButton searchInFilesButton;
	
	/**
	 * One zero-inset margin object is shared by all four toolbar buttons.
	 */
	private Insets buttonMargin = new Insets(0,0,0,0);

	private JMenuItem backMenuItem;
	private JMenuItem setMenuItem;
	private JMenuItem forwardMenuItem;

	/**
	 * Starts empty and is replaced by selected text, dialog input or the search-in-files settings.
	 */
	private String searchText;


	/**
	 * Creates a new search listener for the given editor.
	 */
	public SearchPanelListener(FileSessionManager editor) {
		this.editor = editor;
		this.searchText = "";
	}

	public void addButtons(Container toolbar){
		backButton = new JButton(new ImageIcon("images/search_back.gif"));
		backButton.setToolTipText("Backward-Search");
		backButton.addActionListener(this);
		backButton.setMargin(buttonMargin);
		backButton.setMnemonic(KeyEvent.VK_B);
		toolbar.add(backButton);

		setButton = new JButton(new ImageIcon("images/search_set.gif"));
		setButton.setToolTipText("Set Search-String from Highlighted Text");
		setButton.addActionListener(this);
		setButton.setMargin(buttonMargin);
		toolbar.add(setButton);

		forwardButton = new JButton(new ImageIcon("images/search_forward.gif"));
		forwardButton.setToolTipText("Forward-Search");
		forwardButton.addActionListener(this);
		forwardButton.setMargin(buttonMargin);
		forwardButton.setMnemonic(KeyEvent.VK_F);
		toolbar.add(forwardButton);
		
		searchInFilesButton = new JButton(new ImageIcon("images/sif.gif"));
		searchInFilesButton.setToolTipText("Search-In-Files");
		searchInFilesButton.addActionListener(this);
		searchInFilesButton.setMargin(buttonMargin);
		toolbar.add(searchInFilesButton);
	}
	
	public void addMenuItems(JMenu searchMenu) {
		backMenuItem = new JMenuItem("Backward");
		searchMenu.add(backMenuItem);
		backMenuItem.addActionListener(this);

		setMenuItem = new JMenuItem("Set Search-String");
		searchMenu.add(setMenuItem);
		setMenuItem.addActionListener(this);

		forwardMenuItem = new JMenuItem("Forward");
		searchMenu.add(forwardMenuItem);
		forwardMenuItem.addActionListener(this);
	}

	/**
	 * Sources are told apart by reference, not by command text; any button or menu item, even an
	 * unmatched one, returns focus to the editor, and any other source shows an error dialog.
	 */
	public void actionPerformed(ActionEvent e) {
		// poll button-events
		Object o = e.getSource();
		if(o instanceof JButton){
			JButton button = (JButton)o;
			if(button == backButton){
				this.searchBackward();
			} else if(button == setButton){
				this.setSearchString();
			} else if(button == forwardButton){
				this.searchForward();
			} else if(button == searchInFilesButton){
				this.searchInFiles();
			}
			editor.focusEditor();
		} else if(o instanceof JMenuItem){
			// poll JMenuItem-events:
			JMenuItem menuItem = (JMenuItem) o;
			if(menuItem == backMenuItem){
				this.searchBackward();
			} else if(menuItem == setMenuItem){
				this.setSearchString();
			} else if(menuItem == forwardMenuItem){
				this.searchForward();
			}
			editor.focusEditor();
		} else { 
			JOptionPane.showMessageDialog(null, "Error: actionPerformed");
		}
	}

	public void searchInFiles(){

		// look for selected-Text:
		String selectedText = this.editor.currentIndex < 0 ? null : this.editor.getTextPane().getSelectedText();
		// A non-empty selection in an open file becomes the search string and is passed to the
		// parameter dialog below.
		if(selectedText != null && !selectedText.equals(""))
			this.searchText = selectedText;
		
		SearchInFiles sif = this.editor.searchInFiles;
		
		boolean goAndSearch = false;
		if(this.editor.currentIndex < 0){ // no file open
			if( sif.showSearchDialog() ){
				goAndSearch = true;
			}
		}
		else { // if files are loaded:
			// show default-dialog:
			String searchFileName = this.editor.getFileName();
			String fileSyntax = this.editor.getMode();
			// cut syntax-prefix:
			if(fileSyntax.startsWith("TWINMODE-")){
				// Strips the nine-character TWINMODE- prefix, so TWINMODE-JAVA is passed on as
				// JAVA.
				fileSyntax = fileSyntax.substring(9);
			}
			

			if( sif.askSearchParameters( fileSyntax, searchFileName, this.searchText) ){
				goAndSearch = true;
			}
		}
		
		// start search and show search-panel:
		if(goAndSearch)
			sif.search();
		
		// Reads back the search-in-files text even when no search ran.
		this.searchText = sif.searchSettings.getSearchText(); // take over the search text of the search settings
	}
	
	public void searchBackward() {
		JTextPane pane = this.editor.getTextPane();
		StyledDocument doc = this.editor.getDocument();
		
		int currPos = pane.getCaretPosition();
		
		// At offset 0 there is no text before the caret to search.
		if (currPos < 1)
			return;

		String text = "";
		try {
			text = doc.getText(0, currPos);
		} catch (BadLocationException e) {
			this.editor.reportException(e);
			return;
		}

		// Only text before the caret is searched, so a match must end at or before it; with the
		// caret at 20 and the string at 5 and 12, lastIndexOf gives 12.
		if ((currPos = text.lastIndexOf(this.searchText)) < 0) {
			JOptionPane.showMessageDialog(null,
				"'"+this.searchText+"' not found.");
			return;
		}

		// The mark goes to the match end and the caret to its start, so the next backward search
		// only sees text before this match.
		pane.setCaretPosition(currPos+this.searchText.length());
		pane.moveCaretPosition(currPos);
	}
	
	public void searchForward() {
		JTextPane pane = this.editor.getTextPane();
		StyledDocument doc = this.editor.getDocument();

		// set mark to begin at current cursor-offset:
		int currPos = pane.getCaretPosition();
		
		if (currPos > doc.getLength()-1)
			return;

		String text = "";
		try {
			text = doc.getText(0, doc.getLength());
		} catch (BadLocationException e) {
			this.editor.reportException(e);
			return;
		}

		// A match starting exactly at the caret counts.
		if ((currPos = text.indexOf(this.searchText, currPos)) < 0) {
			JOptionPane.showMessageDialog(
				null, "'"+this.searchText+"' not found.");
			return;
		}
		
		// The caret ends at the match end, so repeating the forward search continues past this
		// match.
		pane.setCaretPosition(currPos);
		pane.moveCaretPosition(currPos+this.searchText.length());
	}
	
	
	/**
	 * sets the search-text
	 *
	 */
	public void setSearchString(){
		
		String selectedText = this.editor.getTextPane().getSelectedText();
		if( selectedText == null || selectedText.equals("") ){
			// The current string is offered as the initial value; cancelling returns null and
			// keeps it.
			String answer = JOptionPane.showInputDialog(null, "Enter search string:", searchText); 
			if( answer != null )
				this.searchText = answer;
		} else {
			this.searchText = selectedText;
		}
	}


	/**
	 * Changes the enabled-state of all search-buttons depending on the state of the editor. 
	 */
	public void updateEnabledState() {
		// Both branches toggle the same six components together; the search-in-files button is
		// left unchanged.
		if (this.editor.currentIndex < 0) { // no docs opened
			backButton.setEnabled(false);
			backMenuItem.setEnabled(false);
			
			setButton.setEnabled(false);
			setMenuItem.setEnabled(false);
			
			forwardButton.setEnabled(false);
			forwardMenuItem.setEnabled(false);
		} else { // doc opened
			backButton.setEnabled(true);
			backMenuItem.setEnabled(true);
			
			setButton.setEnabled(true);
			setMenuItem.setEnabled(true);
			
			forwardButton.setEnabled(true);
			forwardMenuItem.setEnabled(true);
		}
	}


}
