/*
 * Shows one note array as a bordered panel holding either a diagram image or read-only wrapped
 * text. Element 0 is the title unless it is STACKED, which shifts the title to element 1; the
 * remaining elements become text lines.
 */
package elretra;

import java.awt.Color;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.Border;

public class NotePanel extends JPanel {
  public NotePanel(String[] note) {
    String title = note[0];
    int start = 0;
    if("STACKED".equals(title)) {
      title = note[1];
      start = 1;
    }
    // A title such as IMAGE=a.png is itself the file reference: the first six characters are cut
    // off, and the rest is looked up under images/diagrams relative to Main.
    if(title.startsWith("IMAGE=")) {
      String imageFile = note[start].substring(6,note[start].length());
      URL url = Main.class.getResource("images/diagrams/" + imageFile);
      JLabel noteImage = new JLabel(new ImageIcon(url));
      add(noteImage);
      Border b = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),"Diagram");
      setBorder(b);
      setBackground(Color.WHITE);
    } else {
      JTextArea noteDisplay = new JTextArea(4,10);
      noteDisplay.setWrapStyleWord(true);
      noteDisplay.setEditable(false);
      noteDisplay.setBackground(this.getBackground());
      // Lines start after the title. When stacked the loop starts at 2; only lines after the
      // first get a leading newline.
      for(int i=start+1; i<note.length; i++) {
        if(i>start+1) { noteDisplay.append("\n"); }
        noteDisplay.append(note[i]);
      }
      this.add(noteDisplay);
      Border b = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),title+" - Variables");
      this.setBorder(b);
    }
  }
}
