/* Stand-in for the calralia graph component library: a Swing view that draws and edits a data box. */
package calralia.network;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.JViewport;
import javax.swing.KeyStroke;

import calralia.DataBoxEvent;
import calralia.DataBoxListener;
import calralia.Element;
import calralia.Link;
import calralia.PopupMenuGenerator;
import calralia.ResizableFilter;
import calralia.ResizableNode;
import calralia.ShapeNode;
import calralia.TDataBox;
import calralia.TView;
import calralia.Text;
import calralia.network.background.ColorBackground;
import calralia.network.inputhandler.DefaultInputHandler;
import calralia.network.inputhandler.InputHandler;

/**
 * A toolbar above a scrollable canvas that paints the elements of a data box in logical
 * coordinates (the zoom is always 1). The canvas is at least as large as the union of the element
 * bounds and the visible area.
 */
public class TNetwork extends JPanel implements TView {

	private static final long serialVersionUID = 1L;

	/** The side of the square drawn on each corner of a resizable selected element. */
	private static final int HANDLE = 6;

	private final Board canvas = new Board();
	private final JScrollPane scrollPane = new JScrollPane(canvas);
	private final Zoomer zoomer = new Zoomer();
	private TDataBox dataBox;
	private JToolBar toolbar = new JToolBar();
	private ColorBackground background;
	private boolean deleteWithKeyboard;
	private ResizableFilter resizableFilter;
	private PopupMenuGenerator popupMenuGenerator;
	private InteractionMode interactionMode;
	private Element selectedElement;

	private final DataBoxListener dataBoxListener = new DataBoxListener() {

		public void elementAdded(DataBoxEvent e) {
			changed();
		}

		public void elementRemoved(DataBoxEvent e) {
			if (e.getElement() == selectedElement) {
				selectedElement = null;
			}
			changed();
		}

		public void elementsCleared(DataBoxEvent e) {
			selectedElement = null;
			changed();
		}
	};

	private final PropertyChangeListener changeListener = new PropertyChangeListener() {

		public void propertyChange(PropertyChangeEvent evt) {
			changed();
		}
	};

	public TNetwork() {
		this(new TDataBox());
	}

	public TNetwork(TDataBox dataBox) {
		super(new BorderLayout());
		add(toolbar, BorderLayout.NORTH);
		add(scrollPane, BorderLayout.CENTER);
		canvas.setOpaque(true);
		canvas.setFocusable(true);
		canvas.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "delete");
		canvas.getActionMap().put("delete", new AbstractAction() {

			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				if (deleteWithKeyboard) {
					deleteSelectedElement();
				}
			}
		});
		setDataBox(dataBox);
		setInteractionMode(new InteractionMode(new InputHandler[] { new DefaultInputHandler(this) }));
	}

	public TDataBox getDataBox() {
		return dataBox;
	}

	/** Shows another box; the canvas takes its new size at once. */
	public void setDataBox(TDataBox dataBox) {
		if (this.dataBox != null) {
			this.dataBox.removeDataBoxListener(dataBoxListener);
			this.dataBox.removeElementPropertyChangeListener(changeListener);
			this.dataBox.removePropertyChangeListener(changeListener);
		}
		this.dataBox = dataBox;
		dataBox.addDataBoxListener(dataBoxListener);
		dataBox.addElementPropertyChangeListener(changeListener);
		dataBox.addPropertyChangeListener(changeListener);
		selectedElement = null;
		canvas.setSize(canvas.getPreferredSize());
		changed();
	}

	public JComponent getCanvas() {
		return canvas;
	}

	public JToolBar getToolbar() {
		return toolbar;
	}

	public void setToolbar(JToolBar toolbar) {
		remove(this.toolbar);
		this.toolbar = toolbar;
		add(toolbar, BorderLayout.NORTH);
		revalidate();
		repaint();
	}

	/** Painted when the data box has no background of its own. */
	public void setBackground(ColorBackground background) {
		this.background = background;
		canvas.repaint();
	}

	public void setEnableDeleteWithKeyboard(boolean enable) {
		this.deleteWithKeyboard = enable;
	}

	public ResizableFilter getResizableFilter() {
		return resizableFilter;
	}

	public void setResizableFilter(ResizableFilter filter) {
		this.resizableFilter = filter;
		canvas.repaint();
	}

	public PopupMenuGenerator getPopupMenuGenerator() {
		return popupMenuGenerator;
	}

	public void setPopupMenuGenerator(PopupMenuGenerator generator) {
		this.popupMenuGenerator = generator;
	}

	/** Replaces the mouse handlers of the canvas with those of the mode. */
	public void setInteractionMode(InteractionMode mode) {
		if (interactionMode != null) {
			for (InputHandler handler : interactionMode.handlers) {
				canvas.removeMouseListener(handler);
				canvas.removeMouseMotionListener(handler);
			}
		}
		interactionMode = mode;
		for (InputHandler handler : mode.handlers) {
			canvas.addMouseListener(handler);
			canvas.addMouseMotionListener(handler);
		}
		canvas.repaint();
	}

	public Element getSelectedElement() {
		return selectedElement;
	}

	public void setSelectedElement(Element element) {
		this.selectedElement = element;
		canvas.repaint();
	}

	public Zoomer getZoomer() {
		return zoomer;
	}

	public ElementUI getElementUI(Element element) {
		return new ElementUI(element);
	}

	public Dimension getLogicalSize() {
		return canvas.getPreferredSize();
	}

	/** The centre of the visible area. */
	public Point getLogicalCenterPoint() {
		Rectangle view = scrollPane.getViewport().getViewRect();
		return new Point((int) view.getCenterX(), (int) view.getCenterY());
	}

	/** Scrolls so that the point is as near the centre of the visible area as the canvas allows. */
	public void setLogicalCenterPoint(Point point) {
		JViewport viewport = scrollPane.getViewport();
		Dimension extent = viewport.getExtentSize();
		Dimension size = canvas.getSize();
		int x = Math.max(0, Math.min(point.x - extent.width / 2, size.width - extent.width));
		int y = Math.max(0, Math.min(point.y - extent.height / 2, size.height - extent.height));
		viewport.setViewPosition(new Point(x, y));
	}

	private void changed() {
		canvas.revalidate();
		canvas.repaint();
	}

	/**
	 * Removes the selected element, the elements inside it when it is a group, and the links
	 * that lose a node.
	 */
	private void deleteSelectedElement() {
		Element selected = selectedElement;
		if (selected == null) {
			return;
		}
		List<Element> all = dataBox.getElementsByType(Element.class);
		List<Element> removed = new ArrayList<Element>();
		for (Element element : all) {
			for (Element e = element; e != null; e = e.getParent()) {
				if (e == selected) {
					removed.add(element);
					break;
				}
			}
		}
		for (Element element : all) {
			if (element instanceof Link && !removed.contains(element)) {
				Link link = (Link) element;
				if (removed.contains(link.getFrom()) || removed.contains(link.getTo())) {
					removed.add(link);
				}
			}
		}
		for (Element element : removed) {
			dataBox.removeElement(element);
		}
	}

	private Color backgroundColor() {
		ColorBackground own = dataBox.getBackground() != null ? dataBox.getBackground() : background;
		return own != null && own.getColor() != null ? own.getColor() : Color.white;
	}

	/** The canvas: paints the box in logical coordinates. */
	private class Board extends JComponent {

		private static final long serialVersionUID = 1L;

		@Override
		public Dimension getPreferredSize() {
			int width = 0;
			int height = 0;
			for (Element element : dataBox.getElementsByType(Element.class)) {
				Rectangle bounds = element.getBounds().union(getElementUI(element).getLabelAttachment());
				width = Math.max(width, bounds.x + bounds.width);
				height = Math.max(height, bounds.y + bounds.height);
			}
			Dimension extent = scrollPane.getViewport().getExtentSize();
			return new Dimension(Math.max(width, extent.width), Math.max(height, extent.height));
		}

		@Override
		protected void paintComponent(Graphics graphics) {
			Graphics2D g = (Graphics2D) graphics.create();
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			Color back = backgroundColor();
			g.setColor(back);
			g.fillRect(0, 0, getWidth(), getHeight());
			for (Element element : dataBox.getElementsByType(Element.class)) {
				element.paint(g);
				paintLabel(g, element);
			}
			Color contrast = (back.getRed() * 299 + back.getGreen() * 587 + back.getBlue() * 114) / 1000 < 128 ? Color.white : Color.black;
			g.setColor(contrast);
			if (selectedElement != null) {
				paintSelection(g, selectedElement);
			}
			for (InputHandler handler : interactionMode.handlers) {
				g.setColor(contrast);
				handler.paint(g);
			}
			g.dispose();
		}

		private void paintLabel(Graphics2D g, Element element) {
			String name = element.getName();
			if (element instanceof Text || name == null || name.length() == 0) {
				return;
			}
			Rectangle label = getElementUI(element).getLabelAttachment();
			g.setFont(ElementUI.LABEL_FONT);
			g.setColor(element.getLabelColor());
			g.drawString(name, label.x, label.y + ElementUI.LABEL_FONT.getLineMetrics(name, ElementUI.RENDER_CONTEXT).getAscent());
		}

		/** A dashed rectangle, with corner squares when the element may be resized. */
		private void paintSelection(Graphics2D g, Element element) {
			Rectangle r = element.getBounds();
			Stroke old = g.getStroke();
			g.setStroke(new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[] { 4f, 4f }, 0f));
			g.drawRect(r.x - 2, r.y - 2, r.width + 4, r.height + 4);
			g.setStroke(old);
			if (resizableFilter != null && resizableFilter.isResizable(element) && (element instanceof ResizableNode || element instanceof ShapeNode)) {
				int[] xs = { r.x, r.x + r.width };
				int[] ys = { r.y, r.y + r.height };
				for (int x : xs) {
					for (int y : ys) {
						g.fillRect(x - HANDLE / 2, y - HANDLE / 2, HANDLE, HANDLE);
					}
				}
			}
		}
	}
}
