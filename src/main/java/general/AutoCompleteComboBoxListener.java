package general;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.EventHandler;
import javafx.scene.control.ComboBox;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.util.StringConverter;

/**
 * Type-ahead for a ComboBox: the combo becomes editable, and as the user types its list narrows to
 * the items whose text contains what was typed (ignoring case). When an item starts with the typed
 * text it is selected and its remaining text is completed, highlighted, so that further typing
 * replaces it. Deleting only narrows. An empty text shows every item again.
 */
public class AutoCompleteComboBoxListener<T> implements EventHandler<KeyEvent> {

    private final ComboBox<T> comboBox;
    // All the items the combo had when the listener was installed.
    private final ObservableList<T> datos;

    public AutoCompleteComboBoxListener(final ComboBox<T> comboBox) {
        this.comboBox = comboBox;
        this.datos = FXCollections.observableArrayList(comboBox.getItems());
        this.comboBox.setEditable(true);
        this.comboBox.setConverter(new StringConverter<T>() {
            @Override
            public String toString(T object) {
                return object == null ? "" : String.valueOf(object);
            }

            @Override
            public T fromString(String string) {
                for (T item : datos) {
                    if (String.valueOf(item).equals(string)) {
                        return item;
                    }
                }
                return (T) string;
            }
        });
        this.comboBox.setOnKeyReleased(this);
    }

    @Override
    public void handle(KeyEvent event) {
        KeyCode codigo = event.getCode();
        if (codigo == KeyCode.UP || codigo == KeyCode.DOWN) {
            if (!comboBox.isShowing()) {
                comboBox.show();
            }
            return;
        }
        if (codigo == KeyCode.ENTER || codigo == KeyCode.TAB || codigo == KeyCode.ESCAPE
                || codigo == KeyCode.LEFT || codigo == KeyCode.RIGHT || codigo == KeyCode.HOME
                || codigo == KeyCode.END || codigo == KeyCode.SHIFT || codigo == KeyCode.CONTROL
                || codigo == KeyCode.ALT || event.isControlDown()) {
            return;
        }
        boolean borrando = codigo == KeyCode.BACK_SPACE || codigo == KeyCode.DELETE;

        String texto = comboBox.getEditor().getText();
        int caret = comboBox.getEditor().getCaretPosition();
        // The part already typed: up to the caret, the completed rest is not counted.
        String escrito = texto.substring(0, Math.min(caret, texto.length()));
        String buscado = escrito.toUpperCase();

        ObservableList<T> filtrados = FXCollections.observableArrayList();
        T completa = null;
        for (T item : datos) {
            String textoItem = String.valueOf(item).toUpperCase();
            if (textoItem.contains(buscado)) {
                filtrados.add(item);
                if (completa == null && !buscado.isEmpty() && textoItem.startsWith(buscado)) {
                    completa = item;
                }
            }
        }

        comboBox.hide();
        comboBox.setItems(filtrados);
        if (completa != null && !borrando) {
            String textoCompleto = String.valueOf(completa);
            comboBox.getSelectionModel().select(completa);
            comboBox.getEditor().setText(textoCompleto);
            comboBox.getEditor().selectRange(textoCompleto.length(), escrito.length());
        } else {
            comboBox.getSelectionModel().clearSelection();
            comboBox.getEditor().setText(texto);
            comboBox.getEditor().positionCaret(caret);
        }
        if (!filtrados.isEmpty()) {
            comboBox.show();
        }
    }
}
