package calralia.dxf.section;

import calralia.dxf.common.DxfValuePairCollection;
import calralia.dxf.common.entities.DxfEntity;

/**
 * Adds each entity to the document; one without a handle gets a new ID from the header, since
 * the document keys its entities by ID.
 */
public class EntitiesSectionReader extends EntitySectionReaderBase
{
	public String getSectionName()
	{
		return "ENTITIES";
	}

	public void reset()
	{
		usingBuilder = false;
		usingCurrentEntity = false;
		values = new DxfValuePairCollection();
	}

	public void end()
	{
		flushEntity();
	}

	@Override
	protected void flushEntity()
	{
		DxfEntity entity = null;
		if(usingBuilder)
		{
			builder.endEntity();
			entity = builder.getEntity();
			usingBuilder = false;
		}
		if(usingCurrentEntity)
		{
			entity = currentEntity;
			currentEntity = null;
			usingCurrentEntity = false;
		}
		if(entity != null)
		{
			entity.setValues(values);
			values = new DxfValuePairCollection();
			if(entity.getID() == 0)
			{
				entity.setID(document.getHeader().getNextID());
			}
			document.addEntity(entity);
		}
	}
}
