/* Stand-in for the calralia graph component library: a data box listener that does nothing. */
package calralia;

public class DataBoxAdapter implements DataBoxListener {

	public void elementAdded(DataBoxEvent e) {
	}

	public void elementRemoved(DataBoxEvent e) {
	}

	public void elementsCleared(DataBoxEvent e) {
	}
}
