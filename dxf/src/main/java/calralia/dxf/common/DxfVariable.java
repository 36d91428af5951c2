/*
 * Named variable holding one or more group-code values, keyed by code in a LinkedHashMap so codes
 * come back in the order they were first set. The convenience constructors call setValue for each
 * code/text pair in argument order.
 */
package calralia.dxf.common;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class DxfVariable
{
	/**
	 * Setting an existing code again replaces its value but keeps its original position in
	 * iteration order.
	 */
	private Map<Integer, DxfValue>	codeValues	= new LinkedHashMap<Integer, DxfValue>();
	private String					name		= "";

	public DxfVariable(final String name) {
		this.name = name;
	}

	public DxfVariable(final String name,
						final int groupCode,
						final String value) {
		this.name = name;
		setValue(groupCode, new DxfValue(value));
	}

	public DxfVariable(final String name,
						final int groupCode1,
						final String value1,
						final int groupCode2,
						final String value2) {
		this.name = name;
		setValue(groupCode1, new DxfValue(value1));
		setValue(groupCode2, new DxfValue(value2));
	}

	public DxfVariable(final String name,
						final int groupCode1,
						final String value1,
						final int groupCode2,
						final String value2,
						final int groupCode3,
						final String value3) {
		this.name = name;
		setValue(groupCode1, new DxfValue(value1));
		setValue(groupCode2, new DxfValue(value2));
		setValue(groupCode3, new DxfValue(value3));
	}

	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	/**
	 * The code must have been set: for an unknown code the map returns null and the call throws
	 * NullPointerException. The typed getters below follow the same rule.
	 */
	public String getValue(final int groupCode) {
		return codeValues.get(groupCode).getValue();
	}

	public double getDoubleValue(final int groupCode) {
		return codeValues.get(groupCode).getDoubleValue();
	}

	public double getIntegerValue(final int groupCode) {
		return codeValues.get(groupCode).getIntegerValue();
	}

	public boolean getBooleanValue(final int groupCode) {
		return codeValues.get(groupCode).getBooleanValue();
	}

	public void setValue(final int groupCode, final DxfValue value) {
		codeValues.put(groupCode, value);
	}

	public Iterator<Integer> getValueKeyIterator() {
		return codeValues.keySet().iterator();
	}
}
