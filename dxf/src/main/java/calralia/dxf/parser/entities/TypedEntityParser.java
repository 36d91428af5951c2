/*
 * An EntityParser for one type that makes an empty entity of the given class and reads none of its
 * groups; subclasses override parseGroup and createEntity to fill it, and isComplete is always
 * true, so the entity ends at the next code 0.
 */
package calralia.dxf.parser.entities;

import calralia.dxf.common.DxfValue;
import calralia.dxf.common.entities.DxfEntity;
import calralia.dxf.region.EntityParser;

/**
 * Makes the typed entity for one type; its geometry comes from its values when it is transformed.
 */
public class TypedEntityParser extends EntityParser
{
	private String						type;
	private Class<? extends DxfEntity>	entityClass;
	/**
	 * Replaced on each createEntity, so getEntity must be called before the next entity starts.
	 */
	protected DxfEntity					entity;

	public TypedEntityParser(final String type, final Class<? extends DxfEntity> entityClass) {
		this.type = type;
		this.entityClass = entityClass;
	}

	@Override
	public String getEntityType() {
		return type;
	}

	@Override
	public void createEntity() {
		try {
			// newInstance needs an accessible no-argument constructor; any failure becomes an
			// IllegalStateException when the first record of that type is read.
			entity = entityClass.newInstance();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public void parseGroup(final int groupCode, final DxfValue value) {
	}

	@Override
	public DxfEntity getEntity() {
		return entity;
	}

	@Override
	public void endEntity() {
	}

	@Override
	public boolean isComplete() {
		return true;
	}
}
