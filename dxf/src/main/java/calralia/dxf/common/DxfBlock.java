package calralia.dxf.common;

import java.util.ArrayList;
import java.util.List;

import calralia.dxf.common.entities.DxfEntity;
import calralia.dxf.common.tables.DxfTableLayer;

/**
 * A BLOCK record, its entities and its ENDBLK record. The header fields are kept beside the group
 * values, which are what gets written.
 */
public class DxfBlock extends DxfData
{
	private String				name			= "";
	private long				id				= 0;
	private String				description		= "";
	private DxfPoint			referencePoint	= new DxfPoint();
	private int					flags			= 0;
	private DxfTableLayer		layer			= null;
	private List<DxfEntity>		entities		= new ArrayList<DxfEntity>();
	private DxfBlockEnd			blockEnd		= new DxfBlockEnd();

	@Override
	public String getType() {
		return "BLOCK";
	}

	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public void setId(final long id) {
		this.id = id;
	}

	public void setDescription(final String description) {
		this.description = description;
	}

	/**
	 * The base point, which an insert puts at its insert point.
	 */
	public DxfPoint getReferencePoint() {
		return referencePoint;
	}

	public void setFlags(final int flags) {
		this.flags = flags;
	}

	public void setLayer(final DxfTableLayer layer) {
		this.layer = layer;
	}

	/**
	 * The entity is marked as a block entity: inserts place it and it is not written back from the
	 * screen.
	 */
	public void addEntity(final DxfEntity entity) {
		entity.setBlockEntity(true);
		entities.add(entity);
	}

	public List<DxfEntity> getEntities() {
		return entities;
	}

	public DxfBlockEnd getBlockEnd() {
		return blockEnd;
	}

	public void setBlockEnd(final DxfBlockEnd blockEnd) {
		this.blockEnd = blockEnd;
	}

	public static class DxfBlockEnd extends DxfData
	{
		@Override
		public String getType() {
			return "ENDBLK";
		}
	}
}
