package calralia.dxf.common.entities.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import calralia.dxf.common.entities.DxfEntity;

/**
 * One boundary path of a hatch; a polyline path is one DxfEntityPolyline edge.
 */
public class HatchBoundaryLoop
{
	private List<DxfEntity>	edges	= new ArrayList<DxfEntity>();

	public void addEdge(final DxfEntity edge) {
		edges.add(edge);
	}

	public Iterator<DxfEntity> getBoundaryEdgesIterator() {
		return edges.iterator();
	}
}
