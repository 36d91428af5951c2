/* Stand-in for the calralia graph component library: the ordered list of elements a view shows. */
package calralia;

import java.beans.ExceptionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.XMLDecoder;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import calralia.network.background.ColorBackground;

/**
 * Holds elements in the order they were added, tells its listeners about additions and removals,
 * and passes on the property changes of its elements.
 */
public class TDataBox {

	private final List<Element> elements = new ArrayList<Element>();
	private final List<DataBoxListener> dataBoxListeners = new ArrayList<DataBoxListener>();
	private final List<PropertyChangeListener> elementListeners = new ArrayList<PropertyChangeListener>();
	private final PropertyChangeSupport changes = new PropertyChangeSupport(this);
	private ColorBackground background;

	/** Hands each property change of an element on to the element listeners. */
	private final PropertyChangeListener forwarder = new PropertyChangeListener() {

		public void propertyChange(PropertyChangeEvent evt) {
			for (PropertyChangeListener listener : new ArrayList<PropertyChangeListener>(elementListeners)) {
				listener.propertyChange(evt);
			}
		}
	};

	public TDataBox() {
	}

	public void addElement(Element element) {
		if (element == null || elements.contains(element)) {
			return;
		}
		elements.add(element);
		element.addPropertyChangeListener(forwarder);
		DataBoxEvent event = new DataBoxEvent(this, element);
		for (DataBoxListener listener : new ArrayList<DataBoxListener>(dataBoxListeners)) {
			listener.elementAdded(event);
		}
	}

	public void removeElement(Element element) {
		if (!elements.remove(element)) {
			return;
		}
		element.removePropertyChangeListener(forwarder);
		DataBoxEvent event = new DataBoxEvent(this, element);
		for (DataBoxListener listener : new ArrayList<DataBoxListener>(dataBoxListeners)) {
			listener.elementRemoved(event);
		}
	}

	public void clear() {
		for (Element element : elements) {
			element.removePropertyChangeListener(forwarder);
		}
		elements.clear();
		DataBoxEvent event = new DataBoxEvent(this, null);
		for (DataBoxListener listener : new ArrayList<DataBoxListener>(dataBoxListeners)) {
			listener.elementsCleared(event);
		}
	}

	/** Visits a snapshot of the elements in order until the handler returns false. */
	public void iterator(ElementCallbackHandler handler) {
		for (Element element : new ArrayList<Element>(elements)) {
			if (!handler.processElement(element)) {
				return;
			}
		}
	}

	/** Visits a snapshot of the elements from last to first until the handler returns false. */
	public void iteratorReverse(ElementCallbackHandler handler) {
		List<Element> snapshot = new ArrayList<Element>(elements);
		for (int i = snapshot.size() - 1; i >= 0; i--) {
			if (!handler.processElement(snapshot.get(i))) {
				return;
			}
		}
	}

	public <T> List<T> getElementsByType(Class<T> type) {
		List<T> result = new ArrayList<T>();
		for (Element element : elements) {
			if (type.isInstance(element)) {
				result.add(type.cast(element));
			}
		}
		return result;
	}

	public ColorBackground getBackground() {
		return background;
	}

	/** Sets the background and fires "background" to the box's own property listeners. */
	public void setBackground(ColorBackground background) {
		ColorBackground old = this.background;
		this.background = background;
		changes.firePropertyChange("background", old, background);
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		changes.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		changes.removePropertyChangeListener(listener);
	}

	public void addElementPropertyChangeListener(PropertyChangeListener listener) {
		elementListeners.add(listener);
	}

	public void removeElementPropertyChangeListener(PropertyChangeListener listener) {
		elementListeners.remove(listener);
	}

	public void addDataBoxListener(DataBoxListener listener) {
		dataBoxListeners.add(listener);
	}

	public void removeDataBoxListener(DataBoxListener listener) {
		dataBoxListeners.remove(listener);
	}

	/**
	 * Reads a java.beans.XMLDecoder file and adds each top-level element to the box in file order.
	 * The first decoding error, if any, is thrown after the readable elements were added.
	 */
	public void parse(InputStream in) throws IOException {
		final List<Exception> errors = new ArrayList<Exception>();
		XMLDecoder decoder = new XMLDecoder(in, null, new ExceptionListener() {

			public void exceptionThrown(Exception e) {
				errors.add(e);
			}
		});
		try {
			while (true) {
				Object object;
				try {
					object = decoder.readObject();
				} catch (ArrayIndexOutOfBoundsException end) {
					break;
				}
				if (object instanceof Element) {
					addElement((Element) object);
				}
			}
		} finally {
			decoder.close();
		}
		if (!errors.isEmpty()) {
			throw new IOException("Cannot read the element file", errors.get(0));
		}
	}
}
