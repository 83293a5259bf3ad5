/*
 * Prints a document by copying its text and character attributes through CommandLine into a new,
 * unshown text pane. It then gives every paragraph of the copy the given tab attributes and calls
 * the pane's print, which opens the print dialog; a PrinterException is shown in a message box.
 */
import java.awt.print.PrinterException;

import javax.swing.JOptionPane;
import javax.swing.JTextPane;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyledDocument;

/**
 * Prints a styled copy of the document with the given tab stops through the
 * print dialog.
 */
public class PrintManager {

	public PrintManager(JTextPane textPane, SimpleAttributeSet tabAttributes) {
		StyledDocument doc = (StyledDocument) textPane.getDocument();
		CommandLine copy = new CommandLine();
		copy.copyFrom(doc, 0, doc.getLength());
		JTextPane printPane = new JTextPane();
		StyledDocument printDoc = printPane.getStyledDocument();
		copy.insertInto(printDoc, 0);
		// Applied only to the copy, so the paragraphs of the edited pane stay as they are.
		printDoc.setParagraphAttributes(0, printDoc.getLength(),
				tabAttributes, false);
		try {
			printPane.print();
		} catch (PrinterException e) {
			JOptionPane.showMessageDialog(null, "Cant print:\n" + e.getMessage());
		}
	}
}
