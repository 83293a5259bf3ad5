import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;

/**
 * Holds one expansion table per file type, keyed by the upper-cased base name of a file in
 * "expand/"; files are read as ISO-8859-1.
 */
public class SpeechExpander {
    private String encoding = "ISO-8859-1";
    Hashtable expansions;

    public SpeechExpander() {
	expansions = new Hashtable();

	loadExpansions();
    }

    public void loadExpansions() {
	File folder = new File("expand/");
	if (!folder.exists())
	    return;

	// listFiles gives null when the folder cannot be listed.
	File[] entries = folder.listFiles();
	if (entries == null)
	    return;

	ExpansionTable expTable;
	String filename;
	for (int i = 0; i < entries.length; i++) {

	    filename = entries[i].getName();
	    if (filename.lastIndexOf(".") < 0)
		continue; // not an expansion file: no extension
	    // The key is the name before the last dot, upper-cased: "Foo.bar.txt" gives "FOO.BAR".
	    filename = filename.substring(0, filename.lastIndexOf(".")).toUpperCase();

	    expTable = null;
	    try {
		expTable = parseFile(entries[i]);
	    } catch (Exception e) {
		// A file that fails to parse is reported and skipped; the other files still load.
		showError("Error occured during parsing of Expand-File:\n\n" + entries[i].getName(), e);
	    }

	    if (expTable != null)
		expansions.put(filename, expTable);
	}

	// merge the "ALL" expansions into every other table
	ExpansionTable allExpansion = (ExpansionTable) expansions.get("ALL");
	if (allExpansion != null) {
	    Enumeration keys = expansions.keys();
	    while (keys.hasMoreElements()) {
		filename = (String) keys.nextElement();
		if (filename.equals("ALL"))
		    continue;

		// "ALL" entries are appended after the type's own, so findExpansion tries a type's own
		// entries first.
		mergeInto(allExpansion, (ExpansionTable) expansions.get(filename));
	    }
	}
    }

    /**
     * The file holds whitespace-separated triples: minimum length, trigger, replacement. A "%"
     * replacement repeats the trigger. Tokens cannot hold blanks, so replacements use !SPACE!,
     * !LF! and !TAB!.
     */
    private ExpansionTable parseFile(File file) throws Exception {
	String filename = file.getAbsolutePath();
	if (filename == null)
	    return null;

	ExpansionTable expTable = new ExpansionTable();

	String content = "";
	try {
	    FileInputStream fis = new FileInputStream(filename);
	    InputStreamReader isr = new InputStreamReader(fis, encoding);
	    BufferedReader br = new BufferedReader(isr);
	    int availBytes = fis.available();
	    char[] cbuf = new char[availBytes];
	    br.read(cbuf, 0, availBytes);
	    br.close();
	    isr.close();
	    fis.close();

	    content = new String(cbuf);

	} catch (Exception e) {
	    // On a read error the content stays empty and an empty table is returned.
	    showError("cant read Expand-TXT file!", e);
	}

	Pattern pattern = Pattern.compile("\\S+");
	Matcher matcher = pattern.matcher(content);

	int idx = 0; // counter to know the field of the 3 values (length, trigger, replacement)
	Vector lengths = new Vector();
	Vector triggers = new Vector();
	Vector replacements = new Vector();

	int tmpLength = 0;
	String tmpTrigger = "";
	String tmpReplacement = "";

	String group;
	while (matcher.find()) {
	    matcher.start();

	    group = matcher.group();

	    // A non-numeric length throws here, and loadExpansions then rejects the whole file.
	    if (idx == 0)
		tmpLength = Integer.parseInt(group);
	    if (idx == 1)
		tmpTrigger = group;
	    if (idx == 2) {
		if (group.equals("%"))
		    tmpReplacement = tmpTrigger; // same as trigger
		else
		    tmpReplacement = group;
	    }

	    idx++;

	    // An incomplete triple at the end of the file is dropped.
	    if (idx > 2) // all 3 values found?
	    {
		lengths.add(new Integer(tmpLength));
		triggers.add(tmpTrigger);
		// Blank macros are resolved at load time; date and time macros only when expanding, so
		// they show the current moment.
		replacements.add(replaceMacros(tmpReplacement));
		idx = 0;
	    }
	}

	expTable.setLengths(lengths);
	expTable.setTriggers(triggers);
	expTable.setReplacements(replacements);
	expTable.reset();

	return expTable;
    }

    /**
     * The three vectors are parallel and must stay the same length.
     */
    private void mergeInto(ExpansionTable source, ExpansionTable dst) {
	int size = source.getLengths().size();
	for (int i = 0; i < size; i++) {
	    dst.getLengths().add(source.getLengths().elementAt(i));
	    dst.getTriggers().add(source.getTriggers().elementAt(i));
	    dst.getReplacements().add(source.getReplacements().elementAt(i));
	}
    }

    /**
     * pairs holds search and replacement strings in turns; an odd last element is ignored. lastPos
     * skips the inserted text, so a replacement containing its own search string is not rescanned.
     * Example: "a!TAB!b" becomes "a\tb".
     */
    private String applyReplacements(String text, Vector pairs) {
	int replCount = pairs.size() / 2;
	String what;
	String with;

	int pos, lastPos = 0;

	for (int i = 0; i < replCount; i++) {
	    what = (String) pairs.elementAt(i * 2);
	    with = (String) pairs.elementAt(i * 2 + 1);

	    lastPos = 0;

	    while (true) {
		pos = text.indexOf(what, lastPos);
		if (pos < 0)
		    break;
		text = text.substring(0, pos) + with + text.substring(pos + what.length());
		lastPos = pos + with.length();
	    }
	}

	return text;
    }

    private String replaceMacros(String text) {
	Vector v = new Vector();
	v.add("!SPACE!");
	v.add(" ");
	v.add("!LF!");
	v.add("\n");
	v.add("!TAB!");
	v.add("\t");
	return applyReplacements(text, v);
    }

    private String replaceDateTime(String text) {
	Calendar actualDate = Calendar.getInstance();
	Vector v = new Vector();
	v.add("!ACTUALDATE!");
	v.add(CalendarUtil.formatDayMonthYear(actualDate));
	v.add("!ACTUALTIME!");
	v.add(CalendarUtil.formatTime(actualDate));
	return applyReplacements(text, v);
    }

    // returns [start position, length to replace, replacement text, cursor position or -1], or null
    public Vector findExpansion(String expansionType, Document doc, int pos) throws BadLocationException {
	int length = 1; // maximum length to replace
	String expandedText = null; // replaced text
	int cursorPos = -1; // cursor position after the expansion, -1 if none

	//no expansions if file is empty
	if (doc.getLength() == 0)
	    return null;

	//get current character
	String curChar = doc.getText(pos, 1);

	//  get the paragraph ID
	if (curChar.equals("\n")) // at newline -> autocompletion!
	{
	    String allText = doc.getText(0, pos); // until now
	    int beginIdx = pos - 1;
	    int indentLength = 0;

	    boolean lastWasWord = false; // start recognized as not-word (so not autocompleted if line starts with tab or space!)
	    // Scans the line backward; each non-blank resets the count and blanks only count once text
	    // was seen, so the result is the leading indent of a non-blank line. Example: "\t\tfoo
	    // bar" gives 2, a blank-only line gives 0.
	    while (beginIdx >= 0 && allText.charAt(beginIdx) != '\n') {
		if (allText.charAt(beginIdx) == ' ' || allText.charAt(beginIdx) == '\t') {
		    if (lastWasWord)
			indentLength++;
		} else {
		    lastWasWord = true;
		    indentLength = 0;
		}

		beginIdx--;
	    }

	    if (indentLength == 0)
		return null; //nothing to do :D

	    String paragraphID = allText.substring(beginIdx + 1, beginIdx + 1 + indentLength);
	    // The typed newline (length 1 at pos) is replaced by itself plus the copied indent.
	    expandedText = "\n" + paragraphID;
	} else
	// not at newline -> use normal expansion via word
	{
	    if (curChar.equals(" ")) {
		// ------ speech expand ------
		if (expansionType.startsWith("TWINMODE-"))
		    expansionType = expansionType.substring(9); // cut "TWINMODE-" string, so same list can be used for TWIN as for SPEECH

		ExpansionTable expTable = (ExpansionTable) expansions.get(expansionType); // by filetype first
		if (expTable == null)
		    expTable = (ExpansionTable) expansions.get("ALL"); // otherwise try "ALL"

		if (expTable == null)
		    return null; // nothing we can autocomplete..

		Element root = doc.getDefaultRootElement();
		Element paragraph = root.getElement(root.getElementIndex(pos));
		int pStart = paragraph.getStartOffset();
		if (pos == pStart)
		    return null; // no auto expand at line beginning

		String curLine = doc.getText(0, pos);
		if (curLine.endsWith(" "))
		    return null; // dont expand if there was already a space

		// The word starts after the last space, tab or '('; clamping to pStart keeps it on the
		// current line.
		int wordBreakPos = pos - 1;
		while (wordBreakPos >= 0 && curLine.charAt(wordBreakPos) != ' ' && curLine.charAt(wordBreakPos) != '\t'
			&& curLine.charAt(wordBreakPos) != '(')
		    wordBreakPos--;
		wordBreakPos++;

		if (wordBreakPos < pStart)
		    wordBreakPos = pStart; // max to paragraph-start

		String choppedWord = curLine.substring(wordBreakPos);
		int wordLength = choppedWord.length();

		Vector lengths = expTable.getLengths();
		Vector triggers = expTable.getTriggers();
		Vector replacements = expTable.getReplacements();

		// The first entry wins where the typed word is at least the entry's length and a prefix of
		// its trigger. Example: with entry "3 funct function", typing "fun" and a space gives
		// "function".
		LOOP1: for (int i = 0, count = lengths.size(); i < count; i++) {
		    int exLength = ((Integer) lengths.elementAt(i)).intValue();
		    if (wordLength < exLength)
			continue; // not yet long enough

		    String exTrigger = (String) triggers.elementAt(i);

		    String exReplacement = replaceDateTime((String) replacements.elementAt(i));

		    int cPos = exReplacement.indexOf("!CUR!");
		    if (cPos >= 0) // remove the !CUR! marker, its position becomes the cursor position
			exReplacement = exReplacement.substring(0, cPos) + exReplacement.substring(cPos + 5);

		    // don't replace if its the same!
		    if (exReplacement.equals(choppedWord))
			return null; // dont replace if word already is expanded

		    if (exTrigger.startsWith(choppedWord)) {
			// match -> replace
			expandedText = exReplacement;
			if (cPos >= 0)
			    cursorPos = wordBreakPos + cPos;

			break LOOP1;
		    }
		}

		if (expandedText == null)
		    return null; // nothing was found -> nothing will be done in the editor

		pos = wordBreakPos;
		// The +1 also replaces the typed space; a replacement that needs a trailing blank must
		// contain !SPACE!.
		length = choppedWord.length() + 1;

	    } else if (curChar.equals("_")) {
		// ------- LaTeX style German character corrections -------
		length = 4;
		// The 4-character sequence ends at the typed '_' at pos, so three characters must come
		// before it.
		if (pos < length - 1)
		    return null;
		pos = pos - (length - 1);
		int germanChar = -1;

		String textBeforeCaret = doc.getText(pos, length);

		if (textBeforeCaret.equals("_ue_"))
		    germanChar = (char) 252;
		if (textBeforeCaret.equals("_Ue_"))
		    germanChar = (char) 220;
		if (textBeforeCaret.equals("_ae_"))
		    germanChar = (char) 228;
		if (textBeforeCaret.equals("_Ae_"))
		    germanChar = (char) 196;
		if (textBeforeCaret.equals("_oe_"))
		    germanChar = (char) 246;
		if (textBeforeCaret.equals("_Oe_"))
		    germanChar = (char) 214;
		if (textBeforeCaret.equals("_ss_"))
		    germanChar = (char) 223;

		if (germanChar < 0)
		    return null; // nothing found to replace

		expandedText = new Character((char) germanChar).toString();
	    } else
		return null;
	}

	// cursorPos stays -1 for indent and character replacements.
	Vector vec = new Vector();
	vec.add(new Integer(pos));
	vec.add(new Integer(length));
	vec.add(expandedText);
	vec.add(new Integer(cursorPos));

	return vec;
    }

    //show exception to user
    private void showError(String msg, Exception e) {
	JOptionPane.showMessageDialog(null, "Exception in SpeechExpand." + msg);
	e.printStackTrace();
    }

}
