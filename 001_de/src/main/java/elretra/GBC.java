package elretra;

import java.awt.GridBagConstraints;
import java.awt.Insets;

/**
 * GridBagConstraints with setters that return this, so a constraint can be built in one
 * expression: new GBC(0, 0).setFill(BOTH).setAnchor(CENTER).setWeight(100, 100).setInsets(4).
 */
public class GBC extends GridBagConstraints {
    public GBC(int x, int y) {
        gridx = x;
        gridy = y;
    }

    public GBC(int x, int y, int w, int h) {
        gridx = x;
        gridy = y;
        gridwidth = w;
        gridheight = h;
    }

    public GBC setFill(int f) { fill = f; return this; }
    public GBC setAnchor(int a) { anchor = a; return this; }
    public GBC setWeight(double x, double y) { weightx = x; weighty = y; return this; }
    public GBC setInsets(int d) { insets = new Insets(d, d, d, d); return this; }
    public GBC setInsets(int top, int left, int bottom, int right) {
        insets = new Insets(top, left, bottom, right);
        return this;
    }
}
