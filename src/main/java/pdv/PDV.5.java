package pdv;
import general.Formato;
import java.awt.event.ActionListener;
import java.io.File;
import javafx.application.Application;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.shape.Rectangle;

@SuppressWarnings( "deprecation" )
public class PDV extends Application implements ActionListener{
	private ImageView sea0;
	private Rectangle sea0Clip;
	
	private ImageView BarraIzquierda;
	private ImageView BarraSuperior;
	private ImageView BarraInferior;
	private ImageView BarraDerecha;
	private ImageView BarraDerechaHerramientas;
	private ImageView BarraCentral;
	private ImageView BarraBloqueante;
	private ImageView VentanaDesbloqueo;
	
	private Rectangle VentanaDesbloqueoClip;
	private Rectangle BarraBloqueanteClip;
	private Rectangle BarraIzquierdaClip;
	private Rectangle BarraSuperiorClip;
	private Rectangle BarraInferiorClip;
	private Rectangle BarraDerechaClip;
	private Rectangle BarraDerechaHerramientasClip;
	private Rectangle BarraCentralClip;
	
	public static Double height = 0.0;
	public static Double width = 0.0;
	
	
	/**
	 * Builds every panel and its clip from the static width and height, so both must hold the
	 * screen size before this runs. A null in either throws on unboxing, and the defaults of 0.0
	 * give a zero-size background clip and no scaling.
	 */
	private void IniciaLayouts()
	{
		//lienzo
		sea0 = new ImageView(new Image(new File(Formato.sysroot+"/talvatec/include/imagenesComandera/fondo.jpg").toURI().toString()));
		//el ancho y el alto del fondo default
		double widthImagen = sea0.getImage().getWidth();
		double heightImagen = sea0.getImage().getHeight();
		//si la pantalla es mas ancha
		if(width > widthImagen){
			//calculamos la escala que deberiamos aplicar
			double escalaX = width/widthImagen;
			sea0.setScaleX(PorcentajeEscala(escalaX, "X"));
		}
		//si la pantalla es mas alta
		if(height > heightImagen){
			//calculamos la escala en el eje Y
			double escalaY = height/heightImagen;
			sea0.setScaleY(PorcentajeEscala(escalaY, "Y"));
		}
		//se crea el clip
		sea0Clip = new Rectangle(width,height);
		sea0Clip.setArcHeight(20);
		sea0Clip.setArcWidth(20);
		
		//barra inferior
		BarraInferior = new ImageView(new Image(new File(Formato.sysroot+"/talvatec/include/imagenesComandera/fondo-transparencia.png").toURI().toString()));
		// Bars are laid out on one grid. The bottom bar ends at 20 + 1265 = 1285, matching the
		// right menu bar (970 + 315). Its bottom edge, 665 + 50 = 715, matches the tools bar (58 +
		// 657).
		BarraInferiorClip = new Rectangle(PorcentajePantalla(1265, "X"),PorcentajePantalla(50, "Y"));
		BarraInferiorClip.setArcHeight(20);
		BarraInferiorClip.setArcWidth(20);
		BarraInferiorClip.setX(PorcentajePantalla(20, "X"));
		BarraInferiorClip.setY(PorcentajePantalla(665, "Y"));
		BarraInferior.setOpacity(0.6);
		
		//barra izquierda
		BarraIzquierda = new ImageView(new Image(new File(Formato.sysroot+"/talvatec/include/imagenesComandera/fondo-transparencia.png").toURI().toString()));
		BarraIzquierdaClip = new Rectangle(PorcentajePantalla(230, "X"),PorcentajePantalla(595, "Y"));
		BarraIzquierdaClip.setArcHeight(20);
		BarraIzquierdaClip.setArcWidth(20);
		BarraIzquierdaClip.setX(PorcentajePantalla(20, "X"));
		BarraIzquierdaClip.setY(PorcentajePantalla(58, "Y"));
		// Starts invisible yet keeps its place over the left part of the central bar, which also
		// begins at X 20.
		BarraIzquierda.setOpacity(0);
		
		//barra superior
		BarraSuperior = new ImageView(new Image(new File(Formato.sysroot+"/talvatec/include/imagenesComandera/fondo-transparencia.png").toURI().toString()));
		BarraSuperiorClip = new Rectangle(PorcentajePantalla(1320, "X"),PorcentajePantalla(35, "Y"));
		BarraSuperiorClip.setArcHeight(20);
		BarraSuperiorClip.setArcWidth(20);
		BarraSuperiorClip.setX(PorcentajePantalla(20, "X"));
		BarraSuperiorClip.setY(PorcentajePantalla(10, "Y"));
		BarraSuperior.setOpacity(0.6);
		
		//barra de menu derecha
		BarraDerecha = new ImageView(new Image(new File(Formato.sysroot+"/talvatec/include/imagenesComandera/fondo-transparencia.png").toURI().toString()));
		BarraDerechaClip = new Rectangle(PorcentajePantalla(315, "X"),PorcentajePantalla(595, "Y"));
		BarraDerechaClip.setArcHeight(20);
		BarraDerechaClip.setArcWidth(20);
		// There is a gap of 5 after the central bar, which ends at 20 + 945 = 965, and the tools
		// bar starts 5 after this one, at 1290.
		BarraDerechaClip.setX(PorcentajePantalla(970, "X"));
		BarraDerechaClip.setY(PorcentajePantalla(58, "Y"));
		BarraDerecha.setOpacity(0.6);
		
		//barra de herramientas derecha
		BarraDerechaHerramientas = new ImageView(new Image(new File(Formato.sysroot+"/talvatec/include/imagenesComandera/fondo-transparencia.png").toURI().toString()));
		BarraDerechaHerramientasClip = new Rectangle(PorcentajePantalla(50, "X"),PorcentajePantalla(657, "Y"));
		BarraDerechaHerramientasClip.setArcHeight(20);
		BarraDerechaHerramientasClip.setArcWidth(20);
		BarraDerechaHerramientasClip.setX(PorcentajePantalla(1290, "X"));
		BarraDerechaHerramientasClip.setY(PorcentajePantalla(58, "Y"));
		BarraDerechaHerramientas.setOpacity(0.6);
		
		//barra central
		BarraCentral = new ImageView(new Image(new File(Formato.sysroot+"/talvatec/include/imagenesComandera/fondo-transparencia.png").toURI().toString()));
		BarraCentralClip = new Rectangle(PorcentajePantalla(945, "X"),PorcentajePantalla(595, "Y"));
		BarraCentralClip.setArcHeight(20);
		BarraCentralClip.setArcWidth(20);
		BarraCentralClip.setX(PorcentajePantalla(20, "X"));
		BarraCentralClip.setY(PorcentajePantalla(58, "Y"));
		BarraCentral.setOpacity(0.6);
		
		//layout de barra bloqueante
		BarraBloqueante = new ImageView(new Image(new File(Formato.sysroot+"/talvatec/include/imagenesComandera/wallpaper.jpg").toURI().toString()));
		//el ancho y el alto del fondo default
		widthImagen = BarraBloqueante.getImage().getWidth();
		heightImagen = BarraBloqueante.getImage().getHeight();
		//si la pantalla es mas ancha
		if(width > widthImagen){
			//calculamos la escala que deberiamos aplicar
			double escalaX = width/widthImagen;
			BarraBloqueante.setScaleX(PorcentajeEscala(escalaX, "X"));
		}
		//si la pantalla es mas alta
		if(height > heightImagen){
			//calculamos la escala en el eje Y
			double escalaY = height/heightImagen;
			BarraBloqueante.setScaleY(PorcentajeEscala(escalaY, "Y"));
		}
		//seteamos el clip
		BarraBloqueanteClip = new Rectangle(PorcentajePantalla(1350, "X"),PorcentajePantalla(725, "Y"));
		BarraBloqueanteClip = new Rectangle(width,height);
		BarraBloqueanteClip.setArcHeight(20);
		BarraBloqueanteClip.setArcWidth(20);
		BarraBloqueante.setOpacity(1);
		
		//ventana de Desbloqueo
		VentanaDesbloqueo = new ImageView(new Image(new File(Formato.sysroot+"/talvatec/include/imagenesComandera/fondo-transparencia.png").toURI().toString()));
		VentanaDesbloqueoClip = new Rectangle(PorcentajePantalla(702, "X"),PorcentajePantalla(295, "Y"));
		VentanaDesbloqueoClip.setArcHeight(20);
		VentanaDesbloqueoClip.setArcWidth(20);
		VentanaDesbloqueoClip.setX(PorcentajePantalla(275, "X"));
		VentanaDesbloqueoClip.setY(PorcentajePantalla(100, "Y"));
		// Starts invisible.
		VentanaDesbloqueo.setOpacity(0);
		
		//se aplican los clips
		sea0.setClip(sea0Clip);
		BarraInferior.setClip(BarraInferiorClip);
		BarraIzquierda.setClip(BarraIzquierdaClip);
		BarraSuperior.setClip(BarraSuperiorClip);
		BarraDerecha.setClip(BarraDerechaClip);
		BarraDerechaHerramientas.setClip(BarraDerechaHerramientasClip);
		BarraCentral.setClip(BarraCentralClip);
		BarraBloqueante.setClip(BarraBloqueanteClip);
		VentanaDesbloqueo.setClip(VentanaDesbloqueoClip);
	}	
}
