/*
 * Runs a Swing frame around a DxfViewer whose toolbar offers the four drawing buttons plus Open
 * and Save for DXF files. Opening asks for a CAD unit, turns it into a viewer scale and then hands
 * the parsed document to the viewer. Saving first fills in the drawing extents and the active
 * viewport when the header extents are all zero, then writes the document. A right-click menu
 * changes the background color or imports an XML data box, whose links and nodes are rebuilt as
 * ShapeNode lines, polylines and text labels in the viewer's data box.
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
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;

import javax.swing.ButtonGroup;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import calralia.Element;
import calralia.ElementCallbackHandler;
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
import calralia.dxf.DxfReader;
import calralia.dxf.DxfViewer;
import calralia.dxf.common.DxfValue;
import calralia.dxf.common.DxfVariable;
import calralia.network.background.ColorBackground;
import calralia.network.toolbar.BaseNetworkButton;
import calralia.swing.FileChooserFilter;

public class DxfDemo extends JFrame {

	/**
	 * Single viewer shared by the toolbar, the popup menu, the file handlers and every converted
	 * element.
	 */
	private DxfViewer network = new DxfViewer();
	/**
	 * Created lazily by initFileChooser and shared by the Open and Save buttons, so both keep the
	 * same directory and DXF filter; the XML import builds its own chooser.
	 */
	private JFileChooser chooser = null;

	public DxfDemo() {
		init();
		this.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		this.setSize(800, 600);
		// Centering comes after setSize, so it is based on the final 800 by 600 size.
		CalraLiaUtil.centerWindow(this);
	}

	private void init() {
		this.setTitle("AutoCAD Dxf Viewer");

		initToolbar();
		this.getContentPane().add(network);

		network.setEnableDeleteWithKeyboard(true);
		// Lets every element be resized, whatever its type.
		network.setResizableFilter(new ResizableFilter() {

			@Override
			public boolean isResizable(Element element) {
				return true;
			}
		});
		// The generator runs on each popup request, so a fresh menu with new listeners is built
		// every time.
		network.setPopupMenuGenerator(new PopupMenuGenerator() {

			@Override
			public JPopupMenu generate(TView view, MouseEvent e) {

				JPopupMenu menu = new JPopupMenu();
				JMenu backgroundMenu = new JMenu("Background Color");
				JMenuItem blackItem = new JMenuItem("Black");
				blackItem.addActionListener(new ActionListener() {

					@Override
					public void actionPerformed(final ActionEvent e) {
						// Both color items replace the whole background of the viewer's data box
						// with a plain color background.
						network.getDataBox().setBackground(
								new ColorBackground(Color.black));
					}
				});
				JMenuItem whiteItem = new JMenuItem("White");
				whiteItem.addActionListener(new ActionListener() {

					@Override
					public void actionPerformed(final ActionEvent e) {
						network.getDataBox().setBackground(
								new ColorBackground(Color.white));
					}
				});

				JMenuItem openItem = new JMenuItem("Open XML File");
				openItem.addActionListener(new ActionListener() {

					@Override
					public void actionPerformed(final ActionEvent e) {
						openXmlFile();
					}
				});
				backgroundMenu.add(blackItem);
				backgroundMenu.add(whiteItem);
				menu.add(backgroundMenu);
				menu.add(openItem);
				return menu;
			}
		});
	}

	private void openXmlFile() {
		// This local chooser shadows the field, so the DXF chooser's filter and directory are left
		// untouched.
		JFileChooser chooser = new JFileChooser();
		chooser.setCurrentDirectory(new File(System.getProperty("user.dir")));
		FileChooserFilter filter = new FileChooserFilter();
		filter.addExtension("xml");
		filter.addExtension("XML");
		filter.setDescription("xml & XML Files");
		chooser.setFileFilter(filter);
		// Removing the accept-all filter limits the choice to .xml or .XML files.
		chooser.setAcceptAllFileFilterUsed(false);
		int state = chooser.showOpenDialog(network);
		File file = chooser.getSelectedFile();
		// Cancelling or closing the dialog gives a state other than APPROVE_OPTION, so nothing is
		// loaded.
		if (file != null && state == JFileChooser.APPROVE_OPTION) {
			try (FileInputStream input = new FileInputStream(file)) {
				TDataBox databox = new TDataBox();
				// The file is parsed into a separate data box; only the converted copies reach the
				// viewer, and the parsed originals are never added.
				databox.parse(input);
				databox.iterator(new ElementCallbackHandler() {

					@Override
					public boolean processElement(Element element) {
						parseElement(element);
						return true;
					}
				});
			} catch (Exception ex) {
				// Any failure, from opening the file to conversion, goes to the library handler
				// with no parent window; elements converted before the failure stay in the viewer.
				CalraLiaUtil.handleError(null, ex);
			}
		}

	}

	/**
	 * Converts one imported element into a ShapeNode plus an optional name label. The branches are
	 * tried in order and only the first match runs; an element matching none of them is skipped.
	 */
	private void parseElement(final Element element) {
		if (element instanceof ShapeLink) {
			ShapeLink link = (ShapeLink) element;
			ShapeNode node = new ShapeNode();
			// The path runs from the source's center, through every bend point in order, to the
			// target's center.
			node.addPoint(link.getFrom().getCenterLocation());
			for (int i = 0; i < link.getPoints().size(); i++) {
				node.addPoint(link.getPoint(i));
			}
			node.addPoint(link.getTo().getCenterLocation());
			// Passes false here, unlike the rectangle branch and the polyline tool, which pass
			// true.
			DemoUtil.initPolyline(network, node, false);
			network.getDataBox().addElement(node);
			addLabel(element, element.getCenterLocation());
		} else if (element instanceof Link) {
			Link link = (Link) element;
			ShapeNode node = new ShapeNode();
			node.addPoint(link.getFrom().getCenterLocation());
			node.addPoint(link.getTo().getCenterLocation());
			DemoUtil.initLine(network, node);
			network.getDataBox().addElement(node);
			Point2D p1 = node.getPoint(0);
			Point2D p2 = node.getPoint(1);
			// The label sits at the midpoint, with each coordinate sum truncated to int before
			// halving: ends (10.6, 0) and (20.6, 5) give sums 31.2 and 5, so the label lands at
			// (15, 2).
			addLabel(element, new Point(((int) (p2.getX() + p1.getX())) / 2,
					((int) (p2.getY() + p1.getY())) / 2));
		} else if (element instanceof ShapeNode) {
			ShapeNode srcNode = (ShapeNode) element;
			ShapeNode node = new ShapeNode();
			node.setPoints(srcNode.getPoints());
			// The flag is true only when the source node's type value is 2.
			DemoUtil.initPolyline(network, node, 2 == srcNode
					.getShapeNodeType());
			network.getDataBox().addElement(node);
			addLabel(element, element.getCenterLocation());
		} else if (element instanceof Node) {
			Rectangle bounds = ((Node) element).getBounds();
			ShapeNode node = new ShapeNode();
			// Corners go top-left, top-right, bottom-right, bottom-left in screen coordinates:
			// bounds at (10, 20) sized 30 by 40 give (10,20), (40,20), (40,60), (10,60).
			node.addPoint(bounds.getLocation());
			node.addPoint(new Point(bounds.x + bounds.width, bounds.y));
			node.addPoint(new Point(bounds.x + bounds.width, bounds.y + bounds.height));
			node.addPoint(new Point(bounds.x, bounds.y + bounds.height));
			DemoUtil.initPolyline(network, node, true);
			network.getDataBox().addElement(node);
			addLabel(element, element.getCenterLocation());
		}
	}

	private void addLabel(final Element element, final Point centerLocation) {
		String text = element.getName();
		if (text == null || text.length() == 0) {
			return;
		}
		// The JLabel serves only to measure the name's preferred size, which becomes the Text
		// element's size before it is centered on the given point.
		JLabel customLabel = new JLabel();
		customLabel.setText(text);
		Text label = new Text();
		label.setSize(customLabel.getPreferredSize());
		label.setName(text);
		label.setCenterLocation(centerLocation);
		DemoUtil.initText(network, label);
		network.getDataBox().addElement(label);
	}

	private void initToolbar() {
		ButtonGroup group = new ButtonGroup();

		// All four drawing buttons share one ButtonGroup, so at most one of them stays selected.
		DxfButton button = new DxfButton.TextButton(network);
		group.add(button);
		network.getToolbar().add(button);

		button = new DxfButton.LineButton(network);
		group.add(button);
		network.getToolbar().add(button);

		button = new DxfButton.CircleButton(network);
		group.add(button);
		network.getToolbar().add(button);

		button = new DxfButton.PolylineButton(network);
		group.add(button);
		network.getToolbar().add(button);

		BaseNetworkButton btnOpen = new BaseNetworkButton(network);
		btnOpen.setIcon(CalraLiaUtil.getIcon("/demo/images/open.gif"));
		btnOpen.setToolTipText("Open Dxf File");
		btnOpen.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(final ActionEvent e) {
				initFileChooser();
				int state = chooser.showOpenDialog(network);
				File file = chooser.getSelectedFile();
				if (file != null && state == JFileChooser.APPROVE_OPTION) {
					String[] units = { "毫米", "厘米", "米" };
					// Returns the chosen label, or null when the dialog is cancelled; null keeps
					// the millimetre default, so the file still opens.
					Object unit = JOptionPane.showInputDialog(network,
							"请选择CAD单位 (默认为毫米)", "设置",
							JOptionPane.INFORMATION_MESSAGE, null, units, null);
					// millimetres unless another unit is chosen
					int unitMM = 1;
					if ("米".equals(unit)) {
						unitMM = 1000;
					} else if ("厘米".equals(unit)) {
						unitMM = 10;
					} else if ("毫米".equals(unit)) {
						unitMM = 1;
					}
					// The scale is the unit in millimetres divided by ten: millimetres give 0.1,
					// centimetres 1.0 and metres 100.0.
					initDatabox(file, unitMM / 10.0);
				}

			}
		});
		network.getToolbar().add(btnOpen);

		BaseNetworkButton btnSave = new BaseNetworkButton(network);
		btnSave.setToolTipText("Save to Dxf File");
		btnSave.setIcon(CalraLiaUtil.getIcon("/demo/images/save.gif"));
		btnSave.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(final ActionEvent e) {
				initFileChooser();
				int state = chooser.showSaveDialog(network);
				File file = chooser.getSelectedFile();
				if (file != null && state == JFileChooser.APPROVE_OPTION) {
					String fileName = file.getAbsolutePath();
					// The check ignores case, so "plan.DXF" is kept while "plan" becomes
					// "plan.dxf".
					if (!fileName.toLowerCase().endsWith(".dxf")) {
						fileName += ".dxf";
					}
					write(new File(fileName));
				}
			}
		});
		network.getToolbar().add(btnSave);
	}

	private void initFileChooser() {
		if (chooser == null) {
			chooser = new JFileChooser();
			chooser.setCurrentDirectory(new File(System
					.getProperty("user.dir")));
			FileChooserFilter filter = new FileChooserFilter();
			filter.addExtension("DXF");
			filter.setDescription("DXF Files");
			filter.setExtensionListInDescription(true);
			chooser.setFileFilter(filter);
			chooser.setAcceptAllFileFilterUsed(false);
		}
	}

	private void initDatabox(final File file, final double scale) {
		DxfReader reader = new DxfReader();
		FileInputStream input = null;
		DxfDocument doc = null;
		try {
			input = new FileInputStream(file);
			doc = reader.parse(input, new HashMap());
		} catch (Exception e) {
			handleException(e);
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
				}
			}
		}
		if (doc == null) {
			// If parsing fails, doc stays null and the error has already been shown, so the viewer
			// keeps its current scale and document.
			return;
		}
		network.setScale(scale);
		network.setDxfDocument(doc);
	}

	/**
	 * Writes the viewer's current document; when its header extents are all zero, they are first
	 * derived from the viewer's logical size.
	 */
	private void write(final File file) {
		// set the max/min location.
		DxfVariable minVariable = this.network.getDxfDocument().getHeader()
				.getVariable("$EXTMIN");
		DxfVariable maxVariable = this.network.getDxfDocument().getHeader()
				.getVariable("$EXTMAX");
		// Group codes 10 and 20 hold the x and y of each extent point, as in the DXF header
		// format.
		double minX = minVariable.getDoubleValue(10);
		double minY = minVariable.getDoubleValue(20);
		double maxX = maxVariable.getDoubleValue(10);
		double maxY = maxVariable.getDoubleValue(20);

		// Only the all-zero case is patched; any nonzero coordinate leaves the header and viewport
		// as they were read.
		if (minX == 0 && minY == 0 && maxX == 0 && maxY == 0) {
			Dimension size = this.network.getLogicalSize();
			double w = this.network.getTransformContext().restoreWidth(
					(int) size.getWidth());
			double h = this.network.getTransformContext().restoreHeight(
					(int) size.getHeight());

			// With a restored width of 800 and height of 600, the maximum x becomes 800 and the
			// minimum y -600, so the drawing spans downward from the origin. The viewport then
			// gets codes 12 and 22 set to (400, -300) and code 40 set to 600.
			maxVariable.setValue(10, new DxfValue(w));
			minVariable.setValue(20, new DxfValue(-h));
			this.network.getDxfDocument().getActiveViewport()
					.replace(12, w / 2);
			this.network.getDxfDocument().getActiveViewport()
					.replace(22, -h / 2);
			this.network.getDxfDocument().getActiveViewport()
					.replace(40, h);
		}

		OutputStream output = null;
		try {
			output = new FileOutputStream(file);
			// The document is encoded with the GBK charset name.
			this.network.getDxfDocument().write(output, "GBK");
		} catch (Exception e) {
			handleException(e);
		} finally {
			// Errors on close are ignored; only failures to open or write reach the dialog.
			if (output != null) {
				try {
					output.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Shows the full stack trace in a message dialog and also prints it to standard error.
	 */
	private void handleException(final Exception e) {
		StringWriter error = new StringWriter();
		final PrintWriter printer = new PrintWriter(error);
		e.printStackTrace(printer);
		JOptionPane.showMessageDialog(this, error.toString());
		e.printStackTrace();

	}

	public static void main(final String[] args) throws Exception {
		// The frame is built and shown on the event dispatch thread.
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				new DxfDemo().setVisible(true);
			}
		});
	}
}
