/* Stand-in for the calralia graph component library: an element added to or removed from a data box. */
package calralia;

import java.util.EventObject;

public class DataBoxEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private final transient Element element;

	DataBoxEvent(TDataBox source, Element element) {
		super(source);
		this.element = element;
	}

	/** The element added or removed; null when the box was cleared. */
	public Element getElement() {
		return element;
	}
}
