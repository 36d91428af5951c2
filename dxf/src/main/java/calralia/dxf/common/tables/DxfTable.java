package calralia.dxf.common.tables;

import calralia.dxf.common.DxfData;

/**
 * A table header; DxfTables writes ENDTAB before the next one.
 */
public class DxfTable extends DxfData
{
	@Override
	public String getType() {
		return "TABLE";
	}
}
