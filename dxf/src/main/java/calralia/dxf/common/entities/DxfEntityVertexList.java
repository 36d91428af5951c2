package calralia.dxf.common.entities;

import java.util.ArrayList;
import java.util.List;

import calralia.ShapeNode;
import calralia.dxf.math.TransformContext;

/**
 * What POLYLINE and LWPOLYLINE share: a list of vertices with their own 10/20, closed by flag 1.
 * The two stay separate types, since their vertices are written back in different ways.
 */
public abstract class DxfEntityVertexList extends DxfEntity
{
	private List<DxfEntityVertex>	vertices	= new ArrayList<DxfEntityVertex>();

	protected DxfEntityVertexList(final String type) {
		super(type);
	}

	public List<DxfEntityVertex> getVertices() {
		return vertices;
	}

	public DxfEntityVertex getVertex(final int i) {
		return vertices.get(i);
	}

	public void addVertex(final DxfEntityVertex vertex) {
		vertices.add(vertex);
	}

	public boolean isClosed() {
		return (getFlags() & 1) == 1;
	}

	@Override
	public Class getElementClass() {
		return ShapeNode.class;
	}

	@Override
	public DxfEntity copy() {
		DxfEntityVertexList copy = (DxfEntityVertexList) super.copy();
		for (DxfEntityVertex vertex : vertices) {
			copy.addVertex((DxfEntityVertex) vertex.copy());
		}
		return copy;
	}

	@Override
	public void transform(final TransformContext context) {
		for (DxfEntityVertex vertex : vertices) {
			vertex.transform(context);
		}
	}
}
