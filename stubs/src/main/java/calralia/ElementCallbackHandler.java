/* Stand-in for the calralia graph component library: a visitor for the elements of a data box. */
package calralia;

public interface ElementCallbackHandler {

	/** Returns false to stop the iteration. */
	boolean processElement(Element element);
}
