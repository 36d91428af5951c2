/*
 * Stores header variables by name in insertion order, hands out object handles, and writes
 * everything as the HEADER section. Readers such as getDxfVersion, isFillMode and getLinetypeScale
 * look up one variable and fall back to a default when it is absent. getNextID shares state with
 * the variable map: on its first call it adopts the stored $HANDSEED or inserts its own, then
 * keeps that variable one past the last handle returned. initHeader fills the header with defaults
 * for one of two file versions, and write emits the section even when no variables are set.
 */
package calralia.dxf.common.section;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import calralia.dxf.DxfDocument;
import calralia.dxf.DxfUtils;
import calralia.dxf.DxfWriter;
import calralia.dxf.common.DxfValue;
import calralia.dxf.common.DxfVariable;

public class DxfHeader implements DxfSection {

	/**
	 * A LinkedHashMap, so variables are written in the order first set, and replacing one keeps
	 * its slot.
	 */
	private Map<String, DxfVariable> variables;

	/**
	 * -1 means no handle has been handed out yet; getNextID reads the seed lazily on its first
	 * call.
	 */
	private long nextHandle;

	/**
	 * The variable whose group 5 value getNextID keeps current. This default, with value "1",
	 * enters the map only if no $HANDSEED exists at the first getNextID call.
	 */
	private DxfVariable handseedVariable;

	public DxfHeader() {

		nextHandle = -1;

		variables = new LinkedHashMap<String, DxfVariable>();

		handseedVariable = new DxfVariable("$HANDSEED", 5, "1");
	}

	// //////////////////////////////////////////////////////////////////
	// ////////////////////------implements interface
	// DxfSection------/////////////////////
	// //////////////////////////////////////////////////////////////////
	@Override
	public String getSectionName() {
		return "HEADER";
	}

	// //////////////////////////////////////////////////////////////////
	// ////////////////////////////----APIs----////////////////////////////
	// //////////////////////////////////////////////////////////////////
	// ---------------------------------------------------------------------
	// API: get dxf file version
	// ---------------------------------------------------------------------
	public String getDxfVersion() {

		// Group 1 of $ACADVER holds the version string, e.g. "AC1015" after initHeader with that
		// version.
		if (hasVariable("$ACADVER")) {
			
			return getVariable("$ACADVER").getValue(1);
		}
		
		// Returned when no $ACADVER has been set, such as for a header not filled by initHeader.
		return "UNKNOWN";
	}
	
	// ---------------------------------------------------------------------
	// API: set a new variable
	// ---------------------------------------------------------------------
	public void setVariable(DxfVariable v) {
		
		// Keyed by the variable's own name, so setting an existing name replaces it in place.
		variables.put(v.getName(), v);
	}

	// ---------------------------------------------------------------------
	// API: check if a variable exists
	// ---------------------------------------------------------------------
	public boolean hasVariable(String name) {
		
		return variables.containsKey(name);
	}

	// ---------------------------------------------------------------------
	// API: get a variable by the variable name
	// ---------------------------------------------------------------------
	public DxfVariable getVariable(String name) {
		
		return variables.get(name);
	}

	// ---------------------------------------------------------------------
	// API: get the variable iterator
	// ---------------------------------------------------------------------
	public Iterator<DxfVariable> getVarialbeIterator() {
		
		// Iterates in insertion order, the same order write uses.
		return variables.values().iterator();
	}

	// ---------------------------------------------------------------------
	// API:check if the fill mode is on
	// ---------------------------------------------------------------------
	public boolean isFillMode() {
		
		// Needs both the variable and a positive group 70 value. The AC1009 defaults set "1",
		// giving true; the AC1015 defaults set no $FILLMODE, giving false.
		if (hasVariable("$FILLMODE") 
				&& getVariable("$FILLMODE").getDoubleValue(70) > 0) {
			
			return true;
		}
		
		return false;
	}
	
	// ---------------------------------------------------------------------
	// API:get the linetype scale
	// ---------------------------------------------------------------------
	public double getLinetypeScale() {

		// 1.0 is the fallback when no $LTSCALE is present, as with the AC1015 defaults.
		double gscale = 1.0;

		if (hasVariable("$LTSCALE")) {
			
			gscale = getVariable("$LTSCALE").getDoubleValue(40);
		}
		
		return gscale;
	}
	
	// ---------------------------------------------------------------------
	// API: get next unused object handles
	// ---------------------------------------------------------------------
	public long getNextID() {

		// This branch runs on the first call only. Afterwards, setting a different $HANDSEED
		// variable does not move the counter, so any seed must be in place before the first call.
		if (nextHandle == -1) {
			
			if (hasVariable("$HANDSEED")) {

				// Adopts the stored variable object so the updates below land in the map that
				// write emits.
				handseedVariable = getVariable("$HANDSEED");

				String id = handseedVariable.getValue(5);

				// The seed is kept as a string in group 5 and converted to a number here.
				nextHandle = DxfUtils.parseIDString(id);

			} else {

				// With no seed in the header, the default is inserted so it gets written, and
				// handles start at 1.
				setVariable(handseedVariable);
				nextHandle = 1;
			}
		}

		// Keeps the stored seed equal to the next free handle. With no $HANDSEED, the first call
		// returns 1 and stores the hex form of 2; the second returns 2 and stores the hex form of
		// 3.
		handseedVariable.setValue(5, new DxfValue(DxfUtils.toHexString(nextHandle+1)));
		
		// Post-increment: returns the current handle, then advances for the next call.
		return nextHandle++;
	}

	public double getOriginX() {
		
		// Throws NullPointerException if $EXTMIN is not set, because getVariable returns null for
		// a missing name.
		return this.getVariable("$EXTMIN").getDoubleValue(10);
	}
	
	public double getOriginY() {
		
		 return this.getVariable("$EXTMAX").getDoubleValue(20);
	}
	
	
	// //////////////////////////////////////////////////////////////////
	// ////////////////////------dxf file write------/////////////////////
	// //////////////////////////////////////////////////////////////////
	public void write(DxfWriter dxfWriter) {

		// write section HEADER
		dxfWriter.sectionHeader();

		// write 'HEADER' variables

		for (DxfVariable variable : variables.values()) {
			// write variable name code 9
			dxfWriter.dxfString(9, variable.getName());

			// write variable value
			Iterator<Integer> it = variable.getValueKeyIterator();

			// After the group 9 name line, each variable's code and value pairs follow in its
			// key-iterator order, e.g. 10, 20 and 30 for a point such as $EXTMIN.
			while (it.hasNext()) {

				Integer groupCode = it.next();

				// Each value is written as a string under its group code, so numbers are stored
				// and written as text.
				dxfWriter.dxfString(groupCode, variable.getValue(groupCode));
			}
		}

		// write header section end
		dxfWriter.sectionEnd();
	}
	
	/**
	 * Only "AC1009" and "AC1015" are recognised; any other version string adds nothing. Each
	 * variable goes through setVariable, so a name already present is replaced in place. The order
	 * below is the order write emits.
	 */
	public static void initHeader(DxfDocument doc, String dxfVersion) {

		DxfHeader header = doc.getHeader();
		DxfVariable var = null;
		
		// The AC1009 branch sets a long list of variables; the AC1015 branch sets a short one.
		if ("AC1009".equals(dxfVersion)) {

			// AC1009
			var = new DxfVariable("$ACADVER", 1, dxfVersion);
			// Set first in both branches, so the version leads the written header and
			// getDxfVersion can return it.
			header.setVariable(var);

			var = new DxfVariable("$DWGCODEPAGE", 3, "ANSI_936");
			header.setVariable(var);

			var = new DxfVariable("$INSBASE", 10, "0.0", 20, "0.0", 30, "0.0");
			header.setVariable(var);

			var = new DxfVariable("$EXTMIN", 10, "0.0", 20, "0.0", 30, "0.0");
			header.setVariable(var);

			var = new DxfVariable("$EXTMAX", 10, "0.0", 20, "0.0", 30, "0.0");
			header.setVariable(var);

			var = new DxfVariable("$LIMMIN", 10, "0.0", 20, "0.0");
			header.setVariable(var);

			var = new DxfVariable("$LIMMAX", 10, "420.0", 20, "297.0");
			header.setVariable(var);

			var = new DxfVariable("$ORTHOMODE", 70, "0");
			header.setVariable(var);

			var = new DxfVariable("$REGENMODE", 70, "1");
			header.setVariable(var);

			var = new DxfVariable("$FILLMODE", 70, "1");
			header.setVariable(var);

			var = new DxfVariable("$QTEXTMODE", 70, "0");
			header.setVariable(var);

			var = new DxfVariable("$MIRRTEXT", 70, "0");
			header.setVariable(var);

			var = new DxfVariable("$DRAGMODE", 70, "2");
			header.setVariable(var);

			var = new DxfVariable("$LTSCALE", 40, "1.0");
			header.setVariable(var);

			var = new DxfVariable("$OSMODE", 70, "37");
			header.setVariable(var);

			var = new DxfVariable("$ATTMODE", 70, "1");
			header.setVariable(var);

			var = new DxfVariable("$TEXTSIZE", 40, "2.0");
			header.setVariable(var);

			var = new DxfVariable("$TRACEWID", 40, "1.0");
			header.setVariable(var);

			var = new DxfVariable("$TEXTSTYLE", 7, "STANDARD");
			header.setVariable(var);

			var = new DxfVariable("$CLAYER", 8, "0");
			header.setVariable(var);

			var = new DxfVariable("$CELTYPE", 6, "ByLayer");
			header.setVariable(var);

			var = new DxfVariable("$CECOLOR", 62, "256");
			header.setVariable(var);

			var = new DxfVariable("$DIMSCALE", 40, "1.0");
			header.setVariable(var);

			var = new DxfVariable("$DIMASZ", 40, "2.5");
			header.setVariable(var);

			var = new DxfVariable("$DIMEXO", 40, "0.625");
			header.setVariable(var);

			var = new DxfVariable("$DIMDLI", 40, "3.75");
			header.setVariable(var);

			var = new DxfVariable("$DIMRND", 40, "0.0");
			header.setVariable(var);

			var = new DxfVariable("$DIMDLE", 40, "0.0");
			header.setVariable(var);

			var = new DxfVariable("$DIMEXE", 40, "1.25");
			header.setVariable(var);

			var = new DxfVariable("$DIMTP", 40, "0.0");
			header.setVariable(var);

			var = new DxfVariable("$DIMTM", 40, "0.0");
			header.setVariable(var);

			var = new DxfVariable("$DIMTXT", 40, "2.5");
			header.setVariable(var);

			var = new DxfVariable("$DIMCEN", 40, "2.5");
			header.setVariable(var);

			var = new DxfVariable("$DIMTSZ", 40, "0.0");
			header.setVariable(var);

			var = new DxfVariable("$DIMTOL", 70, "0");
			header.setVariable(var);

			var = new DxfVariable("$DIMLIM", 70, "0");
			header.setVariable(var);

			var = new DxfVariable("$DIMTIH", 70, "0");
			header.setVariable(var);

			var = new DxfVariable("$DIMTOH", 70, "0");
			header.setVariable(var);

			var = new DxfVariable("$DIMSE1", 70, "0");
			header.setVariable(var);

			var = new DxfVariable("$DIMSE2", 70, "0");
			header.setVariable(var);

			var = new DxfVariable("$DIMTAD", 70, "1");
			header.setVariable(var);

			var = new DxfVariable("$DIMZIN", 70, "8");
			header.setVariable(var);

			var = new DxfVariable("$DIMBLK", 1, "");
			header.setVariable(var);

			var = new DxfVariable("$DIMASO", 70, "1");
			header.setVariable(var);

			var = new DxfVariable("$DIMSHO", 70, "1");
			header.setVariable(var);

			var = new DxfVariable("$DIMPOST", 1, "");
			header.setVariable(var);

			var = new DxfVariable("$DIMAPOST", 1, "");
			header.setVariable(var);

			var = new DxfVariable("$DIMALT", 70, "0");
			header.setVariable(var);

			var = new DxfVariable("$DIMALTD", 70, "3");
			header.setVariable(var);

			var = new DxfVariable("$DIMALTF", 40, "0.03937007874016");
			header.setVariable(var);

			var = new DxfVariable("$DIMLFAC", 40, "1.0");
			header.setVariable(var);

			var = new DxfVariable("$DIMTOFL", 70, "1");
			header.setVariable(var);

			var = new DxfVariable("$DIMTVP", 40, "0.0");
			header.setVariable(var);

			var = new DxfVariable("$DIMTIX", 70, "0");
			header.setVariable(var);

			var = new DxfVariable("$DIMSOXD", 70, "0");
			header.setVariable(var);

			var = new DxfVariable("$DIMSAH", 70, "0");
			header.setVariable(var);

			var = new DxfVariable("$DIMBLK1", 1, "");
			header.setVariable(var);

			var = new DxfVariable("$DIMBLK2", 1, "");
			header.setVariable(var);

			var = new DxfVariable("$DIMSTYLE", 2, "ISO-25");
			header.setVariable(var);

			var = new DxfVariable("$DIMCLRD", 70, "0");
			header.setVariable(var);

			var = new DxfVariable("$DIMCLRE", 70, "0");
			header.setVariable(var);

			var = new DxfVariable("$DIMCLRT", 70, "0");
			header.setVariable(var);

			var = new DxfVariable("$DIMTFAC", 40, "1.0");
			header.setVariable(var);

			var = new DxfVariable("$DIMGAP", 40, "0.625");
			header.setVariable(var);

			var = new DxfVariable("$LUNITS", 70, "2");
			header.setVariable(var);

			var = new DxfVariable("$LUPREC", 70, "4");
			header.setVariable(var);

			var = new DxfVariable("$SKETCHINC", 40, "1.0");
			header.setVariable(var);

			var = new DxfVariable("$FILLETRAD", 40, "0.0");
			header.setVariable(var);

			var = new DxfVariable("$AUNITS", 70, "0");
			header.setVariable(var);

			var = new DxfVariable("$AUPREC", 70, "0");
			header.setVariable(var);

			var = new DxfVariable("$MENU", 1, ".");
			header.setVariable(var);

			var = new DxfVariable("$ELEVATION", 40, "0.0");
			header.setVariable(var);

			var = new DxfVariable("$PELEVATION", 40, "0.0");
			header.setVariable(var);

			var = new DxfVariable("$THICKNESS", 40, "0.0");
			header.setVariable(var);

			var = new DxfVariable("$LIMCHECK", 70, "0");
			header.setVariable(var);

			var = new DxfVariable("$BLIPMODE", 70, "0");
			header.setVariable(var);

			var = new DxfVariable("$CHAMFERA", 40, "0.0");
			header.setVariable(var);

			var = new DxfVariable("$CHAMFERB", 40, "0.0");
			header.setVariable(var);

			var = new DxfVariable("$SKPOLY", 70, "0");
			header.setVariable(var);

			var = new DxfVariable("$TDCREATE", 40, "2455526.959250567");
			header.setVariable(var);

			var = new DxfVariable("$TDUPDATE", 40, "2455526.961211678");
			header.setVariable(var);

			var = new DxfVariable("$TDINDWG", 40, "0.0019627778");
			header.setVariable(var);

			var = new DxfVariable("$TDUSRTIMER", 40, "0.0019627199");
			header.setVariable(var);

			var = new DxfVariable("$USRTIMER", 70, "1");
			header.setVariable(var);

			var = new DxfVariable("$ANGBASE", 50, "0.0");
			header.setVariable(var);

			var = new DxfVariable("$ANGDIR", 70, "0");
			header.setVariable(var);

			var = new DxfVariable("$PDMODE", 70, "0");
			header.setVariable(var);

			var = new DxfVariable("$PDSIZE", 40, "0.0");
			header.setVariable(var);

			var = new DxfVariable("$PLINEWID", 40, "0.0");
			header.setVariable(var);

			var = new DxfVariable("$COORDS", 70, "1");
			header.setVariable(var);

			var = new DxfVariable("$SPLFRAME", 70, "0");
			header.setVariable(var);

			var = new DxfVariable("$SPLINETYPE", 70, "6");
			header.setVariable(var);

			var = new DxfVariable("$SPLINESEGS", 70, "8");
			header.setVariable(var);

			var = new DxfVariable("$ATTDIA", 70, "0");
			header.setVariable(var);

			var = new DxfVariable("$ATTREQ", 70, "1");
			header.setVariable(var);

			var = new DxfVariable("$HANDLING", 70, "1");
			header.setVariable(var);

			// The first getNextID call after this parses this value as the starting handle.
			var = new DxfVariable("$HANDSEED", 5, "1");
			header.setVariable(var);

			var = new DxfVariable("$SURFTAB1", 70, "6");
			header.setVariable(var);

			var = new DxfVariable("$SURFTAB2", 70, "6");
			header.setVariable(var);

			var = new DxfVariable("$SURFTYPE", 70, "6");
			header.setVariable(var);

			var = new DxfVariable("$SURFU", 70, "6");
			header.setVariable(var);

			var = new DxfVariable("$SURFV", 70, "6");
			header.setVariable(var);

			var = new DxfVariable("$UCSNAME", 2, "");
			header.setVariable(var);

			var = new DxfVariable("$UCSORG", 10, "0.0", 20, "0.0", 30, "0.0");
			header.setVariable(var);

			var = new DxfVariable("$UCSXDIR", 10, "1.0", 20, "0.0", 30, "0.0");
			header.setVariable(var);

			var = new DxfVariable("$UCSYDIR", 10, "0.0", 20, "1.0", 30, "0.0");
			header.setVariable(var);

			var = new DxfVariable("$PUCSNAME", 2, "");
			header.setVariable(var);

			var = new DxfVariable("$PUCSORG", 10, "0.0", 20, "0.0", 30, "0.0");
			header.setVariable(var);

			var = new DxfVariable("$PUCSXDIR", 10, "1.0", 20, "0.0", 30, "0.0");
			header.setVariable(var);

			var = new DxfVariable("$PUCSYDIR", 10, "0.0", 20, "1.0", 30, "0.0");
			header.setVariable(var);

			var = new DxfVariable("$USERI1", 70, "0");
			header.setVariable(var);

			var = new DxfVariable("$USERI2", 70, "0");
			header.setVariable(var);

			var = new DxfVariable("$USERI3", 70, "0");
			header.setVariable(var);

			var = new DxfVariable("$USERI4", 70, "0");
			header.setVariable(var);

			var = new DxfVariable("$USERI5", 70, "0");
			header.setVariable(var);

			var = new DxfVariable("$USERR1", 40, "0.0");
			header.setVariable(var);

			var = new DxfVariable("$USERR2", 40, "0.0");
			header.setVariable(var);

			var = new DxfVariable("$USERR3", 40, "0.0");
			header.setVariable(var);

			var = new DxfVariable("$USERR4", 40, "0.0");
			header.setVariable(var);

			var = new DxfVariable("$USERR5", 40, "0.0");
			header.setVariable(var);

			var = new DxfVariable("$WORLDVIEW", 70, "1");
			header.setVariable(var);

			var = new DxfVariable("$SHADEDGE", 70, "3");
			header.setVariable(var);

			var = new DxfVariable("$SHADEDIF", 70, "70");
			header.setVariable(var);

			var = new DxfVariable("$TILEMODE", 70, "1");
			header.setVariable(var);

			var = new DxfVariable("$MAXACTVP", 70, "64");
			header.setVariable(var);

			var = new DxfVariable("$PLIMCHECK", 70, "0");
			header.setVariable(var);

			var = new DxfVariable("$PEXTMIN", 10, "0.0", 20, "0.0", 30, "0.0");
			header.setVariable(var);

			var = new DxfVariable("$PEXTMAX", 10, "0.0", 20, "0.0", 30, "0.0");
			header.setVariable(var);

			var = new DxfVariable("$PLIMMIN", 10, "0.0", 20, "0.0");
			header.setVariable(var);

			var = new DxfVariable("$PLIMMAX", 10, "12.0", 20, "9.0");
			header.setVariable(var);

			var = new DxfVariable("$UNITMODE", 70, "0");
			header.setVariable(var);

			var = new DxfVariable("$VISRETAIN", 70, "1");
			header.setVariable(var);

			var = new DxfVariable("$PLINEGEN", 70, "0");
			header.setVariable(var);

			var = new DxfVariable("$PSLTSCALE", 70, "1");
			header.setVariable(var);

		} else if ("AC1015".equals(dxfVersion)) {

			// AC1015
			var = new DxfVariable("$ACADVER", 1, dxfVersion);
			// The AC1015 set omits many variables; readers such as isFillMode and getLinetypeScale
			// then return their fallbacks.
			header.setVariable(var);

			// Set early here too, so handle numbering comes from this seed rather than from
			// getNextID's default.
			var = new DxfVariable("$HANDSEED", 5, "1");
			header.setVariable(var);

			var = new DxfVariable("$DIMASZ", 40, "2.5");
			header.setVariable(var);

			var = new DxfVariable("$DIMADEC", 70, "2");
			header.setVariable(var);

			var = new DxfVariable("$DIMGAP", 40, "1.0");
			header.setVariable(var);

			var = new DxfVariable("$AUPREC", 70, "2");
			header.setVariable(var);

			var = new DxfVariable("$LUNITS", 70, "2");
			header.setVariable(var);

			var = new DxfVariable("$DIMEXO", 40, "0.625");
			header.setVariable(var);

			var = new DxfVariable("$INSUNITS", 70, "4");
			header.setVariable(var);

			var = new DxfVariable("$DIMLUNIT", 70, "2");
			header.setVariable(var);

			var = new DxfVariable("$DIMTXT", 40, "2.5");
			header.setVariable(var);

			var = new DxfVariable("$LUPREC", 70, "4");
			header.setVariable(var);

			var = new DxfVariable("$DIMSTYLE", 2, "Standard");
			header.setVariable(var);

			var = new DxfVariable("$PLIMMAX", 10, "297.0", 20, "210.0");
			header.setVariable(var);

			var = new DxfVariable("$PLIMMIN", 10, "0.0", 20, "0.0");
			header.setVariable(var);

			var = new DxfVariable("$DIMEXE", 40, "1.25");
			header.setVariable(var);

			var = new DxfVariable("$PINSBASE", 10, "76.5625", 20, "94.0625", 30, "0.0");
			header.setVariable(var);

			var = new DxfVariable("$DIMAUNIT", 70, "0");
			header.setVariable(var);

			var = new DxfVariable("$AUNITS", 70, "0");
			header.setVariable(var);

			var = new DxfVariable("$INSBASE", 10, "0.0", 20, "0.0", 30, "0.0");
			header.setVariable(var);

			// $EXTMIN is set in both branches, so getOriginX can read group 10 after either one.
			var = new DxfVariable("$EXTMIN", 10, "0.0", 20, "0.0", 30, "0.0");
			header.setVariable(var);

			var = new DxfVariable("$EXTMAX", 10, "0.0", 20, "0.0", 30, "0.0");
			header.setVariable(var);

		}
	}
}
