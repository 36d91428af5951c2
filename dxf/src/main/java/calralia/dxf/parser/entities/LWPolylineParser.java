/*
 * Builds an LWPOLYLINE: of the groups before the first 10 only 70 is used, as the polyline's
 * flags, and from each 10 on every group goes to the newest vertex.
 */
package calralia.dxf.parser.entities;

import calralia.dxf.common.DxfValue;
import calralia.dxf.common.entities.DxfEntityLWPolyline;
import calralia.dxf.common.entities.DxfEntityVertex;

/**
 * An LWPOLYLINE: flags from 70, and each 10 starts a vertex that takes the groups after it.
 */
public class LWPolylineParser extends TypedEntityParser
{
	private DxfEntityVertex	vertex;

	public LWPolylineParser() {
		super("LWPOLYLINE", DxfEntityLWPolyline.class);
	}

	@Override
	public void createEntity() {
		super.createEntity();
		// Cleared for each entity so that groups of a new polyline before its first 10 don't land
		// in the last vertex of the previous one.
		vertex = null;
	}

	@Override
	public void parseGroup(final int groupCode, final DxfValue value) {
		if (groupCode == 10) {
			vertex = new DxfEntityVertex();
			((DxfEntityLWPolyline) entity).addVertex(vertex);
		}
		if (vertex != null) {
			// A 70 after the first 10 goes to the vertex here and does not change the polyline's
			// flags.
			vertex.put(groupCode, value.getValue());
		} else if (groupCode == 70) {
			entity.setFlags(value.getIntegerValue());
		}
	}
}
