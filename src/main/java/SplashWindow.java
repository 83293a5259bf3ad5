/*
 * Shows a centered, borderless image window that closes on a mouse press or after about seven
 * seconds.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JWindow;

public class SplashWindow {

  JWindow window = new JWindow();
  /**
   * Cleared by a click so closeAfterDelay stops waiting.
   */
  boolean waiting = true;
  
  public SplashWindow(String fName) {
    JLabel l = new JLabel(new ImageIcon(fName));
    l.setBorder(BorderFactory.createRaisedBevelBorder());
    window.getContentPane().add(l,BorderLayout.CENTER);
    Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension labelSize = l.getPreferredSize();
    int w = labelSize.width;
    int h = labelSize.height;
    // Centers the label: on a 1920x1080 screen a 400x300 image lands at 760,390.
    window.setLocation(screen.width/2 - (w/2), screen.height/2 - (h/2));
    window.addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        waiting = false;
        window.dispose();
      }
    });
    window.pack();
    window.show();
  }
  
  public void closeAfterDelay() {
    int time = 7;
    // Polls once per second for up to seven seconds, returning early once a click has closed the
    // window.
    for (int i = 0; i < time; i++) {
      try {
        Thread.sleep(1000);
      } catch (InterruptedException ex) {}
      if (!waiting) return;
    }
    if (waiting)
      window.dispose();
  }
  
}
