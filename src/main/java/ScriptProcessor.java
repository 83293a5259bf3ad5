/*
 * Renames each given function and variable name in a script to a fresh short name: a, b, ..., z,
 * aa, and so on. Whole-word matches are replaced one name after another in the stored text. Call
 * setFunctions and setVariables before crypt. Afterwards getCryptedText returns the new text,
 * getReplaceTable one "old new" line per name and getLog each name's replacement count. Names are
 * taken in HashSet order, which is not the order they were given in.
 */
import java.util.HashSet;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Crypts a script: every whole word that is a given function or variable
 * name is replaced by a short new name that the text does not hold.
 */
public class ScriptProcessor {
	private String text;
	private HashSet variables = new HashSet();
	private HashSet functions = new HashSet();
	private StringBuffer replaceTable = new StringBuffer();
	private StringBuffer log = new StringBuffer();
	private int nameCount = 0;

	public ScriptProcessor(String text) {
		this.text = text;
	}

	public void setVariables(HashSet variables) {
		this.variables = variables;
	}

	public void setFunctions(HashSet functions) {
		this.functions = functions;
	}

	public void crypt() {
		HashSet names = new HashSet(functions);
		names.addAll(variables);
		Iterator iterator = names.iterator();
		while (iterator.hasNext()) {
			String name = (String) iterator.next();
			String newName;
			do {
				newName = shortName(nameCount++);
			} while (names.contains(newName) || wordPattern(newName).matcher(text).find());
			Matcher matcher = wordPattern(name).matcher(text);
			int count = 0;
			StringBuffer crypted = new StringBuffer();
			while (matcher.find()) {
				matcher.appendReplacement(crypted, newName);
				count++;
			}
			matcher.appendTail(crypted);
			text = crypted.toString();
			replaceTable.append(name + " " + newName + "\n");
			log.append(name + ": " + count + " replaced\n");
		}
	}

	private Pattern wordPattern(String word) {
		// A match may not have a word character or $ right before or after it, so "ab" is found in
		// "ab+c" but not in "tab" or "ab$".
		return Pattern.compile("(?<![\\w$])" + Pattern.quote(word) + "(?![\\w$])");
	}

	// a, b, ..., z, aa, ab, ...
	private String shortName(int number) {
		String name = "";
		do {
			name = (char) ('a' + number % 26) + name;
			// Bijective base 26: 25 gives z; 26 gives 'a' and then 0, which adds another 'a', so
			// aa; 27 gives ab.
			number = number / 26 - 1;
		} while (number >= 0);
		return name;
	}

	public String getCryptedText() {
		return text;
	}

	public String getReplaceTable() {
		return replaceTable.toString();
	}

	public String getLog() {
		return log.toString();
	}
}
