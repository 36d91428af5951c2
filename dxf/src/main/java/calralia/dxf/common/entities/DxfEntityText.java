/*
 * A TEXT whose text, height and points are copied from its values by transform; setText and
 * setHeight change only these copies, which the next transform overwrites.
 */
package calralia.dxf.common.entities;

import calralia.Text;
import calralia.dxf.common.DxfPoint;
import calralia.dxf.math.TransformContext;

/**
 * A TEXT: 1 text, 10/20 insert point, 11/21 alignment point, 40 height, 50 rotation.
 */
public class DxfEntityText extends DxfEntity
{
	private String		text				= "";
	private double		height				= 0;
	private DxfPoint	insertPoint			= new DxfPoint();
	private DxfPoint	alignmentPoint		= new DxfPoint();
	/**
	 * Once true it stays true across transforms, since transform only ORs in whether group 11 has
	 * a value; only setAlignmentPoint(false) clears it.
	 */
	private boolean		alignmentPointSet	= false;

	public DxfEntityText() {
		super("TEXT");
	}

	public String getText() {
		return text;
	}

	public void setText(final String text) {
		this.text = text;
	}

	public double getHeight() {
		return height;
	}

	public void setHeight(final double height) {
		this.height = height;
	}

	public double getRotation() {
		return getValue(50).getDoubleValue();
	}

	public DxfPoint getInsertPoint() {
		return insertPoint;
	}

	public DxfPoint getAlignmentPoint() {
		return alignmentPoint;
	}

	public boolean isAlignmentPointSet() {
		return alignmentPointSet;
	}

	public void setAlignmentPoint(final boolean alignmentPointSet) {
		this.alignmentPointSet = alignmentPointSet;
	}

	@Override
	public Class getElementClass() {
		return Text.class;
	}

	@Override
	public void transform(final TransformContext context) {
		text = getValue(1).getValue();
		height = context.transformWidth(getValue(40).getDoubleValue());
		transformPoint(insertPoint, 10, context);
		// An empty group 11 leaves the flag as it was, for example true from
		// setAlignmentPoint(true); the alignment point is transformed either way.
		alignmentPointSet |= getValue(11).getValue().length() > 0;
		transformPoint(alignmentPoint, 11, context);
	}
}
