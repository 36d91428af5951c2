/* Stand-in for the calralia graph component library: a link that bends through points. */
package calralia;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A link drawn from the source centre through its bend points to the target centre.
 */
public class ShapeLink extends Link {

	private final List<Point2D> points = new ArrayList<Point2D>();

	public ShapeLink() {
	}

	public ShapeLink(Node from, Node to) {
		super(from, to);
	}

	public void addPoint(Point2D point) {
		points.add(new Point2D.Double(point.getX(), point.getY()));
		firePropertyChange("points", null, null);
	}

	/** A read-only view of the bend points. */
	public List<Point2D> getPoints() {
		return Collections.unmodifiableList(points);
	}

	public Point2D getPoint(int index) {
		return (Point2D) points.get(index).clone();
	}

	@Override
	List<Point2D> bends() {
		return points;
	}
}
