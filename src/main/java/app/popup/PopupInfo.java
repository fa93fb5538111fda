/*
 * PopupBase subtype whose getTitle and getSubtitle both always return null.
 */
package app.popup;

public class PopupInfo extends PopupBase {
    public String getSubtitle() {
        return null;
    }

    public String getTitle() {
        return null;
    }
}
