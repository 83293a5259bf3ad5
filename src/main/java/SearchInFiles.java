/*
 * Searches one file, or a folder (optionally recursive), for a plain substring and lists each
 * matching line in a read-only result pane as fixed-width path, name and line-number columns.
 * Files open in a tab are searched in memory. RTF files are parsed with the editor kit unless the
 * same name without .rtf exists, and other files are read line by line. Each hit is also stored in
 * results at the same index as its pane row, so a BUTTON2 click on a row can open the file, select
 * that line and colour the row by whether the line still matches. Every loop stops on
 * limitReached.
 */
import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.Highlighter;
import javax.swing.text.StyledDocument;
import javax.swing.text.rtf.RTFEditorKit;

class SearchInFiles
{
	 /**
	  * ISO-8859-1 maps every byte to a character, so any file decodes without error.
	  */
	 private String encoding="ISO-8859-1";

	 FileSessionManager mainFrame;

 SearchSettings searchSettings;
 JTextPane resultPane;
 StyledDocument resultDocument;
 /**
  * Entry i corresponds to row i of resultDocument; highlightResultLine relies on this.
  */
 Vector results;
 boolean limitReached;

 public SearchInFiles(FileSessionManager parent)
 {
  mainFrame = parent;

  resultPane = new JTextPane();
  resultDocument = (StyledDocument)resultPane.getDocument();
  Font font = new Font("Monospaced", Font.PLAIN, 12);
  resultPane.setFont(font);
  resultPane.setEditable(false);
  resultPane.setText("'Search-In-Files'-Panel");
  resultPane.addMouseListener( new ResultMouseListener(this) );

  results = new Vector();
  limitReached = false;

  searchSettings = new SearchSettings();
 }

 public JTextPane getResultPane()
 {
  return resultPane;
 }

 public boolean showSearchDialog()
 {
 	return askSearchParameters(searchSettings.getFileMask(),
                              searchSettings.getDirectory(),
                              searchSettings.getSearchText() );
 }


 public boolean askSearchParameters(String fileMaskInit, String folderInit, String textInit)
 {
  // init mask for filename(s)
  String fileMask = fileMaskInit;
  // init mask for folder path
  String folder = folderInit;

  String searchText = textInit;
  // The recursion flag starts as false each time; only the input panel can change it.
  boolean isRecursive = false;

  searchSettings.setParameters( fileMask, folder, searchText, isRecursive );
  if( JOptionPane.showConfirmDialog( null,
                                     new SearchInFilesInputPanel(searchSettings),
                                     "Search in file(s)", JOptionPane.OK_CANCEL_OPTION )
      != JOptionPane.OK_OPTION )
   return false;
  // Empty search text counts as cancel, since indexOf("") is 0 and would match every line.
  if( searchSettings.getSearchText().equals("") )
   return false;
  return true;
 }  // askSearchParameters()


 public void search()
 {
 	File folder = new File(searchSettings.getDirectory());
 	if(!folder.exists())
 	{
 	 JOptionPane.showMessageDialog(null, "Directory not exists");
 	 return;
 	}

 	// Clears the previous results and the placeholder text, so pane rows line up with results
 	// again.
 	try { resultDocument.remove(0,resultDocument.getLength()); }
 	catch(BadLocationException efx) { mainFrame.reportException(efx); }
 	limitReached = false;
 	results = new Vector();

 	// An existing path that is neither a directory nor a file produces only the count line.
 	if(folder.isDirectory())
 	{
   searchDirectory(folder);
 	}
 	else if(folder.isFile())
 	{
  searchFile(folder);
 	}

  try
  {
   String appendix = "\n#Results: "+results.size();
   if(limitReached) appendix="\nToo many Results... Search aborted!"+appendix;
   resultDocument.insertString(resultDocument.getLength(), appendix, null);
  }
  catch(BadLocationException efx2) { mainFrame.reportException(efx2); }
 }


 private void searchDirectory(File folder)
 {
  int i;

  File[] files = folder.listFiles();
  // listFiles returns null when the folder cannot be listed.
  if(files==null) return; // folder cannot be read

  // search files in this directory
  for(i=0; i<files.length; i++)
  {
   File actFile = files[i];

   if( actFile.isFile() )
   {
   	 searchFile(actFile);
   	 if(limitReached) break;
   }
  }

  // search files in subdirectories
  if( !limitReached && searchSettings.isRecursive() )
  {
   for(i=0; i<files.length; i++)
   {
    File subFolder = files[i];
    if( subFolder.isDirectory() )
    {
     searchDirectory(subFolder);
     if(limitReached) return;
    }
   }
  }
 }


 private void searchFile(File f)
 {
 	String fileName = f.getName();
 	// The name filter is applied before any reading.
 	if( !searchSettings.matchesFileName(fileName) ) return;

 	// An open document is searched in memory, so unsaved edits are found and the disk copy is not
 	// read.
 	StyledDocument scannedDocument = findOpenDocument(f);
 	if( scannedDocument != null )
 	{
 	 searchDocument(f, scannedDocument);
 	 return;
 	}

 	if (fileName.toUpperCase().endsWith(".RTF"))
   {
   	 // skip the RTF file if the file without the extension exists
   	 String filenamePattern = f.getAbsolutePath();
   	 // Strips the 4-character ".rtf". For example, notes.txt.rtf is skipped when notes.txt exists.
   	 String realFilename = filenamePattern.substring( 0, filenamePattern.length()-4 );
   	 File realFile = new File(realFilename);
   	 if( realFile.exists() ) return; // realFile was found

   	 RTFEditorKit rtfKit = mainFrame.getEditorKit();

   	 // The new pane only supplies an empty styled document for the RTF kit to fill.
   	 JTextPane guiPane = new JTextPane();
   	 scannedDocument = (StyledDocument)guiPane.getDocument();

	// read document
	try(FileInputStream fs = new FileInputStream(f))
	{
	 InputStreamReader isread = new InputStreamReader(fs,encoding);
	 BufferedReader is = new BufferedReader(isread);

     rtfKit.read(is, scannedDocument, 0);

     is.close();
     isread.close();
     fs.close();
	}
	catch(Exception e)
	{
	 // null marks the read as failed, so nothing is searched.
	 scannedDocument=null;
	 JOptionPane.showMessageDialog(null,"SearchInFiles.searchInFile: cant read RTF-File!");
	 mainFrame.reportException(e);
	}

   if(scannedDocument != null)
   {
    searchDocument(f, scannedDocument);
   }
   return;
  }

  // read regular text file
  LineNumberReader reader = null;
  try
  {
   reader = new LineNumberReader( new InputStreamReader
                                  (new FileInputStream(f),encoding));
  }
  catch(Exception e)
  {
   JOptionPane.showMessageDialog(null,"searchInFile: FileNotFoundException");
   mainFrame.reportException(e);
   return;
  }

  // Checked for every line, so reading stops as soon as addResult hits the cap.
  while(!limitReached)
 {
  String line = null;
  try
  {
   line = reader.readLine();
  }
  catch(IOException io)
  {
   JOptionPane.showMessageDialog(null,"searchInFile: Cant read line");
   mainFrame.reportException(io);
   break;
  }
  if(line==null) break;

  // A plain, case-sensitive substring test, not a regex.
  if( line.indexOf( searchSettings.getSearchText() ) >= 0 )
  {
   // After readLine, getLineNumber is the 1-based number of the line just read.
   addResult(f, reader.getLineNumber(), line);
  }
 }

  try
  {
   reader.close();
  }
  catch(IOException io)
  {
   JOptionPane.showMessageDialog(null,"searchInFile: Cant close File");
   mainFrame.reportException(io);
  }
 }


 private void searchDocument(File file, StyledDocument doc)
 {
  int length = doc.getLength();
  String text = "";
  try
  {
   text = doc.getText(0,length);
  }
  catch(BadLocationException ex)
  {
   JOptionPane.showMessageDialog(null,"Exception: SearchInFiles.searchInDoc()");
   mainFrame.reportException(ex);
   return;
  }

  int line=1;
  int offset=0;
  int cntChar=0;
  // Lines split on '\n' are numbered from 1. Empty lines are skipped but still counted, and text
  // after the last newline ends at length.
  while(!limitReached && cntChar<length)
  {
   int lineEnd = text.indexOf("\n",cntChar);
   if(lineEnd==-1) lineEnd=length;


   if(cntChar<lineEnd)
   {
    String textLine = text.substring(cntChar,lineEnd);
    if(textLine.indexOf(searchSettings.getSearchText())>=0)
    	addResult(file, line, textLine);
   }

   cntChar=lineEnd+1;
   line++;
  }
 }


 private void addResult(File f, int line, String text)
 {
 	// The hit that would be number 1001 only sets limitReached and is not stored, so results holds
 	// at most 1000 entries.
 	if(results.size()>=1000)
 	{
 	 limitReached = true;
 	 return;
 	}

 	String fileName = f.getName();
 	String absolutePath = f.getAbsolutePath();
 	// The folder part with its trailing separator, with backslashes turned into '/'. Example:
 	// C:\src\A.java gives C:/src/ plus A.java, the same form findOpenDocument compares against.
 	String path = absolutePath.substring( 0, absolutePath.lastIndexOf(fileName) );
 	path = path.replace('\\','/');

  // The stored text keeps its tabs; only the displayed copy below is expanded, and
  // navigateToResult compares against the stored one.
  results.add(new SearchResult(path+fileName, line, text));

  while(true)
  {
   int tabPos = text.indexOf("\t");
   if(tabPos<0) break;
   String insertSpaces="";                    // insert spaces until next
   // Pads to the next multiple of 4. Example: "ab\tc" has its tab at 2, so it becomes "ab  c"; a
   // tab at 4 becomes 4 spaces.
   int cntSpaces = 4-(tabPos%4);              // multiple of 4 is reached
   for(int i=0; i<cntSpaces; i++)
    insertSpaces = insertSpaces+" ";
   text = text.substring(0,tabPos)+insertSpaces+text.substring(tabPos+1);
  }

  try
  {
   resultDocument.insertString(resultDocument.getLength(),
                               fitColumn(path,40)+" "+
                               fitColumn(fileName,30) +" "+
                               fitColumn(""+line,5)+" "+
                               text+"\n", null);
  }
  catch(Exception e)
  {
   JOptionPane.showMessageDialog(null,"Exception");
   mainFrame.reportException(e);
  }
 }  // addResult()


 /**
  * A text that is too long becomes "..." plus its last length-3 characters; a shorter one is
  * left-padded. Example: fitColumn("12",5) gives "   12", and a 33-character path fitted to 40 is
  * padded with 7 spaces.
  */
 private String fitColumn(String text, int length)
 {
  String fitted = text;
  if(fitted.length()>length)
   fitted="..."+fitted.substring(fitted.length()-(length-3));
  else
  {
   int cntSpaces = length-fitted.length();
   for(int i=0; i<cntSpaces; i++)
    fitted=" "+fitted;
  }
  return fitted;
 }


 public void highlightResultLine(Point point, int button)
 {
  // The clicked row index is also the index into results.
  int pos1 = resultPane.viewToModel( point );
  StyledDocument doc = (StyledDocument)resultPane.getDocument();
  Element map = doc.getDefaultRootElement();
  int row = map.getElementIndex(pos1);
  Element line = map.getElement(row);
  int start = line.getStartOffset();
  int end = line.getEndOffset();

  Highlighter hl = resultPane.getHighlighter();
		    	hl.removeAllHighlights();
		    	Color color = new Color(200,200,255);

		    	// Other buttons only mark the row blue. BUTTON2 opens the hit and marks the row
		    	// green when the line still matches, red when it does not.
		    	if(button==MouseEvent.BUTTON2)
			    {
		     if(row>=results.size()) return;

		     SearchResult result = (SearchResult)results.elementAt(row);
		     if( navigateToResult(result) )
   	 		  color = new Color(200,255,200);
   	 	   else
   	 		  color = new Color(255,200,200);
	 	    }

      	    Highlighter.HighlightPainter painter = new ErrorHighlightPainter(color);
      	  	try
      		 {
      		 	// end-1 leaves the newline unmarked.
      		 	hl.addHighlight(start,end-1,painter);
      		 }
      		 catch(BadLocationException ex)
      		 {
      		  JOptionPane.showMessageDialog(null,"Exception: SearchInFiles.processEvent()");
      		  mainFrame.reportException(ex);
      		 }
 }


 private boolean navigateToResult(SearchResult searchResult)
 {
 	String filePath = searchResult.getFilePath();
 	int lineNr = searchResult.getLineNumber();
 	String lineStart = searchResult.getLineText();
 	JTextPane pane=null;
 	StyledDocument doc=null;
 	int index=0;
 	// index counts tabs in getTabs order and is used directly as the tabbed-pane index.
 	for(Enumeration e=mainFrame.getTabs().elements(); e.hasMoreElements(); index++)
 	{
   DocumentTab tab = (DocumentTab)e.nextElement();
   if(tab.fileName.equals(filePath))
   {
    pane = tab.tp;
    doc = (StyledDocument)pane.getDocument();
    mainFrame.getTabbedPane().setSelectedIndex(index);
    break;
   }
 	}

 	if(doc==null)
 	{
 	 // After openFile, the current pane and document are used as the target.
 	 mainFrame.editorActions.openFile(new File(filePath));

 	 pane = mainFrame.getTextPane();
 	 doc = mainFrame.getDocument();
 	}

 	Element map = doc.getDefaultRootElement();
 	// A line number beyond the document returns false with nothing selected.
 	if(lineNr>map.getElementCount()) return false;
 	Element line = map.getElement(lineNr-1);
 	int posStart = line.getStartOffset();
 	int posEnd = line.getEndOffset();

 	pane.setCaretPosition(posStart);
 	// Math.min is needed because the last line's end offset is one past the document length.
 	pane.moveCaretPosition(Math.min(posEnd, doc.getLength()));

 	// check reference
 	boolean ok=true;

 	String lineText = null;
	try
 	{
 		// Drops the newline before comparing with the stored text, so edits made since the search
 		// turn the result red.
 		lineText = pane.getText(posStart, posEnd-posStart-1);
 	} catch(BadLocationException e) { }
 	if(lineText==null || !lineText.equals(searchResult.getLineText())) ok=false;

  // find JScrollPane
  Container parent;
  // Walks up the parents to the enclosing scroll pane.
  for(parent = pane; parent!=null && !(parent instanceof JScrollPane);
      parent = parent.getParent());
  if(parent==null)
  {
   JOptionPane.showMessageDialog(null,"JScrollPane not found");
   return ok;
  }

  JScrollBar scrollV = ((JScrollPane)parent).getVerticalScrollBar();
  int scrollMin=scrollV.getMinimum();
  int scrollMax=scrollV.getMaximum();

  Rectangle rect = null;
  try { rect = pane.modelToView(posStart); }
  catch(BadLocationException ex)
  {
   mainFrame.reportException(ex);
  }
  if(rect!=null)
  {
   int posBar = rect.y;
   if(posBar<scrollMin) posBar=scrollMin;
   if(posBar>scrollMax) posBar=scrollMax;
   // Scrolls only when the view is below the line's y, moving the view up so the line sits at the
   // top, clamped to the bar's range.
   if(scrollV.getValue() > posBar)
    scrollV.setValue(posBar);
  }
  // Keeps the selection visible even while focus stays in the result pane.
  pane.getCaret().setSelectionVisible(true);

  return ok;
 } // navigateToResult


 private StyledDocument findOpenDocument(File file)
 {
  // Normalised the same way as addResult so that comparisons with tab.fileName agree.
  String filePath = file.getAbsolutePath().replace('\\','/');
 	for(Enumeration e=mainFrame.getTabs().elements(); e.hasMoreElements(); )
 	{
   DocumentTab tab = (DocumentTab)e.nextElement();
   if(tab.fileName.equals(filePath))
   {
    return (StyledDocument)tab.tp.getDocument();
   }
 	}
 	return(null);
 }

}
