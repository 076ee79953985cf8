/*
 * Shows one shared undecorated window over a parent frame, holding a message, an icon, a detail
 * line and a progress bar while a long task runs. show creates the window only if none exists,
 * sets a wait cursor on it and disables the parent. The static update methods change the current
 * window and do nothing when none is open. close re-enables the parent, disposes the window and
 * clears the instance, so the next show builds a new one.
 */
package de.solvovo.cad.progress;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JWindow;
import javax.swing.border.BevelBorder;

public class ProgressWindow extends JWindow
{
   private static final long serialVersion = 20L;
   /**
    * The single open window, or null between close and the next show.
    */
   private static ProgressWindow instance;
   /**
    * Kept so close can re-enable the frame the window was opened over; it is replaced each time a
    * new window is built.
    */
   private static JFrame parentFrame;

   private JLabel messageLabel;
   private JLabel detailLabel;
   private JProgressBar progressBar;


   private ProgressWindow(JFrame parent, ImageIcon icon, String message, String detail)
   {
      super(parent);
      parentFrame = parent;

      messageLabel = new JLabel(message);
      detailLabel = new JLabel(detail);
      progressBar = new JProgressBar();
      progressBar.setStringPainted(true);

      // Runs before the layout is built, so the label is laid out with the shortened text; text
      // set later through setDetail is not shortened.
      shortenDetailText();
      buildLayout(icon);

      setSize(400, 120);
      setLocationRelativeTo(parent);
      // The window becomes visible as soon as it is built.
      setVisible(true);
   }

   private void buildLayout(ImageIcon icon)
   {
      messageLabel.setPreferredSize(new Dimension(320, 30));
      messageLabel.setHorizontalAlignment(JLabel.LEFT);
      messageLabel.setFont(new Font(null, Font.PLAIN, 18));

      // Row 0 holds the message on the left and the icon on the right, row 1 the detail across
      // both columns, and row 2 the bar stretched across both.
      JPanel panel = new JPanel(new GridBagLayout());
      panel.setBorder(BorderFactory.createCompoundBorder(
            BorderFactory.createBevelBorder(BevelBorder.RAISED),
            BorderFactory.createEmptyBorder(10, 10, 10, 10)));

      panel.add(messageLabel,
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                       GridBagConstraints.WEST,
                                       GridBagConstraints.NONE,
                                       new Insets(0, 0, 0, 0), 0, 0));

      panel.add(new JLabel(icon),
                new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                                       GridBagConstraints.EAST,
                                       GridBagConstraints.NONE,
                                       new Insets(0, 0, 0, 0), 0, 0));

      panel.add(detailLabel,
                new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0,
                                       GridBagConstraints.WEST,
                                       GridBagConstraints.NONE,
                                       new Insets(10, 0, 0, 0), 0, 0));

      panel.add(progressBar,
                new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0,
                                       GridBagConstraints.WEST,
                                       GridBagConstraints.HORIZONTAL,
                                       new Insets(10, 0, 0, 0), 0, 0));

      Container contentPane = getContentPane();
      contentPane.setLayout(new BorderLayout());
      contentPane.add(panel, BorderLayout.CENTER);
   }

   private void shortenDetailText()
   {
      FontMetrics metrics = getFontMetrics(detailLabel.getFont());
      int width = metrics.stringWidth(detailLabel.getText());

      // Cuts from the front using the average character width. With 400 px over 40 chars, each
      // char is 10 px, so the 100 px excess drops 10 chars plus 3 for the "...", keeping the last
      // 27.
      if (width > 300)
      {
         detailLabel.setText("..." + detailLabel.getText().substring(
                             (width - 300) / (width / detailLabel.getText().length()) + 3));
      }
   }

   private void setMessage(String message)
   {
      messageLabel.setText(message);
   }

   private void setDetail(String detail)
   {
      detailLabel.setText(detail);
   }

   private void setProgress(int progress)
   {
      progressBar.setValue(progress);
   }

   public void setIndeterminate(boolean flag)
   {
      progressBar.setIndeterminate(flag);
   }

   public static void show(JFrame parent, ImageIcon icon, String message, String detail)
   {
      if (instance == null)
      {
         instance = new ProgressWindow(parent, icon, message, detail);
         instance.setCursor(new Cursor(Cursor.WAIT_CURSOR));
         // The parent stays disabled until close, blocking input to it while the window is open.
         parentFrame.setEnabled(false);
      }
   }

   public static void updateMessage(String message)
   {
      if (instance != null)
      {
         instance.setMessage(message);
      }
   }

   public static void updateDetail(String detail)
   {
      if (instance != null)
      {
         instance.setDetail(detail);
      }
   }

   public static void updateProgress(int progress)
   {
      if (instance != null)
      {
         // Setting a value first switches the bar out of indeterminate mode, so the number shows.
         instance.setIndeterminate(false);
         instance.setProgress(progress);
      }
   }

   public static void close()
   {
      if (instance != null)
      {
         // The wait cursor was set on the window, which dispose removes; the parent's cursor is
         // also reset to the default.
         parentFrame.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
         parentFrame.setEnabled(true);

         instance.dispose();
         instance = null;
      }
   }

   public static void setIndeterminateStatic(boolean flag)
   {
      if (instance != null)
      {
         instance.setIndeterminate(flag);
      }
   }
}
