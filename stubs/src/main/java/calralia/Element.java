/* Stand-in for the calralia graph component library: the base of every element in a data box. */
package calralia;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.HashMap;
import java.util.Map;

/**
 * A named, coloured element with a location and a size. Every change of geometry fires a
 * PropertyChangeEvent after the new geometry is in place.
 */
public abstract class Element {

	private String name;
	private Color renderColor = Color.gray;
	private Color labelColor = Color.gray;
	private float renderAlpha = 1f;
	private final Map<Object, Object> clientProperties = new HashMap<Object, Object>();
	private final PropertyChangeSupport changes = new PropertyChangeSupport(this);

	/** The group this element is a child of, or null. */
	Group parent;

	public Element() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		String old = this.name;
		this.name = name;
		firePropertyChange("name", old, name);
	}

	/** The top-left corner. */
	public abstract Point2D getLocation();

	public abstract void setLocation(double x, double y);

	public abstract Dimension getSize();

	public abstract void setSize(Dimension size);

	/** The exact box the element covers, in logical coordinates. */
	abstract Rectangle2D box();

	abstract void paintBody(Graphics2D g);

	public Rectangle getBounds() {
		return box().getBounds();
	}

	public Point getCenterLocation() {
		Rectangle2D box = box();
		return new Point((int) box.getCenterX(), (int) box.getCenterY());
	}

	public void setCenterLocation(Point2D center) {
		Rectangle2D box = box();
		setLocation(center.getX() - box.getWidth() / 2, center.getY() - box.getHeight() / 2);
	}

	public int getWidth() {
		return getSize().width;
	}

	/** The group this element was added to as a child, or null. */
	public Group getParent() {
		return parent;
	}

	public Object getClientProperty(Object key) {
		return clientProperties.get(key);
	}

	public void putClientProperty(Object key, Object value) {
		clientProperties.put(key, value);
	}

	public Color getRenderColor() {
		return renderColor;
	}

	public void putRenderColor(Color color) {
		Color old = renderColor;
		renderColor = color == null ? Color.gray : color;
		firePropertyChange("renderColor", old, renderColor);
	}

	public Color getLabelColor() {
		return labelColor;
	}

	public void putLabelColor(Color color) {
		Color old = labelColor;
		labelColor = color == null ? Color.gray : color;
		firePropertyChange("labelColor", old, labelColor);
	}

	public void putRenderAlpha(float alpha) {
		float old = renderAlpha;
		renderAlpha = Math.max(0f, Math.min(1f, alpha));
		firePropertyChange("renderAlpha", old, renderAlpha);
	}

	/** Paints the element body with its render alpha; an alpha of 0 paints nothing. */
	public void paint(Graphics2D g) {
		if (renderAlpha <= 0f) {
			return;
		}
		Composite old = g.getComposite();
		if (renderAlpha < 1f) {
			g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, renderAlpha));
		}
		paintBody(g);
		g.setComposite(old);
	}

	void addPropertyChangeListener(PropertyChangeListener listener) {
		changes.addPropertyChangeListener(listener);
	}

	void removePropertyChangeListener(PropertyChangeListener listener) {
		changes.removePropertyChangeListener(listener);
	}

	void firePropertyChange(String property, Object oldValue, Object newValue) {
		changes.firePropertyChange(property, oldValue, newValue);
	}
}
