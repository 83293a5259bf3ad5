/*
 * Provides cut, copy and paste for the editor's text pane through three toolbar buttons and three
 * menu items that share one action handler. Copied text is kept twice: in an internal CommandLine
 * buffer filled from the document, and as plain text on the system clipboard, with carriage
 * returns added or stripped by file type. Paste compares the two. While they still match, the
 * internal buffer is used, and in RTF mode it is written into the document by its own insert
 * rather than as plain text; otherwise the clipboard text is pasted.
 */
import java.awt.Container;
import java.awt.Insets;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.StyledDocument;

public class EditActions implements ActionListener, ClipboardOwner {
	
	private Hashtable registry;
	private FileSessionManager editor;
	private Clipboard clipboard;
	/**
	 * Internal copy of the last cut or copied range; paste uses it only while the system clipboard
	 * still holds the same text.
	 */
	private CommandLine clip;
	private JButton cutButton;
	private JButton copyButton;
	private JButton pasteButton;
	private JMenuItem cutItem;
	private JMenuItem copyItem;
	private JMenuItem pasteItem;
	private Insets margin;
	
	
	public EditActions(FileSessionManager editor, Clipboard clipboard) {

		registry = new Hashtable();

		margin = new Insets(0, 0, 0, 0);

		this.editor = editor;
		this.clipboard = clipboard;
		
		this.clip = new CommandLine();

		return;

	}



	public void addButtons(Container container) {
		
		cutButton = new JButton(new ImageIcon("images/cut.gif"));
		cutButton.setToolTipText("Cut");
		cutButton.addActionListener(this);
		cutButton.setMargin(margin);
		cutButton.setMnemonic('x');
		container.add(cutButton);

		copyButton = new JButton(new ImageIcon("images/copy.gif"));
		copyButton.setToolTipText("Copy");
		copyButton.addActionListener(this);
		copyButton.setMargin(margin);
		copyButton.setMnemonic('c');
		container.add(copyButton);

		pasteButton = new JButton(new ImageIcon("images/paste.gif"));
		pasteButton.setToolTipText("Paste");
		pasteButton.addActionListener(this);
		pasteButton.setMargin(margin);
		pasteButton.setMnemonic('v');
		container.add(pasteButton);
		
	}
	
	
	
	public void addMenuItems(JMenu fileMenu) {

		// Define menu items.
		cutItem = new JMenuItem("Cut");
		fileMenu.add(cutItem);
		cutItem.addActionListener(this);
		copyItem = new JMenuItem("Copy");
		fileMenu.add(copyItem);
		copyItem.addActionListener(this);
		pasteItem = new JMenuItem("Paste");
		fileMenu.add(pasteItem);
		pasteItem.addActionListener(this);

	}

	

	/**
	 * Buttons and menu items are matched by identity, so each pair triggers the same operation;
	 * afterwards typing attributes are reset and focus returns to the text pane whatever the
	 * source.
	 */
	public void actionPerformed(ActionEvent ae) {

		Object source = ae.getSource();
		if (source instanceof JButton) {
			JButton button = (JButton)source;
			if (button == cutButton)
				cutOrCopy(true);
			else if (button == copyButton)
				cutOrCopy(false);
			else if (button == pasteButton)
				paste();
		}
		else if (source instanceof JMenuItem) {

			JMenuItem item = (JMenuItem)source;
			if (item == cutItem)
				cutOrCopy(true);
			else if (item == copyItem)
				cutOrCopy(false);
			else if (item == pasteItem)
				paste();
		}
		else
			JOptionPane.showMessageDialog(null, "Error: actionPerformed");

		editor.resetAttributes();
		editor.focusEditor();

		return;
		
	}
	
	
	
	/**
	 * With isCut false the document is unchanged; with true the selection is removed only after it
	 * has been captured, so the buffer must be filled first.
	 */
	private void cutOrCopy(boolean isCut) {

		JTextPane textPane = editor.getTextPane();
		StyledDocument doc = editor.getDocument();
		int selStart = textPane.getSelectionStart();
		int selEnd = textPane.getSelectionEnd();
		
		// Fill command line
		clip.copyFrom(doc, selStart, selEnd);
		if (isCut)
			textPane.replaceSelection("");
		
		// Write command line to system clipboard
		String str = editor.editorActions.addCarriageReturns(clip.getText(), editor.getFileType());
		StringSelection textSel = new StringSelection(str);
		// A null owner means this object is not notified when another program replaces the
		// clipboard.
		clipboard.setContents(textSel, null);

		return;
		
	}
	
	
	
	private void paste() {
	
		JTextPane textPane = editor.getTextPane();
		
		
		
		// Read command line from system clipboard
		String systemClipboardStr = "";
		try {

			Transferable trans = clipboard.getContents(null);
			if (trans != null) {
	
				String transferData = (String)trans.getTransferData(DataFlavor.stringFlavor);
				
				systemClipboardStr = editor.editorActions.stripCarriageReturns(transferData, editor.getFileType());
				
			}
			
		}
		catch (Exception e) {
			// Any failure reading the clipboard, including contents that are not text, aborts the
			// paste with the selection left untouched.
			editor.reportException(e);
			return;
		}
		
		// Compare with the internal command line
		String commandLineStr = clip.getText();
		// Paste the system clipboard text as it is, if it differs from the command line
		if (!commandLineStr.equals(systemClipboardStr))
			textPane.replaceSelection(systemClipboardStr);
		else if (commandLineStr.equals("")) {
			// Both sources are empty, so the selection is simply deleted.
			textPane.replaceSelection("");
		}
		else {
			
			// Outside RTF mode the buffer is pasted as plain text.
			if (!editor.isRtfMode()) {

				textPane.replaceSelection(clip.getText());

				return;
			}

			// RTF Mode
			StyledDocument doc = editor.getDocument();
			UndoHistory undoRecorder = editor.getUndoRecorder();
			// Removal and insertion form one compound edit, so a single undo restores the replaced
			// selection.
			undoRecorder.beginCompound();
			
			int selStart = textPane.getSelectionStart();
			int selEnd = textPane.getSelectionEnd();			
			// Orders the bounds so the removed length is never negative.
			if (selStart > selEnd) {
				int swap = selStart;
				selStart = selEnd;
				selEnd = swap;
			}
			
			try {
				doc.remove(selStart, selEnd-selStart);
			}
			catch (BadLocationException e) {
				editor.reportException(e);
			}
			
			
			
			clip.insertInto(doc, selStart);
			
			editor.setStylesModified(true);
			
			undoRecorder.endCompound();
			
		}
		
		return;
		
	}
	
	
	
	public void lostOwnership(Clipboard clipboard, Transferable contents) {

		return;
		
	}
	
	
	/**
	 * A currentIndex below zero disables all six controls; call only after addButtons and
	 * addMenuItems have created them.
	 */
	public void updateEnabledState() {
	
		if (editor.currentIndex < 0) {
			cutButton.setEnabled(false);
			cutItem.setEnabled(false);
			copyButton.setEnabled(false);
			copyItem.setEnabled(false);
			pasteButton.setEnabled(false);
			pasteItem.setEnabled(false);
		}
		else {
			cutButton.setEnabled(true);
			cutItem.setEnabled(true);
			copyButton.setEnabled(true);
			copyItem.setEnabled(true);
			pasteButton.setEnabled(true);
			pasteItem.setEnabled(true);
		}
		
		return;
		
	}
	
	
	
} // class
