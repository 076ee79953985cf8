package de.solvovo.cad.dxf.entity;

/**
 * This class will hold a description of a font
 */
public class StyleInfo {
   public static final String DEFAULT_STYLE = "STANDARD";

   /*** Style name, "STANDARD" by default */
   private String styleName = DEFAULT_STYLE;
   /*** Text height, 0 by default */
   private double textHeight = 0.0f;

   public void setStyleName(String s) {
      styleName = s;      
   }

   public String getStyleName() {
      return styleName;
   }

   /**
    * A height of 0 means unset; SurfaceEntity.accept then keeps its own scale.
    */
   public void setTextHeight(double d) {
      textHeight = d;      
   }

   public double getTextHeight() {
      return textHeight;
   }
}
