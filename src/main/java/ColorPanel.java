import java.awt.Color;
import java.awt.Container;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * One toolbar button per colour. Clicks either colour the text or change a button's colour through
 * COLORBUTTON commands.
 */
public class ColorPanel implements MouseListener {
    private FileSessionManager editor;

    // list of buttons
    private Vector buttons;
    private final int intensity = 180;

    // default color values as r, g, b triples
    private int[] colorValues = { 0, 0, 0, intensity, 0, 0, intensity, intensity, 0,
	    0, intensity, 0, 0, intensity, intensity, 0, 0, intensity, intensity, 0,
	    intensity };

    private Insets margin = new Insets(0, 0, 0, 0);

    // highlighted button
    Color highlightColor = (new Color(255, 220, 220));

    // buttons enabled?
    boolean enabled = true;

    // constructor
    public ColorPanel(FileSessionManager editor) {
	this.editor = editor;
	buttons = new Vector();
    }

    // add all buttons to given toolbar
    public void addButtons(Container toolbar) {
	int r, g, b;
	JButton button;
	Color color;

	int i = 0;

	// colors
	for (i = 0; i < colorValues.length; i++) {
	    r = colorValues[i];
	    i++;
	    g = colorValues[i];
	    i++;
	    b = colorValues[i];

	    color = new Color(r, g, b);

	    button = new JButton(new ColorBoxIcon(color));
	    button.setDisabledIcon(new ColorBoxIcon(new Color(100, 100, 100)));
	    button.addMouseListener(this);
	    button.setToolTipText(r + " " + g + " " + b);
	    button.setMargin(margin);

	    toolbar.add(button);

	    // A button's position in this vector is the index used by COLORBUTTON commands and by
	    // setColor and getColor.
	    buttons.add(button);
	}

    }

    // color toolbar decides what to do
    public void mouseClicked(MouseEvent me) {
	editor.focusEditor();

	JButton button;

	Object o = me.getSource();
	if (o instanceof JButton) {
	    button = (JButton) o;

	    if (!button.isEnabled())
		return; // ignore if panel is disabled

	    int idx = buttons.indexOf(button);

	    // Ctrl is tested before the plain left click, or a Ctrl-click would recolour the text
	    // instead of opening the chooser.
	    if (me.getButton() == MouseEvent.BUTTON1 && me.isControlDown()) // CTRL-click -> show ColorChooser
	    {
		CommandRunner cmd = new CommandRunner(editor);
		cmd.executeLine("COLORBUTTON " + idx + " CHOOSER");
	    } else if (me.getButton() == MouseEvent.BUTTON1) // left click -> change character color
	    {
		ColorBoxIcon boxicon = (ColorBoxIcon) (button.getIcon());
		Color color = boxicon.getColor();

		SimpleAttributeSet attr = new SimpleAttributeSet();
		StyleConstants.setForeground(attr, color);

		editor.applyAttribute(attr, false);
		editor.resetAttributes();
	    } else if (me.getClickCount() == 1 && me.getButton() == MouseEvent.BUTTON3) // single right click -> set
											// new color for button
	    {
		Color color = StyleConstants.getForeground(editor
			.getCharAttributes());
		int r = color.getRed();
		int g = color.getGreen();
		int b = color.getBlue();
		if (r % 2 == 1)
		    r--; // to make sure that we know that it's a color set by the program (odd red color)

		CommandRunner cmd = new CommandRunner(editor);
		cmd.executeLine("COLORBUTTON " + idx + " " + r + " " + g + " "
			+ b);

		// Shows the value sent; parseColor keeps this even red unchanged.
		button.setToolTipText(r + " " + g + " " + b);
	    }

	} else
	    JOptionPane.showMessageDialog(null,
		    "Error: actionPerformed (no JButton)");

	// Runs after every enabled click so the highlight follows the new current colour.
	updateHighlight();
    }

    public void mouseEntered(MouseEvent me) {
    }

    public void mouseExited(MouseEvent me) {
    }

    public void mousePressed(MouseEvent me) {
    }

    public void mouseReleased(MouseEvent me) {
    }

    // set color of button given by index
    public void setColor(int index, Color color) {
	// An out-of-range index shows a dialog instead of throwing. getColor returns null in that
	// case, which setColorButton checks for.
	if (index < 0 || index >= buttons.size()) {
	    JOptionPane.showMessageDialog(null,
		    "Index out of Range: " + index);
	    return;
	}

	JButton button = (JButton) buttons.elementAt(index);
	ColorBoxIcon box = (ColorBoxIcon) (button.getIcon());
	box.setColor(color);

	editor.appFrame.repaint();
    }

    public Color getColor(int index) {
	if (index < 0 || index >= buttons.size()) {
	    JOptionPane.showMessageDialog(null,
		    "Index out of Range: " + index);
	    return null;
	}

	JButton button = (JButton) buttons.elementAt(index);
	ColorBoxIcon box = (ColorBoxIcon) (button.getIcon());
	return box.getColor();
    }

    /**
     * Compares RGB only, ignoring alpha. Every button matching the current character colour is
     * highlighted, so several can be highlighted at once.
     */
    public void updateHighlight() {
	int red, green, blue;

	Color color = StyleConstants.getForeground(editor.getCharAttributes());
	red = color.getRed();
	green = color.getGreen();
	blue = color.getBlue();

	int i;
	ColorBoxIcon box;
	JButton button;
	for (i = 0; i < buttons.size(); i++) {
	    button = (JButton) buttons.elementAt(i);

	    box = (ColorBoxIcon) (button.getIcon());
	    color = box.getColor();

	    if (color.getRed() == red && color.getGreen() == green
		    && color.getBlue() == blue)
		button.setBackground(highlightColor);
	    else
		button.setBackground(null);
	}
    }

    // enabled or disable the buttons depending on the doc type and if a doc is loaded
    public void updateEnabled() {
	boolean doDisable = false;
	// if there are no documents -> deactivate all buttons
	if (editor.currentIndex < 0)
	    doDisable = true;
	// if RTF is not supported -> deactivate all buttons
	else if (!editor.isRtfMode())
	    doDisable = true;

	setButtonsEnabled(!doDisable);
    }

    // (un)-disable all buttons in this panel
    public void setButtonsEnabled(boolean enable) {
	// enabled starts true, matching a new JButton, so the first call with true changes nothing.
	if (enable == enabled)
	    return; // nothing to update
	enabled = enable;

	Enumeration buttonEnu = buttons.elements();
	JButton button;

	while (buttonEnu.hasMoreElements()) {
	    button = (JButton) buttonEnu.nextElement();
	    button.setEnabled(enable);
	}
    }

}
