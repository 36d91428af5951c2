/* Stand-in for the calralia graph component library: a toolbar toggle of a view. */
package calralia.network.toolbar;

import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.ButtonGroup;
import javax.swing.JToggleButton;

import calralia.network.TNetwork;

/**
 * A toggle for a view's toolbar. It takes no focus, so the canvas keeps it.
 */
public class BaseNetworkToggleButton extends JToggleButton {

	private static final long serialVersionUID = 1L;

	/** One button group per view, shared by the toggles that join it. */
	private static final Map<TNetwork, ButtonGroup> GROUPS = new WeakHashMap<TNetwork, ButtonGroup>();

	protected TNetwork network;

	public BaseNetworkToggleButton(TNetwork network) {
		this.network = network;
		setFocusable(false);
	}

	/** Puts this toggle in the button group of its view, so one toggle of the view is on. */
	public void setDefaultButtonGroup() {
		ButtonGroup group = GROUPS.get(network);
		if (group == null) {
			group = new ButtonGroup();
			GROUPS.put(network, group);
		}
		group.add(this);
	}
}
