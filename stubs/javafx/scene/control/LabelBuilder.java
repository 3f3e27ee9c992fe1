// Stand-in for the JavaFX 2 builder javafx.scene.control.LabelBuilder, which JavaFX 9+ no longer ships:
// only the members this code calls; each sets the property on the real Label that build() returns.
package javafx.scene.control;

public class LabelBuilder {
    private final Label control = new Label();

    public static LabelBuilder create() {
        return new LabelBuilder();
    }

    public LabelBuilder style(String style) {
        control.setStyle(style);
        return this;
    }

    public LabelBuilder text(String text) {
        control.setText(text);
        return this;
    }

    public Label build() {
        return control;
    }
}
