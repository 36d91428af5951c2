package calralia.dxf.common.entities;

/**
 * A REGION with its decoded ACIS data; no element shows it.
 */
public class DxfEntityRegion extends DxfEntity
{
	private StringBuilder	acisData	= new StringBuilder();

	public DxfEntityRegion() {
		super("REGION");
	}

	public void appendACISDATA(final String data) {
		acisData.append(data);
	}
}
