/* Stand-in for the calralia graph component library: a node that shows its name as text. */
package calralia;

import java.awt.Font;
import java.awt.Graphics2D;

/**
 * A resizable node painted as its name in its label font and label colour.
 */
public class Text extends ResizableNode {

	private Font labelFont = new Font("Dialog", Font.PLAIN, 12);

	public Text() {
	}

	public void putLabelFont(Font font) {
		Font old = labelFont;
		labelFont = font;
		firePropertyChange("labelFont", old, font);
	}

	@Override
	void paintBody(Graphics2D g) {
		String name = getName();
		if (name == null || name.length() == 0) {
			return;
		}
		g.setFont(labelFont);
		g.setColor(getLabelColor());
		g.drawString(name, (float) x, (float) y + g.getFontMetrics().getAscent());
	}
}
