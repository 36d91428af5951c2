/* Stand-in for the calralia graph component library: a node made of points. */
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
 * A node made of points in logical coordinates, drawn as an open (type 1) or closed (type 2)
 * polyline. Its location and size are the bounding box of its points.
 */
public class ShapeNode extends Node {

	private final List<Point2D> points = new ArrayList<Point2D>();
	private int shapeNodeType = 2;
	private boolean customDrawFill;
	private boolean customDrawGradient;
	private Color customDrawFillColor;

	public ShapeNode() {
	}

	public void addPoint(Point2D point) {
		points.add(new Point2D.Double(point.getX(), point.getY()));
		firePropertyChange("points", null, null);
	}

	/** A read-only view of the points. */
	public List<Point2D> getPoints() {
		return Collections.unmodifiableList(points);
	}

	public Point2D getPoint(int index) {
		return (Point2D) points.get(index).clone();
	}

	/** Replaces the points with copies of the given ones. */
	public void setPoints(List<? extends Point2D> newPoints) {
		points.clear();
		for (Point2D point : newPoints) {
			points.add(new Point2D.Double(point.getX(), point.getY()));
		}
		firePropertyChange("points", null, null);
	}

	public void clear() {
		points.clear();
		firePropertyChange("points", null, null);
	}

	public int getShapeNodeType() {
		return shapeNodeType;
	}

	public void setShapeNodeType(int shapeNodeType) {
		int old = this.shapeNodeType;
		this.shapeNodeType = shapeNodeType;
		firePropertyChange("shapeNodeType", old, shapeNodeType);
	}

	public void putCustomDrawFill(boolean fill) {
		this.customDrawFill = fill;
		firePropertyChange("customDrawFill", null, null);
	}

	public void putCustomDrawGradient(boolean gradient) {
		this.customDrawGradient = gradient;
		firePropertyChange("customDrawGradient", null, null);
	}

	public void putCustomDrawFillColor(Color color) {
		this.customDrawFillColor = color;
		firePropertyChange("customDrawFillColor", null, null);
	}

	public Color getCustomDrawOutlineColor() {
		return getRenderColor();
	}

	@Override
	public Point2D getLocation() {
		Rectangle2D box = box();
		return new Point2D.Double(box.getX(), box.getY());
	}

	/** Moves every point, then fires "location". */
	@Override
	public void setLocation(double x, double y) {
		Point2D old = getLocation();
		double dx = x - old.getX();
		double dy = y - old.getY();
		for (Point2D point : points) {
			point.setLocation(point.getX() + dx, point.getY() + dy);
		}
		firePropertyChange("location", old, getLocation());
	}

	@Override
	public Dimension getSize() {
		Rectangle2D box = box();
		return new Dimension((int) Math.ceil(box.getWidth()), (int) Math.ceil(box.getHeight()));
	}

	/** Scales the points about the top-left corner, then fires "points". */
	@Override
	public void setSize(Dimension size) {
		Rectangle2D box = box();
		double sx = box.getWidth() > 0 ? size.width / box.getWidth() : 1;
		double sy = box.getHeight() > 0 ? size.height / box.getHeight() : 1;
		for (Point2D point : points) {
			point.setLocation(box.getX() + (point.getX() - box.getX()) * sx, box.getY() + (point.getY() - box.getY()) * sy);
		}
		firePropertyChange("points", null, null);
	}

	@Override
	Rectangle2D box() {
		if (points.isEmpty()) {
			return new Rectangle2D.Double();
		}
		Point2D first = points.get(0);
		Rectangle2D box = new Rectangle2D.Double(first.getX(), first.getY(), 0, 0);
		for (Point2D point : points) {
			box.add(point);
		}
		return box;
	}

	@Override
	void paintBody(Graphics2D g) {
		if (points.isEmpty()) {
			return;
		}
		Path2D path = new Path2D.Double();
		path.moveTo(points.get(0).getX(), points.get(0).getY());
		for (int i = 1; i < points.size(); i++) {
			path.lineTo(points.get(i).getX(), points.get(i).getY());
		}
		if (shapeNodeType == 2) {
			path.closePath();
			if (customDrawFill) {
				g.setColor(customDrawFillColor == null ? getRenderColor() : customDrawFillColor);
				g.fill(path);
			}
		}
		g.setColor(getCustomDrawOutlineColor());
		g.draw(path);
	}
}
