import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.swing.text.SimpleAttributeSet;

public class SyntaxConfig
{
 Hashtable words;         // words for color styling
 Vector regexWords;       // words for REGEXPR styling
 Vector regexes;          // regular expressions
 String regExpr;          // expression compiled into the word pattern

 String commentStart=null;
 String commentEnd=null;

 SimpleAttributeSet style;

 Pattern wordPattern;
 Pattern commentStartPattern;
 Pattern commentPattern;

 public void setStyle(SimpleAttributeSet styleInit) {style = styleInit;}
 public void setWords(Hashtable hastab) {words = hastab;}
 public void setRegexWords(Vector vec) {regexWords = vec;}
 public void setRegexes(Vector vec) {regexes = vec;}
 public void setRegExpr(String rege) {regExpr = rege;}
 public void setCommentDelimiters(String start, String end)
 {
  commentStart=start;
  commentEnd=end;
 }

 public SimpleAttributeSet getStyle() {return style;}
 public Hashtable getWords() {return words;}
 public Vector getRegexWords() {return regexWords;}
 public Vector getRegexes() {return regexes;}
 public String getRegExpr() {return regExpr;}
 public String getCommentStart() {return commentStart;}
 public String getCommentEnd() {return commentEnd;}

 public Pattern getWordPattern() {return wordPattern;}
 public Pattern getCommentStartPattern() {return commentStartPattern;}
 public Pattern getCommentPattern() {return commentPattern;}

 public void compilePatterns()
 {
  String regexesConnection = "";
  wordPattern = Pattern.compile(getRegExpr());

  for(Enumeration e=regexes.elements(); e.hasMoreElements();)
  {
   // Each regex is followed by '|'. Example: regexes ["a+", "b"] give "a+|b|", so the start
   // pattern becomes "a+|b|/\*". With no regexes, only the marker remains.
   regexesConnection = regexesConnection + (String)e.nextElement() + "|";
  }

  // Comment
  if("/*".equals(commentStart))
  {
   commentStartPattern = Pattern.compile(regexesConnection+"/\\*");
  }
  else if("<!--".equals(commentStart))
  {
   commentStartPattern = Pattern.compile(regexesConnection+"<!--");
  }

  // Start and end are checked independently, so each pattern comes from its own branch.
  // commentPattern matches both markers, letting a scan tell opening from closing.
  if("*/".equals(commentEnd))
  {
   commentPattern = Pattern.compile(regexesConnection+"/\\*|\\*/");
  }
  else if("-->".equals(commentEnd))
  {
   commentPattern = Pattern.compile(regexesConnection+"<!--|-->");
  }
 }

 public void dumpConfig()
 {
  String dump;
  dump = "\nWORDS:\n";
  // Hashtable.elements enumerates values, not keys, so this prints the table's values.
  for(Enumeration e=words.elements(); e.hasMoreElements(); ) dump+=" "+
                                                             e.nextElement();
  dump+="\nREGEXPR-WORDS:\n";
  for(Enumeration e=regexWords.elements(); e.hasMoreElements(); ) dump+=
                                                                  " "+e.nextElement();
  dump+="\nREGEXPR:\n";
  for(Enumeration e=regexes.elements(); e.hasMoreElements(); ) dump+=" "+
                                                                e.nextElement();
  dump+="\nREG-EXPR:\n"+regExpr;
  System.out.println(dump);
 }
}
