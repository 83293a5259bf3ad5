/*
 * Provides three highlighting actions: re-highlighting the whole document, reloading the syntax
 * tables, and turning a selection's styling into syntax highlighting. Each action can be reached
 * from both a toolbar button and a menu item. One ActionListener serves all six controls, maps
 * each button and its matching item to the same method, and afterwards resets the editor's
 * attributes and returns focus to it. updateButtonStates needs addMenuItems to have run first,
 * since it uses the items directly.
 */
import java.awt.Color;
import java.awt.Container;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextPane;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

public class HighlightControls implements ActionListener {

  private FileSessionManager editor;
  private JButton highlightAllButton;
  private JButton reloadButton;
  private JButton sp2shButton;
  private JMenuItem highlightAllItem;
  private JMenuItem reloadItem;
  private JMenuItem sp2shItem;
  /**
   * Holds the buttons in the order they were added, for updateButtonStates to walk.
   */
  private Vector buttons;
  private Hashtable tableCache=new Hashtable();
  /**
   * A single zero-inset margin is shared by every button, so the icons sit tight.
   */
  private Insets margin=new Insets(0,0,0,0);

  public HighlightControls(FileSessionManager editor) {
    this.editor=editor;
    buttons=new Vector();
  }//end of constructor

  public void addToolBarButtons(Container tb) {
    highlightAllButton=new JButton(new ImageIcon("images/SHall.gif"));
    highlightAllButton.setToolTipText("Syntax-Highlight entire Document");
    highlightAllButton.addActionListener(this);
    highlightAllButton.setMargin(margin);
    tb.add(highlightAllButton);
    buttons.add(highlightAllButton);
    reloadButton=new JButton(new ImageIcon("images/SHreload.gif"));
    reloadButton.setToolTipText("Reload Syntax-Highlight-Tables");
    reloadButton.addActionListener(this);
    reloadButton.setMargin(margin);
    tb.add(reloadButton);
    buttons.add(reloadButton);
    sp2shButton=new JButton(new ImageIcon("images/sp2sh.gif"));
    sp2shButton.setToolTipText("Styled-Programming -> Syntax-Highlighting");
    sp2shButton.addActionListener(this);
    sp2shButton.setMargin(margin);
    tb.add(sp2shButton);
    buttons.add(sp2shButton);
  }//end of method addToolBarButtons

  public void addMenuItems(JMenu m) {
    highlightAllItem=new JMenuItem("Re-Highlight all");
    m.add(highlightAllItem);
    highlightAllItem.addActionListener(this);
    reloadItem=new JMenuItem("Reload Syntax-Highlight files");
    m.add(reloadItem);
    reloadItem.addActionListener(this);
    sp2shItem=new JMenuItem("Styled-Programming -> Syntax-Highlighting");
    m.add(sp2shItem);
    sp2shItem.addActionListener(this);
  }//end of method addMenuItems

  /**
   * Sources are compared by identity against the controls created here. The reset and refocus at
   * the end run after every event, including the error case.
   */
  public void actionPerformed(ActionEvent e) {

    Object source = e.getSource();
    if (source instanceof JButton) {
      JButton button=(JButton)source;
      if (button==highlightAllButton) {
        highlightDocument();
      } else if (button==reloadButton) {
        reloadTables();
      } else if (button==sp2shButton) {
        highlightSelection();
      }//end if-else
    } else if (source instanceof JMenuItem) {
      JMenuItem item=(JMenuItem)source;
      if (item==highlightAllItem) {
        highlightDocument();
      } else if (item==reloadItem) {
        reloadTables();
      } else if (item==sp2shItem) {
        highlightSelection();
      }//end if-else
    } else { //not a JMenuItem
      JOptionPane.showMessageDialog(null,"Error: actionPerformed");
    }//end if-else
    editor.resetAttributes();
    editor.focusEditor();
  }//end of method actionPerformed

  /**
   * When the highlighter has no syntax for the current mode, a message is shown and nothing
   * changes. Otherwise the whole highlighting pass is one compound undo step.
   */
  public void highlightDocument() {
    SyntaxHighlighter highlighter=editor.getSyntaxHighlighter();
    String mode=editor.getMode();
    if (! highlighter.hasSyntax(mode)) {
      JOptionPane.showMessageDialog(null,"The actual File cannot be "
        +"highlighted.\nNo Syntax-Highlighting available for this File-Type.");
      return;
    }//end if
    UndoHistory uh=editor.getUndoRecorder();
    uh.beginCompound();
    highlighter.highlight(mode,editor.getDocument());
    uh.endCompound();
  }//end of method highlightDocument

  public void reloadTables() {
    editor.getSyntaxHighlighter().loadSyntaxFiles();
  }//end of method reloadTables

  /**
   * First colors the selection gray (127,127,127), then re-highlights the lines the selection
   * covers. Both steps form one compound undo step. Start and end are swapped if reversed, so the
   * length passed on is never negative.
   */
  public void highlightSelection() {
    UndoHistory uh=editor.getUndoRecorder();
    uh.beginCompound();
    SimpleAttributeSet sas=new SimpleAttributeSet();
    StyleConstants.setForeground(sas,new Color(127,127,127));
    editor.applyAttribute(sas,false);
    SyntaxHighlighter highlighter=editor.getSyntaxHighlighter();
    JTextPane stp=editor.getTextPane();
    int startPos=stp.getSelectionStart();
    int endPos=stp.getSelectionEnd();
    if (startPos>endPos) {
      int buffer=startPos;
      startPos=endPos;
      endPos=buffer;
    }//end if
    highlighter.highlightLines(editor.getMode(),editor.getDocument(),
        startPos,endPos-startPos);
    uh.endCompound();
  }//end of method highlightSelection

  /**
   * A negative currentIndex means no tab is open, and every control is disabled. Otherwise sp2sh
   * is enabled only when isRtfMode holds and the mode is not "RTF". sp2shItem is set on each loop
   * pass; because sp2shButton was added last, its value is the one that remains.
   */
  public void updateButtonStates() {
   if (editor.currentIndex<0) { //disable all buttons
     Enumeration enumeration=buttons.elements();
     while (enumeration.hasMoreElements()) {
       JButton button=(JButton)enumeration.nextElement();
       button.setEnabled(false);
     }//end while
     highlightAllItem.setEnabled(false);
     reloadItem.setEnabled(false);
     sp2shItem.setEnabled(false);
     return;
   }//end if
   Enumeration enumeration=buttons.elements();
   while (enumeration.hasMoreElements()) {
     JButton button=(JButton)enumeration.nextElement();
     if (button==sp2shButton) {
       boolean enableButton=editor.isRtfMode();
if (editor.getMode().equals("RTF")) enableButton=false;
       button.setEnabled(enableButton);
       sp2shItem.setEnabled(enableButton);
     } else { //other than sp2sh-button
       button.setEnabled(true);
       sp2shItem.setEnabled(true);
     }//end if-else
   }//end while hasMoreElements
   highlightAllItem.setEnabled(true);
   reloadItem.setEnabled(true);
  }//end of method updateButtonStates

}//end of Class HighlightControls
