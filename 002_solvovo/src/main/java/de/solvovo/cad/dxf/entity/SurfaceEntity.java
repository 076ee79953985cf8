/*
 * Holds the attributes of a text entity and turns them into outline geometry. accept takes the
 * style's text height and has TextGeometry lay out the text into surfaceGrid, an array of point
 * rows. transformPoints, getPoints, getPath and getDisplayPath all read that grid, so accept must
 * run first. With thickness, rows pair up, and each even row is joined to the next one. copy
 * produces a MeshSurface built from the grid.
 */
package de.solvovo.cad.dxf.entity;

import de.solvovo.cad.dxf.model.DxfDocument;
import de.solvovo.cad.dxf.document.EntityVisitor;
import de.solvovo.cad.text.outline.TextGeometry;

import java.util.ArrayList;

/**
 * Text entity: its outline geometry is built from the text.
 */
public class SurfaceEntity extends Entity implements Shape {
   /**
    * Attachment point codes 1 to 9 form a 3 x 3 grid read row by row from the top left. Code 5 has
    * no constant; it, 0 and any other value fall into the center and middle cases of the alignment
    * getters.
    */
   private static final byte TOP_LEFT = 1;
   private static final byte TOP_CENTER = 2;
   private static final byte TOP_RIGHT = 3;
   private static final byte MIDDLE_LEFT = 4;
   private static final byte MIDDLE_RIGHT = 6;
   private static final byte BOTTOM_LEFT = 7;
   private static final byte BOTTOM_CENTER = 8;
   private static final byte BOTTOM_RIGHT = 9;

   /*** Text */
   private String text;
   /*** Text parts put in front of the text by setText */
   private String textBuffer;
   /**
    * Key into the text style table used in accept; starts as StyleInfo.DEFAULT_STYLE.
    */
   private String styleName;
   private double[] insertionPoint;
   private double[] rotationVector;
   private double height;
   /*** Angle in degrees */
   private double angleDegrees;
   private byte attachmentPoint;
   private double[][][] surfaceGrid;

   public SurfaceEntity(DxfDocument document) {
      this.document = document;
      text = "---";
      styleName = StyleInfo.DEFAULT_STYLE;
      insertionPoint = new double[3];
      height = 1.0f;
      angleDegrees = 0.0f;
      attachmentPoint = 0;
      // Double.MIN_VALUE marks a component not yet set, which setRotationComponent checks before
      // deriving the angle.
      rotationVector = new double[] {Double.MIN_VALUE,
            Double.MIN_VALUE, Double.MIN_VALUE};
   }

   /**
    * Any text collected by appendText is put in front. The buffer is not cleared, so
    * appendText("ab") then setText("c") gives "abc", and a later setText("d") gives "abd".
    */
   public void setText(String s) {
      if (textBuffer == null) {
         text = s;
      } else {
         text = textBuffer + s;
      }
   }

   public void appendText(String s) {
      if (textBuffer == null) {
         textBuffer = "";
      }
      textBuffer += s;
   }

   public void setAngleRadians(double angle) {
      angleDegrees = Math.toDegrees(angle);      
   }

   public void setAttachmentPoint(byte point) {
      attachmentPoint = point;
   }

   public String getText() {
      return text;
   }

   public boolean hasThickness() {
      return thickness != 0.0;
   }

   public void setStyleName3(String s) {
      styleName = s;      
   }

   public void setInsertionPointComponent(byte b, double val) {
      // Setting z (index 2) marks the elevation as given.
      insertionPoint[b] = val;
      if (b == 2) {
         elevationFixed = true;
      }
   }

   /*** Sets a component; the angle follows from the first two */
   public void setRotationComponent(byte b, double val) {
      // The angle is derived only when y (index 1) is set after x. For x = 0, y = 1 this gives
      // atan2(1, 0) = 90 degrees; setting y before x leaves the angle unchanged.
      rotationVector[b] = val;
      if ((rotationVector[0] != Double.MIN_VALUE) && (b == 1)) {
         angleDegrees = Math.toDegrees(Math.atan2(
               rotationVector[1], rotationVector[0]));
      }
   }

   public void setInsertionPoint(double[] val) {
      // Copies three components into the existing array, so references obtained from
      // getInsertionPoint stay valid.
      System.arraycopy(val, 0, insertionPoint, 0, 3);
   }

   /**
    * Returns the internal array itself, so changes to it change the entity; getAlignmentPoint
    * returns the same array.
    */
   public double[] getInsertionPoint() {
      return insertionPoint;
   }

   public void setHeight(double val) {
      height = val;
   }

   public double getHeight() {
      return height;
   }

   public byte getGenerationFlags() {
      return 0;
   }

   public double[] getAlignmentPoint() {
      return insertionPoint;
   }

   /*** 0 (left) for attachment points 1, 4, 7; 2 (right) for 3, 6, 9; else 1 (center) */
   public byte getHorizontalAlignment() {
      byte horizontalAlignment;
      if ((attachmentPoint == TOP_LEFT) || (attachmentPoint == MIDDLE_LEFT) ||
            (attachmentPoint == BOTTOM_LEFT)) {
         horizontalAlignment = 0;
      } else if ((attachmentPoint == TOP_RIGHT) || (attachmentPoint == MIDDLE_RIGHT) ||
            (attachmentPoint == BOTTOM_RIGHT)) {
         horizontalAlignment = 2;
      } else {
         horizontalAlignment = 1;
      }
      return horizontalAlignment;
   }

   /*** 3 (top) for attachment points 1, 2, 3; 1 (bottom) for 7, 8, 9; else 2 (middle) */
   public byte getVerticalAlignment() {
       byte verticalAlignment;

       if ((attachmentPoint == TOP_LEFT) || (attachmentPoint == TOP_CENTER) ||
             (attachmentPoint == TOP_RIGHT)) {
          verticalAlignment = 3;
       } else if ((attachmentPoint == BOTTOM_LEFT) || (attachmentPoint == BOTTOM_CENTER) ||
             (attachmentPoint == BOTTOM_RIGHT)) {
          verticalAlignment = 1;
       } else {
          verticalAlignment = 2;
       }
       return verticalAlignment;
   }

   public double getWidthFactor() {
      return 1.0;
   }

   public double getObliqueAngle() {
      return 0.0;
   }

   /*** Angle in degrees */
   public double getRotation() {
      return angleDegrees;
   }

   public void setSurfaceGrid(double[][][] val) {
      // Deep copy: each row, and the first three coordinates of each point, are copied into new
      // arrays.
      this.surfaceGrid = new double[val.length][][];
      for (int i = 0; i < val.length; i++) {
         surfaceGrid[i] = new double[val[i].length][3];
         for (int j = 0; j < val[i].length; j++) {
            System.arraycopy(val[i][j], 0, surfaceGrid[i][j], 0, 3);
         }
      }
   }

   public double[][][] getSurfaceGrid() {
      return surfaceGrid;
   }

   /*** Builds the outline geometry of the text */
   @Override
   public void accept(EntityVisitor tr) {
      double h;

      // Text height of the style, if set
      h = document.getTables().getTextStyle(styleName).getTextHeight();
      // A style height of 0 means unset and keeps the current height, which is 1.0 by default or
      // the value given to setHeight.
      if (h != 0.0f) {
         this.height = h;
      }
      // This entity, the thickness and the header's code page index are passed in; the returned
      // grid feeds every later point and path method.
      surfaceGrid = new TextGeometry().layout(this, thickness,
            document.getHeader().getCodePageIndex());
   }

   @Override
   public void transformPoints() {
      // The grid must have been built by accept first.
      for (int i = 0; i < surfaceGrid.length; i++) {
         for (int j = 0; j < surfaceGrid[i].length; j++) {
            surfaceGrid[i][j] = transform.transformPoint(surfaceGrid[i][j]);
         }
      }
   }

   @Override
   public ArrayList getPoints() {
      // Returns transformed copies of every grid point, row by row, and leaves surfaceGrid
      // unchanged, unlike transformPoints.
      ArrayList lPts = new ArrayList();
      for (int i = 0; i < surfaceGrid.length; i++) {
         for (int j = 0; j < surfaceGrid[i].length; j++) {
            lPts.add(transform.transformPoint(surfaceGrid[i][j]));
         }
      }
      return lPts;
   }

   @Override
   public ArrayList getPath() {
      if (colorIndex == -1) {
         setColorIndex(document.getTables().getLayerColor(nodeLabel));
      }
      ArrayList l = new ArrayList();
      for (int i = 0; i < surfaceGrid.length; i++) {
         // Each grid row is an open polyline: consecutive points become two-point segments, so a
         // row of n points gives n-1 segments.
         for (int j = 0; j < surfaceGrid[i].length -1; j++) {
            l.add(new double[][] {surfaceGrid[i][j],
                  surfaceGrid[i][j+1]});
         }
      }
      // With positive thickness, rows are taken in pairs (0 with 1, 2 with 3, and so on), and each
      // point is joined to the same position in the next row; an odd last row gets no partner.
      if (thickness > 0.0) {
         for (int i = 0; i < surfaceGrid.length -1; i += 2) {
            for (int j = 0; j < surfaceGrid[i].length; j++) {
               l.add(new double[][] {surfaceGrid[i][j],
                     surfaceGrid[i+1][j]});
            }
         }
      }
      return l;
   }

   @Override
   public ArrayList getDisplayPath() {
      if (colorIndex == -1) {
         setColorIndex(document.getTables().getLayerColor(nodeLabel));
      }
      ArrayList l = new ArrayList();
      for (int i = 0; i < surfaceGrid.length; i++) {
         for (int j = 0; j < surfaceGrid[i].length -1; j++) {
            l.add(new double[][] {surfaceGrid[i][j],
                  surfaceGrid[i][j+1]});
         }
      }
      if (thickness > 0.0) {
         for (int i = 0; i < surfaceGrid.length -1; i += 2) {
            // Display mode builds one 4-corner polygon between consecutive points of each row
            // pair, forming the side walls.
            for (int j = 0; j < surfaceGrid[i].length -1; j++) {
               l.add(new double[][] {surfaceGrid[i][j],
                     surfaceGrid[i][j+1], surfaceGrid[i+1][j+1],
                     surfaceGrid[i+1][j]});
            }
         }
      }
      return l;
   }

   @Override
   public Entity copy() {
      // The copy is a MeshSurface holding the built grid as points; text, style and attachment
      // point are not carried over.
      MeshSurface c = new MeshSurface(document);
      c.setNodeLabel(nodeLabel);
      c.setColorIndex(colorIndex);
      c.setElevationFixed(elevationFixed);
      c.setHidden(hidden);
      c.setPoints(surfaceGrid);
      c.copyTransform(transform);
      return c;
   }

   @Override
   public byte getType() {
      return 12;
   }

   @Override
   public boolean isSnapEnabled(byte snapType) {
      boolean rc;

      // Snap types 0 and 1 are off for text; every other type is on.
      switch (snapType) {
         case 0:
            rc = false; break;
         case 1:
            rc = false; break;
         default:
             rc = true;
      }
      return rc;
   }
}
