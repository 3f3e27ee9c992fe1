/*
 * Stand-in for neurotechnologija.utils.Utils of the Neurotechnologija VeriFinger SDK (not on Maven
 * Central): conversion between raw 8-bit grey scanner pixels and an AWT image.
 */
package neurotechnologija.utils;

import java.awt.Image;
import java.awt.image.BufferedImage;

import dispositivos.DedoSimulado;

public class Utils {

	public static Image createImage(byte[] raw, int w, int h) {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_BYTE_GRAY);
		img.getRaster().setDataElements(0, 0, w, h, raw);
		return img;
	}

	public static byte[] getImageData(Image img, int w, int h) {
		BufferedImage b;
		if (img instanceof BufferedImage && img.getWidth(null) == w && img.getHeight(null) == h) {
			b = (BufferedImage) img;
		} else {
			b = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
			b.getGraphics().drawImage(img, 0, 0, w, h, null);
		}
		return DedoSimulado.grises(b);
	}
}
