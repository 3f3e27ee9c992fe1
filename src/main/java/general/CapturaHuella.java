package general;

import com.digitalpersona.onetouch.DPFPDataPurpose;
import com.digitalpersona.onetouch.DPFPFeatureSet;
import com.digitalpersona.onetouch.DPFPGlobal;
import com.digitalpersona.onetouch.DPFPTemplate;
import com.digitalpersona.onetouch.capture.DPFPCapture;
import com.digitalpersona.onetouch.capture.event.DPFPDataEvent;
import com.digitalpersona.onetouch.capture.event.DPFPDataListener;
import com.digitalpersona.onetouch.processing.DPFPFeatureExtraction;
import com.digitalpersona.onetouch.processing.DPFPImageQualityException;
import com.digitalpersona.onetouch.verification.DPFPVerification;

import javafx.application.Platform;
import javafx.stage.Window;

import javax.swing.JDialog;

import mx.talvatec.serviciosPDV.manejadores.manejadorLectores.UI.CapturaHuellaServicioComandera;

/**
 * Captura y comparacion de huellas con el lector DigitalPersona One Touch. Las plantillas de los
 * usuarios vienen del servidor; aqui solo se verifica, no se inscribe.
 */
public class CapturaHuella {

	/**
	 * Muestra la ventana "Validando Huella" y espera el dedo en el lector. Regresa las
	 * caracteristicas de la huella para verificarla, o null si el usuario cancela.
	 */
	public static DPFPFeatureSet tomarHuellaSencilla(Window owner, JDialog dialogo) {
		final CapturaHuellaServicioComandera ventana = new CapturaHuellaServicioComandera(owner, dialogo);
		final DPFPFeatureExtraction extraccion = DPFPGlobal.getFeatureExtractionFactory().createFeatureExtraction();
		DPFPCapture captura = DPFPGlobal.getCaptureFactory().createCapture();

		// El lector avisa desde su propio hilo; la ventana se cierra en el hilo de JavaFX.
		captura.addDataListener(new DPFPDataListener() {
			public void dataAcquired(DPFPDataEvent e) {
				try {
					ventana.huellaColocadaRaw = extraccion.createFeatureSet(e.getSample(), DPFPDataPurpose.DATA_PURPOSE_VERIFICATION);
					Platform.runLater(new Runnable() {
						public void run() {
							ventana.getDialog().close();
						}
					});
				} catch (DPFPImageQualityException ex) {
					ventana.EnviarTexto("Huella no reconocida, ponga su dedo de nuevo");
				}
			}
		});

		captura.startCapture();
		try {
			ventana.showAndWait();
		} finally {
			captura.stopCapture();
		}

		return (DPFPFeatureSet) ventana.huellaColocadaRaw;
	}

	/**
	 * true si la huella leida es del mismo dedo que la plantilla. Con (null, null) solo prueba que
	 * el SDK este instalado: sin sus librerias lanza el error y con ellas regresa false.
	 */
	public static boolean compararHuellas(DPFPTemplate plantilla, DPFPFeatureSet huella) {
		DPFPVerification verificacion = DPFPGlobal.getVerificationFactory().createVerification();
		if (plantilla == null || huella == null)
			return false;
		return verificacion.verify(huella, plantilla).isVerified();
	}

	/**
	 * Plantilla inscrita de un usuario a partir de los bytes que guarda el servidor.
	 */
	public static DPFPTemplate creaHuellaCompleta(byte[] datos) {
		return DPFPGlobal.getTemplateFactory().createTemplate(datos);
	}
}
