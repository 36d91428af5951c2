/*
 * Tests parsing DXF text into documents. The inputs are the R12 constant, short group sequences
 * built by group, and the other-program.dxf resource. parse encodes the text in the given encoding
 * and passes that same encoding to DxfReader in the options map, so the bytes and the reader
 * agree. The checks cover entity types, layers, colours, inline POLYLINE vertices, handles, hatch
 * boundary paths, the objects section, parse errors and the GBK default. The round trips compare
 * entities and written text using DxfDocumentTest.write.
 */
package calralia.dxf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

import calralia.dxf.common.entities.DxfEntity;
import calralia.dxf.common.entities.DxfEntityHatch;
import calralia.dxf.common.entities.DxfEntityInsert;
import calralia.dxf.common.entities.DxfEntityLWPolyline;
import calralia.dxf.common.entities.DxfEntityMText;
import calralia.dxf.common.entities.DxfEntityPolyline;
import calralia.dxf.common.entities.DxfEntityText;
import calralia.dxf.common.entities.util.HatchBoundaryLoop;
import calralia.dxf.common.objects.DxfObjectDictionary;
import calralia.dxf.math.TransformContext;
import calralia.dxf.parser.DxfParseException;

public class DxfReaderTest {

	/**
	 * An R12 file as other programs write it: no handles, no subclass markers, POLYLINE with inline
	 * VERTEX records, a layer that the tables don't name.
	 */
	static final String	R12	= group(0, "SECTION", 2, "HEADER", 9, "$ACADVER", 1, "AC1009", 9, "$EXTMIN", 10, "0.0", 20,
									"0.0", 9, "$EXTMAX", 10, "100.0", 20, "100.0", 0, "ENDSEC", 0, "SECTION", 2, "TABLES", 0,
									"TABLE", 2, "LAYER", 70, "1", 0, "LAYER", 2, "RED", 70, "0", 62, "1", 6, "CONTINUOUS", 0,
									"ENDTAB", 0, "ENDSEC", 0, "SECTION", 2, "ENTITIES", 0, "LINE", 8, "RED", 10, "10.0", 20,
									"10.0", 11, "90.0", 21, "90.0", 0, "POLYLINE", 8, "0", 66, "1", 70, "1", 10, "0.0", 20,
									"0.0", 0, "VERTEX", 8, "0", 10, "20.0", 20, "20.0", 0, "VERTEX", 8, "0", 10, "80.0", 20,
									"20.0", 0, "VERTEX", 8, "0", 10, "50.0", 20, "70.0", 0, "SEQEND", 8, "0", 0, "CIRCLE", 8,
									"NOLAYER", 10, "50.0", 20, "50.0", 40, "10.0", 0, "ENDSEC", 0, "EOF");

	/**
	 * Each item is followed by a newline, so the arguments alternate group code and value. These
	 * LF endings, unlike the writer's CRLF, parse as well.
	 */
	static String group(final Object... pairs) {
		StringBuilder dxf = new StringBuilder();
		for (Object item : pairs) {
			dxf.append(item).append("\n");
		}
		return dxf.toString();
	}

	static DxfDocument parse(final String dxf, final String encoding) throws Exception {
		return parse(new ByteArrayInputStream(dxf.getBytes(encoding)), encoding);
	}

	static DxfDocument parse(final InputStream in, final String encoding) throws Exception {
		// Only the ENCODING key is set. With no key at all the reader uses GBK, as
		// theEncodingDefaultsToGbk shows.
		return new DxfReader().parse(in, Collections.singletonMap(DxfReader.ENCODING, encoding));
	}

	static DxfDocument otherProgramsFile() throws Exception {
		// The tests below index this AC1015 file's entities by position: 0 LINE, 1 hidden LINE, 2
		// CIRCLE, 3 LWPOLYLINE, 4 TEXT, 5 MTEXT, 6 HATCH and 7 INSERT.
		return parse(DxfReaderTest.class.getResourceAsStream("/other-program.dxf"), "UTF-8");
	}

	private static List<String> entities(final DxfDocument doc) {
		List<String> list = new ArrayList<String>();
		for (DxfEntity entity : doc.getAllEntities()) {
			// The type plus toString lists every group value in order, so equal lists mean the
			// same entities with the same values.
			list.add(entity.getType() + entity);
		}
		return list;
	}

	@Test
	public void readsWhatOtherProgramsWriteAndWritesItBack() throws Exception {
		DxfDocument doc = otherProgramsFile();
		// Entities come back in file order with their layer names. The first line reads red, and
		// layer HIDDEN reads as not visible.
		assertEquals("AC1015", doc.getHeader().getDxfVersion());
		List<String> types = new ArrayList<String>();
		for (DxfEntity entity : doc.getAllEntities()) {
			types.add(entity.getType() + " " + entity.getLayer().getName());
		}
		assertEquals("[LINE WALLS, LINE HIDDEN, CIRCLE 0, LWPOLYLINE WALLS, TEXT 0, MTEXT 0, HATCH 0, INSERT 0]",
				types.toString());
		assertEquals(Color.red, doc.getAllEntities().iterator().next().getRGBColor());
		assertTrue(doc.getLayer("WALLS").isVisible());
		assertFalse(doc.getLayer("HIDDEN").isVisible());
		assertEquals("*Active", doc.getActiveViewport().getValue(2).getValue());

		Object[] entities = doc.getAllEntities().toArray();
		DxfEntityText text = (DxfEntityText) entities[4];
		text.transform(new TransformContext());
		assertEquals("Hello 你好", text.getText());
		assertEquals("Bold line\nnext", ((DxfEntityMText) entities[5]).getPlainText());
		DxfEntityInsert insert = (DxfEntityInsert) entities[7];
		assertEquals("BOX", insert.getBlock().getName());
		assertTrue(insert.getBlock().getEntities().get(0) instanceof DxfEntityLWPolyline);

		// the root dictionary files the objects its entries (and theirs) name
		DxfObjectDictionary root = doc.getObjects().getRootDictionary();
		// getDictionaryForID(0x1A) returns the object with ID 0xD, the dictionary holding that
		// LAYOUT entry. Objects reached this way are found by ID but aren't listed by
		// getObjectsByType.
		assertEquals(0xA, root.getID());
		assertEquals("LAYOUT", doc.getObjects().getObjectByID(0x1A).getType());
		assertSame(doc.getObjects().getObjectByID(0xD), root.getDictionaryForID(0x1A));
		assertTrue(doc.getObjects().getObjectsByType("LAYOUT").isEmpty());

		// Writing, reading the result and writing again must give equal entities and identical
		// text, so the second round trip changes nothing.
		String written = DxfDocumentTest.write(doc, "UTF-8");
		DxfDocument again = parse(written, "UTF-8");
		assertEquals(entities(doc), entities(again));
		assertEquals(written, DxfDocumentTest.write(again, "UTF-8"));
	}

	@Test
	public void readsBackWhatCreateDxfR12Writes() throws Exception {
		DxfDocument doc = DxfDocumentTest.demoDocument();
		String written = DxfDocumentTest.write(doc, "GBK");
		DxfDocument read = parse(written, "GBK");
		assertEquals(entities(doc), entities(read));
		assertEquals(written, DxfDocumentTest.write(read, "GBK"));
	}

	@Test
	public void polylineKeepsItsVertexRecordsInline() throws Exception {
		DxfDocument doc = parse(R12, "GBK");
		// The polyline's own 10/20 point (0, 0) is not a vertex; only the three VERTEX records
		// are, and 70 = 1 makes the polyline closed.
		DxfEntityPolyline polyline = (DxfEntityPolyline) doc.getAllEntities().toArray()[1];
		assertEquals(3, polyline.getVertices().size());
		assertTrue(polyline.isClosed());
		assertEquals("80.0", polyline.getVertex(1).getValue(10).getValue());
		// The inline records, SEQEND included, stay in the polyline's values in file order.
		assertTrue(polyline.toString().endsWith("0=VERTEX, 8=0, 10=50.0, 20=70.0, 0=SEQEND, 8=0}"));
		// the entity after SEQEND starts anew
		assertEquals("CIRCLE", ((DxfEntity) doc.getAllEntities().toArray()[2]).getType());
	}

	@Test
	public void entitiesWithoutHandlesGetDistinctIDsAndUnknownLayersTheRootLayer() throws Exception {
		// None of the R12 entities has a group 5 handle, yet the three still get three different
		// IDs.
		DxfDocument doc = parse(R12, "GBK");
		Set<Long> ids = new HashSet<Long>();
		for (DxfEntity entity : doc.getAllEntities()) {
			ids.add(entity.getID());
		}
		assertEquals(3, ids.size());
		Object[] entities = doc.getAllEntities().toArray();
		// The line's colour comes from layer RED's 62 = 1. The circle's NOLAYER isn't in the
		// tables, so it gets the root layer while its group 8 value stays NOLAYER.
		assertEquals(Color.red, ((DxfEntity) entities[0]).getRGBColor());
		assertSame(doc.getRootLayer(), ((DxfEntity) entities[2]).getLayer());
		assertEquals("the value names the layer still", "NOLAYER", ((DxfEntity) entities[2]).getValue(8).getValue());
	}

	@Test
	public void handlesAndLayersOfVertexRecordsAreNotThePolylines() throws Exception {
		// The VERTEX and SEQEND records carry handles 30 and 31 and layer OTHER. The polyline
		// keeps its own handle 2F and layer 0 instead of taking these later values.
		DxfDocument doc = parse(group(0, "SECTION", 2, "ENTITIES", 0, "POLYLINE", 5, "2F", 8, "0", 0, "VERTEX", 5, "30",
				8, "OTHER", 10, "1.0", 20, "2.0", 0, "SEQEND", 5, "31", 0, "ENDSEC", 0, "EOF"), "GBK");
		DxfEntity polyline = doc.getAllEntities().iterator().next();
		assertEquals(0x2F, polyline.getID());
		assertSame(doc.getRootLayer(), polyline.getLayer());
	}

	@Test
	public void lwPolylineVerticesComeFromItsRepeatedPoints() throws Exception {
		DxfDocument doc = otherProgramsFile();
		DxfEntityLWPolyline lw = (DxfEntityLWPolyline) doc.getAllEntities().toArray()[3];
		// Each repeated 10/20 pair becomes one vertex. A fresh context only negates y, so after
		// transform vertex 2 reads (40, -40).
		assertEquals(3, lw.getVertices().size());
		assertFalse(lw.isClosed());
		lw.transform(new TransformContext());
		assertEquals(40.0, lw.getVertex(2).getPoint().getX(), 0);
		assertEquals(-40.0, lw.getVertex(2).getPoint().getY(), 0);
	}

	@Test
	public void hatchPolylinePathsBecomeBoundaryEdges() throws Exception {
		DxfEntityHatch hatch = (DxfEntityHatch) otherProgramsFile().getAllEntities().toArray()[6];
		// The file's one polyline path becomes a single DxfEntityPolyline edge with four vertices.
		assertEquals(1, hatch.getBoundaryLoops().size());
		Iterator<DxfEntity> edges = hatch.getBoundaryLoops().get(0).getBoundaryEdgesIterator();
		DxfEntityPolyline edge = (DxfEntityPolyline) edges.next();
		assertFalse(edges.hasNext());
		assertEquals(4, edge.getVertices().size());
		assertEquals("150.0", edge.getVertex(2).getValue(10).getValue());

		// the exporter demo's form: no vertex count, seed points after the paths
		DxfDocument doc = parse(group(0, "SECTION", 2, "ENTITIES", 0, "HATCH", 10, "0.0", 20, "0.0", 91, "2", 92, "2",
				72, "0", 73, "0", 10, "1.0", 20, "1.0", 72, "0", 73, "0", 10, "2.0", 20, "2.0", 92, "1", 93, "1", 72,
				"1", 10, "5.0", 20, "5.0", 11, "6.0", 21, "6.0", 97, "0", 75, "0", 76, "1", 98, "1", 10, "9.0", 20,
				"9.0", 0, "ENDSEC", 0, "EOF"), "GBK");
		List<HatchBoundaryLoop> loops = ((DxfEntityHatch) doc.getAllEntities().iterator().next()).getBoundaryLoops();
		// The first loop's polyline has only two vertices, so neither the line edge's points nor
		// the seed point are taken as vertices.
		assertEquals(2, loops.size());
		assertEquals(2, ((DxfEntityPolyline) loops.get(0).getBoundaryEdgesIterator().next()).getVertices().size());
		assertFalse("edges of other paths are skipped", loops.get(1).getBoundaryEdgesIterator().hasNext());
	}

	@Test
	public void aFileThatIsNotDxfIsAParseError() throws Exception {
		// Text, input that stops after a group code, and empty input must each raise
		// DxfParseException with a message. fail throws an AssertionError that this catch doesn't
		// take, so a parse that returns fails the test.
		for (String text : new String[] { "hello\nworld\n", "0\nSECTION\n2\n", "" }) {
			try {
				parse(text, "GBK");
				fail(text);
			} catch (DxfParseException e) {
				assertNotNull(e.getMessage());
			}
		}
	}

	@Test
	public void theEncodingDefaultsToGbk() throws Exception {
		byte[] gbk = group(0, "SECTION", 2, "ENTITIES", 0, "TEXT", 1, "中文", 0, "ENDSEC", 0, "EOF").getBytes("GBK");
		Map<String, String> none = Collections.emptyMap();
		// With an empty options map, the GBK bytes still decode to the same label.
		DxfEntity text = new DxfReader().parse(new ByteArrayInputStream(gbk), none).getAllEntities().iterator().next();
		assertEquals("中文", text.getValue(1).getValue());
	}
}
