import javax.swing.text.StyledDocument;

public class DocumentUpdateTask implements Runnable
{
	 private FileSessionManager mainFrame;
	 private String fileName;
	 private SyntaxHighlighter editorHandler;
	 private StyledDocument document;
	 int offset;
	 int length;

	 public DocumentUpdateTask(FileSessionManager mainFrame1, int sOff, int sLen)
	 {
	 	mainFrame = mainFrame1;
	 	fileName = mainFrame1.getMode();
	  editorHandler = mainFrame1.getPluginRegistry();
	 	document = mainFrame1.getDocument2();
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
