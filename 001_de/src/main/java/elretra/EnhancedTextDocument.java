package elretra;

import java.awt.Color;

import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

/**********************************************************************
 * DOCUMENT HANDLER
 *********************************************************************/

class EnhancedTextDocument extends DefaultStyledDocument
{
    // members
    private StyleContext style;
    private Style currentStyle;
    private Color fontColor;
    private int fontSize;
    
    // constructor
    public EnhancedTextDocument( StyleContext s )
    {
        super(s);
        style = s;
        
        // set font style to current
        Style def = style.getStyle(StyleContext.DEFAULT_STYLE);
        // A named child of the default style. Every append and replaceRange inserts with it, so
        // the setters below shape later text.
        currentStyle = style.addStyle( "current", def );
        
        StyleConstants.setFontSize( currentStyle, 12 );
        StyleConstants.setForeground( currentStyle, Color.BLACK );
    }

    // append with the current style
    public void append( String text )
    {
        append( text, currentStyle );
    }
    
    // append on the document
    public void append( String text, Style s)
    {
        try
        {
            // Always inserts at the current end, which is a valid offset.
            insertString(getLength(), text, s);
        }
        catch (BadLocationException e)
        {
            
        }
    }
    
    // parse and count the lines in the document
    public int getLineCount()
    {
        // The count is newlines plus one: "" gives 1 and "a\nb\n" gives 3.
        int lineCount = 1;
        String contents = getContents();
        for (int line = contents.indexOf("\n"); line >= 0; line = contents.indexOf("\n", line + 1))
        {
            lineCount++;
        }
        
        return (lineCount);
    }
    
    // get the starting offset of the requested line
    public int getLineStartOffset(int line)
    {
        // if the line is 0, the offset is 0
        if (line == 0) return (0);

        // use the contents to find the line
        String contents = getContents();
        // Line k starts just after the k-th newline, e.g. "ab\ncd" line 1 starts at 3. A line past
        // the end, or a negative one, gives -1.
        int currentLine = contents.indexOf("\n");
        int lineCount = 1;
        while (currentLine >= 0)
        {
            if (lineCount == line)
            {
                return (currentLine + 1);
            }
            currentLine = contents.indexOf("\n", currentLine + 1);
            lineCount++;
        }

        return (-1);
    }

    // get the ending offset of the requested line
    public int getLineEndOffset(int line)
    {
        // use the contents to find the line
        String contents = getContents();
        // The end is exclusive and leaves out the newline: "ab\ncd" gives 2 for line 0 and 5 for
        // line 1. An out-of-range line gives -1.
        int currentLine = contents.indexOf("\n");
        if (currentLine < 0 && line == 0)
        {
            return (contents.length());
        }
        int lineCount = 0;
        while (currentLine >= 0)
        {
            if (lineCount == line)
            {
                return (currentLine);
            }
            currentLine = contents.indexOf("\n", currentLine + 1);
            lineCount++;

            if (currentLine < 0 && lineCount == line)
            {
                return (contents.length());
            }
        }

        return (-1);
    }

    // replace a range of characters by first deleting
    // the characters in the range and inserting a new text
    public void replaceRange( String text, int start, int end )
                              throws BadLocationException
    {
        // end is exclusive, and start equal to end only inserts.
        remove( start, end-start );
        insertString(start, text, currentStyle);
    }

    // get the string contained in the document
    private String getContents()
    {
        String contents = "";
        try
        {
            contents = getText( 0, getLength() );
        }
        catch (BadLocationException e)
        {
            
        }
        
        return (contents);
    }
    
    // styling
    public void setNormal()
    {
        // Clears bold, italic and underline only; size and colour stay.
        StyleConstants.setBold( currentStyle, false );
        StyleConstants.setItalic( currentStyle, false );
        StyleConstants.setUnderline( currentStyle, false );
    }
    public void setBold()
    {
        StyleConstants.setBold( currentStyle, true );
    }
    public void setItalic()
    {
        StyleConstants.setItalic( currentStyle, true );
    }
    public void setUnderline()
    {
        StyleConstants.setUnderline( currentStyle, true );
    }
    public void setFontSize(int s)
    {
        StyleConstants.setFontSize( currentStyle, s );
    }
    public void setFontColor(Color c)
    {
        StyleConstants.setForeground( currentStyle, c );
    }
}
