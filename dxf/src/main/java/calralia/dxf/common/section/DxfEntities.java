/*
 * Keeps the drawing's entities in insertion order, keyed by each entity's ID, and writes them as
 * the ENTITIES section. Lookup, replacement and removal all go through that ID. So the ID must be
 * set before addEntity and stay unchanged while the entity is stored.
 */
package calralia.dxf.common.section;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import calralia.dxf.DxfWriter;
import calralia.dxf.common.entities.DxfEntity;

public class DxfEntities implements DxfSection{
	
	private Map<Long, DxfEntity> entities;
	
	
	public DxfEntities() {
		
		entities = new LinkedHashMap<Long, DxfEntity>();
	}
	
	
	// //////////////////////////////////////////////////////////////////
	// ////////////////////------implements interface
	// DxfSection------/////////////////////
	// //////////////////////////////////////////////////////////////////
	
	@Override
	public String getSectionName() {
		
		return "ENTITIES";
	}
	
	
	// //////////////////////////////////////////////////////////////////
	// ////////////////////////////----APIs----////////////////////////////
	// //////////////////////////////////////////////////////////////////
	public void addEntity(DxfEntity entity) {
		
		// An entity whose ID is already present replaces the stored one and keeps its position in
		// the write order.
		entities.put(entity.getID(), entity);
	}
	
	
	public Collection<DxfEntity> getAllEntities() {
		
		// A live view of the map, so later adds and removals show up in it.
		return entities.values();
	}
	
	
	public DxfEntity getEntityByID(long id) {
		
		return entities.get(id);
	}
	
	
	public void removeEntity(DxfEntity entity) {
		
		// Removes by ID only, so whatever entity is stored under that ID goes, even if it is a
		// different object.
		entities.remove(Long.valueOf(entity.getID()));
	}
	
	
	public void clear() {
		
		entities.clear();
	}
	
	
	// //////////////////////////////////////////////////////////////////
	// ////////////////////------dxf file write------/////////////////////
	// //////////////////////////////////////////////////////////////////
	
	public void write(DxfWriter dxfWriter){
		
		// Nothing is written for an empty map, not even the section markers.
		if(entities.isEmpty()){
			return;
		}
		
		// ENTITIES section start
		dxfWriter.section(getSectionName());
		
		// entities
		for(DxfEntity entity : entities.values()){
			entity.write(dxfWriter);
		}
		
		// ENTITIES section end
		dxfWriter.sectionEnd();
	}

}
