/*
 * Drags a dialog window by a Pane: on press the offset between the window origin and the pointer
 * is stored in a static table keyed by window title, and on drag the window is placed at the
 * pointer plus that offset. createScene builds the transparent scene such dialogs use, with the
 * stylesheet loaded relative to ConfirmationDialog.
 */
package mx.talvatec.utils;

import general.ConfirmationDialog;

import java.util.Hashtable;

import javafx.event.EventHandler;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.stage.Stage;

public class DialogUtils {

	/**
	 * Dialogs with the same title share one entry, and a null title makes Hashtable throw
	 * NullPointerException.
	 */
	private static Hashtable<String, Delta> Deltas = new Hashtable<String, Delta>();

	public static Scene createScene(Parent layout) {
		Scene scene = new Scene(layout, Color.TRANSPARENT);
		scene.getStylesheets().add(ConfirmationDialog.class.getResource("modal-dialog.css").toExternalForm());
		return scene;
	}

	public static final EventHandler<MouseEvent> ON_MOUSE_PRESSED_DRAG_HANDLER = new EventHandler<MouseEvent>() {
		@Override
		public void handle(MouseEvent mouseEvent) {
			Stage dialog = (Stage) ((Pane) mouseEvent.getSource()).getScene().getWindow();
			if (Deltas.get(dialog.getTitle()) == null)
				Deltas.put(dialog.getTitle(), new Delta());

			Delta dragDelta = Deltas.get(dialog.getTitle());
			// Example: a window at x=100 pressed at screen x=130 stores x=-30, and dragging the
			// pointer to 160 then moves the window to 130.
			dragDelta.x = dialog.getX() - mouseEvent.getScreenX();
			dragDelta.y = dialog.getY() - mouseEvent.getScreenY();
		}
	};

	public static final EventHandler<MouseEvent> ON_MOUSE_DRAGGED_DRAG_HANDLER = new EventHandler<MouseEvent>() {
		@Override
		public void handle(MouseEvent mouseEvent) {
			Stage dialog = (Stage) ((Pane) mouseEvent.getSource()).getScene().getWindow();
			if (Deltas.get(dialog.getTitle()) == null)
				Deltas.put(dialog.getTitle(), new Delta());

			Delta dragDelta = Deltas.get(dialog.getTitle());
			dialog.setX(mouseEvent.getScreenX() + dragDelta.x);
			dialog.setY(mouseEvent.getScreenY() + dragDelta.y);
		}
	};

	private static class Delta {
		double x;
		double y;
	}
}
