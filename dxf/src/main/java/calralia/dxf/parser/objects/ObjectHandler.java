package calralia.dxf.parser.objects;

import calralia.dxf.DxfDocument;
import calralia.dxf.common.objects.DxfObject;
import calralia.dxf.parser.GroupParser;

/**
 * Builds the objects of one type in the OBJECTS section: startObject at its code 0, its groups,
 * then endObject and getObject.
 */
public interface ObjectHandler extends GroupParser
{
	public void setDocument(DxfDocument document);

	public void startObject();

	public void endObject();

	public DxfObject getObject();

	public String getObjectType();
}
