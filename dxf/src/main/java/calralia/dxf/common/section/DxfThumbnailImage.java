/*
 * Holds the THUMBNAILIMAGE section as a raw collection of group code/value pairs and writes them
 * between section start and end markers. Nothing is written when the collection is empty.
 * setValues replaces the held collection, which later calls to getValues and write then use.
 */
package calralia.dxf.common.section;

import calralia.dxf.DxfWriter;
import calralia.dxf.common.DxfValuePairCollection;

public class DxfThumbnailImage implements DxfSection {

	protected DxfValuePairCollection groupCodeValues;

	public DxfThumbnailImage() {
		groupCodeValues = new DxfValuePairCollection();
	}

	@Override
	public String getSectionName() {
		return "THUMBNAILIMAGE";
	}

	public DxfValuePairCollection getValues() {
		return this.groupCodeValues;
	}

	public void setValues(DxfValuePairCollection groupCodeValues) {
		this.groupCodeValues = groupCodeValues;
	}

	public void write(DxfWriter dxfWriter) {
		if (groupCodeValues.isEmpty()) {
			return;
		}
		dxfWriter.section(getSectionName());
		groupCodeValues.write(dxfWriter);
		dxfWriter.sectionEnd();
	}

}
