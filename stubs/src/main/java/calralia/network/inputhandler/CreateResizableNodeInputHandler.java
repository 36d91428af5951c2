/* Stand-in for the calralia graph component library: draws a new resizable node with the mouse. */
package calralia.network.inputhandler;

import java.awt.BasicStroke;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

import calralia.CalraLiaUtil;
import calralia.ResizableNode;
import calralia.network.TNetwork;

/**
 * Press, drag and release with the left button to make an element of the given class in the
 * dragged rectangle; a plain click makes one of the minimum size there. Presses already consumed
 * by an earlier handler are ignored.
 */
public class CreateResizableNodeInputHandler extends InputHandler {

	/** The side used for a node made by a click or a very small drag. */
	private static final int MINIMUM = 30;

	private final Class<?> elementClass;
	private Point pressed;
	private Point current;

	public CreateResizableNodeInputHandler(TNetwork network, Class<?> elementClass) {
		super(network);
		this.elementClass = elementClass;
	}

	public Point getMousePressedPoint() {
		return pressed;
	}

	public Point getMouseCurrentPoint() {
		return current;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		if (e.isConsumed() || !SwingUtilities.isLeftMouseButton(e)) {
			return;
		}
		pressed = e.getPoint();
		current = pressed;
		network.getCanvas().repaint();
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		if (pressed == null) {
			return;
		}
		current = e.getPoint();
		network.getCanvas().repaint();
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		if (pressed == null) {
			return;
		}
		current = e.getPoint();
		Rectangle r = new Rectangle(pressed);
		r.add(current);
		pressed = null;
		current = null;
		if (r.width < 3 && r.height < 3) {
			r.setSize(MINIMUM, MINIMUM);
		}
		try {
			ResizableNode node = (ResizableNode) elementClass.newInstance();
			node.setLocation(r.x, r.y);
			node.setSize(new Dimension(Math.max(1, r.width), Math.max(1, r.height)));
			preProcess(node);
			network.getDataBox().addElement(node);
		} catch (Exception ex) {
			CalraLiaUtil.handleError(network, ex);
		}
		network.getCanvas().repaint();
	}

	/** Called on the new node before it is added to the box. */
	protected void preProcess(ResizableNode node) {
	}

	/** Paints the rectangle being dragged; called only while dragging. */
	public void mark(Graphics2D g) {
		Rectangle r = new Rectangle(pressed);
		r.add(current);
		Stroke old = g.getStroke();
		g.setStroke(new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[] { 4f, 4f }, 0f));
		g.draw(r);
		g.setStroke(old);
	}

	@Override
	public void paint(Graphics2D g) {
		if (pressed != null) {
			mark(g);
		}
	}
}
