/* Stand-in for the calralia graph component library: tells which elements may be resized. */
package calralia;

public interface ResizableFilter {

	boolean isResizable(Element element);
}
