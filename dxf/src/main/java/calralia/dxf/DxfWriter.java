package calralia.dxf;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;

/**
 * Writes DXF group pairs as text: the group code on one line and its value on the next. R12 table
 * records have no subclass markers (readers find their names only without them), so an R12 writer
 * leaves out group 100 in TABLES; entities keep theirs, which the HATCH that R12 lacks needs.
 */
public class DxfWriter
{
	private static final String	LINE_END	= "\r\n";

	private Writer				writer;
	private boolean				r12;
	private String				section		= "";
	private IOException			error		= null;

	public DxfWriter(final OutputStream out, final String encoding, final boolean r12)
			throws UnsupportedEncodingException {
		writer = new OutputStreamWriter(out, encoding);
		this.r12 = r12;
	}

	public void section(final String name) {
		dxfString(0, "SECTION");
		dxfString(2, name);
		section = name;
	}

	public void sectionHeader() {
		section("HEADER");
	}

	public void sectionEnd() {
		dxfString(0, "ENDSEC");
	}

	public void entity(final String type) {
		dxfString(0, type);
	}

	/**
	 * A null value is written as an empty line. The first write error is kept for flush to throw.
	 */
	public void dxfString(final int code, final String value) {
		if (error != null || (r12 && code == 100 && "TABLES".equals(section))) {
			return;
		}
		try {
			writer.write(code + LINE_END + (value == null ? "" : value) + LINE_END);
		} catch (IOException e) {
			error = e;
		}
	}

	public void flush() throws IOException {
		if (error != null) {
			throw error;
		}
		writer.flush();
	}
}
