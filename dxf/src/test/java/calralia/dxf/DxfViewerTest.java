/*
 * Tests DxfViewer and DxfImporter, which turn DXF entities into graph elements in a TDataBox. The
 * helpers list the box's elements in iteration order, join their simple class names, and find the
 * element whose mapped entity has a given type. The tests check which entities get elements and
 * where they land on screen for the file's extents. They also check that moves, zooms, removals
 * and clears reach the document correctly, and that importing adds to elements already in the box.
 */
package calralia.dxf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseWheelEvent;
import java.awt.geom.Point2D;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import calralia.Element;
import calralia.ElementCallbackHandler;
import calralia.Group;
import calralia.Node;
import calralia.ResizableNode;
import calralia.ShapeNode;
import calralia.TDataBox;
import calralia.Text;
import calralia.dxf.common.entities.DxfEntity;
import calralia.dxf.common.entities.DxfEntityCircle;
import calralia.dxf.common.entities.DxfEntityHatch;
import calralia.dxf.common.entities.DxfEntityInsert;
import calralia.dxf.common.entities.DxfEntityLine;
import calralia.dxf.common.entities.DxfEntityPolyline;
import calralia.dxf.common.entities.DxfEntityVertex;
import calralia.dxf.math.TransformContext;

public class DxfViewerTest {

	private static List<Element> elements(final TDataBox box) {
		// Collects each element the box passes to the callback, in that order, with the callback
		// returning true every time.
		final List<Element> list = new ArrayList<Element>();
		box.iterator(new ElementCallbackHandler() {

			public boolean processElement(final Element element) {
				list.add(element);
				return true;
			}
		});
		return list;
	}

	private static String classes(final List<Element> elements) {
		// Simple class names are joined by single spaces, so the element list can be checked as
		// one string.
		StringBuilder names = new StringBuilder();
		for (Element element : elements) {
			names.append(element.getClass().getSimpleName()).append(' ');
		}
		return names.toString().trim();
	}

	private static Element elementOf(final DxfViewer viewer, final Class<? extends DxfEntity> type) {
		// Returns the first element whose entity is an instance of the type. If none matches, the
		// test fails with an AssertionError naming the type.
		for (Element element : elements(viewer.getDataBox())) {
			if (type.isInstance(viewer.getDxfEntity(element))) {
				return element;
			}
		}
		throw new AssertionError(type);
	}

	@Test
	public void showsADocumentAndWritesEditsBack() throws Exception {
		DxfViewer viewer = new DxfViewer();
		// At scale 1, screen units equal model units, so the positions below can be checked
		// directly.
		viewer.setScale(1);
		DxfDocument doc = DxfReaderTest.otherProgramsFile();
		viewer.setDxfDocument(doc);

		// the line on the layer that is off is left out; the insert's block child comes before it
		assertEquals("ShapeNode ResizableNode ShapeNode Text Text ShapeNode ShapeNode Group",
				classes(elements(viewer.getDataBox())));
		Group group = (Group) elementOf(viewer, DxfEntityInsert.class);
		// Element 6 is the insert's block child, a ShapeNode listed right before its Group parent.
		assertTrue(elements(viewer.getDataBox()).get(6).getParent() == group);

		// extents X 0..260, Y 0..120: the line from (0, 0) to (100, 50) lies at screen (0, 120)-(100, 70)
		ShapeNode line = (ShapeNode) elementOf(viewer, DxfEntityLine.class);
		assertEquals(new Point2D.Double(0, 120), line.getPoint(0));
		line.setLocation(line.getLocation().getX() + 10, line.getLocation().getY() + 20);
		// The group moves 5 right, so the insert point goes from 200 to 205 with y unchanged.
		group.setLocation(group.getLocation().getX() + 5, group.getLocation().getY());
		// the hatch path (120, 0) (150, 0) (150, 30) (120, 30) moved 10 right and 20 down
		Element hatch = elementOf(viewer, DxfEntityHatch.class);
		hatch.setLocation(hatch.getLocation().getX() + 10, hatch.getLocation().getY() + 20);

		Element circle = elementOf(viewer, DxfEntityCircle.class);
		DxfEntity circleEntity = viewer.getDxfEntity(circle);
		// Removing the element from the box also removes its entity from the document.
		viewer.getDataBox().removeElement(circle);
		assertFalse(doc.getAllEntities().contains(circleEntity));

		// With the circle gone, the insert is entity 6 and the hatch entity 5 after the round
		// trip. The hidden line, which never had an element, is still written.
		DxfDocument written = DxfReaderTest.parse(DxfDocumentTest.write(doc, "UTF-8"), "UTF-8");
		DxfEntity writtenLine = written.getAllEntities().iterator().next();
		assertEquals("10.0 -20.0 110.0 30.0", writtenLine.getValue(10) + " " + writtenLine.getValue(20) + " "
				+ writtenLine.getValue(11) + " " + writtenLine.getValue(21));
		DxfEntity writtenInsert = (DxfEntity) written.getAllEntities().toArray()[6];
		assertEquals("205.0 100.0", writtenInsert.getValue(10) + " " + writtenInsert.getValue(20));
		DxfEntityHatch writtenHatch = (DxfEntityHatch) written.getAllEntities().toArray()[5];
		StringBuilder path = new StringBuilder();
		for (DxfEntityVertex vertex : ((DxfEntityPolyline) writtenHatch.getBoundaryLoops().get(0)
				.getBoundaryEdgesIterator().next()).getVertices()) {
			path.append(vertex.getValue(10)).append(' ').append(vertex.getValue(20)).append(' ');
		}
		// In the model the screen move is (10, -20), so (120, 0) becomes (130, -20).
		assertEquals("130.0 -20.0 160.0 -20.0 160.0 10.0 130.0 10.0", path.toString().trim());

		// loading the same document again keeps its entities
		viewer.setDxfDocument(doc);
		// Seven elements remain without the circle. The line's first point (10, -20) shows at y =
		// 120 - (-20) = 140.
		assertEquals("ShapeNode ShapeNode Text Text ShapeNode ShapeNode Group", classes(elements(viewer.getDataBox())));
		assertEquals(new Point2D.Double(10, 140), ((ShapeNode) elementOf(viewer, DxfEntityLine.class)).getPoint(0));

		// Clearing the box empties the document's entity list, including the hidden line that had
		// no element.
		viewer.getDataBox().clear();
		assertTrue(doc.getAllEntities().isEmpty());
	}

	@Test
	public void wheelZoomsByOneAndAHalfAndKeepsTheModel() throws Exception {
		DxfViewer viewer = new DxfViewer();
		viewer.setScale(1);
		DxfDocument doc = DxfReaderTest.otherProgramsFile();
		// a second insert of the block the file inserts at (200, 100) with scale 2
		DxfEntityInsert insert = new DxfEntityInsert();
		insert.setDocument(doc);
		insert.setID(0x999);
		insert.put(2, "BOX");
		insert.put(10, 100.0);
		insert.put(20, 0.0);
		doc.addEntity(insert);
		viewer.setDxfDocument(doc);
		// Holds the document's values as text before any zoom, for comparison after zooming in and
		// back out.
		String model = doc.getAllEntities().toString();
		ResizableNode circle = (ResizableNode) elementOf(viewer, DxfEntityCircle.class);
		assertEquals(40, circle.getWidth());
		List<Group> groups = viewer.getDataBox().getElementsByType(Group.class);

		// Wheel rotation -1 zooms in by 1.5: the scale becomes 1.5 and the circle width 40 * 1.5 =
		// 60.
		viewer.getCanvas().dispatchEvent(new MouseWheelEvent(viewer.getCanvas(), MouseWheelEvent.MOUSE_WHEEL, 0, 0,
				10, 10, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, -1));
		assertEquals(1.5, viewer.getTransformContext().getScaleX(), 1e-9);
		assertEquals(60, circle.getWidth());
		assertEquals(new Point2D.Double(75, 105), circle.getCenterLocation());
		// Each of the two inserts' groups gets its own position after the zoom.
		assertEquals("each insert keeps its place", new Point2D.Double(300, 0), groups.get(0).getLocation());
		assertEquals(new Point2D.Double(150, 165), groups.get(1).getLocation());

		// Rotation +1 divides the scale by 1.5 again, back to 1. The document's values are
		// unchanged, so zooming only touches the elements.
		viewer.getCanvas().dispatchEvent(new MouseWheelEvent(viewer.getCanvas(), MouseWheelEvent.MOUSE_WHEEL, 0, 0,
				10, 10, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, 1));
		assertEquals(1.0, viewer.getTransformContext().getScaleX(), 1e-9);
		assertEquals(model, doc.getAllEntities().toString());
	}

	@Test
	public void importAddsToWhatTheBoxHolds() throws Exception {
		TDataBox box = new TDataBox();
		Node existing = new Node();
		box.addElement(existing);
		// A fresh context is passed, so model y is only negated and positions aren't fitted to the
		// file's extents.
		DxfImporter.importDxfToDataBox(DxfReaderTest.class.getResourceAsStream("/other-program.dxf"), "UTF-8", box,
				new TransformContext());

		List<Element> elements = elements(box);
		// The element already in the box stays first, and the imported ones follow in the same
		// order the viewer shows them, with the group at index 8 parenting the block child at
		// index 7.
		assertSame(existing, elements.get(0));
		assertEquals("Node ShapeNode ResizableNode ShapeNode Text Text ShapeNode ShapeNode Group", classes(elements));
		assertSame(elements.get(8), elements.get(7).getParent());
		// a fresh context: model (0, 0)-(100, 50) on the screen at (0, 0)-(100, -50)
		assertEquals(new Point2D.Double(100, -50), ((ShapeNode) elements.get(1)).getPoint(1));
		// The Text element's name carries the decoded TEXT content.
		assertEquals("Hello 你好", ((Text) elements.get(4)).getName());
	}

	@Test
	public void anEntityTypeThatNoElementShowsIsSkipped() throws Exception {
		DxfViewer viewer = new DxfViewer();
		// The block holds a POINT and a CIRCLE. The entities are a POINT, a LINE with 60 = 1, a
		// CIRCLE and an INSERT of the block.
		viewer.setDxfDocument(DxfReaderTest.parse(DxfReaderTest.group(0, "SECTION", 2, "HEADER", 9, "$EXTMIN", 10,
				"0.0", 20, "0.0", 9, "$EXTMAX", 10, "10.0", 20, "10.0", 0, "ENDSEC", 0, "SECTION", 2, "BLOCKS", 0,
				"BLOCK", 2, "B", 0, "POINT", 0, "CIRCLE", 40, "1.0", 0, "ENDBLK", 0, "ENDSEC", 0, "SECTION", 2,
				"ENTITIES", 0, "POINT", 10, "1.0", 20, "1.0", 0, "LINE", 60, "1", 10, "1.0", 11, "2.0", 0, "CIRCLE", 40,
				"1.0", 0, "INSERT", 2, "B", 0, "ENDSEC", 0, "EOF"), "GBK"));
		// Only the two circles and the insert's group get elements; the POINTs and the invisible
		// line get none.
		assertEquals("invisible LINE and the POINTs left out", "ResizableNode ResizableNode Group",
				classes(elements(viewer.getDataBox())));
	}
}
