/*
 * Collects REGION entity data by gathering ACIS text lines into a buffer and decoding each
 * completed block into the region. Code 1 starts a new block, code 3 continues the current one,
 * and other codes are ignored. createEntity must run before any flush, since flushing appends to
 * region; endEntity flushes the last block.
 */
package calralia.dxf.region;

import calralia.dxf.common.DxfValue;
import calralia.dxf.common.entities.DxfEntity;
import calralia.dxf.common.entities.DxfEntityRegion;

public class RegionParser extends EntityParser
{
	protected static final int	TEXT_GROUP_CODE			= 1;
	protected static final int	CONTINUATION_GROUP_CODE	= 3;

	protected DxfEntityRegion	region;
	protected StringBuffer		acisBuffer				= new StringBuffer();

	@Override
	public String getEntityType() {
		return "REGION";
	}

	public void createEntity() {
		region = new DxfEntityRegion();
	}

	public void parseGroup(final int groupCode, final DxfValue dxfValue) {
		// Code 1 flushes the previous block first, so a code 1 line followed by code 3 lines
		// decodes as one joined string.
		switch (groupCode) {
			case TEXT_GROUP_CODE:
				flushAcisData();
				acisBuffer.append(dxfValue.getValue());
				break;
			case CONTINUATION_GROUP_CODE:
				acisBuffer.append(dxfValue.getValue());
				break;
			default:
				break;
		}
	}

	public DxfEntity getEntity() {
		return region;
	}

	public void endEntity() {
		flushAcisData();
	}

	public boolean isComplete() {
		return false;
	}

	// ACIS text is stored with each non-whitespace character mirrored around 159.
	protected String decodeAcisText(final String acisData) {
		char[] chars = acisData.toCharArray();
		StringBuffer decodedData = new StringBuffer();
		for (int i = 0; i < chars.length; i++) {
			if (Character.isWhitespace(chars[i])) {
				decodedData.append(' ');
			} else {
				// Math.abs handles characters on either side of 159; any whitespace, tabs
				// included, becomes a plain space.
				decodedData.append((char) Math.abs(chars[i] - 159));
			}
		}
		return decodedData.toString();
	}

	protected void flushAcisData() {
		if (acisBuffer.length() > 0) {
			region.appendACISDATA(decodeAcisText(acisBuffer.toString()));
			acisBuffer.delete(0, acisBuffer.length());
		}
	}
}
