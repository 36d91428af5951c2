package calralia.dxf.parser.objects;

import calralia.dxf.DxfDocument;
import calralia.dxf.DxfUtils;
import calralia.dxf.common.DxfValue;
import calralia.dxf.common.objects.DxfObject;
import calralia.dxf.common.objects.DxfObjectDictionary;

/**
 * Reads DICTIONARY objects. The first one of a document is its root dictionary, so that the
 * objects its entries name are filed under it.
 */
public class DictionaryHandler implements ObjectHandler
{
	private DxfDocument				document;
	private DxfObjectDictionary		dictionary;

	public void setDocument(final DxfDocument document) {
		this.document = document;
	}

	public void startObject() {
		dictionary = document.getObjects().getRootDictionary();
		if (dictionary.getID() != 0) {
			dictionary = new DxfObjectDictionary();
		}
	}

	/**
	 * 5 is the handle, 350 and 360 the handles of the entries.
	 */
	public void parseGroup(final int groupCode, final DxfValue value) {
		if (groupCode == 5) {
			dictionary.setID(DxfUtils.parseIDString(value.getValue()));
		} else if (groupCode == 350 || groupCode == 360) {
			dictionary.addEntry(DxfUtils.parseIDString(value.getValue()));
		}
	}

	public void endObject() {
	}

	public DxfObject getObject() {
		return dictionary;
	}

	public String getObjectType() {
		return "DICTIONARY";
	}
}
