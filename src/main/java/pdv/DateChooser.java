package pdv;

import java.time.LocalDate;
import java.time.LocalTime;
import java.util.Date;

import javafx.scene.control.DatePicker;

/**
 * Date picker of the calendar dialog (ConfirmationDialog tipo 30). It starts on today.
 */
public class DateChooser extends DatePicker {

	public DateChooser() {
		super(LocalDate.now());
	}

	/**
	 * The chosen day at the current time of day, so choosing today is not "before now" for the
	 * cheque-date check of the caller. With no day chosen, now.
	 */
	public Date getDate() {
		LocalDate dia = getValue() == null ? LocalDate.now() : getValue();
		return Date.from(dia.atTime(LocalTime.now()).atZone(java.time.ZoneId.systemDefault()).toInstant());
	}
}
