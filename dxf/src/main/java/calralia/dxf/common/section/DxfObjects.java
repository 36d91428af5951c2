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

/**
 * Holds the OBJECTS section. Every added object is kept in insertion order for writing and is also
 * indexed, either in the dictionary that owns its ID or in a per-type map.
 */
public class DxfObjects implements DxfSection {

	private DxfObjectDictionary rootDictionary;
	private HashMap<String, Map<Long, DxfObject>> objectsByType;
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
		// An object whose ID belongs to a dictionary goes only into that dictionary, not into
		// objectsByType. That is why getObjectByID falls back to the root dictionary.
		DxfObjectDictionary d = this.rootDictionary.getDictionaryForID(obj.getID());
		if (d != null) {
			d.putObject(obj);
		} else {
			Map type = null;
			if (objectsByType.containsKey(obj.getType())) {
				type = objectsByType.get(obj.getType());
			} else {
				type = new HashMap<Long, DxfObject>();
				objectsByType.put(obj.getType(), type);
			}
			// A later object with the same type and ID replaces the earlier one in this index, but
			// both stay in objects and both are written.
			type.put(obj.getID(), obj);
		}
	}

	public Collection<DxfObject> getObjectsByType(String type) {
		Map objecttypes = objectsByType.get(type);
		if (objecttypes == null) {
			return new ArrayList<DxfObject>();
		}
		return objecttypes.values();
	}

	/**
	 * The per-type maps are searched first; only an ID found in none of them is looked up in the
	 * dictionary tree.
	 */
	public DxfObject getObjectByID(long id) {
		DxfObject obj;
		for (Map map : objectsByType.values()) {
			if ((obj = (DxfObject) map.get(id)) != null) {
				return obj;
			}
		}
		return this.rootDictionary.getObjectByID(id);
	}

	public DxfObjectDictionary getRootDictionary() {
		return this.rootDictionary;
	}

	public void write(DxfWriter dxfWriter) {
		// With no objects, no OBJECTS section is written at all, not even an empty one.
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
