package pdv;
import general.ConfirmationDialog;
import general.DescuentoProductosCompleto;
import general.Formato;
import general.Validacion;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.io.File;
import java.util.Date;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import javafx.animation.KeyFrame;
import javafx.animation.KeyValue;
import javafx.animation.Timeline;
import javafx.application.Application;
import javafx.application.Platform;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.event.EventHandler;
import javafx.geometry.Side;
import javafx.scene.control.Label;
import javafx.scene.control.PasswordField;
import javafx.scene.effect.DropShadow;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.util.Duration;
import rmi.cajeroVirtual;

public class PDV extends Application implements ActionListener {

    public static String liberacion = "-- Acme.example -- 3.0.70 28112024";	
   
	public cajeroVirtual oCajeroV;

	private ImageView sea0;
	private ImageView BarraIzquierda, shark, ivSepararCuentas, BarraBloqueante, VentanaDesbloqueo;
        //Elementos para alertar sobre llegada de domicilios 
        private Label lNoDomiciliosRecibidos = new Label("");
        private StackPane badge = new StackPane();
        /**********************************************************************/
	// Control Position
	private double sX = 0;
	private DoubleProperty coordXReal = new SimpleDoubleProperty(0);

	private Pane root;
	private DropShadow sharkShadow;
	// Offsets, shadow and scale of the animated shark
	private SimpleDoubleProperty xOff = new SimpleDoubleProperty(0), yOff = new SimpleDoubleProperty(0),
			sOff = new SimpleDoubleProperty(5), scale = new SimpleDoubleProperty(.8);
        private Label lMensaje;
        private Timeline sharkSwimAway;

	// Autologout
	private boolean exited = true;
	Date actividad;
	private Timer timer;
	long segundos = 0;

	public String passwordOriginal;

	/**
	 * Guards actividad, which validaSession reads and validaActividad writes.
	 */
	private final Object lock = new Object();

    
	private PasswordField pfLogueo;
	private HBox hbLogueo;
	private VBox vbLogueo;
	ConfirmationDialog cdCancelar, cdError, ingresaMesa;
	private boolean bMandaProdPaq;
	public String descuento;
        
	PDV _parent ;

	int estado;

	// Screen sizes
	public static Double height = 0d, width = 0d;

	Double topBarrWindow = 30d;

	public String IP = "", IpComandera = ""; 

	public void validaSession() {
		synchronized (lock) {
			Date actual = new Date();
			// Any non-null comanda counts as activity, so the timeout below can only elapse while
			// there is no comanda.
			if (oCajeroV.comanda != null && oCajeroV.comanda.clavesProductos.size() >= 0)
				actividad = new Date();

			// Seconds since the last recorded activity, truncated. For example, with segundos = 60
			// and the last activity 75 s ago, seg = 75 and the session is closed. While segundos
			// is still 0, any check closes it.
			long seg = (actual.getTime() - actividad.getTime()) / 1000;
			if (segundos <= seg) {
				aceptaSalida();
				inicializaTipoVenta();
				ivSepararCuentas.setDisable(true);
				bMandaProdPaq = false;
				System.out.println("Cerrando Session");
			}
		}

		// Re-arms a one-shot check one second ahead only while a non-cashier password is logged
		// in. aceptaSalida clears passwordOriginal first, so polling stops after the lock screen
		// appears.
		if (!oCajeroV.esCajero(passwordOriginal) && !passwordOriginal.isEmpty()) {
			new Runnable() {

				@Override
				public void run() {
					validaSession();
				}
			};
			timer.schedule(new TimerTask() {
				public void run() {
					// TimerTask runs on the timer thread; the check touches JavaFX nodes, so it is
					// handed to the FX application thread.
					Platform.runLater(new Runnable() {

						@Override
						public void run() {
							validaSession();
						}
					});
				}
			}, 1000);
		}
	}

	public void aceptaSalida() {
		if (ingresaMesa != null && ingresaMesa.getDialog() != null)
			ingresaMesa.getDialog().close();

		inicializa();
		exited = true;
		// Activar el panel de bloqueo
		BarraBloqueante.setVisible(exited);
		VentanaDesbloqueo.setVisible(exited);
		hbLogueo.setVisible(exited);
		vbLogueo.setVisible(exited);

		// Limpiar el mensaje del bloqueo
		lMensaje.setText("");
		// Limpiar el password
		pfLogueo.setText("");
		pfLogueo.requestFocus();

		passwordOriginal = "";
		// passwordOriginal is cleared before this call.
		pruebaLogueo();
	}

	public void validaActividad() {
		synchronized (lock) {
			actividad = new Date();
		}
	}

        
        public boolean esIPparaCobrar = false;

	public boolean revisaBloqueoXProductosForzosos() {
		boolean bloquea = false;

		// Revisar bloqueo de existencia por producto
		if (oCajeroV.bloqueaOperacion && (IP.compareTo(IpComandera) == 0 || esIPparaCobrar)
				&& oCajeroV.getBloqueaOperacion()) {
			String productos = "";
			for (int indice = 0; indice < oCajeroV.catalogo.listaProductosForzosos.size(); indice++) {
				String clav = oCajeroV.catalogo.listaProductosForzosos.get(indice).toString();

				if (oCajeroV.catalogo.descripcionesMaterias.containsKey(clav))
					productos += (indice + 1) + ".- " + clav + ", "
							+ oCajeroV.catalogo.descripcionesMaterias.get(clav) + "\n";
				else
					productos += (indice + 1) + ".- " + clav + ", " + "Producto sin descripcion\n";
			}

			if (productos.isEmpty())
				bloquea = false;
			else {
				cdError.setMensajes("Se debe capturar la existencia de los siguientes productos:\n" + productos);
				cdError.showAndWait();
				bloquea = true;
			}
		}

		return bloquea;
	}

	public void pideCancelacionNota() {
		String motivos = oCajeroV.dameCadena("SEGURIDAD", "9");
		System.out.println("Los motivos son: " + motivos);
                
		// Closes any previous cancellation dialog so only one is open.
		if (cdCancelar != null) {
			cdCancelar.getDialog().hide();
			cdCancelar.getDialog().close();
			cdCancelar = null;
		}

		cdCancelar = new ConfirmationDialog(root.getScene().getWindow(), motivos + "&&Cancelacion Pago/Nota",
				11, oCajeroV, this);
		cdCancelar.setSide(Side.BOTTOM);
		cdCancelar.setOwnerEffect(createGreyOutEffect());

		cdCancelar.showAndWait();
	}

	public static void main(String[] args) {
		// The release string is printed before the JavaFX runtime starts.
		System.out.println(liberacion);
		Application.launch(args);
	}

        public void notificacionDomicilios() {
        try {            
            //Obtenemos si se cargaron notificaciones
            lNoDomiciliosRecibidos.setText("" + oCajeroV.obtieneNotificacionesNuevas());
            oCajeroV.obtieneEntrantes();/***Actualizamos lista de pedidos entrantes ***/
            if (Formato.obtenDouble(lNoDomiciliosRecibidos.getText()) > 0) {
                //Si hay nuevas notificaciones lo mostramos en pantalla
                badge.setVisible(true);
            } else {
                badge.setVisible(false);
            }
        } catch (Exception ex) {
            // On any failure the counter shows 0 and the badge keeps its last visibility. Polling
            // is re-armed below regardless, every second.
            try {
                lNoDomiciliosRecibidos.setText("0");
            } catch (Exception ie) {
            }
        }

        //Timer para actualizar las notificaciones
        timerDomicilios.schedule(new TimerTask() {
            public void run() {
                Platform.runLater(new Runnable() {

                    @Override
                    public void run() {
                        notificacionDomicilios();
                    }
                });
            }
        }, 1000);
    }
        
        /*************************************************************************
         * 
         * Rutinas para controlar el pedido en linea 
         * 
         * 
         *************************************************************************/
        //Timer para las notificaciones de domicilios
        private Timer timerDomicilios;
        
        private Label lNoPedidosenLinea =new Label("");
        private StackPane badgePedidoEnLinea = new StackPane();
        
        /***Agregar para mostrar mensaje ***/
        private Label lMensajePedidoEnLinea = new Label("Se ha recibido un pedido en línea.\n");
        private StackPane	badgeMensajePedidoEnLinea = new StackPane();
        
        //Timer para el pedido en linea
        private Timer timerPedidoLinea;
        
        
         public void notificacionPedidoLinea() {
        try {            
            //Obtenemos si se cargaron notificaciones
            lNoPedidosenLinea.setText("" + oCajeroV.obtienePedidosLinea().size());
            if (Formato.obtenDouble(lNoPedidosenLinea.getText()) > 0 && oCajeroV != null) {
                                
                if(oCajeroV.obtieneFechaUltimoPedidoEnLinea().equals(""))
                    lMensajePedidoEnLinea.setText("NOTIFICACIÓN. \nExisten pedidos en línea pendientes.\n \nDar clic para cerrar este mensaje");
                else
                    lMensajePedidoEnLinea.setText("Se ha recibido un pedido en línea.\n" + oCajeroV.obtieneFechaUltimoPedidoEnLinea() + "\n \nDar clic para cerrar este mensaje");
                
                //Si hay nuevas notificaciones lo mostramos en pantalla
                badgePedidoEnLinea.setVisible(true);
                
                if(oCajeroV.obtieneEstatusMensajePedidosEnLinea()){
                    badgeMensajePedidoEnLinea.setVisible(true);
                }
                else{
                    badgeMensajePedidoEnLinea.setVisible(false);
                }
            }
            else
            {
                badgePedidoEnLinea.setVisible(false);
                badgeMensajePedidoEnLinea.setVisible(false);
            } 
            
            /********** Validamos si se cancelaron pedidos de pedido en linea*/
            
            if(IP.compareTo(IpComandera) == 0 || esIPparaCobrar){
                Vector cancelacionesPedidos =  oCajeroV.obtieneCancelacionesPedidos();
                if(cancelacionesPedidos.size() > 0){
                    lMensajePedidoEnLinea.setText(lMensajePedidoEnLinea.getText() + ". Las siguiente(s) nota(s) se han cancelado:" + cancelacionesPedidos);
                }
            }
            
            /*************************************************/
            
        } catch (Exception ex) {
            try {
                lNoPedidosenLinea.setText("0");
            } catch (Exception ie) {
            }
        }

        //Timer para actualizar las notificaciones
        timerPedidoLinea.schedule(new TimerTask() {
            public void run() {
                Platform.runLater(new Runnable() {

                    @Override
                    public void run() {
                        notificacionPedidoLinea();
                    }
                });
            }
        }, 5000);
    }

	/**
	 * Final entry point that records activity.
	 */
	public final void validaAct() {
		validaActividad();
	}

	/***** Devuelve un valor en porcentaje del valor actual en la pantalla
	 **** ingresa valor actual e indica si es X o Y (lado de la pantalla)
	 ****
	 */
    private Double PorcentajePantalla(Integer valorActual, String anchoAlto) {
		Double valorRegreso = 0d;
		Double porcentajeOriginal = 0d;
		if (anchoAlto.compareTo("X") == 0) {
			porcentajeOriginal = valorActual.intValue() / 1366d;
			valorRegreso = porcentajeOriginal * width;
		} else if (anchoAlto.compareTo("Y") == 0) {
			porcentajeOriginal = valorActual.intValue() / 728d;
			valorRegreso = porcentajeOriginal * (height - topBarrWindow);
		}

		return valorRegreso;
	}

	/***** Operacion inversa: convierte un valor de la pantalla actual
	 **** a la escala de referencia (1366 x 728)
	 ****
	 */
	private Double PorcentajePantallaInverso(Integer valorActual, String anchoAlto) {
		Double valorRegreso = 0d;
		Double porcentajeOriginal = 0d;
		if (anchoAlto.compareTo("X") == 0) {
			porcentajeOriginal = valorActual.intValue() * 1366d;
			valorRegreso = porcentajeOriginal / width;
		} else if (anchoAlto.compareTo("Y") == 0) {
			porcentajeOriginal = valorActual.intValue() * 728d;
			valorRegreso = porcentajeOriginal / (height - topBarrWindow);
		}

		return valorRegreso;
	}

	/********* Devuelve un valor por porcentaje independiente al tamaño de la pantalla
	 ***** Si hay más productos se ajusta el tamaño
	 *********/

	private Double PorcentajeLetra(Integer anchoBoton, Integer largoBoton, Integer numeroCaracteres, Integer tamanioLetra,
			Integer tamanioLimite, Integer maxLongPalabra) {
		Double regreso = 0d;

		if (anchoBoton == 170) {
			if (numeroCaracteres <= tamanioLimite)
				regreso = tamanioLetra + 0d;
			else
				regreso = Formato.obtenDouble(anchoBoton * largoBoton / 35 / numeroCaracteres + "");
		} else {
			if (maxLongPalabra >= 10) {
				regreso = Formato.obtenDouble(anchoBoton * largoBoton / 725 + "");
			} else if (maxLongPalabra == 9) {
			 
				regreso = Formato.obtenDouble(anchoBoton * largoBoton / 675+ "");
			} else if (maxLongPalabra == 8) {
			    
				regreso = Formato.obtenDouble(anchoBoton * largoBoton / 625+ "");
			} else if (maxLongPalabra == 7) {
				
				regreso = Formato.obtenDouble(anchoBoton * largoBoton / 575+ "");
			} else if (maxLongPalabra == 6) {
				
				regreso = Formato.obtenDouble(anchoBoton * largoBoton / 525+ "");
			} else {
			 
				regreso = Formato.obtenDouble(anchoBoton * largoBoton / 475 + "");
			}
		}

		return regreso;
	}

	private Double PorcentajeLetra(Integer anchoBoton, Integer largoBoton, Integer numeroCaracteres, Integer tamanioLetra,
			Integer tamanioLimite) {
		Double regreso = 0d;

		if (numeroCaracteres <= tamanioLimite)
			regreso = tamanioLetra + 0d;
		else
			regreso = Formato.obtenDouble(anchoBoton * largoBoton / 35 / numeroCaracteres + "");

		return regreso;
	}

	// Reduce el tamaño de letra hasta que el texto quepa en el boton
	private Double PorcentajeLetra(Integer anchoBoton, Integer tamanioLetra, String maxLongPalabra) {
		AffineTransform affinetransform = new AffineTransform();
		FontRenderContext frc = new FontRenderContext(affinetransform, true, true);
		Font font = new Font("Tahoma", Font.BOLD, tamanioLetra);

		int textwidth = (int) (font.getStringBounds(maxLongPalabra, frc).getWidth() + 2);

		// Shrinks the font one point at a time until the rendered text is narrower than the button
		// minus 25 px. For example, a 150 px button needs text under 125 px. The first measurement
		// includes a 2 px margin; later ones do not.
		while (textwidth >= anchoBoton - 25 ) {
			tamanioLetra--;

			font = new Font("Tahoma", Font.BOLD, tamanioLetra);
			textwidth = (int) (font.getStringBounds(maxLongPalabra, frc).getWidth());
		}

		// Whole-point font size returned as a Double.
		double regreso = new Double(tamanioLetra);
		Double regreso1 = new Double(regreso);
		return regreso1;
	}

	/***** Devuelve un valor en porcentaje del valor actual en la pantalla ****
	 */

	private Double PorcentajeEscala(Double valorActual, String anchoAlto) {
		Double valorRegreso = 0d;
		Double porcentajeOriginal = 0d;
		if (anchoAlto.compareTo("X") == 0) {
			porcentajeOriginal = valorActual / 1366d;
			valorRegreso = porcentajeOriginal * width;
		} else if (anchoAlto.compareTo("Y") == 0) {
			porcentajeOriginal = valorActual / 728d;
			valorRegreso = porcentajeOriginal * (height - topBarrWindow);
		}

		return valorRegreso;
	}

	private Double PorcentajeHBox(Double valorActual, String anchoAlto) {
		Double valorRegreso = 0d;
		Double porcentajeOriginal = 0d;
		if (anchoAlto.compareTo("X") == 0) {
			porcentajeOriginal = valorActual / 1366d;
			// The scaled value is reduced by a fifteenth of the width shortfall from 1366, and
			// that term is zero at the reference size. For example, at width 1024, 1366 maps to
			// 1024 - 342 / 15 = 1001.2. Wider screens add instead.
			valorRegreso = porcentajeOriginal * width - (1366.00 - width) / 15;

		} else if (anchoAlto.compareTo("Y") == 0) {
			porcentajeOriginal = valorActual / 728d;
			valorRegreso = porcentajeOriginal * (height - topBarrWindow) - (728.00 - (height - topBarrWindow)) / 100;
		}

		return valorRegreso;
	}

	/**** Permite arrastrar horizontalmente la imagen sea0 */

	private void setDrag() {
		sea0.setOnMousePressed(new EventHandler<MouseEvent>() {
			public void handle(MouseEvent t) {
				// Stores the pointer's offset from the image's x so dragging does not make the
				// image jump to the cursor.
				sX = t.getSceneX() - coordXReal.getValue();
			}
		});
		sea0.setOnMouseDragged(new EventHandler<MouseEvent>() {
			public void handle(MouseEvent t) {
				coordXReal.set(t.getSceneX() - sX);
			}
		});
		// x is bound, so it must be moved through coordXReal. Calling setX on a bound property
		// throws.
		sea0.xProperty().bind(coordXReal);

	}

        
	private void setShark() {
		shark = new ImageView(new Image(
				new File(Formato.sysroot + "/acme/include/imagenesComandera/logo2.jpg").toURI()
						.toString()));
		// initial scale and position
		shark.setScaleX(.8);
		shark.setY(.8);
		// bind items that should change in conjunction with one another
		shark.opacityProperty().bind(BarraIzquierda.opacityProperty());
		shark.scaleXProperty().bind(scale);
		shark.scaleYProperty().bind(scale);
		shark.xProperty().bind(xOff);
		shark.yProperty().bind(yOff);
		// add dropshadow to the shark
		sharkShadow = new DropShadow(5, 5, 5, Color.BLACK);
		sharkShadow.offsetXProperty().bind(sOff);
		sharkShadow.offsetYProperty().bind(sOff);
		shark.setEffect(sharkShadow);
		// animate the shark swimming away
		sharkSwimAway = new Timeline(
				new KeyFrame(Duration.ZERO, new KeyValue(sOff, 0), new KeyValue(scale, .8), new KeyValue(xOff, 0),
						new KeyValue(yOff, 0)),
				new KeyFrame(new Duration(5000), new KeyValue(sOff, -100), new KeyValue(scale, 4.0), 
						new KeyValue(xOff, 2500),
						new KeyValue(yOff, 800)));

		shark.setOnMouseClicked(new EventHandler<MouseEvent>() {
			public void handle(MouseEvent t) {
				sharkSwimAway.play();
			}
		});
	}

	private void PreguntaTipoDescuento() {

		System.out.println("Hay 3 nota: " + oCajeroV.nota);

		ConfirmationDialog confirmationDialog = new ConfirmationDialog(root.getScene().getWindow(),
				"\u00bfDesea aplicar descuentos por Producto?", 1, oCajeroV, _parent);
		confirmationDialog.setSide(Side.BOTTOM);
		confirmationDialog.setOwnerEffect(createGreyOutEffect());
		confirmationDialog.showAndWait();
		// Per-product discounts parse descuento as a Double, which throws NumberFormatException if
		// it is not numeric.
		if (confirmationDialog.confirmedProperty().get()) {
			Double desPorcentaje;
                        desPorcentaje = Double.parseDouble(this.descuento);
			new DescuentoProductosCompleto(
					root.getScene().getWindow(), oCajeroV, oCajeroV.nota, desPorcentaje, _parent);

		} else if (estado == 0 || estado == 12) {
			if (oCajeroV.getPermisoMonto()) {
				this.descuentoPorcentajeMonto();
			} else {
				if (Validacion.esPorcentaje(descuento) && ((Hashtable) oCajeroV.nota.get("cantidades")).isEmpty() == false) {
					despliegaPidePasswordDescuento(false);

				}
			}
		}

	}
        
}
