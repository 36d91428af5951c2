/*
 * Pairs a DXF group code with its value; the no-argument constructor leaves the code at 0 and the
 * value null until the setters run.
 */
package calralia.dxf.common;

public class DxfValuePair
{
	private int			groupCode;
	private DxfValue	dxfValue;

	public DxfValuePair() {
		super();
	}

	public DxfValuePair(final int code, final DxfValue value) {
		groupCode = code;
		dxfValue = value;
	}

	public int getGroupCode() {
		return groupCode;
	}

	public void setGroupCode(final int groupCode) {
		this.groupCode = groupCode;
	}

	public DxfValue getDxfValue() {
		return dxfValue;
	}

	public void setDxfValue(final DxfValue dxfValue) {
		this.dxfValue = dxfValue;
	}

	@Override
	public String toString() {
		return groupCode + "=" + dxfValue;
	}
}
