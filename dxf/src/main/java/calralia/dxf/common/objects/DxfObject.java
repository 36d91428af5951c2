package calralia.dxf.common.objects;

import calralia.dxf.common.DxfData;

/**
 * One record of the OBJECTS section, known by its handle.
 */
public abstract class DxfObject extends DxfData
{
	private long	id	= 0;

	public long getID() {
		return id;
	}

	public void setID(final long id) {
		this.id = id;
	}
}
