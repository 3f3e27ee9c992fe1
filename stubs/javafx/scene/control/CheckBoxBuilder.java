// Stand-in for the JavaFX 2 builder javafx.scene.control.CheckBoxBuilder, which JavaFX 9+ no longer ships:
// only the members this code calls; each sets the property on the real CheckBox that build() returns.
package javafx.scene.control;

public class CheckBoxBuilder {
    private final CheckBox control = new CheckBox();

    public static CheckBoxBuilder create() {
        return new CheckBoxBuilder();
    }

    public CheckBoxBuilder style(String style) {
        control.setStyle(style);
        return this;
    }

    public CheckBoxBuilder text(String text) {
        control.setText(text);
        return this;
    }

    public CheckBox build() {
        return control;
    }
}
