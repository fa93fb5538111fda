package brarelor.search;

/**
 * The toolbar ability of the editor: shows or hides the toolbar's confirm part and tells whether it
 * is shown.
 */
public interface SettingsProvider {

    void setVisible(boolean visible);

    boolean isVisible();
}
