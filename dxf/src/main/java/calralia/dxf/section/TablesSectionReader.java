/*
 * Reads the TABLES section into the document: each code 0 stores the record before it and starts a
 * new one of the matching table class, and the groups after it go into its values. Each stored
 * record is added to the document's tables in file order; layers, the *ACTIVE viewport and styles
 * are also registered with the document. ENDTAB starts no record, so groups after it up to the
 * next code 0 are dropped.
 */
package calralia.dxf.section;

import calralia.dxf.common.DxfData;
import calralia.dxf.common.DxfValue;
import calralia.dxf.common.DxfValuePairCollection;
import calralia.dxf.common.tables.DxfTable;
import calralia.dxf.common.tables.DxfTableAppid;
import calralia.dxf.common.tables.DxfTableDimensionStyle;
import calralia.dxf.common.tables.DxfTableLayer;
import calralia.dxf.common.tables.DxfTableLineType;
import calralia.dxf.common.tables.DxfTableStyle;
import calralia.dxf.common.tables.DxfTableVPort;

/**
 * Keeps table headers and records in the document's tables in file order. ENDTAB is not kept:
 * DxfTables writes it.
 */
public class TablesSectionReader extends AbstractSectionReader
{
	/**
	 * Record being read; null before the first code 0, after ENDTAB, and after reset or end.
	 */
	private DxfData current = null;

	public String getSectionName()
	{
		return "TABLES";
	}

	public void parseGroup(int groupCode, DxfValue value)
	{
		if(groupCode == 0)
		{
			flush();
			current = "ENDTAB".equals(value.getValue()) ? null : create(value.getValue());
			if(current != null)
			{
				current.setDocument(document);
				// A new collection for each record, so put never adds to another record's values.
				current.setValues(new DxfValuePairCollection());
			}
		}
		else if(current != null)
		{
			current.put(groupCode, value.getValue());
		}
	}

	public void reset()
	{
		// Drops an unfinished record without storing it.
		current = null;
	}

	public void end()
	{
		// The last record has no following code 0 to store it, so without end it would be lost.
		flush();
		current = null;
	}

	private void flush()
	{
		if(current == null)
		{
			return;
		}
		document.getTables().addTable(current);
		if(current instanceof DxfTableLayer)
		{
			DxfTableLayer layer = (DxfTableLayer)current;
			// Copied at store time because only now have all of the layer's groups, 2 and 5
			// included, been read.
			layer.setName(layer.getValue(2).getValue());
			layer.setID(layer.getValue(5).getValue());
			document.addLayer(layer);
		}
		else if(current instanceof DxfTableVPort && "*ACTIVE".equalsIgnoreCase(current.getValue(2).getValue()))
		{
			// Only a viewport named *ACTIVE in any letter case is set; with several, the last in
			// the file is set last.
			document.setActiveViewport((DxfTableVPort)current);
		}
		else if(current instanceof DxfTableStyle)
		{
			document.addStyle((DxfTableStyle)current);
		}
	}

	private static DxfData create(final String type)
	{
		if("TABLE".equals(type)) return new DxfTable();
		if("VPORT".equals(type)) return new DxfTableVPort();
		if("LTYPE".equals(type)) return new DxfTableLineType();
		if("LAYER".equals(type)) return new DxfTableLayer();
		if("STYLE".equals(type)) return new DxfTableStyle();
		if("APPID".equals(type)) return new DxfTableAppid();
		if("DIMSTYLE".equals(type)) return new DxfTableDimensionStyle();
		// Unknown types keep their own name as type, so their records are still stored in the
		// tables.
		return new DxfData()
		{
			@Override
			public String getType()
			{
				return type;
			}
		};
	}
}
