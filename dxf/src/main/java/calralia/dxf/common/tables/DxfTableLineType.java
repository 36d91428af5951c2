/*
 * Gives the type name of an LTYPE table record, created by TablesSectionReader.
 */
package calralia.dxf.common.tables;

import calralia.dxf.common.DxfData;

/**
 * An LTYPE record.
 */
public class DxfTableLineType extends DxfData
{
	@Override
	public String getType() {
		return "LTYPE";
	}
}
