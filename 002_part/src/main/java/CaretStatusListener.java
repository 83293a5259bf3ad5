import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.StyledDocument;

public class CaretStatusListener implements CaretListener
{   
 private FileSessionManager mainFrame = null;
 public JLabel statusLabel = null; 
 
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
  mainFrame.getDocumentListener().clearHighlight();                              
 }
 
 public void updateStatus(int dot, int mark)
 {
  StyledDocument doc = mainFrame.getDocument2();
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
   String browse = doc.getText(from, col-1);
   if(browse.indexOf('\t')>=0)
   {
    // column has to account for tab stops
    col = 0;
    int[] tabStops = mainFrame.currentTab().tabStops;
    int tabCnt=0;
    for(int i=0; i<browse.length(); i++)
    {
     if(col >= tabStops[tabCnt]) 
     {
      tabCnt++;
      if(tabCnt >= tabStops.length)
      {
       col += browse.length()-i;
       break;
      }
     }
     
     if(browse.charAt(i)=='\t')
      col=tabStops[tabCnt]; 
     else
      col++;
    }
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
