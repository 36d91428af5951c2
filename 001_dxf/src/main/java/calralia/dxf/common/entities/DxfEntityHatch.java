package calralia.dxf.common.entities;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import calralia.ShapeNode;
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
}
