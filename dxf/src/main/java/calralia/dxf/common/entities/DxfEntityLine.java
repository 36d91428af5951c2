/*
 * A LINE whose start and end points are set through transformPoint from groups 10 and 11 each time
 * it is transformed with a TransformContext.
 */
package calralia.dxf.common.entities;

import calralia.ShapeNode;
import calralia.dxf.common.DxfPoint;
import calralia.dxf.math.TransformContext;

public class DxfEntityLine extends DxfEntity
{
	private DxfPoint	startPoint	= new DxfPoint();
	private DxfPoint	endPoint	= new DxfPoint();

	public DxfEntityLine() {
		super("LINE");
	}

	public DxfPoint getStartPoint() {
		return startPoint;
	}

	public DxfPoint getEndPoint() {
		return endPoint;
	}

	@Override
	public Class getElementClass() {
		return ShapeNode.class;
	}

	@Override
	public void transform(final TransformContext context) {
		// Both points go through the same context, so in a block they share one insert placement
		// as well as the view mapping.
		transformPoint(startPoint, 10, context);
		transformPoint(endPoint, 11, context);
	}
}
