/*
 * Tests building, writing and checking DXF documents. demoDocument builds one R12 document with a
 * line, a polyline, text, a solid, a circle and a hatch. write serialises a document to a string
 * in a chosen encoding, and the reader and viewer tests reuse both helpers. The writer tests
 * inspect the output for CRLF-separated group pairs and for section order. Where Python with ezdxf
 * is available, they also read the file back with ezdxf. Other tests pin handle seeding, colour
 * index mapping, layer colour fallback, coordinate transforms and number formatting.
 */
package calralia.dxf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.junit.Assume;
import org.junit.Test;

import calralia.dxf.common.DxfValue;
import calralia.dxf.common.DxfVariable;
import calralia.dxf.common.entities.DxfEntity;
import calralia.dxf.common.entities.DxfEntityCircle;
import calralia.dxf.common.entities.DxfEntityHatch;
import calralia.dxf.common.entities.DxfEntityLWPolyline;
import calralia.dxf.common.entities.DxfEntityLine;
import calralia.dxf.common.entities.DxfEntityPolyline;
import calralia.dxf.common.entities.DxfEntitySolid;
import calralia.dxf.common.entities.DxfEntityText;
import calralia.dxf.common.entities.DxfEntityVertex;
import calralia.dxf.common.section.DxfClasses;
import calralia.dxf.common.section.DxfHeader;
import calralia.dxf.common.section.DxfTables;
import calralia.dxf.common.tables.DxfTableLayer;
import calralia.dxf.math.TransformContext;

public class DxfDocumentTest {

	/**
	 * Builds the entities the way the exporter demos do: typed fields set and the same values put.
	 */
	static DxfDocument demoDocument() {
		// Every handle below comes from getNextID, which hands out the header's current seed and
		// then advances it, so each call here yields a fresh handle.
		DxfDocument doc = DxfDocument.createDxfR12();
		DxfEntityLine line = start(new DxfEntityLine(), doc, "AcDbLine");
		// put appends a group pair, so the typed fields and these raw values describe the same
		// entity. 10/20 is the start point, 11/21 is the end point, and green maps to colour index
		// 3.
		line.put(10, 1.5);
		line.put(20, -2.0);
		line.put(62, DxfUtils.getColorCode(Color.green));
		line.put(11, 10.0);
		line.put(21, 20.0);
		doc.addEntity(line);

		DxfEntityPolyline polyline = start(new DxfEntityPolyline(), doc, "AcDbPolyline");
		// Group 66 = 1 says vertex records follow, and 70 = 1 marks the polyline closed. The
		// polyline's own values also carry each VERTEX record inline, next to the vertex objects.
		polyline.setFlags(1);
		polyline.put(66, 1);
		polyline.put(70, 1);
		polyline.put(62, DxfUtils.getColorCode(Color.white));
		for (int i = 0; i < 3; i++) {
			DxfEntityVertex vertex = new DxfEntityVertex();
			vertex.put(10, i * 10.0);
			vertex.put(20, -i * 5.0);
			// Each pass appends one inline VERTEX record with its own handle and adds the matching
			// vertex object. The points are (0, 0), (10, -5) and (20, -10), and savePolygin later
			// copies vertex points back into these records.
			polyline.put(0, "VERTEX");
			polyline.put(5, doc.getHeader().getNextID());
			polyline.put(8, "0");
			polyline.put(10, i * 10.0);
			polyline.put(20, -i * 5.0);
			polyline.addVertex(vertex);
		}
		// SEQEND closes the inline vertex records and takes a handle of its own.
		polyline.put(0, "SEQEND");
		polyline.put(5, doc.getHeader().getNextID());
		doc.addEntity(polyline);

		DxfEntityText text = start(new DxfEntityText(), doc, "AcDbText");
		text.setText("中文标签");
		text.put(10, 3.0);
		text.put(20, 4.0);
		// DXF group 72 is the horizontal justification, and with it non-zero the second alignment
		// point 11/21 is written as well. The label is non-ASCII, so writing it exercises the
		// chosen encoding.
		text.put(72, "5");
		text.put(62, DxfUtils.getColorCode(Color.blue));
		text.put(11, 30.0);
		text.put(21, 4.0);
		text.put(40, 2.5);
		text.put(1, text.getText());
		doc.addEntity(text);

		DxfEntitySolid solid = start(new DxfEntitySolid(), doc, "AcDbTrace");
		solid.put(62, 251);
		for (int i = 0; i < 4; i++) {
			// The codes 10+i and 20+i give the four corners. i = 0 puts (0, 0) in 10/20, i = 1
			// puts (1, 0) in 11/21, i = 2 puts (0, -1) in 12/22, and i = 3 puts (1, -1) in 13/23,
			// the vtx3 that the ezdxf test expects.
			solid.put(10 + i, (double) (i % 2));
			solid.put(20 + i, (double) -(i / 2));
		}
		doc.addEntity(solid);

		DxfEntityCircle circle = start(new DxfEntityCircle(), doc, "AcDbCircle");
		circle.put(10, 5.0);
		circle.put(20, 6.0);
		// No 62 colour group is put, so ezdxf reports None for the circle's colour.
		circle.put(40, 7.0);
		doc.addEntity(circle);

		// as DxfImportExportDemo.initHatch, with the layer and colour before the subclass markers
		DxfEntityHatch hatch = new DxfEntityHatch();
		// The hatch doesn't pass through start, so no document or layer object is set on it. Only
		// the raw 5 and 8 values give its handle and layer.
		hatch.setID(doc.getHeader().getNextID());
		hatch.put(5, hatch.getID());
		hatch.put(8, "0");
		hatch.put(62, 3);
		hatch.put(100, "AcDbEntity");
		hatch.put(100, "AcDbHatch");
		// The groups are pattern ANSI31, 70 = 1 for solid fill, 91 = 1 boundary path and 92 = 2
		// for a polyline path. No 93 vertex count follows, which is the form the reader test also
		// parses.
		hatch.put(2, "ANSI31");
		hatch.put(70, 1);
		hatch.put(91, "1");
		hatch.put(92, "2");
		for (int i = 0; i < 4; i++) {
			hatch.put(72, "0");
			hatch.put(73, "0");
			// The corners trace a square, each preceded by 72/73 zeros: i = 0 gives (20, -40), i =
			// 1 gives (40, -40), i = 2 gives (40, -20) and i = 3 gives (20, -20).
			hatch.put(10, (double) (i == 1 || i == 2 ? 40 : 20));
			hatch.put(20, (double) (i < 2 ? -40 : -20));
		}
		// The hatch ends with source boundary count 97, hatch style 75, pattern type 76 and seed
		// point count 98. With 98 = 0, no seed points follow.
		hatch.put(97, "0");
		hatch.put(75, "0");
		hatch.put(76, "1");
		hatch.put(98, "0");
		doc.addEntity(hatch);
		return doc;
	}

	/**
	 * Gives the entity the document, a fresh handle and the root layer. It then puts handle 5, the
	 * AcDbEntity marker, layer name 8 and the subclass marker, in that order.
	 */
	private static <T extends DxfEntity> T start(final T entity, final DxfDocument doc, final String subclass) {
		entity.setDocument(doc);
		entity.setID(doc.getHeader().getNextID());
		entity.setLayer(doc.getRootLayer());
		entity.put(5, entity.getID());
		entity.put(100, "AcDbEntity");
		entity.put(8, entity.getLayer().getName());
		entity.put(100, subclass);
		return entity;
	}

	/**
	 * The bytes are decoded with the same encoding they were written in, so the returned string
	 * matches the file's text.
	 */
	static String write(final DxfDocument doc, final String encoding) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		doc.write(out, encoding);
		return new String(out.toByteArray(), encoding);
	}

	@Test
	public void writesAnR12FileThatAnotherReaderOpens() throws Exception {
		// GBK can hold the non-ASCII label. The output starts with the HEADER section and version
		// AC1009, with every group code and value ended by CRLF.
		String dxf = write(demoDocument(), "GBK");
		assertTrue(dxf.startsWith("0\r\nSECTION\r\n2\r\nHEADER\r\n9\r\n$ACADVER\r\n1\r\nAC1009\r\n"));
		assertTrue(dxf.indexOf("2\r\nTABLES") < dxf.indexOf("2\r\nENTITIES"));
		// split drops trailing empty strings, but text always follows the last ENDTAB, so length
		// minus one counts the five closed tables.
		assertEquals(5, dxf.split("0\r\nENDTAB\r\n").length - 1);
		assertFalse("no empty BLOCKS section", dxf.contains("2\r\nBLOCKS"));
		assertTrue(dxf.endsWith("0\r\nENDSEC\r\n0\r\nEOF\r\n"));

		// The temp file gives ezdxf the same GBK bytes. The script checks that every handle stays
		// below $HANDSEED. For each entity it prints the type, layer, colour, first point among
		// start, insert, center and vtx3, the text, and the vertex lists of POLYLINE and HATCH.
		File file = File.createTempFile("r12", ".dxf");
		OutputStream out = new FileOutputStream(file);
		out.write(dxf.getBytes("GBK"));
		out.close();
		String read = ezdxf("doc = ezdxf.readfile(sys.argv[1], encoding='gbk')\n"
				+ "seed = int(doc.header['$HANDSEED'], 16)\n"
				+ "for e in doc.modelspace():\n"
				+ "    assert int(e.dxf.handle, 16) < seed\n"
				+ "    p = [v.dxf.location.xyz for v in e.vertices] if e.dxftype() == 'POLYLINE' else None\n"
				+ "    p = [list(b.vertices) for b in e.paths] if e.dxftype() == 'HATCH' else p\n"
				+ "    a = e.dxf.all_existing_dxf_attribs()\n"
				+ "    print(e.dxftype(), a['layer'], a.get('color'), a.get('start', a.get('insert', a.get('center', a.get('vtx3')))), a.get('text', ''), p)\n",
				file);
		// A colour of None means no 62 group was written, as for the circle. The solid's printed
		// point is vtx3, its fourth corner.
		assertEquals("LINE 0 3 (1.5, -2.0, 0.0)  None\n"
				+ "POLYLINE 0 7 None  [(0.0, 0.0, 0.0), (10.0, -5.0, 0.0), (20.0, -10.0, 0.0)]\n"
				+ "TEXT 0 5 (3.0, 4.0, 0.0) 中文标签 None\n"
				+ "SOLID 0 251 (1.0, -1.0, 0.0)  None\n"
				+ "CIRCLE 0 None (5.0, 6.0, 0.0)  None\n"
				+ "HATCH 0 3 None  [[(20.0, -40.0, 0.0), (40.0, -40.0, 0.0), (40.0, -20.0, 0.0), (20.0, -20.0, 0.0)]]\n", read);
	}

	/**
	 * Runs a script with Debian's python3-ezdxf on the file; skipped where it isn't installed.
	 */
	static String ezdxf(final String script, final File file) throws Exception {
		// Both the interpreter and the ezdxf import are probed through Assume first, so a missing
		// Python or library skips the test rather than failing it.
		File python = new File("/usr/bin/python3");
		Assume.assumeTrue(python.canExecute());
		Process check = new ProcessBuilder(python.getPath(), "-c", "import ezdxf").start();
		Assume.assumeTrue(check.waitFor() == 0);
		// The script receives the file path as sys.argv[1]. stderr is merged into the output, so a
		// Python traceback becomes the message of the exit-code assertion.
		Process process = new ProcessBuilder(python.getPath(), "-c", "import sys, ezdxf\n" + script, file.getPath())
				.redirectErrorStream(true).start();
		InputStream in = process.getInputStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// read returns -1 at the end of the stream, and the buffer is never empty, so the loop
		// runs until the process output ends.
		for (int n; (n = in.read(buffer)) > 0; ) {
			bytes.write(buffer, 0, n);
		}
		String output = bytes.toString("UTF-8");
		assertEquals(output, 0, process.waitFor());
		return output;
	}

	@Test
	public void writesTheAc1015HeaderClassesAndDimstyle() throws Exception {
		// A bare document is initialised with header, tables and classes for AC1015, in that
		// order, and has no entities.
		DxfDocument doc = new DxfDocument();
		DxfHeader.initHeader(doc, "AC1015");
		DxfTables.initTables(doc, "AC1015");
		DxfClasses.initClasses(doc);
		String dxf = write(doc, "UTF-8");
		assertTrue(dxf.contains("9\r\n$ACADVER\r\n1\r\nAC1015\r\n"));
		assertTrue(dxf.contains("0\r\nSECTION\r\n2\r\nCLASSES\r\n0\r\nCLASS\r\n1\r\nACDBDICTIONARYWDFLT\r\n"));
		assertTrue(dxf.contains("0\r\nTABLE\r\n2\r\nDIMSTYLE\r\n"));
		assertTrue("subclass markers stay in tables after R12", dxf.contains("100\r\nAcDbLayerTableRecord\r\n"));
		// Six tables are closed here, against five in the R12 demo document.
		assertEquals(6, dxf.split("0\r\nENDTAB\r\n").length - 1);
	}

	@Test
	public void handlesStayBelowHandseed() throws Exception {
		DxfDocument doc = demoDocument();
		// getNextID returns the current seed and advances it, so the seed ends one above the
		// handle returned: next = n leaves $HANDSEED at hex(n + 1).
		long next = doc.getHeader().getNextID();
		assertEquals(DxfUtils.toHexString(next + 1), doc.getHeader().getVariable("$HANDSEED").getValue(5));

		// a header read from a file seeds the counter from its $HANDSEED
		DxfHeader header = new DxfHeader();
		// Setting $HANDSEED to hex 2A makes the next handle 0x2A and moves the seed to 2B.
		header.setVariable(new DxfVariable("$HANDSEED", 5, "2A"));
		assertEquals(0x2A, header.getNextID());
		assertEquals("2B", header.getVariable("$HANDSEED").getValue(5));
	}

	@Test
	public void colourIndices() {
		assertEquals(3, DxfUtils.getColorCode(Color.green));
		assertEquals(5, DxfUtils.getColorCode(Color.blue));
		assertEquals(7, DxfUtils.getColorCode(Color.white));
		// An RGB value that equals no palette entry still gets an index: (250, 10, 10) maps to 1,
		// red.
		assertEquals(1, DxfUtils.getColorCode(new Color(250, 10, 10)));
		assertEquals(new Color(255, 127, 0), DxfUtils.getColor(30));
		assertEquals(new Color(255, 159, 127), DxfUtils.getColor(21));
		// The loop compares colours rather than indices across 1..255. An index whose colour
		// another index also has still passes.
		for (int i = 1; i < 256; i++) {
			assertEquals("index " + i, DxfUtils.getColor(i), DxfUtils.getColor(DxfUtils.getColorCode(DxfUtils.getColor(i))));
		}
		// Index -1 yields the same red as index 1.
		assertEquals("a layer that is off keeps its colour", Color.red, DxfUtils.getColor(-1));
	}

	@Test
	public void entityColourFallsBackToItsLayer() {
		DxfDocument doc = new DxfDocument();
		DxfTableLayer walls = new DxfTableLayer();
		walls.put(62, 1);
		DxfEntityLine line = new DxfEntityLine();
		line.setDocument(doc);
		line.setLayer(walls);
		// With no 62 group, the layer's colour 1 applies. put appends a value, while replace
		// overwrites the existing 62 value.
		assertEquals("absent", Color.red, line.getRGBColor());
		line.put(62, 256);
		assertEquals("BYLAYER", Color.red, line.getRGBColor());
		line.replace(62, 3);
		assertEquals(Color.green, line.getRGBColor());
		// With no layer set, BYLAYER (256) falls back to the document's root layer, which is
		// white.
		line.setLayer(null);
		line.replace(62, 256);
		assertEquals("the root layer is white", Color.white, line.getRGBColor());
	}

	@Test
	public void transformFlipsYAndRestoreUndoesIt() {
		// as DxfViewer.loadDocument sets it for extents X 100..900, Y 0..600
		TransformContext context = new TransformContext();
		// Worked through the numbers: (100, 600) maps to ((100 - 100) * 0.1, (-600 + 600) * 0.1) =
		// (0, 0), and (900, 0) maps to (800 * 0.1, 600 * 0.1) = (80, 60). restore inverts this,
		// and restoreWidth divides by the scale: 5 / 0.1 = 50.
		context.setScale(0.1);
		context.setOriginX(100);
		context.setOriginY(-600);
		assertEquals(new Point2D.Double(0, 0), context.transform(100, 600));
		assertEquals(new Point2D.Double(80, 60), context.transform(900, 0));
		assertEquals(new Point2D.Double(900, 0), context.restore(new Point2D.Double(80, 60), false));
		assertEquals(50.0, context.restoreWidth(5), 1e-9);

		TransformContext fresh = new TransformContext();
		// A fresh context only negates y, so restoring (800, 600) gives (800, -600).
		assertEquals(new Point2D.Double(800, -600), fresh.restore(new Point2D.Double(800, 600), false));

		// a block entity placed by an insert at (200, 300), scale 2
		AffineTransform placement = AffineTransform.getTranslateInstance(200, 300);
		placement.scale(2, 2);
		// place applies the insert transform before the context. (10, 1) becomes (220, 302), then
		// ((220 - 100) * 0.1, (-302 + 600) * 0.1) = (12, 29.8). Widths scale by 2 * 0.1, so 10
		// becomes 2.
		TransformContext block = context.place(placement);
		Point2D placed = block.transform(10, 1);
		assertEquals(12, placed.getX(), 1e-9);
		assertEquals(29.8, placed.getY(), 1e-9);
		assertEquals(2.0, block.transformWidth(10), 1e-9);
	}

	@Test
	public void savePolyginCarriesVertexPointsIntoTheWrittenValues() throws Exception {
		// Entity 1 is the demo polyline. savePolygin copies the vertex objects' points into the
		// inline VERTEX records, so the second record reads (11.5, -6.5), while the handles F and
		// 10 stay.
		DxfEntityPolyline polyline = (DxfEntityPolyline) demoDocument().getAllEntities().toArray()[1];
		polyline.getVertex(1).replace(10, "11.5");
		polyline.getVertex(1).replace(20, "-6.5");
		DxfUtils.savePolygin(polyline);
		String values = polyline.toString();
		assertTrue(values, values.contains("0=VERTEX, 5=F, 8=0, 10=0.0, 20=0.0, 0=VERTEX, 5=10, 8=0, 10=11.5, 20=-6.5"));

		DxfEntityLWPolyline lw = new DxfEntityLWPolyline();
		// Group 90 is the vertex count. Each 10/20 pair is put alongside a vertex object, and
		// saveLWPolygin rewrites the pairs from the vertices, so vertex 1's new y of 9.0 replaces
		// 1.0.
		lw.put(90, 2);
		for (int i = 0; i < 2; i++) {
			lw.put(10, i * 1.0);
			lw.put(20, i * 1.0);
			DxfEntityVertex vertex = new DxfEntityVertex();
			vertex.put(10, i * 1.0);
			vertex.put(20, i * 1.0);
			lw.addVertex(vertex);
		}
		lw.getVertex(1).replace(20, "9.0");
		DxfUtils.saveLWPolygin(lw);
		assertEquals("{90=2, 10=0.0, 20=0.0, 10=1.0, 20=9.0}", lw.toString());
	}

	@Test
	public void realNumbersAreWrittenWithoutExponent() {
		// Reals are written as plain decimals: 420 as 420.0 and 1e-7 as 0.0000001, not the 1.0E-7
		// that Double.toString gives. Empty text reads as 0, and integer text is trimmed before
		// parsing.
		assertEquals("420.0", DxfUtils.toString(420));
		assertEquals("0.0000001", DxfUtils.toString(1e-7));
		assertEquals("-2.5", new DxfValue(-2.5).getValue());
		assertEquals(0.0, DxfUtils.toReal(""), 0);
		assertEquals(12, DxfUtils.toInt(" 12 "));
	}
}
