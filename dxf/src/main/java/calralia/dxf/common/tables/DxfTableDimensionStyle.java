/*
 * Gives the type name of a DIMSTYLE table record, created by TablesSectionReader.
 */
package calralia.dxf.common.tables;

import calralia.dxf.common.DxfData;

/**
 * A DIMSTYLE record.
 */
public class DxfTableDimensionStyle extends DxfData
{
	@Override
	public String getType() {
		return "DIMSTYLE";
	}
}
