/*
 * Builds the main window. It creates the FileSessionManager, stores each control object on it, and
 * lets those controls put their buttons into the top, bottom and right toolbars and their items
 * into the menu bar, all laid out around the session's panel. The order matters: all controls sit
 * in the session's fields before any toolbar or menu is filled, and the menu bar comes after them
 * because it reads those fields.
 */
import java.awt.BorderLayout;
import java.awt.Toolkit;

import javax.swing.JFrame;
import javax.swing.JToolBar;

/**
 * The editor's frame: menus and toolbars around the tabbed documents of its
 * FileSessionManager.
 */
public class PIEdit extends JFrame {
	public JToolBar topToolBar = new JToolBar();
	public JToolBar bottomToolBar = new JToolBar();
	public JToolBar rightToolBar = new JToolBar(JToolBar.VERTICAL);
	FileSessionManager session;

	public PIEdit() {
		super("PIEdit");
		session = new FileSessionManager(this);
		// Each control gets the session and is stored on it at once, so the toolbar and menu code
		// below can reach every control through the session.
		session.editorActions = new EditorActions(session);
		session.undoRedoButtons = new UndoRedoButtons(session);
		session.editActions = new EditActions(session, Toolkit
				.getDefaultToolkit().getSystemClipboard());
		session.searchPanelListener = new SearchPanelListener(session);
		session.fontSizePanel = new FontSizePanel(session);
		session.colorPanel = new ColorPanel(session);
		session.formatToolbar = new FormatToolbar(session);
		session.highlightControls = new HighlightControls(session);
		session.expanderToolBar = new ContentExpanderToolBar(session);
		session.toolPanel = new ToolPanel(session);
		session.zoomControl = new ZoomControl(session);

		// Separators between the controls' groups are added here, so each control only adds its
		// own buttons.
		session.editorActions.addToolbar(topToolBar);
		topToolBar.addSeparator();
		session.undoRedoButtons.addToolbarButtons(topToolBar);
		topToolBar.addSeparator();
		session.editActions.addButtons(topToolBar);
		topToolBar.addSeparator();
		session.searchPanelListener.addButtons(topToolBar);
		topToolBar.addSeparator();
		session.highlightControls.addToolBarButtons(topToolBar);

		session.fontSizePanel.addButtons(bottomToolBar);
		bottomToolBar.addSeparator();
		session.colorPanel.addButtons(bottomToolBar);
		bottomToolBar.addSeparator();
		session.formatToolbar.addButtons(bottomToolBar);
		bottomToolBar.addSeparator();
		bottomToolBar.add(session.zoomControl);

		session.toolPanel.addButtons(rightToolBar);
		session.expanderToolBar.addButtons(rightToolBar);

		// MenuBar reads editorActions, undoRedoButtons, editActions, searchPanelListener and
		// highlightControls from the session, so it must be built after all of them.
		session.menuBar = new MenuBar(session);
		this.setJMenuBar(session.menuBar);
		this.getContentPane().add(topToolBar, BorderLayout.NORTH);
		this.getContentPane().add(session.getPanel(), BorderLayout.CENTER);
		this.getContentPane().add(bottomToolBar, BorderLayout.SOUTH);
		this.getContentPane().add(rightToolBar, BorderLayout.EAST);

		// Closing the frame does nothing by itself; closing is left to the WindowCloseListener
		// added next.
		this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		this.addWindowListener(new WindowCloseListener(session));
		this.setSize(900, 700);
		// Called last, when every control and the menu bar already exist on the session.
		session.refreshViews();
	}

	public static void main(String[] args) {
		// The splash screen is started before the frame is built and shown.
		new SplashScreen("images/splash.gif", "PIEdit").start();
		new PIEdit().setVisible(true);
	}
}
