/* Stand-in for the calralia graph component library: icons for element types. */
package calralia;

import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public final class TUIManager {

	private static final Icon BLANK = new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));

	private TUIManager() {
	}

	/** A blank 16 by 16 placeholder, whatever the type. */
	public static Icon getIcon(Class<?> type) {
		return BLANK;
	}
}
