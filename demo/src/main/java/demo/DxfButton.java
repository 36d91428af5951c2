/*
 * Builds the drawing toolbar's toggle buttons for a DXF viewer. Each press calls the subclass's
 * getInputHandler() and installs the returned handlers on the viewer as a new InteractionMode. The
 * four nested buttons each pair a DefaultInputHandler with a handler that creates text, circles,
 * lines or polylines. Each creation handler's preProcess passes the new node, with the owning
 * button's viewer, to a DemoUtil initializer. The line and polyline buttons decide when a shape is
 * finished by filtering multiPointProcess on the collected points and clicks.
 */
package demo;

import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.List;

import calralia.ResizableNode;
import calralia.ShapeNode;
import calralia.TUIManager;
import calralia.CalraLiaUtil;
import calralia.Text;
import calralia.dxf.DxfViewer;
import calralia.network.InteractionMode;
import calralia.network.inputhandler.CreateResizableNodeInputHandler;
import calralia.network.inputhandler.CreateShapeNodeInputHandler;
import calralia.network.inputhandler.DefaultInputHandler;
import calralia.network.inputhandler.InputHandler;
import calralia.network.toolbar.BaseNetworkToggleButton;

/**
 * Toggle button that, when pressed, switches the viewer to an interaction mode built from
 * getInputHandler(). The tooltip and icon come from elementType unless a subclass sets its own
 * icon.
 */
public abstract class DxfButton extends BaseNetworkToggleButton {

    /**
     * Type whose simple class name becomes the tooltip and which selects the default icon;
     * subclasses pass the element class they create.
     */
    protected Class elementType = null;
    /**
     * The same viewer as the constructor argument, kept with its DxfViewer type so the nested
     * handlers can hand it to DemoUtil.
     */
    protected DxfViewer dxfViewer = null;


    public DxfButton(Class elementType,final DxfViewer network) {
        super(network);
        this.dxfViewer =  network;
        this.elementType = elementType;



        setToolTipText(CalraLiaUtil.getClassNameWithoutPackage(elementType));

        setDefaultButtonGroup();
        // The circle, line and polyline buttons replace this icon after super returns, so only the
        // text button keeps the icon looked up for its type.
        setIcon(TUIManager.getIcon(elementType));

        this.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Handlers are requested on every press, so each activation gets newly built
                // handler objects rather than reusing earlier ones.
                network.setInteractionMode(new InteractionMode(getInputHandler()));
            }
        });
    }

    /**
     * Called once per press; returns the handlers that make up the new interaction mode.
     */
    protected abstract InputHandler[] getInputHandler();

    public static class TextButton extends DxfButton {

        public TextButton(DxfViewer network) {
            super(Text.class, network);
        }

        protected InputHandler[] getInputHandler() {
            return new InputHandler[]{new DefaultInputHandler(network), new CreateResizableNodeInputHandler(network, Text.class) {
                protected void preProcess(ResizableNode node) {
                    Text text = (Text) node;
                    text.setName("Text");
                    // The outer button's viewer is reached through TextButton.this because the
                    // anonymous handler has no field of its own for it.
                    DemoUtil.initText(TextButton.this.dxfViewer,text);
                }
            }};
        }
    }

    public static class CircleButton extends DxfButton {

        public CircleButton(DxfViewer network) {
            super(ResizableNode.class, network);

            setIcon(CalraLiaUtil.getIcon("/demo/images/round.png"));
        }

        protected InputHandler[] getInputHandler() {
            return new InputHandler[]{new DefaultInputHandler(network), new CreateResizableNodeInputHandler(network, ResizableNode.class) {

                public void mark(Graphics2D g) {
                    // While dragging, draws a dashed round outline from the press point to the
                    // current mouse point, scaled by the current zoom.
                    CalraLiaUtil.drawDashRound(g, this.getMousePressedPoint(), this.getMouseCurrentPoint(), network.getZoomer().getZoom());
                }

                @Override
                protected void preProcess(ResizableNode node) {
                    DemoUtil.initCircle(CircleButton.this.dxfViewer, node);
                }

            }};
        }
    }

    public static class LineButton extends DxfButton {

        public LineButton(DxfViewer network) {
            super(ShapeNode.class, network);

            setIcon(CalraLiaUtil.getIcon("/demo/images/line.png"));
        }

        protected InputHandler[] getInputHandler() {
            return new InputHandler[]{new DefaultInputHandler(network), new CreateShapeNodeInputHandler(network, ShapeNode.class) {

                @Override
                public boolean multiPointProcess(MouseEvent e, List points, List buttonTags) {
                    // Only a second point finishes a line: after one click the size is 1 and the
                    // call returns false, and at two points creation is delegated to the
                    // superclass.
                    if (points.size() != 2) {
                        return false;
                    }
                    return super.multiPointProcess(e, points, buttonTags);
                }

                @Override
                protected void preProcess(ShapeNode node) {
                    DemoUtil.initLine(LineButton.this.dxfViewer, node);
                }
            }};
        }
    }

    public static class PolylineButton extends DxfButton {

        public PolylineButton(DxfViewer network) {
            super(ShapeNode.class, network);
            setIcon(CalraLiaUtil.getIcon("/demo/images/polyline.png"));
        }

        protected InputHandler[] getInputHandler() {
            return new InputHandler[]{new DefaultInputHandler(network), new CreateShapeNodeInputHandler(network, ShapeNode.class) {

                @Override
                public boolean multiPointProcess(MouseEvent e, List points, List buttonTags) {
                    // A polyline finishes on a double click once at least three points are held;
                    // single clicks, or a double click with only one or two points, return false
                    // and collecting continues.
                    if (points.size() < 3 || e.getClickCount() < 2) {
                        return false;
                    }
                    return super.multiPointProcess(e, points, buttonTags);
                }

                @Override
                protected void preProcess(ShapeNode node) {
                    // Passes the flag value true, the same value used for rectangles converted
                    // from XML in the demo frame.
                    DemoUtil.initPolyline(PolylineButton.this.dxfViewer, node, true);
                }
            }};
        }
    }
}
