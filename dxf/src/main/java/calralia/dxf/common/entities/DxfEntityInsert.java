package calralia.dxf.common.entities;

import java.awt.geom.AffineTransform;

import calralia.Group;
import calralia.dxf.common.DxfBlock;
import calralia.dxf.math.TransformContext;

/**
 * An INSERT: places the block named by group 2 at 10/20, scaled by 41/42 and turned by 50. Each
 * insert places copies of the block's entities, so that inserts of one block keep their own places.
 */
public class DxfEntityInsert extends DxfEntity
{
	private double		offsetX		= 0;
	private double		offsetY		= 0;
	private DxfBlock	placedBlock	= null;

	public DxfEntityInsert() {
		super("INSERT");
	}

	/**
	 * This insert's copy of the block named by group 2, or null while the document has none.
	 */
	public DxfBlock getBlock() {
		DxfBlock block = doc == null ? null : doc.getBlocks().getBlock(getValue(2).getValue());
		if (placedBlock == null && block != null) {
			placedBlock = new DxfBlock();
			placedBlock.setName(block.getName());
			placedBlock.getReferencePoint().setX(block.getReferencePoint().getX());
			placedBlock.getReferencePoint().setY(block.getReferencePoint().getY());
			for (DxfEntity entity : block.getEntities()) {
				placedBlock.addEntity(entity.copy());
			}
		}
		return placedBlock;
	}

	public double getOffsetX() {
		return offsetX;
	}

	public void setOffsetX(final double offsetX) {
		this.offsetX = offsetX;
	}

	public double getOffsetY() {
		return offsetY;
	}

	public void setOffsetY(final double offsetY) {
		this.offsetY = offsetY;
	}

	@Override
	public Class getElementClass() {
		return Group.class;
	}

	/**
	 * Places the block's entities for this insert.
	 */
	@Override
	public void transform(final TransformContext context) {
		DxfBlock block = getBlock();
		if (block == null) {
			return;
		}
		AffineTransform placement = new AffineTransform();
		placement.translate(getValue(10).getDoubleValue(), getValue(20).getDoubleValue());
		placement.rotate(Math.toRadians(getValue(50).getDoubleValue()));
		placement.scale(scale(41), scale(42));
		placement.translate(-block.getReferencePoint().getX(), -block.getReferencePoint().getY());
		TransformContext blockContext = context.place(placement);
		for (DxfEntity entity : block.getEntities()) {
			entity.transform(blockContext);
		}
	}

	private double scale(final int code) {
		return getValue(code).getValue().length() == 0 ? 1.0 : getValue(code).getDoubleValue();
	}
}
