/*
 * Shows a centered, undecorated image window as soon as it is constructed. Calling start() then
 * runs a thread that keeps the window in front for about nine seconds. A mouse press sets a flag
 * that the thread checks every half second, closing the window early.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JWindow;

public class SplashScreen extends Thread {
    JWindow w = new JWindow();

    boolean dismissRequested = false;

    public SplashScreen(String imgName, String applicationName) {
	JLabel splashLabel = 
	    new JLabel(new SplashScreenIcon(imgName,applicationName));
	splashLabel.setBorder(BorderFactory.createRaisedBevelBorder());
	w.getContentPane().add(splashLabel,BorderLayout.CENTER);

	// center on screen based on size of the pack,
	Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	Dimension labelSize = splashLabel.getPreferredSize();
	int width = labelSize.width;
	int height = labelSize.height;

	w.setLocation(screenSize.width / 2 - width / 2,
		      screenSize.height / 2 - height / 2);

	// make splash screen dismissable by mouse click.
	w.addMouseListener(new MouseAdapter() {
	    public void mousePressed(MouseEvent e) {
		dismissRequested = true;
	    }
	});

	w.pack();
	w.show();
    }

    // run in a loop to keep splash above other windows.
    public void run() {
        // 18 steps of 500 ms give the nine-second maximum.
        int reps=9*2;
	for (int i = 0; i < reps; i++) {
	    try { sleep(500); } catch (InterruptedException ie) {};
	    if (dismissRequested) {
		close();
		return;
	    }
	    w.toFront();
	}
	close();
    }

    // disappear.
    private void close() {
	w.dispose();
    }
}
