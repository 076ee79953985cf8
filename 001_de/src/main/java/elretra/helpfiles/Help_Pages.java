/*
 * Shows bundled HTML help pages in an editor pane that the user can browse by clicking links, with
 * a Back button for returning to earlier pages. The constructor loads the starting page from a
 * classpath resource. Each page change goes through a shared stack of URL strings and then through
 * checkImages. checkImages clears the pane's overlay images and adds a scale picture only when the
 * scalar arithmetic help page is shown.
 */
package elretra.helpfiles;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URL;
import java.util.Stack;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import elretra.GBC;

// This is an HTML based panel for showing help files.
public class Help_Pages extends JPanel {
  // constructor
  public Help_Pages(String page) {
    // The stack's top is always the page on screen, and its bottom is the starting page.
    Stack<String> urlStack = new Stack<String>();
    display = new ImageableDisplay();
    display.setEditable(false);

    URL pageUrl = getClass().getResource(page);
    urlStack.push(pageUrl.toExternalForm());

    display.addHyperlinkListener(new HyperlinkListener() {
       public void hyperlinkUpdate(HyperlinkEvent event) {
         // Only clicks load a page, while hover events are ignored.
         if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
            try {
              urlStack.push(event.getURL().toString());
              display.setPage(event.getURL());
              checkImages(event.getURL().toString());
            } catch (IOException e) {
              display.setText("Exception: " + e);
            }
       }
    });

    JButton backButton = new JButton("Back");
    backButton.addActionListener(new ActionListener() {
       public void actionPerformed(ActionEvent event) {
          // With one entry left, Back does nothing, so the starting page is never popped.
          if (urlStack.size() <= 1) return;
          try
          {
             urlStack.pop();
             // Peeking, rather than popping, keeps the page being shown as the top entry.
             String urlString = urlStack.peek();
             display.setPage(urlString);
             checkImages(urlString);
          } catch (IOException e) {
             display.setText("Exception: " + e);
          }
       }
    });

    setLayout(new GridBagLayout());
    // A weight of 100 gives the scroll pane all spare space, while weight 0 keeps the button at
    // its natural size.
    add(new JScrollPane(display), new GBC(0, 0)
          .setFill(GridBagConstraints.BOTH).setAnchor(GridBagConstraints.CENTER)
          .setWeight(100, 100));
    add(backButton, new GBC(0, 1)
          .setFill(GridBagConstraints.NONE).setAnchor(GridBagConstraints.CENTER)
          .setWeight(0, 0));

    try {
       display.setPage(pageUrl);
       checkImages(pageUrl.toExternalForm());
    } catch (IOException e) {
       display.setText("Exception: " + e);
    }
  }

  // Draws the scale image over the scalar arithmetic help page
  private void checkImages(String path) {
      // Clearing first means the overlay stays only on its matching page.
      display.removeAllImages();
      if (path.endsWith("Scalar_Arithmetic_Help.html")) {
          URL url = Help_Pages.class.getResource("Scale.GIF");
          Image scaleImage = null;
          try {
              scaleImage = ImageIO.read(url);
          } catch (IOException | IllegalArgumentException e) {
              e.printStackTrace();
          }
          // Drawn at x 0, y 200 in the pane's coordinates, on top of the text.
          display.addImage(scaleImage, 0, 200);
      }
  }

  private ImageableDisplay display;
};
