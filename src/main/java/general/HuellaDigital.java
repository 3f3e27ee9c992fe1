/*
 * Sets up a fingerprint matching library (VeriFingerWrapper) and a scanner manager (ScanMan_2),
 * captures one fingerprint into a feature template, and compares two templates. The constructor
 * loads Settings, starts both native libraries, registers when needed and applies the matching
 * parameters. conectarLectora calls obtenerImagenScanner, which starts capture on every scanner
 * with a FingerprintDlg as listener, blocks until the dialog closes, and copies the image out. It
 * then extracts features and stores them on the Usuario. comparar verifies two templates against a
 * fixed similarity threshold, and desconectarLectora or terminar finalize both libraries.
 */
package general;

import ScanMan.ScanMan_2;
import ScanMan.ScannerEventListener;

import VeriFinger.FingerprintData;
import VeriFinger.VeriFingerFeatures;
import VeriFinger.VeriFingerMatchDetails;
import VeriFinger.VeriFingerWrapper;

import java.awt.Image;
import java.awt.Toolkit;

import javafx.stage.Window;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import neurotechnologija.utils.Utils;

import pdv.PDV;

import rmi.cajeroVirtual;

public class HuellaDigital {

    public FingerprintData huella;
    /**
     * Reset to 100 at the end of each call to obtenerImagenScanner that returns true.
     */
    private int zoom = 100;
    /** Minimal zoom in percentage */
    private static final int ZOOM_MIN = 50;
    /** Maximal zoom in percentage */
    private static final int ZOOM_MAX = 1000;
    /** Zooming step 	in percentage */
    private static final int ZOOM_STEP = 50;

    /** Number of images to generate template from */
    private static final int GEN_IMAGE_COUNT = 3;

    /**
     * Settings must be loaded first because iniciar reads regParam, registrationKey,
     * matchingSpeed, vfMode and maximalRotation from it. The two assignments afterwards override
     * any value from the file, so extraction in conectarLectora always uses 500 dpi.
     */
    public HuellaDigital() {
        leerConfiguracion();
        iniciar();
        Settings.imageSource = 1;
        Settings.imageDpi = 500;
    }

    private void leerConfiguracion() {
        //Leer archivo de configuracion de huellas digitales
        try {
            System.out.println("Se inicia esta configuracion");
            Settings.load(Formato.ARCHIVO_CONFIGURACION_HUELLA);
        } catch (Exception e) {
            // Falls back to default Settings so that initialization still has values to register
            // and configure with.
            Settings.reset();
            System.out.println("No se puede leer al archivo de configuracion de huellas digitales");
        }
    }

    /**
     * The Error subclasses are caught as well as Exception, so a missing native library or class
     * only prints a message and the object is still constructed.
     */
    private void iniciar() {
        try {
            // Initializing VeriFinger
            VeriFingerWrapper.VFInitialize();

            // Initializing ScanMan
            ScanMan_2.SMInitialize();

            // checking registration status of VeriFinger SDK
            int protection = VeriFingerWrapper.VFRegistrationType();

            // registering when unregistered
            if (protection == 6) {
                VeriFingerWrapper.VFRegister(Settings.regParam, Settings.registrationKey);

                // The registration type is read again to see whether VFRegister took effect. If it
                // is still 6, the error dialog is shown and terminar finalizes both libraries, but
                // execution continues to actualizarConfiguracion.
                protection = VeriFingerWrapper.VFRegistrationType();

                if (protection == 6) {
                    JOptionPane.showMessageDialog(new JFrame(), "Registration failed!", "Error", JOptionPane.ERROR_MESSAGE);
                    terminar();
                }

                // After the first registration, a type of 2 or 4 leads to a second VFRegister call
                // with the same parameters.
                if (protection == 2 || protection == 4) {
                    VeriFingerWrapper.VFRegister(Settings.regParam, Settings.registrationKey);
                }
            }
            actualizarConfiguracion();

        } catch (Exception e) {
            System.out.println("Error inicando huella digital:  " + e.getMessage());
        } catch (UnsatisfiedLinkError e) {
            System.out.println("Error inicando huella digital:  " + e.getMessage());
        } catch (NoClassDefFoundError e) {
            System.out.println("Error inicando huella digital:  " + e.getMessage());
        }
    }

    private void actualizarConfiguracion() {
        // updates VeriFinger matching settings
        int speed = 256;
        // Only two speed values are sent: 0 when matchingSpeed is 0, and 256 for any other value.
        // vfMode is scaled by 100 before it is sent, so vfMode 3 becomes "300".
        if (Settings.matchingSpeed == 0) {
            speed = 0;
        }
        try {

            VeriFingerWrapper.setParameterValue(220,
                    Integer.toString(speed), 0);
            VeriFingerWrapper.setParameterValue(1000,
                    Integer.toString(Settings.vfMode * 100), 0);
            VeriFingerWrapper.setParameterValue(201,
                    Integer.toString(Settings.maximalRotation), 0);
        } catch (Exception e) {
            System.out.println("Error actualizando configuracion Huella digital: " + e.getMessage());
        }
    }

    //Conecta la lectora y captura la huella digital
    public boolean conectarLectora(Usuario usuario) {
        // One slot, filled in place by obtenerImagenScanner through dlg.getImages.
        Image[] images = new Image[1];
        JDialog dialogP = usuario.dialog;
        JLabel mensajes = usuario.mensajes;
        // A placeholder label keeps every later setText call from failing when the Usuario has no
        // label.
        if (mensajes == null) {
            mensajes = new JLabel("--- Grupo Ejemplo ---");
        }

        System.out.println("usuario.mensajes: " + usuario.mensajes);
        System.out.println("mensajes: " + mensajes);
        try {
            // The owner window comes from the PDV root node's scene. The call blocks until the
            // capture dialog is closed.
            if (!obtenerImagenScanner("Ponga su dedo en el scanner", 1, null, images, mensajes,
                    usuario.pdv.getRoot().getScene().getWindow(), usuario.pdv, usuario.oCajeroV, dialogP)) {
                return false;
            }
            // An empty slot after the dialog closes ends with a message and false.
            if (images != null && images.length == 1 && images[0] != null) {
                Image fingerImage = images[0];
                int width = fingerImage.getWidth(null);
                int height = fingerImage.getHeight(null);
                byte iRawImage[] = Utils.getImageData(fingerImage, width, height);
                // Fixed 1000-byte buffer filled by VFExtract. The whole array, including any
                // unused tail, goes into FingerprintData.
                byte[] features = new byte[1000];
                System.out.println("1");
                System.out.println("2");
                VeriFingerWrapper.VFExtract(width, height, iRawImage, Settings.imageDpi, features, 0);
                System.out.println("3");
                Utils.createImage(iRawImage, width, height);
                VeriFingerFeatures vf = null;
                vf = VeriFingerWrapper.VFDecompressFeatures(features);
                // This local shadows the field huella; the result is stored on usuario.huella and
                // the field is left unchanged.
                FingerprintData huella = new FingerprintData("test", features);
                System.out.println("La huella capturada es: " + huella);
                usuario.huella = huella;
                return true;
            } else {
                if (mensajes != null) {
                    mensajes.setText("Error al reconocer imagen");
                }
                return false;
            }
        } catch (Exception e) {
            System.out.println("4");
            System.out.println("Error extrayendo datos de Lectora Digital: " + e.getMessage());
            System.out.println("5");
            mensajes.setText("No se puede extraer Huella");
            System.out.println("6");
        } catch (UnsatisfiedLinkError e) {
            mensajes.setText("No se puede extraer Huella");
        } catch (NoClassDefFoundError e) {
            mensajes.setText("No se puede extraer Huella");
        }
        return false;
    }

    //Recive dos huellas digitales y las compara (true = son iguales)
    public boolean comparar(FingerprintData huella1, FingerprintData huella2) {
        boolean iguales = false;
        VeriFingerMatchDetails res = null;
        try {
            res = VeriFingerWrapper.VFVerify(huella1.getFeatures(), huella2.getFeatures(), true, 0);
            if (res.similarity >= 75) {
                iguales = true;
            }
        } catch (Exception e) {
            System.out.println("Error comparando huellas digitales: " + e.getMessage());
        }

        return iguales;
    }

    //desconecta la lectora de huella
    public boolean desconectarLectora() {
        try {

            VeriFingerWrapper.VFFinalize();
            ScanMan_2.SMFinalize();

        } catch (Exception e) {
            System.out.println("Error desconectando Huella digital: " + e.getMessage());
        }
        return true;
    }

    //Cierra los recursos usados por la huella digital
    public boolean terminar() {
        try {

            VeriFingerWrapper.VFFinalize();
            ScanMan_2.SMFinalize();

        } catch (Exception e) {
            System.out.println("Error desconectando Huella digital: " + e.getMessage());
        }
        return true;
    }

    public void recibeHuella(FingerprintData huella) {
    }

    //captura la huella digital     
    public boolean obtenerImagenScanner(String title, int count, String[] id, Image[] images, JLabel mensajes, Window owner, PDV parent, cajeroVirtual cajero, JDialog dialogP) {
        FingerprintDlg dlg = null;

        dlg = new FingerprintDlg(owner, cajero, title, count, id, parent, dialogP);
        try {
            startCapturing(dlg);
            dlg.showAndWait();
            Toolkit.getDefaultToolkit().beep();
        } catch (Exception e) {
            System.out.println("Error capturando huella no se encuentra el scanner " + e);
            e.printStackTrace();
            if (mensajes != null) {
                mensajes.setText("No se encuentra el escaner: " + e);
            }
            try {
                stopCapturing();
            } catch (Exception ex) {
                System.out.println("Error al terminar de capturar :" + ex.getMessage());
            }
            return false;
        }
        dlg.getImages(images);
        dlg = null;

        try {
            stopCapturing();

        } catch (Exception e) {
            System.out.println("Error al terminar de capturar :" + e.getMessage());
            if (mensajes != null) {
                mensajes.setText("No se puede finalizar la captura");
            }
        }
        zoom = 100;
        return true;
    }

    // Inicia la captura en todos los escaneres conectados
    private void startCapturing(ScannerEventListener l) throws Exception {
        String id;

        System.out.println("startCapturing: " + l);
        int cnt = ScanMan_2.SMGetScannerCount();
        System.out.println("cnt: " + cnt);
        for (int i = 0; i < cnt; i++) {
            System.out.println("i: " + i);
            id = ScanMan_2.SMGetScannerId(i);
            System.out.println("id: " + id);
            ScanMan_2.SMStartCapturing(id, l);
            System.out.println("ScanMan");
        }
        System.out.println("startCapturing: " + l);
    }

    // Detiene la captura en todos los escaneres conectados
    private void stopCapturing() throws Exception {
        int cnt = ScanMan_2.SMGetScannerCount();
        for (int i = 0; i < cnt; i++) {
            String id = ScanMan_2.SMGetScannerId(i);
            ScanMan_2.SMStopCapturing(id);
        }
    }
}
