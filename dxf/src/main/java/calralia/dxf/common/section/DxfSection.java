/*
 * Contract each DXF section follows: a section name plus writing itself to a DxfWriter.
 */
package calralia.dxf.common.section;

import calralia.dxf.DxfWriter;

public interface DxfSection {

	public String getSectionName();

	public void write(DxfWriter dxfWriter);

}
