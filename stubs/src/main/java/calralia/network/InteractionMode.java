/* Stand-in for the calralia graph component library: the mouse handlers a view uses together. */
package calralia.network;

import calralia.network.inputhandler.InputHandler;

public class InteractionMode {

	final InputHandler[] handlers;

	public InteractionMode(InputHandler[] handlers) {
		this.handlers = handlers.clone();
	}
}
