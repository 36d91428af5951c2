/*
 * Collects class records in a list and writes them as the CLASSES section. initClasses fills a
 * document's section with a fixed set of records built by createClass, which stores each field
 * under its group code. write then emits the records in the order they were added, and skips the
 * section entirely when the list is empty.
 */
package calralia.dxf.common.section;

import java.util.ArrayList;
import java.util.List;

import calralia.dxf.DxfDocument;
import calralia.dxf.DxfWriter;
import calralia.dxf.common.DxfClass;

public class DxfClasses implements DxfSection {

	/**
	 * A list, not a map, so duplicates are kept and written in add order.
	 */
	private List<DxfClass> classes;

	public DxfClasses() {
		classes = new ArrayList<DxfClass>();
	}

	// //////////////////////////////////////////////////////////////////
	// ////////////////////------implements interface
	// DxfSection------/////////////////////
	// //////////////////////////////////////////////////////////////////
	@Override
	public String getSectionName() {
		
		return "CLASSES";
	}

	// //////////////////////////////////////////////////////////////////
	// ////////////////////////////----APIs----////////////////////////////
	// //////////////////////////////////////////////////////////////////
	public void addClass(DxfClass data) {
		
		classes.add(data);
	}

	// //////////////////////////////////////////////////////////////////
	// ////////////////////------dxf file write------/////////////////////
	// //////////////////////////////////////////////////////////////////
	public void write(DxfWriter dxfWriter) {

		// No records means no CLASSES section is written.
		if (classes.isEmpty()) {
			return;
		}

		dxfWriter.section(getSectionName());

		for (DxfClass data : classes) {

			// Each record writes its own group code and value pairs inside the section markers.
			data.write(dxfWriter);
		}

		dxfWriter.sectionEnd();
	}

	/**
	 * Appends to whatever the document's section already holds, so calling it twice writes every
	 * record twice.
	 */
	public static void initClasses(DxfDocument doc) {

		DxfClasses sec = doc.getClasses();

		sec.addClass(createClass("ACDBDICTIONARYWDFLT", "AcDbDictionaryWithDefault", 0, false, false));
		sec.addClass(createClass("ACDBPLACEHOLDER", "AcDbPlaceHolder", 0, false, false));
		sec.addClass(createClass("ARCALIGNEDTEXT", "AcDbArcAlignedText", 0, false, true));
		sec.addClass(createClass("CELLSTYLEMAP", "AcDbCellStyleMap", 1152, false, false));
		sec.addClass(createClass("DICTIONARYVAR", "AcDbDictionaryVar", 0, false, false));
		// Here the sixth argument replaces the default application name used by the shorter
		// overload.
		sec.addClass(createClass("DIMASSOC", "AcDbDimAssoc", 0, false, false,
				"\"AcDbDimAssoc|Product Desc:     AcDim ARX App For Dimension|Company:          Autodesk, Inc.|WEB Address:      www.autodesk.com\""));
		sec.addClass(createClass("HATCH", "AcDbHatch", 0, false, true));
		sec.addClass(createClass("IDBUFFER", "AcDbIdBuffer", 0, false, false));
		sec.addClass(createClass("IMAGE", "AcDbRasterImage", 127, false, true));
		sec.addClass(createClass("IMAGEDEF", "AcDbRasterImageDef", 0, false, false));
		sec.addClass(createClass("IMAGEDEF_REACTOR", "AcDbRasterImageDefReactor", 1, false, false));
		sec.addClass(createClass("LAYER_INDEX", "AcDbLayerIndex", 0, false, false));
		sec.addClass(createClass("LAYOUT", "AcDbLayout", 0, false, false));
		sec.addClass(createClass("LWPOLYLINE", "AcDbPolyline", 0, false, true));
		sec.addClass(createClass("MATERIAL", "AcDbMaterial", 1153, false, false));
		// Like DIMASSOC above, this entry passes its own group 3 value instead of the default.
		sec.addClass(createClass("MLEADERSTYLE", "AcDbMLeaderStyle", 4095, false, false, "ACDB_MLEADERSTYLE_CLASS"));
		sec.addClass(createClass("OBJECT_PTR", "CAseDLPNTableRecord", 1, false, false));
		sec.addClass(createClass("OLE2FRAME", "AcDbOle2Frame", 0, false, true));
		sec.addClass(createClass("PLOTSETTINGS", "AcDbPlotSettings", 0, false, false));
		sec.addClass(createClass("RASTERVARIABLES", "AcDbRasterVariables", 0, false, false));
		sec.addClass(createClass("RTEXT", "RText", 0, false, true));
		sec.addClass(createClass("SCALE", "AcDbScale", 1153, false, false));
		sec.addClass(createClass("SORTENTSTABLE", "AcDbSortentsTable", 0, false, false));
		sec.addClass(createClass("SPATIAL_INDEX", "AcDbSpatialIndex", 0, false, false));
		sec.addClass(createClass("SPATIAL_FILTER", "AcDbSpatialFilter", 0, false, false));
		sec.addClass(createClass("TABLESTYLE", "AcDbTableStyle", 4095, false, false));
		sec.addClass(createClass("WIPEOUT", "AcDbWipeout", 127, false, true));
		sec.addClass(createClass("WIPEOUTVARIABLES", "AcDbWipeoutVariables", 0, false, false));
		sec.addClass(createClass("VISUALSTYLE", "AcDbVisualStyle", 4095, false, false));
	}

	/**
	 * Shorthand that fills group 3 with the default application name "ObjectDBX Classes"; only the
	 * DIMASSOC and MLEADERSTYLE entries pass their own.
	 */
	private static DxfClass createClass(String dxfRecordName, String className, int proxyCapabilitiesFlag, boolean isProxy, boolean isEntity) {

		return createClass(dxfRecordName, className, proxyCapabilitiesFlag, isProxy, isEntity, "ObjectDBX Classes");
	}

	/**
	 * Builds one record by putting each argument under its group code: 1 for the record name, 2
	 * for the class name, 3 for the application name, 90 for the integer flag, and 280 and 281 for
	 * the two booleans. For example, the HATCH entry yields 1=HATCH, 2=AcDbHatch, 3=ObjectDBX
	 * Classes, 90=0, 280=false and 281=true.
	 */
	private static DxfClass createClass(String dxfRecordName, String className, int proxyCapabilitiesFlag, boolean isProxy, boolean isEntity, String applicationName) {

		DxfClass data = new DxfClass();

		data.put(1, dxfRecordName);

		data.put(2, className);

		data.put(3, applicationName);

		data.put(90, proxyCapabilitiesFlag);

		data.put(280, isProxy);

		data.put(281, isEntity);

		return data;
	}
}
