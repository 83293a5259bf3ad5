import javax.swing.text.StyledDocument;

public class DocumentUpdateTask implements Runnable
{
	 private FileSessionManager mainFrame;
	 private String fileName;
	 private SyntaxHighlighter editorHandler;
	 private StyledDocument document;
	 int offset;
	 int length;

	 public DocumentUpdateTask(FileSessionManager frame, int sOff, int sLen)
	 {
	 	mainFrame = frame;
	 	fileName = frame.getMode();
	  editorHandler = frame.getPluginRegistry();
	 	document = frame.getDocument();
	 	offset = sOff;
	 	length = sLen;
	 }

	 public void run()
	 {
	 	 UndoHistory undo = mainFrame.getUndoRecorder();
	  if (!editorHandler.hasSyntax(fileName) && !editorHandler.hasSyntax(fileName))
	  {
	   undo.endCompound();
	   return;
	  }
	  // re-highlight the changed range, then close the undo compound
	  editorHandler.highlightLines(fileName, document, offset, length);
   undo.endCompound();
	 }
}
