package general;

/**
 * Type name that GridAnticipos gives its PropertyValueFactory columns. The rows of that table are
 * TablaAnticipos; the factories look properties up by name on the row itself, so this type carries
 * no members.
 */
public class Cajeras {
}
