package elretra;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.Stack;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.MenuElement;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.BadLocationException;

/**
 * CalculatorPanel, a graphical user interface (a GUI) is a panel containing the
 * complete GUI elements of the calculator especially the graphical
 * representations of the buttons and the display area.
 */
public class CalculatorPanel extends JPanel {

	private static final boolean LOG_ON = true;
    private static final Logger LOG = SimpleConsoleLogger.getLogger( LOG_ON );

    /**
     * Constructor.
     */
    public CalculatorPanel() {

        init();
    }

    /**
     * Custom initialization.
     */
    private void init() {

        // Build the user interface-setUnitPopup 
        setPopup = new JPopupMenu();

        // Build the user interface-convertUnitPopup

        convertPopup = new JPopupMenu();

        // Build the user interface: ratioPopup and constPopup 
        ratioPopup = new JPopupMenu();
        constPopup = new JPopupMenu();

        // Get units array
        Units u = new Units();
        // Build the unit Popups
        populateUnitPopups( u );

        // Build the ratio Popup
        populateRatioPopup();

        // Build the const Popup
        populateConstPopup();

        setUnitButton = new JButton( "Set Unit" );
        // The popups must exist before this point, because ShowPopupAction keeps the reference it
        // is given here.
        setUnitButton.addActionListener( new ShowPopupAction( setPopup,
                CalculatorPanel.this,
                setUnitButton, 180 ) );
        setUnitButton.setEnabled( false );

        convertUnitButton = new JButton( "Convert Unit" );
        convertUnitButton.addActionListener( new ShowPopupAction( convertPopup,
                CalculatorPanel.this,
                convertUnitButton, 180 ) );

        convertUnitButton.setEnabled( false );

        // angleButton
        angleButton.addActionListener( new AngleAction() );
        angleButton.setEnabled( false );

        // The panel uses a GridBag Layout
        GridBagLayout layout = new GridBagLayout();
        setLayout( layout );

        // Calculator display text area
        display = new EnhancedTextArea();

        display.setFontSize( scalarFontSize );

        CopyAction copyAction = new CopyAction();

        JPopupMenu copyPopup = new JPopupMenu();
        copyPopup.add( copyAction );
        display.setComponentPopupMenu( copyPopup );
        display.addMouseListener( new MouseAdapter() {
        } );

        // The user is viewing the results of user operations and not input
        // text as part of the user interface.  Editing is by buttons and
        // menus and may lead to problems if allowed.  The display area
        // content may be selected in order to copy to the clipboard.
        display.setEditable( false );
        JScrollPane scrolledDisplay = new JScrollPane( display );
        displayScroll = scrolledDisplay.getVerticalScrollBar();

        // Set a beveled border
        Border b = BorderFactory.createBevelBorder( 0,
                Color.GRAY,
                Color.LIGHT_GRAY );
        scrolledDisplay.setBorder( b );

        // Fill and anchor are given as the numeric values of GridBagConstraints constants. Fill: 0
        // NONE, 1 BOTH, 2 HORIZONTAL, 3 VERTICAL. Anchor: 10 CENTER, 13 EAST, 17 WEST.
        add( scrolledDisplay, new GBC( 0, 0, 11, 1 ).
                setFill( 1 ).setInsets( 4 ).setWeight( 100, 100 ) );

        // Beneath the display area is the results precision (resolution)
        // information.
        JPanel resPanel = new JPanel();
        resPanel.setLayout( new GridBagLayout() );
        // "14" stays shown until the first printScalar replaces it.
        resDisplay = new JLabel( "14" );
        resPanel.add( new JLabel( "Current Resolution = " ),
                new GBC( 0, 0 ).setFill( 0 ).setAnchor( 10 ).
                        setWeight( 0, 0 ) );
        resPanel.add( resDisplay, new GBC( 1, 0 ).setFill( 0 ).setAnchor( 10 ).
                setWeight( 0, 0 ) );
        resPanel.add( new JLabel( " Significant Digits" ),
                new GBC( 2, 0 ).setFill( 0 ).setAnchor( 17 ).
                        setWeight( 100, 0 ) );

        add( resPanel, new GBC( 1, 1, 6, 1 ).setFill( 0 ).setAnchor( 10 ).
                setInsets( 4 ).setWeight( 0, 0 ) );

        // Spacer on the left side of the key pad.
        add( new JLabel( " " ),
                new GBC( 0, 3, 1, 3 ).setFill( 2 ).setAnchor( 17 ).
                        setWeight( 100, 0 ) );

        // Spacer on the right side of the key pad.
        add( new JLabel( " " ),
                new GBC( 10, 3, 1, 6 ).setFill( 2 ).setAnchor( 13 ).
                        setWeight( 100, 0 ) );

        // Spacer at the bottom of the key pad.
        add( new JLabel( " " ),
                new GBC( 0, 7, 10, 1 ).setFill( 2 ).setAnchor( 13 ).
                        setWeight( 100, 0 ) );

        // Buttons along the top of the key pad
        add( setUnitButton, new GBC( 1, 2, 3, 1 ).setFill( 1 ).setAnchor( 13 ).
                setInsets( 2, 0, 2, 2 ) );
        add( convertUnitButton,
                new GBC( 4, 2, 3, 1 ).setFill( 1 ).setAnchor( 13 ).
                        setInsets( 2, 2, 2, 0 ) );
        add( angleButton, new GBC( 7, 2, 2, 1 ).setFill( 1 ).setAnchor( 13 ).
                setInsets( 2, 4, 2, 0 ) );

        add( printButton, new GBC( 9, 2, 1, 1 ).setFill( 1 ).setAnchor( 13 ).
                setInsets( 2, 10, 2, 2 ) );

        printButton.addActionListener( new PrintAction() );
        printButton.setBorder( BorderFactory.
                createCompoundBorder( BorderFactory.
                                createLineBorder( Color.BLACK ),
                        BorderFactory.createRaisedBevelBorder() ) );
        printButton.setForeground( Color.BLUE );

        // Miscellaneous buttons along the right side of the key pad,
        // continued.
        add( ratioButton, new GBC( 9, 3 ).setFill( 1 ).setAnchor( 13 ).
                setInsets( 2, 10, 2, 2 ) );
        ratioButton.addActionListener(
                new ShowPopupAction( ratioPopup,
                        CalculatorPanel.this,
                        ratioButton, 161 ) );

        add( constButton, new GBC( 9, 4 ).setFill( 1 ).setAnchor( 13 ).
                setInsets( 2, 10, 2, 2 ) );
        constButton.addActionListener(
                new ShowPopupAction( constPopup,
                        CalculatorPanel.this,
                        constButton, 120 ) );

        add( abbrButton, new GBC( 9, 5 ).setFill( 1 ).setAnchor( 13 ).
                setInsets( 2, 10, 2, 2 ) );
        abbrButton.addActionListener( new abbrAction() );

        add( notesButton, new GBC( 9, 6 ).setFill( 1 ).setAnchor( 13 ).
                setInsets( 2, 10, 2, 2 ) );
        notesButton.addActionListener( new notesAction() );

        // Numeric buttons of the key pad.
        ActionListener insertDigit = new InsertDigitAction();
        ActionListener command = new CommandAction();
        sevenButton.addActionListener( insertDigit );
        sevenButton.setFont( f );
        // The original background is saved before any highlighting, so unHighlightStoLoc can
        // restore it.
        sevenColor = sevenButton.getBackground();
        add( sevenButton, new GBC( 1, 3 ).setFill( 1 ).setAnchor( 13 ) );

        eightButton.addActionListener( insertDigit );
        eightButton.setFont( f );
        eightColor = eightButton.getBackground();
        add( eightButton, new GBC( 2, 3 ).setFill( 1 ).setAnchor( 13 ) );

        nineButton.addActionListener( insertDigit );
        nineButton.setFont( f );
        nineColor = nineButton.getBackground();
        add( nineButton, new GBC( 3, 3 ).setFill( 1 ).setAnchor( 13 ) );

        divideButton.addActionListener( command );
        divideButton.setFont( f );
        add( divideButton, new GBC( 4, 3 ).setFill( 1 ).setAnchor( 13 ) );

        ltParButton.addActionListener( command );
        ltParButton.setFont( f );
        add( ltParButton, new GBC( 5, 3 ).setFill( 1 ).setAnchor( 13 ) );

        rtParButton.addActionListener( command );
        rtParButton.setFont( f );
        add( rtParButton, new GBC( 6, 3 ).setFill( 1 ).setAnchor( 13 ) );

        squareButton.addActionListener( command );
        squareButton.setFont( f );
        add( squareButton, new GBC( 7, 3 ).setFill( 1 ).setAnchor( 13 ).setInsets( 0, 4, 0, 0 ) );

        cubeButton.addActionListener( command );
        cubeButton.setFont( f );
        add( cubeButton, new GBC( 8, 3 ).setFill( 1 ).setAnchor( 13 ) );

        fourButton.addActionListener( insertDigit );
        fourButton.setFont( f );
        fourColor = fourButton.getBackground();
        add( fourButton, new GBC( 1, 4 ).setFill( 1 ).setAnchor( 13 ) );

        fiveButton.addActionListener( insertDigit );
        fiveButton.setFont( f );
        fiveColor = fiveButton.getBackground();
        add( fiveButton, new GBC( 2, 4 ).setFill( 1 ).setAnchor( 13 ) );

        sixButton.addActionListener( insertDigit );
        sixButton.setFont( f );
        sixColor = sixButton.getBackground();
        add( sixButton, new GBC( 3, 4 ).setFill( 1 ).setAnchor( 13 ) );

        multiplyButton.addActionListener( command );
        multiplyButton.setFont( f );
        add( multiplyButton, new GBC( 4, 4 ).setFill( 1 ).setAnchor( 13 ) );

        // STO and RCL actions and background colors are managed
        storeButton.addActionListener( new StoreAction() );
        storeColor = storeButton.getBackground();
        add( storeButton, new GBC( 5, 4 ).setFill( 1 ).setAnchor( 13 ) );

        expoButton.addActionListener( new ExpoAction() );
        add( expoButton, new GBC( 6, 4 ).setFill( 1 ).setAnchor( 13 ) );

        squareRootButton.addActionListener( command );
        squareRootButton.setFont( f2 );
        add( squareRootButton, new GBC( 7, 4 ).setFill( 1 ).setAnchor( 13 ).setInsets( 0, 4, 0, 0 ) );

        // A PowerAction manages the "y" to the "x" power process.
        powerButton.addActionListener( command );
        powerButton.addActionListener( new PowerAction() );
        add( powerButton, new GBC( 8, 4 ).setFill( 1 ).setAnchor( 13 ) );

        // Next row of the keypad.
        oneButton.addActionListener( insertDigit );
        oneButton.setFont( f );
        oneColor = oneButton.getBackground();
        add( oneButton, new GBC( 1, 5 ).setFill( 1 ).setAnchor( 13 ) );

        twoButton.addActionListener( insertDigit );
        twoButton.setFont( f );
        twoColor = twoButton.getBackground();
        add( twoButton, new GBC( 2, 5 ).setFill( 1 ).setAnchor( 13 ) );

        threeButton.addActionListener( insertDigit );
        threeButton.setFont( f );
        threeColor = threeButton.getBackground();
        add( threeButton, new GBC( 3, 5 ).setFill( 1 ).setAnchor( 13 ) );

        minusButton.addActionListener( command );
        minusButton.setFont( f );
        add( minusButton, new GBC( 4, 5 ).setFill( 1 ).setAnchor( 13 ) );

        recallButton.addActionListener( new RecallAction() );
        recallColor = recallButton.getBackground();
        add( recallButton, new GBC( 5, 5 ).setFill( 1 ).setAnchor( 13 ) );

        clearErrorButton.addActionListener( new ClearErrorAction() );
        add( clearErrorButton, new GBC( 6, 5 ).setFill( 1 ).setAnchor( 13 ) );

        eTOxButton.addActionListener( new eTOxAction() );
        eTOxButton.setToolTipText( "Base of Natural Logarithm (Euler's "
                + "number) raised to the power x" );
        add( eTOxButton,
                new GBC( 7, 5 ).setFill( 1 ).setAnchor( 13 ).setInsets( 0, 4, 0, 0 ) );

        oneOverButton.addActionListener( command );
        add( oneOverButton, new GBC( 8, 5 ).setFill( 1 ).setAnchor( 13 ) );

        // Bottom row of the keypad.
        zeroButton.addActionListener( insertDigit );
        zeroButton.setFont( f );
        add( zeroButton, new GBC( 1, 6 ).setFill( 1 ).setAnchor( 13 ) );

        decimalButton.addActionListener( insertDigit );
        decimalButton.setFont( f );
        add( decimalButton, new GBC( 2, 6 ).setFill( 1 ).setAnchor( 13 ) );

        signButton.addActionListener( insertDigit );
        signButton.setFont( f1 );
        add( signButton, new GBC( 3, 6 ).setFill( 1 ).setAnchor( 13 ) );

        plusButton.addActionListener( command );
        plusButton.setFont( f );
        add( plusButton, new GBC( 4, 6 ).setFill( 1 ).setAnchor( 13 ) );

        equalButton.addActionListener( command );
        equalButton.setFont( f );
        add( equalButton, new GBC( 5, 6 ).setFill( 1 ).setAnchor( 13 ) );

        // The CLR button is managed as a class.
        clearButton.addActionListener( new ClearAction() );
        add( clearButton, new GBC( 6, 6 ).setFill( 1 ).setAnchor( 13 ) );

        lnButton.addActionListener( new NaturalLogAction() );
        lnButton.setToolTipText( "Natural Logarithm of x" );
        add( lnButton,
                new GBC( 7, 6 ).setFill( 1 ).setAnchor( 13 ).setInsets( 0, 4, 0, 0 ) );

        moreButton.addActionListener( command );
        moreButton.addActionListener( new MoreAction() );
        add( moreButton, new GBC( 8, 6 ).setFill( 1 ).setAnchor( 13 ) );
    }

    /**
     * RaisePowerButton
     * <p>
     * A custom JButton to indicate A to the power of B processing on the "y"
     * and "x" buttons.
     */
    private class RaisePowerButton extends JButton {

        /**
         * RaisePowerButton Constructor.
         *
         * @param y Base
         * @param x Exponent
         */
        public RaisePowerButton( String y, String x ) {

            base = y;
            power = x;
        }

        /**
         * Paints an intuitive image to the button.
         *
         * @param g JButton Graphics
         */
        public void paintComponent( Graphics g ) {

            // A graphic capability to write on the button
            super.paintComponent( g );
            Graphics2D g2 = (Graphics2D) g;

            // Position two font sized strings on the button
            double centerX = getSize().getWidth() / 2.0;
            double centerY = getSize().getHeight() / 2.0;
            int cX = (int) centerX;
            int cY = (int) centerY;

            // Write the base (y) in large letters
            Font baseFont = new Font( "SansSerif", Font.BOLD, 13 );
            g2.setFont( baseFont );
            // The base is drawn slightly left of and below the centre. The exponent is drawn to
            // the right and 3 pixels higher in a smaller font, so it reads as a superscript.
            g2.drawString( base, cX - 5, cY + 5 );

            // Write the power (x) in a small exponent size
            Font powerFont = new Font( "SansSerif", Font.BOLD, 12 );
            g2.setFont( powerFont );
            g2.drawString( power, cX + 3, cY + 2 );
        }

        private final String base;
        private final String power;
    }

    /**
     * populateRatioPopup
     * <p>
     * Builds the ratio popup with ratios m/n, where "n" is an integer from 2
     * to 16 and "m" runs from 1 to n-1.
     */
    private void populateRatioPopup() {

        // Denominators run from 2 to 16, each with a submenu holding every proper fraction m/n. 16
        // gives 1/16 to 15/16, and reducible fractions such as 2/4 are listed too.
        for ( int n = 2; n <= 16; n++ ) {

            JMenu ratioMenu = new JMenu( "1/" + n );
            for ( int m = 1; m < n; m++ ) {
                Action ratio = new ratioAction( m + "/" + n, m, n );
                ratioMenu.add( ratio );
            }
            ratioPopup.add( ratioMenu );
            // Separators follow the 1/4, 1/7, 1/8 and 1/15 submenus.
            if ( n == 4 || n == 7 || n == 8 || n == 15 ) {
                ratioPopup.addSeparator();
            }
        }
    }

    /**
     * PrintAction
     * <p>
     * A class for managing display printing.
     */
    private class PrintAction extends AbstractAction {

        /**
         * actionPerformed
         */
        public void actionPerformed( ActionEvent event ) {

            String desc = null;

            // Position relative to the calculator frame
            double x = ElreTraFrame.calcFrame.getLocation().getX() + 15;
            // Opens 15 pixels right of and 35 below the calculator frame's location.
            double y = ElreTraFrame.calcFrame.getLocation().getY() + 35;

            printFrame = new JInternalFrame( "Print Calculator Display",
                    true, true, true, true );
            JPanel printPanel = new PrintPanel( CalculatorPanel.display, desc );
            printFrame.add( printPanel );
            printFrame.reshape( (int) x, (int) y, 300, 90 );

            printFrame.setVisible( true );
            ElreTraFrame.desktop.add( printFrame );
            try {
                // A vetoed selection is ignored; the frame stays open but unselected.
                printFrame.setSelected( true );
            } catch (PropertyVetoException e) {
            }
            // Added last, after the frame is shown and selected. The listener closes the frame on
            // any property change while it is unselected, so adding it earlier could close the
            // frame during setup.
            printFrame.addPropertyChangeListener( new frameListener() );
        }

        private class frameListener implements PropertyChangeListener {

            /**
             * Closes the frame once it loses selection.
             */
            public void propertyChange( PropertyChangeEvent event ) {

                // Any property change while the frame is not selected closes it, so clicking
                // elsewhere dismisses it. A vetoed close is ignored.
                if ( !printFrame.isSelected() ) {
                    try {
                        printFrame.setClosed( true );
                    } catch (PropertyVetoException e) {
                    }
                }
            }
        }

        private JInternalFrame printFrame;
    }

    /**
     * ratioAction
     * <p>
     * Manages the result of the ratio popup menu.  This action puts the Scalar
     * ratio in the Calculator display.
     */
    private class ratioAction extends AbstractAction {

        /**
         * Constructor.
         *
         * @param name The name of the popup Menu item.
         * @param n    Ratio numerator.
         * @param d    Ratio denominator.
         */
        public ratioAction( String name, int n, int d ) {

            super( name );
            ratioName = name;
            num = new Scalar( n );
            denom = new Scalar( d );
        }

        /**
         * actionPerformed
         */
        public void actionPerformed( ActionEvent event ) {

            // For 3/8 the accumulator becomes 0.375.
            accumulator = num.divideBy( denom );

            // Format the display into an appropriate line
            if ( !entryFresh ) {
                // Unless nothing has been entered yet, the value goes on a new line. After a value
                // or result, a blank line is added too, and conversion is switched off.
                display.append( "\n" );
            }
            if ( unitSet || hasValue ) {
                display.append( "\n" );
                convertUnitButton.setEnabled( false );
            }

            // The ratio counts as a finished value, so the next digit starts a new calculation.
            // unitSet precedes setHasValue so Exp stays disabled.
            unitSet = true;
            setHasValue( true );
            decimalPoint = true;
            printScalar( accumulator );

            // The abbreviation fits nicely in parenthesis following the result
            display.setFontColor( Color.GRAY );
            display.append( "(" + ratioName + ")" );
            // The grey label follows the printed value, and then the colour returns to the current
            // nesting level.
            display.setFontColor( getLevelColor() );
        }

        private final String ratioName;
        private final Scalar num;
        private final Scalar denom;
    }

    /**
     * populateConstPopup
     * <p>
     * Builds a group of Constants into the const popup menu.
     */
    private void populateConstPopup() {
        /**
         * While adding Actions dynamically, remember the index for any level
         * separators to be added.
         */
        Constants c = new Constants();

        // Retrieve the array of Constants
        ArrayList<Constant> constants = c.getConstants();
        ArrayList<String> groupMarkers = c.getGroupMarkers();
        /**
         * Now it is time to add actions to the menu, one by one for
         * each Constant.
         */
        for ( int i = 0; i < constants.size(); i++ ) {

            for ( int g = 0; g < groupMarkers.size(); g++ ) {
                // A marker equal to i puts a separator before constant i. Markers must parse as
                // integers.
                if ( i == Integer.parseInt( groupMarkers.get( g ) ) ) {
                    constPopup.addSeparator();
                }
            }
            Action constAction = new ConstantAction( constants.get( i ).getName(),
                    constants.get( i ).getValue(),
                    constants.get( i ).getNote() );
            constPopup.add( constAction );
        }
    }

    /**
     * ConstantAction
     * <p>
     * Manages the result of the constant popup menu.  This action puts this
     * Constant value in the Calculator display.
     */
    private class ConstantAction extends AbstractAction {

        /**
         * Constructor.
         *
         * @param name  Name of Constant.
         * @param v     Constant Value.
         * @param note  A note about this constant value
         */
        public ConstantAction( String name, Scalar v, String note ) {

            super( name );
            constName = name;
            value = v;
            init( note );
        }

        /**
         * Custom Initialization
         *
         * @param note  A note about this constant value
         */
        private void init( String note ) {

            /**
             * The shortDescription action attribute holds the notes String,
             * which enables the tool-tip for each menu item.
             */
            putValue( Action.SHORT_DESCRIPTION, note );
        }

        /**
         * actionPerformed
         */
        public void actionPerformed( ActionEvent event ) {

            accumulator.copyScalar( value );

            // Format the display into an appropriate line
            if ( !entryFresh ) {
                display.append( "\n" );
            }
            if ( unitSet || hasValue ) {
                display.append( "\n" );
                convertUnitButton.setEnabled( false );
            }
            int ti = accumulator.getScalarTypeIndex();
            // A type index of 0 or more means a supported unit type, so only that type's convert
            // menu is enabled.
            if ( ti >= 0 ) {
                setConvertPopupType( ti );
                convertUnitButton.setEnabled( true );
            }
            // A constant that is not a plain number cannot be given another unit.
            if ( !accumulator.isNumber() ) {
                setUnitButton.setEnabled( false );
            }
            unitSet = true;
            setHasValue( true );
            decimalPoint = true;
            printScalar( accumulator );

            // The name abbreviation fits nicely in parenthesis following 
            // the result
            display.setFontColor( Color.GRAY );
            display.append( "(" + constName + ")" );
            display.setFontColor( getLevelColor() );
        }

        private final String constName;
        private final Scalar value;
    }

    /**
     * abbrAction
     * <p>
     * Manages the display after the Abbr. button has been pressed.  The goal
     * is to toggle between the "full name" of a scalar and the abbreviated
     * scalar name.
     */
    private class abbrAction implements ActionListener {

        /**
         * {@inheritDoc}
         */
        public void actionPerformed( ActionEvent event ) {

            // Acts only when the last value is finished: a result, a set unit, a constant or a
            // recalled value.
            if ( unitSet ) {
                try {
                    String leader = "";
                    int lines = display.getLineCount();
                    // The last line is replaced by the same value in the other naming style. Only
                    // a leading "= " is kept; other text on that line is dropped. An empty last
                    // line makes getText throw, and the display is left as it was.
                    int lineStart = display.getLineStartOffset( lines - 1 );
                    int lineEnd = display.getLineEndOffset( lines - 1 );

                    if ( display.getText( lineStart, 1 ).equals( "=" ) ) {
                        leader = "= ";
                    }
                    display.replaceRange( leader, lineStart, lineEnd );
                    printScalar( accumulator, !lastPrintAbbr );
                } catch (BadLocationException e) {
                }
            }
        }
    }

    /**
     * notesAction
     * <p>
     * Manages the display after the Notes button has been pressed.  Only if
     * there are notes (other than just the unit) does this session of notes
     * get displayed.
     */
    private class notesAction implements ActionListener {

        /**
         * {@inheritDoc}
         */
        public void actionPerformed( ActionEvent event ) {

            if ( unitSet ) {

                // Only if there are notes (other than just the unit)
                if ( !accumulator.isNumber() ) {
                    display.setFontColor( Color.GRAY );
                    display.setFontItalic();
                    display.append( "\n---------- Scalar Notes ----------" );
                    // After the notes, the value is printed again below them, so the last line
                    // still holds it for Abbr. and the unit actions.
                    ArrayList<String> notes = accumulator.getNotes();
                    for ( int i = 0; i < notes.size(); i++ ) {
                        String note = notes.get( i );
                        display.append( "\n> " + note );
                    }
                    display.append( "\n--------------------------------------\n" );
                    display.setFontColor( Color.BLACK );
                    display.setFontNormal();

                    printScalar( accumulator );
                }
            }
        }
    }

    private class ExpoAction extends AbstractAction {

        /**
         * {@inheritDoc}
         */
        public void actionPerformed( ActionEvent event ) {

            // Exponent entry is refused once a unit, result or constant is present; see
            // setHasValue.
            if ( !expoAllowed ) {
                JOptionPane.showMessageDialog(
                        ElreTraFrame.calcPanel,
                        "Exponent can only be added to new numbers" );
                return;
            }

            ExpoSelectPanel expoPanel = new ExpoSelectPanel();
            expoFrame = new JInternalFrame( "Select Exponent", false, true, false, false );
            ( expoFrame ).add( expoPanel, BorderLayout.CENTER );
            // Fixed position and size on the desktop, independent of where the calculator is.
            expoFrame.reshape( 100, 0, 400, 660 );
            expoFrame.setVisible( true );
            ElreTraFrame.desktop.add( expoFrame );
            try {
                expoFrame.setSelected( true );
            } catch (PropertyVetoException e) {
            }
            // Same self-closing rule as the print frame: losing selection closes it.
            expoFrame.addPropertyChangeListener( new frameListener() );
        }

        private class frameListener implements PropertyChangeListener {

            public void propertyChange( PropertyChangeEvent event ) {

                if ( !expoFrame.isSelected() ) {
                    try {
                        expoFrame.setClosed( true );
                    } catch (PropertyVetoException e) {
                    }
                }
            }
        }
    }

    /**
     * AngleAction
     * <p>
     * Manages the process of Angle Functions.
     */
    private class AngleAction extends AbstractAction {

        /**
         * {@inheritDoc}
         */
        public void actionPerformed( ActionEvent event ) {

            AnglePanel anglePanel;

            double x = ElreTraFrame.calcFrame.getLocation().getX();
            double y = ElreTraFrame.calcFrame.getLocation().getY();
            x = x + ElreTraFrame.calcPanel.cubeButton.getLocation().getX();
            y = y + ElreTraFrame.calcPanel.cubeButton.getLocation().getY();
            // Adds the cube button's position, its width and 4 more pixels to the calculator
            // frame's location, so the panel opens just right of that button.
            x = x + ElreTraFrame.calcPanel.cubeButton.getWidth() + 4;

            anglePanel = new AnglePanel();
            angleFrame = new JInternalFrame( "Angle Functions", false, true, false, false );
            ( angleFrame ).add( anglePanel, BorderLayout.CENTER );
            angleFrame.reshape( (int) x, (int) y, 200, 157 );
            angleFrame.setVisible( true );
            ElreTraFrame.desktop.add( angleFrame );
            try {
                angleFrame.setSelected( true );
            } catch (PropertyVetoException e) {
            }
            angleFrame.addPropertyChangeListener( new frameListener() );
        }

        private class frameListener implements PropertyChangeListener {

            public void propertyChange( PropertyChangeEvent event ) {

                if ( !angleFrame.isSelected() ) {
                    try {
                        angleFrame.setClosed( true );
                    } catch (PropertyVetoException e) {
                    }
                }
            }
        }
    }

    /**
     * MoreAction
     * <p>
     * Manages the process of more Functions.
     */
    private class MoreAction extends AbstractAction {

        /**
         * {@inheritDoc}
         */
        public void actionPerformed( ActionEvent event ) {

            ExtendedFunctionPanel morePanel;

            double x = ElreTraFrame.calcFrame.getLocation().getX();
            double y = ElreTraFrame.calcFrame.getLocation().getY();
            x = x + ElreTraFrame.calcPanel.cubeButton.getLocation().getX();
            y = y + ElreTraFrame.calcPanel.cubeButton.getLocation().getY();
            // Same placement as the angle panel: just right of the cube button.
            x = x + ElreTraFrame.calcPanel.cubeButton.getWidth() + 4;

            morePanel = new ExtendedFunctionPanel();
            moreFrame = new JInternalFrame( "More Functions", false, true, false, false );
            ( moreFrame ).add( morePanel, BorderLayout.CENTER );
            moreFrame.reshape( (int) x, (int) y, 200, 157 );
            moreFrame.setVisible( true );
            ElreTraFrame.desktop.add( moreFrame );
            try {
                moreFrame.setSelected( true );
            } catch (PropertyVetoException e) {
            }
            moreFrame.addPropertyChangeListener( new frameListener() );
        }

        private class frameListener implements PropertyChangeListener {

            public void propertyChange( PropertyChangeEvent event ) {

                if ( !moreFrame.isSelected() ) {
                    try {
                        moreFrame.setClosed( true );
                    } catch (PropertyVetoException e) {
                    }
                }
            }
        }
    }

    /**
     * populateUnitPopups
     * <p>
     * Populate the set unit and convert unit pop-up menus with the unit types
     * and their units.
     *
     * @param u Units
     */
    private void populateUnitPopups( Units u ) {

        // Each entry of units is one unit type. The first String array of a type starts with the
        // type name, and the first three arrays are not units. In each later array, index 1 is the
        // name, index 2 holds "FIELD_includePrefix" for units that take prefixes, and index 3
        // follows the prefix in their labels.
        units = u.getUnits();
        // groups and subGroups are indexed by unit type, so both need one entry per type.
        // catagories instead lists the type indices that get a separator in front of them.
        ArrayList<ArrayList<String>> groups = u.getGroups();
        ArrayList<ArrayList<SubGroup>> subGroups = u.getSubGroups();
        ArrayList<String> catagories = u.getCatagories();

        // Build a pop-up menu for each unit type
        for ( int i = 0; i < units.size(); i++ ) {

            String type = ( units.get( i ).get( 0 ) )[ 0 ];
            JMenu setTypeMenu = new JMenu( type );

            ArrayList<String> groupMarkers = groups.get( i );
            ArrayList<SubGroup> subMenus = subGroups.get( i );
            // subMenuSize is -1 while no submenu is open. Otherwise it counts the units still to
            // go into the open submenu. When it reaches 0, the submenu is attached to the type
            // menu and the count returns to -1.
            int subMenuSize = -1;
            JMenu subMenu = new JMenu();

            // Add submenu and subclause Action actions to each menu
            for ( int j = 0; j < units.get( i ).size(); j++ ) {

                // Skip the first three strings
                if ( j > 2 ) {
                    String[] menuUnit = units.get( i ).get( j );
                    // abbrIndex > 0 means the array holds an abbreviation at abbrIndex, with
                    // abbrIndex + 1 following a prefix. Any other value falls back to the full
                    // name even when abbreviations are selected.
                    int abbrIndex = u.getUnitAbbreviationIndex( menuUnit );

                    // Check if this unit supports prefixes
                    boolean hasPrefix = false;
                    if ( menuUnit[ 2 ].equals( "FIELD_includePrefix" ) ) {
                        hasPrefix = true;
                    }

                    // If there are any groups... add a separator
                    for ( int m = 0; m < groupMarkers.size(); m++ ) {

                        // Group markers count positions in the type's array, including the three
                        // leading entries, so a marker of 3 puts a separator before the first
                        // unit. While a submenu is open, the separator goes into that submenu.
                        // Markers must parse as integers.
                        if ( j == Integer.parseInt( groupMarkers.get( m ) ) ) {

                            if ( subMenuSize == -1 ) {

                                setTypeMenu.addSeparator();
                            } else {
                                subMenu.addSeparator();
                            }
                        }
                    }

                    // Add any SubGroup title
                    for ( int s = 0; s < subMenus.size(); s++ ) {

                        // A submenu opens only when none is open. A help text becomes a red first
                        // item followed by a separator.
                        if ( j == subMenus.get( s ).getPosition() &&
                                subMenuSize == -1 ) {
                            subMenuSize = subMenus.get( s ).getLength();
                            subMenu = new JMenu( subMenus.get( s ).getName() );
                            if ( subMenus.get( s ).getHelp() != null ) {
                                Action helpAction =
                                        new SubMenuHelpAction(
                                                subMenus.get( s ).getHelp() );
                                subMenu.add( helpAction );
                                subMenu.getMenuComponent( 0 ).
                                        setForeground( Color.RED );
                                subMenu.addSeparator();
                            }
                        }
                    }

                    // Check if this Unit uses prefixes.
                    if ( hasPrefix ) {

                        /**
                         * Units using prefixes get a menu of prefixed items
                         */
                        JMenu prefixMenu =
                                new JMenu( menuUnit[ 1 ] + menuUnit[ 3 ] );

                        if ( ElreTraFrame.useAbbr.isSelected() &&
                                abbrIndex > 0 ) {
                            prefixMenu.setText( menuUnit[ abbrIndex ] +
                                    menuUnit[ abbrIndex + 1 ] );
                        }
                        // Labels and prefix lists are fixed when the menu is built, from the
                        // abbreviation and full-prefix settings at that moment. remakePopups
                        // rebuilds the menus so that new settings take effect.
                        double[] prefixList = Prefix.shortPrefixList;
                        if ( ElreTraFrame.useFullPre.isSelected() ) {
                            prefixList = Prefix.longPrefixList;
                        }
                        boolean unitySeperator = false;
                        for ( int k = 0; k < prefixList.length; k++ ) {
                            Prefix p = new Prefix( prefixList[ k ] );

                            // Add a separator between the prefixes of one or
                            // more and the prefixes less than one
                            if ( ( !unitySeperator ) && p.getPrefixValue() < 1 ) {
                                prefixMenu.addSeparator();
                                unitySeperator = true;
                            }
                            // Actions must be single prefix.type and single
                            // same basic unit type because of the Actions
                            // conversion rules.
                            if ( ElreTraFrame.useAbbr.isSelected() &&
                                    abbrIndex > 0 ) {
                                Action setUnit = new SetUnitAction(
                                        menuUnit[ abbrIndex ] +
                                                p.prefixLabel( true ) +
                                                menuUnit[ abbrIndex + 1 ],
                                        i, menuUnit, p );
                                prefixMenu.add( setUnit );
                            } else {
                                Action setUnit = new SetUnitAction(
                                        menuUnit[ 1 ] + p.prefixLabel() +
                                                menuUnit[ 3 ], i, menuUnit, p );
                                prefixMenu.add( setUnit );
                            }
                            if ( k == 0 ) {
                                prefixMenu.addSeparator();
                            }
                        }

                        if ( subMenuSize > 0 ) {
                            subMenu.add( prefixMenu );
                            --subMenuSize;
                        } else {
                            setTypeMenu.add( prefixMenu );
                        }
                    } else {

                        /**
                         * Units without prefixes are a bit more simple.
                         * Actions must be single prefix.type and single same
                         * basic unit type because of the Actions conversion
                         * rules.
                         */
                        Prefix p = new Prefix( 1.0 );
                        if ( ElreTraFrame.useAbbr.isSelected() &&
                                abbrIndex > 0 ) {
                            Action setUnit = new SetUnitAction(
                                    menuUnit[ abbrIndex ], i, menuUnit, p );
                            if ( subMenuSize > 0 ) {
                                subMenu.add( setUnit );
                                --subMenuSize;
                            } else {
                                setTypeMenu.add( setUnit );
                            }
                        } else {
                            Action setUnit = new SetUnitAction(
                                    menuUnit[ 1 ], i, menuUnit, p );
                            if ( subMenuSize > 0 ) {
                                subMenu.add( setUnit );
                                --subMenuSize;
                            } else {
                                setTypeMenu.add( setUnit );
                            }
                        }
                    }
                }
                // A full submenu is attached right after its last unit, so it takes its place
                // among the type's items.
                if ( subMenu.getMenuComponentCount() > 0 && subMenuSize == 0 ) {
                    setTypeMenu.add( subMenu );
                    subMenuSize = -1;
                }
            }
            // The first item of each type menu is shown in blue. Every type must yield at least
            // one item, or this call fails.
            setTypeMenu.getMenuComponent( 0 ).setForeground( Color.BLUE );

            // If there are any catagories... add a separator
            for ( int c = 0; c < catagories.size(); c++ ) {
                // A category entry equal to i puts a separator before the menu of type i. Entries
                // must parse as integers.
                if ( Integer.parseInt( catagories.get( c ) ) == i ) {
                    setPopup.addSeparator();
                }
            }
            setPopup.add( setTypeMenu );
        }

        // Build a pop-up menu for each unit type to use in the convert popup
        for ( int i = 0; i < units.size(); i++ ) {

            String type = ( units.get( i ).get( 0 ) )[ 0 ];
            JMenu convertTypeMenu = new JMenu( type );
            // Convert type menus start disabled. setConvertPopupType enables only the one matching
            // the current value's type.
            convertTypeMenu.setEnabled( false );

            ArrayList<String> groupMarkers = groups.get( i );
            ArrayList<SubGroup> subMenus = subGroups.get( i );
            int subMenuSize = -1;
            JMenu subMenu = new JMenu();

            // Add submenu and subclause Action actions to each menu
            for ( int j = 0; j < units.get( i ).size(); j++ ) {
                // Skip the first three strings
                if ( j > 2 ) {
                    String[] menuUnit = units.get( i ).get( j );
                    int abbrIndex = u.getUnitAbbreviationIndex( menuUnit );

                    // Check if this unit supports prefixes
                    boolean hasPrefix = false;
                    if ( menuUnit[ 2 ].equals( "FIELD_includePrefix" ) ) {
                        hasPrefix = true;
                    }

                    // If there are any groups... add a separator
                    for ( int m = 0; m < groupMarkers.size(); m++ ) {

                        if ( j == Integer.parseInt( groupMarkers.get( m ) ) ) {

                            if ( subMenuSize == -1 ) {

                                convertTypeMenu.addSeparator();
                            } else {
                                subMenu.addSeparator();
                            }
                        }
                    }

                    // Add any SubGroup title
                    for ( int s = 0; s < subMenus.size(); s++ ) {

                        if ( j == subMenus.get( s ).getPosition() &&
                                subMenuSize == -1 ) {
                            subMenuSize = subMenus.get( s ).getLength();
                            subMenu = new JMenu( subMenus.get( s ).getName() );
                            if ( subMenus.get( s ).getHelp() != null ) {
                                Action helpAction =
                                        new SubMenuHelpAction(
                                                subMenus.get( s ).getHelp() );
                                subMenu.add( helpAction );
                                subMenu.getMenuComponent( 0 ).
                                        setForeground( Color.RED );
                                subMenu.addSeparator();
                            }
                        }
                    }

                    // Check if this Unit uses prefixes.
                    if ( hasPrefix ) {

                        /**
                         * Units using prefixes get a menu of prefixed items
                         */
                        JMenu prefixMenu = new JMenu( menuUnit[ 1 ] + menuUnit[ 3 ] );
                        if ( ElreTraFrame.useAbbr.isSelected() &&
                                abbrIndex > 0 ) {
                            prefixMenu.setText( menuUnit[ abbrIndex ] +
                                    menuUnit[ abbrIndex + 1 ] );
                        }

                        double[] prefixList = Prefix.shortPrefixList;
                        if ( ElreTraFrame.useFullPre.isSelected() ) {
                            prefixList = Prefix.longPrefixList;
                        }
                        boolean unitySeperator = false;
                        for ( int k = 0; k < prefixList.length; k++ ) {
                            Prefix p = new Prefix( prefixList[ k ] );

                            // Add a separator between the prefixes of one or
                            // more and the prefixes less than one
                            if ( ( !unitySeperator ) && p.getPrefixValue() < 1 ) {
                                prefixMenu.addSeparator();
                                unitySeperator = true;
                            }
                            // Actions must be single prefix.type and single
                            // same basic unit type because of the Actions
                            // conversion rules.
                            if ( ElreTraFrame.useAbbr.isSelected() &&
                                    abbrIndex > 0 ) {
                                Action convertUnit = new ConvertUnitAction(
                                        menuUnit[ abbrIndex ] +
                                                p.prefixLabel( true ) +
                                                menuUnit[ abbrIndex + 1 ],
                                        i, menuUnit, p );
                                prefixMenu.add( convertUnit );
                            } else {
                                Action convertUnit = new ConvertUnitAction(
                                        menuUnit[ 1 ] + p.prefixLabel() +
                                                menuUnit[ 3 ], i, menuUnit, p );
                                prefixMenu.add( convertUnit );
                            }
                            if ( k == 0 ) {
                                prefixMenu.addSeparator();
                            }
                        }

                        if ( subMenuSize > 0 ) {
                            subMenu.add( prefixMenu );
                            --subMenuSize;
                        } else {
                            convertTypeMenu.add( prefixMenu );
                        }
                    } else {

                        /**
                         * Units without prefixes are a bit more simple.
                         * Actions must be single prefix.type and single same
                         * basic unit type because of the Actions conversion
                         * rules.
                         */
                        Prefix p = new Prefix( 1.0 );
                        if ( ElreTraFrame.useAbbr.isSelected() &&
                                abbrIndex > 0 ) {
                            Action convertUnit = new ConvertUnitAction(
                                    menuUnit[ abbrIndex ], i, menuUnit, p );
                            if ( subMenuSize > 0 ) {
                                subMenu.add( convertUnit );
                                --subMenuSize;
                            } else {
                                convertTypeMenu.add( convertUnit );
                            }
                        } else {
                            Action convertUnit = new ConvertUnitAction(
                                    menuUnit[ 1 ], i, menuUnit, p );
                            if ( subMenuSize > 0 ) {
                                subMenu.add( convertUnit );
                                --subMenuSize;
                            } else {
                                convertTypeMenu.add( convertUnit );
                            }
                        }
                    }
                }
                if ( subMenu.getMenuComponentCount() > 0 && subMenuSize == 0 ) {
                    convertTypeMenu.add( subMenu );
                    subMenuSize = -1;
                }
            }
            convertTypeMenu.getMenuComponent( 0 ).
                    setForeground( Color.BLUE );

            // If there are any catagories... add a separator
            for ( int c = 0; c < catagories.size(); c++ ) {
                if ( Integer.parseInt( catagories.get( c ) ) == i ) {
                    convertPopup.addSeparator();
                }
            }
            // Exactly one menu per type is added here, so the i-th menu element of convertPopup is
            // type i. Separators are not menu elements and do not shift that count.
            convertPopup.add( convertTypeMenu );
        }
    }

    /**
     * SetUnitAction
     * <p>
     * Manages the result of the set unit popup menu.
     */
    private class SetUnitAction extends AbstractAction {

        /**
         * Constructor.
         *
         * @param name The name of the Menu item.
         * @param t    Unit type index in the array of units.
         * @param u    The Unit in the list.
         * @param p    Prefix for the Menu item.
         */
        public SetUnitAction( String name, int t, String[] u, Prefix p ) {

            super( name );
            typeIndex = t;
            unit = u;
            prefix = p;

            // Tool tips are set in order, and the last one wins: first the full name when
            // abbreviations are shown, then any note, then the power of ten for a prefix other
            // than one.
            if ( ElreTraFrame.useAbbr.isSelected() ) {
                if ( unit[ 2 ].equals( "FIELD_includePrefix" ) ) {
                    putValue( Action.SHORT_DESCRIPTION, unit[ 1 ] + unit[ 3 ] );
                } else {
                    putValue( Action.SHORT_DESCRIPTION, unit[ 1 ] );
                }
            }

            // A field note becomes the tool tip
            for ( int i = 1; i < unit.length - 1; i++ ) {
                // The marker is followed by the note text. ++i steps past it so the note itself is
                // never tested as a marker, and the bound of length - 1 keeps that index in range.
                if ( unit[ i ].equals( "FIELD_note" ) ) {
                    putValue( Action.SHORT_DESCRIPTION, unit[ ++i ] );
                }
            }

            // This local shadows the prefix field. The field still holds the Prefix object used by
            // actionPerformed.
            double prefix = p.getPrefixValue();

            // A prefix other than one shows its power of ten as the tool tip
            if ( prefix > 1 ) {
                int i = 0;
                double test = prefix;
                // Divides the original value by growing powers of ten until the quotient is no
                // longer above 1. For 1000 this gives 100, 10, 1 and the tool tip "10 ^ 3". The
                // count stops at 99.
                while ( prefix > 1 && i < 99 ) {
                    prefix = test / Math.pow( 10, ++i );
                }
                putValue( Action.SHORT_DESCRIPTION, p.prefixLabel() + " = 10 ^ " + i );

            } else if ( prefix < 1 ) {
                int i = 0;
                double test = prefix;
                // Mirror case for prefixes below one: 0.001 gives "10 ^ -3". The count stops at
                // -99.
                while ( prefix < 1 && i > -99 ) {
                    prefix = test / Math.pow( 10, --i );
                }
                putValue( Action.SHORT_DESCRIPTION, p.prefixLabel() + " = 10 ^ " + i );
            }
        }

        /**
         * actionPerformed
         */
        public void actionPerformed( ActionEvent event ) {

            setScalarUnits( unit, prefix );
        }

        private int typeIndex;
        private String[] unit;
        private Prefix prefix;
    }

    /**
     * ConvertUnitAction
     * <p>
     * Manages the result of the convert unit popup menu.
     */
    private class ConvertUnitAction extends AbstractAction {

        /**
         * Constructor.
         *
         * @param name The name of the Menu item.
         * @param t    Unit type index in the array of units.
         * @param u    The Unit in the list.
         * @param p    Prefix for the Menu item.
         */
        public ConvertUnitAction( String name, int t, String[] u, Prefix p ) {

            super( name );
            typeIndex = t;
            unit = u;
            prefix = p;

            // Same tool tip rules as SetUnitAction: full name, then note, then power of ten, with
            // the last one set winning.
            if ( ElreTraFrame.useAbbr.isSelected() ) {
                if ( unit[ 2 ].equals( "FIELD_includePrefix" ) ) {
                    putValue( Action.SHORT_DESCRIPTION, unit[ 1 ] + unit[ 3 ] );
                } else {
                    putValue( Action.SHORT_DESCRIPTION, unit[ 1 ] );
                }
            }

            // A field note becomes the tool tip
            for ( int i = 1; i < unit.length - 1; i++ ) {
                if ( unit[ i ].equals( "FIELD_note" ) ) {
                    putValue( Action.SHORT_DESCRIPTION, unit[ ++i ] );
                }
            }

            double prefix = p.getPrefixValue();

            // A prefix other than one shows its power of ten as the tool tip
            if ( prefix > 1 ) {
                int i = 0;
                double test = prefix;
                while ( prefix > 1 && i < 99 ) {
                    // Same power-of-ten count as SetUnitAction: 1000 gives 10 ^ 3, capped at 99.
                    prefix = test / Math.pow( 10, ++i );
                }
                putValue( Action.SHORT_DESCRIPTION, p.prefixLabel() + " = 10 ^ " + i );

            } else if ( prefix < 1 ) {
                int i = 0;
                double test = prefix;
                while ( prefix < 1 && i > -99 ) {
                    // 0.001 gives 10 ^ -3, capped at -99.
                    prefix = test / Math.pow( 10, --i );
                }
                putValue( Action.SHORT_DESCRIPTION, p.prefixLabel() + " = 10 ^ " + i );
            }
        }

        /**
         * actionPerformed
         */
        public void actionPerformed( ActionEvent event ) {

            convertScalarUnits( unit, prefix );
        }

        private int typeIndex;
        private String[] unit;
        private Prefix prefix;
    }

    /**
     * SubMenuHelpAction
     * <p>
     * An Action to display support notes about a calculator submenu using a
     * JOptionPane message dialog.
     * <p>
     */
    private class SubMenuHelpAction extends AbstractAction {

        /**
         * Constructor.
         *
         * @param help Support note about the submenu.
         */
        public SubMenuHelpAction( String help ) {

            super( "Quick Help" );
            helpText = help;
        }

        /**
         * Support note about the submenu using a JOptionPane dialog.
         */
        public void actionPerformed( ActionEvent event ) {

            JOptionPane.showMessageDialog(
                    ElreTraFrame.desktop,
                    helpText,
                    "Help", JOptionPane.INFORMATION_MESSAGE );
        }

        private final String helpText;
    }

    /**
     * ShowPopupAction
     * <p>
     * A class in support of the various popup menus that might be used in the
     * calculator.
     * <p>
     */
    private class ShowPopupAction extends AbstractAction {

        /**
         * Constructor.
         *
         * @param p JPopupMenu.
         * @param c JPanel Containing the button that launches the popup menu.
         * @param b JButton Launching the popup menu.
         * @param o Navigation offset.
         */
        public ShowPopupAction( JPopupMenu p, JPanel c, JButton b, int o ) {

            // The popup opens at the button's left edge, offset pixels above the button's bottom.
            // A button at y = 300 with height 30 and offset 180 shows the popup at y = 150 in the
            // panel.
            popup = p;
            panel = c;
            button = b;
            offset = o;
        }

        /**
         * actionPerformed
         */
        public void actionPerformed( ActionEvent event ) {

            // Show the popup menu positioned relative to its button
            popup.show( panel, button.getX(), button.getY() + button.getHeight() -
                    offset );
        }

        private final JPopupMenu popup;
        private final JPanel panel;
        private final JButton button;
        private final int offset;
    }

    /**
     * setConvertPopupType
     * <p>
     * Enables only the convert popup type menu of the given Scalar Type.
     *
     * @param ti Type index of the Scalar Type being set as an enabled popup menu
     *           item.
     */
    public void setConvertPopupType( int ti ) {

        // getSubElements lists only the type menus, not separators, so index i matches unit type i
        // as built in populateUnitPopups. A negative or unknown index leaves every type disabled.
        MenuElement[] m = convertPopup.getSubElements();

        for ( int i = 0; i < m.length; i++ ) {
            if ( i == ti ) {
                // Enable this convert pop-up type menu
                m[ i ].getComponent().setEnabled( true );
            } else {
                // All other convert pop-up type menus are disabled.
                m[ i ].getComponent().setEnabled( false );
            }
        }
    }

    /**
     * remakePopups
     * <p>
     * Rebuilds the set unit and convert unit popup menus and re-enables the
     * convert popup type of the current Scalar.
     */
    public void remakePopups() {

        // Labels depend on settings read while building, so both menus are emptied and rebuilt,
        // and then the current value's type is enabled again.
        setPopup.removeAll();
        convertPopup.removeAll();
        Units u = new Units();
        populateUnitPopups( u );
        setConvertPopupType( accumulator.getScalarTypeIndex() );
    }

    /**
     * setConvertPopupButton
     * <p>
     * After a Scalar is created or one of the Scalars units are modified, that
     * leaves the button in the enabled state so that the convert unit popup
     * menu may be utilized.
     *
     * @param s Scalar for the convert unit popup menu item text.
     */
    public void setConvertPopupButton( Scalar s ) {

        typeIndex = s.getScalarTypeIndex();
        convertUnitButton.setEnabled( false );

        // If the Unit is one of the supported unit types then popup type 
        // menu is enabled.
        if ( typeIndex >= 0 ) {
            setConvertPopupType( typeIndex );
            unitSet = true;
            convertUnitButton.setEnabled( true );
        }
    }

    /**
     * setHasValue
     * <p>
     * Since all of the ActionListeners make reference to its value, this
     * wrapper makes sure that expoAllowed is set properly too.
     *
     * @param status state value of class attribute hasValue.
     */
    private void setHasValue( boolean status ) {

        hasValue = status;
        // expoAllowed is computed from unitSet as it stands at this call, so callers must assign
        // unitSet before calling setHasValue. The result is that exponent entry is allowed only
        // while a plain number is being typed: a value is present and no unit, result, constant or
        // recalled value has been put on the line.
        expoAllowed = hasValue && !unitSet;
    }

    /**
     * InsertDigitAction
     * <p>
     * Manages the result of the KeyPad insert, sto, and rcl digit buttons.
     */
    private class InsertDigitAction implements ActionListener {

        /**
         * {@inheritDoc}
         */
        public void actionPerformed( ActionEvent event ) {

            String input = event.getActionCommand();

            if ( storeActive ) {

                // In store mode only digits 1 to 9 choose a location. 0, "." and "+/-" are
                // ignored, and the mode stays active.
                if ( input.equals( "1" ) || input.equals( "2" ) || input.equals( "3" ) ||
                        input.equals( "4" ) || input.equals( "5" ) || input.equals( "6" ) ||
                        input.equals( "7" ) || input.equals( "8" ) || input.equals( "9" ) ) {

                    int loc = Integer.parseInt( input );
                    ElreTraFrame.storePanel.storeScalar( accumulator,
                            loc, lastPrintAbbr, CalculatorPanel.this );
                    unHighlightStoLoc();
                    storeButton.setBackground( storeColor );
                    storeActive = false;
                }
            } else if ( recallActive ) {

                if ( input.equals( "1" ) || input.equals( "2" ) || input.equals( "3" ) ||
                        input.equals( "4" ) || input.equals( "5" ) || input.equals( "6" ) ||
                        input.equals( "7" ) || input.equals( "8" ) || input.equals( "9" ) ) {

                    int loc = Integer.parseInt( input );
                    accumulator = ElreTraFrame.storePanel.recallScalar( loc );
                    // After a finished value, the recalled one gets lines of its own, because
                    // reprintScalar overwrites the last line, which would otherwise be the
                    // previous value. After an operator label it starts a new line.
                    if ( unitSet ) {
                        display.append( "\n\n" );
                    } else if ( opActive ) {
                        display.append( "\n" );
                        opActive = false;
                    }
                    reprintScalar( accumulator );
                    unHighlightStoLoc();
                    recallButton.setBackground( recallColor );
                    recallActive = false;
                    // The recalled value counts as finished, so the next digit starts a new
                    // calculation. unitSet is set before setHasValue so exponent entry stays off.
                    unitSet = true;
                    setHasValue( true );
                    setConvertPopupButton( accumulator );
                    // Set Unit and Angle stay available only for plain numbers.
                    if ( !accumulator.isNumber() ) {
                        setUnitButton.setEnabled( false );
                        angleButton.setEnabled( false );
                    }
                }
            } else {

                entryFresh = false;
                // A digit after a finished value starts a new calculation: a blank line, empty
                // stacks, nesting level 0 and the level colour back to black.
                if ( unitSet ) {
                    unitSet = false;
                    display.append( "\n\n" );
                    setHasValue( false );
                    convertUnitButton.setEnabled( false );
                    while ( !commandStack.empty() ) commandStack.pop();
                    while ( !registerStack.empty() ) registerStack.pop();
                    commandLevel = 0;
                    display.setFontColor( getLevelColor() );
                    opActive = false;
                } else if ( opActive ) {
                    // After an operator label, the new number starts on a line of its own.
                    display.append( "\n" );
                    opActive = false;
                }
                // Each digit is appended to the current line, and the whole line is parsed again
                // into a new Scalar, so the accumulator always mirrors the text. For example,
                // "12." followed by "3" reads "12.3" and gives 12.3, and "-" followed by "5" gives
                // -5.0. The fresh Scalar carries no unit.
                if ( !input.equals( "." ) && !input.equals( "+/-" ) ) {
                    display.append( input );
                    // Rebuild the accumulator from the digits on the current
                    // display line
                    setHasValue( true );
                    try {
                        int lines = display.getLineCount();
                        int lineStart = display.getLineStartOffset( lines - 1 );
                        int lineEnd = display.getLineEndOffset( lines - 1 );
                        String value = display.getText(
                                lineStart, lineEnd - lineStart );
                        accumulator = new Scalar();
                        accumulator.setMagnitude( Double.parseDouble( value ) );
                        setUnitButton.setEnabled( true );
                        angleButton.setEnabled( true );
                    } catch (BadLocationException e) {
                        e.printStackTrace();
                    }
                }

                // A decimal point is accepted once per number; printScalar and the operator keys
                // clear decimalPoint again. A leading "." sets the magnitude to 0.0, and "." then
                // "5" reads ".5", which parses to 0.5.
                if ( input.equals( "." ) && ( !decimalPoint ) ) {
                    display.append( input );
                    decimalPoint = true;
                    if ( !hasValue ) {
                        accumulator.setMagnitude( 0.0 );
                    }
                }
                // Before any digit, the sign key only toggles a leading "-" in the line text. ""
                // becomes "-", "-" becomes "", and "-." becomes ".". The minus is picked up when
                // the next digit reparses the line.
                if ( input.equals( "+/-" )
                        && ( !hasValue ) && ( !unitSet ) ) {

                    try {
                        int lines = display.getLineCount();
                        int lineStart = display.getLineStartOffset( lines - 1 );
                        int lineEnd = display.getLineEndOffset( lines - 1 );
                        String current = display.getText( lineStart, lineEnd - lineStart );
                        if ( current.length() > 0 ) {
                            String firstChar = current.substring( 0, 1 );
                            if ( firstChar.equals( "-" ) ) {
                                if ( current.length() > 1 ) {
                                    current = current.substring( 1,
                                            current.length() );
                                } else {
                                    current = "";
                                }
                            } else {
                                current = "-" + current;
                            }
                        } else {
                            current = "-";
                        }
                        // Insert the character in its place.
                        display.replaceRange( current, lineStart, lineEnd );
                    } catch (BadLocationException e) {
                        JOptionPane.showMessageDialog( ElreTraFrame.calcPanel, e, "Internal Error",
                                JOptionPane.ERROR_MESSAGE );
                    }
                } else if ( input.equals( "+/-" ) && ( hasValue ) && ( !unitSet ) ) {

                    // With a value present, the accumulator's sign decides whether the first
                    // character is stripped or a "-" is prepended. "12" becomes "-12", and the
                    // magnitude is reparsed from the new text.
                    boolean sign = false;
                    if ( accumulator.getMagnitude() < 0 ) sign = true;
                    try {
                        int lines = display.getLineCount();
                        int lineStart = display.getLineStartOffset( lines - 1 );
                        int lineEnd = display.getLineEndOffset( lines - 1 );
                        String current = display.getText( lineStart, lineEnd - lineStart );

                        // Remove the leading minus sign, or add one
                        if ( sign ) {
                            current = current.substring( 1, current.length() );
                        } else {
                            current = "-" + current;
                        }

                        accumulator.setMagnitude( Double.parseDouble( current ) );
                        // Insert the character in its place.
                        display.replaceRange( current, lineStart, lineEnd );
                    } catch (BadLocationException e) {
                        JOptionPane.showMessageDialog( ElreTraFrame.calcPanel, e, "Internal Error",
                                JOptionPane.ERROR_MESSAGE );
                    }
                }
            }
        }
    }

    /**
     * StoreAction
     * <p>
     * A class for managing the Store capability of the calculator.
     */
    private class StoreAction implements ActionListener {

        /**
         * {@inheritDoc}
         */
        public void actionPerformed( ActionEvent event ) {

            // Store and recall modes exclude each other. Toggling either one always clears the
            // other and restores its colour.
            storeActive = !storeActive;
            if ( storeActive ) {
                storeButton.setBackground( Color.GREEN );
                highlightStoLoc();
            } else {
                storeButton.setBackground( storeColor );
                unHighlightStoLoc();
            }
            // Recall mode is cleared
            recallActive = false;
            recallButton.setBackground( recallColor );
        }
    }

    /**
     * RecallAction
     * <p>
     * A class for managing the Recall capability of the calculator.
     */
    private class RecallAction implements ActionListener {

        /**
         * {@inheritDoc}
         */
        public void actionPerformed( ActionEvent event ) {

            recallActive = !recallActive;
            if ( recallActive ) {
                recallButton.setBackground( Color.GREEN );
                highlightStoLoc();
            } else {
                recallButton.setBackground( recallColor );
                unHighlightStoLoc();
            }
            // Store mode is cleared
            storeActive = false;
            storeButton.setBackground( storeColor );
        }
    }

    /**
     * highlightStoLoc
     * <p>
     * Highlights store location keypad.
     */
    private void highlightStoLoc() {

        // Only 1 to 9 are highlighted because they are the only store locations InsertDigitAction
        // accepts.
        oneButton.setBackground( Color.CYAN );
        twoButton.setBackground( Color.CYAN );
        threeButton.setBackground( Color.CYAN );
        fourButton.setBackground( Color.CYAN );
        fiveButton.setBackground( Color.CYAN );
        sixButton.setBackground( Color.CYAN );
        sevenButton.setBackground( Color.CYAN );
        eightButton.setBackground( Color.CYAN );
        nineButton.setBackground( Color.CYAN );
    }

    /**
     * unHighlightStoLoc
     * <p>
     * Unhighlights store location keypad.
     */
    private void unHighlightStoLoc() {

        oneButton.setBackground( oneColor );
        twoButton.setBackground( twoColor );
        threeButton.setBackground( threeColor );
        fourButton.setBackground( fourColor );
        fiveButton.setBackground( fiveColor );
        sixButton.setBackground( sixColor );
        sevenButton.setBackground( sevenColor );
        eightButton.setBackground( eightColor );
        nineButton.setBackground( nineColor );
    }

    /**
     * CommandAction
     * <p>
     * Manages the result of the KeyPad command buttons.
     */
    private class CommandAction implements ActionListener {

        /**
         * {@inheritDoc}
         */
        public void actionPerformed( ActionEvent event ) {

            String command = event.getActionCommand();

            // While STO or RCL is waiting for a location, every command button is ignored.
            if ( !storeActive && !recallActive ) {

                // "(" opens a group only at the start of a calculation or right after an operator;
                // pressed in the middle of a number it is ignored. Each open group raises the
                // nesting level, which selects the font colour.
                if ( command.equals( "(" ) &&
                        ( opActive || entryFresh ) ) {

                    commandStack.push( "(" );
                    ++commandLevel;
                    display.setFontColor( getLevelColor() );
                    if ( opActive ) display.append( " " );
                    display.append( "(" );
                    opActive = true;
                }
                if ( command.equals( ")" ) ) {

                    // A ")" without an open group draws nothing, but calculateLevel still runs and
                    // folds the pending operations.
                    if ( commandLevel > 0 ) {
                        display.append( ")" );
                        --commandLevel;
                        display.setFontColor( getLevelColor() );
                    }
                    boolean found = calculateLevel();
                    // Only a "(" that was actually found is popped, so each ")" closes exactly one
                    // group.
                    if ( found ) {
                        commandStack.pop();
                    }

                    opActive = true;
                }
                if ( command.equals( "*" ) && hasValue ) {

                    // Depending on the process one or more operations may be
                    // required.
                    if ( !commandStack.empty() ) {
                        // Multiplication and division bind tighter than addition and subtraction.
                        // A pending "*" or "/" on top of the stack is folded now, which keeps
                        // left-to-right order among them. A pending "+", "-" or "(" is left alone.
                        // For 2 + 3 * 4 the "+" stays pending when "*" is pressed, and "=" later
                        // computes 3 * 4 = 12, then 2 + 12 = 14.
                        String lastCommand = (String) commandStack.peek();
                        if ( !lastCommand.equals( "+" ) && !lastCommand.equals( "-" ) &&
                                !lastCommand.equals( "(" ) ) {
                            calculateOne();
                        }
                    }
                    printCommand( "\nMultiplied By" );
                    opActive = true;
                    commandStack.push( "*" );
                    // The left operand goes onto the register stack. calculate() pops it as the
                    // register and uses the accumulator as the right operand. Every operator
                    // pushes one entry on each stack, while "(" entries on the command stack have
                    // no register partner.
                    registerStack.push( accumulator );
                    // The accumulator is reset to the identity of the pending operation: 1 for "*"
                    // and "/", 0 for "+" and "-". If "=" is pressed before a second operand is
                    // entered, 5 * = gives 5 * 1 = 5 and the left value survives.
                    accumulator = new Scalar( 1.0 );
                    unitSet = false;
                    setHasValue( false );
                    decimalPoint = false;
                    setUnitButton.setEnabled( false );
                    convertUnitButton.setEnabled( false );
                }

                if ( command.equals( "/" ) && hasValue ) {

                    // Depending on the process one or more operations may be
                    // required.
                    if ( !commandStack.empty() ) {
                        // Same precedence rule as for multiplication. For 8 / 2 / 2 the first
                        // division is folded when the second "/" is pressed, so the result is 4 /
                        // 2 = 2.
                        String lastCommand = (String) commandStack.peek();
                        if ( !lastCommand.equals( "+" ) && !lastCommand.equals( "-" ) &&
                                !lastCommand.equals( "(" ) ) {
                            calculateOne();
                        }
                    }
                    printCommand( "\nDivide By" );
                    opActive = true;
                    commandStack.push( "/" );
                    registerStack.push( accumulator );
                    accumulator = new Scalar( 1.0 );
                    unitSet = false;
                    setHasValue( false );
                    decimalPoint = false;
                    setUnitButton.setEnabled( false );
                    convertUnitButton.setEnabled( false );
                }
                // Squaring and cubing act on the current value at once and show the result inline.
                // Angles are excluded. Setting unitSet afterwards marks the value as a finished
                // result.
                if ( command.equals( "x\u00B2" ) && hasValue && accumulator.getAngle() == null ) {

                    accumulator = accumulator.multiplyBy( accumulator );
                    display.append( " " );
                    printCommand( "Squared" );
                    display.append( " { = " );
                    printScalar( accumulator );
                    display.append( " }" );
                    setConvertPopupButton( accumulator );
                    unitSet = true;
                }
                if ( command.equals( "x\u00B3" ) && hasValue && accumulator.getAngle() == null ) {

                    accumulator = accumulator.multiplyBy( accumulator.
                            multiplyBy( accumulator ) );
                    display.append( " " );
                    printCommand( "Cubed" );
                    display.append( " { = " );
                    printScalar( accumulator );
                    display.append( " }" );
                    setConvertPopupButton( accumulator );
                    unitSet = true;
                }
                if ( command.equals( "\u221A\u00AF" ) && hasValue && accumulator.getAngle() == null ) {

                    Scalar temp = accumulator.squareRoot();

                    display.append( " " );
                    printCommand( "Square Root" );
                    // null from squareRoot means the units have no square root. A negative
                    // magnitude marks an imaginary result, which is shown as a vector at 90
                    // degrees with its absolute value. In both cases the accumulator keeps its
                    // original value.
                    if ( temp == null ) {
                        display.append( " - No valid Square Root of units exist - " +
                                "Returning Original Value" );
                    } else if ( temp.getMagnitude() < 0 ) {
                        display.append( "\nResulting Vector: " +
                                Math.abs( temp.getMagnitude() ) + " " +
                                temp.getDescription( ElreTraFrame.
                                        useAbbr.isSelected() ) +
                                " at 90 degrees - Result is unusable in this calculator" +
                                " - Returning Original Value" );
                    } else {
                        accumulator.copyScalar( temp );
                    }
                    display.append( " { = " );
                    printScalar( accumulator );
                    display.append( " }" );
                    setConvertPopupButton( accumulator );
                    unitSet = true;
                }

                if ( command.equals( "+" ) && hasValue ) {

                    // Depending on the process one or more operations may be
                    // required.
                    if ( !commandStack.empty() ) {
                        // Addition and subtraction have the lowest precedence, so every pending
                        // operation down to the nearest "(" is folded first. For 2 * 3 + 4 the
                        // product 6 is computed when "+" is pressed. The returned flag is ignored
                        // here, so an open "(" stays on the stack as the base of its group.
                        String c = (String) commandStack.peek();
                        if ( !c.equals( "(" ) ) {
                            calculateLevel();
                        }
                    }

                    printCommand( "\nAdd" );
                    opActive = true;
                    commandStack.push( "+" );
                    registerStack.push( accumulator );
                    accumulator = new Scalar( 0.0 );
                    unitSet = false;
                    setHasValue( false );
                    decimalPoint = false;
                    setUnitButton.setEnabled( false );
                    convertUnitButton.setEnabled( false );
                }

                if ( command.equals( "-" ) && hasValue ) {

                    // Depending on the process one or more operations may be
                    // required.
                    if ( !commandStack.empty() ) {
                        String c = (String) commandStack.peek();
                        if ( !c.equals( "(" ) ) {
                            calculateLevel();
                        }
                    }

                    printCommand( "\nSubtract" );
                    opActive = true;
                    commandStack.push( "-" );
                    registerStack.push( accumulator );
                    accumulator = new Scalar( 0.0 );
                    unitSet = false;
                    setHasValue( false );
                    decimalPoint = false;
                    setUnitButton.setEnabled( false );
                    convertUnitButton.setEnabled( false );
                }
                // Not available for Angles
                if ( command.equals( "1\u2215x" ) && accumulator.getMagnitude() != 0 && hasValue &&
                        accumulator.getAngle() == null ) {

                    // The guard above rules out a zero magnitude and angles, so 1 is never divided
                    // by zero here.
                    Scalar temp = new Scalar( 1.0 );
                    accumulator = temp.divideBy( accumulator );
                    display.append( " " );
                    printCommand( "One Over" );
                    display.append( " { = " );
                    printScalar( accumulator );
                    display.append( " }" );
                    setConvertPopupButton( accumulator );
                    unitSet = true;
                }

                if ( command.equals( "=" ) ) {

                    // "=" completes everything, including unclosed parentheses. unitSet is left
                    // true afterwards, so the next digit starts a new calculation.
                    opActive = true;
                    calculateAll();
                }
            }
        }
    }

    /**
     * calculateOne
     * <p>
     * Manages a focused operation that should only yield one result for the
     * full operation.
     */
    public void calculateOne() {

        // Folds only the one operation on top of the stack and prints the partial result inline.
        // With an empty stack the current value is simply printed again in braces.
        if ( !commandStack.empty() ) {

            calculate();
        }
        display.append( " { = " );
        printScalar( accumulator );
        display.append( " }" );
        unitSet = true;
    }

    /**
     * caclulateLevel
     * <p>
     * Manages the operations between the last "(,)" grouping and the next
     * "(" grouping.
     *
     * @return test that there was a grouping OR One result was already printed.
     */
    public boolean calculateLevel() {

        boolean found = false;

        // Folds pending operations from the top until a "(" is reached. That "(" is left on the
        // stack, and the caller decides whether to pop it.
        while ( !commandStack.empty() && !found ) {

            String c = (String) commandStack.peek();

            if ( c.equals( "(" ) ) {

                found = true;
            } else {
                calculate();
            }
        }

        // With no "(" left the whole expression is complete. Nesting resets to 0, the colour
        // returns to black, and the result gets its own "= " line. Inside a group the partial
        // result is printed inline in braces, and the next entry starts on a new line.
        if ( !found ) {
            commandLevel = 0;
            display.setFontColor( getLevelColor() );
            display.append( "\n= " );
            printScalar( accumulator );
            unitSet = true;
        } else {
            display.append( " { = " );
            printScalar( accumulator );
            display.append( " }\n" );
        }

        unitSet = true;
        return found;
    }

    /**
     * calculateAll
     * <p>
     * Closes any open parentheses, completes all pending Scalar math
     * operations, and prints the result.
     */
    public void calculateAll() {

        //  Close unclosed parenthesis
        for ( int i = commandLevel; i > 0; i-- ) {

            // Closing parentheses are only drawn here. The matching "(" entries stay on the stack
            // and are popped by the loop below.
            display.append( ")" );
            --commandLevel;
            display.setFontColor( getLevelColor() );
        }

        // Everything left is folded, including "(" entries, which calculate() pops without
        // touching the register stack. The loop stops only when the command stack is empty.
        while ( !commandStack.empty() ) {

            calculate();
        }

        display.append( "\n= " );
        unitSet = true;
        printScalar( accumulator );
    }

    /**
     * calculate
     * <p>
     * Extracted so the same calculations rules can be proper for many
     * implementations.
     */
    public void calculate() {

        String lastCommand = (String) commandStack.pop();
        // "(" has no register entry, so a register is popped only for operators, which keeps the
        // two stacks aligned. When a "(" is popped here, no branch below matches and only the
        // result bookkeeping at the end runs.
        if ( !lastCommand.equals( "(" ) ) register = (Scalar) registerStack.pop();

        if ( lastCommand.equals( "*" ) ) {
            // register is the left operand and accumulator the right. An angle may only be scaled
            // by a plain number. Any other mix of an angle with a non-angle falls back to the left
            // operand and prints a note.
            if ( accumulator.getAngle() == null && register.getAngle() == null ) {
                accumulator = register.multiplyBy( accumulator );
            } else if ( accumulator.getAngle() != null && register.getAngle() == null &&
                    register.isNumber() ) {
                // The product keeps the angle's display mode, so an angle shown in degrees and
                // multiplied by 2 is still shown in degrees.
                Angle a = new Angle( accumulator.getAngle().getMagnitude() *
                        register.getMagnitude() );
                a.changeAngleMode( accumulator.getAngle().getDisplayMode() );
                accumulator.setAngle( a );
            } else if ( accumulator.getAngle() == null && accumulator.isNumber() &&
                    register.getAngle() != null ) {
                Angle a = new Angle( register.getAngle().getMagnitude() *
                        accumulator.getMagnitude() );
                a.changeAngleMode( register.getAngle().getDisplayMode() );
                accumulator.setAngle( a );
            } else {
                accumulator = new Scalar();
                accumulator.copyScalar( register );
                display.append( "\nUnavailable Angle Operation - Returning Original Value" );
            }
        }
        if ( lastCommand.equals( "/" ) ) {
            // divideBy returns null on division by zero, which the check below relies on. The left
            // operand is then restored and the note printed.
            if ( accumulator.getAngle() == null && register.getAngle() == null ) {
                accumulator = register.divideBy( accumulator );
                if ( accumulator == null ) {
                    accumulator = new Scalar();
                    accumulator.copyScalar( register );
                    display.append( "\nIllegal Division By Zero - Returning Original Value" );
                }
            } else if ( accumulator.getAngle() != null ) {
                // A right-hand angle can only divide another angle. Angle over angle gives the
                // plain ratio of their magnitudes. A zero divisor angle restores the left operand
                // instead.
                if ( register.getAngle() != null ) {
                    Angle a = accumulator.getAngle();
                    if ( a.getMagnitude() != 0 ) {
                        Scalar s = new Scalar();
                        s.setMagnitude( register.getAngle().getMagnitude() /
                                a.getMagnitude() );
                        accumulator.copyScalar( s );
                    } else {
                        accumulator = new Scalar();
                        accumulator.copyScalar( register );
                        display.append( "\nAngle Ratio Infinite - Returning Original Value" );
                    }
                } else {
                    accumulator = new Scalar();
                    accumulator.copyScalar( register );
                    display.append( "\nUnavailable Angle Operation - Returning Original Value" );
                }
            } else if ( accumulator.isNumber() ) {
                // Reaching this branch, the left operand is an angle and the right is not. A
                // plain-number divisor scales the angle and keeps its display mode. Zero, or a
                // divisor with units, restores the left operand.
                if ( accumulator.getMagnitude() != 0 ) {
                    Angle a = new Angle( register.getAngle().getMagnitude() /
                            accumulator.getMagnitude() );
                    a.changeAngleMode( register.getAngle().getDisplayMode() );
                    accumulator.setAngle( a );
                } else {
                    accumulator = new Scalar();
                    accumulator.copyScalar( register );
                    display.append( "\nIllegal Division By Zero - Returning Original Value" );
                }
            } else {
                accumulator = new Scalar();
                accumulator.copyScalar( register );
                display.append( "\nUnavailable Angle Operation - Returning Original Value" );
            }
        }
        if ( lastCommand.equals( "+" ) ) {
            boolean angleError = false;
            // Addition combines two non-angle scalars or two angles, never one of each. addAmount
            // returns null for incompatible units, and the check below turns that into the note.
            if ( accumulator.getAngle() == null && register.getAngle() == null ) {
                accumulator = register.addAmount( accumulator );
            } else if ( accumulator.getAngle() != null && register.getAngle() != null ) {
                Angle a = new Angle( register.getAngle().getMagnitude() +
                        accumulator.getAngle().getMagnitude() );
                // The sum takes the display mode of the right operand.
                a.changeAngleMode( accumulator.getAngle().getDisplayMode() );
                accumulator.setAngle( a );
            } else {
                angleError = true;
            }
            if ( accumulator == null || angleError ) {
                accumulator = new Scalar();
                accumulator.copyScalar( register );
                display.append( "\nIncompatible Units - Returning Original Value" );
            }
        }
        if ( lastCommand.equals( "-" ) ) {
            boolean angleError = false;
            // Same rules as addition. subtractAmount returns null for incompatible units, and the
            // difference takes the right operand's display mode.
            if ( accumulator.getAngle() == null && register.getAngle() == null ) {
                accumulator = register.subtractAmount( accumulator );
            } else if ( accumulator.getAngle() != null && register.getAngle() != null ) {
                Angle a = new Angle( register.getAngle().getMagnitude() -
                        accumulator.getAngle().getMagnitude() );
                a.changeAngleMode( accumulator.getAngle().getDisplayMode() );
                accumulator.setAngle( a );
            } else {
                angleError = true;
            }
            if ( accumulator == null || angleError ) {
                accumulator = new Scalar();
                accumulator.copyScalar( register );
                display.append( "\nIncompatible Units - Returning Original Value" );
            }
        }

        // Now the results can be managed
        setConvertPopupButton( accumulator );
        // After any operation the result may be converted but not given a new unit, so Set Unit is
        // disabled. unitSet is assigned before setHasValue, so exponent entry ends up disallowed.
        setUnitButton.setEnabled( false );
        unitSet = true;
        setHasValue( true );
    }

    /**
     * getLevelColor
     * <p>
     * Depending on the parenthesis level the color attribute will change.
     *
     * @return Color for font use at the current level.
     */
    private Color getLevelColor() {

        Color color = Color.BLACK;

        if ( commandLevel == 1 ) {
            color = Color.RED;
        } else if ( commandLevel == 2 ) {
            color = Color.BLUE;
        } else if ( commandLevel == 3 ) {
            color = Color.MAGENTA;
        } else if ( commandLevel == 4 ) {
            color = Color.CYAN;
        } else if ( commandLevel == 5 ) {
            color = Color.ORANGE;
        } else if ( commandLevel > 5 ) {
            color = Color.PINK;
        }
        return color;
    }

    /**
     * outOfRangeMessage
     * <p>
     * Printing an OutOfRange message with one method.
     */
    public void outOfRangeMessage() {

        display.append( "\nOut of Range - Returning Original Value" );
    }

    /**
     * printScalar
     * <p>
     * Print the scalar data, in either full or abbreviated display.
     *
     * @param s Scalar to be printed as a String.
     */
    public void printScalar( Scalar s ) {

        printScalar( s, ElreTraFrame.useAbbr.isSelected() );
    }

    /**
     * printScalar
     *
     * @param s    Scalar to be printed as a String.
     * @param abbr true for abbreviated print, false otherwise
     */
    public void printScalar( Scalar s, boolean abbr ) {

        if ( s.getAngle() == null ) {
            display.append( s.getDisplayMagnitude() + " " + s.getDescription( abbr ) );
        } else {
            display.append( s.getDisplayAngle() );
        }

        // Set Unit follows the printed value: enabled for plain numbers, disabled for angles.
        if ( s.isNumber() ) setUnitButton.setEnabled( true );

        if ( s.getAngle() != null ) setUnitButton.setEnabled( false );

        // Remembered so Abbr. flips from the style last shown, and STO stores the value in that
        // same style.
        lastPrintAbbr = abbr;
        // Every printed value ends the current number, so the next number may take its own decimal
        // point.
        decimalPoint = false;
        // The resolution label always reflects the last printed value.
        resDisplay.setText( s.getDisplayResolution() );

        // Text may extend off the screen with long results, so readjust the
        // scroll location.
        displayScroll.setValue( displayScroll.getMaximum() );
        displayScroll.revalidate();
    }

    /**
     * reprintScalar
     * <p>
     * Replaces the last display line with the Scalar.
     *
     * @param s Scalar to be printed as a String.
     */
    public void reprintScalar( Scalar s ) {

        reprintScalarLeaderOption( s, null );
    }

    /**
     * reprintScalarLeaderOption
     * <p>
     * Replaces the last display line with the Scalar, preceded by an optional
     * leader String.
     *
     * @param s      Scalar to be printed as a String.
     * @param leader An optional leader to put ahead of the scalar
     */
    public void reprintScalarLeaderOption( Scalar s, String leader ) {

        try {
            int lines = display.getLineCount();
            int lineStart = display.getLineStartOffset( lines - 1 );
            int lineEnd = display.getLineEndOffset( lines - 1 );
            // Clears the last line and then prints onto it. With a null leader nothing precedes
            // the value.
            display.replaceRange( "", lineStart, lineEnd );
            if ( leader != null ) display.append( leader + " " );
            printScalar( s );
        } catch (BadLocationException e) {
            JOptionPane.showMessageDialog( ElreTraFrame.calcPanel, e, "Internal Error",
                    JOptionPane.ERROR_MESSAGE );
        }
    }

    /**
     * printCommand
     * <p>
     * As commands are executed they should stand out.  Make them smaller and bold
     * versus the seemingly other important display content.  The point being that
     * the display used by the user should show clearly and simply what is the
     * high priority and what is the content of past information.
     *
     * @param cmd String command to display as a String.
     */
    public void printCommand( String cmd ) {

        display.setFontBold();
        display.setFontSize( commandFontSize );
        display.append( cmd );
        // The style is switched back right after the append, so text that follows returns to the
        // scalar font size.
        display.setFontNormal();
        display.setFontSize( scalarFontSize );
    }

    /**
     * setScalarUnits
     * <p>
     * Set the selected Scalar to the new units version from the pop-up menu.
     *
     * @param u String Scalar Unit and notes to set as a String.
     * @param p Prefix to display in front of the Scalar Unit.
     */
    public void setScalarUnits( String[] u, Prefix p ) {

        accumulator.setUnit( u, p.getPrefixValue() );
        try {
            int lines = display.getLineCount();
            int lineStart = display.getLineStartOffset( lines - 1 );
            // After a line starting with "=", the value with its new unit starts on a fresh line,
            // so the reprint does not overwrite that result. An empty last line makes getText
            // throw; the error is logged and the reprint goes ahead.
            if ( display.getText( lineStart, 1 ).equals( "=" ) ) {
                display.append( "\n\n" );
            }
        } catch (BadLocationException e) {
            LOG.log( Level.WARNING, "Error accesseing display text", e );
        }
        reprintScalar( accumulator );
        unitSet = true;
        setHasValue( true );
        // A value with a unit can no longer be turned into an angle.
        angleButton.setEnabled( false );
        setConvertPopupButton( accumulator );
    }

    /**
     * convertScalarUnits
     * <p>
     * Convert the selected Scalar to the new units version from the pop-up menu.
     *
     * @param u String Scalar Unit and notes to convert as a String.
     * @param p Prefix to display in front of the Scalar Unit.
     */
    public void convertScalarUnits( String[] u, Prefix p ) {

        accumulator = accumulator.convertTo( u, p.getPrefixValue() );
        // Inside a pending calculation the converted value is shown inline; otherwise it gets a
        // new "= " line.
        if ( !commandStack.empty() ) {
            display.append( " { =" );
            printScalar( accumulator );
            display.append( " }" );
        } else {
            display.append( "\n= " );
            printScalar( accumulator );
        }
        decimalPoint = false;
        setUnitButton.setEnabled( false );
    }

    /**
     * Raises a number to a user entered power.
     */
    public class PowerAction implements ActionListener {

        /**
         * {@inheritDoc}
         */
        public void actionPerformed( ActionEvent event ) {

            // Only a present, non-angle value is raised; a value with units gets an error dialog
            // instead.
            if ( hasValue && accumulator.getAngle() == null ) {

                // This is a restricted number operation
                if ( accumulator.isNumber() ) {

                    String[] choices = {"Enter"};
                    NumericEntryPanel entryPanel = new NumericEntryPanel();
                    int choice = JOptionPane.showOptionDialog(
                            ElreTraFrame.calcPanel,
                            entryPanel, "Enter Power",
                            JOptionPane.YES_NO_OPTION,
                            JOptionPane.PLAIN_MESSAGE,
                            null, choices, null );

                    // Index 0 is the only option, "Enter". Closing the dialog returns another
                    // value, and nothing changes.
                    if ( choice == 0 ) {

                        display.append( " " );
                        printCommand( "To The Power Of " +
                                entryPanel.getEntry() );
                        double result = Math.pow(
                                accumulator.getMagnitude(),
                                entryPanel.getEntry() );
                        // A check of -1 keeps the old magnitude and prints the out-of-range note.
                        // 0 stores an exact 0.0. Any other value stores the result.
                        int check = accumulator.checkRange( result );
                        switch (check) {
                            case -1:
                                outOfRangeMessage();
                                break;
                            case 0:
                                accumulator.setMagnitude( 0.0 );
                                break;
                            default:
                                accumulator.setMagnitude( result );
                                break;
                        }
                        display.append( " { = " );
                        printScalar( accumulator );
                        display.append( " }" );
                        setConvertPopupButton( accumulator );
                        unitSet = true;
                    }
                } else {
                    JOptionPane.showMessageDialog(
                            ElreTraFrame.calcPanel,
                            "Raise y to the x does\n" +
                                    "not operate on Scalars",
                            "Restricted Operation",
                            JOptionPane.ERROR_MESSAGE );
                }
            }

        }
    }

    /**
     * This is a command to clear the current operation back to a zero state.
     * Common scenarios include a user miss-type digit or wrong entry.
     */
    private class ClearErrorAction implements ActionListener {

        /**
         * {@inheritDoc}
         */
        public void actionPerformed( ActionEvent event ) {

            // CE acts only while a number or result is on the last line, not right after an
            // operator label. It clears that line and leaves the pending operations alone.
            if ( !opActive ) {

                setHasValue( false );
                unitSet = false;
                decimalPoint = false;
                entryFresh = true;
                setUnitButton.setEnabled( false );
                angleButton.setEnabled( false );
                convertUnitButton.setEnabled( false );

                // Reset the accumulator to the neutral value of the pending
                // operation.
                if ( !commandStack.empty() ) {
                    // The accumulator goes back to the identity of the pending operation, as when
                    // the operator was pressed: 1 for "*" or "/", 0 for "+" or "-", and 0 with
                    // nothing pending.
                    String lastCommand = (String) commandStack.peek();
                    if ( lastCommand.equals( "*" ) || lastCommand.equals( "/" ) ) {
                        accumulator = new Scalar( 1.0 );
                    } else {
                        accumulator = new Scalar( 0.0 );
                    }
                } else {
                    accumulator = new Scalar( 0.0 );
                }

                try {
                    int lines = display.getLineCount();
                    int lineStart = display.getLineStartOffset( lines - 1 );
                    int lineEnd = display.getLineEndOffset( lines - 1 );
                    display.replaceRange( "", lineStart, lineEnd );
                } catch (BadLocationException e) {
                    JOptionPane.showMessageDialog( ElreTraFrame.calcPanel, e, "Internal Error",
                            JOptionPane.ERROR_MESSAGE );
                }
                // This command must not affect the operation stack
            }
        }
    }

    /**
     * This is a command to clear the display and reset the whole calculation.
     */
    private class ClearAction implements ActionListener {

        /**
         * {@inheritDoc}
         */
        public void actionPerformed( ActionEvent event ) {

            try {
                int lines = display.getLineCount();
                int lineStart = display.getLineStartOffset( 0 );
                // Removes all text from the start of the first line to the end of the last, then
                // resets every mode, both stacks and the nesting level.
                int lineEnd = display.getLineEndOffset( lines - 1 );
                display.replaceRange( "", lineStart, lineEnd );
                setHasValue( false );
                decimalPoint = false;
                setUnitButton.setEnabled( false );
                angleButton.setEnabled( false );
                convertUnitButton.setEnabled( false );
                unitSet = false;
                opActive = false;
                entryFresh = true;
                while ( !commandStack.empty() ) commandStack.pop();
                while ( !registerStack.empty() ) registerStack.pop();

                accumulator = new Scalar();
                commandLevel = 0;
                display.setFontColor( getLevelColor() );
            } catch (BadLocationException e) {
                JOptionPane.showMessageDialog( ElreTraFrame.calcPanel, e, "Internal Error",
                        JOptionPane.ERROR_MESSAGE );
            }
        }
    }

    /**
     * Exponent Select.
     * <p>
     * Lets the user multiply a new number by a power of ten, chosen by prefix
     * button or slider.
     */
    private class ExpoSelectPanel extends JPanel {

        /**
         * Expo Select Panel Constructor.
         */
        public ExpoSelectPanel() {

            init();
        }

        /**
         * Custom initialization.
         */
        private void init() {

            setLayout( new GridBagLayout() );
            // The slider runs from -100 to 100, but the listener clamps the exponent to -99..99.
            expoSlider = new JSlider( JSlider.VERTICAL, -100, 100, 0 );
            expoSlider.setMajorTickSpacing( 10 );
            expoSlider.setMinorTickSpacing( 1 );
            expoSlider.setPaintTicks( true );
            expoSlider.setPaintLabels( true );
            expoSlider.setSnapToTicks( true );
            expoSlider.addChangeListener( new expoChanged() );

            // One row per extended prefix: the exponent and a button to
            // select it.
            selectedPrefix = new Prefix( 0.0 );
            double[] prefixes = selectedPrefix.getPrefixList( true );
            int prefixListLength = prefixes.length - 1;

            // Upper spacer
            add( new JLabel( " " ),
                    new GBC( 0, 0, 2, 1 ).setFill( 1 ).setAnchor( 10 ).
                            setWeight( 0, 100 ) );

            // Entry 0 of the list gets no button. Button i - 1 belongs to entry i, and the slider
            // listener relies on that when highlighting.
            for ( int i = 1; i < prefixes.length; i++ ) {
                // Construct the prefix value and its power of ten
                selectedPrefix.setPrefixValue( prefixes[ i ] );
                double prefix = selectedPrefix.getPrefixValue();
                int expo = 0;
                if ( prefix > 1 ) {

                    // Counts powers of ten with some slack, so small rounding in the stored value
                    // does not change the count. 1000 becomes 100, 10, then 1.0, giving an
                    // exponent of 3, and 0.001 gives -3. A value of exactly one gives 0.
                    while ( prefix > 1.5 ) {
                        prefix /= 10;
                        ++expo;
                    }
                } else if ( prefix < 1 ) {
                    while ( prefix < 0.5 ) {
                        prefix *= 10;
                        --expo;
                    }
                }
                // Display the exponent
                JLabel expoLabel = new JLabel( "" + expo );
                add( expoLabel,
                        new GBC( 0, i ).setFill( 0 ).setAnchor( 13 ).
                                setWeight( 0, 0 ).setInsets( 0, 10, 0, 0 ) );

                // Display the prefix and set its action
                String prefixLabel = selectedPrefix.prefixLabel( false );
                JButton prefixButton = new JButton( prefixLabel );
                prefixButton.addActionListener( new PrefixAction( expo ) );
                add( prefixButton,
                        new GBC( 1, i ).setFill( 1 ).setAnchor( 10 ).
                                setWeight( 0, 0 ).setInsets( 0, 10, 0, 0 ) );
                prefixButtons.add( prefixButton );
                prefixButtonColor = prefixButton.getBackground();
            }

            // Lower spacer
            add( new JLabel( " " ),
                    new GBC( 0, prefixListLength + 1, 2, 1 ).setFill( 1 ).setAnchor( 10 ).
                            setWeight( 0, 100 ) );

            // Vertical spacer column between the prefixes and the base
            add( new JLabel( " " ),
                    new GBC( 2, 0, 1, prefixListLength + 2 ).setFill( 1 ).setAnchor( 10 ).
                            setWeight( 100, 100 ) );

            // Show the base
            double center = ( prefixListLength + 2 ) / 2;
            // The sum is halved in integer arithmetic before widening. With 20 prefix rows, (20 +
            // 2) / 2 = 11 is the row around which the base, exponent and buttons are placed.
            int panelCenter = (int) center;

            JLabel baseLabel = new JLabel( "10" );
            baseLabel.setFont( fBase );
            add( baseLabel,
                    new GBC( 3, panelCenter - 1, 1, 2 ).setFill( 1 ).setAnchor( 13 ).
                            setWeight( 0, 0 ) );

            // Show the exponent
            valueLabel = new JLabel( "0" );
            valueLabel.setFont( fExpo );
            add( valueLabel,
                    new GBC( 4, panelCenter - 1 ).setFill( 1 ).setAnchor( 17 ).
                            setWeight( 0, 0 ) );

            // Vertical spacer column before the slider
            add( new JLabel( " " ),
                    new GBC( 5, 0, 1, prefixListLength + 2 ).setFill( 1 ).setAnchor( 10 ).
                            setWeight( 100, 100 ) );

            JButton applyButton = new JButton( "Apply" );
            applyButton.addActionListener( event -> {

                // The number being typed is scaled by ten to the chosen exponent, and its line is
                // rewritten. Marking it as a finished value makes the next digit start a new
                // calculation and keeps Exp disabled.
                accumulator = accumulator.multiplyBy( new Scalar(
                        Math.pow( 10, value ) ) );
                unitSet = true;
                decimalPoint = true;
                setHasValue( true );
                reprintScalar( accumulator );
                expoFrame.dispose();
            } );
            add( applyButton,
                    new GBC( 3, panelCenter + 2, 2, 1 ).setFill( 1 ).setAnchor( 17 ).
                            setWeight( 0, 0 ) );

            JButton cancelButton = new JButton( "Cancel" );
            cancelButton.addActionListener( event -> expoFrame.dispose() );
            add( cancelButton,
                    new GBC( 3, panelCenter + 4, 2, 1 ).setFill( 1 ).setAnchor( 17 ).
                            setWeight( 0, 0 ) );

            // Exponent slider
            add( expoSlider,
                    new GBC( 6, 0, 1, prefixListLength + 2 ).setFill( 3 ).setAnchor( 10 ).
                            setWeight( 100, 100 ) );
        }

        private class PrefixAction extends AbstractAction {

            public PrefixAction( int e ) {

                expo = e;
            }

            /**
             * The prefix action with a mouse button.
             */
            public void actionPerformed( ActionEvent event ) {

                // Reset the slider to the prefix button pressed
                value = expo;
                valueLabel.setText( "" + value );
                // setValue fires the slider listener only when the position changes, so the label
                // is set here to be right either way.
                expoSlider.setValue( value );
            }

            private final int expo;
        }

        private class expoChanged implements ChangeListener {

            /**
             * Slider State monitoring for prefix button setting.
             */
            public void stateChanged( ChangeEvent event ) {

                value = expoSlider.getValue();

                // Clamp the exponent to the supported range
                if ( value > 99 ) value = 99;
                if ( value < -99 ) value = -99;
                valueLabel.setText( "" + value );

                // Adjust the prefix button selected by highlighting colors
                double[] prefixList = selectedPrefix.getPrefixList( true );
                for ( int i = 1; i < prefixList.length; i++ ) {
                    // A button is highlighted only when ten to the slider value equals its list
                    // entry exactly. All other buttons get their saved colour back.
                    if ( Math.pow( 10, value ) == ( prefixList[ i ] ) ) {
                        prefixButtons.get( i - 1 ).setBackground( Color.GREEN );
                    } else {
                        prefixButtons.get( i - 1 ).setBackground( prefixButtonColor );
                    }
                }
            }
        }

        private Prefix selectedPrefix;
        private JSlider expoSlider;
        private int value;
        private JLabel valueLabel;
        private final ArrayList<JButton> prefixButtons = new ArrayList<>();
        private Color prefixButtonColor;
        private final Font fBase = new Font( "SansSerif",
                Font.BOLD, 32 );
        private final Font fExpo = new Font( "SansSerif",
                Font.PLAIN, 18 );
    }

    /**
     * Extended Function Panel.
     * <p>
     * Log base 10 and rounding functions.
     */
    private class ExtendedFunctionPanel extends JPanel {

        /**
         * Extended Function Panel Constructor.
         */
        public ExtendedFunctionPanel() {

            init();
        }

        /**
         * Custom initialization.
         */
        private void init() {

            setLayout( new GridBagLayout() );

            logButton.addActionListener( new LogAction() );
            logButton.setToolTipText( "Base 10 Logarithm of x" );
            add( logButton,
                    new GBC( 0, 0 ).setFill( 1 ).setAnchor( 10 ).
                            setWeight( 0, 0 ) );

            roundButton.addActionListener( new RoundAction() );
            roundButton.setToolTipText( "Round x to the nearest Integer" );
            add( roundButton,
                    new GBC( 0, 1 ).setFill( 1 ).setAnchor( 10 ).
                            setWeight( 0, 0 ) );
        }

        private class LogAction implements ActionListener {

            /**
             * {@inheritDoc}
             */
            public void actionPerformed( ActionEvent event ) {

                // The function panel is closed first, whether or not the logarithm is taken.
                moreFrame.dispose();
                if ( hasValue && accumulator.getAngle() == null ) {
                    if ( accumulator.isNumber() ) {
                        // Only positive plain numbers have a logarithm. Zero and negative values
                        // get an error dialog and stay unchanged.
                        if ( accumulator.getMagnitude() > 0 ) {
                            accumulator.setMagnitude( Math.log10(
                                    accumulator.getMagnitude() ) );
                            display.append( " " );
                            printCommand( "Log Base 10" );
                            display.append( " { = " );
                            printScalar( accumulator );
                            display.append( " }" );
                            unitSet = true;
                        } else {
                            JOptionPane.showMessageDialog(
                                    ElreTraFrame.calcPanel,
                                    "Log Base 10 does not exist",
                                    "Calculation Error",
                                    JOptionPane.ERROR_MESSAGE );
                        }
                    } else {
                        JOptionPane.showMessageDialog(
                                ElreTraFrame.calcPanel,
                                "Log does\n" +
                                        "not operate on Scalars",
                                "Restricted Operation",
                                JOptionPane.ERROR_MESSAGE );
                    }
                }

            }
        }

        private class RoundAction implements ActionListener {

            /**
             * {@inheritDoc}
             */
            public void actionPerformed( ActionEvent event ) {

                moreFrame.dispose();
                if ( hasValue && accumulator.getAngle() == null ) {
                    String[] choices = {"Apply", "Cancel"};
                    int choice = JOptionPane.showOptionDialog(
                            ElreTraFrame.calcPanel,
                            new RoundValuePanel(), "Select Significant Digits",
                            JOptionPane.YES_NO_OPTION,
                            JOptionPane.PLAIN_MESSAGE,
                            null, choices, 0 );

                    if ( choice == 0 ) {
                        display.append( " " );
                        printCommand( "Round To " +
                                roundedResolution +
                                " Significant Digits" );
                        // Keeps the gap between getResolution and the displayed resolution. If
                        // getResolution is 16 and 14 digits are shown, choosing 5 sets 7.
                        int resDiff = accumulator.getResolution() -
                                Integer.parseInt( accumulator.getDisplayResolution() );
                        accumulator.setResolution( roundedResolution + resDiff );
                        display.append( " { = " );
                        printScalar( accumulator );
                        display.append( " }" );

                        setConvertPopupButton( accumulator );
                    }
                    // Set even when the dialog is cancelled, so the value is treated as finished
                    // either way.
                    unitSet = true;
                }

            }
        }

        private class RoundValuePanel extends JPanel {

            public RoundValuePanel() {

                init();
            }

            /**
             * Custom initialization.
             */
            private void init() {

                setLayout( new GridBagLayout() );
                // The slider runs from 1 to the number of digits currently shown and starts at
                // that maximum. The displayed resolution must parse as an integer.
                int maxRes = Integer.parseInt(
                        accumulator.getDisplayResolution() );

                // Initialize variable
                roundedResolution = maxRes;

                // The slider selects the number of significant digits.
                resolutionSlider = new JSlider( 1, maxRes, maxRes );
                resolutionSlider.setMajorTickSpacing( 1 );
                resolutionSlider.setMinorTickSpacing( 1 );
                resolutionSlider.setPaintTicks( true );
                resolutionSlider.setPaintLabels( true );
                resolutionSlider.setSnapToTicks( true );
                resolutionSlider.addChangeListener( new resolutionChanged() );

                roundedValueLabel = new JLabel( accumulator.getDisplayMagnitude() );
                roundedValueLabel.setFont( fValue );
                add( roundedValueLabel,
                        new GBC( 0, 0, 2, 1 ).setFill( 1 ).setAnchor( 10 ).
                                setWeight( 0, 0 ) );

                add( resolutionSlider,
                        new GBC( 0, 1, 1, 1 ).setFill( 2 ).setAnchor( 10 ).
                                setWeight( 100, 100 ) );

            }

            private class resolutionChanged implements ChangeListener {

                /**
                 * {@inheritDoc}
                 */
                public void stateChanged( ChangeEvent event ) {

                    roundedResolution = resolutionSlider.getValue();

                    // Create the new formatted rounded resolution

                    roundedValue = accumulator.
                            resolveNumberToString(
                                    accumulator.getMagnitude(),
                                    roundedResolution );

                    // Place the result into the display
                    roundedValueLabel.setText( roundedValue );

                }
            }

            private JSlider resolutionSlider;
            private String roundedValue;
            private JLabel roundedValueLabel;
            private final Font fValue = new Font( "SansSerif",
                    Font.BOLD, 32 );
        }

        // More functions
        private final JButton logButton = new JButton( "log(x)" );
        private final JButton roundButton = new JButton( "Round" );

        // Interface data
        private int roundedResolution;
    }

    /**
     * NaturalLogAction
     * <p>
     * Take the natural log of a plain number.
     */
    private class NaturalLogAction implements ActionListener {

        /**
         * {@inheritDoc}
         */
        public void actionPerformed( ActionEvent event ) {

            if ( hasValue && accumulator.getAngle() == null ) {

                // This operation is restricted to numbers
                if ( accumulator.isNumber() ) {
                    // Only positive values are accepted. Zero or a negative value shows an error,
                    // and the accumulator stays unchanged.
                    if ( accumulator.getMagnitude() > 0 ) {

                        accumulator.setMagnitude( Math.log(
                                accumulator.getMagnitude() ) );

                        display.append( " " );
                        printCommand( "Natural Log" );
                        display.append( " { = " );
                        printScalar( accumulator );
                        display.append( " }" );
                        unitSet = true;
                    } else {
                        JOptionPane.showMessageDialog(
                                ElreTraFrame.calcPanel,
                                "Natural Log does not exist",
                                "Calculation Error",
                                JOptionPane.ERROR_MESSAGE );
                    }
                } else {
                    JOptionPane.showMessageDialog(
                            ElreTraFrame.calcPanel,
                            "Natural Log does\n" +
                                    "not operate on Scalars",
                            "Restricted Operation",
                            JOptionPane.ERROR_MESSAGE );
                }
            }
        }
    }

    /**
     * Take the inverse natural log (Euler's number raised to the power x) of a
     * plain number.
     */
    private class eTOxAction implements ActionListener {

        /**
         * {@inheritDoc}
         */
        public void actionPerformed( ActionEvent event ) {

            if ( hasValue && accumulator.getAngle() == null ) {

                // This operation is restricted to numbers
                if ( accumulator.isNumber() ) {

                    // The result is range checked the same way as for powers.
                    double result = Math.exp( accumulator.
                            getMagnitude() );

                    display.append( " " );
                    printCommand( "e To The Power Of" );
                    int check = accumulator.checkRange( result );
                    switch (check) {
                        case -1:
                            outOfRangeMessage();
                            break;
                        case 0:
                            accumulator.setMagnitude( 0.0 );
                            break;
                        default:
                            accumulator.setMagnitude( result );
                            break;
                    }
                    display.append( " { = " );
                    printScalar( accumulator );
                    display.append( " }" );
                    unitSet = true;
                } else {
                    JOptionPane.showMessageDialog(
                            ElreTraFrame.calcPanel,
                            "e raised to the power x\n" +
                                    "does not operate on Scalars",
                            "Restricted Operation",
                            JOptionPane.ERROR_MESSAGE );
                }
            }
        }
    }

    /**
     * Copies the selected display text to the system clipboard.
     */
    private class CopyAction extends AbstractAction {

        /**
         * Constructor.
         */
        public CopyAction() {

            super( "Copy" );
        }

        /**
         * Private custom copy action for use on the command display components.
         *
         * @param event The Action parent cast Event.
         */
        public void actionPerformed( ActionEvent event ) {

            String displaySelection = display.getSelectedText();
            Toolkit tk = Toolkit.getDefaultToolkit();
            Clipboard clipboard = tk.getSystemClipboard();
            try {
                StringSelection selection =
                        new StringSelection( displaySelection );
                clipboard.setContents( selection, null );
            } catch (IllegalStateException e) {
                JOptionPane.showMessageDialog(
                        ElreTraFrame.calcPanel,
                        "Clipboard is Unavailable.  Try It Again",
                        "Operation Note",
                        JOptionPane.ERROR_MESSAGE );
            }
        }
    }

    /**
     * This is a small class to manage user interface Angle functions in a
     * JPanel format.  The JPanel formats slightly differently depending on
     * whether the accumulator holds an Angle.
     */
    private class AnglePanel extends JPanel {

        /**
         * AnglePanel Constructor.
         */
        public AnglePanel() {

            init();
        }

        /**
         * Custom initialization.
         */
        private void init() {

            // Disable buttons depending on whether the accumulator is an angle
            if ( accumulator.getAngle() == null ) {
                // Trig functions need an angle and inverse functions need a plain value, so only
                // the applicable column is enabled.
                sineButton.setEnabled( false );
                cosineButton.setEnabled( false );
                tangentButton.setEnabled( false );
            } else {
                arcsineButton.setEnabled( false );
                arccosineButton.setEnabled( false );
                arctangentButton.setEnabled( false );
            }

            // The AnglePanel has GridBagLayout with no slider.
            setLayout( new GridBagLayout() );

            radiansButton.addActionListener( new RadiansAction() );
            add( radiansButton,
                    new GBC( 0, 0 ).setFill( 1 ).setAnchor( 13 ).
                            setWeight( 0, 0 ).setInsets( 2, 2, 2, 2 ) );

            degreesButton.addActionListener( new DegreesAction() );
            add( degreesButton,
                    new GBC( 1, 0 ).setFill( 1 ).setAnchor( 13 ).
                            setWeight( 0, 0 ).setInsets( 2, 2, 2, 2 ) );

            AngleFunctionAction angleFunction = new AngleFunctionAction();
            ArcFunctionAction arcFunction = new ArcFunctionAction();

            sineButton.addActionListener( angleFunction );
            add( sineButton,
                    new GBC( 0, 1 ).setFill( 1 ).setAnchor( 13 ).
                            setWeight( 0, 0 ).setInsets( 2, 2, 2, 2 ) );

            arcsineButton.addActionListener( arcFunction );
            add( arcsineButton,
                    new GBC( 1, 1 ).setFill( 1 ).setAnchor( 13 ).
                            setWeight( 0, 0 ).setInsets( 2, 2, 2, 2 ) );

            cosineButton.addActionListener( angleFunction );
            add( cosineButton,
                    new GBC( 0, 2 ).setFill( 1 ).setAnchor( 13 ).
                            setWeight( 0, 0 ).setInsets( 2, 2, 2, 2 ) );

            arccosineButton.addActionListener( arcFunction );
            add( arccosineButton,
                    new GBC( 1, 2 ).setFill( 1 ).setAnchor( 13 ).
                            setWeight( 0, 0 ).setInsets( 2, 2, 2, 2 ) );

            tangentButton.addActionListener( angleFunction );
            add( tangentButton,
                    new GBC( 0, 3 ).setFill( 1 ).setAnchor( 13 ).
                            setWeight( 0, 0 ).setInsets( 2, 2, 2, 2 ) );

            arctangentButton.addActionListener( arcFunction );
            add( arctangentButton,
                    new GBC( 1, 3 ).setFill( 1 ).setAnchor( 13 ).
                            setWeight( 0, 0 ).setInsets( 2, 2, 2, 2 ) );
        }

        /**
         * RadiansAction
         * <p>
         * Changes angle mode to radians (default) mode.  When in non-angle mode,
         * radians mode is set.
         */
        private class RadiansAction extends AbstractAction {

            /**
             * {@inheritDoc}
             */
            public void actionPerformed( ActionEvent event ) {

                angleFrame.dispose();
                if ( accumulator.getAngle() == null ) {
                    // The magnitude moves into a new angle in the default radians mode, and the
                    // scalar's own magnitude becomes 0. A finished value keeps its line and the
                    // angle is printed below; a number still being typed is rewritten in place.
                    Angle a = new Angle( accumulator.getMagnitude() );
                    accumulator.setMagnitude( 0.0 );
                    accumulator.setAngle( a );
                    if ( unitSet ) {
                        display.append( "\n" );
                        printScalar( accumulator );
                    } else {
                        reprintScalar( accumulator );
                    }
                } else {
                    // Mode 0 is radians and 1 is degrees. For an existing angle only the way it is
                    // shown changes, and it is printed on a new line.
                    accumulator.changeAngleMode( 0 );
                    display.append( "\n" );
                    printScalar( accumulator );
                }
                unitSet = true;
            }
        }

        /**
         * DegreesAction
         * <p>
         * Changes angle mode to degrees mode.  When in non-angle mode, degrees
         * mode is set.
         */
        private class DegreesAction extends AbstractAction {

            /**
             * {@inheritDoc}
             */
            public void actionPerformed( ActionEvent event ) {

                angleFrame.dispose();
                if ( accumulator.getAngle() == null ) {
                    // The second argument 1 selects degrees, matching changeAngleMode( 1 ) below.
                    Angle a = new Angle( accumulator.getMagnitude(),
                            1 );
                    accumulator.setMagnitude( 0.0 );
                    accumulator.setAngle( a );
                    if ( unitSet ) {
                        display.append( "\n" );
                        printScalar( accumulator );
                    } else {
                        reprintScalar( accumulator );
                    }
                } else {
                    accumulator.changeAngleMode( 1 );
                    display.append( "\n" );
                    printScalar( accumulator );
                }
                unitSet = true;
            }
        }

        /**
         * AngleFunctionAction
         * <p>
         * Applies a trigonometric function to the angle in the accumulator.
         */
        private class AngleFunctionAction extends AbstractAction {

            /**
             * {@inheritDoc}
             */
            public void actionPerformed( ActionEvent event ) {

                angleFrame.dispose();
                String function = event.getActionCommand();
                Scalar s = new Scalar();

                boolean infinity = false;
                // The action command is the button text, so these literals must match the labels
                // given to the buttons at the end of this class.
                if ( function == "sin(\u03B1)" ) {
                    Angle a = new Angle( accumulator.getAngle().getMagnitude() );
                    a.reduceAngle();
                    // The reduced angle is tested for exact zeros, because Math.sin( Math.PI )
                    // returns about 1.2e-16 rather than 0. Those cases are set to 0.0 directly.
                    if ( a.getMagnitude() == 0 || a.getMagnitude() == Math.PI ) {
                        s.setMagnitude( 0.0 );
                    } else {
                        s.setMagnitude( Math.sin( accumulator.getAngle().getMagnitude() ) );
                    }
                } else if ( function == "cos(\u03B1)" ) {
                    Angle a = new Angle( accumulator.getAngle().getMagnitude() );
                    a.reduceAngle();
                    if ( a.getMagnitude() == ( Math.PI / 2.0 ) ||
                            a.getMagnitude() == ( 3.0 * Math.PI / 2.0 ) ) {
                        // Cosine of 90 degrees is close to zero but never zero
                        s.setMagnitude( 0.0 );
                    } else {
                        s.setMagnitude( Math.cos( accumulator.getAngle().getMagnitude() ) );
                    }
                } else if ( function == "tan(\u03B1)" ) {
                    Angle a = new Angle( accumulator.getAngle().getMagnitude() );
                    a.reduceAngle();
                    if ( a.getMagnitude() == ( Math.PI / 2.0 ) ||
                            a.getMagnitude() == ( 3.0 * Math.PI / 2.0 ) ) {
                        // Tangent of 90 degrees is approaching minus or plus
                        // infinity
                        infinity = true;
                    } else {
                        s.setMagnitude( Math.tan( accumulator.getAngle().getMagnitude() ) );
                    }
                }

                // For tangent at 90 or 270 degrees, the accumulator is left unchanged and a dialog
                // is shown instead.
                if ( !infinity ) {
                    // "sin(α)" becomes "sin(", which is printed before the value with ")" after
                    // it.
                    String func = function.substring( 0, function.indexOf( "(" ) + 1 );
                    display.append( "\n" );
                    printCommand( func );
                    printScalar( accumulator );
                    printCommand( ")" );
                    display.append( " { =" );
                    printScalar( s );
                    display.append( " }" );
                    accumulator.copyScalar( s );
                } else {
                    JOptionPane.showMessageDialog(
                            ElreTraFrame.calcPanel,
                            "Result is Infinity",
                            "Operation Canceled",
                            JOptionPane.WARNING_MESSAGE );
                }
            }
        }

        /**
         * ArcFunctionAction
         * <p>
         * Applies an inverse trigonometric function; the resulting angle is
         * shown in degrees.
         */
        private class ArcFunctionAction extends AbstractAction {

            /**
             * {@inheritDoc}
             */
            public void actionPerformed( ActionEvent event ) {

                angleFrame.dispose();
                String function = event.getActionCommand();
                Scalar s = new Scalar();

                boolean nan = false;
                if ( function == "arcsin(x)" ) {
                    // arcsin and arccos accept only -1 to 1; arctan takes any value.
                    if ( accumulator.getMagnitude() <= 1
                            && accumulator.getMagnitude() >= -1 ) {
                        s.setAngle( new Angle( Math.asin( accumulator.getMagnitude() ) ) );
                    } else {
                        nan = true;
                    }
                }
                if ( function == "arccos(x)" ) {
                    if ( accumulator.getMagnitude() <= 1
                            && accumulator.getMagnitude() >= -1 ) {
                        s.setAngle( new Angle( Math.acos( accumulator.getMagnitude() ) ) );
                    } else {
                        nan = true;
                    }
                }
                if ( function == "arctan(x)" ) {
                    s.setAngle( new Angle( Math.atan( accumulator.getMagnitude() ) ) );
                }

                if ( !nan ) {
                    String func = function.substring( 0, function.indexOf( "(" ) + 1 );
                    // Inverse results are always shown in degrees.
                    s.changeAngleMode( 1 );
                    display.append( "\n" );
                    printCommand( func );
                    printScalar( accumulator );
                    printCommand( ")" );
                    display.append( " { =" );
                    printScalar( s );
                    display.append( " }" );
                    accumulator.copyScalar( s );
                    unitSet = true;
                } else {
                    JOptionPane.showMessageDialog(
                            ElreTraFrame.calcPanel,
                            function +
                                    " only operates on values from -1.0 to 1.0",
                            "Operation Canceled",
                            JOptionPane.WARNING_MESSAGE );
                }
            }
        }

        private JButton radiansButton = new JButton( "Radians" );
        private JButton degreesButton = new JButton( "Degrees" );
        private JButton sineButton = new JButton( "sin(\u03B1)" );
        private JButton cosineButton = new JButton( "cos(\u03B1)" );
        private JButton tangentButton = new JButton( "tan(\u03B1)" );
        private JButton arcsineButton = new JButton( "arcsin(x)" );
        private JButton arccosineButton = new JButton( "arccos(x)" );
        private JButton arctangentButton = new JButton( "arctan(x)" );
    }

    /**
     * Attribute data for CalculatorPanel.
     */
    private static ArrayList<ArrayList<String[]>> units = new ArrayList<>();
    private JMenu convertUnitMenu;
    private JPopupMenu setPopup;
    private JPopupMenu convertPopup;
    private JButton setUnitButton;
    private JButton convertUnitButton;
    private JButton angleButton = new JButton( "Angle" );
    /**
     * display, accumulator and register are static, so every panel shares one display and one
     * calculation state.
     */
    public static EnhancedTextArea display;

    /**
     * Vertical scroll bar of the display, kept at the bottom as lines are
     * added.
     */
    public static JScrollBar displayScroll;
    public static final int scalarFontSize = 14;
    public static final int commandFontSize = 12;
    public static Scalar accumulator = new Scalar();
    public static Scalar register = new Scalar();
    public static JLabel resDisplay;
    /**
     * commandStack holds operator strings and "(" markers; registerStack holds the left operands,
     * one per operator.
     */
    private Stack commandStack = new Stack();
    private Stack registerStack = new Stack();
    private int commandLevel = 0; // initialize to no nested parentheses
    private Font f = new Font( "SansSerif", Font.BOLD, 16 );
    private Font fDisplay = new Font( "SansSerif", Font.PLAIN, 14 );
    private Font f1 = new Font( "SansSerif", Font.BOLD, 13 );
    private Font f2 = new Font( "SansSerif", Font.BOLD, 10 );
    private int typeIndex;
    /**
     * entryFresh: nothing has been entered since start or CLR. unitSet: the last value is
     * finished, and the next digit starts a new calculation. hasValue: an operand is present,
     * which operators and functions require. opActive: an operator or "(" was just printed.
     */
    public boolean entryFresh = true;
    public boolean decimalPoint = false;
    public boolean unitSet = false;
    public boolean hasValue = false;
    public boolean opActive = false;
    public boolean lastPrintAbbr = false;

    private JPanel keyPadPanel;
    private JPanel storageLabelPanel;
    private JPanel storageDisplayPanel;

    private JButton printButton = new JButton( "Print" );
    private JButton ratioButton = new JButton( "Ratio" );
    private JButton constButton = new JButton( "Const." );
    private JButton abbrButton = new JButton( "Abbr." );
    private JButton notesButton = new JButton( "Notes" );
    private JPopupMenu ratioPopup;
    private JPopupMenu constPopup;

    private JButton clearButton = new JButton( "CLR" );
    private JButton clearErrorButton = new JButton( "CE" );
    private boolean storeActive = false;
    private boolean recallActive = false;
    private JButton storeButton = new JButton( "STO" );
    private Color storeColor;
    private JButton recallButton = new JButton( "RCL" );
    private Color recallColor;

    private JButton ltParButton = new JButton( "(" );
    private JButton rtParButton = new JButton( ")" );
    private JButton eTOxButton = new RaisePowerButton( "e", "x" );
    private JButton lnButton = new JButton( "ln(x)" );

    private JButton zeroButton = new JButton( "0" );
    private JButton oneButton = new JButton( "1" );
    private Color oneColor;
    private JButton twoButton = new JButton( "2" );
    private Color twoColor;
    private JButton threeButton = new JButton( "3" );
    private Color threeColor;
    private JButton fourButton = new JButton( "4" );
    private Color fourColor;
    private JButton fiveButton = new JButton( "5" );
    private Color fiveColor;
    private JButton sixButton = new JButton( "6" );
    private Color sixColor;
    private JButton sevenButton = new JButton( "7" );
    private Color sevenColor;
    private JButton eightButton = new JButton( "8" );
    private Color eightColor;
    private JButton nineButton = new JButton( "9" );
    private Color nineColor;

    private JButton decimalButton = new JButton( "." );
    private JButton equalButton = new JButton( "=" );
    private JButton plusButton = new JButton( "+" );
    private JButton minusButton = new JButton( "-" );
    private JButton multiplyButton = new JButton( "*" );
    private JButton divideButton = new JButton( "/" );
    private JButton signButton = new JButton( "+/-" );

    private JButton squareButton = new JButton( "x\u00B2" );
    private JButton cubeButton = new JButton( "x\u00B3" );
    private JButton squareRootButton = new JButton( "\u221A\u00AF" ); // Unicode

    private JButton expoButton = new JButton( "Exp" );
    private boolean expoAllowed = false;
    public static JInternalFrame expoFrame;

    private JButton oneOverButton = new JButton( "1\u2215x" );  // Unicode character
    private JButton powerButton = new RaisePowerButton( "y", "x" );
    private JButton moreButton = new JButton( "More" );

    public static JInternalFrame angleFrame;
    public static JInternalFrame moreFrame;
    public static JInternalFrame roundingFrame;
}
