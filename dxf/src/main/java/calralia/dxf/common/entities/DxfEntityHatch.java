/*
 * A HATCH whose boundary loops hold edge entities. Transform and copy pass down to every edge, so
 * the edges follow the screen and a copy does not share geometry. Writing first copies moved
 * polyline vertices back into the hatch's own values, then writes those values.
 */
package calralia.dxf.common.entities;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import calralia.ShapeNode;
import calralia.dxf.DxfWriter;
import calralia.dxf.common.DxfValuePair;
import calralia.dxf.common.entities.util.HatchBoundaryLoop;
import calralia.dxf.math.TransformContext;

public class DxfEntityHatch extends DxfEntity
{
	private List<HatchBoundaryLoop>	boundaryLoops	= new ArrayList<HatchBoundaryLoop>();

	public DxfEntityHatch() {
		super("HATCH");
	}

	public List<HatchBoundaryLoop> getBoundaryLoops() {
		return boundaryLoops;
	}

	@Override
	public Class getElementClass() {
		return ShapeNode.class;
	}

	@Override
	public DxfEntity copy() {
		// The base copy brings the values but starts with no loops. Each edge is copied, so
		// transforming the copy moves only its own edges.
		DxfEntityHatch copy = (DxfEntityHatch) super.copy();
		for (HatchBoundaryLoop loop : boundaryLoops) {
			HatchBoundaryLoop loopCopy = new HatchBoundaryLoop();
			for (Iterator<DxfEntity> i = loop.getBoundaryEdgesIterator(); i.hasNext(); ) {
				loopCopy.addEdge(i.next().copy());
			}
			copy.boundaryLoops.add(loopCopy);
		}
		return copy;
	}

	@Override
	public void transform(final TransformContext context) {
		for (HatchBoundaryLoop loop : boundaryLoops) {
			for (Iterator<DxfEntity> i = loop.getBoundaryEdgesIterator(); i.hasNext(); ) {
				i.next().transform(context);
			}
		}
	}

	/**
	 * First copies the vertices of the polyline paths, which DxfViewer.saveDxfEntity moves, into the
	 * 10/20 of those paths in the hatch's own values, walking them as HatchParser reads them.
	 */
	@Override
	public void write(final DxfWriter dxfWriter) {
		// The vertices of every polyline edge, in loop order, in one list that is matched in order
		// against the values.
		List<DxfEntityVertex> vertices = new ArrayList<DxfEntityVertex>();
		for (HatchBoundaryLoop loop : boundaryLoops) {
			for (Iterator<DxfEntity> i = loop.getBoundaryEdgesIterator(); i.hasNext(); ) {
				DxfEntity edge = i.next();
				if (edge instanceof DxfEntityPolyline) {
					vertices.addAll(((DxfEntityPolyline) edge).getVertices());
				}
			}
		}
		boolean polylinePath = false;
		int x = 0, y = 0;
		for (Iterator<DxfValuePair> i = iterator(); i.hasNext(); ) {
			DxfValuePair pair = i.next();
			int code = pair.getGroupCode();
			if (code == 92) {
				// The path flag in group 92 decides whether the 10/20 pairs that follow belong to
				// a polyline path.
				polylinePath = pair.getDxfValue().isBitSet(2);
			} else if (code == 97 || code == 75 || code == 76) {
				// Groups 97, 75 and 76 come after a path's data, so 10/20 pairs after them are
				// left unchanged.
				polylinePath = false;
			} else if (polylinePath && code == 10 && x < vertices.size()) {
				pair.setDxfValue(vertices.get(x++).getValue(10));
			} else if (polylinePath && code == 20 && y < vertices.size()) {
				pair.setDxfValue(vertices.get(y++).getValue(20));
			}
		}
		// The values are written only once the vertices have been copied in, so the written file
		// has the moved positions.
		super.write(dxfWriter);
	}
}
