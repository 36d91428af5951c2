package calralia.dxf;

import java.awt.Color;
import java.math.BigDecimal;
import java.util.Iterator;

import calralia.dxf.common.DxfValuePair;
import calralia.dxf.common.entities.DxfEntityLWPolyline;
import calralia.dxf.common.entities.DxfEntityPolyline;

public final class DxfUtils
{
	/**
	 * The AutoCAD colour index palette: 1-9 named colours, 10-249 24 hues in steps of 15 degrees
	 * with five shades each (even index full colour, odd index half saturated), 250-255 greys.
	 */
	private static final Color[]	PALETTE		= new Color[256];
	private static final int[]		SHADES		= { 255, 204, 153, 127, 76 };
	private static final int[]		GREYS		= { 51, 91, 132, 173, 214, 255 };

	static {
		int[][] named = { { 0, 0, 0 }, { 255, 0, 0 }, { 255, 255, 0 }, { 0, 255, 0 }, { 0, 255, 255 },
				{ 0, 0, 255 }, { 255, 0, 255 }, { 255, 255, 255 }, { 128, 128, 128 }, { 192, 192, 192 } };
		for (int i = 0; i < named.length; i++) {
			PALETTE[i] = new Color(named[i][0], named[i][1], named[i][2]);
		}
		for (int i = 10; i < 250; i++) {
			double hue = (i / 10 - 1) * 15.0;
			int shade = SHADES[(i % 10) / 2];
			double low = (i % 2 == 0) ? 0 : shade / 2.0;
			double[] rgb = new double[3];
			for (int c = 0; c < 3; c++) {
				// distance of this channel's own hue (0, 120, 240) from the colour's hue
				double d = Math.abs(((hue - c * 120) % 360 + 540) % 360 - 180);
				double f = d <= 60 ? 1 : (d >= 120 ? 0 : (120 - d) / 60);
				rgb[c] = low + (shade - low) * f;
			}
			PALETTE[i] = new Color((int) rgb[0], (int) rgb[1], (int) rgb[2]);
		}
		for (int i = 250; i < 256; i++) {
			PALETTE[i] = new Color(GREYS[i - 250], GREYS[i - 250], GREYS[i - 250]);
		}
	}

	private DxfUtils() {
	}

	/**
	 * Plain decimal text without an exponent; whole numbers keep one decimal, as in "420.0".
	 */
	public static String toString(final double d) {
		if (Double.isNaN(d) || Double.isInfinite(d)) {
			return "0.0";
		}
		String s = BigDecimal.valueOf(d).stripTrailingZeros().toPlainString();
		return s.indexOf('.') < 0 ? s + ".0" : s;
	}

	/**
	 * Blank or unreadable text gives 0.
	 */
	public static double toReal(final String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	public static int toInt(final String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return (int) toReal(s);
		}
	}

	public static long toHex(final String s) {
		try {
			return Long.parseLong(s.trim(), 16);
		} catch (RuntimeException e) {
			return 0;
		}
	}

	public static String toHexString(final long l) {
		return Long.toHexString(l).toUpperCase();
	}

	/**
	 * Handles are hexadecimal text.
	 */
	public static long parseIDString(final String id) {
		return toHex(id);
	}

	/**
	 * Indices outside 0-255 (a negative one marks a layer that is off) use their absolute value,
	 * and BYLAYER (256) gives white.
	 */
	public static Color getColor(final int aci) {
		int i = Math.abs(aci);
		return i < 256 ? PALETTE[i] : PALETTE[7];
	}

	/**
	 * The nearest palette index from 1 to 255; on a tie the lower index wins.
	 */
	public static int getColorCode(final Color color) {
		int best = 7;
		long bestDistance = Long.MAX_VALUE;
		for (int i = 1; i < 256; i++) {
			long dr = PALETTE[i].getRed() - color.getRed();
			long dg = PALETTE[i].getGreen() - color.getGreen();
			long db = PALETTE[i].getBlue() - color.getBlue();
			long distance = dr * dr + dg * dg + db * db;
			if (distance < bestDistance) {
				bestDistance = distance;
				best = i;
			}
		}
		return best;
	}

	/**
	 * Copies each vertex's 10/20 into the first 10/20 after the matching inline VERTEX record of
	 * the polyline's own values.
	 */
	public static void savePolygin(final DxfEntityPolyline polyline) {
		int vertex = -1;
		boolean xDone = true, yDone = true;
		for (Iterator<DxfValuePair> i = polyline.iterator(); i.hasNext(); ) {
			DxfValuePair pair = i.next();
			if (pair.getGroupCode() == 0) {
				boolean isVertex = "VERTEX".equals(pair.getDxfValue().getValue());
				vertex += isVertex ? 1 : 0;
				xDone = yDone = !isVertex || vertex >= polyline.getVertices().size();
			} else if (pair.getGroupCode() == 10 && !xDone) {
				pair.setDxfValue(polyline.getVertex(vertex).getValue(10));
				xDone = true;
			} else if (pair.getGroupCode() == 20 && !yDone) {
				pair.setDxfValue(polyline.getVertex(vertex).getValue(20));
				yDone = true;
			}
		}
	}

	/**
	 * Copies each vertex's 10/20 into the polyline's n-th 10 and 20.
	 */
	public static void saveLWPolygin(final DxfEntityLWPolyline polyline) {
		int x = 0, y = 0;
		int count = polyline.getVertices().size();
		for (Iterator<DxfValuePair> i = polyline.iterator(); i.hasNext(); ) {
			DxfValuePair pair = i.next();
			if (pair.getGroupCode() == 10 && x < count) {
				pair.setDxfValue(polyline.getVertex(x++).getValue(10));
			} else if (pair.getGroupCode() == 20 && y < count) {
				pair.setDxfValue(polyline.getVertex(y++).getValue(20));
			}
		}
	}
}
