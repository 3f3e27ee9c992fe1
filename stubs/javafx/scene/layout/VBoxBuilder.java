// Stand-in for the JavaFX 2 builder javafx.scene.layout.VBoxBuilder, which JavaFX 9+ no longer ships:
// only the members this code calls; each sets the property on the real VBox that build() returns.
package javafx.scene.layout;

public class VBoxBuilder {
    private final VBox control = new VBox();

    public static VBoxBuilder create() {
        return new VBoxBuilder();
    }

    public VBoxBuilder styleClass(String... styleClass) {
        control.getStyleClass().addAll(styleClass);
        return this;
    }

    public VBox build() {
        return control;
    }
}
