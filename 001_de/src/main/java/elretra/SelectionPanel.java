package elretra;

import javax.swing.JPanel;

/**
 * Panel Elements of the Selection Panel
 * Different pages of the wizard use this data class
 * to save references to the small sub-panels
 * that show up on the Selection Panel.
 */
class SelectionPanel
{
    /**
     * Constructor
     *
     * @param base the basePanel of the entire wizard framework
     * @param eq the panel to be swapped into SelectionPanel
     *        only when this page is active
     */
    public SelectionPanel(JPanel base, JPanel eq)
    {
        basePanel = base;
        eqPanel = eq;
    }

    /**
     * Get the panel that is active on every page of wizard
     *
     * @return this.basePanel
     */
    public JPanel getBasePanel()
    {
        return basePanel;
    }

    /**
     * Get the panel that is active only on selected page
     *
     * @return this.eqPanel
     */
    public JPanel getEqPanel()
    {
        return eqPanel;
    }

    /**
     * Add eqPanel to basePanel (UI)
     */
    public void addEqPanel()
    {
        // The flag makes adding idempotent, so repeated calls never insert eqPanel twice.
        if (!eqPanelActive) {
            basePanel.add(eqPanel, new GBC(0, 0, 1, 2).setFill(GBC.BOTH)
                                                      .setAnchor(GBC.EAST)
                                                      .setWeight(100, 100));
        }
        eqPanelActive = true;
    }

    /**
     * Remove eqPanel from basePanel (UI)
     */
    public void removeEqPanel()
    {
        // Removal happens only when the panel was added. A repeated call just leaves the flag
        // false.
        if (eqPanelActive) {
            basePanel.remove(eqPanel);
        }
        eqPanelActive = false;
    }

    // Is eqPanel active (swapped in)?
    private boolean eqPanelActive = false;

    // The panel that is active on every page of wizard
    private JPanel basePanel;

    // The panel that is active only on selected page
    private JPanel eqPanel;
}
