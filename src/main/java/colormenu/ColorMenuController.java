package colormenu;

/** The background-color menu of the certificate page. */
public final class ColorMenuController {

    /** Holds the menu's view for the page. */
    public interface Listener {
    }

    private ColorMenuController() {
    }
}
