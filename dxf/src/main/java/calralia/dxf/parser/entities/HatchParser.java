package calralia.dxf.parser.entities;

import calralia.dxf.common.DxfValue;
import calralia.dxf.common.entities.DxfEntityHatch;
import calralia.dxf.common.entities.DxfEntityPolyline;
import calralia.dxf.common.entities.DxfEntityVertex;
import calralia.dxf.common.entities.util.HatchBoundaryLoop;

/**
 * A HATCH: each boundary path (92) is a loop, and a polyline path (flag 2) is one
 * DxfEntityPolyline edge whose vertices are the path's 10/20. Edges of other paths are skipped.
 * The paths end at 97 or at the pattern codes 75 and 76, after which 10/20 are seed points.
 */
public class HatchParser extends TypedEntityParser
{
	private DxfEntityPolyline	edge;
	private DxfEntityVertex		vertex;

	public HatchParser() {
		super("HATCH", DxfEntityHatch.class);
	}

	@Override
	public void createEntity() {
		super.createEntity();
		edge = null;
		vertex = null;
	}

	@Override
	public void parseGroup(final int groupCode, final DxfValue value) {
		switch (groupCode) {
			case 92:
				HatchBoundaryLoop loop = new HatchBoundaryLoop();
				((DxfEntityHatch) entity).getBoundaryLoops().add(loop);
				edge = value.isBitSet(2) ? new DxfEntityPolyline() : null;
				if (edge != null) {
					loop.addEdge(edge);
				}
				vertex = null;
				break;
			case 73:
				if (edge != null) {
					edge.setFlags(value.getIntegerValue());
				}
				break;
			case 10:
				vertex = edge == null ? null : new DxfEntityVertex();
				if (vertex != null) {
					edge.addVertex(vertex);
					vertex.put(10, value.getValue());
				}
				break;
			case 20:
				if (vertex != null) {
					vertex.put(20, value.getValue());
				}
				break;
			case 70:
				entity.setFlags(value.getIntegerValue());
				break;
			case 97:
			case 75:
			case 76:
				edge = null;
				vertex = null;
				break;
			default:
				break;
		}
	}
}
