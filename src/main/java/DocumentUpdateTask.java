/*
 * Runs later on the event thread: re-highlights the edited range and closes the undo compound
 * opened by DocumentChangeListener.handleChange. endCompound runs on both paths, including when
 * the mode has no syntax.
 */
import javax.swing.text.StyledDocument;

public class DocumentUpdateTask implements Runnable
{
	 private FileSessionManager mainFrame;
	 private String mode;
	 private SyntaxHighlighter highlighter;
	 private StyledDocument document;
	 int offset;
	 int length;

	 public DocumentUpdateTask(FileSessionManager frame, int sOff, int sLen)
	 {
	 	mainFrame = frame;
	 	// Mode, highlighter and document are captured at construction, so switching tabs before
	 	// run still targets the edited document.
	 	mode = frame.getMode();
	  highlighter = frame.getSyntaxHighlighter();
	 	document = frame.getDocument();
	 	offset = sOff;
	 	length = sLen;
	 }

	 public void run()
	 {
	 	 UndoHistory undo = mainFrame.getUndoRecorder();
	  if (!highlighter.hasSyntax(mode))
	  {
	   undo.endCompound();
	   return;
	  }
	  // re-highlight the changed range, then close the undo compound
	  highlighter.highlightLines(mode, document, offset, length);
   undo.endCompound();
	 }
}
