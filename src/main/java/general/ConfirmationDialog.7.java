package general;

import java.util.Date;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Side;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.PasswordField;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.effect.Effect;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.stage.Screen;
import javafx.stage.Window;
import javafx.stage.WindowEvent;

import pdv.DateChooser;
import pdv.PDV;
import pdv.TablaFechasEntrega;
import pdv.TablaMesas;
import pdv.TablaNotasMesas;
import rmi.cajeroVirtual;

/**
 * Establish a confirmation dialog that returns true if user clicks "Yes" or false if user clicks "No"
 */

public class ConfirmationDialog {
        
	//Checkbox para definir si las mesas pertenecen al cajero LOGUEADO
	private boolean misMesas=false;
	
    private final Pane layout;   
	private Button yesButton = null;
	private PasswordField password=null;
	private final TextField DatoCapturado;
	private ComboBox motivos=null;
    private ComboBox tipoDevolucion=null;
	public TextField tfTotal=null;
	public TextField tfEfectivo=null;
	public TextField tfCambio=null; 
	public TextField tfEfectivoD=null;
	public TextField tfSuma=null;
	private Label lMensajes;
	private ObservableList<TablaMesas> olDatosMesas = null;
	private ObservableList<TablaNotasMesas> olDatosNotasMesas = null;
	private ObservableList<TablaNotasMesas> olFiltroNotasMesas = null;
        
        private cajeroVirtual oCajeroV=null;
        private PDV pdv_2=null;
        
        private Hashtable mesasJuntar=null;
        
        /**
         * Selects the dialog mode that showAndWait and inicializa branch on. The default is -1,
         * which matches no branch.
         */
        private Integer  tipop = new Integer(-1);
        
        private TextField Observaciones=null;
		
        private TextField tfNombreMesaBusqueda=null; 
		private ComboBox comboBox;
		public ComboBox filterComboBox;
		public ComboBox filterComboBoxMeseros;
        /**
         * Property that corresponds to an instance that represents an object's
         * owner window effect, if present, after the instance is shown and
         * before it is dismissed.
         * This is <code>null</code> by default.
         */
        private final ObjectProperty ownerEffectProperty =
            new SimpleObjectProperty();

        /**
         * Property that corresponds to a boolean indicating whether the dialog
         * can be moved by clicking and dragging with the mouse.
         */
        private final BooleanProperty isDraggableProperty =
            new SimpleBooleanProperty();
        
        /**
         * Property that corresponds to the bubble's current side.
         */
        private final ObjectProperty<Side> sideProperty =
            new SimpleObjectProperty<>();
        
        /**
         * Property that corresponds to the confirmation that takes place after
         * Yes is clicked if true or No is clicked otherwise.
         */
        private final ReadOnlyBooleanWrapper confirmedProperty =
            new ReadOnlyBooleanWrapper();

        /**
         * Property that corresponds to the action that takes place after
         * Yes is clicked. The default is <code>null</code>.
         */
        private final ObjectProperty<EventHandler<ActionEvent>> onYesProperty =
            new SimpleObjectProperty<>();

        /**
         * Property that corresponds to the action that takes place after
         * No is clicked. The default is <code>null</code>.
         */
        private final ObjectProperty<EventHandler<ActionEvent>> onNoProperty =
            new SimpleObjectProperty<>();
        
        Label CambioAdeudo =null;
        
        boolean permiteDolares=false;
        
        /**
         * Tracks which payment field is active: 1 is tfEfectivo, 2 is tfCambio, 3 is tfTotal,
         * matching the focus calls in showAndWait.
         */
        int focusText=1;
    
        private boolean Canceled=false;
        


    public final TextArea cssEditorFld		= new TextArea();
	private DateChooser dpFecha;
    private Button actualizaReporteDomicilio=null;
    private Timer timerReporteDomicilio=new Timer();
    
    private ObservableList<TablaFechasEntrega> olFechasEntrega = null;
	private ObservableList<TablaFechasEntrega> olFiltroFechasEntrega = null;
	private ComboBox cbFiltoFechasEntrega;
    private boolean  estaVisible=false;
    
    
    /**
     * "TODAS" copies every date and "NINGUNA" replaces the list reference with null. Any other
     * value leaves the list empty after the clear.
     */
    public void updateFiltroFechasEntrega() {
        olFiltroFechasEntrega.clear();
        
      for (TablaFechasEntrega f : olFechasEntrega) {
        if (cbFiltoFechasEntrega.getValue().toString().trim().trim().equals("TODAS") ) {
        olFiltroFechasEntrega.add(f);
    }else
        if (cbFiltoFechasEntrega.getValue().toString().trim().trim().equals("NINGUNA") ) {
    	olFiltroFechasEntrega=null;
      } 
    }
    }

    public Date getFecha() {
  
      return dpFecha.getDate();
    }
    
  /**
   * Scales a size designed for a 1366 x 728 layout to the primary screen's visible area. For
   * example, 683 with "X" on a 1920-wide screen gives 0.5 * 1920 = 960. Any axis other than "X" or
   * "Y" returns 0.0.
   */
  private Double PorcentajePantalla(Integer valorActual,String AnchoAlto) {
	  double height = Screen.getPrimary().getVisualBounds().getHeight();
	  double width = Screen.getPrimary().getVisualBounds().getWidth();
	  Double valorRegreso=0.0;
	  Double porcentajeOriginal=0.0;
	  if (AnchoAlto.compareTo("X")==0) {
		    porcentajeOriginal=valorActual/1366.0;
	    	valorRegreso=porcentajeOriginal*width;
	    }else
	    if (AnchoAlto.compareTo("Y")==0) {
	    	porcentajeOriginal=valorActual/728.0;
	    	valorRegreso=porcentajeOriginal * height; 
	    }
	 return valorRegreso;
	}
    
  /**
   * Lists only the first note for each table number: a later note with the same getNoMesa is
   * dropped, so the order of olDatosNotasMesas decides which note survives. sonInguales must be
   * reset after every candidate, or one duplicate would hide all later notes.
   */
  public void updateFilteredData() {
        olFiltroNotasMesas.clear();
        boolean sonInguales=false; 
        System.out.println("Llena olFiltroNotasMesas");
        for (TablaNotasMesas p : olDatosNotasMesas) {
          if (matchesFilter1(p)) {
              if (matchesFilter(p) && matchesFilterMesero(p) && matchesFilterMisMesas(p)) {
                  //Inicia comprobación de mesas distintas
                  for(TablaNotasMesas q: olFiltroNotasMesas) {
                    if(q.getNoMesa().compareTo(p.getNoMesa())==0) {
                        sonInguales=true;
                    }
                  }
                  
                  if(!sonInguales){
			olFiltroNotasMesas.add(p);
		  }
                 //Termina comprobación de mesas distintas   
              }
              sonInguales=false;
          }
        }
       reapplyTableSortOrder();
    }
  
    private boolean matchesFilterMesero(TablaNotasMesas notasMesas) {
        // Sin filtro o "TODOS": se muestran todas las notas.
        String filterString =filterComboBoxMeseros.getSelectionModel().getSelectedItem().toString();
        if (filterString == null || filterString.isEmpty() || filterString.compareTo("TODOS")==0) {
          return true;
        }
        String lowerCaseFilterString = filterString.toLowerCase();
        
        //Filtra por CAJEROS (MESERO en TABLA NOTAS MESAS)
        if (notasMesas.getMesero().toLowerCase().indexOf(lowerCaseFilterString) != -1) {
          return true;
        }
        return false;
      }
    /**
     * When misMesas is false the filter string stays empty and every note passes. When it is true,
     * obtenMesero is called once for each note checked.
     */
    private boolean matchesFilterMisMesas(TablaNotasMesas notasMesas) {
        String filterString="";
        if(misMesas==true)//Filtra por el mesero del cajero en sesión
            filterString= oCajeroV.obtenMesero(Formato.obtenEntero(pdv_2.pass)); 
        
        System.out.println("Mis Mesas: "+filterString);
        
        if (filterString == null || filterString.isEmpty() || filterString.compareTo("TODOS")==0) {
          // Sin filtro: se muestran todas las notas.
          return true;
        }
        String lowerCaseFilterString = filterString.toLowerCase();
        
        //Filtra por CAJEROS (MESEROS)
        if (notasMesas.getMesero().toLowerCase().indexOf(lowerCaseFilterString) != -1) {
          return true;
        }
        return false;
      }
    
    private boolean matchesFilter1(TablaNotasMesas notasMesas) {
        // Sin filtro o "TODOS": se muestran todas las notas.
        String filterString = filterComboBox.getSelectionModel().getSelectedItem().toString();
        
        if (filterString == null || filterString.isEmpty() || filterString.compareTo("TODOS")==0) {
          return true;
        }
        String lowerCaseFilterString = filterString.toLowerCase();
        
        //Filtra por estado de la mesa
        if (notasMesas.getEstado().toLowerCase().indexOf(lowerCaseFilterString) != -1) {
          return true;
        }
        return false;
      }
    /**
     * Empty search text matches every note, because indexOf("") is 0. Name, note number and table
     * number are tried in turn.
     */
    private boolean matchesFilter(TablaNotasMesas notasMesas) {
        String filterString = tfNombreMesaBusqueda.getText();
        String lowerCaseFilterString = filterString.toLowerCase();
        
        //Filtra por nombre de la mesa
        if (notasMesas.getNombreMesa().toLowerCase().indexOf(lowerCaseFilterString) != -1) {
          return true;
        }
        
        //Filtra por el número de NOTA asignada a la mesa
        filterString = tfNombreMesaBusqueda.getText();
        lowerCaseFilterString = filterString.toLowerCase();
        if (notasMesas.getNumeroNota().toLowerCase().indexOf(lowerCaseFilterString) != -1) {
          return true;
        }
        
        //Filtra por el número de MESA asignado a la nota
        filterString = tfNombreMesaBusqueda.getText();
        lowerCaseFilterString = filterString.toLowerCase();
        if (notasMesas.getNoMesa().toLowerCase().indexOf(lowerCaseFilterString) != -1) {
          return true;
        }
        return false;
      }
    
    
     private void reapplyTableSortOrder() {
      }
    public void muestraTeclado()
        {
            System.out.println("muestraTeclado");
           try
           {
        	   // The same INTERFACES/6 flag picks the keyboard in ocultaTeclado, so both methods
        	   // must test it alike. Failures are only printed.
        	   if(oCajeroV.dameValor("INTERFACES", "6"))
        	   {
        		    Runtime.getRuntime().exec("cmd /c start "+Formato.sysroot2+"\\grupotelnet\\bin\\osk.exe.lnk");
        	   }
        	   else
        	   {
        		    Runtime.getRuntime().exec(Formato.sysroot2+"\\TalvaTec\\bin\\TecladoVirtual\\teclado.exe");
        	   }
           }
           catch(Exception e)
           {
            e.printStackTrace();
            System.out.println("Error al ejecutar el try");
           }
        }
    public void ocultaTeclado()
        {
           try
           {
        	   if(oCajeroV.dameValor("INTERFACES", "6"))
        	   {
        		   String cadena="cmd /c start "+Formato.sysroot2+"\\grupotelnet\\bin\\killosk.lnk";
        		   Runtime.getRuntime().exec(cadena);
        	   }
        	   else
        	   {
                   Runtime.getRuntime().exec(" taskkill /f /im teclado.exe");
        	   }
           }
           catch(Exception e)
           {
            e.printStackTrace();
            System.out.println("Error al ejecutar el try");
           }
        }    
    public void inicializa(){
        // Clears the previous entry before reuse. In mode 8, tfEfectivoD is cleared only when
        // dollars are allowed, because it may not exist otherwise.
        if (tipop.compareTo(8) == 0) {
            tfEfectivo.clear();
            focusText=1;
            tfCambio.clear();
            if(permiteDolares)
                tfEfectivoD.clear();
            CambioAdeudo.setText("Cambio:");
        }
        if (tipop.compareTo(9) == 0) {
        	tfEfectivo.clear();
        	focusText=1;
            tfCambio.clear();
            comboBox.getSelectionModel().selectFirst();
            tfTotal.requestFocus();
        }
    }

   public void estableceCajero(cajeroVirtual oCajeroV)
    {
        this.oCajeroV = oCajeroV;
    }
   public double Redondear(double numero)
	{
	  // Rounds up to two decimals, toward positive infinity: 12.341 gives 12.35 and -5.678 gives
	  // -5.67.
	  return Math.ceil(numero*100)/100;
	}
    /**
     * Show this modal dialog and wait for the user to click Yes or No.
     */
    public void showAndWait() {
        if (ownerEffectProperty().get() != null) {
        }
        System.out.println("tipop  "+tipop);
        if (tipop.compareTo(2)==0||tipop.compareTo(10)==0||
        		tipop.compareTo(11)==0||tipop.compareTo(15)==0||
        		tipop.compareTo(20)==0)
        {
        	// Hide, pause and show again for these modes. Runtime.exec returns without waiting for
        	// the command to end, so the 150 ms pause gives the hide command time to act before
        	// the keyboard is launched again. The sleep blocks the calling thread for that time.
        	ocultaTeclado();
            try {
              Thread.sleep(150); 
            }
            catch(Exception err) {
                System.out.println("Error: "+err);
            }
        	muestraTeclado();
        }
      //Pone el foco en el texboxs correcto  
      if (tipop.compareTo(2) == 0) {
    	  if(!tipoDevolucion.getItems().isEmpty() && oCajeroV.dameValor("EXISTENCIAS", "4"))
    		  tipoDevolucion.requestFocus();
    	  else
    		  motivos.requestFocus();
      }
      if (tipop.compareTo(5) == 0) {
          Observaciones.requestFocus();
      }
      if (tipop.compareTo(8) == 0) {
          tfEfectivo.requestFocus();
          focusText=1;
      }
      if (tipop.compareTo(9) == 0) {
          tfTotal.requestFocus();
          tfTotal.selectAll();
          focusText=3;
          
        //Si el foco quedó en Cambio directo
        System.out.println("lMensajes: "+lMensajes.getText());
        // Focus is picked by exact message text, so the wording of these messages must stay
        // identical to the text set elsewhere. Any other non-empty message keeps focus on tfTotal.
        if(!lMensajes.getText().isEmpty()){
          if(lMensajes.getText().compareTo("Número no válido")==0){
              tfCambio.requestFocus();
              focusText=2;
          }else if(lMensajes.getText().compareTo("Cantidad no válida")==0){
              tfEfectivo.requestFocus();
              focusText=1;
          }
        }
        tfSuma.setText(tfTotal.getText());
          
        String resumen = "";
        System.out.println("this.oCajeroV.nota: "+oCajeroV);
        // tipoVenta is compared with equals(7), so it only matches when stored as an Integer. The
        // flag passed to obtieneResumenPagoNota is true only in that case.
        if(oCajeroV.nota!=null){  
          if(oCajeroV.nota.get("tipoVenta").equals(7))
          resumen = oCajeroV.obtieneResumenPagoNota((Integer)oCajeroV.nota.get("numero"),true);
          else
          resumen = oCajeroV.obtieneResumenPagoNota((Integer)oCajeroV.nota.get("numero"),false);
        }
        System.out.println("resumen: "+resumen);
        String resumen1 = resumen;		
        int pos=0; 
        int tamanio=0;
        if(!resumen1.isEmpty())
            tamanio=14;
        // The loop only counts lines to size the summary box; the text shown is the untouched
        // resumen. Each pass cuts a newline together with the character before it, so the next
        // indexOf finds the following one. The loop stops once a newline sits at index 0. Height
        // starts at 14 for non-empty text and grows by 14 only while below 100, so it tops out at
        // 112: two newlines give 14+14+14 = 42.
        while(resumen1.indexOf("\n")>0)
         { 
            System.out.println("1.- resumen1: "+resumen1);
            pos=resumen1.indexOf("\n");
            resumen1=resumen1.substring(0,pos-1)+resumen1.substring(pos+1);
		if(tamanio<100)
                    tamanio=tamanio+14;
		System.out.println("2.- resumen1: "+resumen1);
         }
         cssEditorFld.setPrefHeight(tamanio);
         cssEditorFld.setText(resumen);
			
         // Registered on every showAndWait in mode 9; setOnCloseRequest replaces any earlier
         // handler rather than adding one. Closing the window this way runs
         // quitaDescuentosTerceros instead of a Yes or No action.
         getDialog().getScene().getWindow().setOnCloseRequest(new EventHandler<WindowEvent>() {
         @Override
         public void handle(WindowEvent windowEvent) {
             /*No concilia*/
	     if (tipop.compareTo(9) == 0) {
	         quitaDescuentosTerceros();
	     }
          }
        });
     }
      if (tipop.compareTo(11) == 0) {
          motivos.requestFocus();
          password.clear();
      }
      if (tipop.compareTo(14) == 0) {
          DatoCapturado.requestFocus();
      }
      // Mode 4 starts every showing with no joined tables and a single blank row, and clears the
      // cancel flag.
      if (tipop.compareTo(4) == 0)
        {mesasJuntar.clear();olDatosMesas.clear();olDatosMesas.add(new TablaMesas("", ""));Canceled=false;}
      // Mode 27 hides and disables Yes before starting its timer, so the dialog cannot be
      // confirmed through that button.
      if (tipop.compareTo(27) == 0)
        {yesButton.setDisable(true);yesButton.setVisible(false);ejecutaTimer();}
      if (tipop.compareTo(45) == 0)
        {
        if(Formato.obtenEntero(oCajeroV.dameCadena("VENTAS", "53"))>0){
            TimerTask task = new TimerTask() {
            @Override
            public void run() {
              actualizaReporteDomicilio();
            }};
            timerReporteDomicilio = new Timer();
            // Delay and period both come from the VENTAS/53 setting in seconds, converted to
            // milliseconds: 30 gives a first run after 30000 ms, then one every 30000 ms. The task
            // runs on the Timer's own background thread, not the JavaFX Application Thread.
            timerReporteDomicilio.scheduleAtFixedRate(task,Formato.obtenEntero(oCajeroV.dameCadena("VENTAS", "53"))*1000,Formato.obtenEntero(oCajeroV.dameCadena("VENTAS", "53"))*1000);
        }
        }
        getDialog().showAndWait();
    }
    public void show() {
        if (ownerEffectProperty().get() != null) {
        }
        // Only mode 59 records visibility here. showAndWait never sets estaVisible.
        if (tipop.compareTo(59) == 0) {
            estaVisible=true;
        }
        getDialog().show();
    }

    /**
     * The "draggable" style class and the two mouse handlers are added and removed together by
     * makeUndraggable.
     */
    private void makeDraggable() {
        layout.getStyleClass().add("draggable");
        layout.setOnMousePressed(ON_MOUSE_PRESSED_DRAG_HANDLER);
        layout.setOnMouseDragged(ON_MOUSE_DRAGGED_DRAG_HANDLER);
    }

    private void makeUndraggable() {
        layout.getStyleClass().remove("draggable");
        layout.setOnMousePressed(null);
        layout.setOnMouseDragged(null);
    }

    /**
     * The transparent fill lets the layout's own styling show at the edges. modal-dialog.css must
     * be found beside this class, or toExternalForm fails with a NullPointerException.
     */
    private Scene createScene(Parent layout) {
        final Scene scene = new Scene(layout, Color.TRANSPARENT);
        scene.getStylesheets().add(ConfirmationDialog.class.getResource(
            "modal-dialog.css").toExternalForm());
        return scene;
    }
    
    /**
     * Depending on the new value, this method relocates its popups.
     */
    private void relocateDialog(Side newValue) {
        if (newValue != null) {
            final Window owner = getDialog().getOwner();
            switch (newValue) {
            // TOP sets Y directly to 0, without the 100 px clamp that the other sides get.
            case TOP:
                setDialogX(
                    owner.getX() + (owner.getWidth() / 2) - (getDialog()
                        .getWidth() / 2));
                getDialog().setY(0);
                break;
            case RIGHT:
                setDialogX(owner.getX() + owner.getWidth());
                setDialogY(
                    owner.getY() + (owner.getHeight() / 2) - (getDialog()
                        .getHeight() / 2));
                break;
            case BOTTOM:
                setDialogX(
                    owner.getX() + (owner.getWidth() / 2) - (getDialog()
                        .getWidth() / 2));
                setDialogY(owner.getY() + owner.getHeight());
                break;
            case LEFT:
                setDialogX(owner.getX() - getDialog().getWidth());
                setDialogY(
                    owner.getY() + (owner.getHeight() / 2) - (getDialog()
                        .getHeight() / 2));
                break;
            }
        }
        else {
            // default
            getDialog().centerOnScreen();
        }
    }
    
    /**
     * Keeps the dialog at least 100 px inside the rightmost visible edge of all screens. For
     * example, with maxX 1366 and width 400, x is held in 100..866. The minimum is applied last,
     * so it wins when the dialog is too wide for the range.
     */
    private void setDialogX(double x) {
        final double min = 100;
        final double max = getMaxX() - getDialog().getWidth() - 100;
        x = Math.min(max, x);
        x = Math.max(min, x);
        getDialog().setX(x);
    }

    private void setDialogY(double y) {
        final double min = 100;
        final double max = getMaxY() - getDialog().getHeight() - 100;
        y = Math.min(max, y);
        y = Math.max(min, y);
        getDialog().setY(y);
    }
    
    /**
     * Widest right edge across all screens, or 0 when the list is empty.
     */
    private double getMaxX() {
        double maxX = 0;
        for (Screen s : Screen.getScreens()) {
            maxX = Math.max(maxX, s.getVisualBounds().getMaxX());
        }
        return maxX;
    }

    private double getMaxY() {
        double maxY = 0;
        for (Screen s : Screen.getScreens()) {
            maxY = Math.max(maxY, s.getVisualBounds().getMaxY());
        }
        return maxY;
    }
    

    
    /**
     * Property that corresponds to the confirmation that takes place after
     * Yes is clicked if true or No is clicked otherwise.
     */
    public ReadOnlyBooleanProperty confirmedProperty() { return confirmedProperty.getReadOnlyProperty(); }
    public Boolean isConfirmed() { return confirmedProperty.getValue(); }


    /**
     * Property that corresponds to the action that takes place after
     * Yes is clicked. The default is <code>null</code>.
     */
    public ObjectProperty<EventHandler<ActionEvent>> onYesProperty() {
        return onYesProperty;
    }

    public void setOnYes(EventHandler<ActionEvent> onYes) { onYesProperty.set(onYes); }

    public EventHandler<ActionEvent> getOnYes() {
        return null;
    }
    
    /**
     * Property that corresponds to the action that takes place after
     * No is clicked. The default is <code>null</code>.
     */
    public ObjectProperty<EventHandler<ActionEvent>> onNoProperty() {
        return onNoProperty;
    }
    
    public void setOnNo(EventHandler<ActionEvent> onNo) { onNoProperty.set(onNo); }

    public EventHandler<ActionEvent> getOnNo() {
        return null;
    }


    /**
     * Property that corresponds to an instance that represents an object's
     * owner window effect, if present, after the instance is shown and
     * before it is dismissed.
     * This is <code>null</code> by default.
     */
    public ObjectProperty<Effect> ownerEffectProperty() {
        return ownerEffectProperty;
    }
    
    public void setOwnerEffect(Effect ownerEffect) {
        ownerEffectProperty.set(ownerEffect);
    }

    public Effect getOwnerEffect() {
        return null;
    }
	
    /**
     * Property that corresponds to a boolean indicating whether the dialog
     * can be moved by clicking and dragging with the mouse.
     */
    public BooleanProperty isDraggableProperty() {
        return isDraggableProperty;
    }
    
    public void setDraggable(boolean isDraggable) {
        isDraggableProperty.set(isDraggable);
    }

    public boolean isDraggable() {
        return isDraggableProperty.getValue();
    }

    public void setSide(Side side) {
        sideProperty.set(side);
    }

    public void getSide(Side side) {
        sideProperty.get();
    }
}
