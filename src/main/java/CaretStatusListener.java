/*
 * On each caret move, refreshes the editor's attributes, writes the row, column and line
 * statistics to the status label, lets the document listener age out its bracket mark, and
 * highlights matches of the registered patterns in the caret's line. Patterns come from addPattern
 * and are stored in parallel vectors read by the same index. The highlight tags from one move are
 * kept until the next move removes them. setStatusLabel must be called before the first caret
 * event, because updateStatus writes to the label without checking it.
 */
import java.awt.Color;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextPane;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.Highlighter;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

public class CaretStatusListener implements CaretListener
{   
 private FileSessionManager mainFrame = null;
 public JLabel statusLabel = null; 
 /**
  * These four vectors are parallel: index i of patterns, patternGroups and patternColors describes
  * one registered pattern, while patternMarks holds the tags added for the current line.
  */
 private Vector patterns = new Vector();      // Pattern of each PATTERN command
 private Vector patternGroups = new Vector(); // group to mark, as Integer
 private Vector patternColors = new Vector(); // mark colour
 private Vector patternMarks = new Vector();  // highlight tags of the last move
 /**
  * The pane that received the tags in patternMarks, so they are removed from that pane even if
  * another tab has become current.
  */
 private JTextPane markedPane = null;
 
 public CaretStatusListener(FileSessionManager frame)
 {
  mainFrame = frame;
 }
 
 public void setStatusLabel(JLabel label)
 {
  statusLabel = label;
 }  
 
 public void caretUpdate(CaretEvent event) 
 {
  mainFrame.updateAttributes();
  updateStatus(event.getDot(), 
               event.getMark());
  // A bracket mark is added with depth 1, so it survives one call here and is removed on the
  // following caret move.
  mainFrame.getDocumentListener().clearHighlight();                              
  markPatterns(event.getDot());
 }

 /**
  * method is the capturing-group index to highlight, where 0 marks the whole match. Only the
  * foreground colour is taken from attrs.
  */
 public void addPattern(String regex, int method, SimpleAttributeSet attrs)
 {
  patterns.add(Pattern.compile(regex));
  patternGroups.add(new Integer(method));
  patternColors.add(StyleConstants.getForeground(attrs));
 }

 // marks group 'method' of every pattern match in the caret's line
 private void markPatterns(int dot)
 {
  // markedPane is set before any tag is added, so it is non-null whenever patternMarks has
  // entries.
  for(int i=0; i<patternMarks.size(); i++)
   markedPane.getHighlighter().removeHighlight(patternMarks.elementAt(i));
  patternMarks.clear();
  if(patterns.size()==0) return;
  markedPane = mainFrame.getTextPane();
  StyledDocument doc = mainFrame.getDocument();
  Element map = doc.getDefaultRootElement();
  Element line = map.getElement(map.getElementIndex(dot));
  int from = line.getStartOffset();
  try
  {
   // The line's end offset lies past its newline, so the text includes it. Match offsets are
   // relative to this text, which is why from is added back.
   String text = doc.getText(from, line.getEndOffset()-from);
   Highlighter hl = markedPane.getHighlighter();
   for(int i=0; i<patterns.size(); i++)
   {
    Matcher matcher = ((Pattern)patterns.elementAt(i)).matcher(text);
    int group = ((Integer)patternGroups.elementAt(i)).intValue();
    ErrorHighlightPainter painter = new ErrorHighlightPainter((Color)patternColors.elementAt(i));
    while(matcher.find())
     if(matcher.start(group)>=0)
      patternMarks.add(hl.addHighlight(from+matcher.start(group), from+matcher.end(group), painter));
   }
  }
  catch(BadLocationException err)
  {
   mainFrame.reportException(err);
  }
 }
 
 /**
  * Row and column are 1-based. len is the number of lines, and till-from is the caret line's
  * length including its newline.
  */
 public void updateStatus(int dot, int mark)
 {
  StyledDocument doc = mainFrame.getDocument();
  Element map = doc.getDefaultRootElement();
  int len = map.getElementCount();
  int lineNr = map.getElementIndex(dot);
  Element line = map.getElement(lineNr);
  int from = line.getStartOffset();
  int till = line.getEndOffset();
  int row = lineNr+1;
  int col = dot-from+1;
  try
  {
   // Takes the text from the line start up to the caret. Only when it contains a tab is the column
   // recomputed as a visual column.
   String browse = doc.getText(from, col-1);
   if(browse.indexOf('\t')>=0)
   {
    // column has to account for tab stops
    col = 0;
    // Tab stops are read in order as column positions. Example with stops {4,8} and text "a\tb":
    // 'a' gives col 1, the tab jumps to 4, then 'b' passes stop 4 and gives col 5. The final
    // increment then yields 6.
    int[] tabStops = mainFrame.currentTab().tabStops;
    int tabCnt=0;
    for(int i=0; i<browse.length(); i++)
    {
     if(col >= tabStops[tabCnt]) 
     {
      tabCnt++;
      if(tabCnt >= tabStops.length)
      {
       // Past the last stop, each remaining character counts as one column, tabs included.
       col += browse.length()-i;
       break;
      }
     }
     
     if(browse.charAt(i)=='\t')
      col=tabStops[tabCnt]; 
     else
      col++;
    }
    // Converts the 0-based visual column to the 1-based value shown.
    col++;    
   }
  }
  catch(BadLocationException err)
  {
   JOptionPane.showMessageDialog(null, "Error in MyCaretListener.updatePosLabel");
   mainFrame.reportException(err);
  }
  statusLabel.setText("Zeile: "+row+" / Spalte: "+col+"       "+
                        "#("+len+"/"+(till-from)+")");                                            
 }   

}
