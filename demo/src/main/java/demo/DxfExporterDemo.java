/*
 * Exports a Swing network diagram to a DXF R12 file, using a right-click "Save to DXF" menu item.
 * save asks for a file name, then walks every element in the data box. parseElement turns each
 * element into polylines, lines and text labels, which are added to one DxfDocument. The same
 * TransformContext converts every view coordinate and size, in parseElement and again in write.
 * write fills in the drawing extents and viewport when they are still unset, then streams the
 * document to disk.
 */
package demo;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import calralia.Element;
import calralia.ElementCallbackHandler;
import calralia.Group;
import calralia.Link;
import calralia.Node;
import calralia.PopupMenuGenerator;
import calralia.ResizableFilter;
import calralia.ShapeLink;
import calralia.ShapeNode;
import calralia.TDataBox;
import calralia.TView;
import calralia.CalraLiaUtil;
import calralia.Text;
import calralia.dxf.DxfDocument;
import calralia.dxf.DxfUtils;
import calralia.dxf.common.DxfValue;
import calralia.dxf.common.DxfVariable;
import calralia.dxf.common.entities.DxfEntityLine;
import calralia.dxf.common.entities.DxfEntityPolyline;
import calralia.dxf.common.entities.DxfEntityText;
import calralia.dxf.common.entities.DxfEntityVertex;
import calralia.dxf.math.TransformContext;
import calralia.network.NetworkToolBarFactory;
import calralia.network.TNetwork;
import calralia.swing.FileChooserFilter;

public class DxfExporterDemo extends JFrame {

	/**
	 * The three colours are turned into DXF colour codes by DxfUtils.getColorCode and emitted as
	 * group 62 on labels, links and node outlines.
	 */
	private static Color LABEL_COLOR = Color.blue;
	private static Color LINK_COLOR = Color.green;
	private static Color NODE_COLOR = Color.white;

	private TNetwork network = new TNetwork();
	/**
	 * Set in init from the network, so it is null until the constructor has run init.
	 */
	private TDataBox box = null;

	/**
	 * init runs before sizing and centring, so the network is already in the content pane when the
	 * window is laid out.
	 */
	public DxfExporterDemo() {
		init();

		setDefaultCloseOperation(EXIT_ON_CLOSE);
		setSize(800, 600);
		CalraLiaUtil.centerWindow(this);
	}

	private void init() {
		box = network.getDataBox();

		setTitle("AutoCAD Exporter");
		getContentPane().add(network);
		network.setToolbar(NetworkToolBarFactory.getDefaultToolBar(network));
		network.setEnableDeleteWithKeyboard(true);
		// Every element is reported as resizable, whatever its type.
		network.setResizableFilter(new ResizableFilter() {
			public boolean isResizable(Element element) {
				return true;
			}
		});
		// A new popup holding the single save item is built each time the generator is called.
		network.setPopupMenuGenerator(new PopupMenuGenerator() {
			public JPopupMenu generate(TView view, MouseEvent e) {
				JPopupMenu popup = new JPopupMenu();

				JMenuItem saveItem = new JMenuItem("Save to DXF");
				saveItem.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						save();
					}
				});
				popup.add(saveItem);
				return popup;
			}
		});
	}

	private void save() {
		// The chooser starts in the working directory and shows only the DXF filter, because the
		// accept-all filter is turned off.
		JFileChooser chooser = new JFileChooser();
		chooser.setCurrentDirectory(new File(System.getProperty("user.dir")));
		FileChooserFilter filter = new FileChooserFilter();
		filter.addExtension("DXF");
		filter.setDescription("DXF Files");
		filter.setExtensionListInDescription(true);

		chooser.setFileFilter(filter);
		chooser.setAcceptAllFileFilterUsed(false);
		int state = chooser.showSaveDialog(network);
		File file = chooser.getSelectedFile();
		// Cancelling or closing the dialog returns something other than APPROVE_OPTION, so nothing
		// is exported.
		if (file != null && state == JFileChooser.APPROVE_OPTION) {
			String fileName = file.getAbsolutePath();
			// The check ignores case: "plan.DXF" is kept as it is, while "plan" becomes
			// "plan.dxf".
			if (!(fileName.toLowerCase().endsWith(".dxf"))) {
				fileName += ".dxf";
			}
			// A new document and context are created on each save, so repeated exports never add
			// to earlier entities.
			final DxfDocument dxfDocument = DxfDocument.createDxfR12();
			final TransformContext context = new TransformContext();
			box.iterator(new ElementCallbackHandler() {
				public boolean processElement(Element element) {
					parseElement(element, dxfDocument, network, context);
					return true;
				}
			});
			write(fileName, dxfDocument, network, context);
		}
	}

	public static void main(String[] args) {
		new DxfExporterDemo().setVisible(true);
	}

	/**
	 * Only the first matching branch runs, so an element that is both a ShapeLink and a Link is
	 * exported once, as a polyline. An element matching none of the branches adds nothing.
	 */
	private static void parseElement(Element element, DxfDocument dxfDocument,
			TNetwork network, TransformContext context) {
		if (element instanceof ShapeLink) {
			ShapeLink shapeLink = (ShapeLink) element;
			// The route runs from the source centre, through each bend point in order, to the
			// target centre. It is left open and drawn in the link colour.
			ShapeNode temp = new ShapeNode();
			temp.addPoint(shapeLink.getFrom().getCenterLocation());
			for (int i = 0; i < shapeLink.getPoints().size(); i++) {
				temp.addPoint(shapeLink.getPoint(i));
			}
			temp.addPoint(shapeLink.getTo().getCenterLocation());
			initPolyline(dxfDocument, context, temp, false, true);
			addLabel(element, element.getCenterLocation(), dxfDocument,
					network, context);
		} else if (element instanceof Link) {
			Link link = (Link) element;
			ShapeNode temp = new ShapeNode();
			temp.addPoint(link.getFrom().getCenterLocation());
			temp.addPoint(link.getTo().getCenterLocation());
			initLine(dxfDocument, context, temp);
			Point2D p0 = temp.getPoint(0);
			Point2D p1 = temp.getPoint(1);
			// The cast applies to the coordinate sum before the integer halving: p0 (10,20) and p1
			// (31,40) give (41/2, 60/2) = (20,30).
			Point center = new Point((int) (p1.getX() + p0.getX()) / 2,
					(int) (p1.getY() + p0.getY()) / 2);
			addLabel(element, center, dxfDocument, network, context);
		} else if (element instanceof ShapeNode) {
			ShapeNode shapeNode = (ShapeNode) element;
			ShapeNode temp = new ShapeNode();
			temp.setPoints(shapeNode.getPoints());
			// shape node type 2 is drawn as a closed polygon
			initPolyline(dxfDocument, context, temp,
					2 == shapeNode.getShapeNodeType(), false);
			addLabel(element, element.getCenterLocation(), dxfDocument,
					network, context);
		} else if (element instanceof Group) {
			// The four corners of the bounds are added clockwise from the top-left. The polygon is
			// closed, so the edge back to the start is implied.
			Rectangle bounds = ((Node) element).getBounds();
			ShapeNode temp = new ShapeNode();
			temp.addPoint(new Point(bounds.x, bounds.y));
			temp.addPoint(new Point(bounds.x + bounds.width, bounds.y));
			temp.addPoint(new Point(bounds.x + bounds.width, bounds.y
					+ bounds.height));
			temp.addPoint(new Point(bounds.x, bounds.y + bounds.height));
			initPolyline(dxfDocument, context, temp, true, false);
			addLabel(element, element.getCenterLocation(), dxfDocument,
					network, context);
		} else if (element instanceof Node) {
			Rectangle bounds = ((Node) element).getBounds();
			ShapeNode temp = new ShapeNode();
			temp.addPoint(bounds.getLocation());
			temp.addPoint(new Point(bounds.x + bounds.width, bounds.y));
			temp.addPoint(new Point(bounds.x + bounds.width, bounds.y
					+ bounds.height));
			temp.addPoint(new Point(bounds.x, bounds.y + bounds.height));
			initPolyline(dxfDocument, context, temp, true, false);
			addLabel(element, element.getCenterLocation(), dxfDocument,
					network, context);
		}
	}

	/**
	 * Unnamed elements get no label. The text box takes the size of the label attachment the view
	 * draws for the element, centred on the given point.
	 */
	private static void addLabel(Element element, Point center,
			DxfDocument dxfDocument, TNetwork network, TransformContext context) {
		String name = element.getName();
		if (name != null && name.length() != 0) {
			Text text = new Text();
			text.setSize(network.getElementUI(element).getLabelAttachment()
					.getBounds().getSize());
			text.setName(name);
			text.setCenterLocation(center);
			initText(dxfDocument, context, text);
		}
	}

	private static void write(String file, DxfDocument dxfDocument,
			TNetwork network, TransformContext context) {
		// In these header variables, groups 10 and 20 hold x and y.
		DxfVariable min = dxfDocument.getHeader().getVariable("$EXTMIN");
		DxfVariable max = dxfDocument.getHeader().getVariable("$EXTMAX");
		double minx = min.getDoubleValue(10);
		double miny = min.getDoubleValue(20);
		double maxx = max.getDoubleValue(10);
		double maxy = max.getDoubleValue(20);

		// no extents set yet: derive them and the viewport from the network size
		if (minx == 0 && miny == 0 && maxx == 0 && maxy == 0) {
			Dimension size = network.getLogicalSize();
			// Example: if the restored size is 800 by 600, EXTMAX x becomes 800 and EXTMIN y
			// becomes -600. The viewport is then centred at (400, -300) with a view height of 600.
			double width = context.restoreWidth(size.width);
			double height = context.restoreHeight(size.height);

			max.setValue(10, new DxfValue(width));
			min.setValue(20, new DxfValue(-height));
			dxfDocument.getActiveViewport().replace(12,
					width / 2);
			dxfDocument.getActiveViewport().replace(22,
					-height / 2);
			dxfDocument.getActiveViewport().replace(40,
					height);
		}

		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// "GBK" is the character set name handed to the document writer. Any failure while
			// opening or writing goes to handleError, and the finally block still closes the
			// stream.
			dxfDocument.write(out, "GBK");
		} catch (Exception ex) {
			CalraLiaUtil.handleError(null, ex);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException ex) {

				}
			}
		}

	}

	private static void initLine(DxfDocument document,
			TransformContext context, ShapeNode shapeNode) {
		DxfEntityLine line = new DxfEntityLine();
		line.setDocument(document);
		line.setBlockEntity(false);
		// The ID drawn from the header is stored on the entity and also emitted as handle group 5.
		line.setID(document.getHeader().getNextID());
		Point2D p = context
				.restore(shapeNode.getPoint(0), line.isBlockEntity());
		line.getStartPoint().setX(p.getX());
		line.getStartPoint().setY(p.getY());
		p = context.restore(shapeNode.getPoint(1), line.isBlockEntity());
		line.getEndPoint().setX(p.getX());
		line.getEndPoint().setY(p.getY());
		line.setLayer(document.getRootLayer());
		// The raw group pairs repeat the typed fields in output order: the layer name, then start
		// x/y/z as 10/20/30, then end x/y/z as 11/21/31, with z always "0.0".
		line.put(5, line.getID());
		line.put(100, "AcDbEntity");
		line.put(8, line.getLayer().getName());
		line.put(100, "AcDbLine");
		line.put(10, line.getStartPoint().getX());
		line.put(20, line.getStartPoint().getY());
		line.put(30, "0.0");
		line.put(62,
				DxfUtils.getColorCode(LINK_COLOR));
		line.put(11, line.getEndPoint().getX());
		line.put(21, line.getEndPoint().getY());
		line.put(31, "0.0");
		document.addEntity(line);
	}

	private static void initPolyline(DxfDocument document,
			TransformContext context, ShapeNode shapeNode, boolean isClosed,
			boolean isLink) {
		DxfEntityPolyline polyline = new DxfEntityPolyline();
		polyline.setDocument(document);
		polyline.setBlockEntity(false);
		polyline.setID(document.getHeader().getNextID());
		polyline.setLayer(document.getRootLayer());
		// Flag value 1 marks a closed polygon. Links and shape nodes not of type 2 pass false and
		// stay open.
		polyline.setFlags(isClosed ? 1 : 0);
		polyline.put(5, polyline.getID());
		polyline.put(100, "AcDbEntity");
		polyline.put(8, polyline.getLayer().getName());
		polyline.put(100, "AcDbPolyline");
		// Group 66 set to 1 announces that vertex records follow. Each loop pass emits a VERTEX
		// record with its own ID, then the loop ends with SEQEND.
		polyline.put(66, 1);
		polyline.put(70, polyline.getFlags());
		polyline.put(62,
				DxfUtils.getColorCode(isLink ? LINK_COLOR : NODE_COLOR));
		// Each point is both added as a DxfEntityVertex and written inline into the polyline's
		// group list. For n points getNextID is called n+2 times, so a rectangle makes six calls.
		for (int i = 0; i < shapeNode.getPoints().size(); i++) {
			Point2D p = context.restore(shapeNode.getPoint(i),
					polyline.isBlockEntity());
			DxfEntityVertex vertex = new DxfEntityVertex();
			vertex.getPoint().setX(p.getX());
			vertex.getPoint().setY(p.getY());
			vertex.put(10, p.getX());
			vertex.put(20, p.getY());

			polyline.put(0, "VERTEX");
			polyline.put(5, document.getHeader().getNextID());
			polyline.put(8, polyline.getLayer().getName());
			polyline.put(10, p.getX());
			polyline.put(20, p.getY());
			polyline.put(30, "0.0");
			polyline.addVertex(vertex);
		}
		polyline.put(0, "SEQEND");
		polyline.put(5, document.getHeader().getNextID());
		polyline.put(8, polyline.getLayer().getName());
		document.addEntity(polyline);
	}

	private static void initText(DxfDocument document,
			TransformContext context, Text text) {
		DxfEntityText textEntity = new DxfEntityText();
		textEntity.setDocument(document);
		textEntity.setBlockEntity(false);
		textEntity.setID(document.getHeader().getNextID());
		// Height and width are label pixel sizes converted by the context, so text scales the same
		// way as the geometry.
		textEntity.setHeight(context.restoreHeight(text.getSize().height));
		Point2D p = context.restore(text.getLocation(), textEntity.isBlockEntity());
		textEntity.getInsertPoint().setX(p.getX());
		// The insert point is moved down by one text height from the converted label location. The
		// alignment point lies on the same baseline, one converted label width to the right, so
		// the text spans the label's width.
		textEntity.getInsertPoint().setY(p.getY() - textEntity.getHeight());
		textEntity.setLayer(document.getRootLayer());
		textEntity.setAlignmentPoint(true);
		textEntity.getAlignmentPoint().setX(
				p.getX() + context.restoreWidth(text.getSize().width));
		textEntity.getAlignmentPoint().setY(textEntity.getInsertPoint().getY());
		textEntity.setText(text.getName());
		textEntity.setColor(7);

		textEntity.put(5, textEntity.getID());
		textEntity.put(100, "AcDbEntity");
		textEntity.put(8, textEntity.getLayer().getName());
		textEntity.put(100, "AcDbText");
		textEntity.put(10, textEntity.getInsertPoint().getX());
		textEntity.put(20, textEntity.getInsertPoint().getY());
		textEntity.put(30, "0.0");
		textEntity.put(72, "5");
		textEntity.put(62,
				DxfUtils.getColorCode(LABEL_COLOR));
		textEntity.put(11, textEntity.getAlignmentPoint().getX());
		textEntity.put(21, textEntity.getAlignmentPoint().getY());
		textEntity.put(31, "0.0");
		textEntity.put(40, textEntity.getHeight());
		// Newlines are removed because a single-line TEXT entity carries the whole label in group
		// 1.
		textEntity.put(1, textEntity.getText()
				.replaceAll("\n", ""));
		textEntity.put(100, "AcDbText");
		document.addEntity(textEntity);
	}
}
