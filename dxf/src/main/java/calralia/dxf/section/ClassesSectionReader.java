/*
 * Collects the CLASSES section into DxfClass objects, one per code 0 group, storing each class's
 * other groups as raw pairs.
 */
package calralia.dxf.section;

import calralia.dxf.parser.DxfParseException;
import calralia.dxf.common.DxfClass;
import calralia.dxf.common.DxfValue;
import calralia.dxf.common.DxfValuePairCollection;

public class ClassesSectionReader extends AbstractSectionReader
{
	private boolean inClass = false;
	private DxfClass currentClass = null;
	private DxfValuePairCollection values = null;

	public String getSectionName()
	{
		return "CLASSES";
	}

	public void parseGroup(int groupCode, DxfValue value) throws DxfParseException
	{
		// Each code 0 group adds the previous class to the document and opens a new one; groups
		// before the first 0 are dropped.
		if(groupCode == 0)
		{
			if(inClass)
			{
				document.getClasses().addClass(currentClass);
			}
			currentClass = new DxfClass();
			currentClass.setDocument(document);
			values = new DxfValuePairCollection();
			currentClass.setValues(values);
			inClass = true;
		}
		else if(inClass)
		{
			values.put(groupCode,value);
		}
	}

	public void reset()
	{
		inClass = false;
	}

	public void end()
	{
		// The last class has no following 0 to close it, so it is added here.
		if(inClass)
		{
			document.getClasses().addClass(currentClass);
		}
	}
}
