/*
 * An MTEXT whose plain text is rebuilt from its values on each call, and whose height and insert
 * point are set only by transform. getPlainText joins every group-3 chunk in value order, then
 * group 1, and rewrites the codes FORMAT matches: \P becomes a newline, \~ a space, an escaped
 * character stays, a stacked fraction keeps its text with ^ and # turned to /, and other codes and
 * braces are dropped.
 */
package calralia.dxf.common.entities;

import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import calralia.Text;
import calralia.dxf.common.DxfPoint;
import calralia.dxf.common.DxfValuePair;
import calralia.dxf.math.TransformContext;

/**
 * An MTEXT: its text is the 3 chunks followed by 1, with inline formatting codes.
 */
public class DxfEntityMText extends DxfEntity
{
	/**
	 * A formatting code: \P paragraph, \~ hard space, \\ \{ \} escaped characters, \S stacked
	 * fractions, single-letter switches and codes with a value ended by ';', or a brace.
	 */
	private static final Pattern	FORMAT	= Pattern
													.compile("\\\\P|\\\\~|\\\\([\\\\{}])|\\\\S([^;]*);|\\\\[LlOoKkX]|\\\\[A-Za-z][^;\\\\]*;|[{}]");

	/**
	 * Screen height; 0 until transform has run.
	 */
	private double					height	= 0;
	private DxfPoint				insertPoint	= new DxfPoint();

	public DxfEntityMText() {
		super("MTEXT");
	}

	public String getPlainText() {
		StringBuilder raw = new StringBuilder();
		for (Iterator<DxfValuePair> i = iterator(); i.hasNext(); ) {
			DxfValuePair pair = i.next();
			if (pair.getGroupCode() == 3) {
				raw.append(pair.getDxfValue().getValue());
			}
		}
		raw.append(getValue(1).getValue());

		StringBuffer plain = new StringBuffer();
		// For raw "{\fArial;AB\Pa\S1^2;}" the brace and \fArial; are dropped, \P becomes a newline
		// and \S1^2; becomes 1/2, giving "AB", a newline, then "a1/2".
		Matcher m = FORMAT.matcher(raw);
		while (m.find()) {
			String code = m.group();
			String replacement = "";
			if ("\\P".equals(code)) {
				replacement = "\n";
			} else if ("\\~".equals(code)) {
				replacement = " ";
			} else if (m.group(1) != null) {
				replacement = m.group(1);
			} else if (m.group(2) != null) {
				replacement = m.group(2).replaceAll("[\\^#]", "/");
			}
			// quoteReplacement is needed because an escaped backslash yields "\" as replacement,
			// which appendReplacement would otherwise read as an escape.
			m.appendReplacement(plain, Matcher.quoteReplacement(replacement));
		}
		m.appendTail(plain);
		return plain.toString();
	}

	public double getHeight() {
		return height;
	}

	public double getRotation() {
		return getValue(50).getDoubleValue();
	}

	public DxfPoint getInsertPoint() {
		return insertPoint;
	}

	@Override
	public Class getElementClass() {
		return Text.class;
	}

	@Override
	public void transform(final TransformContext context) {
		// transformWidth also applies the insert placement's scale, so text in a scaled block
		// grows with it.
		height = context.transformWidth(getValue(40).getDoubleValue());
		transformPoint(insertPoint, 10, context);
	}
}
