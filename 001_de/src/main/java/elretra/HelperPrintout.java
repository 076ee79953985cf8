/*
 * Prints a single page that sums up one solved equation. The page shows an optional centered
 * description, the underlined equation title, and either a diagram image or a centered block of
 * variable notes. Below these come the equation drawn by EqPanel, shrunk to fit the page width,
 * then the values of the variables in use and the solution line. drawPage keeps posY as a running
 * baseline cursor: each line first moves posY down by its text height, draws at that baseline, and
 * then adds padding. Headings get an underline, placed below the text's descent when the text has
 * a letter that hangs below the line.
 */
package elretra;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.ImageIcon;

class HelperPrintout implements Printable {
    /**
     * The title is taken from equation[0], so equation must have at least one element. var and val
     * are read in parallel by index: index 0 is the variable being solved for, and index 1 onward
     * are the inputs.
     */
    public HelperPrintout(String d, String[] n, String[] e, ArrayList<Variable> var, ArrayList<Scalar> val, String sol){
        description = d;
        note = n;
        equation = e;
        title= equation[0];
        variables = var;
        values = val;
        solution = sol;
    }
    @Override
    public int print(Graphics g, PageFormat pf, int page)throws PrinterException {
        Graphics2D g2 = (Graphics2D) g;
        /* We have only one page, and 'page' is zero-based */
        if (page > 0) {
            // Page 0 is the only page, so the print job stops after one page.
            return NO_SUCH_PAGE;
        }
        // Move the origin to printable area
        g2.translate(pf.getImageableX(), pf.getImageableY());
        //Print Page 1
        drawPage(g2, pf, page);
        return PAGE_EXISTS;
    }
    public void drawPage(Graphics2D g2, PageFormat pf, int page) {
        // Position cursor
        int posX = 0;
        int posY = 0;
        int descent;
        Rectangle2D bounds;
        LineMetrics lm;
        boolean stacked = false;
        // FontRenderContext
        FontRenderContext context = g2.getFontRenderContext();
        //Description************************************************************
        Font f = new Font("SansSerif", Font.BOLD, 16);
        // A null or empty description is skipped, so the title then starts at the top of the page.
        if(description != null && ! description.equals("")){
            bounds = f.getStringBounds(description, context);
            lm = f.getLineMetrics(description, context);
            g2.setFont(f);
            // Centers the text: with a 468-point page width and 200-point text, the offset is 134;
            // text wider than the page gets offset 0 and is left-aligned.
            double descOffset = (pf.getImageableWidth()-bounds.getWidth())/2.0d;
            if(descOffset < 0){
                descOffset = 0.0;
            }
            posX = (int)descOffset;
            // drawString places text by its baseline, so posY moves down the full text height
            // before drawing.
            posY += (int)bounds.getHeight();
            g2.drawString(description, posX, posY);
            // Only the lowercase letters g, j, p, q and y add the descent, which keeps the
            // underline below their tails; other text gets 2 points of space only.
            if(description.contains("g") || description.contains("j") || description.contains("p") || description.contains("q") || description.contains("y")){
                descent = (int)lm.getDescent();
                posY += descent;
                posY += 2;// padding below underline
            } else {
                posY += 2;
            }
            g2.drawLine(posX, posY, posX + (int)bounds.getWidth(), posY);
            posY += 15;// padding under Helper Description
        }
        //Title************************************************************
        bounds = f.getStringBounds(title, context);
        lm = f.getLineMetrics(title, context);
        g2.setFont(f);
        posX = 0;
        posY += (int)bounds.getHeight();
        g2.drawString(title, posX, posY);
        if(title.contains("g") || title.contains("j") || title.contains("p") || title.contains("q") || title.contains("y")){
            descent = (int)lm.getDescent();
            posY += descent;
            posY += 2;// padding below underline
        } else {
            posY += 2;
        }
        g2.drawLine(posX, posY, posX + (int)bounds.getWidth(), posY);
        posY += 15;// padding under equation title
        //Equation Notes************************************************************
        String noteTitle = note[0];
        if(noteTitle == "STACKED"){ // Check if description is included
            stacked = true;
        }
        // start is the index of the note title; note rows are read from start+1 to the end.
        int start = 0;
        if(stacked){
            noteTitle = note[1];
            start = 1;
        }
        // Takes the file name after the 6-character prefix, so "IMAGE=lever.png" gives
        // "lever.png". It loads the image from images/diagrams next to Main and centers it. In
        // this case no note rows are printed.
        if(noteTitle.startsWith("IMAGE=")){//There is a diagram to print out
            String imageFile = note[start].substring(6, note[start].length());
            URL url = Main.class.getResource("images/diagrams/"+imageFile);
            Image noteImage = new ImageIcon(url).getImage();
            double imageOffset = (pf.getImageableWidth()- noteImage.getWidth(null))/2.0d;
            if(imageOffset < 0){
                imageOffset = 0.0;
            }
            posX = (int)imageOffset;
            g2.drawImage(noteImage, posX, posY, null);
            posY += noteImage.getHeight(null);
        } else {// no diagram so print the note section
            String variablesTitle = noteTitle + " - Variables";
            f = new Font("SansSerif", Font.BOLD, 16);
            Rectangle2D noteTitleBounds = f.getStringBounds(variablesTitle, context);
            LineMetrics noteTitleLineMetrics = f.getLineMetrics(variablesTitle, context);
            Rectangle2D stringBounds;
            LineMetrics stringLineMetrics;
            // Get Max width of note rows
            double noteWidth = noteTitleBounds.getWidth();
            for(int i=start+1; i<note.length; i++){
                Font testFont = new Font("SansSerif", Font.PLAIN, 14);
                stringBounds = testFont.getStringBounds(note[i], context);
                if( stringBounds.getWidth() > noteWidth){
                    noteWidth = stringBounds.getWidth() ;
                }
            }
            double noteOffset = (pf.getImageableWidth()-noteWidth)/2.0d;
            if(noteOffset < 0){
                noteOffset = 0.0;
            }
            posX = (int)noteOffset;
            posY += (int) noteTitleBounds.getHeight();
            g2.setFont(f);
            g2.drawString(variablesTitle, posX, posY);
            if(variablesTitle.contains("g") || variablesTitle.contains("j") || variablesTitle.contains("p") || variablesTitle.contains("q")|| variablesTitle.contains("y") ){
                descent = (int)noteTitleLineMetrics.getDescent();
                posY += descent; // padding under Equation Notes title
                posY += 2;// padding below underline
            } else {
                posY += 2;
            }
            g2.drawLine(posX, posY, posX + (int)noteTitleBounds.getWidth(), posY);
            // Each row moves posY down by its height, plus its descent only when it has a letter
            // that hangs below the line; no other padding is added between rows.
            for(int i=start+1; i<note.length; i++){
                f = new Font("SansSerif", Font.PLAIN, 14);
                context = g2.getFontRenderContext();
                stringBounds = f.getStringBounds(note[i], context);
                stringLineMetrics = f.getLineMetrics(note[i], context);
                posY += (int)stringBounds.getHeight();
                g2.setFont(f);
                g2.drawString(note[i], posX, posY);
                if(note[i].contains("g") || note[i].contains("j") || note[i].contains("p") || note[i].contains("q")|| note[i].contains("y") ){
                    posY += (int)stringLineMetrics.getDescent(); // padding under Equation Notes row
                }
            }
        }
        posY += 10;// padding under Equation Notes
        //add the equation to be printed*********************************
        ArrayList<String> leftOps = new ArrayList<String>();
        ArrayList<String> rightOps = new ArrayList<String>();
        boolean foundEquals = false;
        // Tokens from index 2 are split at "OPERATION_Equals", and the marker itself is dropped.
        // For {"Force - Mass -
        // Acceleration","F","Force","F","OPERATION_Equals","Mass","m","Acceleration","a","OPERATION_Multiply"},
        // the left side is [Force, F] and the right side is [Mass, m, Acceleration, a,
        // OPERATION_Multiply].
        for(int i=2; i<equation.length; i++){
            if(foundEquals == false){
                if(equation[i] == "OPERATION_Equals"){
                    foundEquals = true;
                }else {
                    leftOps.add(equation[i]);
                }
            }else {//If after equals, add words to right side equation
                rightOps.add(equation[i]);
            }
        }
        // Rebuilds the panel one point smaller at a time until it fits. It stops at 8 points, and
        // then the equation is printed wider than the page, with the offset clamped to 0.
        int fontSize = 16;
        EqPanel eqPanel = new EqPanel(leftOps, rightOps, fontSize);
        while(eqPanel.getEquationWidth(g2) > pf.getImageableWidth()){
            if(fontSize > 8){
                fontSize--;//reduce font size
                eqPanel = new EqPanel(leftOps, rightOps, fontSize);
            }else{
                break;// equation too large to fit on page
            }
        }
        double offset = (pf.getImageableWidth() - eqPanel.getEquationWidth(g2))/2.0d;
        if(offset < 0){
            offset = 0.0d;
        }
        posX = (int)offset;
        eqPanel.paintEquation(g2, posX, posY);
        posY += (int) eqPanel.getEquationHeight(g2);
        posY += 10;// padding after the equation
        // Print the Variables and their Values************************************************
        f = new Font("SansSerif", Font.BOLD, 16);
        String valuesHeader = "Variable Values:";
        Rectangle2D valuesHeaderBounds = f.getStringBounds(valuesHeader, context);
        g2.setFont(f);
        posX = 0;
        posY += (int)valuesHeaderBounds.getHeight();
        g2.drawString(valuesHeader, posX, posY);
        posY += 2; // space added before underline
        g2.drawLine(posX, posY, posX + (int)valuesHeaderBounds.getWidth(), posY);
        // Starts at 1 because the unknown at index 0 is printed under Solution. values must have
        // an entry at each index printed here, and each line reads as name = display magnitude
        // plus description.
        for(int i=1; i<variables.size(); i++){
            if(variables.get(i).getReference() < 0){// is a value in use
                String var = variables.get(i).getName() + " = " + values.get(i).getDisplayMagnitude() + " " + values.get(i).getDescription();
                f = new Font("SansSerif", Font.PLAIN, 14);
                context = g2.getFontRenderContext();
                Rectangle2D stringBounds = f.getStringBounds(var, context);
                LineMetrics stringLineMetrics = f.getLineMetrics(var, context);
                posX = 0;
                posY += (int)stringBounds.getHeight();
                g2.setFont(f);
                g2.drawString(var, posX, posY);
                if(var.contains("g") || var.contains("j") || var.contains("p") || var.contains("q")|| var.contains("y") ){
                    posY += (int)stringLineMetrics.getDescent(); // padding under Variable Values row
                }
            }
        }
        posY += 10;// padding after Variable Values
        // Print out Solution************************************************
        f = new Font("SansSerif", Font.BOLD, 16);
        String solutionHeader = "Solution:";
        Rectangle2D solutionHeaderBounds = f.getStringBounds(solutionHeader, context);
        g2.setFont(f);
        posX = 0;
        posY += (int)solutionHeaderBounds.getHeight();
        g2.drawString(solutionHeader, posX, posY);
        posY += 2; // space added before underline
        g2.drawLine(posX, posY, posX + (int)solutionHeaderBounds.getWidth(), posY);
        // variables must have at least one element; the passed solution text is printed after the
        // unknown's name.
        String sol = variables.get(0).getName()+ " = "+ solution;
        f = new Font("SansSerif", Font.PLAIN, 14);
        context = g2.getFontRenderContext();
        Rectangle2D stringBounds = f.getStringBounds(sol, context);
        f.getLineMetrics(sol, context);
        posX = 0;
        posY += (int)stringBounds.getHeight();
        g2.setFont(f);
        g2.drawString(sol, posX, posY);
    }
    private String description;
    private String[] note;
    private String[] equation;
    private String title;
    private ArrayList<Variable> variables;
    private ArrayList<Scalar> values;
    private String solution;
}
