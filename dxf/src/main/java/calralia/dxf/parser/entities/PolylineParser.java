package calralia.dxf.parser.entities;

import calralia.dxf.common.DxfValue;
import calralia.dxf.common.entities.DxfEntityPolyline;
import calralia.dxf.common.entities.DxfEntityVertex;

/**
 * A POLYLINE with its VERTEX records up to SEQEND: flags from its own 70, each VERTEX a
 * DxfEntityVertex holding that record's groups.
 */
public class PolylineParser extends TypedEntityParser
{
	private DxfEntityVertex	vertex;
	private boolean			complete;

	public PolylineParser() {
		super("POLYLINE", DxfEntityPolyline.class);
	}

	@Override
	public void createEntity() {
		super.createEntity();
		vertex = null;
		complete = false;
	}

	@Override
	public void parseGroup(final int groupCode, final DxfValue value) {
		if (groupCode == 0) {
			complete = "SEQEND".equals(value.getValue());
			vertex = complete ? null : new DxfEntityVertex();
			if (vertex != null) {
				((DxfEntityPolyline) entity).addVertex(vertex);
			}
		} else if (vertex != null) {
			vertex.put(groupCode, value.getValue());
		} else if (groupCode == 70 && !complete) {
			entity.setFlags(value.getIntegerValue());
		}
	}

	@Override
	public boolean isComplete() {
		return complete;
	}
}
