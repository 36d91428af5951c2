/* Stand-in for the calralia graph component library: a line between two nodes. */
package calralia;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A link from one node to another, drawn as a line between their centres. It follows its nodes
 * and is not moved or sized by itself.
 */
public class Link extends Element {

	private Node from;
	private Node to;

	public Link() {
	}

	public Link(Node from, Node to) {
		this.from = from;
		this.to = to;
	}

	public Node getFrom() {
		return from;
	}

	public Node getTo() {
		return to;
	}

	public Color getLinkColor() {
		return getRenderColor();
	}

	/** The centre of the source node, the bend points, and the centre of the target node. */
	List<Point2D> path() {
		List<Point2D> path = new ArrayList<Point2D>();
		if (from != null) {
			path.add(from.getCenterLocation());
		}
		path.addAll(bends());
		if (to != null) {
			path.add(to.getCenterLocation());
		}
		return path;
	}

	List<Point2D> bends() {
		return Collections.emptyList();
	}

	@Override
	public Point2D getLocation() {
		Rectangle2D box = box();
		return new Point2D.Double(box.getX(), box.getY());
	}

	@Override
	public void setLocation(double x, double y) {
	}

	@Override
	public Dimension getSize() {
		return getBounds().getSize();
	}

	@Override
	public void setSize(Dimension size) {
	}

	@Override
	Rectangle2D box() {
		List<Point2D> path = path();
		if (path.isEmpty()) {
			return new Rectangle2D.Double();
		}
		Rectangle2D box = new Rectangle2D.Double(path.get(0).getX(), path.get(0).getY(), 0, 0);
		for (Point2D point : path) {
			box.add(point);
		}
		return box;
	}

	@Override
	void paintBody(Graphics2D g) {
		List<Point2D> path = path();
		if (path.size() < 2) {
			return;
		}
		Path2D line = new Path2D.Double();
		line.moveTo(path.get(0).getX(), path.get(0).getY());
		for (int i = 1; i < path.size(); i++) {
			line.lineTo(path.get(i).getX(), path.get(i).getY());
		}
		g.setColor(getLinkColor());
		g.draw(line);
	}
}
