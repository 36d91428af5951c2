package calralia.dxf.section;

import java.util.HashMap;
import java.util.Map;

import calralia.dxf.DxfUtils;
import calralia.dxf.common.DxfValue;
import calralia.dxf.common.DxfValuePairCollection;
import calralia.dxf.common.entities.DxfEntity;
import calralia.dxf.parser.DxfParseException;
import calralia.dxf.parser.GroupParser;
import calralia.dxf.parser.HandlerContainer;
import calralia.dxf.region.EntityParser;

/**
 * Reads entities: each code 0 ends the entity before it (flushEntity) and starts the next one,
 * built by the parser registered for its type or kept as a plain entity. All its groups, those
 * of its VERTEX and SEQEND records included, are kept in its values.
 */
public abstract class EntitySectionReaderBase extends AbstractSectionReader implements HandlerContainer
{
	protected Map<String, EntityParser>	parsers				= new HashMap<String, EntityParser>();
	protected EntityParser				builder				= null;
	protected boolean					usingBuilder		= false;
	protected DxfValuePairCollection	values				= new DxfValuePairCollection();
	protected DxfEntity					currentEntity		= null;
	protected boolean					usingCurrentEntity	= false;
	/**
	 * True until the entity's first VERTEX or SEQEND record, whose 5 and 8 are not the entity's.
	 */
	private boolean						inEntityHeader		= false;

	public void addHandler(GroupParser parser)
	{
		EntityParser entityParser = (EntityParser)parser;
		parsers.put(entityParser.getEntityType(), entityParser);
	}

	public void parseGroup(int groupCode, DxfValue value) throws DxfParseException
	{
		if(groupCode == 0)
		{
			String type = value.getValue();
			if(usingBuilder && !builder.isComplete() && ("VERTEX".equals(type) || "SEQEND".equals(type)))
			{
				inEntityHeader = false;
				values.put(groupCode, value);
				builder.parseGroup(groupCode, value);
				return;
			}
			flushEntity();
			DxfEntity entity;
			if(parsers.containsKey(type))
			{
				builder = parsers.get(type);
				builder.createEntity();
				usingBuilder = true;
				entity = builder.getEntity();
			}
			else
			{
				currentEntity = new DxfEntity(type);
				usingCurrentEntity = true;
				entity = currentEntity;
			}
			entity.setDocument(document);
			inEntityHeader = true;
			return;
		}
		// Groups before the first entity belong to none.
		if(!usingBuilder && !usingCurrentEntity)
		{
			return;
		}
		values.put(groupCode, value);
		DxfEntity entity = usingBuilder ? builder.getEntity() : currentEntity;
		if(inEntityHeader && groupCode == 5)
		{
			entity.setID(DxfUtils.parseIDString(value.getValue()));
		}
		else if(inEntityHeader && groupCode == 8)
		{
			// Unknown layer names fall back to the root layer.
			String name = value.getValue();
			entity.setLayer(document.containsLayer(name) ? document.getLayer(name) : document.getRootLayer());
		}
		if(usingBuilder)
		{
			builder.parseGroup(groupCode, value);
		}
	}

	/**
	 * Hands the entity read so far, with its values, to where it belongs.
	 */
	protected abstract void flushEntity();
}
