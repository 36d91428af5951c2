/*
 * Turns the OBJECTS section into DxfObject instances. Each code 0 group first flushes the object
 * in progress, then either starts a registered ObjectHandler for that type name or starts an
 * anonymous generic object that reports the type string. Raw group pairs are collected in values
 * on both paths and attached to the object when flushCurrent adds it to the document. end must be
 * called so that the final object is stored.
 */
package calralia.dxf.section;

import java.util.HashMap;

import calralia.dxf.parser.DxfParseException;
import calralia.dxf.parser.GroupParser;
import calralia.dxf.parser.HandlerContainer;
import calralia.dxf.parser.objects.ObjectHandler;
import calralia.dxf.DxfUtils;
import calralia.dxf.common.DxfValue;
import calralia.dxf.common.DxfValuePairCollection;
import calralia.dxf.common.objects.DxfObject;

public class ObjectsSectionReader extends AbstractSectionReader implements HandlerContainer
{
	/**
	 * Keyed by each handler's getObjectType; registering a second handler for the same type
	 * replaces the first.
	 */
	private HashMap<String, ObjectHandler> objectHandlers = new HashMap<String, ObjectHandler>();
	private ObjectHandler activeHandler;
	private boolean usingHandler = false;
	private DxfObject currentObject = null;
	protected boolean inUnknownObject = false;
	private DxfValuePairCollection values = new DxfValuePairCollection();
	
	public void end() {
		flushCurrent();
	}

	public String getSectionName()
	{
		return "OBJECTS";
	}

	public void parseGroup(int groupCode, DxfValue value) throws DxfParseException
	{
		// Generic objects keep every group raw. Code 5 also sets their ID, because there is no
		// handler to read it.
		if(inUnknownObject && groupCode != 0)
		{
			values.put(groupCode,value);
			if(groupCode == 5)
			{
				currentObject.setID(DxfUtils.parseIDString(value.getValue()));
			}
		}
		if(groupCode == 0)
		{
			flushCurrent();
			if(objectHandlers.containsKey(value.getValue()))
			{
				usingHandler = true;
				inUnknownObject = false;
				activeHandler = objectHandlers.get(value.getValue());
				// The document is set again at activation, because addHandler may have run before
				// setDocument.
				activeHandler.setDocument(document);
				activeHandler.startObject();
			}
			else
			{
				// No handler registered for this type: keep it as a generic object
				usingHandler = false;
				inUnknownObject = true;
				final String type = value.getValue();
				currentObject = new DxfObject(){

					@Override
					public String getType() {
						return type;
					}
					
				};
				currentObject.setDocument(document);
			}
		}
		else if(usingHandler)
		{
			values.put(groupCode,value);
			activeHandler.parseGroup(groupCode,value);
		}
	}

	public void reset()
	{
		usingHandler = false;
		inUnknownObject = false;
	}
	public void addHandler(GroupParser parser)
	{
		// Throws ClassCastException if the parser is not an ObjectHandler.
		ObjectHandler handler = (ObjectHandler)parser;
		handler.setDocument(document);
		objectHandlers.put(handler.getObjectType(),handler);
	}
	/**
	 * The handler branch leaves usingHandler set; the next code 0 group reassigns it.
	 */
	protected void flushCurrent()
	{
		if(usingHandler)
		{
			activeHandler.endObject();
			DxfObject object = activeHandler.getObject();
			object.setDocument(document);
			object.setValues(values);
			document.addObject(object);
			values = new DxfValuePairCollection();
		}
		if(inUnknownObject)
		{
			currentObject.setValues(values);
			document.addObject(currentObject);
			values = new DxfValuePairCollection();
			currentObject = null;
			inUnknownObject = false;
		}
	}
}
