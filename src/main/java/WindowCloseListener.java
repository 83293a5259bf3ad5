/*
 * When the window is closing, asks the session manager to close all documents, then ends the JVM
 * with status 0 once closeAll returns.
 */
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class WindowCloseListener extends WindowAdapter
{
 private FileSessionManager mainFrame;
    
    public WindowCloseListener(FileSessionManager caller)
    {mainFrame = caller;}
    
    public void windowClosing(WindowEvent e)
    {
     mainFrame.closeAll();
     System.exit(0);
    }
}
