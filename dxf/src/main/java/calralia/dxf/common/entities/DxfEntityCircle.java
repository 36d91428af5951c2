/*
 * A CIRCLE whose centre and radius are screen values, derived again from groups 10/20 and 40 each
 * time transform runs. A ResizableNode shows it.
 */
package calralia.dxf.common.entities;

import calralia.ResizableNode;
import calralia.dxf.common.DxfPoint;
import calralia.dxf.math.TransformContext;

public class DxfEntityCircle extends DxfEntity
{
	/**
	 * Screen coordinates; the model centre stays in groups 10 and 20.
	 */
	private DxfPoint	centerPoint	= new DxfPoint();
	private double		radius		= 0;

	public DxfEntityCircle() {
		super("CIRCLE");
	}

	public DxfPoint getCenterPoint() {
		return centerPoint;
	}

	public double getRadius() {
		return radius;
	}

	public void setRadius(final double radius) {
		this.radius = radius;
	}

	@Override
	public Class getElementClass() {
		return ResizableNode.class;
	}

	@Override
	public void transform(final TransformContext context) {
		transformPoint(centerPoint, 10, context);
		// The radius goes through transformWidth as a length, not a point. In the test, a model
		// radius of 100 corresponds to 10 on screen.
		radius = context.transformWidth(getValue(40).getDoubleValue());
	}
}
