package calralia.dxf.common.entities;

/**
 * A SOLID; no element shows it.
 */
public class DxfEntitySolid extends DxfEntity
{
	public DxfEntitySolid() {
		super("SOLID");
	}
}
