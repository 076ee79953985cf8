package de.solvovo.cad.pdf.export;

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
import de.solvovo.cad.progress.ProgressListener;
import de.solvovo.cad.progress.ProgressEvent;
import de.solvovo.cad.app.ExportLog;
import de.solvovo.cad.app.exporter.FileExporter;
import de.solvovo.cad.app.ExportScene;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 3D PDF exporter.
 */
public class PdfExporter implements FileExporter
{
	private static final String VERSION = "v1.11";

	/** Warnings that occured. */
	private ArrayList warnings;
	
	/** Pattern of illegal characters in object names. */
	private String invalidCharPattern = "[^a-zA-Z0-9 \\.;:,\\[\\]\n_\\(\\)/-]";
	
	/**
	 * Warnings start empty; only sanitizeComponent adds to them.
	 */
	public PdfExporter()
	{
		// initialize
		this.warnings = new ArrayList();
	}
	
	/**
	 * Constructs a 3D PDF exporter with a specific pattern of
	 * invalid characters in node names.
	 * 
	 * @param invalidCharPattern Pattern matching the characters to be replaced in node names.
	 */
	public PdfExporter(String invalidCharPattern)
	{
		// Keeps the default warnings list. A null pattern turns renaming off.
		this();
		this.invalidCharPattern = invalidCharPattern;
	}
	
	/**
	 * Writes the scene to file + ".u3d", embeds that in a one-page PDF with an info table and a 3D
	 * annotation, then deletes the U3D file.
	 */
	public void export(String file, ExportScene sceneFacade, ProgressListener listener) throws Exception
	{
		ExportLog.logComponent("3D-PDF exporter " + VERSION, "Example3DPDFExporter.jar");
		
		// check file
		File fileObj = new File(file);
		// Only an existing file that can't be written is rejected up front. Other failures show up
		// when the streams are opened.
		if(fileObj.exists() && !fileObj.canWrite())
		{
			throw new Exception("ERROR: File can't be opened for writing: " + file);
		}	// end if
		
		// some variables
		FileOutputStream fosU3D = null;		// requires external clean-up!
		// Each of these stays null until its stream or document is opened below.
		FileInputStream fisU3D = null;		// requires external clean-up!
		FileOutputStream fos = null;		// requires external clean-up!
		Document doc = null;				// requires external clean-up!
		Rectangle documentSize = PageSize.A4;
		
		// get original scene
		SceneGraphComponent scene = sceneFacade.getScene();
		
		// sanitize name objects that could disturb file format
		sanitizeComponent(scene);
		
		// set 'smooth' flag for all shapes
		Appearance parentAppearance = new Appearance();
		// Any appearance already on the root is replaced.
		parentAppearance.setAttribute("smoothShading", sceneFacade.isSmoothShading());
		scene.setAppearance(parentAppearance);

        try
        {
        	// fire the computations ...
        	if(listener != null)
        	{
        		listener.onProgress(new ProgressEvent(" ... creating U3D file ...", true));
        	}	// end if listener
            fosU3D = new FileOutputStream(file + ".u3d");
            WriterU3D.write(new JrScene(scene), fosU3D);
            
            // create PDF
            if(listener != null)
        	{
        		listener.onProgress(new ProgressEvent(" ... writing PDF file ...", true));
        	}	// end if listener
            
            Color[] colors = sceneFacade.getBackgroundColors();
            // Channels are divided by 255 to give 0 to 1 values for the script. At least two
            // colours are needed: upper first, lower second.
            String upperColor = (colors[0].getRed()/255f) + ", " + (colors[0].getGreen()/255f) + ", " + (colors[0].getBlue()/255f);
            String lowerColor = (colors[1].getRed()/255f) + ", " + (colors[1].getGreen()/255f) + ", " + (colors[1].getBlue()/255f);
            
            // PDF script: Set background colors and camera
            String pdfScript =
            	"var canvas = null;" +
            	"var myEventHdlr = new RenderEventHandler();" +
            	"myEventHdlr.onEvent = function(event){" +
            	"    runtime.removeEventHandler(myEventHdlr);" +
            	"    canvas = event.canvas;" +
            	"    camera = scene.cameras.getByName(\"DefaultView\");" +
            	"    if(camera != null){" +
            	"        bb = scene.computeBoundingBox();" +
            	"        camera.targetPosition.set(bb.center);" +
            	"        canvas.setCamera(camera);" +
            	"    }" +
            	"    upperColor = new Color(" + upperColor + ");" +
            	"    lowerColor = new Color(" + lowerColor + ");" +
            	"    canvas.background.setColor(upperColor, lowerColor);" +
            	"}" +
            	"runtime.addEventHandler(myEventHdlr);" +
            	"runtime.setCurrentTool(\"Rotate\");" +
            	"scene.renderMode = \"solid\";" +
            	"scene.gridMode = \"off\";" +
            	"scene.showAxes = false;" +
            	"scene.showGrid = false;" +
            	"scene.renderDoubleSided = true;" +
            	"scene.lightScaleFactor = 1.0;" +
            	"scene.lightScheme = \"day\";";
            
            // create PDF script object
            PdfStream scriptStream = new PdfStream(PdfEncodings.convertToBytes(pdfScript, null));
            scriptStream.flateCompress();

            // create document            
            doc = new Document();
            // fos is assigned inline so the finally block can close it.
            PdfWriter docWriter = PdfWriter.getInstance(doc, fos = new FileOutputStream(file));
            doc.open();
            doc.addTitle("3D-PDF export of '" + new File(sceneFacade.getFileName()).getName() + "'");
            doc.addAuthor("Example Author (www.cad-author.example)");
            doc.addCreator("JNetCAD");

            // add some information
            double[] min = sceneFacade.getMinimum();
            double[] max = sceneFacade.getMaximum();
            PdfPTable infoTable = new PdfPTable(2);
            // The first call sets relative column widths of 80:200; the next sets the total table
            // width to 100 percent.
            infoTable.setWidthPercentage(new float[] {80f, 200f}, documentSize);
            
            // header
            infoTable.setWidthPercentage(100f);
            PdfPCell headerCell = new PdfPCell(new Paragraph("3D-PDF export by JNetCAD (www.cad-author.example/jnetcad)"));
            headerCell.setBackgroundColor(new java.awt.Color(192, 192, 192));
            // The header row spans both columns.
            headerCell.setColspan(2);    // span over 2 columns
            infoTable.addCell(headerCell);
            infoTable.addCell("Original file:");
            infoTable.addCell(sceneFacade.getFileName());
            
            // date
            infoTable.addCell("Export date:");
            SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy, HH:mm:ss");
            infoTable.addCell(formatter.format(new Date()));
            
            // basic minima/maxima
            if(min != null) {
                infoTable.addCell("Minimum coordinate:");
                infoTable.addCell(min[0] + ", " + min[1] + ", " + min[2]);
            }
            if(max != null) {
                infoTable.addCell("Maximum coordinate:");
                infoTable.addCell(max[0] + ", " + max[1] + ", " + max[2]);
            }
            
            // entity counts
            infoTable.addCell("Number of points:");
            infoTable.addCell(Integer.toString(sceneFacade.getEntityCount(ExportScene.POINTS)));
            infoTable.addCell("Number of lines:");
            infoTable.addCell(Integer.toString(sceneFacade.getEntityCount(ExportScene.LINES)));
            infoTable.addCell("Number of faces:");
            infoTable.addCell(Integer.toString(sceneFacade.getEntityCount(ExportScene.FACES)));
            
            // add table to PDF
            doc.add(infoTable);

            // set page size
            doc.setPageSize(documentSize);

            fisU3D = new FileInputStream(file + ".u3d");
            // The U3D content is read from fisU3D when the writer outputs the stream, so fisU3D
            // must stay open until the document is closed.
            PdfStream stream = new PdfStream(fisU3D, docWriter);
            PdfIndirectReference pdfScriptReference = docWriter.addToBody(scriptStream).getIndirectReference();
            // Links the script so the viewer runs it on instantiation.
            stream.put(new PdfName("OnInstantiate"), pdfScriptReference);
            stream.put(PdfName.TYPE, new PdfName("3D"));
            stream.put(PdfName.SUBTYPE, new PdfName("U3D"));
            stream.flateCompress();
            PdfIndirectReference streamRef = docWriter.addToBody(stream).getIndirectReference();
            // Must follow addToBody, because the length is known only once the stream has been
            // written.
            stream.writeLength();

            // 3D activation dictionary
            PdfDictionary activationDict = new PdfDictionary();

            // activation method
            activationDict.put(PdfName.A, new PdfName("PO"));

            // deactivation method
            activationDict.put(new PdfName("DIS"), new PdfName("I"));

            // create annotation + add annotation
            Rectangle annotRect = new Rectangle(20, 20, documentSize.getRight() - 20, documentSize.getRight() - 40);
            PdfAnnotation annotation = new PdfAnnotation(docWriter, annotRect);
            annotation.put(PdfName.CONTENTS, new PdfString("3D Model"));
            annotation.put(PdfName.SUBTYPE, new PdfName("3D"));
            annotation.put(PdfName.TYPE, PdfName.ANNOT);
            annotation.put(new PdfName("3DD"), streamRef);
            // Marks the 3D artwork as interactive.
            annotation.put(new PdfName("3DI"), PdfBoolean.PDFTRUE);
            annotation.put(new PdfName("3DA"), activationDict);
            // The appearance is sized to the annotation's width and height.
            annotation.setAppearance(PdfAnnotation.APPEARANCE_NORMAL, PdfAppearance.createAppearance(docWriter, annotRect.getRight() - annotRect.getLeft(), annotRect.getTop() - annotRect.getBottom()));
            annotation.setPage();
            
            // add annotation
            docWriter.addAnnotation(annotation);
        }	// end try
        catch(Exception e)
        {
        	// Exceptions are printed and then rethrown to the caller.
        	e.printStackTrace();
        	throw e;
        }	// end try catch
        finally
        {
        	// close streams
        	if(doc != null) doc.close();
        	if(fosU3D != null) fosU3D.close();
        	if(fisU3D != null) fisU3D.close();
        	if(fos != null) fos.close();
        	
        	// delete intermediate U3D file
        	new File(file + ".u3d").delete();
        }	// end try finally
	}

	/**
	 * Goes down the tree and cleans up illegal names.
	 * 
	 * @param component Root component.
	 */
	private void sanitizeComponent(SceneGraphComponent component)
	{
		// With a null pattern, renaming is skipped, but the colour fix and recursion still run.
		if(invalidCharPattern != null)
		{
			// replace illegal characters with 'x'
			String name = component.getName();
			// Each matching character becomes 'x', so "a#b" becomes "axb".
			String newName = name.replaceAll(invalidCharPattern, "x");
	
			// issue warning
			if(!newName.equals(name))
			{
				// Each warning is a two-element array: kind, then message.
				warnings.add(new String[] {"Warning", "Updated name: '" + name + "' to '" + newName + "'"});
			}	// end if
			
			// save string
			component.setName(newName);
		}	// end if
		
		// fix color attribute: move from face/vertex attributes to appearance
		Color foundColor = null;
		Geometry geometry = component.getGeometry();
		if(geometry != null && geometry instanceof IndexedFaceSet)
		{
			IndexedFaceSet faceSet = (IndexedFaceSet) geometry;
			// Face colours take precedence over vertex colours. Only the RGB of the first entry is
			// used, so entries need at least three components.
			DoubleArrayArray array = (DoubleArrayArray) faceSet.getFaceAttributes(Attribute.COLORS);
			if(array != null)
			{
				double[][] value = array.toDoubleArrayArray((double[][]) null);

				// use color of first face
				foundColor = new Color((float) value[0][0], (float) value[0][1], (float) value[0][2]);
			}	// end if faceColors != null			
			else
			{
				// check for vertex colors
				array = (DoubleArrayArray) faceSet.getVertexAttributes(Attribute.COLORS);
				if(array != null)
				{
					double[][] value = array.toDoubleArrayArray((double[][]) null);
	
					// use color of first vertex
					foundColor = new Color((float) value[0][0], (float) value[0][1], (float) value[0][2]);
				}	// end if vertexColors != null		
			}	// end if-else
			
			// remove color attributes
			faceSet.setFaceAttributes(Attribute.COLORS, null);
			faceSet.setVertexAttributes(Attribute.COLORS, null);
			
			// add new color
			Appearance appearance = component.getAppearance();
			// After this, every IndexedFaceSet node has an appearance, even without a colour.
			if(appearance == null)
			{
				appearance = new Appearance();
				component.setAppearance(appearance);
			}	// end if no appearance for scene graph component
			
			if(foundColor != null)
			{
				appearance.setAttribute("diffuseColor", foundColor);
			}	// end if
		}	// end if IndexedFaceSet
		
		// traverse child nodes
		List children = component.getChildComponents();
		// Children are visited from last to first, which also sets the order of the warnings.
		for(int i=children.size()-1; i >= 0; i--)
		{
			sanitizeComponent((SceneGraphComponent) children.get(i));
		}	// end for i
	}

	/**
	 * Returns the live list, which keeps growing across exports made on the same instance.
	 */
	public ArrayList getWarnings() throws Exception
	{
		return warnings;
	}	// end getWarnings

	public String[] getFileFilter()
	{
		// Extension first, then its description.
		return new String[] {".pdf", "3D PDF (Portable Document Format)"};
	}	// end getFileFilter

	public String getName()
	{
		return "3DPDFExport";
	}	// end getName

	public String getDescription()
	{
		return "Exports 3D PDF";
	}	// end getDescription

	public String getVersion()
	{
		return VERSION;
	}	// end getVersion
}
