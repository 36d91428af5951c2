/* Stand-in for the calralia graph component library: makes a shape node from clicked points. */
package calralia.network.inputhandler;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import calralia.CalraLiaUtil;
import calralia.ShapeNode;
import calralia.network.TNetwork;

/**
 * Each left click adds a point (a click on the last point again, as the second click of a double
 * click, adds none) and then asks multiPointProcess whether the shape is done. The base version
 * always makes the node; subclasses wait for the points they need.
 */
public class CreateShapeNodeInputHandler extends InputHandler {

	private final Class<?> elementClass;
	private final List<Point2D> points = new ArrayList<Point2D>();
	/** The mouse button of each click that added a point. */
	private final List<Integer> buttonTags = new ArrayList<Integer>();
	private Point current;

	public CreateShapeNodeInputHandler(TNetwork network, Class<?> elementClass) {
		super(network);
		this.elementClass = elementClass;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		if (!SwingUtilities.isLeftMouseButton(e)) {
			return;
		}
		Point point = e.getPoint();
		if (points.isEmpty() || !points.get(points.size() - 1).equals(point)) {
			points.add(point);
			buttonTags.add(e.getButton());
		}
		if (multiPointProcess(e, points, buttonTags)) {
			points.clear();
			buttonTags.clear();
		}
		network.getCanvas().repaint();
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		current = e.getPoint();
		if (!points.isEmpty()) {
			network.getCanvas().repaint();
		}
	}

	/**
	 * Makes a node of the handler's class from the points, passes it to preProcess, adds it to
	 * the box and returns true, after which the points are cleared.
	 */
	public boolean multiPointProcess(MouseEvent e, List<Point2D> points, List<Integer> buttonTags) {
		try {
			ShapeNode node = (ShapeNode) elementClass.newInstance();
			node.setPoints(points);
			preProcess(node);
			network.getDataBox().addElement(node);
		} catch (Exception ex) {
			CalraLiaUtil.handleError(network, ex);
		}
		return true;
	}

	/** Called on the new node before it is added to the box. */
	protected void preProcess(ShapeNode node) {
	}

	/** The points so far and a line to the mouse, dashed. */
	@Override
	public void paint(Graphics2D g) {
		if (points.isEmpty()) {
			return;
		}
		Path2D path = new Path2D.Double();
		path.moveTo(points.get(0).getX(), points.get(0).getY());
		for (Point2D point : points) {
			path.lineTo(point.getX(), point.getY());
		}
		if (current != null) {
			path.lineTo(current.x, current.y);
		}
		Stroke old = g.getStroke();
		g.setStroke(new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[] { 4f, 4f }, 0f));
		g.draw(path);
		g.setStroke(old);
	}
}
