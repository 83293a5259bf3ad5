/*
 * Interprets one-line text commands and applies them to the editor held in FileSessionManager: tab
 * order, tab stops, colors, frame bounds, toolbars, look and feel, syntax-highlight word tables,
 * caret patterns and a script-processing pass over several files. Each command line is split on
 * whitespace. The first token selects the handler in execute, and that handler reads the remaining
 * tokens in a fixed order. ADDSH and PATTERN receive the whole CommandLine because they read the
 * styling at the positions of their words; the other handlers get only the plain text.
 * isKnownCommand lets callers test a line before passing it to execute.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;
import java.util.AbstractCollection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

class CommandRunner {
  /**
   * The session whose tabs, frame, colors and highlighters every command reads and changes.
   */
  private FileSessionManager editor;

  public CommandRunner(FileSessionManager editor) {
    this.editor=editor;
  }//end of constructor CommandRunner

  /**
   * Only the first whitespace-separated token is compared, case-sensitively, against the names
   * execute dispatches on. A blank line yields false, and arguments are not checked, so a bare
   * "MOVETAB" still passes.
   */
  public static boolean isKnownCommand(String command) {
   StringTokenizer st=new StringTokenizer(command);
   if (! st.hasMoreTokens()) return false;
   String name=st.nextToken();
   if (name.equals("JAVASCRYPT"))  return true;
   if (name.equals("MOVETAB"))     return true;
   if (name.equals("ADDSH"))       return true;
   if (name.equals("BGCOLOR"))     return true;
   if (name.equals("FGCOLOR"))     return true;
   if (name.equals("COLORBUTTON")) return true;
   if (name.equals("PARENTHESISMARKCOLOR")) return true;
   if (name.equals("FRAMEBOUNDS")) return true;
   if (name.equals("TOOLBAR"))     return true;
   if (name.equals("LOOKANDFEEL")) return true;
   if (name.equals("PATTERN"))     return true;
   if (name.equals("TABSTOPS"))    return true;
   if (name.equals("CONVERTSPC2TAB")) return true;
   return false;
  }//end of method isKnownCommand

  /**
   * Expects at least one token, since nextToken throws NoSuchElementException on a blank line.
   * ADDSH and PATTERN return early because they take the styled CommandLine, and an unrecognized
   * name falls through every test and does nothing.
   */
  public void execute(CommandLine cmdLine) {
    String commandline=cmdLine.getText();
    StringTokenizer st=new StringTokenizer(commandline);
    String commandname=st.nextToken();
    if (commandname.equals("ADDSH")) { addSyntaxHighlight(cmdLine); return; }
    if (commandname.equals("PATTERN")) { addPatternStyles(cmdLine); return; }
    if (commandname.equals("JAVASCRYPT")) generateJavaScript(commandline);
    if (commandname.equals("MOVETAB")) moveTab(commandline);
    if (commandname.equals("BGCOLOR")) setBackgroundColor(commandline);
    if (commandname.equals("FGCOLOR")) setForegroundColor(commandline);
    if (commandname.equals("COLORBUTTON")) setColorButton(commandline);
    if (commandname.equals("PARENTHESISMARKCOLOR")) setParenthesisMarkColor(commandline);
    if (commandname.equals("FRAMEBOUNDS")) setFrameBounds(commandline);
    if (commandname.equals("TOOLBAR")) setToolBarVisible(commandline);
    if (commandname.equals("LOOKANDFEEL")) setLookAndFeel(commandline);
    if (commandname.equals("TABSTOPS")) setTabStops(commandline);
    if (commandname.equals("CONVERTSPC2TAB")) convertSpacesToTabs(commandline);
  }//end of method execute

  public void executeLine(String commandline) {
    execute(new CommandLine(commandline));
  }//end of method executeLine

  /**
   * Syntax: CONVERTSPC2TAB, then THIS, ALL or a tab index, then the group size. Only leading
   * spaces of each line are converted: each full group of numSpaces spaces becomes one tab and
   * leftover spaces stay. With a group size of 4, a line starting with ten spaces becomes two tabs
   * followed by two spaces.
   */
  private void convertSpacesToTabs(String commandline) {
   StringTokenizer st=new StringTokenizer(commandline);
   st.nextToken(); //ignore command
   String numTab=st.nextToken();
   Vector alleTabs=editor.getTabs();
   int startIndex=0,endIndex=0;
   if (numTab.equals("THIS")) {
     startIndex=editor.currentIndex;
     endIndex=startIndex+1;
   } else if (numTab.equals("ALL")) {
     startIndex=0;
     endIndex=alleTabs.size();
   } else {
     startIndex=Integer.parseInt(numTab);
     if (startIndex<0 || startIndex>=alleTabs.size()) {
       JOptionPane.showMessageDialog(null,
                "Index out of Range: "+startIndex);
       return;
     }//end if
     endIndex=startIndex+1;
   }//end if
   int numSpaces=Integer.parseInt(st.nextToken());
   String spaces="";
   for (int j=0; j<numSpaces; j++) spaces=spaces+" ";
   for (int i=startIndex; i<endIndex; i++) {
     DocumentTab tab=((DocumentTab)alleTabs.elementAt(i));
     StyledDocument doc=(StyledDocument)tab.tp.getDocument();
     StringBuffer docText=null;
     // docText is a copy that is kept in step with doc through every edit, so the two share
     // positions during the search.
     try { docText=new StringBuffer((doc.getText(0,doc.getLength()))); }
     catch (BadLocationException be) { editor.reportException(be); }
     if (docText==null) return;
     UndoHistory uh=tab.undoRecorder;
     // All edits to one tab are bracketed so that a single undo reverts the whole conversion of
     // that tab.
     uh.beginCompound();
     for (int j=0; j<docText.length(); j++) {
       while (j+numSpaces<=docText.length() &&
              docText.substring(j,j+numSpaces).equals(spaces)) {
         //while exact numSpaces at begin of position j
         try {
           // The document edit is followed by the same replacement in docText, so both shrink by
           // numSpaces-1 characters at j.
           doc.remove(j,numSpaces);
           doc.insertString(j,"\t",null);
         } catch (BadLocationException be) {
           editor.reportException(be);
           return;
         }//end catch
         docText.replace(j,j+numSpaces,"\t");
         // Steps past the inserted tab, so the next test starts at the following character.
         j++;
       }//end while
       // Jumps to the line's newline, and the loop increment then lands on the first character of
       // the next line, so spaces inside a line are never touched.
       j=docText.indexOf("\n",j);
       if (j<0) break; //no more \n-chars
     }//end for j
     uh.endCompound();
   }//end for i
  }//end of method convertSpacesToTabs

  /**
   * Syntax: TABSTOPS target POSITIONS n1 n2 ... or TABSTOPS target CONSTANT step, where target is
   * DEFAULT, THIS, ALL or a tab index. length counts all tokens before any are consumed, so
   * POSITIONS reads length-3 values: "TABSTOPS THIS POSITIONS 10 20 40" has six tokens and yields
   * the stops 10, 20 and 40.
   */
  private void setTabStops(String commandline) {
   StringTokenizer st=new StringTokenizer(commandline);
   int length=st.countTokens();
   st.nextToken(); //ignore command
   String numTab=st.nextToken();
   String parameter=st.nextToken();
   int[] tabStops=null;
   if (parameter.equals("POSITIONS")) {
     tabStops=new int[length-3];
     for (int j=0; j<length-3; j++) tabStops[j]=Integer.parseInt(st.nextToken());
   } else if (parameter.equals("CONSTANT")) {
     int mult=Integer.parseInt(st.nextToken());
     tabStops=new int[30];
     // CONSTANT always produces 30 evenly spaced stops, so a step of 8 gives 8, 16, ... 240.
     for (int j=0; j<30; j++) tabStops[j]=(j+1)*mult;
   }//end if
   // Any third token other than POSITIONS or CONSTANT leaves tabStops null.
   if (tabStops==null) {
     JOptionPane.showMessageDialog(null,
         "no kind of number-parameters specified");
     return;
   }//end if
   Vector alleTabs=editor.getTabs();
   int startIndex=0,endIndex=0;
   if (numTab.equals("DEFAULT")) {
     // DEFAULT changes only the editor-wide setting and touches no open tab.
     editor.setTabStops(tabStops); return;
   } else if (numTab.equals("THIS")) {
     startIndex=editor.currentIndex;
     endIndex=startIndex+1;
   } else if (numTab.equals("ALL")) {
     startIndex=0;
     endIndex=alleTabs.size();
   } else {
     startIndex=Integer.parseInt(numTab);
     if (startIndex<0 || startIndex>=alleTabs.size()) {
       JOptionPane.showMessageDialog(null,
                "Index out of Range: "+startIndex);
       return;
     }//end if
     endIndex=startIndex+1;
   }//end if
   for (int i=startIndex; i<endIndex; i++) {
     DocumentTab tab=((DocumentTab)alleTabs.elementAt(i));
     JTextPane pane=tab.tp;
     StyledDocument doc=(StyledDocument)pane.getDocument();
     // The listener is switched off around the rewrite of paragraph attributes across the whole
     // document, so it does not respond to this change.
     editor.getDocumentListener().setEnabled(false);
     doc.setParagraphAttributes
          (0,doc.getLength(),editor.buildTabAttributes(pane,tabStops),
          false);
     editor.getDocumentListener().setEnabled(true);
     // Every tab in the range stores a reference to the same array object.
     tab.tabStops=tabStops;
   }//end for i
  }//end of method setTabStops

  /**
   * Syntax: TOOLBAR TOP|BOTTOM|RIGHT SHOW|HIDE|TOGGLE. Any action word other than HIDE or TOGGLE
   * shows the bar, and an unknown position does nothing. The cast requires appFrame to be a
   * PIEdit.
   */
  public void setToolBarVisible(String line) {
    StringTokenizer st=new StringTokenizer(line);
    st.nextToken(); //ignore
    String position=st.nextToken();
    String action=st.nextToken();
    JComponent comp=null;
    if (position.equals("TOP")) comp=((PIEdit)editor.appFrame).topToolBar;
    if (position.equals("BOTTOM")) comp=((PIEdit)editor.appFrame).bottomToolBar;
    if (position.equals("RIGHT")) comp=((PIEdit)editor.appFrame).rightToolBar;
    if (comp==null) return;
    boolean show=true;
    if (action.equals("HIDE")) show=false;
    if (action.equals("TOGGLE")) show=! comp.isVisible();
    comp.setVisible(show);
  }//end of method setToolBarVisible

  /**
   * On success, every component under the application frame is refreshed so the new look and feel
   * takes effect at once. On failure, the message is shown and the UI is left as it was.
   */
  private void setLookAndFeel(String line) {
    StringTokenizer st=new StringTokenizer(line);
    st.nextToken();
    String className=st.nextToken();
    try { UIManager.setLookAndFeel(className); }
    catch (Exception e) {
      JOptionPane.showMessageDialog(null,"Set Look&Feel Error");
      return;
    }//end catch
    SwingUtilities.updateComponentTreeUI(editor.appFrame);
  }//end of method setLookAndFeel

  /**
   * Syntax: ADDSH language word1 word2 ..., where each word's style is taken from the command
   * line's attributes at the word's first character. An unknown language returns silently. A word
   * already in the table only has its style replaced. A new word is also appended to the
   * language's regular expression as an alternative enclosed by non-word characters, so "foo" adds
   * "|\Wfoo\W".
   */
  private void addSyntaxHighlight(CommandLine cmdLine) {
    String line=cmdLine.getText();
    Pattern slPat=Pattern.compile("\\S+");
    Matcher m=slPat.matcher(line);
    m.find(); //ignore "ADDSH"
    m.find();
    String language=m.group();
    SyntaxConfig sConfig=editor.getSyntaxHighlighter().getSyntax(language);
    if (sConfig==null) return;
    Hashtable markWords=sConfig.getWords();
    String regEx=sConfig.getRegExpr();
    while (m.find()) {
      String word=m.group();
      SimpleAttributeSet sas=cmdLine.getAttributes(m.start());
      Color col=StyleConstants.getForeground(sas);
      int red=col.getRed();
      // Red is forced odd: a style with red 200 becomes 201, while 201 stays. This matches
      // parseColor with evenValue false, which FGCOLOR uses.
      if (red%2==0) {
        StyleConstants.setForeground(sas,
          new Color(col.getRed()+1,col.getGreen(),col.getBlue()));
      }//end if
      if (! markWords.containsKey(word)) {
        String regWord="\\W"+word+"\\W";
        regEx=regEx+"|"+regWord;
      }//end if not contains word
      markWords.put(word,sas);
    }//end while find pattern
    sConfig.setWords(markWords);
    sConfig.setRegExpr(regEx);
  }//end of method addSyntaxHighlight

  /**
   * Syntax: PATTERN followed by tokens whose last character is a digit giving the method, with the
   * rest of the token being the pattern. "abc2" registers pattern "abc" with method 2 and the
   * style found at that token's start. A last character that is not a digit throws
   * NumberFormatException.
   */
  private void addPatternStyles(CommandLine cmdLine) {
    String line=cmdLine.getText();
    Pattern slPat=Pattern.compile("\\S+");
    Matcher m=slPat.matcher(line);
    m.find(); //ignore "PATTERN"
    while (m.find()) {
      String word=m.group();
      int method=Integer.parseInt(word.substring(word.length()-1));
      SimpleAttributeSet sas=cmdLine.getAttributes(m.start());
      editor.getCaretListener().addPattern(word.substring
           (0,word.length()-1),method,sas);
    }//end while find pattern
  }//end of method addPatternStyles

  /**
   * Syntax: FRAMEBOUNDS SHOW or FRAMEBOUNDS x y width height. SHOW prints the four values in the
   * same order the setter form reads them.
   */
  public void setFrameBounds(String line) {
   StringTokenizer st=new StringTokenizer(line);
   st.nextToken(); //ignore command
   String parameter=st.nextToken();
   if (parameter.equals("SHOW")) { //show actual bounds
     Rectangle rect=editor.appFrame.getBounds();
     int x=rect.x, y=rect.y, w=rect.width, h=rect.height;
     JOptionPane.showMessageDialog(null,"Actual Bounds:\n"+
                                        x+" "+y+" "+w+" "+h);
     return;
   }//end if
   int x=Integer.parseInt(parameter);
   int y=Integer.parseInt(st.nextToken());
   int w=Integer.parseInt(st.nextToken());
   int h=Integer.parseInt(st.nextToken());
   editor.appFrame.setBounds(x,y,w,h);
   // invalidate followed by validate lays out the frame's contents again for the new size.
   editor.appFrame.invalidate();
   editor.appFrame.validate();
  }//end of method setFrameBounds

  /**
   * Starts from the current mark color, so CHOOSER opens on it. Red is forced even.
   */
  public void setParenthesisMarkColor(String commandline) {
   StringTokenizer st=new StringTokenizer(commandline);
   st.nextToken(); //ignore command
   Color color=editor.getParenthesisMarkColor();
   color=parseColor(color,st,true);
   editor.setParenthesisMarkColor(color);
  }//end of method setParenthesisMarkColor

  /**
   * Syntax: COLORBUTTON position followed by a color. When the panel returns no color for that
   * position, the command is ignored. Red is forced even.
   */
  public void setColorButton(String commandline) {
   StringTokenizer st=new StringTokenizer(commandline);
   st.nextToken(); //ignore command
   int position=Integer.parseInt(st.nextToken());
   Color color=editor.colorPanel.getColor(position);
   if (color==null) return;
   color=parseColor(color,st,true);
   editor.colorPanel.setColor(position,color);
  }//end of method setColorButton

  /**
   * Syntax: BGCOLOR DEFAULT|THIS|ALL|index followed by a color. DEFAULT changes only the editor's
   * default background. Otherwise the starting color, which CHOOSER opens on, comes from the first
   * tab of the range, and the result is applied to each tab in the range. Red is forced even.
   */
  public void setBackgroundColor(String commandline) {
   StringTokenizer st=new StringTokenizer(commandline);
   st.nextToken(); //ignore command
   String numTab=st.nextToken();
   Vector alleTabs=editor.getTabs();
   Color backColor;
   int startIndex=0,endIndex=0;
   boolean changeDefault=false;
   if (numTab.equals("DEFAULT")) changeDefault=true;
   else if (numTab.equals("THIS")) {
     startIndex=editor.currentIndex;
     endIndex=startIndex+1;
   } else if (numTab.equals("ALL")) {
     startIndex=0;
     endIndex=alleTabs.size();
   } else {
     startIndex=Integer.parseInt(numTab);
     if (startIndex<0 || startIndex>=alleTabs.size()) {
       JOptionPane.showMessageDialog(null,
                "Index out of Range: "+startIndex);
       return;
     }//end if
     endIndex=startIndex+1;
   }//end if
   if (changeDefault)   backColor=editor.getBackground();
   else    backColor=((DocumentTab)alleTabs.elementAt(startIndex)).tp.getBackground();
   backColor=parseColor(backColor,st,true);
   if (changeDefault) editor.setBackground(backColor);
   else for (int i=startIndex; i<endIndex; i++) {
     ((DocumentTab)alleTabs.elementAt(i)).tp.setBackground(backColor);
   }//end if
  }//end of method setBackgroundColor

  /**
   * FGCOLOR takes only a color and changes the editor-wide foreground. Unlike the other color
   * commands, it forces red odd.
   */
  public void setForegroundColor(String commandline) {
   StringTokenizer st=new StringTokenizer(commandline);
   st.nextToken(); //ignore command
   Color foreColor=editor.getForeground();
   foreColor=parseColor(foreColor,st,false);
   editor.setForeground(foreColor);
  }//end of method setForegroundColor

  /**
   * Reads either CHOOSER or three integers (red, green, blue) from the tokenizer. The chooser
   * opens on actualColor, and cancelling it (null) keeps that color's components. The parity step
   * changes red by at most one: 255 becomes 254 when even, and 254 becomes 255 when odd, so valid
   * input stays within 0..255.
   */
  private Color parseColor(Color actualColor, StringTokenizer st,
                         boolean evenValue) {
    String nextValue=st.nextToken();
    int red=actualColor.getRed();
    int green=actualColor.getGreen();
    int blue=actualColor.getBlue();
    if (nextValue.equals("CHOOSER")) {
     Color chooserColor=JColorChooser.showDialog(
                         editor.appFrame,"Choose Color",actualColor);
     if (chooserColor!=null) {
       red=chooserColor.getRed();
       green=chooserColor.getGreen();
       blue=chooserColor.getBlue();
     }//end if
    } else { //read values explicitly specified
      red=Integer.parseInt(nextValue);
      green=Integer.parseInt(st.nextToken());
      blue=Integer.parseInt(st.nextToken());
    }//end if
    // evenValue forces an even red value, otherwise an odd one
    if (evenValue) {
      if (red%2==1) red--;
    } else {
      if (red%2==0) red++;
    }//end if
    return new Color(red,green,blue);
  }//end of method parseColor

  /**
   * Syntax: MOVETAB THIS|index followed by -1, +1 or a target index. Both indices wrap around.
   * With five tabs, moving tab 4 by +1 gives target 5, which becomes 0, so the last tab moves to
   * the front; an index below 0 becomes the last tab.
   */
  public void moveTab(String commandline) {
   StringTokenizer st=new StringTokenizer(commandline);
   st.nextToken(); //ignore command
   String numTab=st.nextToken();
   String nextNumber=st.nextToken();
   int startIndex,endIndex;
   if (numTab.equals("THIS")) startIndex=editor.currentIndex;
   else startIndex=Integer.parseInt(numTab);
   if (nextNumber.equals("-1")) endIndex=startIndex-1;
   else if (nextNumber.equals("+1")) endIndex=startIndex+1;
   else endIndex=Integer.parseInt(nextNumber);
   Vector alleTabs=editor.getTabs();
   int w=alleTabs.size();
   if (startIndex<0) startIndex=w-1;
   if (startIndex>=w) startIndex=0;
   if (endIndex<0) endIndex=w-1;
   if (endIndex>=w) endIndex=0;
   JTabbedPane tabbedPane=editor.getTabbedPane();
   DocumentTab start=(DocumentTab)alleTabs.elementAt(startIndex);
   Component movedComponent=tabbedPane.getComponentAt(startIndex);
   // The selected tab keeps its selection. If it is the moved tab, the selection follows it to
   // endIndex; otherwise it shifts by one when the move crosses it. For example, with tab 2
   // selected, moving tab 1 to 3 slides it to 1, and moving tab 3 to 1 pushes it to 3.
   int newFocusIndex=editor.currentIndex;
   if (newFocusIndex==startIndex) newFocusIndex=endIndex; else {
     if (newFocusIndex>startIndex && newFocusIndex<=endIndex)
        newFocusIndex--;
     if (newFocusIndex<startIndex && newFocusIndex>=endIndex) 
        newFocusIndex++;
   }//end if-else
    // The Vector and the tabbed pane get the same remove and insert, so index i in both keeps
    // referring to the same document.
    alleTabs.removeElementAt(startIndex);
    tabbedPane.removeTabAt(startIndex);
    alleTabs.insertElementAt(start,endIndex);
    tabbedPane.insertTab("MOVED",null,movedComponent,null,endIndex);
    tabbedPane.setSelectedIndex(newFocusIndex);
   // Titles are recomputed for every tab, replacing the fixed text given to insertTab.
   for (int j=0; j<alleTabs.size(); j++) editor.updateTabTitle(j);
   editor.refreshViews();
  }//end of method moveTab

  /**
   * The command's tokens are split into sections. Tokens after JAVASCRYPT are source files, and
   * the keywords FUNCTIONS, VARIABLES and DESTFILE switch which collection later tokens go into,
   * as in "JAVASCRYPT a.js b.js FUNCTIONS f g DESTFILE out.js". Repeated names in FUNCTIONS or
   * VARIABLES collapse because those collections are sets.
   */
  public void generateJavaScript(String javaScryptCommand) {
   Hashtable ht=new Hashtable();
   ht.put("JAVASCRYPT",new Vector());
   ht.put("FUNCTIONS",new HashSet());
   ht.put("VARIABLES",new HashSet());
   ht.put("DESTFILE",new Vector());
   StringTokenizer st=new StringTokenizer(javaScryptCommand);
   // The command name itself is the first key, so tokens before any other keyword go to the file
   // list.
   String key=st.nextToken();
   while (st.hasMoreTokens()) {
     String subString=st.nextToken();
     if (ht.containsKey(subString)) {
       key=subString; continue;
     }//end if
     ((AbstractCollection)ht.get(key)).add(subString);
   }//end while
   String path=editor.getDirectory();
   StringBuffer cryptedFile=new StringBuffer();
   StringBuffer messages=new StringBuffer();
   Enumeration allFiles=((Vector)ht.get("JAVASCRYPT")).elements();
   while (allFiles.hasMoreElements()) {
     String filepath=(String)(allFiles.nextElement());
     // A leading FILEPATH (8 characters) is replaced by the editor's directory, so
     // "FILEPATHlib.js" becomes that directory string followed directly by "lib.js".
     if (filepath.startsWith("FILEPATH")) 
       filepath=path+filepath.substring(8);
     boolean found=false;
     Enumeration myFiles=editor.getTabs().elements();
     // An open tab with the same file name supplies its current text, including unsaved edits;
     // only otherwise is the file read from disk. Texts are concatenated in command order.
     while (! found && myFiles.hasMoreElements()) {
       DocumentTab actualTab=(DocumentTab)(myFiles.nextElement());
       if (actualTab.fileName.equals(filepath)) {
         messages.append("Append text of opened file: "+filepath+"\n");
         found=true;
         StyledDocument sourceDoc=(StyledDocument)actualTab.tp.getDocument();
         try { cryptedFile.append((sourceDoc.getText(0,sourceDoc.getLength()))); }
         catch (BadLocationException ble) { editor.reportException(ble); }
       }//end if
     }//end while()
     if (! found) {
       messages.append("Open and read file: "+filepath+"\n");
       cryptedFile.append(editor.editorActions.readTxtFile(filepath)[1]);
     }//end if
   }//end while()
   String outputPath="CRYPT.js";
   Vector destFile=(Vector)ht.get("DESTFILE");
   // DESTFILE is used only when it names exactly one file; zero or several names keep CRYPT.js.
   if (destFile.size()==1) {
     outputPath=(String)(destFile.elementAt(0)); // first Filename (index 0)
     if (outputPath.startsWith("FILEPATH")) 
       outputPath=path+outputPath.substring(8);
   }//end if
   messages.append("\nOut-Filename: "+outputPath);
   JOptionPane.showMessageDialog(null,messages.toString());
   // The processor gets the concatenated text and the two name sets. Its output, log and
   // replacement table then open as three new documents.
   ScriptProcessor sp=new ScriptProcessor(cryptedFile.toString());
   sp.setVariables((HashSet)ht.get("VARIABLES"));
   sp.setFunctions((HashSet)ht.get("FUNCTIONS"));
   sp.crypt();
   editor.openDocument(outputPath,sp.getCryptedText());
   editor.openDocument("LOG.txt",sp.getLog());
   editor.openDocument("REPLACE.txt",sp.getReplaceTable());
  }//end of method generateJavaScript

}//end of class CommandRunner
