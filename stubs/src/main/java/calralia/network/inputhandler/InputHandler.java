/* Stand-in for the calralia graph component library: a mouse handler working on a view. */
package calralia.network.inputhandler;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import calralia.Element;
import calralia.ElementCallbackHandler;
import calralia.Group;
import calralia.Link;
import calralia.ShapeLink;
import calralia.network.TNetwork;

/**
 * Listens to the mouse on the canvas of its view, whose coordinates are logical coordinates.
 * A handler that consumes a press tells the handlers after it in the same mode that the press was
 * taken.
 */
public abstract class InputHandler extends MouseAdapter {

	/** How far from an element a click still hits it. */
	private static final int TOLERANCE = 3;

	protected TNetwork network;

	public InputHandler(TNetwork network) {
		this.network = network;
	}

	/** Paints what the handler shows while it works, such as a rubber band. */
	public void paint(Graphics2D g) {
	}

	/**
	 * The topmost element under the point. Groups are hit through their children, and a child
	 * of a group stands for its outermost group.
	 */
	protected Element elementAt(final Point point) {
		return elementAt(point, Element.class);
	}

	/** The topmost element of the given type under the point, as elementAt(Point) finds it. */
	protected Element elementAt(final Point point, final Class<?> type) {
		final Element[] hit = new Element[1];
		network.getDataBox().iteratorReverse(new ElementCallbackHandler() {

			public boolean processElement(Element element) {
				if (element instanceof Group || !type.isInstance(element) || !hits(element, point)) {
					return true;
				}
				hit[0] = element;
				return false;
			}
		});
		Element element = hit[0];
		while (element != null && element.getParent() != null) {
			element = element.getParent();
		}
		return element;
	}

	private static boolean hits(Element element, Point point) {
		if (!(element instanceof Link)) {
			Rectangle bounds = element.getBounds();
			bounds.grow(TOLERANCE, TOLERANCE);
			return bounds.contains(point);
		}
		Link link = (Link) element;
		if (link.getFrom() == null || link.getTo() == null) {
			return false;
		}
		List<Point2D> path = new ArrayList<Point2D>();
		path.add(link.getFrom().getCenterLocation());
		if (link instanceof ShapeLink) {
			path.addAll(((ShapeLink) link).getPoints());
		}
		path.add(link.getTo().getCenterLocation());
		for (int i = 1; i < path.size(); i++) {
			if (Line2D.ptSegDist(path.get(i - 1).getX(), path.get(i - 1).getY(), path.get(i).getX(), path.get(i).getY(), point.x, point.y) <= TOLERANCE) {
				return true;
			}
		}
		return false;
	}
}
