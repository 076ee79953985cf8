/*
 * Imports one BGF file and prints a text report of it to standard output. main checks for a single
 * argument and passes it to the constructor, which does all the work. The constructor calls
 * importFile first, then reads layers, extreme values, viewport, model and load information,
 * unsupported entity names and the first mesh from the same importer. An exception in any section
 * ends the report at that point and prints its stack trace.
 */
import de.solvovo.cad.dex.cadimport.bgf.BGFImporterImplementation;
import de.solvovo.cad.dex.interfaces.CADImportInterface;
import de.solvovo.cad.render.buffer.MeshBuffer;

import java.util.Arrays;
import java.util.List;

public class LoadBGF {

    public LoadBGF ( String fileName ) {

        try {

            CADImportInterface cadii = new BGFImporterImplementation ();
            // This runs before every getter below, which all query this same importer; the second
            // argument is passed as null.
            cadii.importFile ( fileName, null );

            // Print out layer information
            System.out.println ( "\nNumber of layers: "+cadii.getLayerMetaData().size() );

            // Print out extreme values
            System.out.println ( "\nExtreme values:" );
            double[][] extremeValues = cadii.getExtremeValues ();
            // Row 0 holds the minimum and row 1 the maximum, each indexed as three coordinates; a
            // shorter array throws and ends the report in the catch below.
            System.out.println ( "   Minimum: " +extremeValues[0][0]+ ", " +extremeValues[0][1]+ ", " +extremeValues[0][2] );
            System.out.println ( "   Maximum: " +extremeValues[1][0]+ ", " +extremeValues[1][1]+ ", " +extremeValues[1][2] );

            // Print out view port
            System.out.println ( "\nViewport:" );
            double[][] viewPort = cadii.getViewPort ();
            // When no viewport is returned, only the heading is printed.
            if ( viewPort != null ) {

                // Format view port
                System.out.println ( "   Minimum: " +viewPort[0][0]+ ", " +viewPort[0][1]+ ", " +viewPort[0][2] );
                System.out.println ( "   Maximum: " +viewPort[1][0]+ ", " +viewPort[1][1]+ ", " +viewPort[1][2] );

            } // if ( viewPort != null ) {

            // Print out additional model information
            System.out.println ( "\nAdditional information:" );
            List additionalModelInformation = cadii.getAdditionalModelInformation ();
            for ( int i = 0 ; i < additionalModelInformation.size () ; i++ ) {

                // Format additional information
                String[] entry = (String[]) additionalModelInformation.get ( i );
                // A null value is replaced in place with an empty string so the equals tests below
                // treat it as empty.
                if ( entry[1] == null )
                    entry[1] = "";
                // Prints by which parts are non-empty, for example {"Author", "X"} gives "Author:
                // X", {"Author", ""} gives "Author", {"", "X"} gives "X", and two empty parts give
                // a blank line.
                if ( (!entry[0].equals ( "" )) && (!entry[1].equals ( "" )) )
                    System.out.println ( "   " +entry[0]+ ": " +entry[1] );
                else if ( !entry[0].equals ( "" ) )
                    System.out.println ( "   " +entry[0] );
                else if ( !entry[1].equals ( "" ) )
                    System.out.println ( "   " +entry[1] );
                else System.out.println ();

            } // for ( int i = 0 ; i < additionalModelInformation.size () ; i++ ) {

            // Print out import information
            System.out.println ( "\nLoad information:" );
            List importInformation = cadii.getImportInformation ();
            for ( int i = 0 ; i < importInformation.size () ; i++ ) {

                // Format import information
                String[] entry = (String[]) importInformation.get ( i );
                // Pairs are printed as they are here, so a null value appears as the text "null".
                System.out.println ( "   " +entry[0]+ ": " +entry[1] );

            } // for ( int i = 0 ; i < importInformation.size () ; i++ ) {

            // Print out unsupported entities
            System.out.println ( "\nUnsupported entities:" );
            List unsupportedEntities = cadii.getUnsupportedEntities();
            for ( int i = 0 ; i < unsupportedEntities.size() ; i++ ) {

                // Format unsupported entity
                String entityName = (String) unsupportedEntities.get ( i );
                System.out.println ( "   " +entityName );

            }


            // Print out the entities (only the first one)
            System.out.println ( "\nCAD entities:" );
            List entities = cadii.getEntities ();
            // The i != 1 test stops after index 0, so at most one entity is printed; an empty list
            // leaves only the heading.
            for ( int i = 0 ; i < entities.size () && i != 1 ; i++ ) {

                // Format entity
                MeshBuffer container = (MeshBuffer) entities.get ( i );
                System.out.println ( "  Node name:      " +container.getName () );
                // Type code 0 means points, 1 polyline and 2 triangles; any other code prints
                // Unknown.
                switch ( container.getType() ) {

                    case 0:
                        System.out.println ( "  Entity type:    POINTS" );
                        break;

                    case 1:
                        System.out.println ( "  Entity type:    POLYLINE" );
                        break;

                    case 2:
                        System.out.println ( "  Entity type:    TRIANGLES" );
                        break;

                    default:
                        System.out.println ( "  Entity type:    Unknown" );

                } // switch ( container.getType() ) {

                // Arrays.toString writes every element of the array, or "null" if the getter
                // returns null.
                System.out.println ( "  Vertex colors:  " +Arrays.toString(container.getColors ()) );
                System.out.println ( "  Vertex indices: " +Arrays.toString(container.getIndices ()) );
                System.out.println ( "  Vertex normals: " +Arrays.toString(container.getNormals ()) );
                System.out.println ( "  Vertices:       " +Arrays.toString(container.getVertices ()) );

            } // for ( int i = 0 ; i < entities.size () && i != 1 ; i++ ) {

        } // try {
        catch ( Exception e ) {
            // The error is only printed, so the constructor and main still return normally.
            e.printStackTrace ();
        }

    }


    /**
     * Main method. Loads the file defined in the first command line parameter.
     */
    public static void main ( String[] args ) {

        // Anything other than exactly one argument prints usage and returns without loading a
        // file.
        if ( args.length != 1 ) {
            System.out.println ( "Wrong number of parameter!" );
            System.out.println ( "Usage: java LoadBGF <BGF file>" );
            return;
        } // if ( args.length != 1 ) {

        new LoadBGF ( args[0] );

    }

}
