/*
 * Adds one button to the right toolbar that makes the editor's expander reload its expansion
 * tables and then gives focus back to the editor. addButtons must run before updateState, which
 * uses the button. The button is enabled only while a tab is current, that is while currentIndex
 * is 0 or more.
 */
import java.awt.Container;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;

/**
 * Word expansion controls of the right toolbar: reloads the expand/ files.
 */
public class ContentExpanderToolBar implements ActionListener {
	private FileSessionManager editor;
	private JButton reloadButton;
	private Insets margin = new Insets(0, 0, 0, 0);

	public ContentExpanderToolBar(FileSessionManager editor) {
		this.editor = editor;
	}

	public void addButtons(Container toolbar) {
		reloadButton = new JButton(new ImageIcon("images/expand_reload.gif"));
		reloadButton.setToolTipText("Reload Expand-Files");
		reloadButton.addActionListener(this);
		reloadButton.setMargin(margin);
		toolbar.add(reloadButton);
	}

	public void actionPerformed(ActionEvent e) {
		editor.getExpander().loadExpansions();
		editor.focusEditor();
	}

	public void updateState() {
		reloadButton.setEnabled(editor.currentIndex >= 0);
	}
}
