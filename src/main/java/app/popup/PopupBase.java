/*
 * Empty base type extended by PopupInfo and PopupItem.
 */
package app.popup;

public class PopupBase {
}
