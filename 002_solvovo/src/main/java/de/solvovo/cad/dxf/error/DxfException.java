package de.solvovo.cad.dxf.error;

/**
 * An exception that occurs when parsing DXF document
 * 
 */
public class DxfException extends RuntimeException
{

    /**
     * Fixed serial version; change it only when serialized instances should stop being compatible.
     */
    private static final long serialVersionUID = 0x20L;

    public DxfException(String message)
    {
        super(message);
    }

}
