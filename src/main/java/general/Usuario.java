/*
 * Provides user login checks and password or fingerprint prompts for the point of sale. The
 * constructor copies per-user tables out of the given Hashtable and loads fingerprint records from
 * the cajeroVirtual. The pidePassword* methods build small Swing windows that all share one frame
 * field, and this object listens to its own buttons so that actionPerformed can route clicks back.
 * The es* role checks and generaClave look a password up in those tables. The fingerprint methods
 * pick one reader path, trying a reader service first, then a OneTouch reader, then the local
 * HuellaDigital.
 */
package general;

import VeriFinger.FingerprintData;

import com.digitalpersona.onetouch.DPFPFeatureSet;
import com.digitalpersona.onetouch.DPFPTemplate;

import jaldaRix.Roles;

import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPasswordField;

import mx.talvatec.serviciosPDV.manejadores.manejadorLectores.lectores.enums.PropositoLectura;
import mx.talvatec.serviciosPDV.manejadores.manejadorLectores.manejadorLectores;

import pdv.PDV;

import rmi.cajeroVirtual;

/**
 * It is its own ActionListener, FocusListener and KeyListener for every component it builds, but
 * only actionPerformed has a body.
 */
public class Usuario implements ActionListener, FocusListener, KeyListener {

	/**
	 * Maps a password to a role string, which the es* methods read.
	 */
	private Hashtable usuarios;
	private Hashtable nombresusuarios;
	/**
	 * Maps a password to the key string that generaClave returns.
	 */
	private Hashtable claves;
	private Hashtable nombres;
	/**
	 * Keys are captured fingerprint objects (DPFPTemplate or FingerprintData, depending on the
	 * reader path). The matching loops return each key's value as a String.
	 */
	private Hashtable huellas;
	private Hashtable tipoClave;

	/**
	 * Maps a user key to a display name, which getNombreU reads.
	 */
	private Hashtable nombreUsuario;

	double claveSucursal;

	public String idmaquina;

	public boolean existeMatriz = false;
	public JLabel mensajes;
	/**
	 * Holds only the most recent window. Each window builder and error() dispose it before
	 * replacing it, so only one of these windows is open at a time.
	 */
	public JFrame frame;
	public JDialog dialog;
	public PDV pdv;
	public FingerprintData huella; // huella actual
	/**
	 * Set only through setLectora. When true, the pidePassword* methods lock the new password
	 * field so that entry is expected by fingerprint.
	 */
	public boolean lectora; // determina si existe lector de huella digital
	public HuellaDigital huellaDigital;

	JPasswordField passwCajero;
	JPasswordField passwEncargado;
	JPasswordField passwGerente;
	JPasswordField passwCajeroRes;

	JButton botonEncargado;
	JButton botonCajero;
	JButton botonGerente;
	JButton CancelarB;
	JButton HuellaB;
	JButton botonCajeroRes;

	JComboBox usuariosCB;

	cajeroVirtual oCajeroV;

	/**
	 * The hUsuario entries are cast without checks. A missing key leaves that field null, and the
	 * first lookup on it throws a NullPointerException; for example, with no "usuarios" entry,
	 * esCajero fails.
	 */
	public Usuario(cajeroVirtual cajero, Hashtable hUsuario, PDV pdv) {

		claveSucursal = cajero.ObtieneClaveSucursal();
		huellaDigital = new HuellaDigital();
		huellas = cajero.getHuellasUsuarios();
		oCajeroV = cajero;
		this.pdv = pdv;
		tipoClave = (Hashtable) hUsuario.get("tipoClave");
		claves = (Hashtable) hUsuario.get("claves");
		usuarios = (Hashtable) hUsuario.get("usuarios");
		nombres = (Hashtable) hUsuario.get("nombres");
		nombreUsuario = (Hashtable) hUsuario.get("nombreUsuario");
		nombresusuarios = (Hashtable) hUsuario.get("nombresusuarios");

		// Llenando todas los roles que estan en cada uno de los usarios
		Roles.llenarRoles((Hashtable) hUsuario.get("Roles"));
	}

	/**
	 * The branches are separate ifs, not else-ifs. A button rebuilds its window only while its
	 * field is non-editable, which happens only after a pidePassword* call with lectora true. With
	 * lectora false, Aceptar does nothing here.
	 */
	public void actionPerformed(ActionEvent evt) {

		if (evt.getSource() == CancelarB && frame != null) {
			frame.setVisible(false);
		}

		if (evt.getSource() == HuellaB) {
		}

		if (evt.getSource() == botonCajeroRes && passwCajeroRes.isEditable() == false)
			pidePasswordCajeroRestringido();

		if (evt.getSource() == botonCajero && passwCajero.isEditable() == false) {
			pidePasswordCajero();
		}

		if (evt.getSource() == botonEncargado && passwEncargado.isEditable() == false) {
			pidePasswordEncargado();
		}

		if (evt.getSource() == botonGerente && passwGerente.isEditable() == false) {
			pidePasswordGerente();
		}

	}

	public void focusLost(FocusEvent e) {
	}

	public void focusGained(FocusEvent e) {
	}

	public void keyReleased(KeyEvent e) {
	}

	public void keyTyped(KeyEvent e) {
	}

	public void keyPressed(KeyEvent e) {
	}

	/**
	 * Unlike the other pidePassword* methods, this one locks the field when a reader is present
	 * but starts no fingerprint step.
	 */
	public void pidePasswordCajero() {

		passwordCajero();

		if (lectora) {

			passwCajero.setEditable(false);
		}

	}

	/**
	 * Matches only the exact lower-case or upper-case spelling, so a stored role of "Cajero"
	 * yields false. An unknown password also yields false. A null password throws, because
	 * Hashtable rejects null keys.
	 */
	public boolean esCajero(String password) {

		if (usuarios.containsKey(password)
				&& (usuarios.get(password).toString().equals("cajero") || usuarios.get(password).toString().equals("CAJERO")))
			return true;

		return false;
	}

	public boolean esEncargado(String password) {

		if (usuarios.containsKey(password)
				&& (usuarios.get(password).toString().equals("encargado") || usuarios.get(password).toString().equals("ENCARGADO")))
			return true;

		return false;
	}

	public boolean esGerente(String password) {

		if (usuarios.containsKey(password)
				&& (usuarios.get(password).toString().equals("gerente") || usuarios.get(password).toString().equals("GERENTE")))
			return true;

		return false;
	}

	public boolean esSupervisor(String password) {

		if (usuarios.containsKey(password)
				&& (usuarios.get(password).toString().equals("supervisor") || usuarios.get(password).toString().equals("SUPERVISOR")))
			return true;

		return false;
	}

	/**
	 * Returns an empty string for an unknown password, so callers cannot tell it apart from a key
	 * that is stored as empty.
	 */
	public String generaClave(String password) {

		String temp = "";
		if (claves.containsKey(password))
			temp = claves.get(password).toString();

		return temp;
	}

	public void pidePasswordCajeroRestringido() {

		passwordCajeroRestringido();
		if (lectora) {

			passwCajeroRes.setEditable(false);
			huellaCajeroRestringido();
		}
	}

	/**
	 * The asterisk in the title is the only visible difference from the plain cajero window. Every
	 * call creates a new field and button, so listeners never pile up on old components.
	 */
	public void passwordCajeroRestringido() {

		// Only the last window is referenced, so the previous one is disposed before frame is
		// replaced.
		if (frame != null)
			frame.dispose();
		passwCajeroRes = new JPasswordField(10);
		passwCajeroRes.addFocusListener(this);
		passwCajeroRes.addActionListener(this);
		passwCajeroRes.addKeyListener(this);
		JLabel label2 = new JLabel("Password Cajero:");
		botonCajeroRes = new JButton("Aceptar");
		botonCajeroRes.setMnemonic('A');
		botonCajeroRes.addFocusListener(this);
		botonCajeroRes.addActionListener(this);
		botonCajeroRes.addKeyListener(this);
		mensajes = new JLabel("--- Ejemplo Sistemas ---");
		frame = new JFrame("Password Cajero*");
		frame.setSize(220, 165);
		frame.getContentPane().setLayout(new FlowLayout());
		frame.getContentPane().add(label2);
		frame.getContentPane().add(passwCajeroRes);
		frame.getContentPane().add(botonCajeroRes);
		frame.getContentPane().add(mensajes);
		frame.getContentPane().setSize(220, 160);
		frame.setVisible(true);

		// Focus is requested after setVisible so that the new field, rather than the button,
		// receives the typed password.
		passwCajeroRes.setFocusable(true);
		passwCajeroRes.requestFocusInWindow();
	}

	/**
	 * The field huella is cleared before the lookup, so the lookup always receives null. With
	 * obtenPassoword as shown, the early return is taken every time and the method has no further
	 * effect.
	 */
	public void huellaCajeroRestringido() {
		huella = null;

		String password = obtenPassoword(huella);
		if (password == null)
			return;
	}

	public void passwordCajero() {

		if (frame != null)
			frame.dispose();
		passwCajero = new JPasswordField(10);
		passwCajero.addFocusListener(this);
		passwCajero.addActionListener(this);
		passwCajero.addKeyListener(this);
		JLabel label2 = new JLabel("Password Cajero:");
		botonCajero = new JButton("Aceptar");
		botonCajero.setMnemonic('A');
		botonCajero.addFocusListener(this);
		botonCajero.addActionListener(this);
		botonCajero.addKeyListener(this);
		mensajes = new JLabel("--- Ejemplo Sistemas ---");
		frame = new JFrame("Password Cajero");
		frame.setSize(220, 165);
		frame.getContentPane().setLayout(new FlowLayout());
		frame.getContentPane().add(label2);
		frame.getContentPane().add(passwCajero);
		frame.getContentPane().add(botonCajero);
		frame.getContentPane().add(mensajes);
		frame.getContentPane().setSize(220, 160);
		frame.setVisible(true);
		passwCajero.setFocusable(true);
		passwCajero.requestFocusInWindow();
	}

	/**
	 * Same sequence as the restricted cashier: build the window, then with a reader lock the field
	 * and start the fingerprint step.
	 */
	public void pidePasswordEncargado() {
		passwordEncargado();
		if (lectora) {
			passwEncargado.setEditable(false);
			huellaEncargado();
		}
	}

	/**
	 * The lookup receives a null huella and, with obtenPassoword as shown, returns at once.
	 */
	public void huellaEncargado() {
		huella = null;

		String password = obtenPassoword(huella);
		if (password == null)
			return;
	}

	public void passwordEncargado() {
		if (frame != null)
			frame.dispose();
		passwEncargado = new JPasswordField(10);
		passwEncargado.addFocusListener(this);
		passwEncargado.addActionListener(this);
		passwEncargado.addKeyListener(this);
		JLabel label2 = new JLabel("Password Encargado:");
		botonEncargado = new JButton("Aceptar");
		botonEncargado.setMnemonic('A');
		botonEncargado.addFocusListener(this);
		botonEncargado.addActionListener(this);
		botonEncargado.addKeyListener(this);
		mensajes = new JLabel("--- Ejemplo Sistemas ---");
		frame = new JFrame("Password Encargado");
		frame.setSize(220, 165);
		frame.getContentPane().setLayout(new FlowLayout());
		frame.getContentPane().add(label2);
		frame.getContentPane().add(passwEncargado);
		frame.getContentPane().add(botonEncargado);
		frame.getContentPane().add(mensajes);
		frame.getContentPane().setSize(220, 160);
		frame.setVisible(true);
		passwEncargado.setFocusable(true);
		passwEncargado.requestFocusInWindow();
	}

	/**
	 * Same sequence as pidePasswordEncargado, but for the gerente window.
	 */
	public void pidePasswordGerente() {
		passwordGerente();
		if (lectora) {
			passwGerente.setEditable(false);
			huellaGerente();
		}
	}

	public void huellaGerente() {
		huella = null;

		String password = obtenPassoword(huella);
		if (password == null)
			return;
	}

	public void passwordGerente() {

		if (frame != null)
			frame.dispose();
		passwGerente = new JPasswordField(10);
		passwGerente.addFocusListener(this);
		passwGerente.addActionListener(this);
		passwGerente.addKeyListener(this);
		JLabel label2 = new JLabel("Password Gerente:");
		botonGerente = new JButton("Aceptar");
		botonGerente.setMnemonic('A');
		botonGerente.addFocusListener(this);
		botonGerente.addActionListener(this);
		botonGerente.addKeyListener(this);
		mensajes = new JLabel("--- Ejemplo Sistemas ---");
		frame = new JFrame("Password Gerente");
		frame.setSize(220, 165);
		frame.getContentPane().setLayout(new FlowLayout());
		frame.getContentPane().add(label2);
		frame.getContentPane().add(passwGerente);
		frame.getContentPane().add(botonGerente);
		frame.getContentPane().add(mensajes);
		frame.getContentPane().setSize(220, 160);
		frame.setVisible(true);
		passwGerente.setFocusable(true);
		passwGerente.requestFocusInWindow();
	}

	/**
	 * Because it reuses frame, showing an error closes any open password window. Cerrar only hides
	 * the frame through actionPerformed, and the next builder call disposes it.
	 */
	public void error(String msj) {
		if (frame != null)
			frame.dispose();
		frame = new JFrame("Error en sistema");
		frame.setSize(450, 160);
		Container content = frame.getContentPane();
		content.setLayout(new FlowLayout());
		mensajes = new JLabel(msj);
		content.add(mensajes);
		CancelarB = new JButton("Cerrar");

		CancelarB.setMnemonic('C');
		CancelarB.addFocusListener(this);
		CancelarB.addActionListener(this);
		CancelarB.addKeyListener(this);
		content.add(CancelarB);
		content.setSize(450, 160);
		frame.setVisible(true);
	}

	// Sin implementación: siempre devuelve null
	public String obtenPassoword(FingerprintData huella) {

		String clave = null;

		return clave;
	}

	/**
	 * Returns the value stored for the first matching fingerprint. It returns "" when nothing
	 * matches or when any exception occurs, so a failure looks the same as no match. The reader
	 * checks use pdv.oCajeroV, while the service call passes this object's oCajeroV field.
	 */
	public String obtenerPasswordUsuario(Object oHuella) {

		System.out.println("La huella en obtenerPasswordUsuario:" + oHuella);
		huella = null;

		if (pdv.oCajeroV.HayLectoraServicio()) {
			try {
				return manejadorLectores.validaHuellaManejador(oCajeroV, huellas, oHuella);
			} catch (Exception ex) {
				ex.printStackTrace();
				return "";
			}
		} else if (pdv.oCajeroV.HayLectoraOneTouch()) {
			System.out.println("Entra a one touch");
			try {
				// If the capture came from another reader type, this cast throws
				// ClassCastException, which the catch turns into "".
				DPFPFeatureSet huellaFeaturesOneTouch = (DPFPFeatureSet) oHuella;
				System.out.println("Huellas " + huellas.size());

				if (huellaFeaturesOneTouch != null) {
					// Linear scan over all keys, in Hashtable enumeration order, which is not
					// fixed. If two templates match, either user's value may be returned.
					Enumeration e = huellas.keys();

					while (e.hasMoreElements()) {

						// Every key must be a DPFPTemplate on this path; a key of another type
						// throws, and the method returns "".
						DPFPTemplate template = (DPFPTemplate) e.nextElement();
						System.out.println("Template " + template);

						if (CapturaHuella.compararHuellas(template, huellaFeaturesOneTouch))
							return huellas.get(template).toString();

					}
				}
				return "";
			} catch (Exception e) {
				e.printStackTrace();
				return "";
			}
		} else {
			try {

				// Overwrites the shared huella field with the argument, so obtenerHuella and later
				// calls see this value.
				huella = (FingerprintData) oHuella;
				if (huella != null) {
					Enumeration e = huellas.keys();

					while (e.hasMoreElements()) {
						FingerprintData huella2 = (FingerprintData) e.nextElement();
						if (huellaDigital.comparar(huella, huella2))
							return huellas.get(huella2).toString();
					}
				}
				return "";
			} catch (Exception e) {
				e.printStackTrace();
				return "";
			}
		}
	}

	/**
	 * A non-null dialog is kept in the field, so a later call with null reuses the last dialog as
	 * the owner of the service or OneTouch capture.
	 */
	public Object obtenerHuella(JDialog dialog) {
		if (dialog != null)
			this.dialog = dialog;

		huella = null;

		// Ensures a label exists even when no password window has been built, because the local
		// reader is given this object.
		if (mensajes == null)
			mensajes = new JLabel("--- Ejemplo Sistemas ---");

		// The service and OneTouch paths return their capture directly. The local path returns
		// whatever huella holds after conectarLectora(this) returns, and that field was set to
		// null just above.
		if (pdv.oCajeroV.HayLectoraServicio()) {
			Object huellaServicio = manejadorLectores.tomarHuellaSencilla(pdv.getRoot().getScene().getWindow(), this.dialog, oCajeroV,
					PropositoLectura.LECTURA_VALIDACION);
			return huellaServicio;
		} else if (pdv.oCajeroV.HayLectoraOneTouch()) {
			DPFPFeatureSet huellaFeaturesOneTouch = CapturaHuella.tomarHuellaSencilla(pdv.getRoot().getScene().getWindow(), this.dialog);
			return huellaFeaturesOneTouch;
		} else {
			huellaDigital.conectarLectora(this);
		}

		return huella;
	}

	/**
	 * Call this before pidePassword*, because those methods read lectora when they lock the field.
	 */
	public void setLectora(boolean hayLectora) {
		lectora = hayLectora;
	}

	/**
	 * Returns null for an unknown key. A stored value that is not a String throws
	 * ClassCastException.
	 */
	public String getNombreU(String claveUsuario) {
		String nombreU = null;
		if (nombreUsuario.containsKey(claveUsuario))
			nombreU = (String) nombreUsuario.get(claveUsuario);

		return nombreU;
	}

}
