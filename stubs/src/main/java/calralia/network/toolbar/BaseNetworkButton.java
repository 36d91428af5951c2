/* Stand-in for the calralia graph component library: a toolbar button of a view. */
package calralia.network.toolbar;

import javax.swing.JButton;

import calralia.network.TNetwork;

/**
 * A plain button for a view's toolbar. It takes no focus, so the canvas keeps it.
 */
public class BaseNetworkButton extends JButton {

	private static final long serialVersionUID = 1L;

	public BaseNetworkButton(TNetwork network) {
		setFocusable(false);
	}
}
