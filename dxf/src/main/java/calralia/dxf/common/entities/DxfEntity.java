package calralia.dxf.common.entities;

import java.awt.Color;

import calralia.dxf.DxfUtils;
import calralia.dxf.common.DxfData;
import calralia.dxf.common.DxfPoint;
import calralia.dxf.common.tables.DxfTableLayer;
import calralia.dxf.math.TransformContext;

/**
 * One entity. Its group values are the model and are what gets written; transform derives the
 * typed screen geometry of the subclasses from them, so it can run again on every zoom. A type
 * that has no class of its own is kept as a plain entity with its values.
 */
public class DxfEntity extends DxfData
{
	public static final int	COLOR_BYLAYER	= 256;

	private String			type;
	private long			id				= 0;
	private DxfTableLayer	layer			= null;
	private boolean			blockEntity		= false;
	private int				flags			= 0;
	private int				color			= COLOR_BYLAYER;

	public DxfEntity(final String type) {
		this.type = type;
	}

	@Override
	public String getType() {
		return type;
	}

	public long getID() {
		return id;
	}

	public void setID(final long id) {
		this.id = id;
	}

	/**
	 * Without a layer of its own the entity is on the document's root layer.
	 */
	public DxfTableLayer getLayer() {
		if (layer == null && doc != null) {
			return doc.getRootLayer();
		}
		return layer;
	}

	public void setLayer(final DxfTableLayer layer) {
		this.layer = layer;
	}

	public boolean isBlockEntity() {
		return blockEntity;
	}

	public void setBlockEntity(final boolean blockEntity) {
		this.blockEntity = blockEntity;
	}

	/**
	 * False when group 60 marks the entity invisible.
	 */
	public boolean isVisibile() {
		return getValue(60).getIntegerValue() != 1;
	}

	public int getFlags() {
		return flags;
	}

	public void setFlags(final int flags) {
		this.flags = flags;
	}

	/**
	 * Used when the values hold no group 62.
	 */
	public void setColor(final int color) {
		this.color = color;
	}

	/**
	 * The colour of group 62, or of the layer when it is BYLAYER or absent.
	 */
	public Color getRGBColor() {
		String value = getValue(62).getValue();
		int code = value.length() == 0 ? color : DxfUtils.toInt(value);
		if (code == COLOR_BYLAYER && getLayer() != null) {
			code = getLayer().getColor();
		}
		return DxfUtils.getColor(code);
	}

	public double getThickness() {
		return getValue(39).getDoubleValue();
	}

	/**
	 * The calralia element class that shows this entity, or null where none does.
	 */
	public Class getElementClass() {
		return null;
	}

	public void transform(final TransformContext context) {
	}

	/**
	 * A copy with geometry of its own and the same values, for an insert to place.
	 */
	public DxfEntity copy() {
		DxfEntity copy;
		try {
			copy = getClass() == DxfEntity.class ? new DxfEntity(type) : getClass().newInstance();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		copy.setValues(groupCodeValues);
		copy.setDocument(doc);
		copy.id = id;
		copy.layer = layer;
		copy.blockEntity = blockEntity;
		copy.flags = flags;
		copy.color = color;
		return copy;
	}

	/**
	 * Sets the point to the screen position of the model point in groups code and code + 10.
	 */
	protected void transformPoint(final DxfPoint point, final int code, final TransformContext context) {
		point.setPoint2D(context.transform(getValue(code).getDoubleValue(), getValue(code + 10).getDoubleValue()));
	}
}
