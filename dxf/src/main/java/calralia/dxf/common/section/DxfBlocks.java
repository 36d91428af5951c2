/*
 * Holds named block definitions in insertion order and writes them as the BLOCKS section. Blocks
 * are keyed by their own name, so addBlock and getBlock share one map. write emits, for each
 * block, its header record, then its entities, then its end record. It wraps these in a section
 * start and end only when at least one block is stored.
 */
package calralia.dxf.common.section;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import calralia.dxf.DxfWriter;
import calralia.dxf.common.DxfBlock;
import calralia.dxf.common.entities.DxfEntity;

public class DxfBlocks implements DxfSection {

	/**
	 * Keyed by block name; a LinkedHashMap keeps the write order equal to first-insertion order.
	 */
	private Map<String, DxfBlock> blocks;

	public DxfBlocks() {
		blocks = new LinkedHashMap<String, DxfBlock>();
	}

	// //////////////////////////////////////////////////////////////////
	// ////////////////////------implements interface
	// DxfSection------/////////////////////
	// //////////////////////////////////////////////////////////////////
	@Override
	public String getSectionName() {
		return "BLOCKS";
	}

	// //////////////////////////////////////////////////////////////////
	// ////////////////////////////----APIs----////////////////////////////
	// //////////////////////////////////////////////////////////////////
	// ---------------------------------------------------------------------
	// API: add the block to the block table
	// ---------------------------------------------------------------------
	public void addBlock(DxfBlock block) {

		// A second block with the same name replaces the first but keeps the first one's place in
		// the write order.
		blocks.put(block.getName(), block);
	}

	// ---------------------------------------------------------------------
	// API: get a block object by the block name
	// ---------------------------------------------------------------------
	public DxfBlock getBlock(String name) {

		return blocks.get(name);
	}

	// ---------------------------------------------------------------------
	// API: get all stored blocks
	// ---------------------------------------------------------------------
	public Collection<DxfBlock> getAllBlocks() {

		// Returns the map's live values view, so later addBlock calls show up in it.
		return blocks.values();
	}

	// //////////////////////////////////////////////////////////////////
	// ////////////////////------dxf file write------/////////////////////
	// //////////////////////////////////////////////////////////////////
	public void write(DxfWriter dxfWriter) {

		// An empty table writes nothing at all, not even an empty section.
		if (blocks.isEmpty()) {
			return;
		}

		dxfWriter.section(getSectionName());

		// A block's entities must sit between its header and its end record, which is what ties
		// them to that block in the output.
		for (DxfBlock block : blocks.values()) {

			// write the block entity
			block.write(dxfWriter);

			// write the block's entities
			for (DxfEntity entity : block.getEntities()) {

				entity.write(dxfWriter);
			}

			// write block end
			block.getBlockEnd().write(dxfWriter);
		}

		dxfWriter.sectionEnd();
	}
}
