package calralia.dxf.region;

import calralia.dxf.common.entities.DxfEntity;
import calralia.dxf.parser.GroupParser;

/**
 * Builds the entities of one type: createEntity at its code 0, then its groups, then endEntity
 * and getEntity. An entity ends at the next code 0, but for the VERTEX and SEQEND records of one
 * that is not complete yet.
 */
public abstract class EntityParser implements GroupParser
{
	public abstract String getEntityType();

	public abstract void createEntity();

	public abstract DxfEntity getEntity();

	public abstract void endEntity();

	public abstract boolean isComplete();
}
