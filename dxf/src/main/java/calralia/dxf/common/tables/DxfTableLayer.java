/*
 * A LAYER record whose name and handle TablesSectionReader copies from groups 2 and 5, and whose
 * visibility and colour both come from group 62.
 */
package calralia.dxf.common.tables;

import calralia.dxf.common.DxfData;

/**
 * A LAYER record: group 62 holds its colour, negative when the layer is off.
 */
public class DxfTableLayer extends DxfData
{
	public static final int	DEFAULT_COLOR	= 7;

	private String			name			= "";
	private String			id				= "";

	@Override
	public String getType() {
		return "LAYER";
	}

	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public String getID() {
		return id;
	}

	public void setID(final String id) {
		this.id = id;
	}

	public boolean isVisible() {
		return getValue(62).getIntegerValue() >= 0;
	}

	public int getColor() {
		String value = getValue(62).getValue();
		// An empty 62 gives colour 7; otherwise the sign tells only visibility, so -3 and 3 both
		// give colour 3.
		return value.length() == 0 ? DEFAULT_COLOR : Math.abs(getValue(62).getIntegerValue());
	}
}
