package de.solvovo.util;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;

import javax.swing.JPanel;
import javax.swing.RepaintManager;

/**
 * Class to print components and images on paper
 */
public class ComponentPrinter implements Printable {

	/** The printer job */
	private static PrinterJob printerJob;

	/** The page format */
	private static PageFormat pageFormat;

	/** The component to print */
	private Component component;

	/** Flag to toggle the use of double buffering */
	private boolean doubleBuffered;

	/**
	 * Comvenience method to print an image inside a new small JPanel
	 * 
	 * @param image
	 *            the image to print
	 * @param doubleBuffered
	 *            flag indicating if double buffering should be used when
	 *            printing
	 */
	public static void printImage(BufferedImage image, boolean doubleBuffered) {
		// create a new panel to put the image into
		ImagePanel ip = new ImagePanel(image);
		// print the panel as component
		ComponentPrinter.printComponent(ip, doubleBuffered);
	}

	/**
	 * Comvenience method to print this component
	 * 
	 * @param component
	 *            the component to print
	 * @param doubleBuffered
	 *            flag indicating if double buffering should be used when
	 *            printing
	 */
	public static void printComponent(Component component, boolean doubleBuffered) {
		// Every call builds a new printer, but printerJob and pageFormat are static and shared by
		// all of them.
		new ComponentPrinter(component, doubleBuffered).startPrintJob();
	}

	/**
	 * Convenience method to show the page setup dialog.
	 */
	public static void showPageSetup() {
		try {
			if (printerJob == null) {
				printerJob = PrinterJob.getPrinterJob();
			}
			if (pageFormat == null) {
				// the page format hasn't been created yet
				pageFormat = printerJob.defaultPage();
			}

			// show a page setup dialog
			pageFormat = printerJob.pageDialog(pageFormat);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Creates a printer for the given component.
	 */
	private ComponentPrinter(Component component, boolean doubleBuffered) {
		this.component = component;
		this.doubleBuffered = doubleBuffered;
	}

	/**
	 * Start the print job for this component.
	 */
	public void startPrintJob() {
		try {
			if (printerJob == null) {
				printerJob = PrinterJob.getPrinterJob();
			}
			if (pageFormat == null) {
				// the page format hasn't been created yet
				pageFormat = printerJob.defaultPage();
			}

			/*
			 * Set the orientation of the pageFormat accordingly to the
			 * component's size
			 */
			if (component.getWidth() > component.getHeight()) {
				pageFormat.setOrientation(PageFormat.LANDSCAPE);
			} else {
				pageFormat.setOrientation(PageFormat.PORTRAIT);
			}

			// pass the pageFormat and the Printable to the PrinterJob
			printerJob.setPrintable(this, pageFormat);

			if (printerJob.printDialog()) {
				printerJob.print();
			}

			// The job is dropped after every attempt, printed or cancelled, so the next call gets
			// a fresh one. pageFormat is kept and reused.
			printerJob = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Print the component
	 */
	@Override
	public int print(Graphics g, PageFormat pf, int pageIndex) {
		// Only index 0 exists, so the print system stops after a single page.
		if (pageIndex > 0) {
			// we will only print one page
			return NO_SUCH_PAGE;
		}

		Graphics2D g2d = (Graphics2D) g;

		g2d.translate(pf.getImageableX(), pf.getImageableY()); // set the drawing
																// offset

		// Scale the drawing to fit the page, but never scale up so we just
		// shrink it.
		double scale = Math.min((pf.getImageableWidth()) / component.getWidth(),
				(pf.getImageableHeight()) / component.getHeight());
		// Example: a component 1000 px wide on a 500 pt imageable width gives 0.5. Anything that
		// already fits prints at 1:1.
		if (scale < 1) {
			g2d.scale(scale, scale);
		}

		// use the requested double buffering while painting, then enable it
		// again
		RepaintManager currentManager = RepaintManager.currentManager(component);
		// The flag is restored to true afterwards, whatever it was before this call.
		currentManager.setDoubleBufferingEnabled(doubleBuffered);
		component.paint(g2d); // draw the swing component
		currentManager.setDoubleBufferingEnabled(true);

		return PAGE_EXISTS;
	}

	/**
	 * Inner class to print an image inside a panel
	 */
	private static class ImagePanel extends JPanel {
		/**
		 * Serial Version UID
		 */
		private static final long serialVersionUID = 21L;

		/** The image to draw */
		private Image image;

		public ImagePanel(Image image) {
			this.image = image;
		}

		@Override
		public void paint(Graphics g) {
			// The background is cleared first, then the image is drawn at the origin. No border or
			// children are painted.
			super.paintComponent(g);
			g.drawImage(image, 0, 0, this);
		}

		@Override
		public int getWidth() {
			// The size comes from the image, so the printer sizes and scales the panel correctly
			// even though it is never laid out.
			return image.getWidth(this);
		}

		@Override
		public int getHeight() {
			return image.getHeight(this);
		}
	}
}
