/*
 * Record type whose written type marker is always CLASS; storage and output come from DxfData.
 */
package calralia.dxf.common;

public class DxfClass extends DxfData
{
	@Override
	public String getType() {
		return "CLASS";
	}
}
