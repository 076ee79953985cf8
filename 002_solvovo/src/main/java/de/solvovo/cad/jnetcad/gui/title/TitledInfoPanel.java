package de.solvovo.cad.jnetcad.gui.title;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.ConstantSize;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.jgoodies.forms.layout.Sizes;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.plaf.FontUIResource;

/**
 * Header with a bold title, a wrapped description, an icon on the right and a separator below, all
 * drawn over a background component.
 */
public class TitledInfoPanel extends JPanel {
    private static final long serialVersionUID = 14;
    /**
     * Sets width of the default minimal column width of the main info panel.
     */
    public static final ConstantSize DEFAULT_TEXT_WIDTH = Sizes.dluX(200);
    /**
     * Sets the default minimal height of the upper row of the main info panel.
     */
    public static final ConstantSize DEFAULT_ROW_HEIGHT = Sizes.pixel(70);
    private JComponent sideComponent;
    private JTextArea textArea;
    private JLabel iconLabel;
    private JLabel titleLabel;
    private final ConstantSize textColumnWidth;
    private final ConstantSize rowMinHeight;

    /**
     * Constructs a TitledInfoPanel with the specified title, description text,
     * icon, and a gradient background component (true) or a plain white one (false).
     *
     * @param title        the text used as title
     * @param text         the text used as description in the main panel
     * @param icon         the icon shown on the right side
     * @param sideDecorate defines if a gradient background is drawn
     */
    public TitledInfoPanel(String title, String text, Icon icon, boolean sideDecorate) {
        this(title, text, icon, sideDecorate ? new GradientPanel() : null,
                DEFAULT_TEXT_WIDTH, DEFAULT_ROW_HEIGHT);
    }

    /**
     * Constructs a TitledInfoPanel with the specified title, description text,
     * icon and background component.
     *
     * @param title               the text used as title
     * @param text                the text used as description in the main panel
     * @param icon                the icon shown on the right side
     * @param sideComponent       component spanning the whole panel behind the
     *                            texts (if null a white panel is created)
     * @param textColumnMinWidth  specifies the minimal width of the text column
     * @param mainPanelMinHeight  specifies the minimal height of the upper row
     */
    public TitledInfoPanel(String title, String text, Icon icon, JComponent sideComponent, ConstantSize textColumnMinWidth, ConstantSize mainPanelMinHeight) {
        super(true);

        // Without a component the area behind the texts is still painted white.
        if (sideComponent == null) {
            sideComponent = new JPanel();
            sideComponent.setBackground(Color.WHITE);
        }
        this.sideComponent = sideComponent;

        textColumnWidth = textColumnMinWidth;
        rowMinHeight = mainPanelMinHeight;
        initTitle(title);
        initDescription(text);
        initIcon(icon);
        initLayout();
    }

    /**
     * Initializes the title label.
     *
     * @param titleText the title text
     */
    private void initTitle(String titleText) {
        titleLabel = new JLabel(titleText);
        // Wrapping in FontUIResource marks the font as a UI default, so a look-and-feel update may
        // replace it.
        titleLabel.setFont(new FontUIResource(getFont().deriveFont(Font.BOLD)));
        titleLabel.setForeground(Color.BLACK);
    }

    /**
     * Initializes the description text area.
     *
     * @param str the description text
     */
    private void initDescription(String str) {
        textArea = new JTextArea(str);
        textArea.setFont(new FontUIResource(getFont().deriveFont(Font.PLAIN)));
        // Transparent so the background component shows through.
        textArea.setOpaque(false);
        textArea.setMargin(new Insets(0, 0, 0, 0));
        textArea.setFocusable(false);
        textArea.setBorder(Borders.EMPTY_BORDER);
        textArea.setWrapStyleWord(true);
        textArea.setLineWrap(true);
        textArea.setForeground(Color.BLACK);
        textArea.setRows(2);
    }

    /**
     * Initializes the icon on the right side of this panel.
     *
     * @param icon the icon to show
     */
    private void initIcon(Icon icon) {
        // The blank text makes the label wider than the icon alone.
        iconLabel = new JLabel("     ");
        iconLabel.setIcon(icon);
    }

    /**
     * Lays out the inner panel with title, description and icon, a separator
     * below it and the side component spanning both rows.
     */
    private void initLayout() {
        // Text column is at least textColumnWidth and takes all extra width. The upper row is at
        // least rowMinHeight, and the separator row keeps its preferred height.
        ColumnSpec cspec = new ColumnSpec(ColumnSpec.FILL,
                Sizes.bounded(Sizes.PREFERRED, textColumnWidth, null), 1.0);
        RowSpec rspec =
                new RowSpec(RowSpec.FILL, Sizes.bounded(Sizes.PREFERRED, rowMinHeight, null), 0.0);
        RowSpec rowspec = new RowSpec(Sizes.PREFERRED);
        setLayout(new FormLayout(new ColumnSpec[]{
                cspec,
        }, new RowSpec[]{
                rspec,
                rowspec,
        }));

        // Columns are margin, indent, text, gap, icon. The title spans the indent and text
        // columns, so it starts 9dlu left of the description.
        FormLayout topLayout = new FormLayout("7dlu, 9dlu, 175dlu:grow, 7dlu, pref",
                "4dlu, 3dlu, pref, 2dlu, pref, 0:grow, 3dlu"
        );

        PanelBuilder topBuilder = new PanelBuilder(topLayout);
        topBuilder.getPanel().setOpaque(false);
        CellConstraints cc = new CellConstraints();

        topBuilder.add(titleLabel, cc.xyw(2, 3, 2));
        // The description also spans the growing row beneath it, so extra height goes to the text.
        topBuilder.add(textArea, cc.xywh(3, 5, 1, 2));
        topBuilder.add(iconLabel, cc.xywh(5, 2, 1, 6));

        CellConstraints cc2 = new CellConstraints();
        add(topBuilder.getPanel(), cc2.xy(1, 1));
        add(new JSeparator(), cc2.xy(1, 2));
        // Added last so it is painted first, behind the texts and the separator, covering both
        // rows.
        add(sideComponent, cc2.xywh(1, 1, 1, 2));
    }
}
