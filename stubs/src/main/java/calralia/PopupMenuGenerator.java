/* Stand-in for the calralia graph component library: builds the menu shown on a right click. */
package calralia;

import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

public interface PopupMenuGenerator {

	JPopupMenu generate(TView view, MouseEvent e);
}
