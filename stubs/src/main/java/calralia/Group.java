/* Stand-in for the calralia graph component library: a node that holds other elements. */
package calralia;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * A node whose bounds are the union of its children's. The children are elements of the data
 * box in their own right; moving the group moves them.
 */
public class Group extends Node {

	private final List<Element> children = new ArrayList<Element>();
	private boolean expand;
	private boolean groupDoubleClickEnabled = true;
	private boolean groupHandlerVisible = true;

	public Group() {
	}

	public void addChild(Element child) {
		if (child.parent != null) {
			child.parent.children.remove(child);
		}
		child.parent = this;
		children.add(child);
		firePropertyChange("children", null, null);
	}

	public void setExpand(boolean expand) {
		this.expand = expand;
	}

	public void putGroupDoubleClickEnabled(boolean enabled) {
		this.groupDoubleClickEnabled = enabled;
	}

	public void putGroupHandlerVisible(boolean visible) {
		this.groupHandlerVisible = visible;
	}

	public Color getGroupOutlineColor() {
		return getRenderColor();
	}

	@Override
	public Point2D getLocation() {
		if (children.isEmpty()) {
			return super.getLocation();
		}
		Rectangle2D box = box();
		return new Point2D.Double(box.getX(), box.getY());
	}

	/** Moves the children by the change of location, then fires "location". */
	@Override
	public void setLocation(double x, double y) {
		if (children.isEmpty()) {
			super.setLocation(x, y);
			return;
		}
		Point2D old = getLocation();
		double dx = x - old.getX();
		double dy = y - old.getY();
		for (Element child : children) {
			Point2D location = child.getLocation();
			child.setLocation(location.getX() + dx, location.getY() + dy);
		}
		firePropertyChange("location", old, getLocation());
	}

	@Override
	Rectangle2D box() {
		if (children.isEmpty()) {
			return super.box();
		}
		Rectangle2D box = null;
		for (Element child : children) {
			if (box == null) {
				box = child.box();
			} else {
				box.add(child.box());
			}
		}
		return box;
	}

	@Override
	void paintBody(Graphics2D g) {
		Stroke old = g.getStroke();
		g.setStroke(new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[] { 4f, 4f }, 0f));
		g.setColor(getGroupOutlineColor());
		g.draw(box());
		g.setStroke(old);
	}
}
