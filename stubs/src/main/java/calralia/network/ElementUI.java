/* Stand-in for the calralia graph component library: where a view puts an element's name label. */
package calralia.network;

import java.awt.Font;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;

import calralia.Element;
import calralia.Link;
import calralia.Text;

/**
 * The label of a node sits centred under it, the label of a link on its centre. A text shows
 * its name as its body, so its label is its own bounds.
 */
public class ElementUI {

	static final Font LABEL_FONT = new Font("Dialog", Font.PLAIN, 12);
	static final FontRenderContext RENDER_CONTEXT = new FontRenderContext(null, true, true);

	private final Element element;

	ElementUI(Element element) {
		this.element = element;
	}

	/** The rectangle the name label is drawn in; empty when the element has no name. */
	public Rectangle getLabelAttachment() {
		String name = element.getName();
		if (name == null || name.length() == 0) {
			return new Rectangle();
		}
		Rectangle bounds = element.getBounds();
		if (element instanceof Text) {
			return bounds;
		}
		Rectangle2D text = LABEL_FONT.getStringBounds(name, RENDER_CONTEXT);
		int width = (int) Math.ceil(text.getWidth());
		int height = (int) Math.ceil(text.getHeight());
		int x = (int) bounds.getCenterX() - width / 2;
		int y = element instanceof Link ? (int) bounds.getCenterY() - height / 2 : bounds.y + bounds.height + 2;
		return new Rectangle(x, y, width, height);
	}
}
