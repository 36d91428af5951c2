/* Stand-in for the calralia graph component library: a plain colour behind a view. */
package calralia.network.background;

import java.awt.Color;

public class ColorBackground {

	private final Color color;

	public ColorBackground(Color color) {
		this.color = color;
	}

	public Color getColor() {
		return color;
	}
}
