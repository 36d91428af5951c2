package calralia.dxf.common.entities;

import calralia.dxf.common.DxfPoint;
import calralia.dxf.math.TransformContext;

/**
 * A vertex of a polyline, a light-weight polyline or a hatch boundary, with its own 10/20.
 */
public class DxfEntityVertex extends DxfEntity
{
	private DxfPoint	point	= new DxfPoint();

	public DxfEntityVertex() {
		super("VERTEX");
	}

	public DxfPoint getPoint() {
		return point;
	}

	@Override
	public void transform(final TransformContext context) {
		transformPoint(point, 10, context);
	}
}
