/*
 * A mutable point of three doubles. Equality uses all three coordinates, but the 2D setter and
 * getter use only X and Y, so a transform leaves Z unchanged.
 */
package calralia.dxf.common;

import java.awt.geom.Point2D;

/**
 * A point of an entity or block: model coordinates as set, screen coordinates after a transform.
 */
public class DxfPoint
{
	private double	x	= 0;
	private double	y	= 0;
	private double	z	= 0;

	public double getX() {
		return x;
	}

	public void setX(final double x) {
		this.x = x;
	}

	public double getY() {
		return y;
	}

	public void setY(final double y) {
		this.y = y;
	}

	public void setZ(final double z) {
		this.z = z;
	}

	public void setPoint2D(final Point2D point) {
		x = point.getX();
		// Z keeps its value.
		y = point.getY();
	}

	public Point2D getPoint2D() {
		return new Point2D.Double(x, y);
	}

	@Override
	public boolean equals(final Object o) {
		if (!(o instanceof DxfPoint)) {
			return false;
		}
		DxfPoint p = (DxfPoint) o;
		return x == p.x && y == p.y && z == p.z;
	}

	@Override
	public int hashCode() {
		return Double.valueOf(x).hashCode() ^ Double.valueOf(y).hashCode() ^ Double.valueOf(z).hashCode();
	}
}
