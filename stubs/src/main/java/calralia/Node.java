/* Stand-in for the calralia graph component library: a rectangular node. */
package calralia;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * A node with a top-left location and an integer size, drawn as a box.
 */
public class Node extends Element {

	double x;
	double y;
	int width = 30;
	int height = 30;
	boolean bodyFill = true;

	public Node() {
	}

	@Override
	public Point2D getLocation() {
		return new Point2D.Double(x, y);
	}

	@Override
	public void setLocation(double x, double y) {
		Point2D old = getLocation();
		this.x = x;
		this.y = y;
		firePropertyChange("location", old, getLocation());
	}

	@Override
	public Dimension getSize() {
		return new Dimension(width, height);
	}

	@Override
	public void setSize(Dimension size) {
		resize(size.width, size.height);
	}

	/** Whether the body is filled; a shape node is filled by its custom draw fill instead. */
	public void putBodyFill(boolean fill) {
		this.bodyFill = fill;
		firePropertyChange("bodyFill", null, null);
	}

	public Color getBorderColor() {
		return getRenderColor();
	}

	/** Sets the size, then fires "width" and "height" for what changed. */
	void resize(int width, int height) {
		int oldWidth = this.width;
		int oldHeight = this.height;
		this.width = width;
		this.height = height;
		firePropertyChange("width", oldWidth, width);
		firePropertyChange("height", oldHeight, height);
	}

	@Override
	Rectangle2D box() {
		return new Rectangle2D.Double(x, y, width, height);
	}

	@Override
	void paintBody(Graphics2D g) {
		Rectangle r = getBounds();
		if (bodyFill) {
			g.setColor(getRenderColor());
			g.fill(r);
		}
		g.setColor(getBorderColor());
		g.drawRect(r.x, r.y, r.width - 1, r.height - 1);
	}
}
