package calralia.dxf.math;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

/**
 * Maps model coordinates to the screen and back: screen x = (x - originX) * scale, screen y =
 * (-y - originY) * scale. Model y grows upwards and screen y downwards, so the viewer passes the
 * top of the drawing negated as origin Y. A fresh context (scale 1, origin 0) restores an 800x600
 * view to X 0..800, Y 0..-600.
 */
public class TransformContext
{
	private double			scale		= 1.0;
	private double			originX		= 0;
	private double			originY		= 0;
	/**
	 * Places block entities for one insert, in model coordinates, before the view mapping.
	 */
	private AffineTransform	placement	= new AffineTransform();

	public void setScale(final double scale) {
		this.scale = scale;
	}

	public double getScaleX() {
		return scale;
	}

	public void setOriginX(final double originX) {
		this.originX = originX;
	}

	public void setOriginY(final double originY) {
		this.originY = originY;
	}

	public Point2D transform(final double x, final double y) {
		Point2D p = placement.transform(new Point2D.Double(x, y), null);
		return new Point2D.Double((p.getX() - originX) * scale, (-p.getY() - originY) * scale);
	}

	/**
	 * A model length on the screen, with the placement's scale.
	 */
	public double transformWidth(final double width) {
		return width * Math.sqrt(Math.abs(placement.getDeterminant())) * scale;
	}

	/**
	 * Back to model coordinates. Block entities are placed by their insert and not written back,
	 * so both kinds restore through the view mapping alone.
	 */
	public Point2D restore(final Point2D point, final boolean isBlockEntity) {
		return new Point2D.Double(point.getX() / scale + originX, -(point.getY() / scale + originY));
	}

	public double restoreWidth(final double width) {
		return width / scale;
	}

	public double restoreHeight(final double height) {
		return height / scale;
	}

	/**
	 * A context for the entities of a block that this placement (block to model coordinates)
	 * puts into the drawing.
	 */
	public TransformContext place(final AffineTransform blockPlacement) {
		TransformContext context = new TransformContext();
		context.scale = scale;
		context.originX = originX;
		context.originY = originY;
		context.placement = new AffineTransform(placement);
		context.placement.concatenate(blockPlacement);
		return context;
	}
}
