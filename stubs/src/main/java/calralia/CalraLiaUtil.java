/* Stand-in for the calralia graph component library: small helpers for the views and demos. */
package calralia;

import java.awt.BasicStroke;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.Window;
import java.awt.geom.Ellipse2D;
import java.beans.PropertyChangeEvent;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

public final class CalraLiaUtil {

	private CalraLiaUtil() {
	}

	/** Prints the stack trace and, unless headless, shows the error in a dialog. */
	public static void handleError(Component parent, Throwable error) {
		error.printStackTrace();
		if (!GraphicsEnvironment.isHeadless()) {
			JOptionPane.showMessageDialog(parent, String.valueOf(error), "Error", JOptionPane.ERROR_MESSAGE);
		}
	}

	public static String getPropertyName(PropertyChangeEvent evt) {
		return evt.getPropertyName();
	}

	public static void centerWindow(Window window) {
		window.setLocationRelativeTo(null);
	}

	/** The image at the given class path resource, or null when there is none. */
	public static ImageIcon getIcon(String resource) {
		URL url = CalraLiaUtil.class.getResource(resource);
		return url == null ? null : new ImageIcon(url);
	}

	public static String getClassNameWithoutPackage(Class<?> type) {
		String name = type.getName();
		return name.substring(name.lastIndexOf('.') + 1);
	}

	/** Draws a dashed oval in the rectangle spanned by the two logical points. */
	public static void drawDashRound(Graphics2D g, Point p1, Point p2, double zoom) {
		if (p1 == null || p2 == null) {
			return;
		}
		double x = Math.min(p1.x, p2.x) * zoom;
		double y = Math.min(p1.y, p2.y) * zoom;
		double w = Math.abs(p1.x - p2.x) * zoom;
		double h = Math.abs(p1.y - p2.y) * zoom;
		Stroke old = g.getStroke();
		g.setStroke(new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[] { 4f, 4f }, 0f));
		g.draw(new Ellipse2D.Double(x, y, w, h));
		g.setStroke(old);
	}
}
