/*
 * Puts an insert-picture button on the right toolbar. Clicking it opens a file chooser limited to
 * image files and hands the chosen file's absolute path to ImageHtmlConverter.insertImage with
 * empty parameters. The button is enabled only while a tab is current, and updateEnabled needs
 * addButtons to have run first.
 */
import java.awt.Container;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;

/**
 * Tools of the right toolbar: inserts a picture at the caret.
 */
public class ToolPanel implements ActionListener {
	private FileSessionManager editor;
	private JButton pictureButton;
	private Insets margin = new Insets(0, 0, 0, 0);
	/**
	 * One chooser is reused for every click, so it opens in the working directory first and in the
	 * last folder used after that.
	 */
	JFileChooser fileChooser = new JFileChooser(".");

	public ToolPanel(FileSessionManager editor) {
		this.editor = editor;
		fileChooser.setFileFilter(new ImageFileFilter());
	}

	public void addButtons(Container toolbar) {
		pictureButton = new JButton(new ImageIcon("images/picture.gif"));
		pictureButton.setToolTipText("Insert picture");
		pictureButton.addActionListener(this);
		pictureButton.setMargin(margin);
		toolbar.add(pictureButton);
	}

	public void actionPerformed(ActionEvent e) {
		if (fileChooser.showOpenDialog(editor.appFrame) == JFileChooser.APPROVE_OPTION) {
			// Backslashes become slashes, matching the '/' that DocumentTab splits file names on.
			String fileName = fileChooser.getSelectedFile().getAbsolutePath().replace('\\', '/');
			ImageHtmlConverter.insertImage(editor, fileName, "");
		}
		// Focus goes back to the editor even when the dialog is cancelled.
		editor.focusEditor();
	}

	public void updateEnabled() {
		pictureButton.setEnabled(editor.currentIndex >= 0);
	}
}
