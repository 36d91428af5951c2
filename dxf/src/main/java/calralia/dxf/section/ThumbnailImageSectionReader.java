/*
 * Gathers the THUMBNAILIMAGE section into a DxfThumbnailImage, starting it at the data size group
 * and storing all groups raw.
 */
package calralia.dxf.section;

import calralia.dxf.parser.DxfParseException;
import calralia.dxf.common.DxfValue;
import calralia.dxf.common.DxfValuePairCollection;
import calralia.dxf.common.section.DxfThumbnailImage;

public class ThumbnailImageSectionReader extends AbstractSectionReader
{
	public static final int CODE_IMAGE_DATA_SIZE = 90;
	private boolean inImage = false;
	private DxfThumbnailImage currentImage = null;
	private DxfValuePairCollection values = null;

	public String getSectionName()
	{
		return "THUMBNAILIMAGE";
	}

	public void parseGroup(int groupCode, DxfValue value) throws DxfParseException
	{
		// Groups before code 90 are ignored, and a second code 90 discards the current image and
		// starts a fresh one.
		if(groupCode == CODE_IMAGE_DATA_SIZE)
		{
			currentImage = new DxfThumbnailImage();
			values = new DxfValuePairCollection();
			currentImage.setValues(values);
			values.put(groupCode,value);
			inImage = true;
		}
		else if(inImage)
		{
			values.put(groupCode,value);
		}
	}

	public void reset()
	{
		inImage = false;
	}

	/**
	 * The image is stored in the document only here, so without a call to end it is never set.
	 */
	public void end()
	{
		if(inImage)
		{
			document.setThumbnailImage(currentImage);
			inImage = false;	
		}
	}
}
