/*
 * Toolbar buttons that toggle italic, bold and underline and tint each button while its style is
 * active. A button's position in the buttons vector maps back to its buttonSpecs pair, so both
 * orders must match; after each click the tints are refreshed from the editor's character
 * attributes.
 */
import java.awt.Color;
import java.awt.Container;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

public class FormatToolbar implements ActionListener {
	
	private FileSessionManager editor;
	private Vector buttons;
	private Insets margin;
	/**
	 * Even slots hold icon files under images/, odd slots the tooltip that actionPerformed also
	 * uses as the style key.
	 */
	private String[] buttonSpecs = {
		"italic.gif", "Italic", "bold.gif", "Bold", "underline.gif", "Underline"};
	Color activeColor;
	/**
	 * Starts true to match the default enabled state of new buttons.
	 */
	boolean buttonsEnabled;
	
	
	
	public FormatToolbar(FileSessionManager editor) {
		
		// Store components
		margin = new Insets(0, 0, 0, 0);
		activeColor = new Color(255, 220, 220);
		buttonsEnabled = true;
		
		this.editor = editor;
		
		buttons = new Vector();
		
		return;
		
	}



	public void addButtons(Container container) {

		int i;
		// Steps two slots per button: ++i reads the tooltip and the loop's i++ moves to the next
		// icon, e.g. i=0 takes italic.gif, tooltip Italic, next i=2.
		for (i=0; i < buttonSpecs.length; i++) {
			JButton button = new JButton(new ImageIcon("images/" + buttonSpecs[i]));
			button.addActionListener(this);
			button.setToolTipText(buttonSpecs[++i]);
			button.setMargin(margin);
			container.add(button);
			buttons.add(button);
		}
		
		return;
		
	}



	public void actionPerformed(ActionEvent ae) {

		editor.focusEditor();

		Object source = ae.getSource();
		if (source instanceof JButton) {

			JButton button = (JButton)source;
			int index = buttons.indexOf(button);
			if (index == -1)
				JOptionPane.showMessageDialog(null, "Error: actionPerformed (-1)");
			// Button index times two gives its icon slot and the next slot its key, e.g. the Bold
			// button at index 1 gives specIndex 2 and key buttonSpecs[3], Bold.
			int specIndex = index * 2;
			
			AttributeSet currentAttributes = editor.getCharAttributes();

			// Only the toggled style is placed in the new set, inverted from its current value.
			SimpleAttributeSet newAttributes = new SimpleAttributeSet();
			String key = buttonSpecs[specIndex+1];
			if (key.equals("Italic"))
				StyleConstants.setItalic(newAttributes, !StyleConstants.isItalic(currentAttributes));
			else if (key.equals("Bold"))
				StyleConstants.setBold(newAttributes, !StyleConstants.isBold(currentAttributes));
			else if (key.equals("Underline"))
				StyleConstants.setUnderline(newAttributes, !StyleConstants.isUnderline(currentAttributes));
			
			editor.applyAttribute(newAttributes, false);
			
		}
		else
			JOptionPane.showMessageDialog(null, "Error: actionPerformed (no JButton)");

		updateButtonStates();

		return;
		
	}



	/**
	 * Elements 0, 1 and 2 are taken as the italic, bold and underline buttons, in the order
	 * addButtons creates them.
	 */
	public void updateButtonStates() {

		AttributeSet attributeSet = editor.getCharAttributes();

		// italic button
		if (!StyleConstants.isItalic(attributeSet))
			((JButton)(buttons.elementAt(0))).setBackground(null);
		else
			((JButton)(buttons.elementAt(0))).setBackground(activeColor);
			                 
		// bold button
		if (!StyleConstants.isBold(attributeSet))
			((JButton)(buttons.elementAt(1))).setBackground(null);
		else
			((JButton)(buttons.elementAt(1))).setBackground(activeColor);

		// underline button
		if (!StyleConstants.isUnderline(attributeSet))
			((JButton)(buttons.elementAt(2))).setBackground(null);
		else
			((JButton)(buttons.elementAt(2))).setBackground(activeColor);

		// Set format buttons by capability of current mode
		if (editor.isRtfMode())
			setButtonsEnabled(!editor.isProgramColored());

		return;
		
	}

	
	
	public void updateEnabled() {

		// Enable format buttons only for an open document in RTF mode
		setButtonsEnabled(editor.currentIndex >= 0 && editor.isRtfMode());

		return;
		
	}

	
	
	public void setButtonsEnabled(boolean full) {
		
		// An unchanged state skips the loop over all buttons.
		if (full == buttonsEnabled)
			return;
		
		buttonsEnabled = full;
		
		Enumeration enumeration = buttons.elements();
		while (enumeration.hasMoreElements()) {
			JButton button = (JButton)(enumeration.nextElement());
			button.setEnabled(full);
		}

		return;
		
	}
	
	
	
} // class
