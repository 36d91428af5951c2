/* Stand-in for the calralia graph component library: selects, moves and resizes elements. */
package calralia.network.inputhandler;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import calralia.Element;
import calralia.ResizableFilter;
import calralia.ResizableNode;
import calralia.ShapeNode;
import calralia.network.TNetwork;

/**
 * A press selects the topmost element under the mouse and a drag moves it; a drag from a corner
 * of a selected element resizes it when the view's resizable filter allows. A press that hits an
 * element or a corner is consumed. The right button shows the view's popup menu.
 */
public class DefaultInputHandler extends InputHandler {

	/** How near a corner a press must be to grab it. */
	private static final int CORNER = 4;

	private Element target;
	private Point last;
	/** The corner that stays in place while resizing; null while moving. */
	private Point anchor;

	public DefaultInputHandler(TNetwork network) {
		super(network);
	}

	@Override
	public void mousePressed(MouseEvent e) {
		network.getCanvas().requestFocusInWindow();
		if (e.isPopupTrigger()) {
			showPopup(e);
			return;
		}
		if (!SwingUtilities.isLeftMouseButton(e)) {
			return;
		}
		Point point = e.getPoint();
		Element selected = network.getSelectedElement();
		anchor = selected == null ? null : anchorFor(selected, point);
		if (anchor != null) {
			target = selected;
			e.consume();
			return;
		}
		target = elementAt(point);
		last = point;
		network.setSelectedElement(target);
		if (target != null) {
			e.consume();
		}
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		if (target == null) {
			return;
		}
		Point point = e.getPoint();
		if (anchor != null) {
			target.setLocation(Math.min(anchor.x, point.x), Math.min(anchor.y, point.y));
			target.setSize(new Dimension(Math.max(1, Math.abs(point.x - anchor.x)), Math.max(1, Math.abs(point.y - anchor.y))));
		} else {
			Point2D location = target.getLocation();
			target.setLocation(location.getX() + point.x - last.x, location.getY() + point.y - last.y);
			last = point;
		}
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		target = null;
		anchor = null;
		if (e.isPopupTrigger()) {
			showPopup(e);
		}
	}

	/** The corner opposite the one under the point, when the element may be resized there. */
	private Point anchorFor(Element element, Point point) {
		ResizableFilter filter = network.getResizableFilter();
		if (filter == null || !filter.isResizable(element) || !(element instanceof ResizableNode || element instanceof ShapeNode)) {
			return null;
		}
		Rectangle r = element.getBounds();
		int[] xs = { r.x, r.x + r.width };
		int[] ys = { r.y, r.y + r.height };
		for (int i = 0; i < 2; i++) {
			for (int j = 0; j < 2; j++) {
				if (Math.abs(point.x - xs[i]) <= CORNER && Math.abs(point.y - ys[j]) <= CORNER) {
					return new Point(xs[1 - i], ys[1 - j]);
				}
			}
		}
		return null;
	}

	private void showPopup(MouseEvent e) {
		if (network.getPopupMenuGenerator() == null) {
			return;
		}
		JPopupMenu menu = network.getPopupMenuGenerator().generate(network, e);
		if (menu != null) {
			menu.show(e.getComponent(), e.getX(), e.getY());
		}
	}
}
