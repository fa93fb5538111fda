/*
 * Item callback that also reports whether it is currently active.
 */
package app.ui.action;

public interface EditorCallback extends l61.ItemCallback {
    boolean isActive();
}
