import java.awt.Color;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;
import javax.swing.JTextPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.rtf.RTFEditorKit;

/**
 * Colors a StyledDocument using the RTF syntax files in "highlight/". Attribute changes are
 * gathered per character in attrCache and written in runs by flushAttributes().
 */
public class SyntaxHighlighter {

	Hashtable syntaxes; // key: upper-case filename-prefix, value: SyntaxConfig-object
	
	SimpleAttributeSet defaultAttributes; // fallback-style for syntax-launch safety
	
	SimpleAttributeSet[] attrCache = new SimpleAttributeSet[1000]; // needed to make speed-optimized amassed attribute-applications possible (see flushAttributes())
	boolean attrsPending = false; // true if attributes are pended 
	int bufferOffset = 0; // the left border of the pending region
	int bufferLength = 0; // the length of the pending region
	
	boolean forceForeground = false; //if set, the foreground-attribute of a highlighted section will be ignored in flushAttributes(...)
	

	public SyntaxHighlighter() {
		
		syntaxes = new Hashtable();
		loadSyntaxFiles();
		
		defaultAttributes = new SimpleAttributeSet(); // =font of TextArea
		StyleConstants.setFontFamily(defaultAttributes, "Monospaced");
		StyleConstants.setFontSize(defaultAttributes, 12);
		StyleConstants.setForeground(defaultAttributes, new Color(1,0,0)); // odd red value marks text without syntax-style
		StyleConstants.setItalic(defaultAttributes, false);
		StyleConstants.setBold(defaultAttributes, false);
		StyleConstants.setUnderline(defaultAttributes, false);
	}
	
	
	//##############
	//## ACCESSORS ##################################################
	//##############
	
	public SyntaxConfig getSyntax(String ext) {		
		return (SyntaxConfig)syntaxes.get(ext);
	}
	
	
	//#############
	//##BUSINESS ###################################################
	//#############
	
	public void loadSyntaxFiles() {
		
		File dir = new File("highlight/");
		if (!dir.exists())
			return;
		
		File[] files = dir.listFiles();
		if (files == null)
			return;
		
		SyntaxConfig config;
		String key;
		String name;
		for (int i = 0; i < files.length; i++) {
			if (files[i].getName().lastIndexOf(".") < 0)
				continue; // not a syntax file: no extension
			config = loadSyntax(files[i]);
			
			name = files[i].getName();
			// For example, "java.rtf" gives the key "JAVA". Lookups use the key as given, so
			// callers pass upper-case extensions. A file that yields no config is left out.
			key = name.substring(0, name.lastIndexOf(".")).toUpperCase();
			if (config != null)
				syntaxes.put(key, config);
			// filename-prefix serves as key for hashtable
		}
	}
	
	public boolean hasSyntax(String ext) {
		// The prefix "TWINMODE-" has nine characters; the rest names the syntax.
		if (ext.startsWith("TWINMODE-"))
			ext = ext.substring(9);
		return syntaxes.containsKey(ext);
	}
	
	
	
	public void highlightDocument(String ext, StyledDocument doc) {
		
		int length = doc.getLength();
		if (length == 0) // this prevents errors when <ctrl+a>+<del> or <ctrl+x> is called
			return;
		
		SimpleAttributeSet attr = null;
		
		SyntaxConfig sc = (SyntaxConfig)syntaxes.get(ext);
		if (sc == null) // if no syntax found, highlight with default attributes
			attr = getDefaultAttributes();
		else
			attr = sc.getStyle();
		
		if (attr != null){
			// Forces the base style over every character, including text that is already colored.
			forceForeground = true;
			applyAttributes(doc, 0, length, attr);
		}
		
		highlightRange(ext, doc, 0, length);
	}
	
	
	public SimpleAttributeSet getDefaultAttributes() {
		return defaultAttributes;
	}
	
	
	public void highlight(String ext, StyledDocument doc) {

		int length = doc.getLength();
		if (length == 0) // this prevents errors when <ctrl+a>+<del> or <ctrl+x> is called
			return;
		
		highlightRange(ext, doc, 0, length);
	}
	
	
	public void highlightLines(String ext, StyledDocument doc, int from, int length) {
		
		Element map = doc.getDefaultRootElement();
		Element e = map.getElement(map.getElementIndex(from));
		
		// start is the start of the line holding from. end-1 leaves out the closing newline of the
		// last line element.
		int start = e.getStartOffset(); // extend the range to whole lines
		int end = e.getEndOffset();
		if (from+length > end){ // repair error when 'from' is at start of line 'x' && 'length' exceeds end of line 'x'
			e = map.getElement(map.getElementIndex(from+length));
			end = e.getEndOffset();
		}
		
		highlightRange(ext, doc, start, end-1);
	}
	
	
	public void highlightRange(String ext, StyledDocument doc, int from, int to) {
		
		if (ext.startsWith("TWINMODE-"))
			ext = ext.substring(9);
		
		SyntaxConfig sc = (SyntaxConfig)syntaxes.get(ext);
		if (sc == null) {
			attrsPending = false;
			return; // if no syntax found, highlighting is impossible
		}
		
		// read document:
		String text = "";
		try {
			text = doc.getText(0, doc.getLength());
		} catch (BadLocationException e) {
			reportException("syntaxHighlight(): BadLocationException", e);
			attrsPending = false;
			return;
		}
		
		if (ext.equals("HTML")) // don't make "<BODY>" another color than "<body>"
			text = text.toLowerCase();
		
		// gathering several necessary data:
		String bcopen = sc.getCommentStart();
		String bcclose = sc.getCommentEnd();
		
		//--------------------------------------
		
		int i;
		int len;
		
		
		// Widens the range by one character on each side, within the document, so a word at either
		// border still has the neighbor its \W needs.
		if (from > 0)
				from--;
		if (to < doc.getLength())
				to++;
		
		// apply normal-style first
		i=from; len=to-from;
		// This first call fixes the pending region to from..to. Every later applyAttributes() call
		// must lie inside it.
		applyAttributes(doc, i, len, sc.getStyle());
		
		
			// check for possible block-comment (multi-line section between symbols like /* */ or <!-- -->):
			if (bcopen != null && bcclose != null) {
				// If from lies inside a block comment, the comment is colored up to its end and
				// highlighting continues after it.
				i = findBlockStart(sc, text, from, to);
				if (i >= 0) {
					
					// find end of comment:
					i = findBlockEnd(sc, text, from, to);
					if (i > to)
						i = to;
					
					applyAttributes(doc, from, i-from, (SimpleAttributeSet)sc.getWords().get(bcopen));
					
					from = i;
					if (from > to){
						attrsPending = false;
						return;
					}
				}
			}
		
		
			// From here on, text is the range shifted by one: index k is document offset from+k-1.
			// With from 10, index 1 is offset 10.
			text = " "+text.substring(from, to);
			/*
			 *  first char must be a non-word char,
			 *  so that the leading \W of keyword-patterns can match
			 */
	
			// using regular expressions for performance-optimization
			Pattern pattern = Pattern.compile(sc.getRegExpr());
			// cut each word and apply corresponding attribute:
			Matcher matcher = pattern.matcher(text);
			
			int mstart = 0;
			int mend = 0;
			String matchingString = "";
			int mlen = 0;
			boolean hit = false; // if a regex-pattern matches 
			String key = "";
			
		// find Matches from left to right:
		int offset = 0;
		// Each search starts right after the previous styled part, so a word's trailing non-word
		// character can serve as the leading \W of the next word.
		while (offset < (to-from) && matcher.find(offset)) {
		
			try {
				mstart = matcher.start();
				mend = matcher.end();
				matchingString = matcher.group(); //cut match from original string
			} catch (IllegalStateException e) {
				reportException("syntaxHighlight(): IllegalStateException", e);
				attrsPending = false;
				return;
			}
		
		// searching for attribute:
		
			SimpleAttributeSet attr = null;
			
			// a) check if matchingString is the block-comment-start-string
			if (attr==null && bcopen!=null && matchingString.equals(bcopen)) {
				i = text.indexOf(bcclose, mstart);
				if (i<0) // block-comment-tag found but no end-tag => put attributes up to end of text
					i = text.length();
				else
					i += bcclose.length();
				
				mlen = i - mstart;
				
				attr = (SimpleAttributeSet)sc.getWords().get(bcopen);
			}
			
			// b) check if matchingString matches one of the regular-expressions:
			if (attr == null) {
				mlen = mend-mstart;
				
				Enumeration e = sc.getRegexes().elements();
				hit = false;
				while (e.hasMoreElements() && !hit) {
					key = (String)e.nextElement();
					if (matchingString.matches(key))
						hit = true;
				}
				if (hit) // search attribute for the regular-expression
					attr = (SimpleAttributeSet)sc.getWords().get(key);
			}
			
			// c) check if matchingString matches non-pattern-hashtable:
			if (attr==null) {
				// A keyword match carries one non-word character on each side. The match " int;"
				// at 4..9 gives mstart 5 and mlen 3, which is "int".
				mstart++;
				mlen = mend-mstart-1;
				
				String innerWord = matchingString.substring(1, matchingString.length()-1); // delete starting/ending non-word-chars (0..9 or non-regex-keywords)
				attr = (SimpleAttributeSet)sc.getWords().get(innerWord);
			}
			
			
			// d) check if the inner word matches one of the regex-keywords:
			if (attr==null) {
				// mstart is already shifted past the leading non-word-char
				mlen = mend-mstart-1;
				
				String innerWord = matchingString.substring(1, matchingString.length()-1); // delete starting/ending non-word-chars (0..9 or non-regex-keywords)
				
				Enumeration e = sc.getRegexWords().elements();
				hit = false;
				while (e.hasMoreElements() && !hit) {
					key = (String)e.nextElement();
					if (innerWord.matches(key))
						hit = true;
				}			
				if (hit) { // search attribute for the regular-expression
					attr = (SimpleAttributeSet)sc.getWords().get(key);
				}
			}
			

			// default:
			if (attr == null) {
				JOptionPane.showMessageDialog(
					null,
					"SyntaxHighlighter.syntaxHighlight(...):"+"\n"
					+"matchingString="+matchingString+"\n"
					+"=> NullPointerException: attr=null!!!"
				);
			}
			
			i=from+mstart-1; len=mlen; // offset by one to consider the leading " "
			
			applyAttributes(doc, i, len, attr);
			
			offset = mstart + mlen;

		}
					
		//finish highlighting:
			
			flushAttributes(doc);
	}
		
	
	/**
	 * The first call after a flush opens a pending region with a separate copy of attr for each
	 * character, so later calls can change single characters. Later calls add attr onto the cached
	 * sets in their range.
	 */
	private void applyAttributes(StyledDocument doc, int offset, int len, SimpleAttributeSet attr) {
		// The cache grows to the region length and shrinks back to 1000 entries when a region
		// shorter than 1000 follows.
		if (!attrsPending) {
			// cache- and buffer-settings:
			if (len > attrCache.length)
				attrCache = new SimpleAttributeSet[len];
			else
				if (attrCache.length > 1000 && len < 1000) // if we once had a big file and now a small one
					attrCache = new SimpleAttributeSet[1000];
				
			bufferOffset = offset;
			bufferLength = len;
				
			for (int i=0; i<len; i++) {
				attrCache[i] = (SimpleAttributeSet)attr.copyAttributes();
			}
			attrsPending = true;
			return;
		}
			
		// add attributes to the pending region
		if (offset < bufferOffset || len > bufferLength)
			JOptionPane.showMessageDialog(null, "ERROR: SyntaxHighlighter.protAttr");
			
		int start = offset-bufferOffset;
		int end = offset-bufferOffset+len;
		for (int i=start; i<end; i++) {
			attrCache[i].addAttributes(attr);
		}
	}

	
	/**
	 * Writes the pending sets to the document, joining equal neighbors into one
	 * setCharacterAttributes() call. A run stops where the set changes or where the document
	 * already holds it. Unless forceForeground is set, characters whose current foreground has an
	 * even red value are skipped, so only text in odd-red colors, such as the default, is
	 * restyled.
	 */
	private void flushAttributes(StyledDocument doc) {
		if (!attrsPending) {
			JOptionPane.showMessageDialog(null, "ERROR: SyntaxHighlighter.forceAttr");
			return;
		}
			
		int end = bufferOffset + bufferLength;
		SimpleAttributeSet cache;
		AttributeSet currSet;
			
		int i = bufferOffset, newLen = 0;
		// process cache-attribute-sets and apply (successive equal ones in ONE call for performance-optimization)
			
		while (i < end) {
			// set offset:
			newLen = i; // newLen is just a temp-var here
			cache = attrCache[newLen-bufferOffset];
				
			currSet = doc.getCharacterElement(i).getAttributes();
				
			// collect a run of equal sets:
			while (
				i < end &&
				attrCache[i-bufferOffset].isEqual(cache) &&
				(forceForeground ||
					!(
						StyleConstants.getForeground(currSet).getRed() % 2 == 0
					)
				) &&
				!currSet.isEqual(cache)
			) {
				i++;
				currSet = doc.getCharacterElement(i).getAttributes();
			}
				
			newLen = i - newLen;
			if (newLen > 0)
				doc.setCharacterAttributes(i-newLen, newLen, cache, false);
			else i++;
		}
		
		attrsPending = false;
		forceForeground = false;
	}
		
	
	/**
	 * Returns the start of a block comment that opens before from and closes after it, or -1 if
	 * there is none. The pattern also matches strings and line comments, so delimiters inside them
	 * are not taken as openers. Each comment found is skipped as a whole.
	 */
	private int findBlockStart(SyntaxConfig sc, String text, int from, int to) {	
		// find a block-comment that starts before 'from' and ends after it
        int nextOpen;
        int nextClose;
        String opener = "";
        int currPos=0; // current search-position while browsing (left->right)
       
		String bcopen = sc.getCommentStart(); // bc==Block Comment
		String bcclose = sc.getCommentEnd();
		Matcher bcMatcher = sc.getCommentStartPattern().matcher(text);
		
        while (currPos < from && bcMatcher.find(currPos)) { // search text for comment-start-delimiters
            try {
                nextOpen = bcMatcher.start();
                currPos = bcMatcher.end();
                opener = bcMatcher.group();
            } catch (IllegalStateException ise) {
                reportException("findBCopen(): IllegalStateException", ise);
                return -1;
            }
           
            if (opener.equals(bcopen)) {
                nextClose = text.indexOf(bcclose, nextOpen);
                if (nextClose<0)
                	nextClose = text.length();
                else
                	nextClose += bcclose.length();
                
                if (nextOpen<from && nextClose>from)
                	return nextOpen;
                
                currPos = nextClose;
            }
        }
        return -1;
	}
	
	
	
	/**
	 * Returns the position just after the first comment end at or after from, skipping any whole
	 * comments opened on the way. If such a comment runs past to, its end is returned at once. If
	 * no end follows, returns text.length().
	 */
	private int findBlockEnd(SyntaxConfig sc, String text, int from, int to) {
		// find commentEnd in text[from..end]
        int nextOpen;
        int nextClose;
        String delimiter = "";
        int offset = from;
        
		String bcopen = sc.getCommentStart(); // bc==Block Comment
		String bcclose = sc.getCommentEnd();
		Matcher bcMatcher = sc.getCommentPattern().matcher(text);
		
		
        while (bcMatcher.find(offset)) { // search text for comment-delimiters
            try {
                nextOpen = bcMatcher.start();
                offset = bcMatcher.end();
                delimiter = bcMatcher.group();
            } catch (IllegalStateException ise) {
                reportException("findBCclose(): IllegalStateException", ise);
                return -1;
            }
           
            if (delimiter.equals(bcopen)) { // check for start symbol
                nextClose = text.indexOf(bcclose, nextOpen);
                if (nextClose<0)
                	nextClose = text.length();
                else
                	nextClose += bcclose.length();
                
                offset = nextClose;
                if (offset>to)
                	return offset;
            } else if (delimiter.equals(bcclose)) // check for end symbol
                return offset;
        }

        return text.length();
	}
	 
	
	/**
	 * Reads one RTF syntax file. Each whitespace-separated word takes its style from its first
	 * character. "Standard" sets the base style; any other word adds a pattern, plus a style keyed
	 * by regExprPrefix. Returns null if the file is unreadable or has nothing to highlight.
	 */
	private SyntaxConfig loadSyntax(File syntaxConfigFile) {

		String fileName = syntaxConfigFile.getAbsolutePath(); // rtf-format
		String text = "";
		
		SyntaxConfig syntaxConfig = new SyntaxConfig();
		RTFEditorKit kit = new RTFEditorKit();
		
		Hashtable words = new Hashtable();
		Vector regexWords = new Vector();
		Vector regexes = new Vector();
		Matcher matcher;
		int start;
		String currWord = "";
		SimpleAttributeSet attr = null;
		
		if (fileName == null)
			return null;

		JTextPane pane = new JTextPane();
		StyledDocument doc = (StyledDocument)pane.getDocument();

		// read file into document:
		try (FileInputStream fis = new FileInputStream(fileName)) {
			
			InputStreamReader isr = new InputStreamReader(fis);
			BufferedReader br = new BufferedReader(isr);
			kit.read(br, doc, 0);
			br.close();
			isr.close();
			fis.close();
			
			text = doc.getText(0, doc.getLength());

		} catch (Exception e) {
			reportException("getHighlightSyntax(): Exception (cant read RTF-File!)", e);
			return null;
		}

		
		boolean htmlSyntax = false;
		if (fileName.endsWith("html.rtf")) {
			htmlSyntax = true;
		}
		
		// search begin of each word and gather attributes:
		// regExprPrefix is the hashtable-key, regExprSuffix the part of the regular expression
		matcher = Pattern.compile("\\S+").matcher(text);
		start = 0;
		String regExprPrefix = "";
		String regExprSuffix = "";
		StringBuffer regExpressions = new StringBuffer();
		while (matcher.find()) {
			start = matcher.start();
			currWord = matcher.group();
			
			if (currWord.startsWith("REGEX:")) {
				// Expects one word of the form REGEX:KEY=...EXP=...END. EXP joins the search
				// expression, and KEY is matched against the inner word of each hit.
				regExprPrefix = currWord.substring(currWord.indexOf("KEY=")+4, currWord.indexOf("EXP="));
				regExprSuffix = currWord.substring(currWord.indexOf("EXP=")+4, currWord.indexOf("END"));
				
				regexWords.add(regExprPrefix);
				
			} else if (currWord.equals("\"..\"")) { // double-quoted string
				regExprSuffix = "(\"(\\\\\\\\|\\\\\"|[^\"\n])*[\"\n])";
				regExprPrefix = regExprSuffix;
				regexes.add(regExprSuffix);
			} else if (currWord.equals("'..'")) { // single-quoted string
				regExprSuffix = "('(\\\\\\\\|\\\\'|[^'\n])*['\n])";
				regExprPrefix = regExprSuffix;
				regexes.add(regExprSuffix);
			} else if (currWord.equals("//..EOL")) { // Single-Line-Comment
				regExprSuffix = "//[^\\n]*";
				regExprPrefix = regExprSuffix;
				regexes.add(regExprSuffix);
			} else if (currWord.equals("/*..*/")) { // Block-Comment
				
				regExprSuffix = "/\\*";
				
				syntaxConfig.setCommentDelimiters("/*", "*/");
				regExprPrefix = "/*";
			} else if (currWord.equals("0..9")) {
				// Digits are keyed "\d+" among regexWords, so numbers are styled by the
				// regex-keyword check.
				regExprPrefix = "\\d+";
				regExprSuffix = "\\W"+regExprPrefix+"\\W";				
				regexWords.add(regExprPrefix);
			} else if (currWord.equals("<!--..-->")) {
				regExprSuffix = "<!--";
				
				syntaxConfig.setCommentDelimiters("<!--", "-->");
				regExprPrefix = "<!--";
			} else {
				// In HTML files, tag names match after "<" and up to ">" or a space. Words
				// starting with "&" match with any character on either side. highlightRange()
				// lower-cases HTML text, so these words only match if written in lower case.
				if (!htmlSyntax) {
					regExprSuffix = "\\W"+currWord+"\\W";
				} else {			
					if (!currWord.startsWith("&")) {
						regExprSuffix = "<"+currWord+"[> ]";
					} else {
						regExprSuffix = "."+currWord+".";
					}
				}
				regExprPrefix = currWord;
			}
	
			attr = new SimpleAttributeSet(doc.getCharacterElement(start).getAttributes());
			if (!currWord.equals("Standard")) {
				words.put
					(regExprPrefix,
					attr
					);
				regExpressions.append(regExprSuffix+"|");
			} else {
				syntaxConfig.setStyle(attr);
			}
		}
		if (regExpressions.length() == 0) // no words to highlight
			return null;
		regExpressions.deleteCharAt(regExpressions.length()-1); // delete '|' in regExpr
		String regExpressionsStr = regExpressions.toString();
		
		// assemble syntax-configuration:
		syntaxConfig.setWords(words);
		syntaxConfig.setRegexWords(regexWords);
		syntaxConfig.setRegexes(regexes);
		syntaxConfig.setRegExpr(regExpressionsStr);
		syntaxConfig.compilePatterns();
		
		return syntaxConfig;
	}
	
	
	//#################
	//##ERROR-HANDLING ###############################################
	//#################

	private void reportException(String s, Exception e) {
		JOptionPane.showMessageDialog(
				null,
				"Exception in SyntaxHighlighter."+s);
		e.printStackTrace();
	}

}
