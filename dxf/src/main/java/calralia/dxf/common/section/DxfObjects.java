/*
 * Gathers objects for the OBJECTS section of a DXF output. Each added object is kept in insertion
 * order for writing. It is also indexed either in a dictionary that the root dictionary resolves
 * for its ID or, failing that, in a per-type map keyed by ID. Lookup by ID searches the per-type
 * maps first and then falls back to the root dictionary.
 */
package calralia.dxf.common.section;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import calralia.dxf.DxfWriter;
import calralia.dxf.common.DxfData;
import calralia.dxf.common.objects.DxfObject;
import calralia.dxf.common.objects.DxfObjectDictionary;

public class DxfObjects implements DxfSection {

	private DxfObjectDictionary rootDictionary;
	private HashMap<String, Map<Long, DxfObject>> objectsByType;
	/**
	 * Insertion-ordered list that drives write; it holds every added object, whichever index it
	 * also went into.
	 */
	private List<DxfObject> objects;

	public DxfObjects() {
		rootDictionary = new DxfObjectDictionary();
		objectsByType = new HashMap<String, Map<Long, DxfObject>>();
		objects = new ArrayList<DxfObject>();
	}

	public String getSectionName() {
		return "OBJECTS";
	}

	public void addObject(DxfObject obj) {
		objects.add(obj);
		// An object claimed by a dictionary goes only there, so getObjectsByType never returns it
		// and getObjectByID finds it only through the root dictionary fallback.
		DxfObjectDictionary dictionary = this.rootDictionary.getDictionaryForID(obj.getID());
		if (dictionary != null) {
			dictionary.putObject(obj);
		} else {
			Map<Long, DxfObject> typeObjects = null;
			if (objectsByType.containsKey(obj.getType())) {
				typeObjects = objectsByType.get(obj.getType());
			} else {
				typeObjects = new HashMap<Long, DxfObject>();
				objectsByType.put(obj.getType(), typeObjects);
			}
			// A second object with the same type and ID replaces the first in this index, but both
			// stay in the objects list and both are written.
			typeObjects.put(obj.getID(), obj);
		}
	}

	public Collection<DxfObject> getObjectsByType(String type) {
		Map<Long, DxfObject> typeObjects = objectsByType.get(type);
		if (typeObjects == null) {
			return new ArrayList<DxfObject>();
		}
		// Returns the map's live values view, so objects added later for this type show up in a
		// collection obtained earlier.
		return typeObjects.values();
	}

	public DxfObject getObjectByID(long id) {
		DxfObject obj;
		// Scans every type map in turn, so the cost grows with the number of distinct types.
		for (Map<Long, DxfObject> map : objectsByType.values()) {
			if ((obj = map.get(id)) != null) {
				return obj;
			}
		}
		return this.rootDictionary.getObjectByID(id);
	}

	public DxfObjectDictionary getRootDictionary() {
		return this.rootDictionary;
	}

	public void write(DxfWriter dxfWriter) {
		// An empty section is omitted entirely rather than written as an empty section.
		if (objects.isEmpty()) {
			return;
		}
		dxfWriter.section(getSectionName());
		for (DxfData data : objects) {
			data.write(dxfWriter);
		}
		dxfWriter.sectionEnd();
	}

}
