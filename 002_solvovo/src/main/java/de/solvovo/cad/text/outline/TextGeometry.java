package de.solvovo.cad.text.outline;

import de.solvovo.cad.dxf.entity.Shape;
import de.solvovo.cad.dxfaccess.draw.text.TextCodec;
import de.solvovo.cad.geometry.Matrix4;
import java.text.CharacterIterator;
import java.text.StringCharacterIterator;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 *  Creates the line and polygon geometry for single- and multi-line texts.
 */
public class TextGeometry {

    /**
     * Horizontal alignment left: the text starts at the insertion point.
     */
    private static final byte HALIGN_LEFT = 0;

    /**
    * Decoration style underline.
    */
    private static final byte UNDERLINE_STYLE = 1;

    /**
     * Style bit for overlines.
     */
    private static final byte OVERLINE_STYLE = 2;

    /**
    * Underline limit in y direction.
    */
    private static final float UNDERLINE_OFFSET = -0.2f;

    /**
    * Overline limit in y direction.
    */
    private static final float OVERLINE_OFFSET = 1.1f;

    private static final byte NO_FLIP = 0;

    public static final byte HALIGN_CENTER = 1;

    public static final byte HALIGN_RIGHT = 2;

    public static final byte HALIGN_ALIGNED = 3;

    public static final byte VALIGN_BASELINE = 0;

    public static final byte VALIGN_BOTTOM = 1;

    public static final byte VALIGN_MIDDLE = 2;

    private static final byte VALIGN_TOP = 3;

    private static final byte HALIGN_MIDDLE = 4;

    private static final byte HALIGN_FIT = 5;

    private static final byte FLIP_X = 2;

    private static final byte FLIP_Y = 4;

    /**
     * The (vector) font.
     */
    private GlyphTable font = new GlyphTable();


    /**
     * Builds outline polygons for the shape's text. Markup is parsed, paragraphs are split and
     * stacked with their decorations, then the result is positioned and extruded by height.
     */
    public double[][][] layout(
            Shape shape,
            double height,
            byte format) {
        double[][][] glyph;
        double[][][] tempPolygons = new double[0][][];
        // splitParagraphs always returns at least one entry, so even empty text makes one pass.
        ArrayList tempLines = splitParagraphs(shape.getText());

        for (int iLine = 0; iLine < tempLines.size(); ++iLine) {
            // parse the embedded markup of this paragraph, so its style positions count from its
            // own first character
            int[] markupSize = new int[2];
            // One slot per input character is enough: parseMarkup emits at most one character per
            // character it consumes, so every position it records stays in range.
            int[] markupLocations = new int[((String) tempLines.get(iLine)).length()];
            String textLine = TextCodec.convert(
                    parseMarkup((String) tempLines.get(iLine), markupSize, markupLocations),
                    format,
                    (byte) 11
            );

            // build outline geometry
            double lineOffset = iLine * -1.2;

            // Each line drops 1.2 units: line 0 sits at y 0, line 2 at y -2.4.
            glyph = buildLineOutline(textLine, lineOffset);
            double[][][] decorationPolygons = buildLineDecorations(
                    textLine, markupSize, markupLocations
            );

            // decorations (underline, overline); none on this line gives null
            if (decorationPolygons != null) {
                // Decorations are built around baseline 0, so they need the same line offset the
                // glyphs got inside buildLineOutline.
                offsetPolygons(decorationPolygons, 0.0, lineOffset);
                glyph = appendPolygons(glyph, decorationPolygons);
            }

            // append the possibly styled, but yet unchanged glyph sequence
            tempPolygons = appendPolygons(tempPolygons, glyph);
        }


        positionGeometry(shape, tempPolygons);

        // create and return duplicate sides
        return extrude(tempPolygons, height);
    }


    /**
     * The polygons are read only to find their bounding box; the resulting transform is applied to
     * the shape.
     */
    private void positionGeometry(Shape shape, double[][][] polygons) {
        // determine bounding box
        double[] minPt = {Double.MAX_VALUE, Double.MAX_VALUE, Double.MAX_VALUE};
        double[] maxPt = {-Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE};

        for (int i = 0; i < polygons.length; ++i) {
            for (int j = 0; j < polygons[i].length; ++j) {
                if (polygons[i][j][0] > maxPt[0]) {
                    maxPt[0] = polygons[i][j][0];
                }
                if (polygons[i][j][0] < minPt[0]) {
                    minPt[0] = polygons[i][j][0];
                }
                if (polygons[i][j][1] > maxPt[1]) {
                    maxPt[1] = polygons[i][j][1];
                }
                if (polygons[i][j][1] < minPt[1]) {
                    minPt[1] = polygons[i][j][1];
                }
                if (polygons[i][j][2] > maxPt[2]) {
                    maxPt[2] = polygons[i][j][2];
                }
                if (polygons[i][j][2] < minPt[2]) {
                    minPt[2] = polygons[i][j][2];
                }
            }
        }
        // no geometry, nothing to position
        if (maxPt[0] < minPt[0] || maxPt[1] < minPt[1] || maxPt[2] < minPt[2]) {
            return;
        }
        double[] dim = {(minPt[0] + maxPt[0]) / 2, (minPt[1] + maxPt[1]) / 2, (minPt[2] + maxPt[2]) / 2};

        final double[] insertionPoint = shape.getInsertionPoint();
        double[] anchorPoint = new double[3];
        System.arraycopy(insertionPoint, 0, anchorPoint, 0, 3);
        double textOffsetX = 0.0;
        double textOffsetY = 0.0;

        double[] alignmentPoint = shape.getAlignmentPoint();

        if (alignmentPoint != null) {
            anchorPoint = alignmentPoint;
            System.arraycopy(alignmentPoint, 0, anchorPoint, 0, 3);

            // Picks the vertical offset. VALIGN_BOTTOM moves the bottom to 0 and VALIGN_TOP moves
            // the top to 0. VALIGN_MIDDLE halves only the top, so a top at 1.1 gives -0.55. Other
            // values, such as VALIGN_BASELINE, keep 0.
            switch (shape.getVerticalAlignment()) {
                case VALIGN_BOTTOM:
                    textOffsetY = -minPt[1];
                    break;
                case VALIGN_MIDDLE:
                    textOffsetY = -maxPt[1] / 2;
                    break;
                case VALIGN_TOP:
                    textOffsetY = -maxPt[1];
                    break;
            }

            // Runs after the vertical choice, so HALIGN_MIDDLE overrides the y offset. HALIGN_LEFT
            // falls back to the insertion point as anchor; values without a case keep an x offset
            // of 0.
            switch (shape.getHorizontalAlignment()) {
                case HALIGN_LEFT:
                    anchorPoint = insertionPoint;
                    break;
                case HALIGN_CENTER:
                    textOffsetX = -dim[0];
                    break;
                case HALIGN_ALIGNED:
                    textOffsetX = -maxPt[0];
                    break;
                case HALIGN_RIGHT:
                    textOffsetX = -maxPt[0];
                    break;
                case HALIGN_MIDDLE:
                    textOffsetX = -dim[0];
                    textOffsetY = -dim[1];
                    break;
                case HALIGN_FIT:
                    textOffsetX = -maxPt[0];
                    break;
            }
        }

        final double textHeight = shape.getHeight();

        Matrix4 tempTransform = new Matrix4();

        // create height, width*height scale matrix
        tempTransform.elements[0] = textHeight * shape.getWidthFactor();
        tempTransform.elements[5] = textHeight;
        // Scale times the tangent of the oblique angle; for example, 45 degrees at scale 2 gives
        // about 2.
        tempTransform.elements[1] = textHeight * (float) Math.tan(Math.toRadians(shape.getObliqueAngle()));
        tempTransform.translateLocal(new double[]{textOffsetX, textOffsetY, 0.0});

        byte generationFlags = shape.getGenerationFlags();

        // 2=flipx, 4=flipy

        if (generationFlags != NO_FLIP) {
            // Bit 2 negates the x scale and bit 4 the y scale; 6 does both, and other bits are
            // ignored.
            if ((generationFlags & FLIP_X) != 0) {
                tempTransform.elements[0] = -tempTransform.elements[0];
            }

            if ((generationFlags & FLIP_Y) != 0) {
                tempTransform.elements[5] = -tempTransform.elements[5];
            }
        }

        tempTransform.rotateZ(shape.getRotation());
        tempTransform.translate(anchorPoint);

        shape.applyTransform(tempTransform);
    }


    /**
     * Returns a new outer array with ds first and result after, leaving both inputs unchanged. The
     * preallocated rows are overwritten with references, so point arrays are shared with the
     * inputs.
     */
    private double[][][] appendPolygons(double[][][] ds, double[][][] result) {
        double[][][] rc = new double[ds.length + result.length][][];
        for (int i = 0; i < ds.length; ++i) {
            rc[i] = new double[ds[i].length][3];
            System.arraycopy(ds[i], 0, rc[i], 0, ds[i].length);
        }
        for (int i = 0; i < result.length; ++i) {
            rc[ds.length + i] = new double[result[i].length][3];
            System.arraycopy(result[i], 0, rc[ds.length + i], 0, result[i].length);
        }

        return rc;
    }

    /**
     *  Splits a multi-line string at \P paragraph markers.
     *  Other backslash codes are skipped up to the next ';'.
     */
    private ArrayList splitParagraphs(String text) {
        ArrayList paragraphs = new ArrayList();
        StringBuffer text2 = new StringBuffer();

        // Delimiters come back as tokens. \P ends a paragraph and has no ';', so "A\PB" gives "A"
        // and "B". After any other backslash, the tokens up to the next ';' are dropped.
        StringTokenizer stok = new StringTokenizer(text, "\\;", true);
        String token;

        while (stok.hasMoreTokens()) {
            token = stok.nextToken();
            if (token.equals("\\")) {
                // A trailing backslash is dropped.
                token = stok.hasMoreTokens() ? stok.nextToken() : "";
                if (token.startsWith("P")) {
                    paragraphs.add(text2.toString());
                    text2 = new StringBuffer(token.substring(1));
                } else {
                    while (stok.hasMoreTokens()) {
                        token = stok.nextToken();
                        if (token.equals(";")) break;
                    }
                }
            } else {
                text2.append(token);
            }
        }

        // The last paragraph is always added, so "A\P" gives "A" and "".
        paragraphs.add(text2.toString());

        return paragraphs;
    }

    /**
     *  Determines style switches (underline, overline) and
     *  returns pure text.
     *
     *  @return cleaned-up line of text
     *  @param lineSwitchLocations sizes of style changes
     */
    private String parseMarkup(String text, int[] lineSwitchLocations, int[] styleBitLocations) {
        char current;
        StringBuffer newText = new StringBuffer();
        StringCharacterIterator iter = new StringCharacterIterator(text);

        for (current = iter.first(); current != CharacterIterator.DONE; current = iter.next()) {
            if (current == '%') {
                if (iter.next() == '%') {
                    // ASCII escape
                    current = iter.next();
                    switch (current) {
                        // normal percent chars
                        case '%':
                            newText.append('%');
                            break;

                        case 'U':
                        case 'u':
                            // Toggles are recorded at the current output position, not the input
                            // position. XOR makes two toggles at the same spot cancel, though the
                            // count still rises by two.
                            styleBitLocations[newText.length()] ^= UNDERLINE_STYLE;
                            ++lineSwitchLocations[0];
                            break;

                        case 'O':
                        case 'o':
                            // The 'O' code sets OVERLINE_STYLE and is counted in slot 1;
                            // buildLineDecorations draws that bit at OVERLINE_OFFSET.
                            styleBitLocations[newText.length()] ^= OVERLINE_STYLE;
                            ++lineSwitchLocations[1];
                            break;

                        case 'D':
                        case 'd':
                            newText.append('\u00f8');
                            break;

                        case 'P':
                        case 'p':
                            newText.append('\u00f1');
                            break;

                        case 'C':
                        case 'c':
                            newText.append('\u00ed');
                            break;

                        default:
                            // seek and decode a code number (a maximum of 3 digits)
                            if (current >= '0' && current <= '9') {
                                // Reads at most three digits as one character code: "%%065" gives
                                // code 65, while "%%1234" gives code 123 and leaves "4" as plain
                                // text.
                                int maxDigits = 3;
                                char code = (char) (current - '0');
                                current = iter.next();
                                while ((current >= '0') && (current <= '9') && --maxDigits > 0) {
                                    code = (char) ((10 * code) + (current - '0'));
                                    current = iter.next();
                                }
                                newText.append(code);
                            }

                            // time to unwind again
                            iter.previous();
                            // Together with the step back, the loop's next() lands on the
                            // character right after the code, so nothing is skipped. A non-digit
                            // such as "%%x" gives back "x" as plain text.
                            break;
                    }
                } else {
                    newText.append('%');
                    // A single '%' is kept, and the step back lets the next character be handled
                    // normally; "5%x" stays "5%x".
                    iter.previous();
                }
            } else if (current == '^') {
                // AutoCAD control symbol
                if (iter.next() == ' ') {
                    // Only "^ " gives '^'; any other character after '^' is consumed and dropped,
                    // so "^I" produces nothing.
                    newText.append('^');
                }
            } else {
                // regular text
                newText.append(current);
            }
        }

        return newText.toString();
    }

    /**
     *  Calculates a text line's total length.
     *
     *  @return total text length as measured with the font
     *  @param textLine line of text
     */
    private int measureWidth(String textLine) {
        int len = 0;
        int i = 0;
        int n = textLine.length();

        while (i < n) {
            len += font.measure(textLine.charAt(i++));
        }

        return len;
    }

    private void offsetPolygons(double[][][] polygons, double offsetX, double offsetY) {
        for (int i = 0; i < polygons.length; ++i) {
            for (int j = 0; j < polygons[i].length; ++j) {
                polygons[i][j][0] += offsetX;
                polygons[i][j][1] += offsetY;
            }
        }
    }

    /**
     *  Build geometry for a single line of text.
     *
     *  @param line a line of text that must not contain embedded line breaks and other multi-char markup
     *  @param offsetY offset in y direction
     *  @return complete geometry
     */
    private double[][][] buildLineOutline(String line, double offsetY) {
        double offsetX = 0.0;
        int lineWidth = measureWidth(line);

        int charCount = line.length();

        double[][][] rc = new double[lineWidth][][];
        int polygonOffset = 0;

        for (int i = 0; i < charCount; i++) {
            final char ch = line.charAt(i);

            final GlyphOutline glyph = font.getGlyph(ch);
            if (glyph != null) {
                double[][][] polygons = glyph.getPolygons();

                if (polygons != null) {
                    // getPolygons hands out the glyph's own array, so this shifts that glyph's
                    // stored points in place.
                    offsetPolygons(polygons, offsetX, offsetY);
                    System.arraycopy(polygons, 0, rc, polygonOffset, polygons.length);
                    polygonOffset += polygons.length;
                }

                // A character without a glyph adds neither polygons nor advance. A glyph with null
                // polygons still advances the pen.
                offsetX += glyph.getAdvance();
            }
        }

        return rc;
    }

    /**
     *  Build line boxes for the specified style flags (locations of style changes).
     *
     *  @param line line of text
     *  @param measurements sizes of styles
     *  @param styleBits locations of style changes
     */
    private double[][][] buildLineDecorations(String line, int[] measurements, int[] styleBits) {
        // One segment per pair of toggles plus one for an odd toggle left open. For example, 3
        // underline toggles and no others give (1 + 0) / 2 + (1 + 3) / 2 = 2 slots. The counts
        // cover the whole text, not just this line.
        double[][][] rc = new double[(1 + measurements[1]) / 2 + (1 + measurements[0]) / 2][][];

        // With no toggles at all, a zero-length array is returned rather than null; appending it
        // adds nothing.
        if (measurements[0] + measurements[1] > 0) {
            int styleChanges = 0;
            double tempOffsetX = -Double.MAX_VALUE;
            double offsetX = 0.0;
            double lineOffsetX = -Double.MAX_VALUE;
            int lineLength = line.length();

            for (int i = 0; i < lineLength; ++i) {
                // A toggle opens a segment at the current pen x, and the next toggle closes it at
                // the start of its own character. A segment still open at line end runs to the
                // line's full advance.
                if ((styleBits[i] & UNDERLINE_STYLE) != 0) {
                    if (lineOffsetX == -Double.MAX_VALUE) {
                        lineOffsetX = offsetX;
                    } else {
                        rc[styleChanges++] = new double[][]{{lineOffsetX, UNDERLINE_OFFSET, 0.0}, {offsetX, UNDERLINE_OFFSET, 0.0}};
                        lineOffsetX = -Double.MAX_VALUE;
                    }
                }

                if ((styleBits[i] & OVERLINE_STYLE) != 0) {
                    if (tempOffsetX == -Double.MAX_VALUE) {
                        tempOffsetX = offsetX;
                    } else {
                        rc[styleChanges++] = new double[][]{{tempOffsetX, OVERLINE_OFFSET, 0.0}, {offsetX, OVERLINE_OFFSET, 0.0}};
                        tempOffsetX = -Double.MAX_VALUE;
                    }
                }
                final GlyphOutline glyph = font.getGlyph(line.charAt(i));
                if (glyph != null) {
                    offsetX += glyph.getAdvance();
                }
            }

            if (lineOffsetX != -Double.MAX_VALUE) {
                rc[styleChanges++] = new double[][]{{lineOffsetX, UNDERLINE_OFFSET, 0.0}, {offsetX, UNDERLINE_OFFSET, 0.0}};
            }
            if (tempOffsetX != -Double.MAX_VALUE) {
                rc[styleChanges++] = new double[][]{{tempOffsetX, OVERLINE_OFFSET, 0.0}, {offsetX, OVERLINE_OFFSET, 0.0}};
            }

            // trim
            if (styleChanges < rc.length) {
                // When no toggle falls within this line, the result is null, which layout checks
                // for.
                if (styleChanges == 0) {
                    // no style markup; delete array
                    rc = null;
                } else {
                    // copy used polygons to newly allocated smaller array
                    final double[][][] newGeometry = new double[styleChanges][][];
                    System.arraycopy(rc, 0, newGeometry, 0, styleChanges);
                    rc = newGeometry;
                }
            }
        }

        return rc;
    }

    /**
     *  Duplicate the coordinates, shifting them by height in z direction.
     *
     *  @param ds table line-buffer geometry, cannot be null
     *  @param height the absolute z height to which shift
     */
    private double[][][] extrude(double[][][] ds, double height) {
        // flat geometry is returned unchanged
        if (height == 0.0) {
            // ds itself is returned, not a copy.
            return ds;
        }

        // Polygon i becomes entries 2i and 2i+1, the second raised in z by height; z 1 with height
        // 2 ends at 3. Points are copied.
        double[][][] rc = new double[2 * ds.length][][];
        for (int i = 0; i < ds.length; ++i) {
            rc[2 * i] = new double[ds[i].length][3];
            rc[2 * i + 1] = new double[ds[i].length][3];

            for (int j = 0; j < ds[i].length; ++j) {
                System.arraycopy(ds[i][j], 0, rc[2 * i][j], 0, 3);
                System.arraycopy(ds[i][j], 0, rc[2 * i + 1][j], 0, 3);
                rc[2 * i + 1][j][2] += height;
            }
        }

        return rc;
    }

}
