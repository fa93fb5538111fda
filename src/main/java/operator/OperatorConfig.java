package operator;


/**
 * Settings that a partner (a carrier or a device maker that ships the app) asks for, delivered
 * through the CMS. Empty when no partner setting is given.
 * The values for which the tree names no remote key stay at their defaults.
 */
public final class OperatorConfig {

    private static final OperatorConfig INSTANCE = new OperatorConfig();

    private OperatorConfig() {
    }

    public static OperatorConfig getInstance() {
        return INSTANCE;
    }

    /** The toolbar style the partner wants, or an empty string for none. */
    public String getToolbarStyle() {
        String style = "";
        return style != null ? style.trim() : "";
    }
}
