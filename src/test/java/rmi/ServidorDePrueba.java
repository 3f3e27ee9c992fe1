package rmi;

import general.Formato;
import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Hashtable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import javafx.application.Platform;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.Timer;
import pdv.PDV;
import servidor.ServidorRmi;

/** Set-up the tests share: the stand-in server in this JVM, a temporary sysroot pointing at it, the JavaFX toolkit, the cashier. */
public class ServidorDePrueba {

	/** Starts servidor.ServidorRmi (stubs/servidor/datos.json) on a free port and makes a temporary sysroot whose ip.cfg points at it,
	 * set as Formato.sysroot and Formato.sysroot2; with propiedades also as the "sysroot"/"sysroot2" properties Formato reads when it loads. */
	public static ServidorRmi inicia(boolean propiedades) throws Exception {
		return inicia(propiedades, true);
	}

	/** As inicia, but Formato.sysroot2 stays where it is (where the build compiled the ticket templates). */
	public static ServidorRmi iniciaSinSysroot2() throws Exception {
		return inicia(false, false);
	}

	private static boolean avisoDeRegistro;

	/** The VeriFinger stand-in is unregistered, so each HuellaDigital (built with every connected cashier's Usuario) shows
	 * the modal "Registration failed!"; the tests close it as it opens, as the user's OK does, and HuellaDigital stops that reader.
	 * JavaFX starts first, as in the program: started after a Swing window, it can die of an X error. */
	public static synchronized void cierraAvisoDeRegistro() throws Exception {
		if (avisoDeRegistro)
			return;
		avisoDeRegistro = true;
		iniciaFX();
		Toolkit.getDefaultToolkit().addAWTEventListener(e -> {
			if (e.getID() == WindowEvent.WINDOW_OPENED && e.getSource() instanceof JDialog d
					&& d.getContentPane().getComponent(0) instanceof JOptionPane p && "Registration failed!".equals(p.getMessage())) {
				// disposed again for two seconds: shown off the event thread, the dialog can open before its modal loop starts,
				// and a dispose before that leaves the loop waiting
				int[] veces = {0};
				new Timer(100, a -> { d.dispose(); if (++veces[0] == 20) ((Timer) a.getSource()).stop(); }).start();
			}
		}, AWTEvent.WINDOW_EVENT_MASK);
	}

	private static ServidorRmi inicia(boolean propiedades, boolean sysroot2) throws Exception {
		cierraAvisoDeRegistro();
		int puerto;
		try (ServerSocket s = new ServerSocket(0)) {
			puerto = s.getLocalPort();
		}
		ServidorRmi servidor = ServidorRmi.inicia(puerto, new File("stubs/servidor/datos.json").getAbsolutePath());
		Path sysroot = Files.createTempDirectory("sysroot");
		Path config = Files.createDirectories(sysroot.resolve("talvatec/include/config"));
		Files.writeString(config.resolve("ip.cfg"), "127.0.0.1:" + puerto + "\nMCLE\n1\n0\n");
		if (propiedades) {
			System.setProperty("sysroot", sysroot.toString());
			System.setProperty("sysroot2", sysroot.toString());
		}
		Formato.sysroot = sysroot.toString();
		if (sysroot2)
			Formato.sysroot2 = sysroot.toString();
		return servidor;
	}

	/** The cashier of the terminal, connected through the sysroot's ip.cfg. */
	public static cajeroVirtual cajero(PDV pdv) {
		return new cajeroVirtual(pdv) {
			// The disk id comes from "cmd.exe /C dir" (stubs/bin), which the test's PATH may lack.
			@Override
			public String iddisco() {
				return "1A2B-3C4D";
			}
		};
	}

	/** An open note on the table as the sale screen sends it, one of each product {clave, descripcion, importe (its price)}; returns its number. */
	public static int notaEnMesa(cajeroVirtual cajero, ServidorRmi servidor, int mesa, Object[]... productos) throws Exception {
		Hashtable n = cajero.newNota(), cantidades = new Hashtable(), descripciones = new Hashtable(), importes = new Hashtable();
		Hashtable precios = new Hashtable();
		for (Object[] p : productos) {
			cantidades.put(p[0], 1.0);
			descripciones.put(p[0], p[1]);
			importes.put(p[0], p[2]);
			precios.put(p[0], p[2]);
		}
		n.put("tipoVenta", 1);
		n.put("mesa", mesa);
		n.put("cantidades", cantidades);
		n.put("descripciones", descripciones);
		n.put("importes", importes);
		n.put("precios", precios);
		cajero.agregaNota(n);
		return servidor.mesasGet(mesa);
	}

	/** A cashier with its sale screen (PDV, an Application whose fields are JavaFX controls, prices the products). */
	public static cajeroVirtual cajeroConPDV() throws Exception {
		iniciaFX();
		PDV pdv = new PDV();
		cajeroVirtual cajero = cajero(pdv);
		pdv.oCajeroV = cajero;
		return cajero;
	}

	/** Starts the JavaFX toolkit once per JVM and keeps it running when windows close. */
	public static void iniciaFX() throws Exception {
		CompletableFuture<Void> listo = new CompletableFuture<>();
		try {
			Platform.startup(() -> listo.complete(null));
			listo.get(10, TimeUnit.SECONDS);
		} catch (IllegalStateException yaIniciado) {
		}
		Platform.setImplicitExit(false);
	}
}
