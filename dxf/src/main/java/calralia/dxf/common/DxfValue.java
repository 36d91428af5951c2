/*
 * Holds one group-code value as text together with typed views of it. Each typed constructor fills
 * both the text and the matching typed field. The getters parse the text through DxfUtils on first
 * use and cache the result in that field.
 */
package calralia.dxf.common;

import calralia.dxf.DxfUtils;

public final class DxfValue
{
	private String	stringValue		= null;
	private Integer	integerValue	= null;
	private Long	longValue		= null;
	private Double	doubleValue		= null;
	private Boolean	booleanValue	= null;

	public DxfValue(final String s) {
		stringValue = s;
	}

	public DxfValue(final boolean b) {
		stringValue = b ? "1" : "0";
		booleanValue = b;
	}

	public DxfValue(final int i) {
		stringValue = "" + i;
		integerValue = i;
	}

	public DxfValue(final long l) {
		stringValue = DxfUtils.toHexString(l);
		longValue = l;
	}

	public DxfValue(final double d) {
		stringValue = DxfUtils.toString(d);
		doubleValue = d;
	}

	public String getValue() {
		return stringValue;
	}

	public double getDoubleValue() {
		if (doubleValue == null) {
			doubleValue = DxfUtils.toReal(stringValue);
		}
		return doubleValue;
	}

	public int getIntegerValue() {
		if (integerValue == null) {
			integerValue = DxfUtils.toInt(stringValue);
		}
		return integerValue;
	}

	public long getHexValue() {
		if (longValue == null) {
			longValue = DxfUtils.toHex(stringValue);
		}
		return longValue;
	}

	/**
	 * Only the exact text "1" counts as true; "0", "true" and the empty string all give false.
	 */
	public boolean getBooleanValue() {
		if (booleanValue == null) {
			booleanValue = "1".equals(stringValue) ? Boolean.TRUE : Boolean.FALSE;
		}
		return booleanValue;
	}

	@Override
	public String toString() {
		return stringValue;
	}

	/**
	 * True only when every bit of the mask is set: for value 5, mask 4 gives true, but mask 6
	 * gives 5 & 6 = 4, not 6, so false.
	 */
	public boolean isBitSet(final int i) {
		if (integerValue == null) {
			getIntegerValue();
		}

		if ((integerValue.intValue() & i) == i) {
			return true;
		}
		return false;
	}
}
