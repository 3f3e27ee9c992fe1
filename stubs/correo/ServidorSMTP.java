// Stand-in for the outside mail server the invoices are sent through
// (FacturaElectronicaV40.enviarMailGeneral; system properties smtp.host / smtp.port, default
// localhost:2525). A tiny SMTP server: it accepts every message (HELO/EHLO, MAIL, RCPT, DATA,
// RSET, NOOP, QUIT) and keeps each one as a .eml file in its folder.
// Run: java correo.ServidorSMTP [port=2525] [folder=correos]
package correo;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.Writer;
import java.io.OutputStreamWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

public class ServidorSMTP {
    static final AtomicInteger contador = new AtomicInteger();

    public static void main(String[] args) throws Exception {
        int puerto = args.length > 0 ? Integer.parseInt(args[0]) : 2525;
        File carpeta = new File(args.length > 1 ? args[1] : "correos");
        carpeta.mkdirs();
        ServerSocket server = new ServerSocket(puerto);
        System.out.println("SMTP de prueba en el puerto " + puerto + ", correos en " + carpeta.getAbsolutePath());
        while (true) {
            Socket s = server.accept();
            new Thread(() -> atiende(s, carpeta)).start();
        }
    }

    static void atiende(Socket s, File carpeta) {
        try (s) {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            Writer out = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8);
            responde(out, "220 localhost SMTP de prueba");
            StringBuilder sobre = new StringBuilder();
            String linea;
            while ((linea = in.readLine()) != null) {
                String comando = linea.length() >= 4 ? linea.substring(0, 4).toUpperCase() : linea.toUpperCase();
                // Unlike an SMTP server that keeps to RFC 5321, this one does not check command
                // order, so DATA is accepted with no MAIL or RCPT before it; commands it does not
                // know, such as AUTH or STARTTLS (read by its first four letters, STAR), get 502.
                switch (comando) {
                    case "HELO":
                    case "EHLO":
                    case "NOOP":
                        responde(out, "250 OK");
                        break;
                    case "RSET":
                        sobre.setLength(0);
                        responde(out, "250 OK");
                        break;
                    case "MAIL":
                    case "RCPT":
                        sobre.append("X-Envelope: ").append(linea).append("\r\n");
                        responde(out, "250 OK");
                        break;
                    case "DATA":
                        responde(out, "354 Fin con <CRLF>.<CRLF>");
                        StringBuilder mensaje = new StringBuilder(sobre);
                        while ((linea = in.readLine()) != null && !linea.equals(".")) {
                            mensaje.append(linea.startsWith("..") ? linea.substring(1) : linea).append("\r\n");
                        }
                        File f = new File(carpeta, "correo-" + System.currentTimeMillis() + "-" + contador.incrementAndGet() + ".eml");
                        Files.write(f.toPath(), mensaje.toString().getBytes(StandardCharsets.UTF_8));
                        sobre.setLength(0);
                        responde(out, "250 OK guardado " + f.getName());
                        break;
                    case "QUIT":
                        responde(out, "221 Adios");
                        return;
                    default:
                        responde(out, "502 Comando no implementado");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static void responde(Writer out, String linea) throws Exception {
        out.write(linea + "\r\n");
        out.flush();
    }
}
