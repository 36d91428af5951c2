/*
 * Builds DxfBlock objects from the group stream of the BLOCKS section and delegates entity groups
 * to the inherited entity reader. A code 0 group of BLOCK opens a block header, ENDBLK closes it,
 * and any other type starts an entity that belongs to the current block. The inBlock and
 * inBlockEnd flags route every later group: header fields go onto currentBlock, end-marker groups
 * go into the block end's value collection, and the rest go to the superclass. The flushEntity
 * override adds each finished entity to currentBlock, so a block must be open before its entities
 * arrive.
 */
package calralia.dxf.section;

import calralia.dxf.parser.DxfParseException;
import calralia.dxf.DxfUtils;
import calralia.dxf.common.DxfBlock;
import calralia.dxf.common.DxfValue;
import calralia.dxf.common.DxfValuePairCollection;
import calralia.dxf.common.entities.DxfEntity;

public class BlocksSectionReader extends EntitySectionReaderBase
{
	public static final int CODE_TYPE = 0;
	public static final int CODE_NAME = 2;
	public static final int CODE_SECONDARY_NAME = 3;
	public static final int CODE_DESCRIPTION = 4;
	public static final int CODE_TEXT = 1;
	public static final int CODE_X = 10;
	public static final int CODE_Y = 20;
	public static final int CODE_Z = 30;
	
	protected boolean inBlock = false;
	protected boolean inBlockEnd = false;
	
	private DxfBlock currentBlock;
	private DxfBlock.DxfBlockEnd currentBlockEnd;
	private DxfValuePairCollection blockValues = null;
	private DxfValuePairCollection blockEndValues = null;

	@Override
	public String getSectionName()
	{
		return "BLOCKS";
	}

	@Override
	public void parseGroup(int groupCode, DxfValue value) throws DxfParseException
	{
		// Code 0 groups are never stored here. Groups after ENDBLK are also routed through the
		// switch below, so they reach the superclass as well as being recorded.
		if(groupCode != CODE_TYPE && inBlockEnd)
		{
			blockEndValues.put(groupCode, value);
		}
		
		// Inside a block header every non-type group is kept raw, including those that the switch
		// also copies into typed fields.
		if(groupCode != CODE_TYPE && inBlock)
		{
			blockValues.put(groupCode, value);
		}
		
		switch(groupCode)
		{
		case CODE_TYPE:
			if("BLOCK".equals(value.getValue()))
			{
				inBlock = true;
				inBlockEnd = false;
				currentBlock = new DxfBlock();
				currentBlock.setDocument(document);
				blockValues = new DxfValuePairCollection();
				currentBlock.setValues(blockValues);
			}
			else if("ENDBLK".equals(value.getValue()))
			{
				// Flushing before the block is closed puts the block's last entity into this block
				// rather than leaving it pending.
				flushEntity();	// Flush any active entities
				
				inBlock = false;
				inBlockEnd = true;
				// The block is registered both directly on the document and in the document's
				// block collection.
				document.addBlock(currentBlock);
				document.getBlocks().addBlock(currentBlock);
				currentBlockEnd = new DxfBlock.DxfBlockEnd();
				currentBlockEnd.setDocument(document);
				blockEndValues = new DxfValuePairCollection();
				currentBlockEnd.setValues(blockEndValues);
				
				// The end marker gets its own value collection, so groups after ENDBLK do not mix
				// with the header values.
				currentBlock.setBlockEnd(currentBlockEnd);
			}
			else
			{
				inBlock = false;
				inBlockEnd = false;
				// Any other type, for example LINE, clears both flags, so the groups that follow
				// are handed to the entity reader.
				super.parseGroup(groupCode,value);
			}
			break;
			
		case CODE_NAME:
			if(inBlock)
			{
				currentBlock.setName(value.getValue());
			}
			else
			{
				super.parseGroup(groupCode,value);
			}
			break;
		case CODE_SECONDARY_NAME:
			// Inside a header the secondary name is kept only in blockValues; outside a header it
			// goes to the entity reader.
			if(!inBlock)
			{
				super.parseGroup(groupCode,value);
			}
			break;
			
		case 5:
			if(inBlock)
			{
				currentBlock.setId(DxfUtils.parseIDString(value.getValue()));
			}
			else
			{
				super.parseGroup(groupCode,value);
			}
			break;
		
		case CODE_DESCRIPTION:
			if(inBlock)
			{
				currentBlock.setDescription(value.getValue());
			}
			else
			{
				super.parseGroup(groupCode,value);
			}
			break;
		case CODE_X:
			if(inBlock)
			{
				currentBlock.getReferencePoint().setX(value.getDoubleValue());
			}
			else
			{
				super.parseGroup(groupCode,value);
			}
			break;
		case CODE_Y:
			if(inBlock)
			{
				currentBlock.getReferencePoint().setY(value.getDoubleValue());
			}
			else
			{
				super.parseGroup(groupCode,value);
			}
			break;
		case CODE_Z:
			if(inBlock)
			{
				currentBlock.getReferencePoint().setZ(value.getDoubleValue());
			}
			else
			{
				super.parseGroup(groupCode,value);
			}
			break;
		case 70:
			if(inBlock)
			{
				currentBlock.setFlags(value.getIntegerValue());
			}
			else
			{
				super.parseGroup(groupCode,value);
			}
			break;
		case 8:
			if(inBlock)
			{
				// If the named layer is unknown to the document, the block falls back to the root
				// layer instead of failing.
				if(document.containsLayer(value.getValue()))
				{
					currentBlock.setLayer(document.getLayer(value.getValue()));
				}
				else
				{
					currentBlock.setLayer(document.getRootLayer());
				}
			}
			else
			{
				super.parseGroup(groupCode,value);
			}
			break;
		default:
			// Inside a header any unhandled code is kept only in the raw collection.
			if(!inBlock)
			{
				super.parseGroup(groupCode,value);
			}
			break;
		}
	}

	@Override
	public void reset()
	{
		// Only the inherited builder flag is cleared here.
		usingBuilder = false;
	}

	@Override
	public void end()
	{
	}
	
	/**
	 * Needs currentBlock to be set. Both branches replace values with a fresh collection, so the
	 * next entity never shares the finished entity's groups.
	 */
	@Override
	protected void flushEntity()
	{
		if(usingBuilder)
		{
			builder.endEntity();
			DxfEntity entity = builder.getEntity();
			entity.setValues(values);
			currentBlock.addEntity(entity);
			
			usingBuilder = false;
			values = new DxfValuePairCollection();
		}
		if(usingCurrentEntity)
		{
			currentEntity.setValues(values);
			currentBlock.addEntity(currentEntity);
			values = new DxfValuePairCollection();
			currentEntity = null;
			usingCurrentEntity = false;
		}
	}
	
	
}
