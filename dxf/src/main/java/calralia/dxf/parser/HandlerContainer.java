package calralia.dxf.parser;

/**
 * A reader that hands the records of some types to registered parsers.
 */
public interface HandlerContainer
{
	public void addHandler(GroupParser parser);
}
