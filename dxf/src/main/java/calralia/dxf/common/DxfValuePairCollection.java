/*
 * Keeps group-code/value pairs in an ArrayList, so both insertion order and repeated codes are
 * preserved. Lookups scan linearly and stop at the first matching code.
 */
package calralia.dxf.common;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import calralia.dxf.DxfWriter;

public class DxfValuePairCollection
{
	private List<DxfValuePair>	valuePairs	= new ArrayList<DxfValuePair>();

	public void put(final int code, final DxfValue value) {
		valuePairs.add(new DxfValuePair(code, value));
	}

	/**
	 * Replaces the value of the first pair with the given group code, or appends a new pair.
	 */
	public void replace(final int code, final DxfValue value) {
		boolean found = false;
		for (DxfValuePair valuePair : valuePairs) {
			if (valuePair.getGroupCode() == code) {
				valuePair.setDxfValue(value);
				found = true;
				break;
			}
		}

		if (!found) {
			put(code, value);
		}
	}

	/**
	 * A missing code returns a fresh empty-string value rather than null, so callers cannot tell
	 * an absent code from an empty one.
	 */
	public DxfValue get(final int code) {
		for (DxfValuePair valuePair : valuePairs) {
			if (valuePair.getGroupCode() == code) {
				return valuePair.getDxfValue();
			}
		}

		return new DxfValue("");
	}

	public boolean isEmpty() {
		return valuePairs.isEmpty();
	}

	public Iterator<DxfValuePair> iterator() {
		return valuePairs.iterator();
	}

	/**
	 * Emits each pair's text form in stored order; typed values were already turned into text when
	 * they were built.
	 */
	public void write(final DxfWriter dxfWriter) {
		for (Iterator<DxfValuePair> i = valuePairs.iterator(); i.hasNext(); ) {
			DxfValuePair valuePair = i.next();
			dxfWriter.dxfString(valuePair.getGroupCode(), valuePair.getDxfValue().getValue());
		}
	}

	@Override
	public String toString() {
		// Pairs (10, "1.5") and (20, "2") render as {10=1.5, 20=2}; an empty collection gives {}.
		StringBuilder buf = new StringBuilder("{");
		for (Iterator<DxfValuePair> i = valuePairs.iterator(); i.hasNext(); ) {
			DxfValuePair valuePair = i.next();
			buf.append(valuePair.toString());
			if (i.hasNext()) {
				buf.append(", ");
			}
		}

		buf.append("}");
		return buf.toString();
	}
}
