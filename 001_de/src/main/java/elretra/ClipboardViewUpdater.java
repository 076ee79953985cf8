/*
 * run() loops forever on the calling thread, so it must be given its own thread. Every DELAY
 * milliseconds it reads the string flavor and replaces the whole text area content with either the
 * text or a red status message.
 */
package elretra;

import java.awt.Color;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import javax.swing.JTextArea;
import javax.swing.text.BadLocationException;

/**
 * Periodically mirrors the text content of the system clipboard into
 * the given text area, showing a red message when the content cannot
 * be displayed.  Stops when the thread is interrupted.
 */
class ClipboardViewUpdater implements Runnable {
	private Clipboard clipboard;
	private JTextArea clipboardView;

	public ClipboardViewUpdater(JTextArea t) {
		clipboardView = t;
		clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
	}
	
	@Override
	public synchronized void run() {
		// The loop ends only when an InterruptedException reaches one of the sleeps. An interrupt
		// that arrives during a clipboard read leaves the flag set, so the next sleep throws at
		// once.
		while(true) {
			DataFlavor flavor = DataFlavor.stringFlavor;
			try {
				if (clipboard.isDataFlavorAvailable(flavor)) {
					try {
						String test = (String) clipboard.getData(flavor);
						// Text shorter than 250 characters is shown in black; anything longer is
						// replaced by the message.
						if (test.length() < 250) {								// TODO: External display and/or control of the length of text displayed
							clearClipboardView();
							clipboardView.setForeground(Color.BLACK);
							clipboardView.append(test);
						}
						else {
							clearClipboardView();
							clipboardView.setForeground(Color.RED);
							clipboardView.append("Clipboard is too large to display");
						}
					} catch (UnsupportedFlavorException e) {
						clearClipboardView();
						clipboardView.setForeground(Color.RED);
						clipboardView.append("Unsupported Data on Clipboard");
					} catch (IOException e) {
						clearClipboardView();
						clipboardView.setForeground(Color.RED);
						clipboardView.append("Unsupported");
					}				
				}
			} catch (IllegalStateException e) {
				clearClipboardView();
				clipboardView.setForeground(Color.RED);
				clipboardView.append("Temporarily Unavailable or Unsupported Data");
				try { Thread.sleep(CATCHUP); } catch(InterruptedException forceExit) { break; }
			} catch (NullPointerException e) {
				clearClipboardView();
				clipboardView.setForeground(Color.RED);
				clipboardView.append("Unsupported Data on Clipboard");
			}

			try { Thread.sleep(DELAY); } catch(InterruptedException forceExit) { break; }
		}
	}

	/**
	 * Removes everything from the start of the first line to the end of the last one. An empty
	 * area still reports one line, so the range is 0 to 0.
	 */
	private synchronized void clearClipboardView() {
		try {
			int lines = clipboardView.getLineCount();
			int lineStart = clipboardView.getLineStartOffset(0);
			int lineEnd = clipboardView.getLineEndOffset(lines - 1);
			clipboardView.replaceRange("", lineStart, lineEnd);
		} catch (BadLocationException e) {
			e.printStackTrace();
		}
	}

	private int DELAY = 500;		// milliseconds
	private int CATCHUP = 200;		// milliseconds
}
