/*
 * Base record for DXF data: an ordered list of group-code/value pairs plus a reference to the
 * owning document. Subclasses supply only the type marker. write emits that marker through the
 * writer and then every pair in stored order. Callers build content with put, which appends and so
 * allows repeated codes, or with replace, which overwrites the first pair with that code or
 * appends one if none exists.
 */
package calralia.dxf.common;

import java.util.Iterator;

import calralia.dxf.DxfDocument;
import calralia.dxf.DxfWriter;

public abstract class DxfData
{
	protected DxfValuePairCollection	groupCodeValues	= new DxfValuePairCollection();
	protected DxfDocument				doc				= null;

	/**
	 * Adopts the given collection itself rather than a copy, so later changes made by the caller
	 * show up here.
	 */
	public void setValues(final DxfValuePairCollection values) {
		groupCodeValues = values;
	}

	public Iterator<DxfValuePair> iterator() {
		return groupCodeValues.iterator();
	}

	public boolean isEmpty() {
		return groupCodeValues.isEmpty();
	}

	/**
	 * Returns the value of the first pair with this code; a missing code yields a value holding
	 * the empty string, never null.
	 */
	public DxfValue getValue(final int groupCode) {
		DxfValue dxfValue = groupCodeValues.get(groupCode);
		if (dxfValue == null) {
			dxfValue = new DxfValue("");
		}
		return dxfValue;
	}

	public void replace(final int groupCode, final String value) {
		groupCodeValues.replace(groupCode, new DxfValue(value));
	}

	public void replace(final int groupCode, final boolean value) {
		groupCodeValues.replace(groupCode, new DxfValue(value));
	}

	public void replace(final int groupCode, final int value) {
		groupCodeValues.replace(groupCode, new DxfValue(value));
	}

	public void replace(final int groupCode, final long value) {
		groupCodeValues.replace(groupCode, new DxfValue(value));
	}

	public void replace(final int groupCode, final double value) {
		groupCodeValues.replace(groupCode, new DxfValue(value));
	}

	public void put(final int groupCode, final String value) {
		groupCodeValues.put(groupCode, new DxfValue(value));
	}

	public void put(final int groupCode, final boolean value) {
		groupCodeValues.put(groupCode, new DxfValue(value));
	}

	public void put(final int groupCode, final int value) {
		groupCodeValues.put(groupCode, new DxfValue(value));
	}

	public void put(final int groupCode, final long value) {
		groupCodeValues.put(groupCode, new DxfValue(value));
	}

	public void put(final int groupCode, final double value) {
		groupCodeValues.put(groupCode, new DxfValue(value));
	}

	@Override
	public String toString() {
		return groupCodeValues.toString();
	}

	public abstract String getType();

	public void write(final DxfWriter dxfWriter) {
		dxfWriter.entity(getType());
		groupCodeValues.write(dxfWriter);
	}

	public void setDocument(final DxfDocument doc) {
		this.doc = doc;
	}

	public DxfDocument getDocument() {
		return doc;
	}
}
