/*
 * Holds a DXF drawing as its seven section objects. Beside them it keeps lookups filled while
 * reading: layers by name, styles, the active viewport and a root layer named "0". Entity and
 * block calls go straight to their section objects, so the entities section is the one list that
 * write emits. Before any section is written, write sets the writer's R12 mode from the header's
 * version.
 */
package calralia.dxf;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import calralia.dxf.common.DxfBlock;
import calralia.dxf.common.entities.DxfEntity;
import calralia.dxf.common.objects.DxfObject;
import calralia.dxf.common.section.DxfBlocks;
import calralia.dxf.common.section.DxfClasses;
import calralia.dxf.common.section.DxfEntities;
import calralia.dxf.common.section.DxfHeader;
import calralia.dxf.common.section.DxfObjects;
import calralia.dxf.common.section.DxfTables;
import calralia.dxf.common.section.DxfThumbnailImage;
import calralia.dxf.common.tables.DxfTableLayer;
import calralia.dxf.common.tables.DxfTableStyle;
import calralia.dxf.common.tables.DxfTableVPort;

/**
 * A DXF drawing: its sections, and the layers, styles and viewport found in its tables.
 */
public class DxfDocument
{
	/**
	 * setHeader can replace this header. write reads its DXF version, so the header decides the
	 * R12 mode.
	 */
	private DxfHeader					header			= new DxfHeader();
	private DxfClasses					classes			= new DxfClasses();
	private DxfTables					tables			= new DxfTables();
	private DxfBlocks					blocks			= new DxfBlocks();
	private DxfEntities					entities		= new DxfEntities();
	private DxfObjects					objects			= new DxfObjects();
	private DxfThumbnailImage			thumbnailImage	= new DxfThumbnailImage();

	/**
	 * Keyed by layer name, in insertion order. Adding a layer under a name already present
	 * replaces the old one but keeps its place in the order.
	 */
	private Map<String, DxfTableLayer>	layers			= new LinkedHashMap<String, DxfTableLayer>();
	private List<DxfTableStyle>			styles			= new ArrayList<DxfTableStyle>();
	/**
	 * Entities on a layer that the tables don't name fall back to this one, named "0".
	 */
	private DxfTableLayer				rootLayer		= new DxfTableLayer();
	/**
	 * Stays null until setActiveViewport is called.
	 */
	private DxfTableVPort				activeViewport	= null;

	public DxfDocument() {
		// The root layer is never put in the layers map, so getLayer("0") finds a layer only when
		// a table adds one of that name.
		rootLayer.setName("0");
		rootLayer.setDocument(this);
	}

	/**
	 * A new empty R12 drawing with the default header and tables.
	 */
	public static DxfDocument createDxfR12() {
		DxfDocument doc = new DxfDocument();
		// AC1009 is the DXF version code of R12. Header and tables both get it so that their
		// defaults agree.
		DxfHeader.initHeader(doc, "AC1009");
		DxfTables.initTables(doc, "AC1009");
		return doc;
	}

	public DxfHeader getHeader() {
		return header;
	}

	public void setHeader(final DxfHeader header) {
		this.header = header;
	}

	public DxfClasses getClasses() {
		return classes;
	}

	public DxfTables getTables() {
		return tables;
	}

	public DxfBlocks getBlocks() {
		return blocks;
	}

	public DxfObjects getObjects() {
		return objects;
	}

	public void addBlock(final DxfBlock block) {
		blocks.addBlock(block);
	}

	public void addLayer(final DxfTableLayer layer) {
		// The key is the name at the time of adding, so renaming the layer later leaves it under
		// its old key.
		layers.put(layer.getName(), layer);
	}

	public DxfTableLayer getLayer(final String name) {
		// Returns null for any name no layer was added under.
		return layers.get(name);
	}

	public boolean containsLayer(final String name) {
		return layers.containsKey(name);
	}

	public DxfTableLayer getRootLayer() {
		return rootLayer;
	}

	public void addStyle(final DxfTableStyle style) {
		styles.add(style);
	}

	public void setActiveViewport(final DxfTableVPort viewport) {
		activeViewport = viewport;
	}

	public DxfTableVPort getActiveViewport() {
		return activeViewport;
	}

	public void addEntity(final DxfEntity entity) {
		entities.addEntity(entity);
	}

	/**
	 * An element without an entity passes null, which removes nothing.
	 */
	public void removeEntity(final DxfEntity entity) {
		if (entity != null) {
			entities.removeEntity(entity);
		}
	}

	/**
	 * Empties only the entities section; blocks, layers, styles and tables stay.
	 */
	public void clearEnities() {
		entities.clear();
	}

	public Collection<DxfEntity> getAllEntities() {
		return entities.getAllEntities();
	}

	public void addObject(final DxfObject object) {
		objects.addObject(object);
	}

	public void setThumbnailImage(final DxfThumbnailImage thumbnailImage) {
		this.thumbnailImage = thumbnailImage;
	}

	/**
	 * Writes every section, each of which leaves itself out when empty (but HEADER), then EOF.
	 */
	public void write(final OutputStream out, final String encoding) throws IOException {
		// R12 mode applies only when the header version is exactly "AC1009". Any other or unset
		// version also writes subclass markers in TABLES.
		DxfWriter writer = new DxfWriter(out, encoding, "AC1009".equals(header.getDxfVersion()));
		header.write(writer);
		classes.write(writer);
		tables.write(writer);
		blocks.write(writer);
		entities.write(writer);
		objects.write(writer);
		thumbnailImage.write(writer);
		writer.dxfString(0, "EOF");
		// Throws the first write error the writer kept, so a failure in any section comes out
		// here.
		writer.flush();
	}
}
