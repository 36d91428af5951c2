/*
 * Builds a Swing window around a TNetwork canvas whose right-click menu imports a DXF file into
 * the canvas's data box or exports the canvas to a new DXF R12 document. On export, save walks
 * every element, parseElement maps each one to a DXF entity through the init* helpers and adds its
 * label as text, and write fills default extents before streaming the document to disk. Every
 * helper converts view coordinates with the one TransformContext created per export, appends the
 * entity to the shared DxfDocument and takes each entity id from that document's header counter.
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
import java.util.Iterator;
import java.util.List;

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
import calralia.ResizableNode;
import calralia.ShapeLink;
import calralia.ShapeNode;
import calralia.TDataBox;
import calralia.TView;
import calralia.CalraLiaUtil;
import calralia.Text;
import calralia.dxf.DxfDocument;
import calralia.dxf.DxfImporter;
import calralia.dxf.DxfUtils;
import calralia.dxf.common.DxfValue;
import calralia.dxf.common.DxfVariable;
import calralia.dxf.common.entities.DxfEntityCircle;
import calralia.dxf.common.entities.DxfEntityHatch;
import calralia.dxf.common.entities.DxfEntityLine;
import calralia.dxf.common.entities.DxfEntityPolyline;
import calralia.dxf.common.entities.DxfEntitySolid;
import calralia.dxf.common.entities.DxfEntityText;
import calralia.dxf.common.entities.DxfEntityVertex;
import calralia.dxf.math.TransformContext;
import calralia.network.NetworkToolBarFactory;
import calralia.network.TNetwork;
import calralia.network.background.ColorBackground;
import calralia.swing.FileChooserFilter;

public class DxfImportExportDemo extends JFrame {
    private TNetwork network = new TNetwork();
    /**
     * Holds the network's data box once init runs; save and open both read elements from it or
     * import into it.
     */
    private TDataBox box = null;

    public DxfImportExportDemo() {
        // init runs before sizing and centering, so the window is measured with the network and
        // toolbar already in place.
        init();
        this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        this.setSize(800, 600);
        CalraLiaUtil.centerWindow(this);
    }

    private void init() {
        box = network.getDataBox();
        box.setBackground(new ColorBackground(Color.black));
        this.setTitle("AutoCAD Exporter");
        
        // Add to JFrame
        this.getContentPane().add(network);

        // ToolBar and shortkeys
        network.setToolbar(NetworkToolBarFactory.getDefaultToolBar(network));
        network.setEnableDeleteWithKeyboard(true);

        // Every element is reported as resizable, whatever its type.
        network.setResizableFilter(new ResizableFilter(){
            @Override
            public boolean isResizable(Element element) {
                return true;
            }               
        });
        
        // The generator builds a new two-item menu on each popup request, so nothing about the
        // menu is kept between clicks.
        network.setPopupMenuGenerator(new PopupMenuGenerator(){
            @Override
            public JPopupMenu generate(TView view, MouseEvent event) {
                JPopupMenu popupMenu = new JPopupMenu();
                JMenuItem openMenu = new JMenuItem("Open DXF");
                openMenu.addActionListener(new ActionListener(){
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        open();
                    }
                });
                popupMenu.add(openMenu);
                
                final JMenuItem saveMenu = new JMenuItem("Save to DXF");
                saveMenu.addActionListener(new ActionListener(){
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        save();
                    }
                });
                popupMenu.add(saveMenu);
                return popupMenu;
            }           
        });
    }
    
    /**
     * Cancelling the dialog or closing it without a file does nothing; otherwise the whole canvas
     * is converted and written in one pass.
     */
    private void save() {
        JFileChooser jFileChooser = new JFileChooser();
        jFileChooser.setCurrentDirectory(new File(System.getProperty("user.dir")));
        FileChooserFilter filefilter = new FileChooserFilter();
        filefilter.addExtension("DXF");
        filefilter.setDescription("DXF Files");
        filefilter.setExtensionListInDescription(true);
        jFileChooser.setFileFilter(filefilter);
        jFileChooser.setAcceptAllFileFilterUsed(false);
        int state = jFileChooser.showSaveDialog(network);
        File file = jFileChooser.getSelectedFile();
        if (file != null && state == JFileChooser.APPROVE_OPTION) {
            String fileName = file.getAbsolutePath();
            // The extension test ignores case, so "plan.DXF" is kept as is while "plan" becomes
            // "plan.dxf".
            if (!fileName.toLowerCase().endsWith(".dxf")) {
                fileName = fileName + ".dxf";
            }
            
            final DxfDocument dxfDocument = DxfDocument.createDxfR12();
            // One context is shared by every entity of this export so all coordinates go through
            // the same restore conversion.
            final TransformContext context = new TransformContext();
            
            // Groups are converted first, so their entities come before those of every other
            // element in the document.
            List<Group> groups = box.getElementsByType(Group.class);
            if (groups != null && !groups.isEmpty()){
                for(Iterator<Group> it = groups.iterator(); it.hasNext();){
                    Group group = it.next();               
                    parseElement(group, dxfDocument, network, context);
                }
            }
            
            // Groups are skipped here because the loop above already emitted them, so each group
            // is written exactly once; the handler returns true for every element.
            box.iterator(new ElementCallbackHandler(){
                @Override
                public boolean processElement(Element element) {
                    if (!(element instanceof Group)) {
                        parseElement(element, dxfDocument, network, context);
                    }
                    return true;
                }
            });
            
            write(fileName, dxfDocument, network, context);
        }
    }
    
    /**
     * The chooser setup matches save; only an approved, non-null selection triggers an import.
     */
    private void open() {
        JFileChooser jFileChooser = new JFileChooser();
        jFileChooser.setCurrentDirectory(new File(System.getProperty("user.dir")));
        FileChooserFilter filefilter = new FileChooserFilter();
        filefilter.addExtension("DXF");
        filefilter.setDescription("DXF Files");
        filefilter.setExtensionListInDescription(true);
        jFileChooser.setFileFilter(filefilter);
        jFileChooser.setAcceptAllFileFilterUsed(false);
        int state = jFileChooser.showOpenDialog(network);
        File file = jFileChooser.getSelectedFile();
        if (file != null && state == JFileChooser.APPROVE_OPTION) {
            FileInputStream inputStream = null;
            try {
                inputStream = new FileInputStream(file);
                
                // A fresh context is made for every import, so nothing carries over from an
                // earlier export or import.
                final TransformContext context = new TransformContext();
                // The file's text encoding comes from DemoUtil.getFileEncoding and the imported
                // entities are added to the same data box that save reads from.
                DxfImporter.importDxfToDataBox(inputStream, DemoUtil.getFileEncoding(file), box, context);                              
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                // The stream is closed whether or not the import threw, and a failing close is
                // ignored.
                if (inputStream != null){
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
    }

    public static void main(String[] args) {
        new DxfImportExportDemo().setVisible(true);
    }
    
    /**
     * The instanceof tests are ordered: an element is handled by the first branch it matches, so
     * an element that passes both the ShapeLink and Link tests is written as a polyline, and one
     * that passes ShapeNode is never treated as a Group or Node. Elements matching no branch are
     * written as nothing.
     */
    private static void parseElement(Element element, DxfDocument dxfDocument, TNetwork network, TransformContext context) {
        if (element instanceof ShapeLink) {
            ShapeLink shapeLink = (ShapeLink) element;
            ShapeNode shapeNode = new ShapeNode();
            shapeNode.putRenderColor(shapeLink.getLinkColor());
            // The polyline runs from the source node's center through each stored bend point to
            // the target node's center, left open.
            shapeNode.addPoint(shapeLink.getFrom().getCenterLocation());
            for (int i = 0; i < shapeLink.getPoints().size(); i++) {
                shapeNode.addPoint(shapeLink.getPoint(i));
            }
            shapeNode.addPoint(shapeLink.getTo().getCenterLocation());
                     
            initPolyline(dxfDocument, context, shapeNode, false);
            addLabel(element, element.getCenterLocation(), dxfDocument, network, context);
        } else if (element instanceof Link) {
            Link link = (Link) element;
            ShapeNode shapeNode = new ShapeNode();
            shapeNode.putRenderColor(link.getLinkColor());
            shapeNode.addPoint(link.getFrom().getCenterLocation());
            shapeNode.addPoint(link.getTo().getCenterLocation());
            
            initLine(dxfDocument, context, shapeNode);
            Point2D srcPoint = shapeNode.getPoint(0);
            Point2D desPoint = shapeNode.getPoint(1);
            // The label sits at the midpoint of the two ends; the int cast applies to each sum
            // before integer division, so ends (10,20) and (31,40) give (20,30).
            addLabel(element, new Point((int)(desPoint.getX() + srcPoint.getX()) / 2, (int)(desPoint.getY() + srcPoint.getY()) / 2) , dxfDocument, network, context);
        } else if (element instanceof ShapeNode) {
            ShapeNode node = (ShapeNode)element;
            ShapeNode shapeNode = new ShapeNode();
            shapeNode.putRenderColor(node.getCustomDrawOutlineColor());
            shapeNode.setPoints(node.getPoints());
            
            // The copied outline is closed only when the node's shape node type is 2; otherwise it
            // stays open.
            initPolyline(dxfDocument, context, shapeNode, 2 == node.getShapeNodeType());
            addLabel(element, element.getCenterLocation(), dxfDocument, network, context);

        } else if (element instanceof Group) {
            Group group = (Group) element;
            // Bounds are read through the Node cast.
            Rectangle bounds = ((Node) element).getBounds();
            ShapeNode shapeNode = new ShapeNode();
            shapeNode.putRenderColor(group.getGroupOutlineColor());
            // Corners are added as top-left, top-right, bottom-left, bottom-right, a Z order
            // rather than a walk around the outline, which is the order initSolid then writes.
            shapeNode.addPoint(new Point(bounds.x, bounds.y));
            shapeNode.addPoint(new Point(bounds.x + bounds.width, bounds.y));
            shapeNode.addPoint(new Point(bounds.x, bounds.y + bounds.height));
            shapeNode.addPoint(new Point(bounds.x + bounds.width, bounds.y + bounds.height));
            initSolid(dxfDocument, context, shapeNode);
            addLabel(element, element.getCenterLocation(), dxfDocument, network, context);

        } else if (element instanceof ResizableNode && !(element instanceof Text)) {
            initCircle(dxfDocument, context, (ResizableNode) element);
            addLabel(element, element.getCenterLocation(), dxfDocument, network, context);

        } else if (element instanceof Node) {
            Rectangle bounds = ((Node) element).getBounds();
            ShapeNode shapeNode = new ShapeNode();
            shapeNode.putRenderColor(((Node) element).getBorderColor());
            // Corners go around the rectangle in order and the polyline is closed, so the border
            // is drawn as one loop.
            shapeNode.addPoint(bounds.getLocation());
            shapeNode.addPoint(new Point(bounds.x + bounds.width, bounds.y));
            shapeNode.addPoint(new Point(bounds.x + bounds.width, bounds.y + bounds.height));
            shapeNode.addPoint(new Point(bounds.x, bounds.y + bounds.height));
            
            initPolyline(dxfDocument, context, shapeNode, true);

            addLabel(element, element.getCenterLocation(), dxfDocument, network, context);
        }
    }
    
    /**
     * Elements without a name produce no text entity.
     */
    private static void addLabel (Element element, Point location, DxfDocument dxfDocument, TNetwork network, TransformContext context) {
        String label = element.getName();
        if (label == null || label.length() == 0) {
            return;
        }
        
        Text text = new Text();
        text.putRenderColor(element.getLabelColor());
        // The text takes the size of the label as currently laid out on screen, so its height and
        // width follow the view's label bounds.
        text.setSize(network.getElementUI(element).getLabelAttachment()
                .getBounds().getSize());
        // Newlines are removed before HTML is turned into text, so a name "A\nB" becomes "AB" on a
        // single line.
        text.setName(DemoUtil.htmlToText(label.replaceAll("\n", "")));
        text.setCenterLocation(location);
        
        initText(dxfDocument, context, text);
    }
    
    /**
     * Default extents are filled only when the header's EXTMIN and EXTMAX x and y are all zero,
     * otherwise existing values are kept.
     */
    private static void write(String fileName, DxfDocument dxfDocument, TNetwork network, TransformContext context) {    
        // write $EXTMIN $EXTMAX
        DxfVariable extmin = dxfDocument.getHeader().getVariable("$EXTMIN");
        DxfVariable extmax = dxfDocument.getHeader().getVariable("$EXTMAX");
        
        double minx = extmin.getDoubleValue(10);
        double miny = extmin.getDoubleValue(20);
        double maxx = extmax.getDoubleValue(10);
        double maxy = extmax.getDoubleValue(20);
        
        if (minx == 0 && miny == 0 && maxx ==0 && maxy == 0) {
            Dimension networkSize = network.getLogicalSize();
            // The logical canvas size goes through the same context as the entities; for a
            // restored size of 800 by 600 this sets EXTMAX x to 800, EXTMIN y to -600, the
            // viewport center to (400,-300) and its view height to 600.
            double x = context.restoreWidth(networkSize.width);
            double y = context.restoreHeight(networkSize.height);
            
            extmax.setValue(10, new DxfValue(x));
            extmin.setValue(20, new DxfValue(-y));
            
            dxfDocument.getActiveViewport().replace(12, x/2);
            dxfDocument.getActiveViewport().replace(22, -y/2);
            dxfDocument.getActiveViewport().replace(40, y);
        }
        
        OutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(fileName);
            // The document is encoded with the GBK charset; any write failure is passed to
            // CalraLiaUtil.handleError and a failing close is ignored.
            dxfDocument.write(outputStream, "GBK");
        } catch (Exception ex) {
            CalraLiaUtil.handleError(null, ex);
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                }
            }
        }
    }
    
    /**
     * Only the first two points of the shape node are used, as start and end; its render color
     * becomes the DXF color code.
     */
    static DxfEntityLine initLine(DxfDocument document, TransformContext context, ShapeNode shapeNode) {
        DxfEntityLine line = new DxfEntityLine();
        line.setDocument(document);
        line.setBlockEntity(false);
        line.setID(document.getHeader().getNextID());
        
        // Each point goes through context.restore with the entity's block flag, which is false
        // here.
        Point2D srcPoint = context.restore(shapeNode.getPoint(0), line.isBlockEntity());
        line.getStartPoint().setX(srcPoint.getX());
        line.getStartPoint().setY(srcPoint.getY());
        
        Point2D desPoint = context.restore(shapeNode.getPoint(1), line.isBlockEntity());
        line.getEndPoint().setX(desPoint.getX());
        line.getEndPoint().setY(desPoint.getY());
        
        line.setLayer(document.getRootLayer());
        
        // The put calls record the entity's DXF group-code and value pairs in output order:
        // handle, subclass markers, layer name, start x and y, color, end x and y, with z fixed at
        // 0.0.
        line.put(5, line.getID());
        line.put(100, "AcDbEntity");
        line.put(8, line.getLayer().getName());
        line.put(100, "AcDbLine");
        line.put(10, line.getStartPoint().getX());
        line.put(20, line.getStartPoint().getY());
        line.put(30, "0.0");
        line.put(62, DxfUtils.getColorCode(shapeNode.getRenderColor()));
        line.put(11, line.getEndPoint().getX());
        line.put(21, line.getEndPoint().getY());
        line.put(31, "0.0");
        
        document.addEntity(line);      
        return line;
    }
    
    /**
     * Writes the polyline header, then one VERTEX record per point, then a SEQEND, all as group
     * pairs on the polyline itself, while also keeping each vertex as a DxfEntityVertex object.
     */
    static DxfEntityPolyline initPolyline(DxfDocument document, TransformContext context, ShapeNode shapeNode, boolean isClose) {
        DxfEntityPolyline polyline = new DxfEntityPolyline();
        polyline.setDocument(document);
        polyline.setBlockEntity(false);
        
        polyline.setID(document.getHeader().getNextID());
        
        polyline.setLayer(document.getRootLayer());
        // Flag value 1 marks the polyline closed and 0 open; the same flags are written as group
        // 70 below.
        polyline.setFlags(isClose ? 1 : 0);
       
        polyline.put(5, polyline.getID());
        polyline.put(100, "AcDbEntity");
        polyline.put(8, polyline.getLayer().getName());
        polyline.put(100, "AcDbPolyline");
        polyline.put(66, 1);
        polyline.put(70, polyline.getFlags());
        polyline.put(62, DxfUtils.getColorCode(shapeNode.getRenderColor()));

        for (int i = 0; i < shapeNode.getPoints().size(); i++){
            Point2D p = context.restore(shapeNode.getPoint(i), polyline.isBlockEntity());
           
            DxfEntityVertex vertex = new DxfEntityVertex();
            vertex.getPoint().setX(p.getX());
            vertex.getPoint().setY(p.getY());
            vertex.put(10, p.getX());
            vertex.put(20, p.getY());
            
            polyline.put(0, "VERTEX");
            // Every vertex and the closing SEQEND call getNextID, so a four-point polyline makes
            // six calls: one for the polyline, four for vertices and one for SEQEND.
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
        return polyline;
    }
    
    /**
     * The text's height and width are restored through the context so they match the converted
     * coordinates.
     */
    static DxfEntityText initText(DxfDocument document, TransformContext context, Text text) {
        DxfEntityText textEntity = new DxfEntityText();      
        textEntity.setDocument(document);
        textEntity.setBlockEntity(false);
        
        textEntity.setID(document.getHeader().getNextID());
        
        double height = context.restoreHeight(text.getSize().height);        
        textEntity.setHeight(height);
        
        Point2D p = context.restore(text.getLocation(), textEntity.isBlockEntity());
        
        textEntity.getInsertPoint().setX(p.getX());
        // The insertion point is moved down by the text height from the restored location; with
        // location (100,50) and height 12 it becomes (100,38).
        textEntity.getInsertPoint().setY(p.getY() - textEntity.getHeight());
        
        textEntity.setLayer(document.getRootLayer());
        
        textEntity.setAlignmentPoint(true);
        
        // The alignment point lies one restored text width to the right of the insertion point on
        // the same baseline, so the text spans the label's width.
        textEntity.getAlignmentPoint().setX(p.getX() + context.restoreWidth(text.getSize().width));
        textEntity.getAlignmentPoint().setY(textEntity.getInsertPoint().getY());
             
        textEntity.setText(text.getName());      
        // The entity's color is set to 7 here, while group 62 below carries the color code of the
        // label's render color.
        textEntity.setColor(7);
        
        textEntity.put(5, textEntity.getID());
        textEntity.put(100, "AcDbEntity");
        textEntity.put(8, textEntity.getLayer().getName());
        textEntity.put(100, "AcDbText");
        textEntity.put(10, textEntity.getInsertPoint().getX());
        textEntity.put(20, textEntity.getInsertPoint().getY());
        textEntity.put(30, "0.0");
        textEntity.put(72, "5");
        textEntity.put(62, DxfUtils.getColorCode(text.getRenderColor()));
        textEntity.put(11, textEntity.getAlignmentPoint().getX());
        textEntity.put(21, textEntity.getAlignmentPoint().getY());
        textEntity.put(31, "0.0");
        textEntity.put(40, textEntity.getHeight());
        textEntity.put(1, textEntity.getText());
        textEntity.put(73, 0);
        textEntity.put(100, "AcDbText");

        document.addEntity(textEntity);
        return textEntity;
    }
    
    /**
     * The four corners from the shape node become corner groups 10 to 13, 20 to 23 and 30 to 33,
     * so the loop expects at most four points; the shape node's render color is not used.
     */
    private static void initSolid(DxfDocument document, TransformContext context, ShapeNode shapeNode) {
        DxfEntitySolid solid = new DxfEntitySolid();
        solid.setDocument(document);
        solid.setBlockEntity(false);
        
        solid.setID(document.getHeader().getNextID());
        
        solid.setLayer(document.getRootLayer());
        solid.setFlags(1);
       
        solid.put(5, solid.getID());
        solid.put(8, solid.getLayer().getName());
        solid.put(62, 251);
        solid.put(100, "AcDbEntity");
        solid.put(100, "AcDbTrace");
        
        for (int i = 0; i < shapeNode.getPoints().size(); i++){
            Point2D p = context.restore(shapeNode.getPoint(i), solid.isBlockEntity());
            // The group code grows with the point index, so point 2 is written under codes 12, 22
            // and 32.
            solid.put(10 + i, p.getX());
            solid.put(20 + i, p.getY());
            solid.put(30 + i, 0);
        }
        
        solid.put(39, "1");
        
        document.addEntity(solid);   
    }
    
    /**
     * Builds a single hatch boundary from the shape node's points; the pattern values after the
     * loop are fixed and the same for every call.
     */
    private static void initHatch(DxfDocument document, TransformContext context, ShapeNode shapeNode) {
        DxfEntityHatch hatch = new DxfEntityHatch();
        hatch.setDocument(document);
        hatch.setBlockEntity(false);
        
        hatch.setID(document.getHeader().getNextID());
        
        hatch.setLayer(document.getRootLayer());
        hatch.setFlags(1);
        
        hatch.put(5, hatch.getID());
        hatch.put(8, hatch.getLayer().getName());
        hatch.put(62, DxfUtils.getColorCode(shapeNode.getRenderColor()));
        hatch.put(6, "1");
        hatch.put(100, "AcDbEntity");
        hatch.put(100, "AcDbHatch");
        hatch.put(10, "0.0");
        hatch.put(20, "0.0");
        hatch.put(30, "0.0");
        hatch.put(210, "0.0");
        hatch.put(220, "0.0");
        hatch.put(230, "1.0");
        hatch.put(2, "ANSI31");
        hatch.put(70, hatch.getFlags());
        hatch.put(71, "0");
        hatch.put(91, "1");
        hatch.put(92, "2");

        // Each point writes groups 72 and 73 and its restored x and y as groups 10 and 20.
        for (int i = 0; i < shapeNode.getPoints().size(); i++){
            Point2D p = context.restore(shapeNode.getPoint(i), hatch.isBlockEntity());
            hatch.put(72, "0");
            hatch.put(73, "0");
            hatch.put(10, p.getX());
            hatch.put(20, p.getY());
        }
        
        hatch.put(97, "0");
        hatch.put(75, "0");
        hatch.put(76, "1");
        hatch.put(52, "0.0");
        hatch.put(41, "1.0");
        hatch.put(77, "0");
        hatch.put(78, "1");
        hatch.put(53, "45.0");
        hatch.put(43, "0.0");
        hatch.put(44, "0.0");
        hatch.put(45, "-0.0883883476483184");
        hatch.put(46, "0.0883883476483185");
        hatch.put(79, "0");
        hatch.put(98, "0");

        document.addEntity(hatch);  
    }
    
    /**
     * The center is restored from the node's center location and the radius from half its width,
     * so a node 40 wide gets radius restoreWidth(20); the node's height is not used.
     */
    static DxfEntityCircle initCircle(DxfDocument document, TransformContext context, ResizableNode resizableNode) {
        DxfEntityCircle circle = new DxfEntityCircle();
        circle.setDocument(document);
        circle.setBlockEntity(false);
        circle.setID(document.getHeader().getNextID());
        
        Point2D p = context.restore(resizableNode.getCenterLocation(), circle.isBlockEntity());
        circle.getCenterPoint().setX(p.getX());
        circle.getCenterPoint().setY(p.getY());
        
        circle.setLayer(document.getRootLayer());
        
        // Restoring the radius through restoreWidth keeps it on the same scale as the restored
        // center.
        circle.setRadius(context.restoreWidth(resizableNode.getWidth() / 2));
  
        circle.put(5, circle.getID());
        circle.put(100, "AcDbEntity");
        circle.put(8, circle.getLayer().getName());
        circle.put(100, "AcDbCircle");
        circle.put(10, circle.getCenterPoint().getX());
        circle.put(20, circle.getCenterPoint().getY());
        circle.put(30, "0.0");
        circle.put(40, circle.getRadius());
        
        document.addEntity(circle);
        return circle;
    }
}
