/*
 * Fills the document header with variables: a code 9 group names a new variable, and the groups
 * that follow set its values.
 */
package calralia.dxf.section;

import calralia.dxf.common.DxfValue;
import calralia.dxf.common.DxfVariable;
import calralia.dxf.common.section.DxfHeader;

public class HeaderSectionReader extends AbstractSectionReader
{
	public static final int CODE_VARIABLE_NAME = 9;
	private DxfVariable currentVariable = null;
	public String getSectionName()
	{
		return "HEADER";
	}

	public void parseGroup(int groupCode, DxfValue value)
	{
		if(groupCode == CODE_VARIABLE_NAME)
		{
			currentVariable = new DxfVariable(value.getValue());
			// The variable is registered as soon as it is created, so the later setValue calls
			// update the registered object in place.
			document.getHeader().setVariable(currentVariable);
		}
		else
		{
			// Requires that a code 9 group has come before any value group.
			currentVariable.setValue(groupCode, value);
		}
	}

	public void end()
	{
	}

	public void reset()
	{
		document.setHeader(new DxfHeader());
	}
}
