package calralia.dxf.common.objects;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * A DICTIONARY: it names the handles of its entries and holds the objects read for them, nested
 * dictionaries included.
 */
public class DxfObjectDictionary extends DxfObject
{
	private Set<Long>				entryIDs	= new HashSet<Long>();
	private Map<Long, DxfObject>	objects		= new LinkedHashMap<Long, DxfObject>();

	@Override
	public String getType() {
		return "DICTIONARY";
	}

	public void addEntry(final long id) {
		entryIDs.add(id);
	}

	/**
	 * This dictionary or a nested one that has an entry with the ID, or null.
	 */
	public DxfObjectDictionary getDictionaryForID(final long id) {
		if (entryIDs.contains(id)) {
			return this;
		}
		for (DxfObject object : objects.values()) {
			if (object instanceof DxfObjectDictionary) {
				DxfObjectDictionary dictionary = ((DxfObjectDictionary) object).getDictionaryForID(id);
				if (dictionary != null) {
					return dictionary;
				}
			}
		}
		return null;
	}

	public void putObject(final DxfObject object) {
		objects.put(object.getID(), object);
	}

	public DxfObject getObjectByID(final long id) {
		if (objects.containsKey(id)) {
			return objects.get(id);
		}
		for (DxfObject object : objects.values()) {
			if (object instanceof DxfObjectDictionary) {
				DxfObject found = ((DxfObjectDictionary) object).getObjectByID(id);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
