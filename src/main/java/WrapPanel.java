import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JPanel;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;

/**
 * Holds a component in a scroll pane; its lines wrap at the viewport's width
 * only if wrap is set, else the component keeps its own width.
 */
public class WrapPanel extends JPanel implements Scrollable {
	private boolean wrap;

	public WrapPanel(Component component, boolean wrap) {
		super(new BorderLayout());
		this.wrap = wrap;
		this.add(component, BorderLayout.CENTER);
	}

	public Dimension getPreferredScrollableViewportSize() {
		return this.getPreferredSize();
	}

	public int getScrollableUnitIncrement(Rectangle visibleRect,
			int orientation, int direction) {
		// Fixed scroll step of 17 pixels in both directions.
		return 17;
	}

	public int getScrollableBlockIncrement(Rectangle visibleRect,
			int orientation, int direction) {
		return (orientation == SwingConstants.VERTICAL) ? visibleRect.height
				: visibleRect.width;
	}

	/**
	 * Follows the viewport width when wrapping, or when the viewport is wider than the content so
	 * the content fills it; otherwise a horizontal scrollbar appears. Needs a parent, such as a
	 * viewport.
	 */
	public boolean getScrollableTracksViewportWidth() {
		return this.wrap
				|| this.getParent().getWidth() > this.getPreferredSize().width;
	}

	public boolean getScrollableTracksViewportHeight() {
		// Likewise fills the height of a viewport that is taller than the content.
		return this.getParent().getHeight() > this.getPreferredSize().height;
	}
}
