package de.solvovo.cad.jnetcad.viewer;

import de.jreality.geometry.BoundingBoxUtility;
import de.jreality.math.Matrix;
import de.jreality.math.MatrixBuilder;
import de.jreality.plugin.JRViewer;
import de.jreality.plugin.basic.Content;
import de.jreality.plugin.basic.View;
import de.jreality.scene.Appearance;
import de.jreality.scene.SceneGraphComponent;
import de.jreality.scene.Transformation;
import de.jreality.scene.Viewer;
import de.jreality.scene.tool.Tool;
import de.jreality.shader.Color;
import de.jreality.shader.CommonAttributes;
import de.jreality.softviewer.SoftViewer;
import de.jreality.tools.ClickWheelCameraZoomTool;
import de.jreality.tools.RotateTool;
import de.jreality.ui.viewerapp.ViewerSwitch;
import de.jreality.util.CameraUtility;
import de.jreality.util.Rectangle3D;
import de.jtem.jrworkspace.plugin.Plugin;
import de.jtem.jrworkspace.plugin.simplecontroller.SimpleController;
import de.solvovo.util.Config;
import de.solvovo.util.ConfigLoader;
import de.solvovo.cad.jnetcad.gui.JNetCADFrame;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;

/**
 * This class implements a viewer panel that contains the central viewer algorithm of the viewing process.
 *
 */
public class ViewerPanel extends JPanel
{
    /**
     * The unique UID of this class.
     */
    private final static long serialVersionUID = 31L;

    /**
     * A cached array with the names of all available viewers.
     */
    private static String[] viewerNames;

    /**
     * The identification string for a top view of the scene.
     */
    public final static String VIEW_TOP = "Top";

    /**
     * The identification string for a bottom view of the scene.
     */
    public final static String VIEW_BOTTOM = "Bottom";

    /**
     * The identification string for a left side view of the scene.
     */
    public final static String VIEW_LEFT = "Left";

    /**
     * The identification string for a right side view of the scene.
     */
    public final static String VIEW_RIGHT = "Right";

    /**
     * The identification string for a front view of the scene.
     */
    public final static String VIEW_FRONT = "Front";

    /**
     * The identification string for a back view of the scene.
     */
    public final static String VIEW_BACK = "Back";

    /**
     * The identification string for an isometric view of the scene from the top/front/left side.
     */
    public final static String VIEW_ISO_SW = "ISO-SW";

    /**
     * The identification string for an isometric view of the scene from the top/front/right side.
     */
    public final static String VIEW_ISO_SO = "ISO-SO";

    /**
     * The identification string for an isometric view of the scene from the top/back/left side.
     */
    public final static String VIEW_ISO_NW = "ISO-NW";

    /**
     * The identification string for an isometric view of the scene from the top/back/right side.
     */
    public final static String VIEW_ISO_NO = "ISO-NO";

    /**
     * This boolean value is set to <i>true</i> if the user was already informed about the using renderer, which is
     * displayed in the status bar.
     */
    private static boolean statusShown = false;

    /**
     * getRendererName returns one of these two strings, and the constructor compares against them
     * with equals.
     */
    private static final String SOFTWARE_RENDERER = "Software renderer";
    private static final String JOGL_RENDERER = "JOGL renderer";
    
    /**
     * The current viewer used for the graphical representation of the 3D scene.
     */
    private JRViewer jrViewer;
    
    /**
     * The viewer switch of the view plugin that holds the available renderers.
     */
    private ViewerSwitch viewerSwitch;

    /**
     * The central root component of the scene tree.
     */
    private SceneGraphComponent rootComponent;
    
    /**
     * The "content" child of the scene root that carries the tools and the content transformation.
     */
    private SceneGraphComponent contentComponent;

    /**
     * The current surface mode of the scene.
     */
    private boolean facesShown;

    /**
     * The current perspective mode of this viewer.
     */
    private boolean orthographic;

    /**
     * The current transformation matrix.
     */
    private double[] matrix;

    /**
     * constructor of this viewer panel
     */
    public ViewerPanel(SceneGraphComponent rootComponent)
    {
        this.rootComponent = rootComponent;
        
        jrViewer = new JRViewer();

        // initialize properties
        facesShown = true;
        orthographic = false;
        // 4x4 identity matrix stored row-major as 16 values; applyMatrix falls back to it until
        // another matrix is given.
        matrix = new double[] {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};

        // set chosen components and start viewer up
        jrViewer.setContent(this.rootComponent);
        jrViewer.startupLocal();
        viewerSwitch = (ViewerSwitch) jrViewer.getPlugin(View.class).getViewer();
        
        // set up the default appearance of the scene root
        SceneGraphComponent sceneRoot = jrViewer.getViewer().getSceneRoot();
        
        // Points and lines are drawn without spheres or tubes, at width 1, with flat shading.
        // isSmoothShading reads the same shader key set here.
        Appearance appearance = sceneRoot.getAppearance();
        appearance.setAttribute(CommonAttributes.SPHERES_DRAW, false);
        appearance.setAttribute(CommonAttributes.TUBE_DRAW, false);
        appearance.setAttribute(CommonAttributes.ANTIALIASING_ENABLED, false);
        appearance.setAttribute(CommonAttributes.POINT_SIZE, 1.0);
        appearance.setAttribute(CommonAttributes.LINE_WIDTH, 1.0);
        appearance.setAttribute(CommonAttributes.POLYGON_SHADER + "." + CommonAttributes.SMOOTH_SHADING, false);
        
        // Finds the child named "content". contentComponent stays null if there is none, and
        // rotate and applyMatrix both depend on it.
        for (int i = 0; i < sceneRoot.getChildComponentCount(); i++)
        {
        	SceneGraphComponent child = sceneRoot.getChildComponent(i);
        	if (child.getName().equals("content"))
        	{
        		contentComponent = child;
        		break;
        	}
        }

        // Reads Viewer.Class and the four Background.* colours, each written as "r,g,b".
        Config config = ConfigLoader.load("config/jnetcad.config");

        // set extended renderer
        String viewerClass = config.getProperty("Viewer.Class");
        // A name's index in this list is the index passed to the viewer switch. If no name equals
        // Viewer.Class, the viewer chosen at startup stays active.
        String[] viewers = getViewerNames();
        for (int i = 0; i < viewers.length; i++)
            if (viewers[i].equals(viewerClass))
            {
                selectViewer(i);
                break;
            }

        // Only on this path are the stored projection and face modes pushed to the viewer.
        if (this.rootComponent == null)
        {
            this.rootComponent = new SceneGraphComponent();

            setOrthographic(orthographic);
            setFacesShown(facesShown);
        }

        // Static flag, so the renderer message is shown only for the first panel created in this
        // JVM.
        if (!statusShown)
        {
            statusShown = true;

            if (getRendererName().equals(SOFTWARE_RENDERER))
                JNetCADFrame.getStatusBar().logMessage("Using software renderer.", "Using software renderer! For fast high quality renderings, install JOGL (https://jogl.dev.java.net).", (byte) 0);
            else
                JNetCADFrame.getStatusBar().logMessage("Using hardware renderer (JOGL).", "Using fast high quality hardware renderer JOGL.", (byte) 0);
        }
        
        // The argument order (top right, top left, bottom left, bottom right) matches the array
        // order that setBackgroundColors stores and getBackgroundColors returns.
        setBackgroundColors(parseColor(config.getProperty("Background.TopRight")), 
                            parseColor(config.getProperty("Background.TopLeft")), 
                            parseColor(config.getProperty("Background.BottomLeft")), 
                            parseColor(config.getProperty("Background.BottomRight")));
        
        addContentTool(new RotateTool());
        addContentTool(new ClickWheelCameraZoomTool());
    }
    
    /**
     * Expects "r,g,b" with plain integers. Fields beyond the third are ignored, fewer than three
     * throw ArrayIndexOutOfBoundsException, and surrounding spaces make Integer.parseInt throw
     * NumberFormatException.
     */
    private Color parseColor(String s)
    {
    	String[] values = s.split(",");
    	return new Color(Integer.parseInt(values[0]), Integer.parseInt(values[1]), Integer.parseInt(values[2]));
    }
    
    public Color[] getBackgroundColors()
    {
    	return (Color[]) jrViewer.getViewer().getSceneRoot().getAppearance().getAttribute(CommonAttributes.BACKGROUND_COLORS);
    }
    
    public void setBackgroundColors(Color tr, Color tl, Color bl, Color br)
    {
        jrViewer.getViewer().getSceneRoot().getAppearance().setAttribute(CommonAttributes.BACKGROUND_COLORS, new Color[] {tr, tl, bl, br});                
    }

    /**
     * This method returns the component where the viewer is drawn in.
     *
     * @return the viewer component.
     */
    public Component getViewingComponent()
    {
        return viewerSwitch.getViewingComponent();
    }

    /**
     * This method returns the currently used renderer name. Possible return values are {@link #SOFTWARE_RENDERER} and
     * {@link #JOGL_RENDERER}.
     *
     * @return the currently used renderer name.
     */
    public String getRendererName()
    {
        return viewerSwitch.getCurrentViewer() instanceof SoftViewer ? SOFTWARE_RENDERER : JOGL_RENDERER;
    }

    /**
     * This method sets the faces of all objects visible or hidden, depending on the given parameter <i>visible</i>.
     *
     * @param visible if <i>true</i>, all objects are with surfaces or with wire frames if <i>false</i>.
     */
    public void setFacesShown(boolean visible)
    {
        facesShown = visible;

        // Each child of the root must have at least three children. The appearance of child 2
        // controls faces versus edges, and children whose child 2 has no appearance are left
        // unchanged.
        for (int i = 0; i < rootComponent.getChildComponentCount(); i++)
        {
            // get the current visual child component
            SceneGraphComponent visual = rootComponent.getChildComponent(i);

            // get the appearance of the visual's child component at index 2
            Appearance appearance = visual.getChildComponent(2).getAppearance();

            // set visibility
            if (appearance != null)
            {
                if (facesShown)
                {
                    appearance.setAttribute(CommonAttributes.EDGE_DRAW, false);
                    appearance.setAttribute(CommonAttributes.FACE_DRAW, true);
                }
                else
                {
                    appearance.setAttribute(CommonAttributes.EDGE_DRAW, true);
                    appearance.setAttribute(CommonAttributes.FACE_DRAW, false);
                }
            }
        }
    }
    
    public void setSmoothShading(boolean b)
    {
        jrViewer.getViewer().getSceneRoot().getAppearance().setAttribute(CommonAttributes.POLYGON_SHADER + "." + CommonAttributes.SMOOTH_SHADING, b);
    }

    /**
     * This method returns true if the faces of all objects are visible.
     *
     * @return <i>true</i> if the faces of all objects are visible or <i>false</i> otherwise.
     */
    public boolean isFacesShown()
    {
        return facesShown;
    }
    
    public boolean isSmoothShading()
    {
        Object o = jrViewer.getViewer().getSceneRoot().getAppearance().getAttribute(CommonAttributes.POLYGON_SHADER + "." + CommonAttributes.SMOOTH_SHADING); 
        if (o instanceof Boolean)
            return ((Boolean) o).booleanValue();
        else
            return false;
    }

    /**
     * This method sets the perspective view for the scene. If you set the given parameter <i>orthographic</i> to
     * <i>true</i> the scene will not be as realistic concerning the depth perspective.
     *
     * @param orthographic <i>true</i> to draw the scene orthographically or <i>false</i> for the usual perspective view
     *                     of the scene.
     */
    public void setOrthographic(boolean orthographic)
    {
        this.orthographic = orthographic;
        // The camera flag means perspective, so it is the inverse of orthographic. The scene is
        // re-rendered right away.
        CameraUtility.getCamera(viewerSwitch.getCurrentViewer()).setPerspective(!orthographic);
        viewerSwitch.getCurrentViewer().render();
    }

    /**
     * This method returns true if you are currently viewing the scene orthographically.
     *
     * @return <i>true</i> if you are currently viewing the scene orthographically or <i>false</i> otherwise.
     */
    public boolean isOrthographic()
    {
        return orthographic;
    }

    /**
     * This method applies the visibility map to the corresponding visual components. You can either get the visibility
     * map from another viewer by using the method {@link #getVisibilityMap()} or create a new one by yourself.
     *
     * @param map the visibility map to apply to the scene.
     */
    public void setVisibilityMap(Map map)
    {
        // Every child name must be a key in the map. A missing key yields null, and unboxing null
        // to a boolean throws NullPointerException.
        for (int i = 0; i < rootComponent.getChildComponentCount(); i++)
        {
            SceneGraphComponent component = rootComponent.getChildComponent(i);
            component.setVisible((Boolean)map.get(component.getName()));
        }
    }

    /**
     * This method shows or hides the specified scene element depending on the boolean parameter <i>visible</i>. If you
     * set it to <i>true</i> the geometry of the scene graph component will be shown in the viewer, otherwise it will be
     * hidden.
     *
     * @param name the name of the scene element under which the component has been put into the scene graph.
     * @param visible if <i>true</i> the scene element will be shown in the viewer, otherwise it will be hidden.
     */
    public void setComponentVisible(String name, boolean visible)
    {
        for (int i = 0; i < rootComponent.getChildComponentCount(); i++)
        {
            SceneGraphComponent component = rootComponent.getChildComponent(i);
            // Matches the exact name, or any name whose first line equals it, so every component
            // sharing that first line is toggled together.
            if (component.getName().equals(name) || component.getName().startsWith(name + "\n"))
                component.setVisible(visible);
        }
    }

    /**
     * This method returns a visibility map with all scene graph components found under the root component of this
     * viewer.
     *
     * @return a newly created map with all component names and their visibility states.
     */
    public Map getVisibilityMap()
    {
        Map map = new HashMap();
        for (int i = 0; i < rootComponent.getChildComponentCount(); i++)
        {
            SceneGraphComponent component = rootComponent.getChildComponent(i);
            // Names are used as keys, so components sharing a name collapse into one entry holding
            // the last one's state.
            map.put(component.getName(), component.isVisible());
        }
        return map;
    }

    /**
     * This method returns the complete root component of this viewer. This can be useful if you want to modify the
     * viewer's scene graph manually.
     *
     * @return the complete scene group of this viewer.
     */
    public SceneGraphComponent getRootComponent()
    {
        return rootComponent;
    }

    /**
     * This method sets the current viewing position and direction to fit the current object into the viewing array. You
     * can evoke it after the content of this viewer has changed.
     */
    public void encompassContent()
    {
        boolean containsGeometry = false;

        for (int i = 0; i < rootComponent.getChildComponentCount(); i++)
        {
            SceneGraphComponent component = rootComponent.getChildComponent(i);

            if (component.isVisible())
            {
                // Only visible components count, and any of children 0 to 2 may carry the
                // geometry. This differs from hasGeometry, which checks child 2 only and includes
                // hidden components.
                if (component.getChildComponent(0).getGeometry() != null ||
                        component.getChildComponent(1).getGeometry() != null ||
                        component.getChildComponent(2).getGeometry() != null)
                {
                    containsGeometry = true;
                    break;
                }
            }
        }

        if (containsGeometry)
        jrViewer.encompassEuclidean();
    }

    /**
     * Tools are added to the "content" child, so rotating and wheel zooming act on the content,
     * not the whole scene root.
     */
    private void addContentTool(Tool t)
    {
        SceneGraphComponent sceneRoot = jrViewer.getViewer().getSceneRoot();
        for (int i = 0; i < sceneRoot.getChildComponentCount(); i++)
        {
            SceneGraphComponent child = sceneRoot.getChildComponent(i);
            if (child.getName().equals("content"))
            {
                child.addTool(t);
                break;
            }
        }
    }

    /**
     * This method creates a list with all viewer names in this framework.
     *
     * @return an array with all viewer names.
     */
    public static String[] getViewerNames()
    {
        // Built lazily, once per JVM, by a temporary JRViewer that neither manages the look and
        // feel nor reads the user property file. It is disposed once the names have been read.
        if (viewerNames == null)
        {
            JRViewer v = new JRViewer();
            SimpleController c = (SimpleController)v.getController();
            c.setManageLookAndFeel(false);
            c.setLoadFromUserPropertyFile(false);
            c.startupLocal();
            viewerNames = v.getPlugin(View.class).getViewer().getViewerNames();
            c.dispose();
        }

        return viewerNames;
    }

    /**
     * This method selects the corresponding viewer for the specified index.
     *
     * @param index the index of the viewer. Have a look from it's location in the array that will be supplied by the
     * <i>getViewerNames ()</i> method.
     */
    public void selectViewer(int index)
    {
        viewerSwitch.selectViewer(index);
        // renderAsync requests a repaint without waiting for it to finish.
        viewerSwitch.getCurrentViewer().renderAsync();
    }

    /**
     * This helping method renders the scene to a buffered image using the given image dimensions.
     *
     * @param width the width of the image.
     * @param height the height of the image.
     * @return a buffered image with the scene as a two-dimensional image.
     */
    public BufferedImage renderOffscreenImage(int width, int height)
    {
        try
        {
            Viewer viewer = viewerSwitch.getCurrentViewer();
            // Looked up by reflection on the concrete viewer class. A viewer without this method
            // ends in the catch block, and the method returns null.
            Method method = viewer.getClass().getMethod("renderOffscreen", new Class[] {int.class, int.class});
            BufferedImage buf = (BufferedImage)method.invoke(viewer, new Object[] {new Integer(width), new Integer(height)});
            // The copy is TYPE_INT_RGB, so any alpha channel produced by the renderer is dropped.
            BufferedImage image = new BufferedImage(buf.getWidth(), buf.getHeight(), BufferedImage.TYPE_INT_RGB);
            Graphics2D g2d = (Graphics2D)image.getGraphics();
            g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
            g2d.setColor(new java.awt.Color(255, 255, 255, 0));
            g2d.fillRect(0, 0, buf.getWidth(), buf.getHeight());
            g2d.drawImage(buf.getScaledInstance(buf.getWidth(), buf.getHeight(), BufferedImage.SCALE_SMOOTH), 0, 0, null);
            return image;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * This method returns true if there exists at least one object in the scene that has a geometry.
     *
     * @return <i>true</i> if there is a geometry in the scene or <i>false</i> if the scene is empty.
     */
    public boolean hasGeometry()
    {
        for (int i = 0; i < rootComponent.getChildComponentCount(); i++)
            if (rootComponent.getChildComponent(i).getChildComponent(2).getGeometry() != null)
                return true;

        return false;
    }

    /**
     * This method does a rotation of the scene content about the given angles around the X, Y or Z axes.
     *
     * @param angleX the rotation angle around the X axis, shown in RAD.
     * @param angleY the rotation angle around the Y axis, shown in RAD.
     * @param angleZ the rotation angle around the Z axis, shown in RAD.
     */
    public void rotate(double angleX, double angleY, double angleZ)
    {
    	Rectangle3D boundingBox = BoundingBoxUtility.calculateChildrenBoundingBox(contentComponent);
    	
    	Matrix m1 = new Matrix();
        // Builds T(center) · R · T(−center) so the content turns about its bounding box centre
        // rather than the origin. For example, with the centre at (5,0,0), a 180° turn about Z
        // keeps (5,0,0) in place; without the two translations it would move to (−5,0,0).
        MatrixBuilder.init(null, 0).translate(boundingBox.getCenter()).assignTo(m1);
        
        Matrix m = new Matrix();       
        m.multiplyOnRight(m1);
        // The rotations are chained in the order X, then Y, then Z. The result replaces the
        // content transformation, so repeated calls set absolute angles rather than adding them
        // up.
        m.multiplyOnRight(MatrixBuilder.euclidean().rotateX(angleX).rotateY(angleY).rotateZ(angleZ).getMatrix());
        m.multiplyOnRight(m1.getInverse());
        
    	contentComponent.setTransformation(new Transformation(m.getArray()));
    }

    /**
     * This method applies the given matrix to the scene content, centered at the bounding box of the content. If you
     * give no matrix, the last applied one (initially the identity matrix) will be used.
     *
     * @param matrix the matrix to apply.
     */
    public void applyMatrix(double[] matrix)
    {
        // A null argument reuses the last stored matrix. The array is kept by reference and is
        // read as 16 row-major values of a 4x4 matrix.
        if (matrix != null)
            this.matrix = matrix;
        
        Rectangle3D boundingBox = BoundingBoxUtility.calculateChildrenBoundingBox(contentComponent);
    	
    	Matrix m1 = new Matrix();
        MatrixBuilder.init(null, 0).translate(boundingBox.getCenter()).assignTo(m1);
        
        Matrix m = new Matrix();     
        m.multiplyOnRight(m1);
        m.multiplyOnRight(this.matrix);
        m.multiplyOnRight(m1.getInverse());
        
        contentComponent.setTransformation(new Transformation(m.getArray()));
    }

    /**
     * This method applies the current transformation matrix to the scene content again.
     */
    public void resetTransformation()
    {
        // Reapplies the stored matrix, which is the identity only if applyMatrix has never been
        // given one.
        applyMatrix(null);
    }

    /**
     * This method disables and disposes all objects of this class. You should evoke it when you don't need this anymore
     * because it frees a lot of space in the main memory.
     */
    public void disposeViewer()
    {
        // The scene graph is emptied recursively before the root and camera path are detached from
        // the viewer.
        clearComponent(jrViewer.getViewer().getSceneRoot());
        jrViewer.getViewer().setSceneRoot(null);
        jrViewer.getViewer().setCameraPath(null);
        
        try
        {
            // A failure anywhere in plugin teardown is printed, and the remaining disposal steps
            // still run.
            SimpleController controller = (SimpleController)jrViewer.getController();
            List contentList = controller.getPlugins(Content.class);
            for (Iterator it = contentList.iterator(); it.hasNext();)
            {
                Content content = (Content)it.next();
                content.uninstall(controller);
                content.setContent(null);
                content = null;
            }
            contentList.clear();
            contentList = null;
            List objectList = controller.getPlugins(Object.class);
            for (Iterator it = objectList.iterator(); it.hasNext();)
            {
                Object object = (Object)it.next();
                object = null;
            }
            objectList.clear();
            objectList = null;
            List pluginList = controller.getPlugins(Plugin.class);
            for (Iterator it = pluginList.iterator(); it.hasNext();)
            {
                Plugin plugin = (Plugin)it.next();
                plugin.uninstall(controller);
                plugin = null;
            }
            pluginList.clear();
            pluginList = null;
            controller.dispose();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        jrViewer.dispose();
        jrViewer.setContent(null);
        jrViewer.setPropertiesInputStream(null);
        jrViewer.setPropertiesResource(null, null);
        // jrViewer is left as a new, unstarted viewer rather than null.
        jrViewer = new JRViewer();
    }

    /**
     * Depth first: child 0 is removed repeatedly until none remain, recursing into each removed
     * child. Geometry is dropped at every level, while appearances and tools are kept.
     */
    private void clearComponent(SceneGraphComponent component)
    {
        component.setGeometry(null);

        while (component.getChildComponentCount() > 0)
        {
            SceneGraphComponent child = component.getChildComponent(0);
            component.removeChild(child);
            clearComponent(child);
        }
    }
}
