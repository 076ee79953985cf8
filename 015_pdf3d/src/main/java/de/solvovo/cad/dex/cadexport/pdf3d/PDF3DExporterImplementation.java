/*
 * Exports a jReality scene to a PDF file that holds an information table and an interactive 3D
 * view. exportFile first cleans the scene tree in place through processComponent, which renames
 * components that match the invalid-character pattern (logging a warning into exportInformation)
 * and moves each face set's color into its appearance. It then writes the tree as a temporary U3D
 * file next to the target, reads that file back into an iText stream, and attaches it to a page
 * annotation with a startup script that sets the camera and the background. Deletion of the
 * temporary file is attempted in the finally block whether the export succeeded or failed.
 */
package de.solvovo.cad.dex.cadexport.pdf3d;

import com.lowagie.text.Document;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfAnnotation;
import com.lowagie.text.pdf.PdfAppearance;
import com.lowagie.text.pdf.PdfBoolean;
import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfEncodings;
import com.lowagie.text.pdf.PdfIndirectReference;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfStream;
import com.lowagie.text.pdf.PdfString;
import com.lowagie.text.pdf.PdfWriter;

import de.jreality.io.JrScene;
import de.jreality.scene.Appearance;
import de.jreality.scene.Geometry;
import de.jreality.scene.IndexedFaceSet;
import de.jreality.scene.SceneGraphComponent;
import de.jreality.scene.data.Attribute;
import de.jreality.scene.data.DoubleArrayArray;
import de.jreality.shader.Color;
import de.jreality.writer.u3d.WriterU3D;
import de.solvovo.cad.scene.ExportScene;
import de.solvovo.cad.scene.ExportLog;
import de.solvovo.cad.dex.interfaces.CADExportInterface;
import de.solvovo.cad.progress.ProgressEvent;
import de.solvovo.cad.progress.ProgressListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 3D PDF exporter
 */
public class PDF3DExporterImplementation implements CADExportInterface {

    /**
     * Exporter version
     */
    private static final String VERSION = "v1.11";
    /**
     * Export information (warnings collected during export)
     */
    private ArrayList exportInformation;
    /**
     * Pattern to find invalid characters
     */
    private String namePattern;

    /**
     * Construct exporter
     */
    public PDF3DExporterImplementation() {
        super();

        // Matches any character except letters, digits, space, . ; : , [ ] newline _ ( ) / and -,
        // and processComponent turns each match into "x", so "Part#1" becomes "Partx1".
        namePattern = "[^a-zA-Z0-9 \\.;:,\\[\\]\n_\\(\\)/-]";

        // Entries are String[]{level, message} pairs. Nothing in this class clears the list, so
        // warnings from repeated exports on one instance accumulate.
        exportInformation = new ArrayList();
    }

    /**
     * Construct exporter
     *
     * @param namePattern name pattern of invalid characters
     */
    public PDF3DExporterImplementation(String namePattern) {
        this();

        // A null pattern switches renaming off entirely, since processComponent skips the name
        // step when the pattern is null.
        this.namePattern = namePattern;
    }

    /*
     * (non-Javadoc)
     * @see de.solvovo.cad.dex.interfaces.CADExportInterface#exportFile(java.lang.String, de.solvovo.cad.scene.ExportScene, de.solvovo.cad.progress.ProgressListener)
     */
    public void exportFile(String filename,
            ExportScene cadExportContainer,
            ProgressListener progressListener) throws Exception {
        // Runs before any file is touched, so if it throws, neither the PDF nor the temporary U3D
        // file has been created.
        ExportLog.checkLicense("3D-PDF exporter v1.11",
                "Example3DPDFExporter.jar");

        // Output file instance
        File outputFile = new File(filename);

        // Check if file can be written or created in case it doesn't exist
        if (outputFile.exists() && !outputFile.canWrite()) {
            // Only an existing read-only file is rejected here; a missing file in an unwritable
            // directory passes and fails later, when the FileOutputStream is opened inside the
            // try.
            throw new Exception("ERROR: File can't be opened for writing: "
                    + filename);
        }

        // PDF buildup
        FileOutputStream u3dOutputStream = null;
        FileInputStream u3dInputStream = null;
        FileOutputStream pdfOutputStream = null;
        Document document = null;

        // In iText, A4 is 595 by 842 points; these bounds size both the table and the 3D
        // annotation rectangle.
        Rectangle rect = PageSize.A4;

        SceneGraphComponent rootSceneGraphComponent =
                cadExportContainer.getRoot();

        // Mutates the caller's scene in place and runs outside the try, so its exceptions skip the
        // print in the catch, but at that point no temporary file exists yet.
        processComponent(rootSceneGraphComponent);

        Appearance app = new Appearance();
        app.setAttribute("smoothShading", cadExportContainer.isSmoothShading());
        // Replaces the root's whole appearance, including any diffuseColor that processComponent
        // set on the root itself.
        rootSceneGraphComponent.setAppearance(app);

        try {

            // Write progress
            if (progressListener != null) {
                progressListener.onProgress(new ProgressEvent(
                        " ... creating U3D file ...", true));
            }

            // Temporary U3D output stream
            u3dOutputStream = new FileOutputStream(filename + ".u3d");
            // The temporary path is the target plus ".u3d", e.g. "model.pdf.u3d"; the same path is
            // read back below and deleted in the finally block.
            WriterU3D.write(new JrScene(rootSceneGraphComponent),
                    u3dOutputStream);

            // Write progress
            if (progressListener != null) {
                progressListener.onProgress(new ProgressEvent(
                        " ... writing PDF file ...", true));
            }

            // Background gradient colors for the 3D view
            Color[] bgColor = cadExportContainer.getColors();

            // getColors must return at least two colors: index 0 is the upper gradient color and
            // index 1 the lower. Components from 0 to 255 become 0 to 1 floats for the script, so
            // (255, 128, 0) yields "1.0, 0.5019608, 0.0".
            String bgColor1 = (bgColor[0].getRed() / 255.0f) + ", "
                    + (bgColor[0].getGreen() / 255.0f) + ", "
                    + (bgColor[0].getBlue() / 255.0f);
            String bgColor2 = (bgColor[1].getRed() / 255.0f) + ", "
                    + (bgColor[1].getGreen() / 255.0f) + ", "
                    + (bgColor[1].getBlue() / 255.0f);

            // Document creation
            document = new Document();
            // pdfOutputStream is assigned inside the call so that the finally block can close it
            // even if a later step fails.
            PdfWriter writer = PdfWriter.getInstance(document,
                    pdfOutputStream = new FileOutputStream(filename));
            document.open();

            // General information
            document.addTitle("3D-PDF export of '"
                    + new File(cadExportContainer.getName()).getName()
                    + "'");
            document.addAuthor("Example Author (www.cad-author.example)");
            document.addCreator("JNetCAD");

            // Information table
            double[] minimumCoordinate =
                    cadExportContainer.getFirstPoint();
            double[] maximumCoordinate =
                    cadExportContainer.getSecondPoint();

            PdfPTable table = new PdfPTable(2);
            // The first call sets relative column widths of 80:200, about 29% and 71%; the second
            // then sets the total to 100% of the available width.
            table.setWidthPercentage(new float[]{80f, 200f}, rect);
            table.setWidthPercentage(100);
            PdfPCell cell = new PdfPCell(
                    new Paragraph(
                    "3D-PDF export by JNetCAD (www.cad-author.example/jnetcad)"));
            cell.setBackgroundColor(new java.awt.Color(192, 192, 192));
            cell.setColspan(2);
            table.addCell(cell);
            table.addCell("Original file:");
            table.addCell(cadExportContainer.getName());
            table.addCell("Export date:");
            table.addCell(new SimpleDateFormat("dd.MM.yyyy, HH:mm:ss").format(
                    new Date()));
            // Coordinate rows appear only when the scene provides them, and each array needs at
            // least three entries.
            if (minimumCoordinate != null) {
                table.addCell("Minimum coordinate:");
                table.addCell(minimumCoordinate[0] + ", " + minimumCoordinate[1]
                        + ", " + minimumCoordinate[2]);
            }
            if (maximumCoordinate != null) {
                table.addCell("Maximum coordinate:");
                table.addCell(maximumCoordinate[0] + ", " + maximumCoordinate[1]
                        + ", " + maximumCoordinate[2]);
            }
            table.addCell("Number of points:");
            table.addCell(Integer.toString(cadExportContainer.countVisibleElements(
                    ExportScene.pointsFlag)));
            table.addCell("Number of lines:");
            table.addCell(Integer.toString(cadExportContainer.countVisibleElements(
                    ExportScene.edgesFlag)));
            table.addCell("Number of faces:");
            table.addCell(Integer.toString(cadExportContainer.countVisibleElements(
                    ExportScene.facesFlag)));
            document.add(table);
            document.setPageSize(rect);

            // JavaScript run when the 3D annotation is instantiated
            String pdfUaJS = "var canvas = null;"
                    + "var myEventHdlr = new RenderEventHandler();"
                    + "myEventHdlr.onEvent = function(event){"
                    + "    runtime.removeEventHandler(myEventHdlr);"
                    + "    canvas = event.canvas;"
                    + "    camera = scene.cameras.getByName(\"DefaultView\");"
                    + "    if(camera != null){"
                    + "        bb = scene.computeBoundingBox();"
                    + "        camera.targetPosition.set(bb.center);"
                    + "        canvas.setCamera(camera);"
                    + "    }"
                    + "    upperColor = new Color(" + bgColor1 + ");"
                    + "    lowerColor = new Color(" + bgColor2 + ");"
                    + "    canvas.background.setColor(upperColor, lowerColor);"
                    + "}"
                    + "runtime.addEventHandler(myEventHdlr);"
                    + "runtime.setCurrentTool(\"Rotate\");"
                    + "scene.renderMode = \"solid\";"
                    + "scene.gridMode = \"off\";"
                    + "scene.showAxes = false;"
                    + "scene.showGrid = false;"
                    + "scene.renderDoubleSided = true;"
                    + "scene.lightScaleFactor = 1.0;"
                    + "scene.lightScheme = \"day\";";

            // The script runs when the viewer instantiates the annotation. Its handler removes
            // itself on the first render event, so it aims the camera named "DefaultView" at the
            // bounding-box center, if that camera exists, and sets the gradient only once.
            PdfStream enablePdfU = new PdfStream(PdfEncodings.convertToBytes(pdfUaJS,
                    null));
            enablePdfU.flateCompress();

            // Containing U3D content
            u3dInputStream = new FileInputStream(filename + ".u3d");
            // The stream reads its content from the temporary U3D file through the open input
            // stream.
            PdfStream u3dStream = new PdfStream(u3dInputStream, writer);
            
            // OnInstantiate refers to the compressed script, added to the body as its own object.
            u3dStream.put(new PdfName("OnInstantiate"), writer.addToBody(
                    enablePdfU).getIndirectReference());
            u3dStream.put(PdfName.TYPE, new PdfName("3D"));
            u3dStream.put(PdfName.SUBTYPE, new PdfName("U3D"));
            u3dStream.flateCompress();
            PdfIndirectReference u3dIR = writer.addToBody(u3dStream).getIndirectReference();
            // For a stream backed by an InputStream, iText learns the length only while addToBody
            // writes it, so writeLength has to come after that call.
            u3dStream.writeLength();

            // Activation dictionary
            PdfDictionary p3DA = new PdfDictionary();
            p3DA.put(PdfName.A, new PdfName("PO"));
            p3DA.put(new PdfName("DIS"), new PdfName("I"));

            // Bounding box
            Rectangle bbox = new Rectangle(20f, 20f, rect.getRight() - 20f,
                    rect.getRight() - 40f);

            // 3D annotation
            PdfAnnotation p3DAnnot = new PdfAnnotation(writer, bbox);
            p3DAnnot.put(PdfName.CONTENTS, new PdfString("3D Model"));
            p3DAnnot.put(PdfName.SUBTYPE, new PdfName("3D"));
            p3DAnnot.put(PdfName.TYPE, PdfName.ANNOT);
            // 3DD points to the U3D stream object, and 3DI set to true makes the view interactive.
            p3DAnnot.put(new PdfName("3DD"), u3dIR);
            p3DAnnot.put(new PdfName("3DI"), PdfBoolean.PDFTRUE);
            p3DAnnot.put(new PdfName("3DA"), p3DA);
            // With A4's right edge at 595, the box spans 20 to 575 by 20 to 555, so the appearance
            // is 555 by 535 points.
            p3DAnnot.setAppearance(PdfAnnotation.APPEARANCE_NORMAL,
                    PdfAppearance.createAppearance(writer,
                    bbox.getRight() - bbox.getLeft(),
                    bbox.getTop() - bbox.getBottom()));
            // Binds the annotation to the current page, the one that holds the information table.
            p3DAnnot.setPage();
            writer.addAnnotation(p3DAnnot);

        } catch (Exception e) {
            // Any failure is printed and then passed on to the caller. A partial PDF may remain.
            e.printStackTrace();
            // Rethrows the same exception after printing it; the finally block still closes
            // everything and removes the temporary file.
            throw e;
        } finally {
            // Close document
            Exception closeException = null;
            if (document != null) {
                try {
                    // A close failure is held back so that the streams are still closed and the
                    // temporary file deleted before it is rethrown.
                    document.close();
                } catch (Exception ce) {
                    closeException = ce;
                }
            }

            // Close streams
            if (u3dOutputStream != null) {
                // Each stream is closed only if it was opened; a null reference means the try
                // block never reached that step.
                u3dOutputStream.close();
            }
            if (u3dInputStream != null) {
                u3dInputStream.close();
            }
            if (pdfOutputStream != null) {
                pdfOutputStream.close();
            }

            // Delete temporary U3D file
            (new File(filename + ".u3d")).delete();

            if (closeException != null) {
                // Because it is thrown from finally, this replaces any exception already
                // propagating from the try block.
                throw closeException;
            }
        }
    }

    /**
     * Process component and its name
     *
     * @param component scene graph component
     */
    private void processComponent(SceneGraphComponent component) {
        // Replace invalid characters in the component name
        if (namePattern != null) {
            // When a pattern is set, every component must have a non-null name. replaceAll treats
            // namePattern as a regular expression.
            String originalName = component.getName();
            String newName = originalName.replaceAll(namePattern, "x");
            // A warning is logged only when the name actually changed, so names that are already
            // valid leave no entry.
            if (!newName.equals(originalName)) {
                exportInformation.add(new String[]{"Warning",
                            "Updated name: '" + originalName + "' to '" + newName + "'"});
            }

            component.setName(newName);
        }

        // Remove colors; color is handed over and set in appearance
        Color color = null;
        Geometry geometry = component.getGeometry();
        // Only IndexedFaceSet geometry is handled; any other geometry keeps its color attributes.
        if (geometry != null && geometry instanceof IndexedFaceSet) {
            IndexedFaceSet ifs = (IndexedFaceSet) geometry;

            // Check face colors
            DoubleArrayArray faceColors = (DoubleArrayArray) ifs.getFaceAttributes(
                    Attribute.COLORS);
            // Face colors take precedence over vertex colors, and only the first row is used: a
            // first face of {0.2, 0.4, 0.6} gives Color(0.2f, 0.4f, 0.6f) for the whole component.
            if (faceColors != null) {
                double[][] col = faceColors.toDoubleArrayArray((double[][]) null);
                color = new Color((float) col[0][0], (float) col[0][1],
                        (float) col[0][2]);
            } // Check vertex colors
            else {
                DoubleArrayArray vertexColors = (DoubleArrayArray) ifs.getVertexAttributes(
                        Attribute.COLORS);
                if (vertexColors != null) {
                    double[][] col = vertexColors.toDoubleArrayArray((double[][]) null);
                    color = new Color((float) col[0][0], (float) col[0][1],
                            (float) col[0][2]);
                }
            }

            // Both color attributes are cleared even when neither was present, so color reaches
            // the U3D writer only through the appearance's diffuseColor.
            ifs.setFaceAttributes(Attribute.COLORS,
                    null);
            ifs.setVertexAttributes(Attribute.COLORS,
                    null);

            // Add color to appearance
            Appearance ap = component.getAppearance();

            // Every face set ends up with an appearance, even when no color was found.
            if (ap == null) {
                ap = new Appearance();
                component.setAppearance(ap);
            }

            if (color != null) {
                ap.setAttribute("diffuseColor", color);
            }
        }

        // Check component list
        List childComponents = component.getChildComponents();
        // Children are visited depth-first, from last to first, with recursion as deep as the
        // tree. The order affects only the sequence of warnings in exportInformation.
        for (int i = childComponents.size() - 1; i >= 0; i--) {
            processComponent((SceneGraphComponent) childComponents.get(i));
        }
    }

    /*
     * (non-Javadoc)
     * @see de.solvovo.cad.dex.interfaces.CADExportInterface#getToolDescription()
     */
    public String getToolDescription() {
        return "Exports 3D PDF";
    }

    /*
     * (non-Javadoc)
     * @see de.solvovo.cad.dex.interfaces.CADExportInterface#getToolName()
     */
    public String getToolName() {
        return "3DPDFExport";
    }

    /*
     * (non-Javadoc)
     * @see de.solvovo.cad.dex.interfaces.CADExportInterface#getToolVersion()
     */
    public String getToolVersion() {
        return VERSION;
    }

    /*
     * (non-Javadoc)
     * @see de.solvovo.cad.dex.interfaces.CADExportInterface#getFileFilter()
     */
    public String[] getFileFilter() {
        // Returns a pair: the file extension first, then its description.
        return new String[]{".pdf", "3D PDF (Portable Document Format)"};
    }

    /*
     * (non-Javadoc)
     * @see de.solvovo.cad.dex.interfaces.CADExportInterface#getExportInformation()
     */
    public ArrayList getExportInformation() throws Exception {
        // Returns the live list rather than a copy, so a caller's changes affect this instance.
        return exportInformation;
    }
}
