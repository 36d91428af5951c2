/* Stand-in for the calralia graph component library: the default toolbar of a view. */
package calralia.network;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.List;

import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import calralia.Element;
import calralia.Link;
import calralia.Node;
import calralia.ShapeNode;
import calralia.network.inputhandler.CreateShapeNodeInputHandler;
import calralia.network.inputhandler.DefaultInputHandler;
import calralia.network.inputhandler.InputHandler;
import calralia.network.toolbar.BaseNetworkToggleButton;

/**
 * Builds a toolbar with four toggles: select, and make a node, a link or a shape node. New
 * elements are named "Node 1", "Link 1", "Shape 1" and so on.
 */
public final class NetworkToolBarFactory {

	private NetworkToolBarFactory() {
	}

	public static JToolBar getDefaultToolBar(final TNetwork network) {
		final int[] counts = new int[3];
		JToolBar toolbar = new JToolBar();

		DefaultInputHandler selectHandler = new DefaultInputHandler(network);
		toggle(toolbar, network, "Select", "Select, move and resize elements", selectHandler).setSelected(true);
		network.setInteractionMode(new InteractionMode(new InputHandler[] { selectHandler }));

		// A press places a node centred on the mouse.
		toggle(toolbar, network, "Node", "Click to place a node", new InputHandler(network) {

			@Override
			public void mousePressed(MouseEvent e) {
				if (!SwingUtilities.isLeftMouseButton(e)) {
					return;
				}
				Node node = new Node();
				node.setName("Node " + (++counts[0]));
				node.setCenterLocation(e.getPoint());
				network.getDataBox().addElement(node);
			}
		});

		// Press on a node and release on another to link them.
		toggle(toolbar, network, "Link", "Drag from one node to another to link them", new InputHandler(network) {

			private Node from;
			private Point current;

			@Override
			public void mousePressed(MouseEvent e) {
				// Nodes only: a link already drawn from the node's centre would hide it.
				Element element = elementAt(e.getPoint(), Node.class);
				from = SwingUtilities.isLeftMouseButton(e) && element instanceof Node ? (Node) element : null;
				current = e.getPoint();
			}

			@Override
			public void mouseDragged(MouseEvent e) {
				current = e.getPoint();
				network.getCanvas().repaint();
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				Element to = elementAt(e.getPoint(), Node.class);
				if (from != null && to instanceof Node && to != from) {
					Link link = new Link(from, (Node) to);
					link.setName("Link " + (++counts[1]));
					network.getDataBox().addElement(link);
				}
				from = null;
				network.getCanvas().repaint();
			}

			@Override
			public void paint(Graphics2D g) {
				if (from != null) {
					Point center = from.getCenterLocation();
					g.drawLine(center.x, center.y, current.x, current.y);
				}
			}
		});

		// Clicks collect points; a double click after at least two points makes the shape.
		toggle(toolbar, network, "Shape", "Click the points of a shape, double click to finish", new CreateShapeNodeInputHandler(network, ShapeNode.class) {

			@Override
			public boolean multiPointProcess(MouseEvent e, List<Point2D> points, List<Integer> buttonTags) {
				if (points.size() < 2 || e.getClickCount() < 2) {
					return false;
				}
				return super.multiPointProcess(e, points, buttonTags);
			}

			@Override
			protected void preProcess(ShapeNode node) {
				node.setName("Shape " + (++counts[2]));
			}
		});
		return toolbar;
	}

	/** Adds a toggle that switches the view to a mode made of the one handler. */
	private static BaseNetworkToggleButton toggle(JToolBar toolbar, final TNetwork network, String text, String tip, final InputHandler handler) {
		BaseNetworkToggleButton button = new BaseNetworkToggleButton(network);
		button.setText(text);
		button.setToolTipText(tip);
		button.setDefaultButtonGroup();
		button.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				network.setInteractionMode(new InteractionMode(new InputHandler[] { handler }));
			}
		});
		toolbar.add(button);
		return button;
	}
}
