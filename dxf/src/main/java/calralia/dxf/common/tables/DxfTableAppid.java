/*
 * Gives the type name of an APPID table record, created by TablesSectionReader.
 */
package calralia.dxf.common.tables;

import calralia.dxf.common.DxfData;

/**
 * An APPID record.
 */
public class DxfTableAppid extends DxfData
{
	@Override
	public String getType() {
		return "APPID";
	}
}
