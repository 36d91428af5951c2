/* Stand-in for the calralia graph component library: the zoom of a view. */
package calralia.network;

/**
 * The view always shows logical coordinates one to one; callers zoom by rescaling elements.
 */
public class Zoomer {

	Zoomer() {
	}

	public double getZoom() {
		return 1.0;
	}
}
