package de.solvovo.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.awt.image.PixelGrabber;
import java.util.ArrayList;

import javax.swing.ImageIcon;

public class ImageUtils {

	public final static String JPG_FORMAT = "jpg"; //$NON-NLS-1$

	public final static String PNG_FORMAT = "png"; //$NON-NLS-1$

	/**
	 * Places the icons left to right, top-aligned, with gap pixels between neighbours. Every
	 * element must be an ImageIcon.
	 */
	public static ImageIcon joinHorizontally(ArrayList icons, int gap) {

		int size = icons.size();
		// An empty list yields null, and a single icon is returned itself rather than a copy.
		if (size == 0) {
			return null;
		} else if (size == 1) {
			return (ImageIcon) icons.get(0);
		}

		int max_width = 0;
		int max_height = 0;
		ImageIcon buffer;

		for (int i = 0; i < size; i++) {
			buffer = (ImageIcon) icons.get(i);
			max_width += buffer.getIconWidth();
			if (buffer.getIconHeight() > max_height) {
				max_height = buffer.getIconHeight();
			}
		}

		// Example: widths 16 and 24, heights 16 and 20, gap 2 give a 42x20 image.
		BufferedImage image =
				new BufferedImage(max_width + (size - 1) * gap, max_height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2 = image.createGraphics();

		int pos = 0;
		for (int i = 0; i < size; i++) {
			buffer = (ImageIcon) icons.get(i);
			g2.drawImage(buffer.getImage(), pos, 0, null);
			pos += buffer.getIconWidth() + gap;
		}

		Image image2 = Toolkit.getDefaultToolkit().createImage(image.getSource());
		ImageIcon result = new ImageIcon(image2);

		return result;
	}

	/**
	 * @param image
	 * @return true if the given image uses transparency
	 */
	public static boolean hasAlpha(Image image) {
		// A BufferedImage answers from its color model directly. Other images need one grabbed
		// pixel to expose theirs.
		if (image instanceof BufferedImage) {
			return ((BufferedImage) image).getColorModel().hasAlpha();
		}

		// If the image is not a buffered image
		try {
			// Use a pixel grabber to retrieve the image's color model;
			// grabbing a single pixel is usually sufficient
			PixelGrabber pg = new PixelGrabber(image, 0, 0, 1, 1, false);
			// grabPixels blocks until the pixel arrives. An aborted or failed grab, or an
			// interruption caught below, counts as no alpha.
			if (!pg.grabPixels()) {
				return false;
			}

			// Get the image's color model
			return pg.getColorModel().hasAlpha();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Converts a BufferedImage to an Image
	 * 
	 * @param image
	 * @return the converted image
	 */
	public static Image toImage(BufferedImage image) {
		return Toolkit.getDefaultToolkit().createImage(image.getSource());
	}

	/**
	 * Converts an Image to a BufferedImage with same dimensions and content.
	 * 
	 * @param image
	 * @return the converted image
	 */
	public static BufferedImage toBufferedImage(Image image) {
		if (image instanceof BufferedImage) {
			return (BufferedImage) image;
		}

		// make sure image is completely loaded
		ImageIcon icon = new ImageIcon(image);
		// The ImageIcon constructor waits until the image is loaded, so the width and height read
		// below are known rather than -1.
		image = icon.getImage();

		// if the image uses transparency, use a buffer that supports it
		boolean hasAlpha = hasAlpha(image);
		BufferedImage buffer = null;
		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();

		try {
			// we try to create an optimized buffer
			int transparency = Transparency.OPAQUE;
			if (hasAlpha) {
				// BITMASK keeps pixels only fully opaque or fully transparent, so partial alpha is
				// lost on this path. The fallback below uses ARGB.
				transparency = Transparency.BITMASK;
			}

			// Without a screen this throws HeadlessException, which leaves buffer null and selects
			// the fallback.
			GraphicsDevice screen = ge.getDefaultScreenDevice();
			GraphicsConfiguration config = screen.getDefaultConfiguration();
			buffer = config.createCompatibleImage(image.getWidth(null), image.getHeight(null), transparency);
		} catch (HeadlessException ex) {
			// The system is headless (no screen)
		}

		if (buffer == null) {
			int type = BufferedImage.TYPE_INT_RGB;
			if (hasAlpha) {
				type = BufferedImage.TYPE_INT_ARGB;
			}
			buffer = new BufferedImage(image.getWidth(null), image.getHeight(null), type);
		}

		// Copy image to buffer
		Graphics g = buffer.createGraphics();

		// Paint the image onto the buffered image
		g.drawImage(image, 0, 0, null);
		g.dispose();

		return buffer;
	}

	/**
	 * @param component
	 * @return a bitmap copy of the given component, or null
	 */
	public static Image printComponent(Component component) {
		try {
			// createImage returns null for a component that is not displayable. That ends in the
			// catch, and null is returned.
			Image componentImage = component.createImage(component.getWidth(), component.getHeight());
			component.printAll(componentImage.getGraphics());
			return componentImage;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Captures the whole screen and converts it to an image
	 * 
	 * @return a bitmap copy of the whole screen, or null
	 */
	public static Image captureScreen() {
		try {
			Dimension dimension = Toolkit.getDefaultToolkit().getScreenSize();
			// Only the default screen's size is captured. Without a display, Robot throws and null
			// is returned.
			return new Robot().createScreenCapture(new Rectangle(dimension));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * @param component
	 * @return an image with the painted component, or null
	 */
	public static BufferedImage paintToBufferedImage(Component component) {
		int width = component.getWidth();
		int height = component.getHeight();

		// create an image buffer in memory
		BufferedImage image = (BufferedImage) component.createImage(width, height);
		// Null means the component is not displayable, so there is nothing to paint into.
		if (image == null) {
			return null;
		}
		Graphics g2 = image.getGraphics();
		if (g2.getClipBounds() != null) {
			g2.setClip(0, 0, width, height);
		}
		component.paint(g2);

		return image;
	}

	/**
	 * @param originalImage
	 * @param caption
	 * @return a new image buffer that contains the orginal image with the given
	 *         caption as a footer
	 */
	public static BufferedImage addCaption(BufferedImage originalImage, String caption) {
		int width = originalImage.getWidth();
		// The footer is 25 pixels high, and the caption baseline sits 10 pixels above the bottom.
		// Example: 100x80 becomes 100x105 with the baseline at y=95.
		int height = originalImage.getHeight() + 25;
		// An image of TYPE_CUSTOM makes this constructor throw IllegalArgumentException.
		BufferedImage image = new BufferedImage(width, height, originalImage.getType());
		Graphics g2 = image.getGraphics();
		g2.drawImage(originalImage, 0, 0, null);

		g2.setColor(Color.WHITE);
		g2.fillRect(0, originalImage.getHeight(), originalImage.getWidth(), image.getHeight());

		g2.setColor(Color.BLACK);
		g2.drawString(caption, 10, image.getHeight() - 10);

		return image;
	}
}
