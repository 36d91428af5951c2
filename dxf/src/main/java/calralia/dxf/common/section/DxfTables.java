/*
 * Builds the TABLES section as one flat list in which each "TABLE" header entry is followed by its
 * records. When writing, ENDTAB is emitted before every header after the first and once at the
 * end, which closes each table. initTables seeds a document with default tables and records in a
 * fixed order. Each table and most records draw their handle from the header's ID counter, so
 * creation order decides handle values. Records must be added right after their own header,
 * because table boundaries are inferred only from list order.
 */
package calralia.dxf.common.section;

import java.util.ArrayList;
import java.util.List;

import calralia.dxf.DxfDocument;
import calralia.dxf.DxfUtils;
import calralia.dxf.DxfWriter;
import calralia.dxf.common.DxfData;
import calralia.dxf.common.tables.DxfTable;
import calralia.dxf.common.tables.DxfTableAppid;
import calralia.dxf.common.tables.DxfTableDimensionStyle;
import calralia.dxf.common.tables.DxfTableLayer;
import calralia.dxf.common.tables.DxfTableLineType;
import calralia.dxf.common.tables.DxfTableStyle;
import calralia.dxf.common.tables.DxfTableVPort;

public class DxfTables implements DxfSection {

	private List<DxfData> tables;

	public DxfTables() {
		tables = new ArrayList<DxfData>();
	}

	public String getSectionName() {
		return "TABLES";
	}

	public void addTable(DxfData data) {
		tables.add(data);
	}

	public void removeTable(DxfData data) {
		tables.remove(data);
	}

	public void write(DxfWriter dxfWriter) {
		if (tables.isEmpty()) {
			return;
		}

		dxfWriter.section(getSectionName());

		// Example: [TABLE VPORT, vport, TABLE LTYPE, a, b] writes header, vport, ENDTAB, header,
		// a, b, then the final ENDTAB.
		boolean isFirstTable = true;

		for (DxfData data : tables) {
			if ("TABLE".equals(data.getType())) { // header
				if (isFirstTable) {
					isFirstTable = false;
				} else {
					// deal with ending
					dxfWriter.dxfString(0, "ENDTAB");
				}
			}
			data.write(dxfWriter);
		}

		// Closes the last table, which no later header closes.
		dxfWriter.dxfString(0, "ENDTAB");

		dxfWriter.sectionEnd();
	}

	public static void initTables(DxfDocument doc, String dxfVersion) {
		DxfTables dxfTables = doc.getTables();

		// The addTable order here is the output order, so each header must be added before its
		// records.
		dxfTables.addTable(createTable("VPORT", doc));

		// The active viewport is also registered on the document, not only listed.
		DxfTableVPort activeVPort = createActiveViewport(doc, dxfVersion);
		doc.setActiveViewport(activeVPort);
		dxfTables.addTable(activeVPort);

		// Count 3 matches the three line type records added next; createTable passes 1 for the
		// tables that get a single record.
		dxfTables.addTable(createCountedTable("LTYPE", doc, 3));
		dxfTables.addTable(createNamedLineType(doc, "ByBlock"));
		dxfTables.addTable(createNamedLineType(doc, "ByLayer"));
		dxfTables.addTable(createLineType(doc, "CONTINUOUS", "Solid line"));

		dxfTables.addTable(createTable("LAYER", doc));
		// Reuses and reconfigures the document's existing root layer instead of creating a new
		// one.
		DxfTableLayer defaultLayer = configureDefaultLayer(doc, dxfVersion);
		doc.addLayer(defaultLayer);
		dxfTables.addTable(defaultLayer);

		dxfTables.addTable(createTable("STYLE", doc));
		DxfTableStyle standardStyle = createTextStyle(doc, "STANDARD");
		dxfTables.addTable(standardStyle);
		doc.addStyle(standardStyle);

		dxfTables.addTable(createTable("APPID", doc));
		dxfTables.addTable(createAppIdTable(doc));

		// The DIMSTYLE table is added only for the AC1015 version string; other versions get no
		// dimension style.
		if ("AC1015".equals(dxfVersion)) {
			dxfTables.addTable(createTable("DIMSTYLE", doc));
			dxfTables.addTable(createDimensionStyle(doc));
		}
	}

	private static DxfTable createTable(String tableName, DxfDocument doc) {
		return createCountedTable(tableName, doc, 1);
	}

	private static DxfTable createCountedTable(String tableName, DxfDocument doc, int count) {
		DxfTable table = new DxfTable();
		table.setDocument(doc);
		table.put(2, tableName);
		// Each call consumes one ID from the header counter.
		table.put(5, doc.getHeader().getNextID());
		table.put(100, "AcDbSymbolTable");
		table.put(70, count);
		return table;
	}

	private static DxfTableLineType createNamedLineType(DxfDocument doc, String name) {
		// Named line types get an empty description.
		return createLineType(doc, name, "");
	}

	private static DxfTableLineType createLineType(DxfDocument doc, String name, String description) {
		DxfTableLineType lineType = new DxfTableLineType();
		lineType.setDocument(doc);
		lineType.put(5, doc.getHeader().getNextID());
		lineType.put(100, "AcDbSymbolTableRecord");
		lineType.put(100, "AcDbLineTypeTableRecord");
		lineType.put(2, name);
		lineType.put(70, 0);
		lineType.put(3, description);
		lineType.put(72, "65");
		lineType.put(73, "0");
		lineType.put(40, "0.0");
		return lineType;
	}

	private static DxfTableVPort createActiveViewport(DxfDocument doc, String dxfVersion) {
		DxfTableVPort vPort = new DxfTableVPort();
		vPort.setDocument(doc);
		vPort.put(5, doc.getHeader().getNextID());
		vPort.put(100, "AcDbSymbolTableRecord");
		vPort.put(100, "AcDbViewportTableRecord");
		vPort.put(2, "*active");
		vPort.put(70, 0);
		vPort.put(10, "0.0");
		vPort.put(20, "0.0");
		vPort.put(11, "1.0");
		vPort.put(21, "1.0");
		vPort.put(12, "0.0");
		vPort.put(22, "0.0");
		vPort.put(13, "0.0");
		vPort.put(23, "0.0");
		vPort.put(14, "10.0");
		vPort.put(24, "10.0");
		vPort.put(15, "10.0");
		vPort.put(25, "10.0");
		vPort.put(16, "0.0");
		vPort.put(26, "0.0");
		vPort.put(36, "1.0");
		vPort.put(17, "0.0");
		vPort.put(27, "0.0");
		vPort.put(37, "0.0");
		vPort.put(40, "0.0");
		vPort.put(41, "2.124333925399644");
		vPort.put(42, "50.0");
		vPort.put(43, "0.0");
		vPort.put(44, "0.0");
		vPort.put(50, "0.0");
		vPort.put(51, "0.0");
		vPort.put(71, "0");
		vPort.put(72, "1000");
		vPort.put(73, "1");
		vPort.put(74, "3");
		vPort.put(75, "0");
		vPort.put(76, "0");
		vPort.put(77, "0");
		vPort.put(78, "0");

		// The extra groups below are added only for AC1015.
		if ("AC1015".equals(dxfVersion)) {
			vPort.put(281, "0");
			vPort.put(65, "1");
			vPort.put(110, "0.0");
			vPort.put(120, "0.0");
			vPort.put(130, "0.0");
			vPort.put(111, "1.0");
			vPort.put(121, "0.0");
			vPort.put(131, "0.0");
			vPort.put(112, "0.0");
			vPort.put(122, "1.0");
			vPort.put(132, "0.0");
			vPort.put(79, "0");
			vPort.put(146, "0.0");
		}
		return vPort;
	}

	private static DxfTableLayer configureDefaultLayer(DxfDocument doc, String dxfVersion) {
		DxfTableLayer defaultLayer = doc.getRootLayer();
		defaultLayer.setDocument(doc);
		defaultLayer.setName("0");
		// The next ID is converted to a hex string and stored as the layer ID, and group 5 reuses
		// that same value, so the layer's ID and handle match.
		defaultLayer.setID(DxfUtils.toHexString(doc.getHeader().getNextID()));
		defaultLayer.put(5, defaultLayer.getID());
		defaultLayer.put(100, "AcDbSymbolTableRecord");
		defaultLayer.put(100, "AcDbLayerTableRecord");
		defaultLayer.put(2, "0");
		defaultLayer.put(70, 0); // bit coded flag
		// Color comes from the layer class's shared default constant.
		defaultLayer.put(62, DxfTableLayer.DEFAULT_COLOR);
		defaultLayer.put(6, "CONTINUOUS");

		// Groups 370 and 390 are written only for AC1015.
		if ("AC1015".equals(dxfVersion)) {
			defaultLayer.put(370, 0);
			defaultLayer.put(390, "F");
		}
		return defaultLayer;
	}

	/**
	 * Every style built here uses the same fixed font file names; only the name varies.
	 */
	private static DxfTableStyle createTextStyle(DxfDocument doc, String name) {
		DxfTableStyle style = new DxfTableStyle();
		style.setDocument(doc);
		style.put(5, doc.getHeader().getNextID());
		style.put(100, "AcDbSymbolTableRecord");
		style.put(100, "AcDbTextStyleTableRecord");
		style.put(2, name);
		style.put(70, 0);
		style.put(40, "0.0");
		style.put(41, "1.0");
		style.put(50, "0.0");
		style.put(71, "0");
		style.put(42, "2.0");
		style.put(3, "SIMFANG.TTF");
		style.put(4, "gbcbig.shx");
		return style;
	}

	/**
	 * Registers the single application ID "ACAD" as the APPID record.
	 */
	private static DxfTableAppid createAppIdTable(DxfDocument doc) {
		DxfTableAppid appid = new DxfTableAppid();
		appid.setDocument(doc);
		appid.put(5, doc.getHeader().getNextID());
		appid.put(100, "AcDbSymbolTableRecord");
		appid.put(100, "AcDbRegAppTableRecord");
		appid.put(2, "ACAD");
		appid.put(70, 0);
		return appid;
	}

	private static DxfTableDimensionStyle createDimensionStyle(DxfDocument doc) {
		DxfTableDimensionStyle dimStyle = new DxfTableDimensionStyle();
		dimStyle.setDocument(doc);
		// Unlike the other records, this one takes its handle from a fixed group 105 rather than
		// the header counter, so building it consumes no ID.
		dimStyle.put(100, "AcDbDimStyleTableRecord");
		dimStyle.put(105, "27");
		dimStyle.put(100, "AcDbSymbolTableRecord");
		dimStyle.put(100, "AcDbDimStyleTableRecord");
		dimStyle.put(2, "Standard");
		dimStyle.put(41, "2.5");
		dimStyle.put(42, "0.625");
		dimStyle.put(43, 3.75);
		dimStyle.put(44, 1.25);
		dimStyle.put(70, 0);
		dimStyle.put(73, 0);
		dimStyle.put(74, 0);
		dimStyle.put(77, 1);
		dimStyle.put(78, 8);
		dimStyle.put(140, 2.5);
		dimStyle.put(141, 2.5);
		dimStyle.put(143, 0.03937007874016);
		dimStyle.put(147, 0.625);
		dimStyle.put(171, 3);
		dimStyle.put(70, 0);
		dimStyle.put(172, 1);
		dimStyle.put(271, 2);
		dimStyle.put(272, 2);
		dimStyle.put(274, 3);
		dimStyle.put(278, 44);
		dimStyle.put(283, 0);
		dimStyle.put(284, 8);
		dimStyle.put(340, 11);
		return dimStyle;
	}

}
