/*
 * Icon of the splash screen: a white area at least 240 pixels wide, with the picture centred at
 * its top and the application name, bold 24-point sans-serif, centred in a 60-pixel band below it.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * The picture of the splash screen with the application's name below it.
 */
public class SplashScreenIcon implements Icon {
	private ImageIcon image;
	private String applicationName;
	private Font font = new Font("SansSerif", Font.BOLD, 24);

	public SplashScreenIcon(String imageName, String applicationName) {
		this.image = new ImageIcon(imageName);
		this.applicationName = applicationName;
	}

	public int getIconWidth() {
		return Math.max(this.image.getIconWidth(), 240);
	}

	public int getIconHeight() {
		// ImageIcon reports -1 when the picture could not be loaded, and the max with 0 keeps the
		// height at just the 60-pixel text band then.
		return Math.max(this.image.getIconHeight(), 0) + 60;
	}

	public void paintIcon(Component c, Graphics g, int x, int y) {
		int width = this.getIconWidth();
		g.setColor(Color.white);
		g.fillRect(x, y, width, this.getIconHeight());
		// The picture's left edge is moved right by half the spare width, for example 40 pixels
		// for a 160-pixel picture in the 240-pixel minimum.
		this.image.paintIcon(c, g, x + (width - this.image.getIconWidth()) / 2, y);
		g.setColor(Color.black);
		g.setFont(this.font);
		int nameWidth = g.getFontMetrics().stringWidth(this.applicationName);
		// The text baseline sits 20 pixels above the bottom edge.
		g.drawString(this.applicationName, x + (width - nameWidth) / 2,
				y + this.getIconHeight() - 20);
	}
}
