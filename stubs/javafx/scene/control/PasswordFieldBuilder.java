// Stand-in for the JavaFX 2 builder javafx.scene.control.PasswordFieldBuilder, which JavaFX 9+ no longer ships:
// only the members this code calls; each sets the property on the real PasswordField that build() returns.
package javafx.scene.control;

public class PasswordFieldBuilder {
    private final PasswordField control = new PasswordField();

    public static PasswordFieldBuilder create() {
        return new PasswordFieldBuilder();
    }

    public PasswordFieldBuilder style(String style) {
        control.setStyle(style);
        return this;
    }

    public PasswordField build() {
        return control;
    }
}
