// Stand-in for the JavaFX 2 builder javafx.scene.control.TextFieldBuilder, which JavaFX 9+ no longer ships:
// only the members this code calls; each sets the property on the real TextField that build() returns.
package javafx.scene.control;

public class TextFieldBuilder {
    private final TextField control = new TextField();

    public static TextFieldBuilder create() {
        return new TextFieldBuilder();
    }

    public TextFieldBuilder style(String style) {
        control.setStyle(style);
        return this;
    }

    public TextFieldBuilder editable(boolean editable) {
        control.setEditable(editable);
        return this;
    }

    public TextField build() {
        return control;
    }
}
