/*
 * Sends ticket text to the receipt printer path in Formato.miniprinterCaja, or prints it to the
 * console when that value is "NO". Text first passes through sustituirTexto and is written in
 * Cp850 on a background thread, followed by the Formato.cortaPapel cut sequence. When QR images
 * exist under sysroot/pyle for a ticket, the text is written without the cut and imprimeQr prints
 * the image. It uses a Java print service whose name matches the printer, or, when the job has no
 * service, appends an ESC/POS raster plus cut to the device path. imprimiendoQR serves as a busy
 * marker for QR jobs, and unirImagenes builds the side-by-side image used when both QRs exist.
 */
package general;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.print.PrintService;

public class Impresora
{
    /**
     * Holds one marker string while a QR job runs. imprimeQrAhora waits for it to be empty, adds
     * the marker, and clears it on normal completion, PrinterException and IOException.
     */
    public static List imprimiendoQR = Collections.synchronizedList(new LinkedList());  
    
    public static boolean bloqueada = false;
    /**
     * Runs on the caller's thread and writes Formato.abrirCajon through a FileWriter with the
     * platform default charset, unlike the ticket methods, which use Cp850. Failures are only
     * printed.
     */
    public static void abreCajon()
    {
        if( !Formato.miniprinterCaja.equals( "NO" ) )
        try
        {
            PrintWriter impresora = new PrintWriter(new BufferedWriter(new FileWriter( Formato.miniprinterCaja )));    
            impresora.print( Formato.abrirCajon ); ///abre la gaveta
            impresora.flush();  
            impresora.close();
        }
        catch (Exception e)
        {
            System.out.println( e.toString() );
        }
    }
    /**
     * The write runs on a new thread so the caller does not block on the device. Each call opens
     * the path anew, and nothing orders the writes of calls made at nearly the same time.
     */
    public static void miniprinterCaja(final String linea)
    {
        if( Formato.miniprinterCaja.equals("NO"))
        {
            System.out.println("Lo que va a imprimir(miniprinter caja):\n" + linea);
        }
        else
        {
            final String lineaFinal = sustituirTexto(linea);

            Thread hiloCaja = new Thread()
            {
               public void run() 
               { 
                   try
                    {
                        PrintWriter impresora = new PrintWriter(new BufferedWriter(new OutputStreamWriter(new FileOutputStream(Formato.miniprinterCaja), "Cp850")));    
                        impresora.println( lineaFinal + Formato.cortaPapel );
                        impresora.flush();  
                        impresora.close();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }; 
            hiloCaja.start ();  
        }
    }
    
    /**
     * The three QR flags are computed on the caller's thread before the thread starts. In every QR
     * branch the text is printed without the cut, and the writer is closed later inside
     * imprimeQrAhora.
     */
    public static void miniprinterCaja(final String linea, final int clavenota, final boolean habilitadoLealtad )
    {
        if( Formato.miniprinterCaja.equals("NO"))
        {
            System.out.println("Lo que va a imprimir(miniprinter caja):\n" + linea);
        }
        else
        {
            System.out.println("miniprinterCaja---->>   linea:" + linea );
            final String lineaFinal = sustituirTexto(linea);
            
            // Requires both the cashier setting "IMPRESIÓN TICKET"/"13" and the
            // autofac_<clavenota>.png file, for example autofac_120.png for clavenota 120.
            final boolean qrAutoFac = Formato.oCajeroV.dameValor( "IMPRESIÓN TICKET", "13" ) && new File( Formato.sysroot + "/pyle/autofac/autofac_" + clavenota + ".png" ).exists();
            
            final boolean qrLealtad = habilitadoLealtad && new File( Formato.sysroot + "/pyle/lealtad/CODIGO2D_" + clavenota + ".png" ).exists(); 
            final boolean qrLealtadCuenta = habilitadoLealtad && new File( Formato.sysroot + "/pyle/lealtad/CODIGO2D_" + clavenota + "_C" + ".png" ).exists(); 
            
            Thread hiloCaja = new Thread()
            {
               public void run() 
               {
                   try
                    {
                        PrintWriter impresora = new PrintWriter(new BufferedWriter(new OutputStreamWriter(new FileOutputStream(Formato.miniprinterCaja), "Cp850")));    
                        // With loyalty disabled, only the autofac QR is considered. With loyalty
                        // enabled and clavenota > 0, branches are checked in this order: both
                        // files (combined first), autofac only, loyalty only, then the loyalty
                        // "_C" file. Any other case prints the text with the cut.
                        if(!habilitadoLealtad)
                        {
                            if(qrAutoFac )
                            {
                                impresora.println( lineaFinal );
                                imprimeQr( clavenota, impresora, "autofac" );   
                            }
                             else
                            {
                                impresora.println( lineaFinal + Formato.cortaPapel );
                                 impresora.flush();  
                                 impresora.close();

                            }
                        }
                        
                        else if( clavenota>0 && qrLealtad && qrAutoFac )
                        {
                            impresora.println( lineaFinal );
                            // Writes COMBINADA_<clavenota>.png, which the "ambos" branch of
                            // imprimeQrAhora then reads.
                            unirImagenes( clavenota, Formato.sysroot + "/pyle/autofac/autofac_" + clavenota + ".png" , Formato.sysroot + "/pyle/lealtad/CODIGO2D_" + clavenota + ".png" );                            
                            imprimeQr( clavenota, impresora, "ambos" );   
                        }
                        else if( clavenota>0 && !qrLealtad && qrAutoFac )
                        {
                            impresora.println( lineaFinal );
                            imprimeQr( clavenota, impresora, "autofac" );
                        }
                        else if( clavenota>0 && qrLealtad && !qrAutoFac )
                        {
                            impresora.println( lineaFinal );
                            imprimeQr( clavenota, impresora, "lealtad" );
                        }
                        else if( clavenota>0 && qrLealtadCuenta)
                        {
                            impresora.println( lineaFinal );
                            imprimeQr( clavenota, impresora, "lealtad" );
                        }
                        else
                        {
                            impresora.println( lineaFinal + Formato.cortaPapel );
                                 impresora.flush();  
                                 impresora.close();

                        }
                    }
                    catch (Exception e)
                    {
                            e.printStackTrace();
                    }
                }
            };
            hiloCaja.start ();
        }
            
        
    }
    
    /**
     * Synchronized on the Impresora class. Every exception, including InterruptedException, is
     * printed and not rethrown, so the ticket thread ends normally.
     */
    public static synchronized void imprimeQr( int clavenota, PrintWriter impresora, String tipoQr )
    {
        try {
            imprimeQrAhora( clavenota, impresora, tipoQr );
        } catch (Exception e) {
               e.printStackTrace();
        } 
     }
    
    public static void imprimeQrAhora( int clavenota, PrintWriter impresora, String tipoQr ) throws InterruptedException 
    {
        synchronized (imprimiendoQR)
        {
            // espera a que termine la impresion de QR en curso
            while( !imprimiendoQR.isEmpty() )
            {
                // Waits in 10 ms steps on the list's monitor, which releases it while waiting.
                imprimiendoQR.wait(10);
            }
            
            imprimiendoQR.add("El sistema esta imprimiendoQR");
            
            BufferedImage img = null;
            String printerName = "";
            try
            {
                // Image choice: "ambos" reads the combined file and "autofac" reads the autofac
                // file. Any other type uses lealtadexterno.png when the "IMPRESIÓN TICKET"/"13"
                // string is non-empty, otherwise CODIGO2D_<clavenota>.png, otherwise the "_C"
                // file. When the chosen file is absent, img stays null.
                if( tipoQr.equals( "ambos" ) )
                {
                    img = ImageIO.read(new File( Formato.sysroot + "/pyle/autofac/COMBINADA_" +clavenota+ ".png" ) );  
                }
                else if( tipoQr.equals( "autofac" ) )
                {
                    if( new File( Formato.sysroot + "/pyle/autofac/autofac_" +clavenota+ ".png" ).exists() )
                    {
                        img = ImageIO.read(new File( Formato.sysroot + "/pyle/autofac/autofac_" +clavenota+ ".png" ) );  
                    }
                }
                else if( !Formato.oCajeroV.dameCadena( "IMPRESIÓN TICKET", "13" ).isEmpty())
                {
                    if( new File( new StringBuilder().append(Formato.sysroot).append("/pyle/lealtad/").append("lealtadexterno").append(".png").toString() ).exists() )
                    {
                        img = ImageIO.read(new File( new StringBuilder().append(Formato.sysroot).append("/pyle/lealtad/").append("lealtadexterno").append(".png").toString() ));  
                    }
                }
                else if( new File( Formato.sysroot + "/pyle/lealtad/CODIGO2D_" +clavenota+ ".png" ).exists() )
                {
                    img = ImageIO.read(new File( Formato.sysroot + "/pyle/lealtad/CODIGO2D_" +clavenota+ ".png" ) );  
                }
                else if( new File( Formato.sysroot + "/pyle/lealtad/CODIGO2D_" +clavenota+ "_C" + ".png" ).exists() )
                {
                    img = ImageIO.read(new File( Formato.sysroot + "/pyle/lealtad/CODIGO2D_" +clavenota+ "_C" + ".png" ) );  
                }
                    
                PrinterJob printJob = PrinterJob.getPrinterJob();
                PrintService[] printServices = PrinterJob.lookupPrintServices();
 
                // nombre de la impresora sin la ruta de red
                printerName = "" + Formato.miniprinterCaja;
                // Keeps only the text after the last backslash, so "\\\\server\\TICKET" becomes
                // "TICKET". A name without a backslash gives lastIndexOf -1, and +1 keeps the
                // whole string.
                printerName = printerName.substring( printerName.lastIndexOf( '\\' ) + 1 );
                // Names are compared case-insensitively. If several services match, the last one
                // wins; if none match, the job keeps whatever service PrinterJob chose by default.
                for (PrintService printer : printServices) {
                    if ( printer.getName().toUpperCase().equals( printerName.toUpperCase() ) ) {
                      try {
                        printJob.setPrintService( printer );
                      }
                      catch (PrinterException ex) {
                      }
                    }
                }
          
                try {
                  PageFormat pageFormat = printJob.defaultPage();
                  
                  Paper paper = new Paper();
                  paper.setSize(0d, 0d);            
                  paper.setImageableArea(0, 0,  0d, 0d);    
                  pageFormat.setPaper(paper);
                  if( tipoQr.equals( "ambos" ) )
                     printJob.setPrintable(new ImagePrintable(printJob, img, 0d, -16), pageFormat);
                  else    
                     printJob.setPrintable(new ImagePrintable(printJob, img, 70d, -16), pageFormat);
                  // The text writer is closed before the image is sent, so the text reaches the
                  // device first and the raster is appended after it.
                  impresora.flush();  
                  impresora.close();
                  
                  // Sin servicios de impresion (Linux sin CUPS) la impresora es el archivo o
                  // dispositivo de Formato.miniprinterCaja: la imagen va ahi tras el texto.
                  if( printJob.getPrintService() == null )
                      escribeImagenEscPos( img, Formato.miniprinterCaja );
                  else
                  printJob.print();  
                  // The marker is cleared only after a fixed 1.5 s pause, with the monitor still
                  // held, so the next QR job waits at least that long.
                  try{Thread.sleep(1500);}
                  catch(Exception e){e.printStackTrace();}
                  imprimiendoQR.clear();
                }
                catch (PrinterException prt) {
                   imprimiendoQR.clear();
                  prt.printStackTrace();
                }
                
            }catch (IOException ex) {
                // Reached when an image read or the raster write fails. The marker is cleared and
                // the text writer is closed so the ticket text is not left unflushed.
                imprimiendoQR.clear();
                impresora.flush();  
                impresora.close();
                System.out.println( "No se pudo leer la imagen" );
            }
        }    
    }
    
    /**
     * Appends the image to the device or file as an ESC/POS raster (GS v 0, one bit per dot, dark
     * pixels print), followed by the paper cut. A null image writes only the cut.
     */
    private static void escribeImagenEscPos( BufferedImage img, String dispositivo ) throws IOException
    {
        ByteArrayOutputStream datos = new ByteArrayOutputStream();
        if( img != null )
        {
            // Row width is rounded up to whole bytes: a 203 px wide image gives (203+7)/8 = 26
            // bytes. The header stores width and height as low byte then high byte, so a height of
            // 300 is written as 44, 1.
            int anchoBytes = ( img.getWidth() + 7 ) / 8;
            datos.write( new byte[]{ 0x1D, 'v', '0', 0, (byte) anchoBytes, (byte) ( anchoBytes >> 8 ), (byte) img.getHeight(), (byte) ( img.getHeight() >> 8 ) } );
            for( int y = 0; y < img.getHeight(); y++ )
            {
                for( int b = 0; b < anchoBytes; b++ )
                {
                    int octeto = 0;
                    // The leftmost pixel maps to bit 0x80. Bits past the image width in the last
                    // byte of a row stay 0 and print nothing.
                    for( int i = 0; i < 8 && b * 8 + i < img.getWidth(); i++ )
                    {
                        int rgb = img.getRGB( b * 8 + i, y );
                        // A pixel prints when it is at least half opaque and its R+G+B sum is
                        // below 384 (mean below 128). For example, opaque (30,30,30) sums to 90
                        // and prints, while transparent pixels never print.
                        if( ( rgb >>> 24 ) >= 128 && ( ( rgb >> 16 & 0xFF ) + ( rgb >> 8 & 0xFF ) + ( rgb & 0xFF ) ) < 384 )
                            octeto |= 0x80 >> i;
                    }
                    datos.write( octeto );
                }
            }
        }
        datos.write( Formato.cortaPapel.getBytes( "Cp850" ) );
        // Opened in append mode so the raster follows the ticket text already written to the same
        // path instead of replacing it.
        FileOutputStream salida = new FileOutputStream( dispositivo, true );
        try
        {
            salida.write( datos.toByteArray() );
        }
        finally
        {
            salida.close();
        }
    }
    
    /**
     * Returns the line unchanged when the substitution table is null or empty. String.replace
     * changes every occurrence of a key.
     */
    private static String sustituirTexto( String LineaTemp )
    {
        if( Formato.oCajeroV.catalogo.sustituirTexto != null && !Formato.oCajeroV.catalogo.sustituirTexto.isEmpty() )
        {
            Enumeration cadena = Formato.oCajeroV.catalogo.sustituirTexto.keys();
            String palabra = "";
            
            while( cadena.hasMoreElements() )
            {
                palabra = cadena.nextElement().toString();
                
                // Each key and its value are taken as plain text. Keys are applied in enumeration
                // order, so later keys also match text inserted by earlier ones.
                LineaTemp = LineaTemp.replace( palabra, Formato.oCajeroV.catalogo.sustituirTexto.get( palabra ).toString() );
            }
        }
        return LineaTemp;
    }
    
    /**
     * Joins the two images horizontally with a 10 px gap, top-aligned. For example, 200x200 and
     * 150x180 give a 360x200 image. Uncovered areas stay transparent and so print blank in
     * escribeImagenEscPos. If a read fails, the exception is printed and no combined file is
     * written.
     */
    private static void unirImagenes(int claveNota, String imgQr1, String imgQr2) {
        try {
            // Leer las dos imágenes PNG
            BufferedImage imagen1 = ImageIO.read(new File(imgQr1));
            BufferedImage imagen2 = ImageIO.read(new File(imgQr2));

            // Espacio entre las imágenes
            int espacioEntreImagenes = 10;

            // Calcular el tamaño de la imagen combinada
            int anchoUnido = imagen1.getWidth() + espacioEntreImagenes + imagen2.getWidth();
            int altoUnido = Math.max(imagen1.getHeight(), imagen2.getHeight());

            // Crear una nueva imagen en blanco con el tamaño necesario
            BufferedImage imagenUnida = new BufferedImage(anchoUnido, altoUnido, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g2d = imagenUnida.createGraphics();

            // Dibujar las imágenes en la nueva imagen
            g2d.drawImage(imagen1, 0, 0, null);  // Dibuja la primera imagen
            g2d.drawImage(imagen2, imagen1.getWidth() + espacioEntreImagenes, 0, null);  // Dibuja la segunda imagen a la derecha de la primera

            // Liberar recursos gráficos
            g2d.dispose();

            // Guardar la imagen combinada
            ImageIO.write(imagenUnida, "PNG", new File(Formato.sysroot + "/pyle/autofac/COMBINADA_" +claveNota+ ".png"));
            System.out.println("Las imágenes se han unido correctamente.");
            

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
