/*
 * The contract for a section reader: it names its section, receives the target document, and can
 * be reset and ended around its group stream.
 */
package calralia.dxf.section;

import calralia.dxf.parser.GroupParser;
import calralia.dxf.DxfDocument;

public interface SectionReader extends GroupParser
{
	public String getSectionName();
	
	public void setDocument(DxfDocument document);
	
	public void reset();
	
	public void end();
}
