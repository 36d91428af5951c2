package calralia.dxf.common.entities;

/**
 * A POLYLINE. Its VERTEX ... SEQEND records stay inline in its own values, which are what gets
 * written; each vertex is also a DxfEntityVertex, and DxfUtils.savePolygin carries the vertices'
 * points back into the inline records.
 */
public class DxfEntityPolyline extends DxfEntityVertexList
{
	public DxfEntityPolyline() {
		super("POLYLINE");
	}
}
