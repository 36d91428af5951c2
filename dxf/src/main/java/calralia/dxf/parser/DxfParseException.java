package calralia.dxf.parser;

/**
 * The input is not a DXF file that can be read.
 */
public class DxfParseException extends Exception
{
	private static final long	serialVersionUID	= 1L;

	public DxfParseException(final String message) {
		super(message);
	}
}
