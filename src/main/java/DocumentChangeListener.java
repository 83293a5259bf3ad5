/*
 * Reacts to edits in the editor document. Every enabled event marks the session modified. Inserts
 * of at most one character may trigger word expansion, which is applied later through the shared
 * ReplaceSelectionTask. Inserts and removals open an undo compound and queue a DocumentUpdateTask
 * that re-highlights and closes it. One-character edits mark the opening bracket that matches a
 * closing bracket, and clearHighlight, called on caret moves, removes that mark. setEnabled(false)
 * makes every callback return at once.
 */
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Highlighter;
import javax.swing.text.StyledDocument;


public class DocumentChangeListener implements DocumentListener
{
	 /**
	  * A single task instance reused for every expansion; its fields are overwritten before each
	  * invokeLater.
	  */
	 public ReplaceSelectionTask changes = new ReplaceSelectionTask();
	 private FileSessionManager mainFrame;
	 private boolean enabled = true;
	 private Object highlightTag = null;
	 private JTextPane highlightPane = null;
	 /**
	  * Number of clearHighlight calls a bracket mark outlives; reset to 1 when a mark is added, so
	  * the second call removes it.
	  */
	 private int highlightDepth = 1;

	public DocumentChangeListener(FileSessionManager frame)
	{
	 mainFrame = frame;
	}

	public void setEnabled(boolean state)
	{
	 this.enabled = state;
	}

	public void insertUpdate(DocumentEvent e)
	{
		if(!enabled) return;
		mainFrame.setModified(true);
		DocumentEvent.EventType type = e.getType();
		if(type!=DocumentEvent.EventType.INSERT) return;
		int offset = e.getOffset();
		int length = e.getLength();
		// offset+length-1 is the index of the last inserted character; a length of 0 gives
		// offset-1.
		if(length<=1)
		 expandWord(offset+length-1);

		handleChange(offset,length);

		if(length==1)
 	  markMatchingBracket(offset+length-1);
	}

	public void changedUpdate(DocumentEvent e)
	{
	 	if(!enabled) return;
	  mainFrame.setModified(true);
	}

	public void removeUpdate(DocumentEvent e)
	{
 	 	if(!enabled) return;
   mainFrame.setModified(true);
   int offset = e.getOffset();
   int length = e.getLength();
   if(length<0) JOptionPane.showMessageDialog(null,"removeUpdate: length<0");

		handleChange(offset,length);

		if(length==1)
  	  markMatchingBracket(offset-length);
	}

 /**
  * The compound opened here stays open until the queued DocumentUpdateTask runs and ends it.
  */
 public void handleChange(int offset, int length)
 {
  UndoHistory undo = mainFrame.getUndoRecorder();
  undo.beginCompound();

		SwingUtilities.invokeLater(new DocumentUpdateTask(mainFrame, offset, length));
 } // handleChange()



	private void expandWord(int offset)
  {
	  Vector report = null;
   try
   {
    report = mainFrame.getExpander().findExpansion(mainFrame.getMode(),
                                                 mainFrame.getDocument(),
                                                 offset);
   }
   catch(BadLocationException ex)
   {
    System.out.println("--> Error: checkChange");
    mainFrame.reportException(ex);
   }
   // null means no expansion applies. Otherwise the report holds selection start, selection
   // length, replacement text and caret position, in that order.
   if(report==null) return;

   changes.setPane(mainFrame.getTextPane());
   changes.setSelectionStart(((Integer)report.elementAt(0)).intValue());
   changes.setSelectionLength((Integer)report.elementAt(1));
   changes.setReplacement(((String)report.elementAt(2)));
   changes.setCaretPosition((Integer)report.elementAt(3));
   // Deferred because Swing does not allow a document to be mutated from inside its own listener
   // notification.
   SwingUtilities.invokeLater(changes);
  }  // expandWord


  private void markMatchingBracket(int offset)
  {
   StyledDocument doc = mainFrame.getDocument();
   // An out-of-range offset returns before any existing mark is cleared.
   if(offset<0 || offset>=doc.getLength()) return;
   clearHighlight();
   int i=0;
   int posAfter = offset;

        char ch = 'x';
        try{
       	 ch = doc.getText(offset,1).charAt(0);
       	}catch(BadLocationException ex)
       	{
       	 mainFrame.reportException(ex);
       	}
       	// 'x' serves as the marker meaning "no bracket"; only ), } and ] proceed.
       	int match='x';
       	int thisChar='x';
   		if(ch==')') {match='('; thisChar=')';}
   		else if(ch=='}'){match='{'; thisChar='}';}
   		else if(ch==']'){match='['; thisChar=']';}
   		if(match=='x') return;  // not a closing bracket

   		String text="";
   		try{ text = doc.getText(0,doc.getLength()); }
   		catch(BadLocationException ex)
   		{
   		 mainFrame.reportException(ex);
   		}

   		if(text.charAt(offset)== thisChar)
   		{
    	 // walk back to the matching opening bracket
    	 i=offset-1;
    	 int cntParallel = 0;
    	 // Scans backwards, counting nested closers up and openers down, until the count goes
    	 // negative. Because i is decremented once more, the opener ends up at i+1. Example:
    	 // "(a(b))" at offset 5 stops with i=-1, and the mark covers 0..6.
    	 while(i>=0 && cntParallel>=0)
    	 {
    	  if(text.charAt(i)==thisChar) cntParallel++;
    	  if(text.charAt(i)==match) cntParallel--;
    	  i--;
    	 }

    	 if(cntParallel<0)
    	 {
    	  int otherCloseChar = i;

     		JTextPane pane = mainFrame.getTextPane();
     		// Only one bracket mark exists at a time; the old one is removed from the pane that
     		// holds it.
     		if(highlightTag!=null) highlightPane.getHighlighter().removeHighlight(highlightTag);
     	 	highlightPane = pane;
     	 	Highlighter hl = pane.getHighlighter();
     	 	Highlighter.HighlightPainter painter = new ErrorHighlightPainter(
     	 	                                        mainFrame.getParenthesisMarkColor());
     	 	try
     	 	{
     	 	 highlightTag = hl.addHighlight(otherCloseChar+1,posAfter+1,painter);
     	 	}
     	 	catch(BadLocationException exb)
     	 	{
     	 	 mainFrame.reportException(exb);
     	 	}
     	 	highlightDepth = 1;
    	 }
   }
	} // markMatchingBracket()


 public void clearHighlight()
 {
 	if(highlightPane==null) return;
 	highlightDepth--;
 	// Below zero means the mark has outlived its one allowed call, so both the tag and its pane
 	// are dropped.
 	if(highlightDepth<0)
 	{
 	 Highlighter hl = highlightPane.getHighlighter();
 	 if(highlightTag!=null)
   		hl.removeHighlight(highlightTag);
   	highlightPane = null;
   	highlightTag=null;
 	}
 }


}
