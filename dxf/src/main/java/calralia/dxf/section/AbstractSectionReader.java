/*
 * Holds the document that a section reader fills, set before parsing and cleared afterwards
 * through releaseDocument.
 */
package calralia.dxf.section;

import calralia.dxf.DxfDocument;

public abstract class AbstractSectionReader implements SectionReader
{
	protected DxfDocument document;
	public void setDocument(DxfDocument document)
	{
		this.document = document;
	}
	
	public void releaseDocument()
	{
		this.document = null;
	}
}
