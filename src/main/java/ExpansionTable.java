/*
 * Holds three index-aligned Vectors of minimum word lengths, triggers and replacements, keeping
 * the caller's references as given, so anything appended through a getter changes this table
 * directly.
 */
import java.util.Vector;

public class ExpansionTable {
    Vector lengths;
    Vector triggers;
    Vector replacements;

    public ExpansionTable() {
    }

    public void setLengths(Vector lengths) {
	this.lengths = lengths;
    }

    public void setTriggers(Vector triggers) {
	this.triggers = triggers;
    }

    public void setReplacements(Vector replacements) {
	this.replacements = replacements;
    }

    public Vector getLengths() {
	return lengths;
    }

    public Vector getTriggers() {
	return triggers;
    }

    public Vector getReplacements() {
	return replacements;
    }

    /**
     * Has an empty body, so calling it changes nothing.
     */
    public void reset() {
    }

    public void finish() {
    }

}
