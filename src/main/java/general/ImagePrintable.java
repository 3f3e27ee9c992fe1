package general;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

/**
 * Prints one image (the QR of a ticket) as a single page. The image is drawn at its own size,
 * moved by (x, y) from the top-left corner of the printable area of the job's default page; the
 * page format the job is given may have no printable area of its own (ticket printers).
 */
public class ImagePrintable implements Printable {

    private final BufferedImage imagen;
    private final double x;
    private final int y;
    private final double origenX;
    private final double origenY;

    public ImagePrintable(PrinterJob printJob, BufferedImage imagen, double x, int y) {
        PageFormat pagina = printJob.defaultPage();
        this.imagen = imagen;
        this.x = x;
        this.y = y;
        this.origenX = pagina.getImageableX();
        this.origenY = pagina.getImageableY();
    }

    @Override
    public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) throws PrinterException {
        if (pageIndex > 0) {
            return NO_SUCH_PAGE;
        }
        Graphics2D g2 = (Graphics2D) graphics;
        g2.translate(origenX + x, origenY + y);
        g2.drawImage(imagen, 0, 0, null);
        return PAGE_EXISTS;
    }
}
