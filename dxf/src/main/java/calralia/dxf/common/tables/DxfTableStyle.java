/*
 * Gives the type name of a STYLE record, which TablesSectionReader also adds to the document.
 */
package calralia.dxf.common.tables;

import calralia.dxf.common.DxfData;

/**
 * A STYLE record.
 */
public class DxfTableStyle extends DxfData
{
	@Override
	public String getType() {
		return "STYLE";
	}
}
