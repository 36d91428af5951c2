package calralia.dxf.common.entities;

/**
 * An LWPOLYLINE: its vertices are the repeated 10/20 of its own values, which
 * DxfUtils.saveLWPolygin updates from the vertices.
 */
public class DxfEntityLWPolyline extends DxfEntityVertexList
{
	public DxfEntityLWPolyline() {
		super("LWPOLYLINE");
	}
}
