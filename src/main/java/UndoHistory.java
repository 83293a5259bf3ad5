import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.UndoableEdit;

/**
 * Keeps up to limit undo entries. index is the last applied entry, or -1 when there is none.
 * Entries after index can be redone until a new edit discards them.
 */
public class UndoHistory implements UndoableEditListener {

	
	final FileSessionManager editor;

	private int limit; // maximum number of stored edits
	Vector edits; // UndoableEdits or Vectors of UndoableEdits
	int index; // current edit position in edits
	int compoundDepth; // nesting depth of beginCompound()/endCompound()
	Vector compoundEdits; // UndoableEdit vector, see beginCompound()/endCompound()



	public UndoHistory(FileSessionManager editor) {

		this.compoundDepth = 0;
		limit = 100;
		this.editor = editor;
		edits = new Vector();
		clear();

		return;
		
	}



	public void undoableEditHappened(UndoableEditEvent event) {

		UndoableEdit undoableEdit = event.getEdit();

		// Compound edit in progress?
		if (compoundDepth > 0) {
			compoundEdits.add(undoableEdit);
			return;
		}

		// Remove intermediate steps where applicable
		int size = edits.size();
		int i;
		// For example, with size 5 and index 2, entries 3 and 4 are removed and the new edit lands
		// at 3.
		if (index+1 < size) {
			for (i = 0; i < size -index -1; i++)
				edits.remove(index+1);
		}

		// Add new edit to array
		edits.add(undoableEdit);
		index++;

		// If array limit achieved, delete first element,
		//  if current edit is also the last one
		int newSize = edits.size();
		// Past the limit, the oldest entry is removed and index moves down with it.
		if (newSize > limit) {
			if (newSize-1 > index) {
				edits.remove(newSize - 1);
			}
			else {
				edits.remove(0);
				index--;
			}
		}

		return;
		
	}



	public void undo() {

		if (index < 0)
			return;

		// The document listener is off while edits are replayed and is switched back on
		// afterwards.
		editor.getDocumentListener().setEnabled(false);

		// Set document modified
		editor.setModified(true);

		// Undo
		Object currentEdit = edits.elementAt(index);
		if (currentEdit instanceof UndoableEdit) {
			UndoableEdit undoableEdit = (UndoableEdit)currentEdit;
			if (undoableEdit.canUndo())
				undoableEdit.undo();
		}
		else {
			Vector editsVector = (Vector)currentEdit;
			int i;
			// A compound entry is undone in reverse order and redone in recorded order.
			for (i = editsVector.size() -1; i >= 0; i--) {
				UndoableEdit undoableEdit = (UndoableEdit)editsVector.elementAt(i);
				if (undoableEdit.canUndo())
					undoableEdit.undo();
			}
		}

		index--;

		editor.getDocumentListener().setEnabled(true);

		return;
		
	}



	public void redo() {

		// Redo moves index forward only while an entry follows it.
		if (index < -1)
			return;

		index++;
		if (index >= edits.size()) {
			index--;
			return;
		}

		editor.getDocumentListener().setEnabled(false);

		// Set document modified
		editor.setModified(true);

		// Redo
		Object currentEdit = edits.elementAt(index);
		if (currentEdit instanceof UndoableEdit) {
			UndoableEdit undoableEdit = (UndoableEdit)currentEdit;
			if (undoableEdit.canRedo())
				undoableEdit.redo();
		}
		else {
			Vector editsVector = (Vector)currentEdit;
			Enumeration elements = editsVector.elements();
			while (elements.hasMoreElements()) {
				UndoableEdit undoableEdit = (UndoableEdit)elements.nextElement();
				if (undoableEdit.canRedo())
					undoableEdit.redo();
			}
		}

		editor.getDocumentListener().setEnabled(true);

		return;
		
	}



	public void clear() {

		edits.removeAllElements();
		index = -1;

		return;
		
	}



	/**
	 * Calls nest. Only the outermost endCompound() stores the collected edits, and an empty
	 * compound stores nothing.
	 */
	public void beginCompound() {

		this.compoundDepth++;

		// If current edit combination starts
		if (compoundDepth == 1)
			compoundEdits = new Vector();

		return;
		
	}



	public void endCompound() {

		this.compoundDepth--;

		// Still inside an outer compound edit
		if (compoundDepth > 0)
			return;
		else if (compoundDepth < 0)
			JOptionPane.showMessageDialog(null, "UndoRedo.java: Falsch verschachtelte Serien-Edits");

		// If no edit occurred.
		// compoundEdits is null if beginCompound() was never called.
		if (compoundEdits.size() == 0)
			return;

		// Remove intermediate steps where applicable
		int size = edits.size();
		int i;
		if (index+1 < size) {
			for (i = 0; i < size -index -1; i++)
				edits.remove(index+1);
		}

		// Add new edit to array
		edits.add(compoundEdits);
		index++;

		// If array limit achieved, delete first element,
		//  if current edit is also the last one.
		int newSize = edits.size();
		if (newSize > limit) {
			if (newSize-1 > index) {
				edits.remove(newSize - 1);
			}
			else {
				edits.remove(0);
				index--;
			}
		}

		return;
		
	}



} // class
