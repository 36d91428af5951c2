/*
 * Gives the type name of a VPORT record; TablesSectionReader activates the *ACTIVE one.
 */
package calralia.dxf.common.tables;

import calralia.dxf.common.DxfData;

/**
 * A VPORT record.
 */
public class DxfTableVPort extends DxfData
{
	@Override
	public String getType() {
		return "VPORT";
	}
}
