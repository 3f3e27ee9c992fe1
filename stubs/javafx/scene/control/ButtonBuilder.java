// Stand-in for the JavaFX 2 builder javafx.scene.control.ButtonBuilder, which JavaFX 9+ no longer ships:
// only the members this code calls; each sets the property on the real Button that build() returns.
package javafx.scene.control;

public class ButtonBuilder {
    private final Button control = new Button();

    public static ButtonBuilder create() {
        return new ButtonBuilder();
    }

    public ButtonBuilder style(String style) {
        control.setStyle(style);
        return this;
    }

    public ButtonBuilder text(String text) {
        control.setText(text);
        return this;
    }

    public ButtonBuilder onAction(javafx.event.EventHandler<javafx.event.ActionEvent> handler) {
        control.setOnAction(handler);
        return this;
    }

    public ButtonBuilder cancelButton(boolean cancel) {
        control.setCancelButton(cancel);
        return this;
    }

    public ButtonBuilder defaultButton(boolean isDefault) {
        control.setDefaultButton(isDefault);
        return this;
    }

    public ButtonBuilder disable(boolean disable) {
        control.setDisable(disable);
        return this;
    }

    public Button build() {
        return control;
    }
}
