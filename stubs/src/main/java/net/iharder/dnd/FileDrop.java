// Stand-in for the public-domain FileDrop class (net.iharder.dnd.FileDrop): makes a component an
// AWT drop target for files and hands dropped files to a listener.
package net.iharder.dnd;

import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.util.List;

/**
 * Accepts files dragged onto the component. The listener is called on a thread of its own, so a
 * listener that waits (e.g. for a running import) does not hold up the event thread.
 */
public class FileDrop
{
  /** Receives the dropped files. */
  public interface Listener
  {
    void filesDropped(File[] files);
  }

  public FileDrop(Component component, final Listener listener)
  {
    new DropTarget(component, DnDConstants.ACTION_COPY, new DropTargetAdapter() {
      public void drop(DropTargetDropEvent e)
      {
        if (!e.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
          e.rejectDrop();
          return;
        }
        e.acceptDrop(DnDConstants.ACTION_COPY);
        try {
          List<?> list = (List<?>) e.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
          final File[] files = list.toArray(new File[list.size()]);
          e.dropComplete(true);
          new Thread() {
            @Override
            public void run()
            {
              listener.filesDropped(files);
            }
          }.start();
        } catch (Exception ex) {
          ex.printStackTrace();
          e.dropComplete(false);
        }
      }
    }, true);
  }
}
