/*
 * Tests DemoUtil against a real DxfViewer. Each drawn element must get its entity in the viewer's
 * one document, linked to it, with model coordinates that can be checked group by group. The
 * encoding guess and the HTML stripping are checked on small inputs.
 */
package demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Dimension;
import java.awt.Point;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;

import calralia.ResizableNode;
import calralia.ShapeNode;
import calralia.Text;
import calralia.dxf.DxfViewer;
import calralia.dxf.common.entities.DxfEntity;
import calralia.dxf.common.entities.DxfEntityCircle;
import calralia.dxf.common.entities.DxfEntityLine;
import calralia.dxf.common.entities.DxfEntityPolyline;
import calralia.dxf.common.entities.DxfEntityText;

public class DemoUtilTest {

	/**
	 * Reads groups code and code + 10, so code 10 gives the 10/20 point and code 11 the 11/21 end
	 * point.
	 */
	private static String point(final DxfEntity entity, final int code) {
		return entity.getValue(code) + "," + entity.getValue(code + 10);
	}

	/**
	 * As DxfButton's handlers and DxfDemo's XML import use it: the entity made in the viewer's
	 * document at the restored coordinates (scale 0.1, Y flipped), linked to the element.
	 */
	@Test
	public void makesTheEntitiesOfDrawnElements() {
		DxfViewer viewer = new DxfViewer();

		ShapeNode line = new ShapeNode();
		line.addPoint(new Point(10, 20));
		line.addPoint(new Point(30, 40));
		DemoUtil.initLine(viewer, line);
		DxfEntity lineEntity = viewer.getDxfEntity(line);
		assertTrue(lineEntity instanceof DxfEntityLine);
		// Screen (10, 20) is multiplied by 10 and Y is negated, giving model (100, -200).
		assertEquals("100.0,-200.0", point(lineEntity, 10));
		assertEquals("300.0,-400.0", point(lineEntity, 11));

		ShapeNode polyline = new ShapeNode();
		polyline.addPoint(new Point(0, 0));
		polyline.addPoint(new Point(50, 0));
		polyline.addPoint(new Point(50, 50));
		DemoUtil.initPolyline(viewer, polyline, true);
		DxfEntityPolyline polylineEntity = (DxfEntityPolyline) viewer.getDxfEntity(polyline);
		assertTrue(polylineEntity.isClosed());
		// The third vertex (50, 50) maps to (500, -500), and the element still has its three
		// points after linking.
		assertEquals("500.0,-500.0", point(polylineEntity.getVertex(2), 10));
		assertEquals(3, polyline.getPoints().size());

		ResizableNode circle = new ResizableNode();
		circle.setSize(new Dimension(20, 20));
		circle.setCenterLocation(new Point(100, 100));
		DemoUtil.initCircle(viewer, circle);
		DxfEntity circleEntity = viewer.getDxfEntity(circle);
		assertTrue(circleEntity instanceof DxfEntityCircle);
		// The centre (100, 100) maps to (1000, -1000). The screen radius of 10, half the 20 wide
		// size, becomes 100 in group 40.
		assertEquals("1000.0,-1000.0", point(circleEntity, 10));
		assertEquals("100.0", circleEntity.getValue(40).getValue());
		// Linking must not move the element, because it takes its geometry back from the
		// transformed entity.
		assertEquals(new Point(100, 100), circle.getCenterLocation());

		Text text = new Text();
		text.setName("Text");
		text.setSize(new Dimension(40, 16));
		text.setLocation(60, 80);
		DemoUtil.initText(viewer, text);
		DxfEntityText textEntity = (DxfEntityText) viewer.getDxfEntity(text);
		assertEquals("Text", textEntity.getValue(1).getValue());
		// The X is 60 times 10. The Y is 96 (location 80 plus height 16), which maps to -960.
		assertEquals("600.0,-960.0", point(textEntity, 10));

		// No layer was set on any of the four entities, so each reports the document's root layer.
		assertEquals(4, viewer.getDxfDocument().getAllEntities().size());
		for (DxfEntity entity : new DxfEntity[] { lineEntity, polylineEntity, circleEntity, textEntity }) {
			assertTrue(viewer.getDxfDocument().getAllEntities().contains(entity));
			assertSame(viewer.getDxfDocument().getRootLayer(), entity.getLayer());
		}
	}

	@Test
	public void namesTheEncodingOfAFile() throws Exception {
		// The GBK bytes of the label do not decode as UTF-8, so GBK is named; the same text in
		// UTF-8 decodes and is named UTF-8.
		assertEquals("GBK", DemoUtil.getFileEncoding(file("中文标签".getBytes("GBK"))));
		assertEquals("UTF-8", DemoUtil.getFileEncoding(file("中文标签".getBytes("UTF-8"))));
	}

	private static File file(final byte[] content) throws Exception {
		// A temporary file that holds exactly the given bytes, so the guess sees nothing else.
		File file = File.createTempFile("encoding", ".dxf");
		file.deleteOnExit();
		OutputStream out = new FileOutputStream(file);
		out.write(content);
		out.close();
		return file;
	}

	@Test
	public void htmlNamesBecomePlainText() {
		// Tags are removed first, then the entities are replaced, which gives the plain name.
		assertEquals("Pump & <Tank>", DemoUtil.htmlToText("<html><b>Pump</b> &amp; &lt;Tank&gt;</html>"));
	}
}
