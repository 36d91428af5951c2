/*
 * Shows a DXF document as editable elements on a canvas and writes edits on those elements back
 * into the document's entities. Loading clears the data box, transforms every entity through the
 * shared TransformContext and adds one element per visible entity; INSERT entities become groups
 * that hold their block's entities. Each element carries its entity as a client property:
 * setDxfEntity styles the element by entity kind, refreshScale builds its geometry, and
 * saveDxfEntity restores view coordinates into DXF group codes. Listeners keep the document in
 * step with the box, and zooming rescales the context, retransforms all entities and rebuilds
 * every element's geometry.
 */
package calralia.dxf;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.JLabel;

import calralia.DataBoxAdapter;
import calralia.DataBoxEvent;
import calralia.Element;
import calralia.ElementCallbackHandler;
import calralia.Group;
import calralia.ResizableNode;
import calralia.ShapeNode;
import calralia.TDataBox;
import calralia.CalraLiaUtil;
import calralia.Text;
import calralia.dxf.common.DxfBlock;
import calralia.dxf.common.entities.DxfEntity;
import calralia.dxf.common.entities.DxfEntityCircle;
import calralia.dxf.common.entities.DxfEntityHatch;
import calralia.dxf.common.entities.DxfEntityInsert;
import calralia.dxf.common.entities.DxfEntityLWPolyline;
import calralia.dxf.common.entities.DxfEntityLine;
import calralia.dxf.common.entities.DxfEntityMText;
import calralia.dxf.common.entities.DxfEntityPolyline;
import calralia.dxf.common.entities.DxfEntityText;
import calralia.dxf.common.entities.DxfEntityVertex;
import calralia.dxf.common.entities.util.HatchBoundaryLoop;
import calralia.dxf.math.TransformContext;
import calralia.network.TNetwork;
import calralia.network.background.ColorBackground;

public class DxfViewer extends TNetwork{

    /**
     * Static, so every DxfViewer shares it; zoom points the viewer at this box while it rebuilds
     * the elements of its real box, then switches back.
     */
    private static TDataBox scaleDataBox = new TDataBox();
    /**
     * Client-property key that links an element to its DxfEntity; getDxfEntity and setDxfEntity
     * are the readers and writers here.
     */
    private static final String DXF_ENTITY_KEY = "dxfEntity";

    private DxfDocument dxfDocument;
    private TransformContext transformContext;

    /**
     * While either flag is set, onElementPropertyChanged saves nothing, so geometry copied from an
     * entity during a zoom or load is not written straight back into that entity.
     */
    private boolean refreshingScale;
    private boolean loadingDocument;

    /**
     * Starts with an empty R12 document, so the listeners and zoom have a document to act on
     * before one is loaded.
     */
    public DxfViewer(){
        super();
        this.dxfDocument = DxfDocument.createDxfR12();
        this.transformContext = new TransformContext();
        this.refreshingScale = false;
        this.loadingDocument = false;
        this.init();
    }

    /**
     * Same setup as the default constructor, but on the caller's data box.
     */
    public DxfViewer(TDataBox dataBox){
        super(dataBox);
        this.dxfDocument = DxfDocument.createDxfR12();
        this.transformContext = new TransformContext();
        this.refreshingScale = false;
        this.loadingDocument = false;
        this.init();
    }

    private void init(){

        // Starting scale; each zoom step multiplies or divides it by 1.5.
        this.transformContext.setScale(0.1);

        this.getDataBox().setBackground(new ColorBackground(Color.black));

        this.getCanvas().addMouseWheelListener(new MouseWheelListener() {

            public void mouseWheelMoved(MouseWheelEvent e) {

                // A negative wheel rotation (wheel pushed away from the user) zooms in and a
                // positive one zooms out.
                DxfViewer.this.zoom( e.getWheelRotation() < 0 );

            }
        });

        this.getDataBox().addElementPropertyChangeListener(new PropertyChangeListener(){

            public void propertyChange(PropertyChangeEvent evt) {

                DxfViewer.this.onElementPropertyChanged(evt);
            }

        });

        // Removing an element removes its entity from the document, and clearing the box clears
        // all entities; the null checks matter because loadDocument sets the document to null
        // before clearing when the same document is reloaded.
        this.getDataBox().addDataBoxListener(new DataBoxAdapter(){

            @Override
            public void elementRemoved(DataBoxEvent e) {

                if( DxfViewer.this.dxfDocument != null ){

                    DxfEntity dxfEntity = DxfViewer.this.getDxfEntity(e.getElement());
                    DxfViewer.this.dxfDocument.removeEntity( dxfEntity );

                }

            }

            public void elementsCleared(DataBoxEvent e) {

                if( DxfViewer.this.dxfDocument != null ){

                    DxfViewer.this.dxfDocument.clearEnities();

                }

            }

        });

    }

    public DxfDocument getDxfDocument(){

        return this.dxfDocument;
    }

    /**
     * The flag suppresses saving while elements are created; a failed load is passed to
     * CalraLiaUtil.handleError instead of being thrown, and the elements added before the failure
     * stay in the box.
     */
    public void setDxfDocument(DxfDocument document){

        this.loadingDocument = true;
        try{

            this.loadDocument(document);

        }catch(Exception e){

            CalraLiaUtil.handleError(null, e);

        }
        this.loadingDocument = false;

    }

    /**
     * Only changes the context; existing entities and elements keep their coordinates until the
     * next load or zoom transforms them again.
     */
    public void setScale(double scale){

        this.transformContext.setScale(scale);

    }

    public TransformContext getTransformContext(){

        return this.transformContext;
    }

    private void zoom(boolean zoomIn){

        if( this.dxfDocument == null ){

            return;

        }

        // Both axes take their new scale from getScaleX; from the starting 0.1, one step in gives
        // 0.15 and one step out gives about 0.0667.
        if( zoomIn ){

            this.transformContext.setScale( this.transformContext.getScaleX() * 1.5 );

        }else{

            this.transformContext.setScale( this.transformContext.getScaleX() / 1.5 );

        }

        // Every entity in the document is retransformed, including ones without an element, so
        // their stored view coordinates match the new scale.
        Collection<DxfEntity> entities = this.dxfDocument.getAllEntities();
        for( DxfEntity entity : entities ){

            entity.transform(this.transformContext);

        }

        // The logical centre is kept as a fraction of the canvas size and reapplied after the
        // rebuild; for example (400,300) on an 800x600 canvas is 0.5/0.5, which becomes (600,450)
        // if the canvas is then 1200x900.
        Point point = this.getLogicalCenterPoint();

        double centerPercentX = (point.x * 1.0) / (this.getCanvas().getWidth());
        double centerPercentY = (point.y *1.0) / (this.getCanvas().getHeight());

        // Setting refreshingScale first keeps the geometry changes made by refreshScale from
        // firing saves, and the box swap detaches the viewer from the real box while its elements
        // change.
        this.refreshingScale = true;
        TDataBox oldDataBox = this.getDataBox();
        this.setDataBox( DxfViewer.scaleDataBox );
        oldDataBox.iteratorReverse(new ElementCallbackHandler() {

            public boolean processElement(Element element) {

                // Each element is rebuilt from its entity, whose coordinates were just
                // retransformed above.
                DxfViewer.this.refreshScale(element);
                return true;
            }

        });
        this.setDataBox( oldDataBox );
        this.refreshingScale = false;

        int x = (int)(this.getCanvas().getWidth() * centerPercentX);
        int y = (int)(this.getCanvas().getHeight() * centerPercentY);
        this.setLogicalCenterPoint(new Point(x,y));

    }

    private void loadDocument(DxfDocument document) throws Exception{

        // A null document is ignored, leaving the current elements and document in place.
        if( document == null ){

            return;

        }

        // Clearing fires elementsCleared, which empties the document still held in dxfDocument.
        // The new document must be assigned only afterwards, or its own entities would be cleared.
        // The same document loaded again is let go first for that reason.
        if( document == this.dxfDocument ){

            this.dxfDocument = null;

        }
        this.getDataBox().clear();
        this.dxfDocument = document;

        // The context origin comes from the document header, with the Y value negated.
        this.transformContext.setOriginX(this.dxfDocument.getHeader().getOriginX());
        this.transformContext.setOriginY(-this.dxfDocument.getHeader().getOriginY());

        Collection<DxfEntity> entities = this.dxfDocument.getAllEntities();
        for( DxfEntity entity : entities ){

            // The transform runs before the visibility checks, so hidden entities also hold view
            // coordinates even though they get no element.
            entity.transform(this.transformContext);

            if( !entity.getLayer().isVisible() ){

                continue;

            }

            if( !entity.isVisibile() ){

                continue;

            }

            // An entity gets an element only if both its layer and the entity itself are visible.
            this.addEntityElement(entity);

        }
        
    }

    /**
     * The element type comes from the entity and is created reflectively, so it needs a
     * no-argument constructor; any failure here propagates up and stops loadDocument, leaving the
     * remaining entities without elements.
     */
    @SuppressWarnings("unchecked")
    private void addEntityElement(DxfEntity entity) throws Exception{

        Class elementClass = entity.getElementClass();
        if( elementClass == null ){

            System.err.println("Can not handle entity: " + entity.getType());
            return;

        }

        Element element = (Element)elementClass.newInstance();
        // For an INSERT, the block's children are added first; the group's location is then
        // restored to drawing units, and its gap to the insert's group codes 10/20 is kept as an
        // offset. With insertion X 100 and restored group X 80 the offset is 20, so saving the
        // group at 90 writes 110.
        if( entity instanceof DxfEntityInsert ){

            DxfEntityInsert dxfEntityInsert = (DxfEntityInsert)entity;
            this.addBlockElements(dxfEntityInsert,(Group)element);

            Point2D point = element.getLocation();
            point = this.transformContext.restore(point, entity.isBlockEntity());

            dxfEntityInsert.setOffsetX( dxfEntityInsert.getValue(10).getDoubleValue() - point.getX() );
            dxfEntityInsert.setOffsetY( dxfEntityInsert.getValue(20).getDoubleValue() - point.getY() );

        }

        // The entity is attached and the element styled and sized before it joins the box; a group
        // is added after its children.
        this.setDxfEntity(element, entity);
        this.getDataBox().addElement(element);

    }

    /**
     * Turns each visible entity of the insert's block into a child of the group, adding it to the
     * data box as well as to the group.
     */
    @SuppressWarnings("unchecked")
    private void addBlockElements(DxfEntityInsert dxfEntityInsert, Group group) throws Exception{

        DxfBlock dxfBlock = dxfEntityInsert.getBlock();
        if( dxfBlock == null ){

            return;
            
        }

        Collection<DxfEntity> entities = dxfBlock.getEntities();
        for( DxfEntity entity : entities ){

            if( !entity.getLayer().isVisible() ){

                continue;

            }

            if( !entity.isVisibile() ){

                continue;

            }

            Class itemClass = entity.getElementClass();
            if( itemClass == null ){

                System.err.println("Can not handle entity in block: " + entity.getType());
                continue;

            }

            Element item = (Element)itemClass.newInstance();
            this.setDxfEntity(item, entity);

            // setDxfEntity sets a render colour only for entities not flagged as block entities,
            // so each child here takes the colour of the insert's layer instead.
            item.putRenderColor(DxfUtils.getColor(dxfEntityInsert.getLayer().getColor()));

            group.addChild(item);
            this.getDataBox().addElement(item);

        }
        
    }



/*
>>>> Event Process <<<<
*/

    private void onElementPropertyChanged(PropertyChangeEvent evt){
        
        // Both flags mark times when properties are being copied from entities, so saving then
        // would only write the same data back.
        if( this.refreshingScale || this.loadingDocument ){
            
            return;
            
        }

        Element element = (Element)evt.getSource();
        DxfEntity dxfEntity = this.getDxfEntity(element);
        
        if( dxfEntity == null ){
            
            return;
            
        }

        // Edits to elements whose entity is a block entity are not written back; a moved group is
        // saved through its INSERT entity instead.
        if( dxfEntity.isBlockEntity() ){
            
            return;
            
        }
        
        String property = CalraLiaUtil.getPropertyName(evt);
        // Only these five properties trigger a save; other changes, such as colour, leave the
        // entity as it is.
        if( "location".equals(property) || "width".equals(property) || "height".equals(property) || "points".equals(property) || "name".equals(property) ){
            
            this.saveDxfEntity(element, this.transformContext);
            
        }
        
    }



/*
>>>> Element properties process <<<<
*/

    public DxfEntity getDxfEntity(Element element){

        // Returns null for an element that never had an entity attached.
        return (DxfEntity)element.getClientProperty(DxfViewer.DXF_ENTITY_KEY);
        
    }

    /**
     * Attaches the entity, applies the styling for its kind, and finishes with refreshScale so the
     * element also gets its geometry.
     */
    public void setDxfEntity(Element element, DxfEntity entity){
        
        element.putClientProperty(DxfViewer.DXF_ENTITY_KEY, entity);
        
        // A circle is drawn as an unfilled custom shape whose border stroke is the entity's
        // thickness.
        if( entity instanceof DxfEntityCircle ){
        
            ResizableNode node = (ResizableNode)element;
            node.putCustomDraw(true);
            node.putCustomDrawShapeFactory(1);
            node.putCustomDrawFill(false);

            node.putBodyFill(false);

            node.putClientProperty("border.stroke", entity.getThickness());

            if( !entity.isBlockEntity() ){
                
                element.putRenderColor(entity.getRGBColor());
                
            }
            
        }else if( entity instanceof DxfEntityPolyline ){
            
            ShapeNode node = (ShapeNode)element;

            node.putBodyFill(false);
            node.putClientProperty("custom.draw.outline.3d",false);

            // Closed polylines get shape type 2 and open ones type 1, the same values used for
            // hatches (always 2) and lines (always 1).
            node.setShapeNodeType( ((DxfEntityPolyline)entity).isClosed() ? 2 : 1 );

            node.putClientProperty("custom.draw.outline.stroke", entity.getThickness());

            if( !entity.isBlockEntity() ){

                element.putRenderColor(entity.getRGBColor());

            }
            
        }else if( entity instanceof DxfEntityLWPolyline ){
            
            ShapeNode node = (ShapeNode)element;

            node.putBodyFill(false);
            node.putClientProperty("custom.draw.outline.3d",false);
            
            node.setShapeNodeType( ((DxfEntityLWPolyline)entity).isClosed() ? 2 : 1 );

            node.putClientProperty("custom.draw.outline.stroke", entity.getThickness());

            if( !entity.isBlockEntity() ){
                
                element.putRenderColor(entity.getRGBColor());
                
            }
            
        }else if( entity instanceof DxfEntityHatch ){
            
            ShapeNode node = (ShapeNode)element;
            node.setShapeNodeType(2);
            
            node.putCustomDrawFill(true);
            node.putCustomDrawGradient(false);
            
            node.putClientProperty("custom.draw.outline.3d",false);

            node.putClientProperty("custom.draw.outline.stroke", entity.getThickness());

            if( !entity.isBlockEntity() ){
                
                element.putRenderColor(entity.getRGBColor());
                
            }

            // Runs after the render colour is set, so a hatch is filled with the colour its
            // outline was just given.
            node.putCustomDrawFillColor( node.getRenderColor() );
            
        }else if( entity instanceof DxfEntityLine ){

            ShapeNode node = (ShapeNode)element;
            node.setShapeNodeType(1);
            node.putClientProperty("custom.draw.outline.3d",false);
            node.putClientProperty("custom.draw.outline.stroke", entity.getThickness());

            if( !entity.isBlockEntity() ){
                
                element.putRenderColor( entity.getRGBColor() );
                
            }
            
        }else if( entity instanceof DxfEntityInsert ){
            
            // The group itself is drawn fully transparent and kept expanded, with group
            // double-click and the group handler turned off.
            Group group = (Group)element;
            group.putRenderAlpha(0);
            group.setExpand(true);
            group.putGroupDoubleClickEnabled(false);
            group.putGroupHandlerVisible(false);
            
        }else if( entity instanceof DxfEntityMText ){

            Text node = (Text)element;
            // The plain text becomes the element's name, which is the text the label shows and
            // measures in updateLabelFont.
            node.setName( ((DxfEntityMText)entity).getPlainText() );
            node.putLabelColor(entity.getRGBColor());

        }else if( entity instanceof DxfEntityText ){
            
            Text node = (Text)element;
            node.setName( ((DxfEntityText)entity).getText() );
            node.putLabelColor(entity.getRGBColor());
            
        }

        this.refreshScale(element);

    }

/*
>>>> Refresh scale <<<<
*/

    public void refreshScale(Element element){

        // Works from the entity's coordinates as last transformed; an element whose entity is an
        // INSERT, or that has no entity, is left unchanged.
        DxfEntity entity = this.getDxfEntity(element);
        
        if( entity instanceof DxfEntityCircle ){

            DxfEntityCircle dxfCircle = (DxfEntityCircle)entity;
            ResizableNode node = (ResizableNode)element;
            // The radius is cast to int before doubling, so a radius of 12.7 gives a width and
            // height of 24, not 25.
            node.setWidthSize((int)(dxfCircle.getRadius()) * 2);
            node.setHeightSize((int)(dxfCircle.getRadius())*2);
            node.setCenterLocation(dxfCircle.getCenterPoint().getPoint2D());

        }else if( entity instanceof DxfEntityPolyline ){

            DxfEntityPolyline dxfPolyline = (DxfEntityPolyline)entity;
            ShapeNode node = (ShapeNode)element;
            // Clearing first makes repeated calls, one per zoom step, rebuild the point list
            // instead of extending it.
            node.clear();
            for( int i = 0;i < dxfPolyline.getVertices().size() ; i++ ){

                node.addPoint(dxfPolyline.getVertex(i).getPoint().getPoint2D());

            }

        }else if( entity instanceof DxfEntityLWPolyline ){

            DxfEntityLWPolyline dxfPolyline = (DxfEntityLWPolyline)entity;
            ShapeNode node = (ShapeNode)element;
            node.clear();
            for( int i = 0; i < dxfPolyline.getVertices().size(); i++ ){

                node.addPoint( dxfPolyline.getVertex(i).getPoint().getPoint2D() );

            }

        }else if( entity instanceof DxfEntityHatch ){

            // All polyline edges of all boundary loops are flattened into one point list in
            // iteration order, and other edge types add no points; saveDxfEntity walks the same
            // order by index, so the two loops must stay aligned.
            DxfEntityHatch dxfHatch = (DxfEntityHatch)entity;
            ShapeNode node = (ShapeNode)element;
            node.clear();

            Iterator<HatchBoundaryLoop> boundaryEdgesIterator = dxfHatch.getBoundaryLoops().iterator();
            while( boundaryEdgesIterator.hasNext() ){

                HatchBoundaryLoop boundaryLoop = boundaryEdgesIterator.next();
                Iterator<DxfEntity> dxfIterator = boundaryLoop.getBoundaryEdgesIterator();
                while( dxfIterator.hasNext() ){

                    DxfEntity next = dxfIterator.next();
                    if( next instanceof DxfEntityPolyline ){

                        DxfEntityPolyline dxfPolyline = (DxfEntityPolyline)next;
                        Iterator<DxfEntityVertex> vertex = dxfPolyline.getVertices().iterator();
                        while( vertex.hasNext() ){

                            node.addPoint( vertex.next().getPoint().getPoint2D() );

                        }

                    }

                }
            }

        }else if( entity instanceof DxfEntityLine ){

            DxfEntityLine dxfLine = (DxfEntityLine)entity;
            ShapeNode node = (ShapeNode)element;
            node.clear();
            node.addPoint(dxfLine.getStartPoint().getPoint2D());
            if( dxfLine.getStartPoint().equals( dxfLine.getEndPoint() ) ){// zero-length line: offset the second point so it stays visible
            
                node.addPoint(new Point2D.Double(dxfLine.getStartPoint().getX()+0.5,dxfLine.getStartPoint().getY()));
            
            }else{
                
                node.addPoint(dxfLine.getEndPoint().getPoint2D());
                
            }

        }else if( entity instanceof DxfEntityMText ){

            DxfEntityMText dxfText = (DxfEntityMText)entity;
            Text node = (Text)element;
            // A width of 0 makes updateLabelFont scale both axes by the height ratio.
            this.updateLabelFont(node, 0,dxfText.getHeight(),dxfText.getRotation());
            Point2D point = dxfText.getInsertPoint().getPoint2D();
            node.setLocation(point.getX(),point.getY());

        }else if( entity instanceof DxfEntityText ){

            DxfEntityText dxfText = (DxfEntityText)entity;
            Text node = (Text)element;
            double width = 0;
            if( dxfText.isAlignmentPointSet() ){
                
                // With an alignment point, the label is stretched to the horizontal gap between
                // the two points; an insertion X of 10 and alignment X of 70 give a width of 60.
                width = Math.abs(dxfText.getInsertPoint().getX() - dxfText.getAlignmentPoint().getX());
                
            }
            this.updateLabelFont(node, width,dxfText.getHeight(),dxfText.getRotation());
            
            Point2D point = dxfText.getInsertPoint().getPoint2D();
            
            // The label's Y is the insertion Y minus the text height; saveDxfEntity subtracts the
            // restored height from code 20 for the same label.
            node.setLocation(point.getX(),point.getY()-dxfText.getHeight());

        }

    }



/*
>>>> Save to dxf entity <<<<
*/

    public void saveDxfEntity(Element element, TransformContext transformContext){

        // Takes the context as a parameter, restores view coordinates through it into drawing
        // units, and writes them into the entity's group codes; elements without an entity are
        // ignored.
        DxfEntity entity = this.getDxfEntity(element);
        if(entity == null){

            return;

        }
        if( entity instanceof DxfEntityCircle ){

            DxfEntityCircle dxfCircle = (DxfEntityCircle)entity;
            Point2D center = element.getCenterLocation();
            center = transformContext.restore(center, dxfCircle.isBlockEntity());
            dxfCircle.replace(10, DxfUtils.toString(center.getX()));
            dxfCircle.replace(20, DxfUtils.toString(center.getY()));

            // The radius is half the element's width; a width of 50 gives 25 before restoreWidth
            // converts it back.
            double width = element.getWidth()/2.0;
            width = transformContext.restoreWidth(width);

            dxfCircle.replace(40, DxfUtils.toString(width));

        }else if( entity instanceof DxfEntityPolyline ){

            DxfEntityPolyline dxfPolyline = (DxfEntityPolyline)entity;
            ShapeNode node = (ShapeNode)element;

            // Point i is written into vertex i, so the node must not have more points than the
            // polyline has vertices.
            for( int i = 0; i < node.getPoints().size(); i++ ){

                Point2D point = node.getPoint(i);

                point = transformContext.restore(point, dxfPolyline.isBlockEntity());
                DxfEntityVertex vertex = dxfPolyline.getVertex(i);
                vertex.replace(10, DxfUtils.toString(point.getX()));
                vertex.replace(20, DxfUtils.toString(point.getY()));

            }

            // Runs after all vertices hold their new values.
            DxfUtils.savePolygin(dxfPolyline);

        }else if( entity instanceof DxfEntityLWPolyline ){

            DxfEntityLWPolyline dxfPolyline = (DxfEntityLWPolyline)entity;
            ShapeNode node = (ShapeNode)element;

            for( int i = 0;i < node.getPoints().size(); i++ ){

                Point2D point = node.getPoint(i);
                point = transformContext.restore(point, dxfPolyline.isBlockEntity());

                DxfEntityVertex vertex = dxfPolyline.getVertex(i);
                vertex.replace(10, DxfUtils.toString(point.getX()));
                vertex.replace(20, DxfUtils.toString(point.getY()));

            }

            DxfUtils.saveLWPolygin(dxfPolyline);

        }else if( entity instanceof DxfEntityHatch ){

            DxfEntityHatch dxfHatch = (DxfEntityHatch)entity;
            ShapeNode node = (ShapeNode)element;

            // A single index runs over the node's flattened point list in the order refreshScale
            // built it, one point per polyline-edge vertex.
            int index = 0;

            Iterator<HatchBoundaryLoop> edgeLoop = dxfHatch.getBoundaryLoops().iterator();
            while( edgeLoop.hasNext() ){

                Iterator<DxfEntity> boundaryEdges = edgeLoop.next().getBoundaryEdgesIterator();
                while( boundaryEdges.hasNext() ){

                    DxfEntity next = boundaryEdges.next();
                    if( next instanceof DxfEntityPolyline ){

                        DxfEntityPolyline dxfPolyline = (DxfEntityPolyline)next;
                        Iterator<DxfEntityVertex> vertex = dxfPolyline.getVertices().iterator();
                        while( vertex.hasNext() ){

                            DxfEntityVertex dxfVertex = vertex.next();
                            
                            Point2D point = node.getPoint(index++);
                            point = transformContext.restore(point, dxfHatch.isBlockEntity());
                            dxfVertex.replace(10, DxfUtils.toString(point.getX()));
                            dxfVertex.replace(20, DxfUtils.toString(point.getY()));

                        }

                    }

                }

            }

        }else if( entity instanceof DxfEntityLine ){

            DxfEntityLine  dxfLine = (DxfEntityLine)entity;
            ShapeNode node = (ShapeNode)element;

            // Point 0 is written to codes 10/20 and point 1 to codes 11/21.
            for( int i = 0; i < node.getPoints().size(); i++ ){

                Point2D point = node.getPoint(i);
                point = transformContext.restore(point, dxfLine.isBlockEntity());
                dxfLine.replace(10+i, DxfUtils.toString(point.getX()));
                dxfLine.replace(20+i, DxfUtils.toString(point.getY()));

            }

        }else if( entity instanceof DxfEntityMText ){

            DxfEntityMText dxfText = (DxfEntityMText)entity;
            Text node = (Text)element;
            Point2D point = element.getLocation();
            point = transformContext.restore(point, dxfText.isBlockEntity());
            dxfText.replace(10, DxfUtils.toString(point.getX()));
            dxfText.replace(20, DxfUtils.toString(point.getY()));
            // Code 40, the text height, is taken from the label's height restored to drawing
            // units.
            dxfText.replace(40, DxfUtils.toString(transformContext.restoreHeight(node.getSize().height)));

        }else if( entity instanceof DxfEntityText ){

            DxfEntityText dxfText = (DxfEntityText)entity;
            Text node = (Text)element;
            Point2D point = element.getLocation();
            point = transformContext.restore(point, dxfText.isBlockEntity());
            dxfText.replace(10, DxfUtils.toString(point.getX()));
            // Code 20 is the restored Y minus the restored label height, matching the height
            // subtracted in refreshScale.
            dxfText.replace(20, DxfUtils.toString(point.getY()-transformContext.restoreHeight(node.getSize().height)));
            if( dxfText.isAlignmentPointSet() ){
                
                // The alignment X becomes the insertion X plus the restored label width, and its Y
                // copies the code-20 value just written, so it lies level with the insertion
                // point.
                dxfText.replace(11, DxfUtils.toString(point.getX() + transformContext.restoreHeight(node.getSize().width)));
                dxfText.replace(21, dxfText.getValue(20).getValue());

            }
            dxfText.replace(40, DxfUtils.toString(transformContext.restoreHeight(node.getSize().height)));
            // Code 1 takes the element's name, so renaming the label changes the text stored in
            // the entity.
            dxfText.replace(1, element.getName());

        }else if( entity instanceof DxfEntityInsert ){

            DxfEntityInsert dxfInsert = (DxfEntityInsert)entity;
            Point2D point = element.getLocation();
            point = transformContext.restore(point, dxfInsert.isBlockEntity());
            // The offset found in addEntityElement is added back, so the insertion point keeps its
            // gap to the group's location.
            dxfInsert.replace(10, DxfUtils.toString(point.getX() + dxfInsert.getOffsetX()));
            dxfInsert.replace(20, DxfUtils.toString(point.getY() + dxfInsert.getOffsetY()));

        }
        
    }

    /**
     * Measures the name with a throwaway JLabel in its default font, then derives a transformed
     * font that fits the requested height and, if given, width.
     */
    private void updateLabelFont(Text node, double width, double height, double rotate){
        
        JLabel label = new JLabel();
        label.setText(node.getName());

        AffineTransform trans = new AffineTransform();

        // For example, a height of 20 against a label 16 pixels high gives a Y scale of 1.25; with
        // no width the X scale is the same.
        double scaleY = height/label.getPreferredSize().height;
        // Only a rotation of exactly 90 shifts the text, by the height along both axes.
        trans.translate( rotate == 90.0 ? height : 0, rotate == 90.0 ? height : 0 );
        trans.scale((width > 0) ? (width/label.getPreferredSize().width) : scaleY, scaleY);
        if( rotate != 0 ){
            
            // Degrees are negated and turned into radians, so 90 gives -pi/2.
            trans.rotate(-rotate/180.0 * Math.PI);
            
        }
        label.setFont(label.getFont().deriveFont(trans));
        node.putLabelFont( label.getFont() );
        
        // The node is sized to the label's preferred size with the new font applied.
        node.setSize(label.getPreferredSize());
        
    }
    
}//end of DxfViewer.
