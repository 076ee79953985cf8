/*
 * Shows a combo box that lists the helper titles of one category, with an "Index" label. Picking
 * an entry scrolls the given scroll pane to that entry and highlights its selection panel. The
 * scroll position is the index times the panel height from HelperSelectPanel. So the code relies
 * on the selection panels being in the same order as the helpers list and of equal height.
 */
package elretra;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.border.Border;

public class HelperSearchPanel extends JPanel {
    public HelperSearchPanel(int cat, HelperSelectPanel p, JScrollPane sp){
        catagory = cat;
        panel = p;
        scrollPane = sp;
        helpers = helperStore.getHelpers();
        indexBox = new JComboBox();
        //Add list of helpers to combo box
        for(int i=0; i<helpers.get(catagory).size(); i++){
            // Each item is the first string of a helper's second array, so every helper needs at
            // least two arrays.
            indexBox.addItem(helpers.get(catagory).get(i).get(1)[0]);
        }
        this.add(indexBox);
        this.setBackground(Color.WHITE);
        indexBox.setBackground(Color.WHITE);
        // The category must have at least one helper. The listener is added later, so this call
        // starts no event, and moveIndexBox is called directly instead.
        indexBox.setSelectedIndex(0);//ensure scrollpane starts at top
        height = panel.getPanelHeights();
        moveIndexBox();
        indexBox.addActionListener(new ActionListener(){
            @Override
            public void actionPerformed(ActionEvent event){
                moveIndexBox();
            }
        });
        JLabel label = new JLabel("Index");
        this.add(label);
    }
    private void moveIndexBox(){
        int index = indexBox.getSelectedIndex();
        JScrollBar scroll = scrollPane.getVerticalScrollBar();
        // With index 3 and height 120.5, the scroll value is (int) 361.5 = 361.
        int pos = (int)(index*height);
        scroll.setValue(pos);
        ArrayList<JPanel> eqPanels = panel.getSelectionPanels();
        // The selected panel gets a 3-pixel blue border, and every other panel gets a 1-pixel
        // dark-gray one, so exactly one panel shows as highlighted.
        Border bOn = BorderFactory.createLineBorder(Color.BLUE, 3);
        Border bOff = BorderFactory.createLineBorder(Color.DARK_GRAY, 1);
        for(int i=0; i<eqPanels.size(); ++i){
            if(i == index){
                eqPanels.get(i).setBorder(bOn);
            }
            else{
                eqPanels.get(i).setBorder(bOff);
            }
        }
    }
    private ArrayList<ArrayList<ArrayList<String[]>>> helpers
            = new ArrayList<ArrayList<ArrayList<String[]>>>();
    private int catagory;
    private HelperSelectPanel panel;
    private JScrollPane scrollPane;
    private Helpers helperStore = new Helpers();
    private JComboBox indexBox;
    private double height;
}
