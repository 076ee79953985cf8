package elretra;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.StyleContext;

/**************************************************
 * ENHANCED TEXT AREA
 *     This is a JTextPane, which accepts images, fonts, colors, styles, etc..
 *     The structure of the data will allow someone to write an HTML formatter
 *     to parse the data into an HTML structure.
 *
 * ARCHITECTURE
 *    Uses the EnhancedTextDocument which handles all the underlying data.
 * 
 *************************************************/
public class EnhancedTextArea extends JTextPane implements Printable
{
    // members - document delegates the document handling
    private EnhancedTextDocument doc;
    
    // set for print
    private double scale;
    private String title;
    
    // constructor
    public EnhancedTextArea()
    {
        // handler styles and new classes
        StyleContext style = new StyleContext();
        // The document holds all text and styling, and the text methods below delegate to it.
        doc = new EnhancedTextDocument( style );
        setDocument( doc );
    }
    
    
    
    //__________ PRINTING _____________________________________________________
    //
    public int getPageCount(Graphics2D g2, PageFormat pf)
    {
        // determine width and set bounds to request a large height
        Rectangle printBounds = new Rectangle( (int)pf.getImageableWidth(), 1000000 );
        // Fixing the width to the printable width first makes the preferred height reflect
        // wrapping at that width.
        setBounds( printBounds );
        // use the preferred size to set the required height
        printBounds = new Rectangle( (int)pf.getImageableWidth(), (int)getPreferredSize().getHeight() );
        // This resizes the live component to the print layout, and it keeps that size afterwards.
        setBounds( printBounds );
        
        // divide the required height into pages
        double height = printBounds.getHeight();
        // e.g. 2500 pt of text on 700 pt pages gives ceil(3.57) = 4 pages.
        int pages = (int)Math.ceil(height / pf.getImageableHeight());
        return pages;
    }
    
    @Override
    public int print(Graphics g, PageFormat pf, int page) throws PrinterException
    {
        Graphics2D g2 = (Graphics2D)g;
        // keep the on-screen bounds so they can be put back after printing
        Rectangle oldBounds = getBounds();
        try
        {
            // page indexes start at 0
            if ( page >= getPageCount(g2, pf) ) return Printable.NO_SUCH_PAGE;
            // Pages are numbered from 0, and the layout is redone on each call. Drawing starts at the
            // printable origin.
            g2.translate( pf.getImageableX(), pf.getImageableY() );
             
            // call draw method
            drawPage(g2, pf, page);
            return Printable.PAGE_EXISTS;
        }
        finally
        {
            setBounds( oldBounds );
        }
    }
    
    /**
     * Expects g2 already translated to the printable origin.
     */
    public void drawPage(Graphics2D g2, PageFormat pf, int page)
    {
        // clip graphics and translate by the page to draw
        g2.clip( new Rectangle2D.Double( 0, 0, pf.getImageableWidth(), pf.getImageableHeight() ) );
        // Shifts the text up by whole pages, e.g. page 2 with 700 pt pages translates by -1400.
        g2.translate( 0, -page * pf.getImageableHeight() );
        
        // draw page
        super.paintComponent( g2 );
    }
    
    //_________ PUBLIC FUNCTIONS ______________________________________________ 
    //
    @Override // get text string from location and length
    public String getText( int start, int length ) throws javax.swing.text.BadLocationException
    {
        return ( doc.getText(start, length) );
    }
    
    // set the title
    public void setTitle( String t )
    {
        title = t;
    }
    
    // append whole string to the text area
    public void append( String text )
    {
        doc.append( text );
    }
    public int getLineCount()
    {
        return ( doc.getLineCount() );
    }
    public int getLineStartOffset( int line )
    {
        return ( doc.getLineStartOffset( line ) );
    }
    public int getLineEndOffset( int line )
    {
        return ( doc.getLineEndOffset( line ) );
    }
    public void replaceRange( String text, int start, int end ) throws BadLocationException
    {
        doc.replaceRange( text, start, end );
    }

    // set the font style
    public void setFontNormal()
    {
        doc.setNormal();
    }
    public void setFontBold()
    {
        doc.setBold();
    }
    public void setFontItalic()
    {
        doc.setItalic();
    }
    public void setFontUnderline()
    {
        doc.setUnderline();
    }
    public void setFontSize( int s )
    {
        doc.setFontSize( s );
    }
    public void setFontColor(Color c)
    {
        doc.setFontColor( c );
    }
}
