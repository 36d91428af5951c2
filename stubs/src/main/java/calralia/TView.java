/* Stand-in for the calralia graph component library: a view of a data box. */
package calralia;

public interface TView {
}
