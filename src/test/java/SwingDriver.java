import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.text.JTextComponent;

/**
 * Drives the editor as a user would: actions run on the event thread, and the
 * modal dialogs they open get the given answers in turn (a JOptionPane value
 * or input, a File or File[] for a file chooser, or a Consumer of the dialog);
 * a dialog without an answer is closed.
 */
class SwingDriver {

	static void edt(Runnable action) {
		try {
			SwingUtilities.invokeAndWait(action);
		} catch (java.lang.reflect.InvocationTargetException e) {
			// Runtime exceptions keep their type. Anything else, including an AssertionError from
			// the action, is wrapped.
			if (e.getCause() instanceof RuntimeException) {
				throw (RuntimeException) e.getCause();
			}
			throw new AssertionError(e.getCause());
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	/** Lets the tasks that the event thread has queued run. */
	static void settle() {
		// Each round trip waits for everything queued before it. Tasks queued by those tasks get
		// the later rounds.
		for (int i = 0; i < 3; i++) {
			edt(() -> { });
		}
	}

	/** Runs the action and returns the messages of the dialogs it opened. */
	static List<String> answering(Runnable action, Object... answers) {
		List<String> messages = new ArrayList<>();
		Deque<Object> queue = new ArrayDeque<>(Arrays.asList(answers));
		// An identity set means each dialog gets one answer, however many ticks it stays showing.
		Set<Window> handled = Collections.newSetFromMap(new IdentityHashMap<>());
		// Swing timers fire on the event thread, which a modal dialog keeps pumping while the
		// action is blocked in it.
		Timer timer = new Timer(50, e -> {
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing() && handled.add(window)) {
					// Answers go to dialogs in the order they appear. Dialogs beyond the answers
					// get null.
					reply((JDialog) window, queue.isEmpty() ? null : queue.poll(), messages);
				}
			}
		});
		timer.start();
		try {
			edt(action);
		} finally {
			timer.stop();
		}
		// Lets work queued by the action finish before the caller checks results.
		settle();
		return messages;
	}

	@SuppressWarnings("unchecked")
	private static void reply(JDialog dialog, Object answer, List<String> messages) {
		if (answer instanceof Consumer) {
			((Consumer<JDialog>) answer).accept(dialog);
			return;
		}
		JOptionPane pane = find(dialog, JOptionPane.class);
		if (pane != null) {
			messages.add(String.valueOf(pane.getMessage()));
			if (pane.getWantsInput()) {
				pane.setInputValue(answer);
				pane.setValue(JOptionPane.OK_OPTION);
			} else {
				// A null answer closes the pane as the window's close button would.
				pane.setValue(answer == null ? Integer.valueOf(JOptionPane.CLOSED_OPTION) : answer);
			}
			return;
		}
		JFileChooser chooser = find(dialog, JFileChooser.class);
		// A chooser without an answer falls through and is disposed, with its title recorded.
		if (chooser != null && answer != null) {
			if (answer instanceof File[]) {
				chooser.setSelectedFiles((File[]) answer);
			} else {
				chooser.setSelectedFile((File) answer);
			}
			chooser.approveSelection();
			return;
		}
		messages.add(dialog.getTitle());
		dialog.dispose();
	}

	static <T> T find(Component component, Class<T> type) {
		if (type.isInstance(component)) {
			return type.cast(component);
		}
		if (component instanceof Container) {
			for (Component child : ((Container) component).getComponents()) {
				T found = find(child, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The button or menu item with that tooltip or text. */
	static AbstractButton button(Component component, String name) {
		if (component instanceof AbstractButton
				&& (name.equals(((AbstractButton) component).getToolTipText())
						|| name.equals(((AbstractButton) component).getText()))) {
			return (AbstractButton) component;
		}
		// A menu's items sit in its popup, not among its child components.
		Component[] children = (component instanceof javax.swing.JMenu)
				? ((javax.swing.JMenu) component).getMenuComponents()
				: (component instanceof Container) ? ((Container) component).getComponents()
				: new Component[0];
		for (Component child : children) {
			AbstractButton found = button(child, name);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Clicks the button or menu item; returns the messages of its dialogs. */
	static List<String> click(Component root, String name, Object... answers) {
		AbstractButton button = button(root, name);
		if (button == null) {
			throw new AssertionError("no button " + name);
		}
		return answering(button::doClick, answers);
	}

	/** Waits up to the seconds until the condition holds on the event thread. */
	static boolean waitFor(java.util.function.BooleanSupplier condition, int seconds) {
		boolean[] holds = new boolean[1];
		// The long multiplication keeps large second counts from overflowing.
		for (long end = System.currentTimeMillis() + seconds * 1000L; System.currentTimeMillis() < end; ) {
			edt(() -> holds[0] = condition.getAsBoolean());
			if (holds[0]) {
				return true;
			}
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		return false;
	}

	/** Types the text at the caret, one key at a time. */
	static void type(JTextComponent pane, String text) {
		for (char c : text.toCharArray()) {
			// One edit per character, each settled, so work queued by a keystroke finishes before
			// the next.
			edt(() -> pane.replaceSelection(String.valueOf(c)));
			settle();
		}
	}
}
