/*
 * A 16-pixel square icon that paints one colour; setColor swaps the colour and the next repaint
 * shows it.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * A filled box of one colour, the icon of a colour button.
 */
public class ColorBoxIcon implements Icon {
	private Color color;
	private final int size = 16;

	public ColorBoxIcon(Color color) {
		this.color = color;
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public void paintIcon(Component c, Graphics g, int x, int y) {
		g.setColor(color);
		// The fill and the outline share a one-pixel inset: drawRect with width 13 covers 14
		// pixels, so the gray edge lies on the border of the 14-pixel fill.
		g.fillRect(x + 1, y + 1, size - 2, size - 2);
		g.setColor(Color.gray);
		g.drawRect(x + 1, y + 1, size - 3, size - 3);
	}

	public int getIconWidth() {
		return size;
	}

	public int getIconHeight() {
		return size;
	}
}
