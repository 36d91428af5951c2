/* Stand-in for the calralia graph component library: a node whose size is set freely. */
package calralia;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;

/**
 * A node drawn as a box, or as an oval when custom drawing with shape factory 1 is on.
 */
public class ResizableNode extends Node {

	/** The custom draw shape factory that draws an oval. */
	private static final int OVAL = 1;

	private boolean customDraw;
	private int customDrawShapeFactory;
	private boolean customDrawFill = true;

	public ResizableNode() {
	}

	public void setWidthSize(int width) {
		resize(width, height);
	}

	public void setHeightSize(int height) {
		resize(width, height);
	}

	public void putCustomDraw(boolean customDraw) {
		this.customDraw = customDraw;
		firePropertyChange("customDraw", null, null);
	}

	public void putCustomDrawShapeFactory(int shapeFactory) {
		this.customDrawShapeFactory = shapeFactory;
		firePropertyChange("customDrawShapeFactory", null, null);
	}

	public void putCustomDrawFill(boolean fill) {
		this.customDrawFill = fill;
		firePropertyChange("customDrawFill", null, null);
	}

	@Override
	void paintBody(Graphics2D g) {
		Rectangle2D box = box();
		Shape shape = customDraw && customDrawShapeFactory == OVAL ? new Ellipse2D.Double(box.getX(), box.getY(), box.getWidth(), box.getHeight()) : box;
		g.setColor(getRenderColor());
		if (customDraw ? customDrawFill : bodyFill) {
			g.fill(shape);
		}
		g.draw(shape);
	}
}
