// Stand-in for the JavaFX 2 builder javafx.scene.layout.HBoxBuilder, which JavaFX 9+ no longer ships:
// only the members this code calls; each sets the property on the real HBox that build() returns.
package javafx.scene.layout;

public class HBoxBuilder {
    private final HBox control = new HBox();

    public static HBoxBuilder create() {
        return new HBoxBuilder();
    }

    public HBoxBuilder styleClass(String... styleClass) {
        control.getStyleClass().addAll(styleClass);
        return this;
    }

    public HBox build() {
        return control;
    }
}
