import java.awt.Container;
import java.awt.Insets;
import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class UndoRedoButtons
{
private FileSessionManager editor;
	   //undo, redo
    private JButton  undoButton, redoButton;
    /**
     * One zero-margin Insets is shared by both buttons so the icon fills each button.
     */
    private Insets margin = new Insets(0,0,0,0);   
    private JMenuItem undoMenuItem;
    private JMenuItem redoMenuItem;


    public UndoRedoButtons( FileSessionManager editor )
    {
	this.editor = editor;
    }

//   add all buttons to given toolbar
    public void addToolbarButtons(Container toolbar)
    {

	// undo
        undoButton = new JButton(editor.getUndoAction());
	undoButton.setText(null); // remove default text, we use an icon for  this button
	// The path is relative to the working directory; a missing file gives an empty icon rather
	// than an exception.
	undoButton.setIcon( new ImageIcon("images/undo.gif" ));
	undoButton.setToolTipText("Undo");
	// As a mnemonic this fires with Alt+Z, not Ctrl+Z.
	undoButton.setMnemonic(KeyEvent.VK_Z); // shortcut
	undoButton.setMargin(margin);
	toolbar.add(undoButton);

	// redo
        redoButton = new JButton(editor.getRedoAction());
	redoButton.setText(null); // remove default text, we use an icon for  this button
	redoButton.setIcon( new ImageIcon("images/redo.gif") );
	redoButton.setToolTipText("Redo");
	redoButton.setMnemonic(KeyEvent.VK_Y); // shortcut
	redoButton.setMargin(margin);
	toolbar.add(redoButton);
    }

    public void addMenuItems(JMenu menu)
    {
        undoMenuItem = new JMenuItem(editor.getUndoAction());
	undoMenuItem.setText("Undo");
	menu.add(undoMenuItem);

        redoMenuItem = new JMenuItem(editor.getRedoAction());
	redoMenuItem.setText("Redo");
	menu.add(redoMenuItem);
    }

    /**
     * Call only after both addToolbarButtons and addMenuItems, or the null fields throw
     * NullPointerException.
     */
    public void updateEnabled()
    {
	//  if there are no documents -> deactivate all buttons
	if (editor.currentIndex < 0)
	    {
		undoButton.setEnabled(false);
		undoMenuItem.setEnabled(false);
		redoButton.setEnabled(false);
		redoMenuItem.setEnabled(false);
		return;
	    }

	undoButton.setEnabled(true);
	undoMenuItem.setEnabled(true);
	redoButton.setEnabled(true);
	redoMenuItem.setEnabled(true);

    }


}
