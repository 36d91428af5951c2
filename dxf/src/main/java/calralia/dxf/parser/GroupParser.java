package calralia.dxf.parser;

import calralia.dxf.common.DxfValue;

/**
 * Takes the group pairs of a section, one by one.
 */
public interface GroupParser
{
	public void parseGroup(int groupCode, DxfValue value) throws DxfParseException;
}
